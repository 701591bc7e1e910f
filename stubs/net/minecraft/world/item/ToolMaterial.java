// Stand-in for Minecraft's ToolMaterial: only what the mod calls; see shared/standin.md.
package net.minecraft.world.item;

/** Stats shared by the tools of one material. */
public record ToolMaterial(int durability, float speed, float attackDamageBonus, int enchantmentValue) {
    public static final ToolMaterial IRON = new ToolMaterial(250, 6.0F, 2.0F, 14);
    public static final ToolMaterial GOLD = new ToolMaterial(32, 12.0F, 0.0F, 22);

    public Item.Properties applySwordProperties(Item.Properties properties, float attackDamage, float attackSpeed) {
        return properties.tool("sword", this, attackDamage, attackSpeed);
    }
}
