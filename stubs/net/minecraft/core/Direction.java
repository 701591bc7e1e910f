// Stand-in for Minecraft's Direction: only what the mod calls; see shared/standin.md.
package net.minecraft.core;

/** The six block faces with their unit steps. */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX, stepY, stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    /** "down", "up", "north", ... */
    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The direction with this name (any case), or null. */
    public static Direction byName(String name) {
        for (Direction d : values()) if (d.getName().equalsIgnoreCase(name)) return d;
        return null;
    }
}
