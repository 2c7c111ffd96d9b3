/*
 * Keeps per-player report and warn counters in a YAML file that is loaded once into the static cfg
 * and keyed as Player.<uuid>.<counter>. Each method changes counters in memory and then writes the
 * whole file back. If the save fails, it prints the stack trace and carries on.
 */
package de.elvivio.report.stats;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class playerstats {

    /**
     * The path is relative, so it resolves against the server's working directory.
     */
    public static File file = new File("plugins/Report/playerstats.yml");
    public static YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);

    /**
     * Sets both report counters to 0 and keeps any warns already stored for this UUID.
     */
    public static void registerPlayer(Player p) {
        cfg.set("Player." + p.getUniqueId() + ".reportsgot", 0);
        cfg.set("Player." + p.getUniqueId() + ".reportssend", 0);
        cfg.set("Player." + p.getUniqueId() + ".warns", cfg.getInt("Player." + p.getUniqueId() + ".warns"));

        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void addReport(Player p) {
        // getInt returns 0 for a missing key, so a player with no entry goes from nothing to 1.
        int now = cfg.getInt("Player." + p.getUniqueId() + ".reportsgot");
        cfg.set("Player." + p.getUniqueId() + ".reportsgot", now + 1);
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void addReported(Player p) {
        int now = cfg.getInt("Player." + p.getUniqueId() + ".reportssend");
        cfg.set("Player." + p.getUniqueId() + ".reportssend", now + 1);
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void addWarns(Player p) {
        int now = cfg.getInt("Player." + p.getUniqueId() + ".warns");
        cfg.set("Player." + p.getUniqueId() + ".warns", now + 1);
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
