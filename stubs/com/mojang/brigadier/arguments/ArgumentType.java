// Stand-in for brigadier's ArgumentType: only what the mod calls; see shared/standin.md.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Brigadier's ArgumentType also has listSuggestions and getExamples, and it has no isGreedy.
 */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;

    /** True when the argument takes the rest of the line. */
    default boolean isGreedy() {
        return false;
    }
}
