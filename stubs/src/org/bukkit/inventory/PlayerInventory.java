// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/** 36 slots, of which one is held in the main hand. */
public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];
    private int heldSlot;

    /** An AIR stack when the held slot is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack item = slots[heldSlot];
        return item != null ? item : new ItemStack(Material.AIR);
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot must be 0 to 8, but was " + slot);
        this.heldSlot = slot;
    }

    /** Each item goes into the first empty slot; those that find none are given back by index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = 0;
            while (free < slots.length && slots[free] != null) free++;
            if (free < slots.length) {
                slots[free] = items[i];
            } else {
                leftover.put(i, items[i]);
            }
        }
        return leftover;
    }
}
