// Stand-in for Minecraft's Font: every character is six units wide; see shared/standin.md.
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;

public class Font {
    private final StringSplitter splitter = new StringSplitter(this);

    public int width(String text) {
        // Every character is a fixed six units wide, unlike Minecraft's widths per glyph.
        return 6 * text.length();
    }

    public StringSplitter getSplitter() {
        return splitter;
    }
}
