/*
 * Keeps a companion's state in an AllyRecord, copies its class id and skin variant into synched
 * entity data whenever a record is set, and saves the record as JSON text along with the downed
 * countdown, revive progress and the name of whoever downed it. Each server tick takes one of
 * three paths: a downed ally runs its bleed-out countdown, a hired ally runs its combat timers and
 * morale floor, and an unhired ally leaves once its stay is over. A lethal blow on a hired ally
 * goes through die into the downed state, which addRevive or the bleed-out in tickDowned later
 * ends. Tracking, band events and effects are handed to Warbands and Fx.
 */
package tn.nightbeam.better_with_gold.ally;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import tn.nightbeam.better_with_gold.ally.goal.AllyDownedGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyFallBackGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyFormationGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyMeleeGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyRangedGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyReviveGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyTargetGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyWanderGoal;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.AllyClass;
import tn.nightbeam.better_with_gold.core.AllyRecord;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Progression;
import tn.nightbeam.better_with_gold.core.Role;

/**
 * The companion itself: a named ally whose whole life (class, level, deeds, owner) is its
 * {@link AllyRecord}, kept with the entity's save data.
 *
 * <p>A lethal blow on a hired ally downs it instead of killing it. A downed ally lies still and
 * counts down; menders and its crouching owner revive it, and when the count runs out it is carried
 * back to camp, or with permadeath it falls and joins the Remembrance.
 */
public class AllyEntity extends PathfinderMob {
    /** Class id and skin variant, synched so the client renderer can pick the skin. */
    private static final EntityDataAccessor<String> CLASS_ID = SynchedEntityData.defineId(AllyEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.defineId(AllyEntity.class, EntityDataSerializers.INT);

    /** How long a downed ally lasts before it bleeds out: one minute. */
    static final int BLEED_OUT_TICKS = 20 * 60;
    /** Health a downed ally kneels with, so it stays alive while down. */
    static final float DOWNED_HEALTH = 1.0f;
    /** Share of its max health an ally gets up with. */
    static final float REVIVED_HEALTH = 0.5f;
    /** Ticks of crouching beside it that an owner needs to pull an ally up: three seconds. */
    static final int OWNER_REVIVE_TICKS = 20 * 3;
    /** How near (blocks) a crouching owner must be to revive. */
    static final double OWNER_REVIVE_REACH = 2.5;

    /** Both timers count down in {@link AllyCombat#tick}; written by the combat code and goals. */
    public int abilityCooldown;
    public int attackCooldown;

    /**
     * Starts blank so the accessors work before any record is set; setRecord replaces it on load
     * and whenever a caller assigns one.
     */
    private AllyRecord record = new AllyRecord();
    /**
     * Null until setHoldPos is called; nothing here clears it, and it is not written to the save
     * data.
     */
    private BlockPos holdPos;
    /**
     * Not saved by itself: the save writes the remaining ticks, and loading treats any positive
     * count as downed.
     */
    private boolean downed;
    /** Ticks left before a downed ally bleeds out. */
    private int downedTicks;
    /** Revive progress, 0..1. */
    private float revive;
    /** Who dealt the blow that downed it, for the chronicle. */
    private String downedBy = "";
    /** Set once the ally has recorded its last stand, until it is no longer alone. */
    private boolean lastStand;

    public AllyEntity(EntityType<? extends AllyEntity> type, Level level) {
        super(type, level);
    }

    /** The base attributes; {@link #applyStats} sets the real values from class, level and traits. */
    public static AttributeSupplier.Builder createAttributes() {
        // A fresh AllyClass supplies placeholder values only, because this static builder has no
        // entity or record to read.
        AllyClass c = new AllyClass();
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, c.baseHealth)
                .add(Attributes.ATTACK_DAMAGE, c.baseDamage)
                .add(Attributes.ARMOR, c.armor)
                .add(Attributes.MOVEMENT_SPEED, c.speed)
                .add(Attributes.KNOCKBACK_RESISTANCE, c.knockbackResistance);
    }

