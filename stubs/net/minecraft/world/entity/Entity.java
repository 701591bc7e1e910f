// Stand-in for Minecraft's Entity: only what the mod calls; see shared/standin.md.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean invisible, noGravity, silent, shiftKeyDown, customNameVisible;
    private Component customName;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private RemovalReason removalReason;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public boolean noPhysics;
    public double fallDistance;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(ValueInput input);
    protected abstract void addAdditionalSaveData(ValueOutput output);
    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    // ---- identity and level
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }
    public DamageSources damageSources() { return level.damageSources(); }
    public net.minecraft.server.MinecraftServer getServer() { return level.getServer(); }

    // ---- position and rotation
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getY(double heightScale) { return y + getBbHeight() * heightScale; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(Vec3 p) { setPos(p.x, p.y, p.z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); }
    public void snapTo(double x, double y, double z, float yRot, float xRot) { moveTo(x, y, z, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); fallDistance = 0; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = Math.max(-90, Math.min(90, xRot)); }
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float rot) {}
    public void setYBodyRot(float rot) {}
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    /** Unit vector the entity looks along, from its pitch and yaw in degrees. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(getXRot()), yaw = Math.toRadians(-getYHeadRot());
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    /**
     * The partial tick is ignored; real Entity interpolates the rotation between ticks.
     */
    public Vec3 getViewVector(float partialTick) { return getLookAngle(); }
    /** Turns yaw and pitch so the eyes face the point. */
    public void lookAt(Vec3 target) {
        double dx = target.x - x, dy = target.y - getEyeY(), dz = target.z - z;
        double h = Math.sqrt(dx * dx + dz * dz);
        setXRot((float) -Math.toDegrees(Math.atan2(dy, h)));
        setYRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        setYHeadRot(getYRot());
    }
    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public double distanceToSqr(Vec3 p) { return distanceToSqr(p.x, p.y, p.z); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // ---- flags
    public void setInvisible(boolean v) { invisible = v; }
    public boolean isInvisible() { return invisible; }
    public void setNoGravity(boolean v) { noGravity = v; }
    public boolean isNoGravity() { return noGravity; }
    public void setSilent(boolean v) { silent = v; }
    public boolean isSilent() { return silent; }
    public void setShiftKeyDown(boolean v) { shiftKeyDown = v; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public boolean isCrouching() { return shiftKeyDown; }
    private Pose pose;
    public void setPose(Pose pose) { this.pose = pose; }
    /** The pose set, else crouching or standing. */
    public Pose getPose() { return pose != null ? pose : shiftKeyDown ? Pose.CROUCHING : Pose.STANDING; }
    public boolean isPickable() { return false; }
    public boolean isAttackable() { return true; }
    public boolean shouldBeSaved() { return removalReason == null || removalReason.shouldSave(); }
    /**
     * Fixed at 64 blocks; real Entity scales the range by its bounding box size and a view scale.
     */
    public boolean shouldRenderAtSqrDistance(double distance) { return distance < 64 * 64; }
    /**
     * Always false here; real Entity answers from the scoreboard teams.
     */
    public boolean isAlliedTo(Entity other) { return false; }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isSpectator() { return false; }

    // ---- names
    public void setCustomName(Component name) { customName = name; }
    public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomNameVisible(boolean v) { customNameVisible = v; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public String getScoreboardName() { return uuid.toString(); }

    // ---- riding
    public boolean startRiding(Entity vehicle) {
        if (vehicle == this || vehicle == this.vehicle) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        positionOnVehicle();
        return true;
    }
    /**
     * Force is ignored, unlike real Entity, where it skips the canRide and passenger checks.
     */
    public boolean startRiding(Entity vehicle, boolean force) { return startRiding(vehicle); }
    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }
    public void ejectPassengers() { for (Entity p : new ArrayList<>(passengers)) p.stopRiding(); }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public Entity getVehicle() { return vehicle; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }
    /** Puts this passenger on top of its vehicle. */
    public void positionOnVehicle() {
        if (vehicle != null) setPos(vehicle.getX(), vehicle.getY() + vehicle.getBbHeight(), vehicle.getZ());
    }

    // ---- interaction and damage
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel sl && hurtServer(sl, source, amount);
    }
    /**
     * Always false; real Entity returns a flag set by setInvulnerable, which this stub lacks.
     */
    public boolean isInvulnerable() { return false; }

    // ---- ticking: gravity on a flat world, passengers follow their vehicle
    public void tick() { baseTick(); }
    public void baseTick() {
        if (vehicle != null) { positionOnVehicle(); onGround = false; fallDistance = 0; return; }
        if (noGravity || noPhysics) { onGround = false; return; }
        // Real Entity falls by its motion and block collisions; here the drop is at most 0.5 a
        // tick toward the level's ground height, so a fall of 3 takes six ticks.
        double ground = level.groundBelow(x, y, z);
        if (y > ground) {
            double drop = Math.min(0.5, y - ground);
            y -= drop;
            fallDistance += drop;
        }
        onGround = y <= ground;
        if (onGround) { y = ground; fallDistance = 0; }
        // Every entity is discarded below -128; real living entities instead take out-of-world
        // damage below the level's minimum height.
        if (y < -128) discard();
    }

    // ---- removal
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }
    /** Marks it removed; the level then takes it out and runs onRemovedFromLevel. */
    public void setRemoved(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        // Real Entity dismounts every passenger on any removal; here passengers stay on unless the
        // reason destroys, as KILLED and DISCARDED do.
        if (reason.shouldDestroy()) { ejectPassengers(); stopRiding(); }
        if (level instanceof ServerLevel sl) sl.entityRemoved(this);
    }
    public void unsetRemoved() { removalReason = null; }
    public void onAddedToLevel() {}
    public void onRemovedFromLevel() {}

    // ---- saving
    /** Writes the base fields, then the entity's own data. */
    public void saveWithoutId(ValueOutput out) {
        // Real Entity saves UUID as an int array and position and rotation as Pos and Rotation
        // lists, plus motion; this flat layout round-trips only through this stub's load.
        out.putString("UUID", uuid.toString());
        out.putDouble("x", x);
        out.putDouble("y", y);
        out.putDouble("z", z);
        out.putFloat("yRot", yRot);
        out.putFloat("xRot", xRot);
        out.putInt("TickCount", tickCount);
        if (customName != null) out.putString("CustomName", customName.getString());
        out.putBoolean("CustomNameVisible", customNameVisible);
        out.putBoolean("Invisible", invisible);
        out.putBoolean("NoGravity", noGravity);
        out.putBoolean("Silent", silent);
        addAdditionalSaveData(out);
    }
    /** Saves with the type id under "id"; false when the entity is not to be saved. */
    public boolean save(ValueOutput out) {
        if (!shouldBeSaved() || !type.canSerialize()) return false;
        out.putString("id", type.getId().toString());
        saveWithoutId(out);
        return true;
    }
    public void load(ValueInput in) {
        in.getString("UUID").ifPresent(s -> uuid = UUID.fromString(s));
        setPos(in.getDoubleOr("x", x), in.getDoubleOr("y", y), in.getDoubleOr("z", z));
        setYRot(in.getFloatOr("yRot", yRot));
        setXRot(in.getFloatOr("xRot", xRot));
        tickCount = in.getIntOr("TickCount", 0);
        customName = in.getString("CustomName").map(s -> (Component) Component.literal(s)).orElse(null);
        customNameVisible = in.getBooleanOr("CustomNameVisible", false);
        invisible = in.getBooleanOr("Invisible", false);
        noGravity = in.getBooleanOr("NoGravity", false);
        silent = in.getBooleanOr("Silent", false);
        readAdditionalSaveData(in);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + ", id " + id + ", " + String.format("%.1f %.1f %.1f", x, y, z) + "]";
    }
}
