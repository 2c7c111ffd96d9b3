// Stand-in for the Bukkit server API: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    NOTE_PLING, FIRE_IGNITE, WITHER_DEATH
}
