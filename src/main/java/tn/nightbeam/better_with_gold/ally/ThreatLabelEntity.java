package tn.nightbeam.better_with_gold.ally;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The floating threat label: an invisible marker riding a mob, carrying
 * nothing but its custom name.
 *
 * It has no physics, cannot be hurt, picked or attacked, and is never saved.
 * On the server it discards itself as soon as it is no longer riding, or is
 * no longer the label {@link Threat} keeps for its vehicle.
 */
public class ThreatLabelEntity extends Entity {

    public ThreatLabelEntity(EntityType<?> type, Level level) {
        super(type, level);
        // It has no physics, gravity, visibility or sound; only its custom name is shown.
        this.noPhysics = true;
        this.setInvisible(true);
        this.setNoGravity(true);
        this.setSilent(true);
    }

    /**
     * No synched data, and nothing is read or written to save data.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(ValueInput input) {}

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {}

    @Override
    public void tick() {
        super.tick();
        // Clients never discard it themselves; removal comes from the server.
        if (level().isClientSide()) return;
        // After Threat.clear, or when a label is replaced, the orphaned label removes itself on
        // its next tick.
        if (!isPassenger() || !Threat.ownsLabel(this)) discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level,
            DamageSource source, float amount) {
        // Returning false means no hurt is applied.
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Visible up to 48 blocks away.
        return distance < 48 * 48;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        // Never written to the world, so no labels remain after a reload; Threat spawns new ones.
        return false;
    }
}
