// Stand-in for Minecraft's Style: only what the mod calls; see shared/standin.md.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Colour and boldness of a text; immutable. Null means "not set". */
public record Style(TextColor color, Boolean bold) {
    public static final Style EMPTY = new Style(null, null);

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }

    public Style withColor(TextColor color) {
        return new Style(color, bold);
    }

    public Style withColor(ChatFormatting format) {
        return withColor(TextColor.fromLegacyFormat(format));
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold);
    }

    /** A colour sets the colour, BOLD sets bold. */
    public Style applyFormat(ChatFormatting format) {
        return format.isColor() ? withColor(format) : withBold(true);
    }
}
