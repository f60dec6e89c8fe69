// Stand-in for the Bukkit API: registers listeners by event type and hands each event to them.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<Event.Type, List<PlayerListener>> listeners = new HashMap<Event.Type, List<PlayerListener>>();

    /**
     * Priority and plugin are ignored and listeners run in registration order, while Bukkit orders
     * them by priority.
     */
    public void registerEvent(Event.Type type, PlayerListener listener, Event.Priority priority, JavaPlugin plugin) {
        if (!listeners.containsKey(type)) {
            listeners.put(type, new ArrayList<PlayerListener>());
        }
        listeners.get(type).add(listener);
    }

    public void callEvent(Event event) {
        if (!listeners.containsKey(event.getType())) {
            return;
        }
        for (PlayerListener listener : listeners.get(event.getType())) {
            if (event instanceof PlayerChatEvent) {
                listener.onPlayerChat((PlayerChatEvent) event);
            } else {
                listener.onPlayerJoin((PlayerJoinEvent) event);
            }
        }
    }
}
