// Stand-in for the Bukkit server API: the static access to the running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    /** The online player of that name, any case, or null. */
    public static Player getPlayer(String name) {
        // Exact names only, unlike Bukkit, which also matches prefixes.
        return server.players.get(name.toLowerCase());
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }
}
