// Stand-in for Minecraft's StringSplitter: only what the mod calls; see shared/standin.md.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** Wraps text to a width: at spaces, a word wider than a line is cut. */
public class StringSplitter {
    private final Font font;

    public StringSplitter(Font font) {
        this.font = font;
    }

    public List<FormattedText> splitLines(String text, int width, Style style) {
        List<FormattedText> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (word.isEmpty()) continue;
                if (line.length() > 0 && font.width(line + " " + word) <= width) {
                    line.append(' ').append(word);
                    continue;
                }
                if (line.length() > 0) lines.add(FormattedText.of(line.toString()));
                line.setLength(0);
                while (font.width(word) > width && word.length() > 1) {
                    // The cut point assumes every character is as wide as "a" and the style
                    // argument is never used; Minecraft's splitter measures each glyph in its
                    // style.
                    int fit = Math.max(1, width / font.width("a"));
                    lines.add(FormattedText.of(word.substring(0, fit)));
                    word = word.substring(fit);
                }
                line.append(word);
            }
            lines.add(FormattedText.of(line.toString()));
        }
        return lines;
    }
}
