/*
 * Holds static references to every mod item and fills them through a platform-supplied registrar.
 * `register` must run before any field is read. It registers each item under the mod namespace and
 * records it in `ALL` in call order. The private helpers `add` and `armor` do the registering and
 * recording.
 */
package tn.nightbeam.better_with_gold.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;

import tn.nightbeam.better_with_gold.Constants;
import tn.nightbeam.better_with_gold.item.GreaterGoldenHammerItem;
import tn.nightbeam.better_with_gold.item.ModToolMaterials;
import tn.nightbeam.better_with_gold.item.ReinforcedGoldenAxeItem;
import tn.nightbeam.better_with_gold.item.ReinforcedGoldenHoeItem;
import tn.nightbeam.better_with_gold.item.ReinforcedGoldenPickAxeItem;
import tn.nightbeam.better_with_gold.item.ReinforcedGoldenShovelItem;
import tn.nightbeam.better_with_gold.item.ReinforcedGoldenSwordItem;
import tn.nightbeam.better_with_gold.item.WarbannerItem;

/**
 * The mod's items. The fields stay null until a platform registers them through
 * {@link #register(ItemRegistrar)}.
 */
public final class ModItems {
	/**
	 * Set in `register` from the registrar's return value.
	 */
	public static Item REINFORCED_GOLDEN_SWORD;
	public static Item REINFORCED_GOLDEN_AXE;
	public static Item REINFORCED_GOLDEN_PICKAXE;
	public static Item REINFORCED_GOLDEN_SHOVEL;
	public static Item REINFORCED_GOLDEN_HOE;
	public static Item REINFORCED_GOLDEN_ARMOR_HELMET;
	public static Item REINFORCED_GOLDEN_ARMOR_CHESTPLATE;
	public static Item REINFORCED_GOLDEN_ARMOR_LEGGINGS;
	public static Item REINFORCED_GOLDEN_ARMOR_BOOTS;
	public static Item GOLDEN_FISH;
	public static Item GOLDEN_SCYTHE;
	public static Item WARBANNER;
	public static Item GREATER_GOLDEN_HAMMER;

	/** Every registered item, in registration order (the creative tab lists them so). */
	public static final List<Item> ALL = new ArrayList<>();

	private ModItems() {}

	@SuppressWarnings("removal")
	public static void register(ItemRegistrar registrar) {
		// Clearing first means a repeated `register` call rebuilds the list instead of appending
		// duplicates.
		ALL.clear();
		REINFORCED_GOLDEN_SWORD = add(registrar, "reinforced_golden_sword", ReinforcedGoldenSwordItem::new);
		REINFORCED_GOLDEN_AXE = add(registrar, "reinforced_golden_axe", ReinforcedGoldenAxeItem::new);
		REINFORCED_GOLDEN_PICKAXE = add(registrar, "reinforced_golden_pickaxe", ReinforcedGoldenPickAxeItem::new);
		REINFORCED_GOLDEN_SHOVEL = add(registrar, "reinforced_golden_shovel", ReinforcedGoldenShovelItem::new);
		REINFORCED_GOLDEN_HOE = add(registrar, "reinforced_golden_hoe", ReinforcedGoldenHoeItem::new);
		// The ids become "reinforced_golden_armor_helmet", "..._chestplate", "..._leggings" and
		// "..._boots".
		REINFORCED_GOLDEN_ARMOR_HELMET = armor(registrar, "helmet", EquipmentSlot.HEAD);
		REINFORCED_GOLDEN_ARMOR_CHESTPLATE = armor(registrar, "chestplate", EquipmentSlot.CHEST);
		REINFORCED_GOLDEN_ARMOR_LEGGINGS = armor(registrar, "leggings", EquipmentSlot.LEGS);
		REINFORCED_GOLDEN_ARMOR_BOOTS = armor(registrar, "boots", EquipmentSlot.FEET);
		GOLDEN_FISH = add(registrar, "golden_fish", Item::new);
		// The scythe is a weapon with the reinforced sword's stats.
		GOLDEN_SCYTHE = add(registrar, "golden_scythe",
				p -> new Item(ModToolMaterials.REINFORCED_GOLDEN.applySwordProperties(p, 3, -2.4F)));
		WARBANNER = add(registrar, "warbanner", WarbannerItem::new);
		GREATER_GOLDEN_HAMMER = add(registrar, "greater_golden_hammer", GreaterGoldenHammerItem::new);
	}

	private static Item armor(ItemRegistrar registrar, String piece, EquipmentSlot slot) {
		// Plain items that are only made equippable in `slot`.
		return add(registrar, "reinforced_golden_armor_" + piece, p -> new Item(p.equippable(slot)));
	}

	private static Item add(ItemRegistrar registrar, String id, Function<Item.Properties, Item> factory) {
		// The identifier is always in the `Constants.MOD_ID` namespace. The factory receives
		// whatever properties the registrar supplies.
		Item item = registrar.register(Identifier.fromNamespaceAndPath(Constants.MOD_ID, id), factory);
		// Adds the registrar's returned item in call order, which is the order `ALL` keeps.
		ALL.add(item);
		return item;
	}
}
