// Stand-in for Minecraft's MouseButtonEvent: a mouse click given to a screen (GUI units; button 0 is left); see shared/standin.md.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
