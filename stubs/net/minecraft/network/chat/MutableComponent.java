// Stand-in for Minecraft's MutableComponent: only what the mod calls; see shared/standin.md.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/** A literal or translatable text with a style and appended siblings. */
public class MutableComponent implements Component {
    static Function<String, String> translator = key -> null;

    private final String literal;
    private final String key;
    private final String fallback;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, String fallback) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
    }

    /** This text's own contents, without the siblings. */
    private String contents() {
        if (literal != null) return literal;
        String t = translator.apply(key);
        return t != null ? t : fallback != null ? fallback : key;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(contents());
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(literal, key, fallback);
        c.style = style;
        // Copies every sibling too; Minecraft's copy puts the same sibling objects into a new
        // list.
        for (Component s : siblings) c.siblings.add(s.copy());
        return c;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    public MutableComponent append(Component other) {
        siblings.add(other);
        return this;
    }

    @Override
    public String toString() {
        // Plain text here; Minecraft's toString also shows the contents' kind, the style and the
        // siblings.
        return getString();
    }
}
