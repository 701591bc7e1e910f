// Stand-in for Minecraft's Holder: only what the mod calls; see shared/standin.md.
package net.minecraft.core;

/** Holds a registered value. */
public interface Holder<T> {
    T value();

    /** The value's registry id as text; a direct holder has none. */
    default String getRegisteredName() {
        return "[unregistered]";
    }

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
