// Stand-in for Minecraft's FormattedText: only what the mod calls; see shared/standin.md.
package net.minecraft.network.chat;

/** A piece of text. */
public interface FormattedText {
    String getString();

    static FormattedText of(String text) {
        return () -> text;
    }
}
