// Stand-in for Minecraft's Component: only what the mod calls; see shared/standin.md.
package net.minecraft.network.chat;

import java.util.function.Function;

/** A styled text: its own contents followed by its siblings. */
public interface Component extends FormattedText {
    Style getStyle();

    /** A mutable copy of this text, siblings included. */
    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The translation of key when the installed translator has one, else the key itself. */
    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, null);
    }

    /** Like translatable, but shows fallback instead of the key when there is no translation. */
    static MutableComponent translatableWithFallback(String key, String fallback) {
        return new MutableComponent(null, key, fallback);
    }

    /** Installs the language lookup used by translatable texts; it answers null for an unknown key. */
    static void setTranslator(Function<String, String> translator) {
        MutableComponent.translator = translator;
    }
}
