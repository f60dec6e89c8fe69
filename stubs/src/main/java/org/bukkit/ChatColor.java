// Stand-in for the Bukkit API: the chat colours the plug-in uses; toString gives the colour code.
package org.bukkit;

public enum ChatColor {
    RED('c'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public String toString() {
        return "\u00a7" + code;
    }
}
