// Stand-in for the Minecraft server, not the real one: it loads the plug-in that plugin.yml names and
// reads lines typed as players and as the console (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Server is a class here, built with new and driven by start, handle and main, while in Bukkit it
 * is an interface that the running server implements.
 */
public class Server {
    private final List<Player> players = new ArrayList<Player>();
    private final Map<String, World> worlds = new LinkedHashMap<String, World>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, String> usages = new LinkedHashMap<String, String>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println(message);
        }
    };
    private JavaPlugin plugin;

    /**
     * Only these two worlds ever exist, while a Bukkit server loads the worlds its own settings
     * name.
     */
    public Server() {
        worlds.put("world", new World("world"));
        worlds.put("world_nether", new World("world_nether"));
    }

    public List<Player> getOnlinePlayers() {
        return players;
    }

    public Player getPlayer(String name) {
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    // Reads plugin.yml from the class path, creates the plug-in its main: names and enables it.
    public void start() throws Exception {
        BufferedReader yml = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/plugin.yml"), "UTF-8"));
        String main = null, command = null;
        boolean inCommands = false;
        for (String line; (line = yml.readLine()) != null; ) {
            if (line.startsWith("main:")) {
                main = line.substring(5).trim();
            }
            inCommands = line.startsWith("commands:") || inCommands && line.startsWith(" ");
            // A command is found only as a word at exactly two spaces of indentation ending in a
            // colon, and a usage line belongs to the last such command; Bukkit reads plugin.yml as
            // full YAML.
            if (inCommands && line.matches("  \\w+:\\s*")) {
                command = line.trim().replace(":", "");
                usages.put(command, "");
            }
            if (inCommands && line.trim().startsWith("usage:")) {
                usages.put(command, line.trim().substring(6).trim());
            }
        }
        yml.close();
        plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugin.initialize(this);
        plugin.onEnable();
    }

    // Handles one typed line; false after stop.
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        Player player = getPlayer(words.length > 1 ? words[1] : "");
        if (words[0].equals("stop")) {
            plugin.onDisable();
            return false;
        } else if (words[0].equals("join")) {
            String[] at = words.length > 5 ? words : new String[] {"", "", "world", "0", "64", "0"};
            player = new Player(words[1], getWorld(at[2]), Double.parseDouble(at[3]), Double.parseDouble(at[4]), Double.parseDouble(at[5]));
            players.add(player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words[0].endsWith(":")) {
            player = getPlayer(words[0].substring(0, words[0].length() - 1));
            String text = line.substring(line.indexOf(':') + 1).trim();
            if (text.startsWith("/")) {
                command(player, text.substring(1).split("\\s+"));
            } else {
                PlayerChatEvent event = new PlayerChatEvent(player, text);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    System.out.println("<" + player.getName() + "> " + text);
                }
            }
        } else if (words[0].equals("give")) {
            ItemStack[] contents = player.getInventory().getContents();
            int slot = Arrays.asList(contents).indexOf(null);
            contents[slot] = new ItemStack(words[2], Integer.parseInt(words[3]));
            player.getInventory().setContents(contents);
        } else if (words[0].equals("hurt")) {
            player.setHealth(Integer.parseInt(words[2]));
            player.setFoodLevel(Integer.parseInt(words[3]));
            player.setFireTicks(Integer.parseInt(words[4]));
        } else if (words[0].equals("perm")) {
            player.addPermission(words[2]);
        } else if (words[0].equals("look")) {
            List<ItemStack> items = new ArrayList<ItemStack>(Arrays.asList(player.getInventory().getContents()));
            items.removeAll(Collections.singleton(null));
            System.out.println(player.getName() + ": " + player.getWorld().getName() + " (time " + player.getWorld().getFullTime() + ") at "
                + player.getPosition() + ", health " + player.getHealth() + ", food " + player.getFoodLevel() + ", fire ticks "
                + player.getFireTicks() + ", " + player.getGameMode() + ", inventory " + items);
        } else {
            command(console, words);
        }
        return true;
    }

    private void command(CommandSender sender, String[] words) {
        String usage = usages.get(words[0].toLowerCase());
        if (usage == null) {
            sender.sendMessage("Unknown command");
        } else if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(usage.replace("<command>", words[0]));
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
        } while (server.handle(line == null ? "stop" : line));
    }
}
