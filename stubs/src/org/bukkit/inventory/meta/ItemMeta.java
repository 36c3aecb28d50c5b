// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.inventory.meta;

public class ItemMeta implements Cloneable {

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