    @Override
    protected void registerGoals() {
        // Downed beats everything; a healer's patient comes before the fight, the fight before
        // the formation, and only unhired allies wander.
        goalSelector.addGoal(0, new AllyDownedGoal(this));
        goalSelector.addGoal(1, new AllyFallBackGoal(this));
        goalSelector.addGoal(2, new AllyReviveGoal(this));
        goalSelector.addGoal(3, new AllyRangedGoal(this));
        // Ranged and melee share priority 3, so neither outranks the other.
        goalSelector.addGoal(3, new AllyMeleeGoal(this));
        goalSelector.addGoal(4, new AllyFormationGoal(this));
        goalSelector.addGoal(5, new AllyWanderGoal(this));
        targetSelector.addGoal(1, new AllyTargetGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // These defaults hold only until setRecord writes the record's own class id and variant.
        builder.define(CLASS_ID, "bulwark");
        builder.define(VARIANT, 0);
    }

    // ---- record and identity

    public AllyRecord record() {
        return record;
    }

    /** Replaces the record; the owner, class and skin follow it. */
    public void setRecord(AllyRecord record) {
        this.record = record;
        // Setting these keys sends the values to clients, which read them through classId and
        // variant rather than through the record.
        getEntityData().set(CLASS_ID, record.classId);
        getEntityData().set(VARIANT, record.variant);
    }

    public AllyClass allyClass() {
        return record.allyClass();
    }

    public Role role() {
        return allyClass().role();
    }

    /** Class id, as synched to the client. */
    public String classId() {
        return getEntityData().get(CLASS_ID);
    }

    /** Skin variant, as synched to the client. */
    public int variant() {
        return getEntityData().get(VARIANT);
    }

    public boolean isHired() {
        return record.hired();
    }

    /** The owner's id from the record; null when unhired. */
    public UUID ownerId() {
        // An unhired record has no owner, even if its owner field holds text.
        if (!record.hired()) return null;
        try {
            // A stored owner that is not a well-formed UUID counts as no owner instead of
            // throwing.
            return UUID.fromString(record.owner);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /** The owner when in this ally's level; null otherwise, even while online elsewhere. */
    public ServerPlayer owner() {
        UUID id = ownerId();
        // getPlayerByUUID searches only this level's players, so an owner who is in another
        // dimension gives null here.
        return id != null && level().getPlayerByUUID(id) instanceof ServerPlayer p ? p : null;
    }

    public boolean isOwnedBy(Entity e) {
        UUID id = ownerId();
        // Compares ids only, so a null entity, or any entity when the ally is unhired, is never
        // the owner.
        return id != null && e != null && id.equals(e.getUUID());
    }

    /** Adds one dated entry to the chronicle. */
    public void chronicle(Chronicle.Type type, String subject, String detail, int count) {
        // Each entry is stamped with the world day from Compat.day, so entries count in-game days.
        Chronicle.add(record.chronicle, new Chronicle.Entry(Compat.day(level()), type, subject, detail, count));
    }

    public BlockPos holdPos() {
        return holdPos;
    }

    public void setHoldPos(BlockPos pos) {
        holdPos = pos;
    }

    public double preferredRange() {
        return allyClass().preferredRange;
    }

    /** Arrows and bolts hit for the attack damage. */
    public float rangedDamage() {
        return (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    // ---- stats and gear

    /** Sets the attributes from class, level and traits; {@code heal} fills health to the new max. */
    public void applyStats(boolean heal) {
        AllyClass c = allyClass();
        int level = record.level;
        // Only health takes the trait multiplier; damage and armour scale with level alone, and
        // speed and knockback resistance come straight from the class.
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(c.health(level) * Progression.healthMultiplier(record.traitList()));
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(c.damage(level));
        getAttribute(Attributes.ARMOR).setBaseValue(c.armor(level));
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(c.speed);
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(c.knockbackResistance);
        // Runs after the new max is set, so the clamp uses it: an ally at 30 health whose max
        // drops to 24 ends at 24, while one whose max rises keeps 30 unless heal is true.
        setHealth(heal ? getMaxHealth() : Math.min(getHealth(), getMaxHealth()));
        // Re-synchs the class and skin too.
        setRecord(record);
    }

    /** The class's held items. */
    public void equipKit() {
        AllyClass c = allyClass();
        // A blank id gives an empty hand.
        setItemSlot(EquipmentSlot.MAINHAND, Compat.stack(c.mainHand));
        setItemSlot(EquipmentSlot.OFFHAND, Compat.stack(c.offHand));
    }

    /** Puts one of {@code stack} in its slot and returns what was there before. */
    public ItemStack equip(ItemStack stack) {
        EquipmentSlot slot = getEquipmentSlotForItem(stack);
        // The earlier stack is returned as is for the caller to place; the next line overwrites
        // the slot.
        ItemStack old = getItemBySlot(slot);
        // Only a one-item copy is worn; the passed stack is left unchanged, so the caller has to
        // take the item from wherever it came from.
        setItemSlot(slot, stack.copyWithCount(1));
        return old;
    }

    /** Name, epithet and level over the head. */
    public void refreshNameplate() {
        // Built fresh from the record each time, so it has to be called again after a rename or a
        // level change, as gainXp does.
        setCustomName(Component.literal(record.fullName())
                .append(Component.literal(" Lv " + record.level).withStyle(ChatFormatting.GRAY)));
        setCustomNameVisible(true);
    }

    // ---- the world

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Filling and tracking happen on the server only; the client copy just renders the synched
        // class and skin.
        if (level().isClientSide()) return;
        // Summoned bare, it becomes a fresh sellsword.
        if (record.name.isEmpty()) Warbands.fillBlank(this);
        // Called after fillBlank, so a newly summoned ally is tracked with a filled record.
        Warbands.track(this);
    }

    @Override
    public void remove(RemovalReason reason) {
        // Unloading: note where it was last seen, so a recall forces the right chunk.
        if (!reason.shouldDestroy() && !level().isClientSide() && !isRemoved()) Warbands.track(this);
        super.remove(reason);
        // The flag tells Warbands whether the ally is gone for good or only unloaded.
        if (!level().isClientSide()) Warbands.untrack(this, reason.shouldDestroy());
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // On the server every interaction, with or without an item in hand, goes to Warbands with
        // the held stack, and its result is returned without any vanilla fallback.
        if (player instanceof ServerPlayer sp) return Warbands.interact(this, sp, player.getItemInHand(hand));
        return super.mobInteract(player, hand);
    }

    @Override
    public void tick() {
        super.tick();
        // Client copies and anything removed during super.tick stop here.
        if (!(level() instanceof ServerLevel sl) || isRemoved()) return;
        if (downed) {
            tickDowned(sl);
        } else if (isHired()) {
            AllyCombat.tick(this);
            // The floor only raises morale and never lowers it; it is applied on every tick while
            // the ally is hired.
            record.morale = Math.max(record.morale, Warbands.moraleFloor(this));
        } else if (record.leaveAt > 0 && Compat.gameTime(sl) >= record.leaveAt) {
            // The sellsword's stay is over.
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putString("Record", record.toJson());
        // Zero marks an ally that is not downed; the loader recovers the flag from this count.
        out.putInt("Downed", downed ? downedTicks : 0);
        out.putFloat("Revive", revive);
        out.putString("DownedBy", downedBy);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Going through setRecord re-synchs the class id and variant for clients after a load.
        setRecord(AllyRecord.fromJson(in.getStringOr("Record", "")));
        downedTicks = in.getIntOr("Downed", 0);
        downed = downedTicks > 0;
        revive = in.getFloatOr("Revive", 0f);
        downedBy = in.getStringOr("DownedBy", "");
    }

    // ---- combat, kills and progression

    /**
     * Notes a blow this ally struck. Fighting on while every band-mate is down is its last stand,
     * recorded once until it is no longer alone.
     */
    public void markCombat() {
        int down = Warbands.downedCount(this);
        // The ally is alone when it is up, at least one band-mate is down, and the downed count
        // equals the live roster size minus one: with four live allies and three of them downed,
        // it is alone.
        boolean alone = !downed && down > 0 && down == Warbands.liveAllies(this).size() - 1;
        if (alone && !lastStand) chronicle(Chronicle.Type.LAST_STAND, "", "", 0);
        // Overwritten on every call, so the flag clears as soon as the condition fails, and a
        // later stretch of being alone records a new last stand.
        lastStand = alone;
    }

    /** Kill credit: the count, first blood, milestones and boss kills. */
    public void onKill(LivingEntity victim, boolean boss) {
        AllyRecord.Stats s = record.stats;
        String name = Compat.typeName(victim);
        s.kills++;
        // The first kill records first blood and is also checked against the kill milestones on
        // the next line.
        if (s.kills == 1) chronicle(Chronicle.Type.FIRST_BLOOD, name, "", 0);
        if (Chronicle.killMilestone(s.kills)) chronicle(Chronicle.Type.KILLS, "", "", s.kills);
        if (boss) {
            s.bossKills++;
            chronicle(Chronicle.Type.BOSS_KILL, name, "", 0);
        }
    }

    /** XP up to the level cap; each level gained refreshes stats, and title levels are chronicled. */
    public void gainXp(int amount) {
        int before = record.level;
        // When no level is gained, the stats, nameplate and effects are left untouched.
        if (record.addXp(amount, Warbands.levelCap(this)) <= 0) return;
        // Checks every level passed, so a jump from 4 to 7 chronicles any title at 5, 6 or 7, not
        // just at the last one.
        for (int l = before + 1; l <= record.level; l++) {
            if (Progression.titleLevel(l)) chronicle(Chronicle.Type.TITLE, Progression.title(l), "", 0);
        }
        applyStats(false);
        refreshNameplate();
        if (level() instanceof ServerLevel sl) Fx.levelUp(sl, this);
        // Passes the old level along with the ally, whose record now holds the new one.
        Warbands.allyLevelled(this, before);
    }

    // ---- downed and revived

    public boolean isDowned() {
        return downed;
    }

    /** Ticks left before a downed ally bleeds out. */
    public int downedTicks() {
        return downedTicks;
    }

    public float reviveFraction() {
        return revive;
    }

    /** While downed, blows land on no one: the ally lies still until revived or bled out. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Short-circuits before super, so for a downed ally none of the host's damage handling
        // runs.
        return !downed && super.hurtServer(level, source, amount);
    }

    /** A lethal blow downs a hired ally instead; anyone else dies. */
    @Override
    public void die(DamageSource source) {
        // An unhired ally, an ally that is already downed, or a call made off the server dies
        // normally.
        if (!isHired() || downed || !(level() instanceof ServerLevel sl)) {
            super.die(source);
            return;
        }
        downed = true;
        downedTicks = BLEED_OUT_TICKS;
        revive = 0f;
        downedBy = source.getEntity() instanceof LivingEntity attacker ? Compat.typeName(attacker) : "";
        // Health is set above zero so the entity stays alive after this override returns; the
        // target and path are cleared so it stops acting at once.
        setHealth(DOWNED_HEALTH);
        setTarget(null);
        getNavigation().stop();
        record.stats.downs++;
        chronicle(Chronicle.Type.DOWNED, downedBy, "", 0);
        Threat.forget(this);
        Fx.downed(sl, this);
        Warbands.allyDowned(this);
    }

    /**
     * Adds revive progress, credited to {@code byName}; a mender passes itself as {@code reviver}.
     * At 1.0 the ally gets up.
     */
    public void addRevive(float amount, String byName, AllyEntity reviver) {
        // Progress added to an ally that is not downed is dropped.
        if (!downed) return;
        revive += amount;
        // Partial progress carries over between calls and is saved with the entity, so several
        // revivers can build it up in steps.
        if (revive < 1f) return;
        // Any amount past 1.0 is discarded when progress resets to zero.
        downed = false;
        downedTicks = 0;
        revive = 0f;
        // Gets up at half its max health: with a max of 40 it stands at 20.
        setHealth(getMaxHealth() * REVIVED_HEALTH);
        record.stats.revivesReceived++;
        Chronicle.markRevived(record.chronicle, byName);
        // Only a mender passes a reviver; the owner's crouch passes null, so no ally is credited
        // with revivesGiven for it.
        if (reviver != null) {
            reviver.record().stats.revivesGiven++;
            reviver.chronicle(Chronicle.Type.REVIVED_OTHER, record.name, "", 0);
        }
        if (level() instanceof ServerLevel sl) Fx.revived(sl, this);
        Warbands.allyRevived(this, byName);
    }

    private void tickDowned(ServerLevel sl) {
        ServerPlayer owner = owner();
        // A crouching owner within 2.5 blocks (distance squared up to 6.25) adds one sixtieth per
        // tick, so about three seconds of crouching gets the ally up; stepping away keeps the
        // progress made so far.
        if (owner != null && owner.isAlive() && owner.isShiftKeyDown()
                && owner.distanceToSqr(this) <= OWNER_REVIVE_REACH * OWNER_REVIVE_REACH) {
            addRevive(1f / OWNER_REVIVE_TICKS, Compat.playerName(owner), null);
            // Returns once the revive completes, so on that tick no ring is drawn and the
            // countdown does not tick.
            if (!downed) return;
        }
        Fx.reviveRing(sl, this, revive, downedTicks);
        // Decrements before the test, so starting from 1200 the ally bleeds out on its 1200th
        // downed tick unless it is revived.
        if (--downedTicks > 0) return;
        // Bled out.
        downed = false;
        revive = 0f;
        // With permadeath the ally is removed without going through die, so it is never downed
        // again; otherwise it stays alive, the retreat is chronicled and Warbands.retreat takes
        // over.
        if (FellowshipConfig.INSTANCE.permadeath) {
            Warbands.allyFell(this, downedBy);
            setHealth(0f);
            // KILLED is a destroying removal reason, so remove skips the last-seen tracking and
            // tells Warbands.untrack that the ally is gone for good.
            remove(RemovalReason.KILLED);
        } else {
            chronicle(Chronicle.Type.RETREATED, downedBy, "", 0);
            Warbands.retreat(this);
        }
    }
}
