// Stand-in for the Bukkit API: a listener for player events; plug-ins override what they handle.
package org.bukkit.event.player;

public class PlayerListener {
    public void onPlayerChat(PlayerChatEvent event) {
    }

    public void onPlayerJoin(PlayerJoinEvent event) {
    }
}
