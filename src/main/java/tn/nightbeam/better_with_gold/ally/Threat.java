package tn.nightbeam.better_with_gold.ally;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Role;
import tn.nightbeam.better_with_gold.core.ThreatTable;
import tn.nightbeam.better_with_gold.registry.ModEntities;

/**
 * The aggro system.
 *
 * Every engaged mob keeps a {@link ThreatTable} of who hurt it and how hard.
 * Its target follows the table, recomputed every ten server ticks, with the
 * current target weighted by {@link FellowshipConfig#aggroSwitchRatio}.
 * Ally damage is scaled by a per-class threat multiplier, and healing spreads
 * half of its amount over the table of every mob fighting the healed.
 *
 * A mob starts keeping a table once a hired ally has hit it, or a player who
 * leads a live warband has.
 */
public final class Threat {

    /**
     * Keyed by mob UUID. Each mob has at most one engagement, and so at most one label, until it
     * is dropped.
     */
    private static final Map<UUID, Engagement> ENGAGED = new HashMap<>();

    private Threat() {}

    private static final class Engagement {
        final ThreatTable table = new ThreatTable();
        final ServerLevel level;
        final UUID mobId;
        ThreatLabelEntity label;
        /**
         * An empty string never equals a built label, so the next update always sets the name.
         */
        String text = "";

        Engagement(ServerLevel level, UUID mobId) {
            this.level = level;
            this.mobId = mobId;
        }
    }

    public static void clear() {
        for (Engagement e : ENGAGED.values()) {
            if (e.label != null) e.label.discard();
        }
        ENGAGED.clear();
    }

    /** Whether a label belongs to us, for {@link ThreatLabelEntity#tick}. */
    public static boolean ownsLabel(ThreatLabelEntity label) {
        // The label rides its mob, so ownership is looked up by the vehicle's UUID. The identity
        // check rejects a label that an engagement has since replaced.
        net.minecraft.world.entity.Entity vehicle = label.getVehicle();
        if (vehicle == null) return false;
        Engagement e = ENGAGED.get(vehicle.getUUID());
        return e != null && e.label == label;
    }

    // ---- building a table ---------------------------------------------------

    /** Record damage dealt to a mob. */
    public static void damaged(Mob victim, LivingEntity attacker, float amount) {
        if (!(victim.level() instanceof ServerLevel level)) return;
        if (attacker == null || amount <= 0) return;

        double multiplier = 1.0;
        if (attacker instanceof AllyEntity ally) {
            // Unhired allies, and allies hitting their own owner, add no threat.
            if (!ally.isHired() || ally.isOwnedBy(victim)) return;
            multiplier = ally.allyClass().threatMultiplier;
        } else if (attacker instanceof Player player) {
            // Players can only start a table by leading a live warband. Once a table exists, any
            // player's damage adds to it.
            if (!ENGAGED.containsKey(victim.getUUID())
                    && !Warbands.leadsLiveBand(player.getUUID())) return;
        } else {
            // Any other attacker, such as another mob, adds no threat.
            return;
        }

        Engagement e = ENGAGED.computeIfAbsent(
                victim.getUUID(), id -> new Engagement(level, id));
        // For example, with a multiplier of 2, a hit of 6 adds 12 threat.
        e.table.add(attacker.getUUID(), amount * multiplier, Compat.gameTime(level));
    }

    /**
     * Taunt: pull a mob onto a companion, both as a table entry for the given
     * number of ticks and as a forced target.
     */
    public static void taunt(Mob mob, AllyEntity tank, int ticks) {
        if (!(mob.level() instanceof ServerLevel level)) return;
        // A taunt opens a table even on a mob nobody has hurt yet.
        Engagement e = ENGAGED.computeIfAbsent(
                mob.getUUID(), id -> new Engagement(level, id));
        long now = Compat.gameTime(level);
        e.table.taunt(tank.getUUID(), now, now + ticks);
        Compat.forceTarget(mob, tank);
        updateLabel(e, mob);
    }

