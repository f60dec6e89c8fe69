// Stand-in for the Bukkit API: an item and how many of it, serializable so that inventories can be saved.
package org.bukkit.inventory;

import java.io.Serializable;

public class ItemStack implements Serializable {
    private final String type;
    private final int amount;

    public ItemStack(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String toString() {
        return type + " x" + amount;
    }
}
