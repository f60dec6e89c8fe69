// Stand-in for the Bukkit API: an online player, its state, position and permission nodes.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<String> permissions = new HashSet<String>();
    private int health = 20;
    private int foodLevel = 20;
    private int fireTicks;
    private GameMode gameMode = GameMode.SURVIVAL;
    private World world;
    private double x, y, z;

    public Player(String name, World world, double x, double y, double z) {
        this.name = name;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Only nodes added through addPermission count here; Bukkit falls back to each permission's
     * default, which grants unregistered nodes to ops.
     */
    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    public int getHealth() {
        return health;
    }

    /**
     * No range check here; Bukkit throws IllegalArgumentException outside 0 to the maximum health.
     */
    public void setHealth(int health) {
        this.health = health;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public World getWorld() {
        return world;
    }

    public String getPosition() {
        return x + " " + y + " " + z;
    }

    public void teleport(Player to) {
        world = to.world;
        x = to.x;
        y = to.y;
        z = to.z;
    }
}
