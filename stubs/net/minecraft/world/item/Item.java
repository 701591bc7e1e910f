// Stand-in for Minecraft's Item: only what the mod calls; see shared/standin.md.
package net.minecraft.world.item;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** A kind of item with its properties and the hooks a subclass may override. */
public class Item {
    private final Identifier id;
    private final int maxStackSize;
    private final Rarity rarity;
    private final EquipmentSlot equipSlot;
    private final String toolKind;
    private final float attackDamage;

    public Item(Properties properties) {
        if (properties.id == null) throw new IllegalStateException("Item id not set");
        id = properties.id.location();
        maxStackSize = properties.maxStackSize;
        rarity = properties.rarity;
        equipSlot = properties.equipSlot;
        toolKind = properties.toolKind;
        attackDamage = properties.attackDamage;
    }

    /** The id given through Properties.setId. */
    public Identifier getId() {
        return id;
    }

    /** "item.namespace.path". */
    public String getDescriptionId() {
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    /** The translated name; without a translation, the path in words ("gold_ingot" gives "Gold Ingot"). */
    public Component getName(ItemStack stack) {
        StringBuilder words = new StringBuilder();
        for (String w : id.getPath().split("_")) {
            if (w.isEmpty()) continue;
            if (words.length() > 0) words.append(' ');
            words.append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
        }
        // The title-cased fallback is this stub's own; Minecraft's item name is a plain
        // translatable, which shows its key when no translation exists.
        return Component.translatableWithFallback(getDescriptionId(), words.toString());
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public Rarity getRarity() {
        return rarity;
    }

    /** The slot the item is worn in (equippable), or null. */
    public EquipmentSlot getEquipmentSlot() {
        return equipSlot;
    }

    /** "sword", "axe", "pickaxe", "shovel" or "hoe" for a tool, else null. */
    public String getToolKind() {
        return toolKind;
    }

    /** Attack damage the item adds to its wielder's own (0 for a non-tool). */
    public float getAttackDamage() {
        return attackDamage;
    }

    /** Used on a block face. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Used in the air. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Called after attacker hit target with this item. */
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    /** Adds tooltip lines below the name. */
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay,
            Consumer<Component> tooltip, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return id.toString();
    }

    /** Passed to appendHoverText. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    /** The settings an item is built from. */
    public static class Properties {
        private ResourceKey<Item> id;
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;
        private EquipmentSlot equipSlot;
        private String toolKind;
        private float attackDamage;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int max) {
            maxStackSize = max;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        /** Worn in slot; armour does not stack. */
        public Properties equippable(EquipmentSlot slot) {
            equipSlot = slot;
            return stacksTo(1);
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool("pickaxe", material, attackDamage, attackSpeed);
        }

        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool("axe", material, attackDamage, attackSpeed);
        }

        public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool("shovel", material, attackDamage, attackSpeed);
        }

        public Properties hoe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool("hoe", material, attackDamage, attackSpeed);
        }

        /** A tool of the material: its damage bonus is added, and tools do not stack (speed is not modelled). */
        Properties tool(String kind, ToolMaterial material, float attackDamage, float attackSpeed) {
            toolKind = kind;
            // Material durability, speed and enchantment value are ignored here, while Minecraft
            // also gives the tool its durability, mining speed and enchantability from the
            // material.
            this.attackDamage = attackDamage + material.attackDamageBonus();
            return stacksTo(1);
        }
    }
}
