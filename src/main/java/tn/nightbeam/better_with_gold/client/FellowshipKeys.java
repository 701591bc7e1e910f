/*
 * Declares the two fellowship key bindings under one category and polls them on each client tick.
 * The wheel key opens CommandWheelScreen aimed at the crosshair entity, or at id -1 with an empty
 * name when there is none. The roster key opens the roster with an empty id.
 */
package tn.nightbeam.better_with_gold.client;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import tn.nightbeam.better_with_gold.compat.Compat;

public final class FellowshipKeys {
	public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Compat.id("better_with_gold", "fellowship"));
	// default keys: G (71) and U (85)
	public static final KeyMapping WHEEL = new KeyMapping("key.better_with_gold.command_wheel", 71, CATEGORY);
	public static final KeyMapping ROSTER = new KeyMapping("key.better_with_gold.roster", 85, CATEGORY);

	private FellowshipKeys() {
	}

	public static List<KeyMapping> all() {
		return List.of(WHEEL, ROSTER);
	}

	public static void tick(Minecraft mc) {
		if (mc.player == null) return;
		// The loop drains every queued press, so presses made while a screen is already open are
		// dropped rather than saved.
		while (WHEEL.consumeClick()) {
			if (mc.gui.screen() == null) {
				Entity looked = mc.crosshairPickEntity;
				mc.gui.setScreen(new CommandWheelScreen(looked == null ? -1 : looked.getId(), looked == null ? "" : looked.getName().getString()));
			}
		}
		while (ROSTER.consumeClick()) {
			if (mc.gui.screen() == null) ScreenOpener.openRoster("");
		}
	}
}
