// Stand-in for Minecraft's LookControl: turns head and body toward a wanted point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) { this.mob = mob; }

    /**
     * yMax and xMax are ignored, whereas Minecraft's control turns at most that far each tick.
     */
    public void setLookAt(Entity target, float yMax, float xMax) { wanted = target.getEyePosition(); }
    public void setLookAt(Entity target) { setLookAt(target, 10, 40); }
    public void setLookAt(double x, double y, double z) { wanted = new Vec3(x, y, z); }
    public void setLookAt(Vec3 pos) { wanted = pos; }
    public boolean isLookingAtTarget() { return wanted != null; }
    public double getWantedX() { return wanted == null ? mob.getX() : wanted.x; }
    public double getWantedY() { return wanted == null ? mob.getEyeY() : wanted.y; }
    public double getWantedZ() { return wanted == null ? mob.getZ() : wanted.z; }

    /** Faces the wanted point at once (head, body and pitch), then forgets it. */
    public void tick() {
        if (wanted == null) return;
        mob.lookAt(wanted);
        mob.setYBodyRot(mob.getYRot());
        wanted = null;
    }
}
