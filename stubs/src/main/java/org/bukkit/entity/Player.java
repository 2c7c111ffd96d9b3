// Stand-in for the Bukkit server API: an online player. What happens to them is written to standard
// output as one line that starts with their name in brackets, as their client would show it.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final Collection<String> permissions;
    private Location location;

    public Player(String name, Location location, Collection<String> permissions) {
        this.name = name;
        this.location = location;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    /** Derived from the name, so one name has the same UUID on every start. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only the join line's permissions count. Bukkit also weighs op status and permission
     * defaults.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location to) {
        location = to;
        show("teleport " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ() + " "
                + to.getYaw() + " " + to.getPitch());
        return true;
    }

    /**
     * Place, volume and pitch are ignored.
     */
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        show("sound " + sound);
    }

    public void hidePlayer(Player other) {
        show("hides " + other.getName());
    }

    public void showPlayer(Player other) {
        show("shows " + other.getName());
    }

    @Override
    public void sendMessage(String message) {
        show(message);
    }

    private void show(String text) {
        System.out.println("[" + name + "] " + text);
    }
}
