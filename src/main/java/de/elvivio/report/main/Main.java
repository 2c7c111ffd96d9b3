/*
 * Handles five player-only plugin commands: report, check, spectate, finish and warn. onCommand
 * tests the command name against each one in turn. Report, check and warn act only on online
 * targets and pass them to playerstats, whose cfg holds the per-UUID values that check prints.
 * Spectate and finish share the static reportmode list of player names, and onEnable registers the
 * onJoin listener before any command runs.
 */
package de.elvivio.report.main;

import de.elvivio.report.stats.onJoin;
import de.elvivio.report.stats.playerstats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * The § sequences are Minecraft colour codes; every reply and broadcast starts with this tag.
	 */
	public static String prefix = "§8[§6Report§8] §6";
	
	public void onEnable() {
		System.out.println("[Report] Enabled.");
		getServer().getPluginManager().registerEvents(new onJoin(), this);
		// Empties the static list on each enable, so no name from an earlier run stays in report
		// mode.
		reportmode.clear();
	}
	
	
	/**
	 * Holds names, not UUIDs. Spectate adds a name only after checking contains, so a name appears
	 * at most once; finish removes it.
	 */
	public static ArrayList<String> reportmode = new ArrayList<String>();
	
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// The console and other non-player senders get a reply, and the call still returns true.
		if(!(sender instanceof Player)) {
			sender.sendMessage(this.prefix + "Only players can do that.");
			return true;
		}
			Player player = (Player)sender;
		
		// These are separate ifs, not else-ifs, but a command has a single name, so at most one
		// block runs.
		if(cmd.getName().equalsIgnoreCase("report")) {
			if (player.hasPermission("report.report")) {
				if (args.length == 0) {
					player.sendMessage(this.prefix + "Please do: §7§o/report [Player] [Reason]");
				} else if (args.length==1) {
					player.sendMessage(this.prefix + "Please do: §7§o/report [Player] [Reason]");
				} else if (args.length>=2) {
				// A null result means no online player matched, so offline players can't be
				// reported.
				if(Bukkit.getPlayer(args[0])!=null) {
						Player target = Bukkit.getPlayer(args[0]);
				
						String grund = "";
						// Joins every argument after the name, each followed by a space. For
						// example, "/report Steve fly hack" gives "fly hack ". The loop starts at
						// 1 and args.length is at least 2, so it ends.
						for(int i = 1; i != args.length; i++) {
							grund = grund+args[i]+" ";
						}
							
						Calendar cal = Calendar.getInstance();
						// "HH" is the 24-hour clock, so 14:05:09 and 02:05:09 stay apart.
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
						String time = sdf.format(cal.getTime());
				
						// Sends the block to every online holder of report.notify, including the
						// reporter if they hold it.
						for(Player all : Bukkit.getOnlinePlayers()) {
							if (all.hasPermission("report.notify")) {
								all.sendMessage("§b>>§8==============[§cREPORT§8]§8==============§b<<");
								all.sendMessage(prefix + "§cREPORTED §7(Name/UUID)§c: §6" + target.getName() + " §7/§6 " + target.getUniqueId());
								all.sendMessage(prefix + "§cREASON: §6" + grund);
								all.sendMessage(prefix + "§cWORLD: §6" + target.getWorld().getName());
								all.sendMessage("");
								all.sendMessage(prefix + "§aREPORTER §7(Name/UUID)§c: §6" + player.getName() + " §7/§6 " + player.getUniqueId());
								all.sendMessage(prefix + "§aWORLD: §6" + player.getWorld().getName());
								all.sendMessage("");
								all.sendMessage(prefix + "§bTIMESTAMP: §6" + time);
								all.sendMessage("§b>>§8===============[§cREPORT§8]§8===============§b<<");
								all.playSound(all.getLocation(), Sound.NOTE_PLING, 100, 1);
							}
						}
							
						// Two separate counters change: one for the reported player and one for
						// the reporter.
						playerstats.addReport(target);
						playerstats.addReported(player);
	
						player.sendMessage(this.prefix + "Report succesfull.");
				} else {
					player.sendMessage(this.prefix + "This player isn't online.");
				}
			} else {
				player.sendMessage(this.prefix + "Please do: §7§o/report [Player] [Reason]");
			}
		} else {
			player.sendMessage(this.prefix + "You do not have the Permissions to do that.");
		}
	} 
		if(cmd.getName().equalsIgnoreCase("check")) {
			if (player.hasPermission("report.check")) {
				if (args.length == 0) {
					player.sendMessage(this.prefix + "Please do: §c/check [Player]");
				} else if (args.length == 1) {
					if(Bukkit.getPlayer(args[0])!=null) {
						Player target = Bukkit.getPlayer(args[0]);
					
						// A player with neither value stored is registered before the same five
						// lines print, so both branches show the same layout.
						if(playerstats.cfg.getString("Player."+target.getUniqueId()+".reportsgot")==null && playerstats.cfg.getString("Player."+target.getUniqueId()+".reportssend")==null) {
							playerstats.registerPlayer(target);
							
							player.sendMessage("§8>>==============[§cREPORT§8]§8==============§b<<");
							player.sendMessage(this.prefix + "The player §c" + target.getName()+ "§6 got §c" + playerstats.cfg.getString("Player."+target.getUniqueId()+".reportsgot") + " §6Reports.");
							player.sendMessage(this.prefix + "The player §c" + target.getName()+ "§6 reported §c" + playerstats.cfg.getString("Player."+target.getUniqueId()+".reportssend") + " §6Players.");
							player.sendMessage(this.prefix + "The player §c" + target.getName()+ "§6 got §c" + playerstats.cfg.getString("Player."+target.getUniqueId()+".warns") + " §6warns.");
							player.sendMessage("§b>>§8==============[§cREPORT§8]§8==============§b<<");
						} else {
							
						player.sendMessage("§b>>§8==============[§cREPORT§8]§8==============§b<<");
						player.sendMessage(this.prefix + "The player §c" + target.getName()+ "§6 got §c" + playerstats.cfg.getString("Player."+target.getUniqueId()+".reportsgot") + " §6Reports.");
						player.sendMessage(this.prefix + "The player §c" + target.getName()+ "§6 reported §c" + playerstats.cfg.getString("Player."+target.getUniqueId()+".reportssend") + " §6Players.");
						player.sendMessage(this.prefix + "The player §c" + target.getName()+ "§6 got §c" + playerstats.cfg.getString("Player."+target.getUniqueId()+".warns") + " §6warns.");
						player.sendMessage("§b>>§8==============[§cREPORT§8]§8==============§b<<");
						}
					} else {
						player.sendMessage(this.prefix + "This player isn't online.");
					}
				} else {
					player.sendMessage(this.prefix + "Please do: §7§o/check [Player]");
				}
			} else {
				player.sendMessage(this.prefix + "You do not have the Permissions to do that.");
			}
		} 
		
		if(cmd.getName().equalsIgnoreCase("spectate")) {
			if (player.hasPermission("report.spec")) {
				// A second spectate is refused while the name is listed, which keeps duplicates
				// out of the list.
				if(reportmode.contains(player.getName())) {
					player.sendMessage(this.prefix + "You are already in the Reportmode");
					
				} else {
					if(args.length==0) {
						player.sendMessage(this.prefix + "Please do: §7§o/spectate [Player]");
					} else if (args.length == 1) {
							if(Bukkit.getPlayer(args[0]) != null) {
								Player target = Bukkit.getPlayer(args[0]); 
								
									// Copies position, yaw and pitch, so the spectator lands where
									// the target stands and faces the same way.
									double x = target.getLocation().getX();
									double y = target.getLocation().getY();
									double z = target.getLocation().getZ();
									
									float yaw = target.getLocation().getYaw();
									float pitch = target.getLocation().getPitch();
									
									World world = target.getLocation().getWorld();
									
									Location spec = new Location(world, x, y, z, yaw, pitch);
									
									player.teleport(spec);
									// The name is added only after the teleport, and only in this
									// branch, so a failed lookup leaves the list unchanged.
									reportmode.add(player.getName());
									player.sendMessage(this.prefix + "You are now in the report mode.");
									player.playSound(player.getLocation(), Sound.NOTE_PLING, 100, 1);
									
									// Hides the spectator from players online now; onJoin hides them from later ones.
									// The matching showPlayer loop runs in the finish command.
									for(Player all : Bukkit.getOnlinePlayers()) {
										all.hidePlayer(player);
									}
								} else {
									player.sendMessage(this.prefix + "This player isn't online.");
								}
							}
					}	
			} else {
				player.sendMessage(this.prefix + "You do not have the Permissions to do that.");
			}
		}
		if(cmd.getName().equalsIgnoreCase("finish")) {
			if (player.hasPermission("report.spec")) {
				// Only a listed name is removed and made visible again. Others get a failure
				// message and a different sound.
				if(reportmode.contains(player.getName())) {
					reportmode.remove(player.getName());
					player.sendMessage(this.prefix + "You are no more in the Reportmode!");
					player.playSound(player.getLocation(), Sound.NOTE_PLING, 100, 1);
					
					for(Player all : Bukkit.getOnlinePlayers()) {
						all.showPlayer(player);
					}
				} else {
					player.sendMessage(this.prefix + "You are'nt in the Reportmode!");
					player.playSound(player.getLocation(), Sound.FIRE_IGNITE, 100, 1);
				}
			}	else {
				player.sendMessage(this.prefix + "You do not have the Permissions to do that.");	
			}
		}
		if(cmd.getName().equalsIgnoreCase("warn")) {
			if(player.hasPermission("report.warn")) {
				// Warn needs a target and at least one reason word, the same as report. The reason
				// is joined the same way, with a trailing space.
				if(args.length>=2) {
					if(Bukkit.getPlayer(args[0])!=null) {
						Player target = Bukkit.getPlayer(args[0]);
					
						String grund = "";
						for(int i = 1; i != args.length; i++) {
							grund = grund + args[i] + " ";
					}
						
						target.sendMessage(this.prefix +"§4YOU HAVE BEEN WARNED! REASON: §b§o"+ grund);
						player.sendMessage(this.prefix +"You succesfully warned: §b§o" +target.getName()+" §6§ofor the reason: §b§o" + grund);
						target.playSound(target.getLocation(), Sound.WITHER_DEATH, 100, 1);
						// The warning is stored through playerstats, and check prints it from the
						// warns key.
						playerstats.addWarns(target);
					} else {
						player.sendMessage(this.prefix + "Player not found.");
					}
				} else {
					player.sendMessage(this.prefix + "Please use §7§o/warn [Player] [Reason]");
				}
			}
		}
		// Every path returns true, so Bukkit never adds its own usage text.
		return true;
	}
}