    /**
     * Healing is threat too, half its amount spread over every mob fighting
     * the healed.
     */
    public static void healed(LivingEntity healer, LivingEntity target, float amount) {
        // A mob counts as fighting the healed only while the healed has positive threat in its
        // table.
        List<Engagement> fighting = new ArrayList<>();
        for (Engagement e : ENGAGED.values()) {
            if (e.table.get(target.getUUID()) > 0) fighting.add(e);
        }
        if (fighting.isEmpty()) return;
        // For example, healing 8 while two mobs fight the target adds 8 * 0.5 / 2 = 2 threat to
        // each table.
        double share = amount * 0.5 / fighting.size();
        for (Engagement e : fighting) {
            e.table.add(healer.getUUID(), share, Compat.gameTime(e.level));
        }
    }

    /** Drop an entity from every table it is in. */
    public static void forget(LivingEntity who) {
        for (Engagement e : ENGAGED.values()) e.table.remove(who.getUUID());
        // Nearby mobs still targeting it lose their target.
        if (who.level() instanceof ServerLevel level) {
            // Only mobs within 32 blocks are checked. Farther mobs keep their target.
            var box = who.getBoundingBox().inflate(32.0);
            for (Mob mob : level.getEntitiesOfClass(Mob.class, box)) {
                if (Compat.currentTarget(mob) == who) mob.setTarget(null);
            }
        }
    }

    // ---- queries ------------------------------------------------------------

    public static ThreatTable table(Mob mob) {
        Engagement e = ENGAGED.get(mob.getUUID());
        return e == null ? null : e.table;
    }

    public static List<UUID> attackers(LivingEntity mob) {
        Engagement e = ENGAGED.get(mob.getUUID());
        // This empty list is immutable, while the list built below can be changed.
        if (e == null) return List.of();
        List<UUID> list = new ArrayList<>();
        for (Map.Entry<UUID, Double> entry : e.table.ranked()) list.add(entry.getKey());
        return list;
    }

    public static boolean engaged(Mob mob) {
        return ENGAGED.containsKey(mob.getUUID());
    }

    public static void died(LivingEntity entity) {
        // The entity's own table goes first. Then forget removes it from every other table.
        Engagement e = ENGAGED.remove(entity.getUUID());
        if (e != null && e.label != null) e.label.discard();
        forget(entity);
    }

    // ---- the tick -----------------------------------------------------------

    /** Runs every server tick; does real work every ten. */
    public static void tick(MinecraftServer server) {
        // One pass every ten ticks, which is twice a second at 20 ticks per second.
        if (server.getTickCount() % 10 != 0) return;
        double ratio = FellowshipConfig.INSTANCE.aggroSwitchRatio;

        // An explicit iterator lets drop remove entries while looping. Calling ENGAGED.remove here
        // would break the iteration.
        Iterator<Engagement> it = ENGAGED.values().iterator();
        while (it.hasNext()) {
            Engagement e = it.next();
            // A mob that is unloaded or gone from this level is not found, and its engagement is
            // dropped.
            Entity entity = e.level.getEntity(e.mobId);
            if (!(entity instanceof Mob mob) || !mob.isAlive()) {
                drop(it, e);
                continue;
            }
            long now = Compat.gameTime(e.level);
            e.table.decay(0.98);

            // Prune contributors that are gone, dead, downed, out of range
            // (48 blocks) or in creative/spectator mode.
            for (Map.Entry<UUID, Double> entry : e.table.ranked()) {
                Entity who = e.level.getEntity(entry.getKey());
                // Squared distance, compared against 48 * 48 = 2304.
                boolean gone = !(who instanceof LivingEntity living)
                        || !living.isAlive()
                        || living.distanceToSqr(mob) > 48 * 48
                        || (living instanceof AllyEntity ally && ally.isDowned())
                        || (living instanceof Player p
                                && (p.isCreative() || p.isSpectator()));
                if (gone) e.table.remove(entry.getKey());
            }
            // && binds tighter than ||. The table is dropped when it is empty, or when it has had
            // no update for over 600 ticks (30 seconds) and the mob has no target.
            if (e.table.isEmpty() || now - e.table.lastUpdate() > 600
                    && Compat.currentTarget(mob) == null) {
                drop(it, e);
                continue;
            }

            // The target is read after pruning, so it may be an entity that was just pruned.
            LivingEntity current = Compat.currentTarget(mob);
            UUID pick = e.table.choose(
                    current == null ? null : current.getUUID(), ratio, now);
            // Force a target only when the pick differs, so the target is not reset on every pass.
            if (pick != null && (current == null || !pick.equals(current.getUUID()))) {
                Entity target = e.level.getEntity(pick);
                // Allies are never retargeted by the table.
                if (target instanceof LivingEntity living
                        && !(mob instanceof AllyEntity)) {
                    Compat.forceTarget(mob, living);
                }
            }
            // The label is refreshed on every pass, even when the target did not change.
            updateLabel(e, mob);
        }
    }

