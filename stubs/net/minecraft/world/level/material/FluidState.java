// Stand-in for Minecraft's FluidState: water or nothing.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    /**
     * Always a source; Minecraft water can flow.
     */
    public static final FluidState WATER = new FluidState(true);
    private final boolean water;

    private FluidState(boolean water) { this.water = water; }
    public boolean isEmpty() { return !water; }
    public boolean isSource() { return water; }
    public boolean isWater() { return water; }
}
