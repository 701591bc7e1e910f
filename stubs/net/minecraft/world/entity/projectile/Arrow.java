// Stand-in for Minecraft's Arrow: flies on its velocity, hurts the first living entity it meets, then goes.
package net.minecraft.world.entity.projectile;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Each tick it moves by its velocity (which then loses 1% and drops 0.05). The first living entity
 * (not its owner) on the way is hurt for ceil(speed x base damage) by an arrow damage source and the
 * arrow goes; hitting a solid block it sticks (onGround) and goes after 1200 ticks.
 */
public class Arrow extends Projectile {
    private double baseDamage = 2.0;
    private int inGroundTime;

    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    /** Shot by owner: starts at its eyes, 0.1 lower. */
    public Arrow(Level level, LivingEntity owner, ItemStack pickup, ItemStack weapon) {
        this(EntityType.ARROW, level);
        // Here the pickup and weapon stacks are ignored, unlike Minecraft, which keeps them for
        // pickup and the weapon's effects.
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
    }

    public void setBaseDamage(double damage) { baseDamage = damage; }
    public double getBaseDamage() { return baseDamage; }
    public boolean isInGround() { return onGround(); }

    @Override
    public void tick() {
        if (onGround()) {
            if (++inGroundTime >= 1200) discard();
            return;
        }
        Vec3 from = position(), v = getDeltaMovement(), to = from.add(v);
        LivingEntity hit = null;
        double best = Double.MAX_VALUE;
        AABB sweep = new AABB(from, to).inflate(1.0);
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, sweep)) {
            if (e == getOwner() || !e.isAlive() || !e.isPickable()) continue;
            Optional<Vec3> at = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isPresent() && at.get().distanceToSqr(from) < best) { best = at.get().distanceToSqr(from); hit = e; }
        }
        if (hit != null) {
            if (level() instanceof ServerLevel sl) {
                // Here there is no bonus for a critical arrow, unlike Minecraft, which adds a
                // random extra.
                int damage = (int) Math.ceil(v.length() * baseDamage);
                hit.hurtServer(sl, damageSources().arrow(this, getOwner()), damage);
            }
            discard();
            return;
        }
        int steps = Math.max(1, (int) Math.ceil(v.length() * 4));
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.add(v.scale((double) i / steps));
            if (level().getBlockState(BlockPos.containing(p.x, p.y, p.z)).isSolid()) {
                setPos(p);
                setDeltaMovement(Vec3.ZERO);
                setOnGround(true);
                return;
            }
        }
        setPos(to);
        // Here drag is the same in water, unlike Minecraft, which slows an arrow much more there.
        setDeltaMovement(v.scale(0.99).add(0, -0.05, 0));
        if (getY() < Level.MIN_Y - 64 || tickCount > 1200) discard();
    }

    @Override protected void addAdditionalSaveData(ValueOutput out) { out.putDouble("damage", baseDamage); }
    @Override protected void readAdditionalSaveData(ValueInput in) { baseDamage = in.getDoubleOr("damage", 2.0); }
}
