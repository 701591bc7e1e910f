// Stand-in for Minecraft's TooltipDisplay: only what the mod calls; see shared/standin.md.
package net.minecraft.world.item.component;

/** Which tooltip parts are shown; the stand-in shows all. */
public final class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();

    private TooltipDisplay() {
    }
}
