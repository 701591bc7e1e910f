// Stand-in for Minecraft's Items: only the vanilla items the mod names; see shared/standin.md.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The vanilla items the mod names, each registered in BuiltInRegistries.ITEM under "minecraft:<name>". */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item.Properties());
    public static final Item NAME_TAG = register("name_tag", new Item.Properties());
    /**
     * SHIELD and BOW are plain Items here, so using them does nothing; in Minecraft they are a
     * ShieldItem and a BowItem.
     */
    public static final Item SHIELD = register("shield", new Item.Properties().stacksTo(1));
    public static final Item BOW = register("bow", new Item.Properties().stacksTo(1));
    public static final Item IRON_SWORD = register("iron_sword",
            ToolMaterial.IRON.applySwordProperties(new Item.Properties(), 3, -2.4F));
    public static final Item BOOK = register("book", new Item.Properties());
    public static final Item BLAZE_ROD = register("blaze_rod", new Item.Properties());
    public static final Item ARROW = register("arrow", new Item.Properties());

    private Items() {
    }

    /** Loads this class, so that the items above are registered. */
    public static void bootstrap() {
    }

    private static Item register(String name, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return BuiltInRegistries.ITEM.register(id, new Item(properties.setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
