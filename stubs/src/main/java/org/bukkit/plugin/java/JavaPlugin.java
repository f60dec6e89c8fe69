// Stand-in for the Bukkit API: the base of a plug-in, handed its server before onEnable.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
    private Server server;

    public void initialize(Server server) {
        this.server = server;
    }

    public Server getServer() {
        return server;
    }

    public abstract void onEnable();

    public abstract void onDisable();

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
