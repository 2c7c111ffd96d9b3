// Stand-in for the Minecraft server, which is not rebuilt here. Run from the server folder, it loads and
// enables each plug-in jar in plugins/, then takes the console lines that README.md lists from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();

    public Server() {
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server();
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(jar.toURI().toURL());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!line.isBlank()) {
                    server.console(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Loads a plug-in jar or class folder: reads its plugin.yml, creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    public void load(URL url) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {url}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<String, Object> declared = (Map<String, Object>) description.get("commands");
        if (declared != null) {
            for (String name : declared.keySet()) {
                // Only the names declared under commands are mapped; unlike Bukkit, the aliases a
                // plugin.yml lists are not registered.
                commands.put(name.toLowerCase(), plugin);
            }
        }
        plugin.onEnable();
    }

    public void console(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("join")) {
            Location location = new Location(new World(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                    Double.parseDouble(words[5]), Float.parseFloat(words[6]), Float.parseFloat(words[7]));
            Player player = new Player(words[1], location, Arrays.asList(words).subList(8, words.length));
            players.put(words[1].toLowerCase(), player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else {
            CommandSender sender = words[0].equals("console") ? System.out::println : players.get(words[0].toLowerCase());
            if (sender == null) {
                System.out.println(words[0] + " is not online");
                return;
            }
            String label = words[1].substring(1);
            JavaPlugin plugin = commands.get(label.toLowerCase());
            if (plugin == null) {
                sender.sendMessage("Unknown command");
            } else {
                // The boolean from onCommand is dropped; Bukkit instead sends the command's usage
                // from plugin.yml, if it has one, when onCommand returns false.
                plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 2, words.length));
            }
        }
    }
}
