/*
 * Schedules and attempts wandering-ally spawns for each online player. tick runs once every 40
 * server ticks and keeps a per-player next-roll game time in NEXT. When a roll is due, it
 * schedules the next one, rolls the configured chance, and calls trySpawn. trySpawn picks a
 * village centre, checks the local and world caps, and probes up to 12 random surface spots before
 * handing off to Warbands.spawn with a level from rollLevel. forget should be called when a player
 * leaves, or their entry stays in the map.
 */
package tn.nightbeam.better_with_gold.ally;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.AllyClass;
import tn.nightbeam.better_with_gold.core.ClassCatalog;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;

/** Rolls for wandering {@link AllyEntity sellswords}: unhired allies that arrive at villages on their own. */
public final class Sellswords {
    /** Game time at which each player next rolls. */
    private static final Map<UUID, Long> NEXT = new HashMap<>();
    private static final Random RANDOM = new Random();

    private Sellswords() {
    }

    public static void forget(ServerPlayer player) {
        NEXT.remove(player.getUUID());
    }

    public static void tick(MinecraftServer server) {
        FellowshipConfig cfg = FellowshipConfig.INSTANCE;
        // The offset of 7 spreads this check away from other work that runs on multiples of 40.
        if (!cfg.sellswordsSpawn || server.getTickCount() % 40 != 7) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator()) {
                continue;
            }
            ServerLevel level = Compat.level(player);
            long now = Compat.gameTime(level);
            Long next = NEXT.get(player.getUUID());
            // At 20 ticks per second, seconds * 10 is half an interval. For example, 600 s puts
            // the first roll 6000 ticks out instead of 12000.
            if (next == null) {
                NEXT.put(player.getUUID(), now + cfg.sellswordIntervalSeconds * 10L); // first roll comes early
                continue;
            }
            if (now < next) {
                continue;
            }
            // Rescheduling comes before the chance roll, so a failed roll or a failed spawn still
            // waits a full interval.
            NEXT.put(player.getUUID(), now + cfg.sellswordIntervalSeconds * 20L);
            if (RANDOM.nextDouble() > cfg.sellswordChance) {
                continue;
            }
            trySpawn(level, player);
        }
    }

    /** Attempts one spawn near the nearest village; null when conditions are not met. */
    public static AllyEntity trySpawn(ServerLevel level, ServerPlayer player) {
        FellowshipConfig cfg = FellowshipConfig.INSTANCE;
        Optional<BlockPos> centre = Compat.villageCentre(level, player.blockPosition(), 96);
        if (centre.isEmpty()) {
            return null;
        }
        BlockPos bell = centre.get();
        List<AllyEntity> waiting = level.getEntitiesOfClass(AllyEntity.class, new AABB(bell).inflate(64), a -> !a.isHired());
        // The second test counts both the live warband allies and the unhired ones already waiting
        // here against the world cap.
        if (waiting.size() >= cfg.maxSellswordsNearVillage || Warbands.liveCount() + waiting.size() >= cfg.worldAllyCap) {
            return null;
        }
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            int dist = 4 + RANDOM.nextInt(8); // 4-11 blocks out
            BlockPos top = Compat.surface(level, bell.getX() + (int) Math.round(Math.cos(angle) * dist),
                    bell.getZ() + (int) Math.round(Math.sin(angle) * dist));
            if (!level.getBlockState(top).isAir() || !level.getBlockState(top.above()).isAir()
                    || !level.getFluidState(top.below()).isEmpty()) {
                continue; // never materialise them inside blocks or on top of fluid
            }
            List<AllyClass> classes = ClassCatalog.enabled();
            AllyClass c = classes.get(RANDOM.nextInt(classes.size()));
            return Warbands.spawn(level, c, rollLevel(level, player), Vec3.atBottomCenterOf(top), null);
        }
        return null;
    }

    /** Levels scale with how deep into the world you are, and (softly) with your RPG standing. */
    public static int rollLevel(ServerLevel level, ServerPlayer player) {
        // On day 40, base is 1-3 plus 5, giving 6-8. From day 64 on, the day term stays at 8.
        int base = 1 + RANDOM.nextInt(3) + (int) Math.min(8, Compat.day(level) / 8);
        int rpg = RasBridge.level(player);
        if (rpg > 0) {
            // An RPG level of 20 gives 10-12. It can only raise the level, never lower it.
            base = Math.max(base, rpg / 2 + RANDOM.nextInt(3));
        }
        // The result is clamped to the range 1 to levelCap.
        return Math.max(1, Math.min(FellowshipConfig.INSTANCE.levelCap, base));
    }
}
