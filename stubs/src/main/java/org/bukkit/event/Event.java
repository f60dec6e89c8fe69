// Stand-in for the Bukkit API: an event, its type and the priorities a listener registers with.
package org.bukkit.event;

public abstract class Event {
    public enum Type {
        PLAYER_CHAT, PLAYER_JOIN
    }

    public enum Priority {
        Normal
    }

    private final Type type;

    protected Event(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
