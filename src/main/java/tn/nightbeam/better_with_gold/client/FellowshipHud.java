/*
 * Draws the party HUD through a GuiCanvas, passing it the level's game time, and draws nothing
 * while no player or level exists or the HUD is hidden.
 */
package tn.nightbeam.better_with_gold.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class FellowshipHud {
	private FellowshipHud() {
	}

	public static void render(GuiGraphicsExtractor graphics) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || mc.level == null) return;
		if (mc.gui.hud.isHidden()) return;
		GuiCanvas canvas = new GuiCanvas(graphics);
		PartyHud.render(canvas, mc.level.getGameTime());
		canvas.finish();
	}
}
