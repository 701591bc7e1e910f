// Stand-in for Minecraft's KeyMapping: only what the mod calls; key presses come from the console; see shared/standin.md.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

/** A named key binding. Presses are counted until consumed; only registered mappings receive keys. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final int key;
    private final Category category;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    /** Called by RegisterKeyMappingsEvent.register. */
    public static void register(KeyMapping mapping) {
        // Minecraft adds every mapping to its list in the constructor; here a mapping joins the
        // list only through this call.
        if (!ALL.contains(mapping)) ALL.add(mapping);
    }

    public static List<KeyMapping> all() {
        return List.copyOf(ALL);
    }

    /** The registered mapping named {@code name}, or whose name ends with "." or "_" plus it ("wheel", "roster"). */
    public static KeyMapping find(String name) {
        for (KeyMapping m : ALL)
            if (m.name.equals(name) || m.name.endsWith("." + name) || m.name.endsWith("_" + name)) return m;
        throw new IllegalArgumentException("unknown key: " + name);
    }

    public String getName() {
        return name;
    }

    public int key() {
        return key;
    }

    public Category getCategory() {
        return category;
    }

    /** A key press while no screen is open. */
    public void click() {
        clickCount++;
        down = true;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isDown() {
        return down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return event.key() == key;
    }

    /** A group of mappings on the controls screen. */
    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new ArrayList<>();

        public static Category register(Identifier id) {
            Category category = new Category(id);
            if (CATEGORIES.contains(category)) throw new IllegalArgumentException("Category already registered: " + id);
            CATEGORIES.add(category);
            return category;
        }
    }
}
