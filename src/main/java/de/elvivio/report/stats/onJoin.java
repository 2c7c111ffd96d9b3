/*
 * On each player join, creates a stats entry for the joining player if they have none, then hides
 * from that player every online player whose name is in Main.reportmode.
 */
package de.elvivio.report.stats;

import de.elvivio.report.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class onJoin implements Listener {
    @EventHandler public void onJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();
        // only create the stats entry for players that have none yet
        if(playerstats.cfg.getString("Player." + p.getUniqueId() + ".reportsgot") == null && playerstats.cfg.getString("Player." + p.getUniqueId() + ".reportssend") == null) {
            playerstats.registerPlayer(p);
        }
        for(Player all : Bukkit.getOnlinePlayers()) {
            // Matching is by name, and only the joining player's view changes; players already
            // online are not hidden from anyone here.
            if(Main.reportmode.contains(all.getName())) {
                p.hidePlayer(all);
            }
        }
    }

}
