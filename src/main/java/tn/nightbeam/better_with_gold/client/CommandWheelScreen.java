package tn.nightbeam.better_with_gold.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** The command wheel: a full-screen wrapper around {@link WheelView} that does not pause the game. */
public class CommandWheelScreen extends Screen {
	private final WheelView view;

	public CommandWheelScreen(int focus, String name) {
		super(Component.translatable("screen.better_with_gold.command_wheel"));
		this.view = new WheelView(focus, name);
	}

	/**
	 * Each frame wraps that frame's graphics in a fresh GuiCanvas.
	 */
	public void extractRenderState(GuiGraphicsExtractor graphics, int mx, int my, float partialTick) {
		GuiCanvas canvas = new GuiCanvas(graphics);
		view.render(canvas, mx, my);
		canvas.finish();
	}

	/**
	 * The dim or blur is left out on purpose so the world stays visible behind the wheel.
	 */
	public void extractBackground(GuiGraphicsExtractor graphics, int mx, int my, float partialTick) {
		// the scene stays visible; no blur/dim
	}

	/**
	 * Not pausing keeps the world running while the wheel is open.
	 */
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public boolean keyReleased(KeyEvent event) {
		// Releasing the wheel key commits the hovered order and closes the screen; other key
		// releases go to the default handling.
		if (FellowshipKeys.WHEEL.matches(event)) {
			view.commit();
			onClose();
			return true;
		}
		return super.keyReleased(event);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// any click confirms the hovered order and closes the wheel
		view.commit();
		onClose();
		return true;
	}
}
