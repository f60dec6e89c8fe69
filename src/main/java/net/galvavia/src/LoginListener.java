/*
 * Makes sure every joining player has an entry in the plugin's per-player inventory map. The mode
 * command depends on that entry to store and swap inventories by game mode.
 */
package net.galvavia.src;

import java.util.HashMap;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.inventory.ItemStack;

public class LoginListener extends PlayerListener{

    final WorkBench plugin;
    
    public LoginListener(WorkBench instance){
        plugin = instance;
    }
    
    public void onPlayerJoin(PlayerJoinEvent event){
        Player player = event.getPlayer();
        
        // An entry that already exists is kept, including one restored from disk by load, so saved
        // inventories survive rejoining.
        if(!plugin.inventories.containsKey(player.getName())){
            plugin.inventories.put(player.getName(), new HashMap<GameMode, ItemStack[]>());
        }
    } 
    
}
