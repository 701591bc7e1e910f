// Stand-in for Minecraft's ItemStack: only what the mod calls; see shared/standin.md.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;

/** A number of one item, with an optional custom name. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private Component customName;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** No item, air, or a count of 0 or less. */
    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    /** The item; air when empty. */
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void shrink(int n) {
        setCount(count - n);
    }

    /** Same item and same custom name text (counts may differ). */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        // Minecraft compares every data component here, so stacks that differ only in damage or
        // enchantments match in this stub but not there.
        if (a.getItem() != b.getItem()) return false;
        Component x = a.getCustomName(), y = b.getCustomName();
        return x == null ? y == null : y != null && x.getString().equals(y.getString());
    }

    /** The attack damage this stack adds over the bare hand (0 for a non-weapon or empty stack). */
    public double attackDamageBonus() {
        return getItem().getAttackDamage();
    }

    /** The slot this stack is worn in, or null when it is not wearable. */
    public EquipmentSlot equipSlot() {
        return getItem().getEquipmentSlot();
    }

    public int getMaxStackSize() {
        return getItem().getMaxStackSize();
    }

    /** The custom name, or null. */
    public Component getCustomName() {
        return customName;
    }

    /** Sets (or with null clears) the custom name. */
    public void setCustomName(Component name) {
        customName = name;
    }

    /** The custom name if set, else the item's name. */
    public Component getHoverName() {
        return customName != null ? customName : getItem().getName(this);
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, n);
        c.customName = customName == null ? null : customName.copy();
        return c;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
