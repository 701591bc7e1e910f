/*
 * Wraps a RosterView as a Minecraft screen. Each game tick, render frame, click and scroll is
 * handed to the view, and the screen acts as the view's host by playing the UI click sound and
 * closing itself on request.
 */
package tn.nightbeam.better_with_gold.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * The warband roster screen — a thin frame around {@link RosterView}.
 */
public class RosterScreen extends Screen implements RosterView.Host {

    /**
     * Holds all roster state and drawing; the screen itself keeps none.
     */
    private final RosterView view;

    public RosterScreen(String allyId) {
        super(Component.translatable("screen.better_with_gold.roster"));
        this.view = new RosterView(this, allyId);
    }

    public void tick() {
        // Skips the tick when no world is loaded, so the view only ever receives a real game time.
        if (minecraft.level != null) view.tick(minecraft.level.getGameTime());
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A fresh canvas wraps each frame's extractor and must be finished after the view has
        // drawn.
        GuiCanvas canvas = new GuiCanvas(graphics);
        view.render(canvas, mouseX, mouseY);
        canvas.finish();
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}

    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The view gets the click first; only a click it does not handle reaches the base screen.
        return view.mouseClicked(event.x(), event.y(), event.button())
                || super.mouseClicked(event, doubleClick);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return view.mouseScrolled(mouseX, mouseY, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (FellowshipKeys.ROSTER.matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void click() {
        minecraft.getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    @Override
    public void close() {
        onClose();
    }
}
