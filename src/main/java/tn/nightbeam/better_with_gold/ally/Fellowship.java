package tn.nightbeam.better_with_gold.ally;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.Constants;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.ClassCatalog;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Formation;
import tn.nightbeam.better_with_gold.core.Order;
import tn.nightbeam.better_with_gold.core.Progression;
import tn.nightbeam.better_with_gold.net.Net;
import tn.nightbeam.better_with_gold.platform.Services;

/**
 * The rules of the fellowship, kept in one place.
 *
 * <p>Everything answerable about <em>who may harm whom</em> lives here, on the common side: the
 * damage gates, the death handler, the targeting questions.
 */
public final class Fellowship {

    private Fellowship() {
    }

    // ------------------------------------------------------------------ lifecycle

    /** The folder config files live under: {@code <config>/better_with_gold/}. */
    public static Path configDirectory() {
        return Services.PLATFORM.configDirectory().resolve("better_with_gold");
    }

    /** (Re)read every config file from disk. */
    public static void reload() {
        Path dir = configDirectory();
        FellowshipConfig.load(dir.resolve("fellowship.json"));
        ClassCatalog.load(dir.resolve("classes"));
        // Problems are only logged, and loading carries on with whatever classes were read.
        for (String problem : ClassCatalog.problems()) {
            Constants.LOG.warn("Fellowship class file problem: {}", problem);
        }
    }

    /** Server is up: load the configs and bring the war bands back. */
    public static void serverStarted(MinecraftServer server) {
        // Configs are read before Warbands.start, so the war bands come back under the current
        // settings.
        reload();
        Threat.clear();
        Warbands.start(server);
    }

    /** Server stopping: stop the war bands and clear the transient state. */
    public static void serverStopping(MinecraftServer server) {
        Warbands.stop();
        Threat.clear();
        Fx.clear();
    }

    /** One server tick: threat, effects, then the fellowship itself. */
    public static void tick(MinecraftServer server) {
        // Threat and effects run before the fellowship in each tick.
        Threat.tick(server);
        Fx.tick(server);
        Warbands.tick(server);
        Sellswords.tick(server);
    }

    /** A lord logged in. */
    public static void join(ServerPlayer player) {
        Warbands.join(player);
    }

    /** A lord logged out. */
    public static void leave(ServerPlayer player) {
        Warbands.leave(player);
        // Per-player sellsword state is dropped at logout.
        Sellswords.forget(player);
    }

    // ------------------------------------------------------------------ friendship

    /**
     * Whether {@code ally} should treat {@code other} as a friend. Mutual protection rides on this:
     * when it holds, neither will strike the other.
     */
    public static boolean isFriendly(AllyEntity ally, Entity other) {
        if (other == null) {
            return false;
        }
        // The unit itself and threat labels are always friends, so neither a self-hit nor a label
        // can be struck.
        if (other == ally || other instanceof ThreatLabelEntity) {
            return true;
        }
        UUID owner = ally.ownerId();
        if (other instanceof AllyEntity otherAlly) {
            // Another fellowship unit: same lord is a friend; another lord's unit only while PVP is off.
            if (owner != null && otherAlly.ownerId() != null && !owner.equals(otherAlly.ownerId())) {
                return !FellowshipConfig.INSTANCE.allowPvp;
            }
            return true;
        }
        if (other instanceof Player p) {
            // A player is a friend when they are this unit's lord or allied to the lord;
            // anyone else is fair game unless PVP is off.
            if (owner != null && !owner.equals(p.getUUID())) {
                Player leader = ally.owner();
                if (leader != null && leader.isAlliedTo(p)) {
                    return true;
                }
                return !FellowshipConfig.INSTANCE.allowPvp;
            }
            return true;
        }
        // Compat.ownerOf may give null for unowned things. equals then fails and the check falls
        // through to villagers and golems.
        if (owner != null && owner.equals(Compat.ownerOf(other))) {
            return true; // something owned by the same lord
        }
        return Compat.isVillagerOrGolem(other); // villagers and golems are everybody's friends
    }

