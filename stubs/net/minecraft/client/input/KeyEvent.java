// Stand-in for Minecraft's KeyEvent: a key press or release given to a screen; see shared/standin.md.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