    private static void drop(Iterator<Engagement> it, Engagement e) {
        // The label is discarded before the entry is removed, so no label outlives its engagement.
        if (e.label != null) e.label.discard();
        it.remove();
    }

    // ---- the visible table --------------------------------------------------

    private static void updateLabel(Engagement e, Mob mob) {
        // Labels appear only with the config enabled and at least one loaded ally in the table.
        // Otherwise any existing label is removed.
        boolean show = FellowshipConfig.INSTANCE.aggroLabels && hasAlly(e);
        if (!show) {
            if (e.label != null) { e.label.discard(); e.label = null; }
            return;
        }
        UUID holder = e.table.holder();
        // With no holder, or a holder that is not loaded, the label keeps its previous text.
        if (holder == null) return;
        Entity who = e.level.getEntity(holder);
        if (who == null) return;

        String name;
        int color;
        if (who instanceof AllyEntity ally) {
            name = ally.record().name;
            color = ally.role() == Role.TANK ? 0x66CCFF : 0xFF7755;
        } else {
            name = who.getName().getString();
            color = 0xF2C94C;
        }
        // For example, a share of 0.666 shows as 67%.
        int percent = (int) Math.round(e.table.share(holder) * 100);
        boolean taunted = e.table.taunted(Compat.gameTime(e.level));
        String text = (taunted ? "⚔ " : "▶ ") + name + " " + percent + "%";

        // A new label is needed when there is none, it was removed, or it no longer rides this
        // mob.
        if (e.label == null || e.label.isRemoved()
                || e.label.getVehicle() != mob) {
            if (e.label != null) e.label.discard();
            ThreatLabelEntity label = Compat.create(
                    ModEntities.THREAT_LABEL.get(),
                    e.level);
            // If creation fails, there is no label now; the next update tries again.
            if (label == null) return;
            // The label is placed on top of the mob before it mounts.
            Compat.moveTo(label, mob.getX(),
                    mob.getY() + mob.getBbHeight(), mob.getZ(), 0);
            e.level.addFreshEntity(label);
            Compat.ride(label, mob);
            e.label = label;
            e.text = "";
        }
        // The name is set only when the text changes. The colour is not part of the text, so a
        // colour change alone does not re-set the name.
        if (!text.equals(e.text)) {
            e.text = text;
            MutableComponent c = Component.literal(text)
                    .withStyle(s -> s.withColor(TextColor.fromRgb(color)));
            if (taunted) {
                c = Component.literal("TAUNTED ")
                        .withStyle(s -> s.withColor(TextColor.fromRgb(0x66CCFF))
                                .withBold(true))
                        .append(c);
            }
            e.label.setCustomName(c);
            e.label.setCustomNameVisible(true);
        }
    }

    private static boolean hasAlly(Engagement e) {
        for (Map.Entry<UUID, Double> entry : e.table.ranked()) {
            // Only allies that are loaded in this level count.
            if (e.level.getEntity(entry.getKey()) instanceof AllyEntity) return true;
        }
        return false;
    }
}