    /** Whether {@code attacker} must not be allowed to hurt {@code ally}. */
    public static boolean protects(AllyEntity ally, Entity attacker) {
        // A null attacker, such as environmental damage, is never blocked here.
        if (attacker == null || !isFriendly(ally, attacker)) {
            return false;
        }
        // With friendly fire on, a lord may still strike their own units.
        return !FellowshipConfig.INSTANCE.friendlyFire || !(attacker instanceof Player) || !ally.isOwnedBy(attacker);
    }

    /**
     * Whether {@code e} is something this warrior should turn on: a hostile mob, or what is
     * fighting the lord or the lord's units.
     */
    public static boolean isEnemyOf(AllyEntity ally, LivingEntity e) {
        // Friendliness is checked before the hostile marker, so a friendly Enemy is still left
        // alone.
        if (!(e instanceof Mob mob) || !e.isAlive() || isFriendly(ally, e)) {
            return false;
        }
        if (e instanceof Enemy) {
            return true; // the vanilla hostile marker
        }
        // Unmarked mobs count when they target the lord or one of the lord's units.
        LivingEntity target = Compat.currentTarget(mob);
        if (target != null && (ally.isOwnedBy(target)
                || (target instanceof AllyEntity t && t.ownerId() != null && t.ownerId().equals(ally.ownerId())))) {
            return true;
        }
        // …or anything that has attacked this unit's lord or this unit.
        for (UUID id : Threat.attackers(mob)) {
            // With no owner, this loop can never match, so recorded attackers are ignored.
            if (ally.ownerId() != null && (id.equals(ally.ownerId()) || id.equals(ally.getUUID()))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ damage gate

    /**
     * The whole protection rule, as one choice point, called for every hurt. Return {@code false}
     * to cancel the damage. Handles three things: the ally itself being struck by a friend, allies
     * harming friendly players, and recording hits allies land on mobs.
     */
    public static boolean allowDamage(LivingEntity victim, DamageSource source, float amount) {
        // The rule is decided only on the server. The client always lets the hit through.
        if (victim.level().isClientSide()) {
            return true;
        }
        Entity attacker = source.getEntity();

        // An ally is struck by someone it counts as a friend.
        if (victim instanceof AllyEntity ally && !Compat.bypassesInvulnerability(source)
                && protects(ally, attacker)) {
            return false;
        }

        // A fellowship unit may not harm a player it is friendly with.
        if (attacker instanceof AllyEntity attackerAlly && victim instanceof Player p
                && isFriendly(attackerAlly, p)) {
            return false;
        }

        // A counted hit on a mob: record threat, credit the lord and the unit's stats.
        if (victim instanceof Mob mob && attacker instanceof LivingEntity living && !(victim instanceof AllyEntity)) {
            Threat.damaged(mob, living, amount);
            if (attacker instanceof AllyEntity a && a.isHired()) {
                ServerPlayer owner = a.owner();
                if (owner != null) {
                    Compat.credit(mob, owner);
                }
                a.record().stats.damage += amount;
                a.markCombat();
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ death

    /** Something died: settle the kill credit, the war-band memory, the morale and the book. */
    public static void onDeath(LivingEntity victim, DamageSource source) {
        // Units that die give no kill credit, xp or morale changes here.
        if (victim.level().isClientSide() || victim instanceof AllyEntity) {
            return;
        }
        boolean boss = Compat.isBoss(victim);
        int xp = Progression.killXp(victim.getMaxHealth());

        // The killing warrior, if one landed the blow.
        AllyEntity killer = (source.getEntity() instanceof AllyEntity a && a.isHired()) ? a : null;
        if (killer != null) {
            killer.onKill(victim, boss);
            killer.gainXp(xp);
        }

        if (victim.level() instanceof ServerLevel level) {
            // War-band mates who were fighting share in the glory even on another's swing.
            for (UUID id : Threat.attackers(victim)) {
                // The killer is skipped, so a single blow is never rewarded twice. 32 * 32 keeps
                // the comparison in squared distance, giving a 32-block radius.
                if (level.getEntity(id) instanceof AllyEntity mate && mate != killer && mate.isHired()
                        && mate.distanceToSqr(victim) < 32 * 32) {
                    // Mates get half the xp, at least 1. For example, xp 5 gives 2 and xp 1 gives
                    // 1.
                    mate.gainXp(Math.max(1, xp / 2));
                }
            }
            // A great kill steadies the whole company.
            if (boss) {
                for (AllyEntity mate : level.getEntitiesOfClass(AllyEntity.class,
                        victim.getBoundingBox().inflate(48))) {
                    if (mate.isHired() && mate != killer) {
                        mate.record().stats.bossFights++;
                        mate.chronicle(Chronicle.Type.BOSS_FIGHT, Compat.typeName(victim), "", 0);
                        // Morale is capped at 100: 95 plus 10 gives 100.
                        mate.record().morale = Math.min(100, mate.record().morale + 10);
                    }
                }
            }
        }

        // A lord's death wounds the morale of their companions.
        if (victim instanceof ServerPlayer lord) {
            for (AllyEntity mate : Warbands.liveAllies(lord.getUUID())) {
                // Morale is floored at 0: 10 minus 15 gives 0.
                mate.record().morale = Math.max(0, mate.record().morale - 15);
            }
        }
        // Kept last, after the sharing loop above has read Threat.attackers(victim).
        Threat.died(victim);
    }

    // ------------------------------------------------------------------ client → server

    /** Decode a packet and act on it. {@code text} is the raw message JSON. */
    public static void handle(ServerPlayer player, String text) {
        JsonObject msg = Net.read(text);
        switch (Net.type(msg)) {
            case "order" -> {
                Order order = Order.parse(Net.string(msg, "o", ""), null);
                // An unknown order name is dropped without a reply.
                if (order == null) {
                    return;
                }
                Entity focus = null;
                if (order == Order.FOCUS) {
                    int id = Net.integer(msg, "id", -1);
                    // Negative or missing ids skip the lookup. An entity further than 64 blocks
                    // away is not accepted, and the look ray is used instead.
                    Entity picked = id >= 0 ? Compat.level(player).getEntity(id) : null;
                    focus = (picked != null && picked.distanceToSqr(player) < 64 * 64) ? picked
                            : lookedAt(player, 48);
                }
                Warbands.order(player, order, focus);
            }
            case "formation" -> {
                String f = Net.string(msg, "f", "next");
                // An unparseable name also becomes null, the same as "next".
                Warbands.formation(player, f.equals("next") ? null : Formation.parse(f, null));
            }
            case "recall" -> Warbands.recall(player);
            case "summon" -> Warbands.summon(player, Net.string(msg, "id", "all"));
            case "stow" -> Warbands.stowByName(player, Net.string(msg, "id", ""));
            case "dismiss" -> Warbands.dismiss(player, Net.string(msg, "id", ""));
            // Registers the player as a watcher first, then sends the current roster at once.
            case "roster?" -> {
                Warbands.watchRoster(player);
                Warbands.sendRoster(player);
            }
            // Unknown message types are ignored.
            default -> { }
        }
    }

    // ------------------------------------------------------------------ aiming

    /** The nearest living thing along the lord's look ray, ignoring the lord's own units. */
    public static LivingEntity lookedAt(ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(range));
        LivingEntity best = null;
        // The search starts at range squared, so nothing beyond range is picked. With range 48
        // this is 2304.
        double bestDist = range * range;
        List<LivingEntity> candidates = player.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(eye, end).inflate(1.5),
                e -> e != player && e.isAlive() && !(e instanceof AllyEntity a && a.isOwnedBy(player)));
        for (LivingEntity e : candidates) {
            // Each box grows by 0.3, so small or thin targets are easier to hit.
            Optional<Vec3> hit = e.getBoundingBox().inflate(0.3).clip(eye, end);
            if (hit.isPresent()) {
                double d = eye.distanceToSqr(hit.get());
                // A strict comparison means that on equal distance the first candidate found is
                // kept.
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                }
            }
        }
        return best;
    }
}
