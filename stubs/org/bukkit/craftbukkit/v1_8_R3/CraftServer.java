// Stand-in for the Minecraft 1.8 server (CraftBukkit v1_8_R3): it starts the plugin of plugin.yml, and its
// console plays the players (see the README).
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, String> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final PrintStream out;
    private final JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public CraftServer(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.setServer(this);
        Map<String, Object> description = new Yaml().load(CraftServer.class.getResourceAsStream("/plugin.yml"));
        for (Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet()) {
            commands.put(command.getKey(), command.getKey());
            Object aliases = command.getValue().get("aliases");
            if (aliases != null) for (String alias : (List<String>) aliases) commands.put(alias, command.getKey());
        }
        // Builds only the main class named in plugin.yml from the classpath and enables it, where
        // the real server loads plugin jars from the plugins folder.
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("plugins"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) server.console(line);
    }

    public PluginManager getPluginManager() { return pluginManager; }

    /**
     * Creates any unknown name on demand, where Bukkit returns null when no online player matches.
     */
    public Player getPlayer(String name) { return players.computeIfAbsent(name, key -> new Player(key, out)); }

    // A command or alias of plugin.yml goes to onCommand with the command's own name
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        String name = commands.get(words[0].toLowerCase());
        // An unknown command throws here; the real server tells the sender and returns false.
        if (name == null) throw new IllegalArgumentException("Unknown command: " + words[0]);
        return plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void console(String line) {
        try {
            String[] words = line.trim().split("\\s+");
            Player player = getPlayer(words[words[0].equals("op") ? 1 : 0]);
            if (words[0].equals("op")) {
                player.setOp(true);
            } else if (words[1].startsWith("/")) {
                dispatchCommand(player, line.substring(line.indexOf('/') + 1).trim());
            } else if (words[1].equals("at")) {
                player.teleport(new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                player.setSprinting(Arrays.asList(words).contains("sprinting"));
                player.setOnGround(!Arrays.asList(words).contains("air"));
            } else if (words[1].equals("hits")) {
                Player victim = getPlayer(words[2]);
                pluginManager.callEvent(new EntityDamageByEntityEvent(player, victim));
                out.println(victim.getName() + " velocity " + victim.getVelocity());
            } else if (words[1].equals("throws")) {
                ThrownPotion potion = new ThrownPotion(player, new Vector(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                pluginManager.callEvent(new ProjectileLaunchEvent(potion));
                out.println("potion velocity " + potion.getVelocity());
            } else {
                throw new IllegalArgumentException("Unknown line: " + line);
            }
        } catch (Exception e) {
            out.println("Error: " + (e.getCause() != null ? e.getCause() : e));
        }
    }
}
