/*
 * Finishes the inventory clear that the clear command starts. A player whose lowercased name is in
 * the plugin's users list has their next chat message taken as the answer instead of being sent as
 * chat.
 */
package net.galvavia.src;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.inventory.ItemStack;

public class ClearListener extends PlayerListener{

	private WorkBench plugin;
        
	public ClearListener(WorkBench instance) {
		plugin = instance;
	}
	
	
	
	public void onPlayerChat(PlayerChatEvent event){
		
		Player player = event.getPlayer();
		// The name is lowercased here just as it is when the clear command adds it, so both
		// lookups match.
		if(plugin.users.contains(player.getName().toLowerCase())){
			
			String mess = event.getMessage();
			// Cancelling stops the answer from reaching other players.
			event.setCancelled(true);
			
			if("yes".equalsIgnoreCase(mess)){
				// Only "yes", in any letter case, clears the inventory. It sets 36 empty slots;
				// any other message counts as a refusal.
				player.getInventory().setContents(new ItemStack[36]);
				player.sendMessage("[WorkBench] - inventory cleared!");
			}else{
				player.sendMessage("[WorkBench] - command cancelled!");
			}
			
			// The name is removed whatever the answer, so each clear command takes exactly one
			// reply.
			plugin.users.remove(player.getName().toLowerCase());
			
		}
		
	}
	
}
