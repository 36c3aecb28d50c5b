// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
        this.meta = switch (type) {
            case AIR -> null;
            case WRITTEN_BOOK -> new BookMeta();
        };
    }

    public Material getType() { return type; }

    /** A copy: changes show on the item only after setItemMeta. AIR has none. */
    public ItemMeta getItemMeta() {
        return meta == null ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }
}
