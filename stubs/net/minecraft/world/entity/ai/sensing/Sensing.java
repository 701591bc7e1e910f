// Stand-in for Minecraft's Sensing: nothing blocks sight in the flat world.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) { this.mob = mob; }
    /** Clear whenever both are in the same level. */
    public boolean hasLineOfSight(Entity target) { return target.level() == mob.level(); }
}
