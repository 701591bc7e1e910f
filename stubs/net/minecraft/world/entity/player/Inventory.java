// Stand-in for Minecraft's Inventory: 36 slots, the first 9 the hotbar with a selected slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;
    private final ItemStack[] items = new ItemStack[SIZE];
    private int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }
    /**
     * 36 here, unlike Minecraft's player inventory, which also counts the armour and offhand slots
     * and gives 41.
     */
    public int getContainerSize() { return SIZE; }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < SIZE ? items[slot] : ItemStack.EMPTY; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack == null ? ItemStack.EMPTY : stack; }
    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { selected = Math.max(0, Math.min(8, slot)); }
    public ItemStack getSelectedItem() { return items[selected]; }
    public void setSelectedItem(ItemStack stack) { setItem(selected, stack); }
    public boolean isEmpty() {
        for (ItemStack s : items) if (!s.isEmpty()) return false;
        return true;
    }
    /** Merges into matching stacks, then fills empty slots; shrinks the stack by what fit. True when all fit. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
            ItemStack s = items[i];
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                if (n > 0) { s.setCount(s.getCount() + n); stack.setCount(stack.getCount() - n); }
            }
        }
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack put = stack.copy();
                put.setCount(n);
                items[i] = put;
                stack.setCount(stack.getCount() - n);
            }
        }
        return stack.isEmpty();
    }
    /** Like add; what does not fit is dropped at the player's feet (no item entities here: it is gone). */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) System.out.println("[dropped at " + player.getScoreboardName() + "'s feet] " + stack);
    }
}
