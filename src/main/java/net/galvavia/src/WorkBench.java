/*
 * Adds chat commands for clearing an inventory, healing, setting world time, switching game mode
 * and teleporting players. onCommand sends players to handlePlayerCommand and the console to
 * handleConsoleCommand. Clearing takes two steps: the clear command puts the player in users, and
 * ClearListener handles their next chat message. The mode command swaps inventories kept in the
 * inventories map, which LoginListener fills on join. That map is written to disk by Java
 * serialization on disable and read back on enable. Every permission check is skipped once the
 * console turns ENABLED off.
 */
package net.galvavia.src;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class WorkBench extends JavaPlugin{

    private static final Logger logger = Logger.getLogger("Minecraft");
    /**
     * Both listeners receive this plugin so they can reach the shared users list and inventories
     * map.
     */
    private ClearListener clearListener = new ClearListener(this);
    private LoginListener loginListener = new LoginListener(this);

    /**
     * Holds the lowercased names of players who still owe an answer to the clear prompt.
     */
    public ArrayList<String> users = new ArrayList<String>();
    public ArrayList<String> freezeUsers = new ArrayList<String>();
    
    /**
     * It is keyed by the exact player name, not lowercased, because both LoginListener and the
     * mode command use getName() directly.
     */
    public Map<String, Map<GameMode, ItemStack[]>> inventories; // stores creative and survival inventories
    
    private String file = "/workbench.store";
    /**
     * The store file is path + file, so both strings are joined as
     * "plugins/WorkBench/workbench.store".
     */
    private String path = "plugins/WorkBench";
    
    /**
     * When false, no command checks permissions. It is static and never saved, so after a restart
     * it is true again.
     */
    private static boolean ENABLED = true;
    
    public void onDisable() {
        logger.info("[WorkBench] disabled!");
        save();
    }

    /**
     * The map is created first so the listeners find it. Then load replaces it with the stored
     * copy, or with a new empty map if reading fails.
     */
    public void onEnable() {
	logger.info("[WorkBench] enabled!");
	inventories = new HashMap<String, Map<GameMode, ItemStack[]>>();
        getServer().getPluginManager().registerEvent(Event.Type.PLAYER_CHAT, this.clearListener, Event.Priority.Normal, this);
        getServer().getPluginManager().registerEvent(Event.Type.PLAYER_JOIN, this.loginListener, Event.Priority.Normal, this);
        load();
    }
    
    public void save(){
        
        try{
            // The directory is created so that FileOutputStream can create the file on the first
            // save.
            new File(path).mkdirs();
            ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(path+file));
            // Writes the whole map as one object, including each player's stored item arrays per
            // mode. Any failure is logged and not rethrown.
            output.writeObject(inventories);
            output.flush();
            output.close();
            logger.info("[WorkBench] - inventories saved!");
        }catch(Exception ex){
            logger.severe("[WorkBench] - failed to save inventories! "+ex);
        }
    }
    
    public void load(){
        try{
            new File(path).mkdirs();
            ObjectInputStream input = new ObjectInputStream(new FileInputStream(path+file));
            // The stored object is cast unchecked to the map type, so data of a different shape
            // fails later, when the map is used.
            inventories = (Map<String, Map<GameMode, ItemStack[]>>)input.readObject();
            input.close();
            logger.info("[WorkBench] - inventories loaded!");
        }catch(Exception ex){
            // Reaching this covers the first run, when no file exists yet, as well as any read or
            // cast error. In each case the plugin starts with no stored inventories.
            inventories = new HashMap<String, Map<GameMode, ItemStack[]>>();
            logger.info("[WorkBench] - failed to load inventories!");
        }
        
    }
    
    public void broadcastMessage(String mess){
        broadcastMessage(ChatColor.WHITE, mess);
    }
    
    /**
     * The colour code is put before the text only for players. The log gets the plain message.
     */
    public void broadcastMessage(ChatColor color, String mess){
        for(Player p : getServer().getOnlinePlayers()){
            p.sendMessage(color+mess);
        }
        logger.info(mess);
    }

        // routes commands to the player or console handler
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// The typed label, which may be an alias, is matched, not the command's registered name.
		String command = label.toLowerCase();
		
		if(sender instanceof Player){
			return handlePlayerCommand(sender, command, args);
		}else{
			// Console commands always report success, so the server never prints a usage line for
			// them.
			handleConsoleCommand(sender, command, args);
		}

		return true;
	}
	
	public void handleConsoleCommand(CommandSender sender, String command, String[] args){
                if("wbhelp".equals(command)){
                    sender.sendMessage("WorkBench command list - ");
                    sender.sendMessage("");
                    sender.sendMessage("/wbpermissions <true/false>");
                }
                if("wbpermissions".equals(command)){
                    if(args.length == 0){
                        sender.sendMessage("/wbpermissions <true/false>");
                    }else{
                        // Boolean parses the text ignoring case. Only "true" gives true; any other
                        // word turns permission checks off.
                        ENABLED = new Boolean(args[0]);
                    }
                }
	}
	
	public boolean handlePlayerCommand(CommandSender sender, String command, String[] args){

		Player player = null;
		try{
			player = (Player)sender;
		}catch(Exception ex){
			return false;
		}
		
		if("clear".equals(command)){
                    // A permission is needed only while ENABLED is true. Once the console sets it
                    // false, any player can use every command.
                    if(!player.hasPermission("workbench.clear") && ENABLED){
                        player.sendMessage(ChatColor.RED+"You do not have permission to use that command!");
                    }else{
                        player.sendMessage("[WorkBench] are you sure you want to clear your inventory?");
                        // Nothing is cleared yet. ClearListener does the work when this player
                        // next chats.
                        users.add(player.getName().toLowerCase());
                    }
			
			return true;
		}
		
		if("heal".equals(command)){
                    if(!player.hasPermission("workbench.heal") && ENABLED){
                        player.sendMessage(ChatColor.RED+"You do not have permission to use that command!");
                        return true;
                    }
			// 20 is used for both health and food, and fire ticks are set to zero to put out
			// burning.
			player.setHealth(20);
			player.setFoodLevel(20);
			player.setFireTicks(0);
			player.sendMessage("[WorkBench] player healed!");
			return true;
		}
		
		if("time".equals(command)){
                    if(!player.hasPermission("workbench.time") && ENABLED){
                        player.sendMessage(ChatColor.RED+"You do not have permission to use that command!");
                        return true;
                    }
                    handleTimeCommand(args, player);
                    return true;
		}
		
		// toggle between survival and creative
		if("mode".equals(command)){
                    if(!player.hasPermission("workbench.mode") && ENABLED){
                        player.sendMessage(ChatColor.RED+"You do not have permission to use that command!");
                        return true;
                    }
                    
                    // Any mode other than creative, adventure included, goes to creative.
                    GameMode mode = player.getGameMode();
                    if(mode == GameMode.CREATIVE){
                        player.setGameMode(GameMode.SURVIVAL);
                        player.sendMessage("[WorkBench] survival mode activated!");
                        // The outgoing inventory is stored under the mode being left, and the
                        // inventory saved for the target mode is loaded. With nothing saved yet,
                        // the player gets 36 empty slots. This needs the player's entry, which
                        // LoginListener creates on join.
                        inventories.get(player.getName()).put(GameMode.CREATIVE, player.getInventory().getContents());
                        player.getInventory().setContents(inventories.get(player.getName()).getOrDefault(GameMode.SURVIVAL, new ItemStack[36]));
                    }else{
                        player.setGameMode(GameMode.CREATIVE);
                        player.sendMessage("[WorkBench] creative mode activated!");
                        inventories.get(player.getName()).put(GameMode.SURVIVAL, player.getInventory().getContents());
                        player.getInventory().setContents(inventories.get(player.getName()).getOrDefault(GameMode.CREATIVE, new ItemStack[36]));
                    }
                    return true;
		}
		
		if("tpall".equals(command)){
                    if(!player.hasPermission("workbench.tpall") && ENABLED){
                        player.sendMessage(ChatColor.RED+"You do not have permission to use that command!");
                        return true;
                    }
                    
                    // Each other online player is moved to the sender's location. The sender is
                    // skipped by comparing references.
                    for(Player p : getServer().getOnlinePlayers()){
                        if(p != player){
                            p.teleport(player);
                        }
                    }
			
                    broadcastMessage("[WorkBench] - teleported all players to "+player.getName()+".");
                    return true;
		}
		
		// tpto command - teleports the sender to the given player
		if("tpto".equals(command)){
                    if(!player.hasPermission("workbench.tpto") && ENABLED){
                        player.sendMessage(ChatColor.RED+"You do not have permission to use that command!");
                        return true;
                    }
                    if(args.length == 0){
                        player.sendMessage("[WorkBench] - /tpto <name>");
                        return true;
                    }
                    // The name is passed to getServer().getPlayer, which returns null when no
                    // online player is found.
                    Player to = getServer().getPlayer(args[0]);
                    
			// if null, return true, command was found but the argument is wrong
                    if(to == null){
                        player.sendMessage(ChatColor.RED+"That player is not online!");
                        return true;
                    }
                    // Both this check and the one in tpfrom compare the found player with the
                    // sender by reference.
                    if(to == player){
                        player.sendMessage(ChatColor.RED+"cannot teleport to yourself!");
                        return true;
                    }
                    
                    player.teleport(to);
                    broadcastMessage("[WorkBench] teleporting "+player.getName()+" to "+to.getName());
                    return true;
			
		}
		
		// tpfrom command - teleports the given player to the sender
		if("tpfrom".equals(command)){
                    if(!player.hasPermission("workbench.tpfrom") && ENABLED){
                        player.sendMessage(ChatColor.RED+"You do not have permission to use that command!");
                        return true;
                    }
                    if(args.length == 0){
                        player.sendMessage("[WorkBench] - /tpfrom <name>");
                        return true;
                    }
                    Player from = getServer().getPlayer(args[0]);
                    
			// if null, return true, command was found but the argument is wrong
                    if(from == null){
                        player.sendMessage(ChatColor.RED+"That player is not online!");
                        return true;
                    }
                    if(from == player){
                        player.sendMessage(ChatColor.RED+"cannot teleport to yourself!");
                        return true;
                    }
                    
                    // This is the reverse of tpto: the named player is moved to the sender.
                    from.teleport(player);
                    broadcastMessage("[WorkBench] teleporting "+from.getName()+" to "+player.getName());
                    return true;
			
		}
		
		if("wbhelp".equals(command)){
			printHelpMessage(player);
			return true;
		}
		
		// Returning false for a label that none of these branches handles lets the server show
		// that command's usage text.
		return false;
	}

	public void printHelpMessage(Player player){
        player.sendMessage("[WorkBench] - command list!");
        player.sendMessage("");
        player.sendMessage("/heal, /time [day/night],");
        player.sendMessage("/mode, /tpall, /clear,");
        player.sendMessage("/tpto, /tpfrom");
	}
	
	/**
	 * It accepts day or night, plus an optional world name. For example, "/time night
	 * world_nether" sets night in world_nether, and "/time day" uses the player's own world.
	 */
	public void handleTimeCommand(String[] args, Player player){
		
        World world = null;
		
		// With two arguments the second names the world, and with one the player's current world
		// is used.
		if(args.length > 2){
            player.sendMessage(ChatColor.RED+"[WorkBench] - too many args!");
            return;
		}else if(args.length == 2){ // world command
            world = getServer().getWorld(args[1]);
        }else if(args.length == 1){
            world = player.getWorld();
		}else if(args.length == 0){
            player.sendMessage("[WorkBench] - /time [day/night] <worldname(optional)>");
            return;
		}
		
		// unknown world name
		if(world == null){
            // An unknown world name ends the command without any message to the player.
            return;
		}
		
		// A first argument other than day or night also does nothing and sends no message.
		// Otherwise the world's full time is set to a fixed value and the change is announced to
		// everyone online.
		if(args[0].equalsIgnoreCase("day")){
			world.setFullTime(0);
                        broadcastMessage("[WorkBench] - "+player.getName()+" set the time to day in world "+world.getName()+"!");
		}else if(args[0].equalsIgnoreCase("night")){
			world.setFullTime(14000);
			broadcastMessage("[WorkBench] - "+player.getName()+" set the time to night in world "+world.getName()+"!");
		}
		
	}
}
