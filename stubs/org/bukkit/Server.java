// Stand-in for the Bukkit server and plug-in manager: starts the plug-in and runs console lines.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final File dataFolder;
    public final Map<String, Command> commands = new HashMap<>();
    final Map<String, Player> online = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final JavaPlugin plugin;

    public Server(File pluginsFolder) throws Exception {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        dataFolder = new File(pluginsFolder, (String) description.get("name"));
        ((Map<String, ?>) description.get("commands")).keySet().forEach(name -> commands.put(name, new Command()));
        // Any new Server replaces the static one, whereas Bukkit's setServer refuses a second
        // server.
        Bukkit.server = this;
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop");) {
            server.run(line);
        }
        server.plugin.onDisable();
    }

    /**
     * Returns the server itself, while in Bukkit the plug-in manager is a separate object.
     */
    public Server getPluginManager() {
        return this;
    }

    /**
     * The plugin argument is ignored.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public void run(String line) throws Exception {
        String[] words = line.split(" ", 3);
        if (words[0].equals("login")) {
            login(words[1]);
        } else if (words[0].equals("as")) {
            dispatch(new Player(words[1]), words[2]);
        } else {
            dispatch(new CommandSender("CONSOLE", true), line);
        }
    }

    private void login(String name) throws Exception {
        Player player = new Player(name);
        PlayerLoginEvent event = new PlayerLoginEvent(player);
        for (Listener listener : listeners) {
            // Every @EventHandler method gets the login event whatever its parameter type, unlike
            // Bukkit, which passes each handler only events of the type it declares.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class)) {
                    method.invoke(listener, event);
                }
            }
        }
        boolean joined = event.result == PlayerLoginEvent.Result.ALLOWED;
        if (joined) {
            online.put(name, player);
        }
        System.out.println(name + (joined ? " joined" : " was refused: " + event.kickMessage));
    }

    private void dispatch(CommandSender sender, String line) {
        boolean tab = line.startsWith("tab ");
        String[] words = line.substring(tab ? 4 : 0).split(" ", -1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Command command = commands.get(words[0]);
        if (tab) {
            System.out.println(command.completer.onTabComplete(sender, command, words[0], args));
        } else {
            command.executor.onCommand(sender, command, words[0], args);
        }
    }
}
