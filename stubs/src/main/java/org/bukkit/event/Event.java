// Stand-in for the Paper server: something that happened, handed to the listeners registered for its type.
package org.bukkit.event;

/**
 * No HandlerList is needed here, unlike Bukkit.
 */
public abstract class Event {
}
