/*
 * Refuses server logins for players named in the config's ignored list, either in every case or
 * only while someone from the main-user list is online. onEnable writes the default config if it
 * is absent, copies its values into fields through loadConfig, and registers the class as
 * listener, command executor and tab completer. The login handler reads only those fields, so
 * edits to the file take effect only after "/superignor reload" rereads it and refills them. An
 * operation-mode value other than "always" or "when_online" lets every ignored player in.
 */
package me.rallarel.superignor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SuperIgnor extends JavaPlugin implements Listener, TabCompleter {

    /**
     * Each main-user name is looked up with getPlayerExact, while ignored names are matched with
     * List.contains.
     */
    private List<String> mainUsers;
    private List<String> ignoredUsers;
    /**
     * Compared case-insensitively, and defaults to "when_online" when the key is missing.
     */
    private String operationMode;
    private String kickType;
    private String kickCustomMessage;
    private List<String> kickRandomMessages;
    private final Random random = new Random();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // The fields must be filled before the listener is registered, because the login handler
        // reads them without checks.
        loadConfig();

        getServer().getPluginManager().registerEvents(this, this);

        // Register command and tab completer
        getCommand("superignor").setExecutor(this);
        getCommand("superignor").setTabCompleter(this);

        getLogger().info("SuperIgnor successfully enabled!");
        getLogger().info("Operation mode: " + operationMode);
        getLogger().info("Kick message type: " + kickType);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (sender.hasPermission("superignor.admin")) {
                // Recreates the default file if it was deleted. reloadConfig then drops the cached
                // config, so loadConfig reads fresh values.
                saveDefaultConfig();
                reloadConfig();
                loadConfig();
                sender.sendMessage("§aSuperIgnor config reloaded successfully!");
                return true;
            } else {
                sender.sendMessage("§cYou don't have permission for this command!");
                return true;
            }
        }

        // Any other argument, or none, falls through to here and still returns true, so Bukkit
        // adds no usage text of its own.
        sender.sendMessage("§eUsage: /superignor reload");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            if (sender.hasPermission("superignor.admin")) {
                // Any prefix matches. For example, "RE" lowercases to "re" and completes to
                // "reload", and an empty argument also matches.
                if ("reload".startsWith(args[0].toLowerCase())) {
                    completions.add("reload");
                }
            }
        }
        
        return completions;
    }

    private void loadConfig() {
        FileConfiguration config = getConfig();
        operationMode = config.getString("operation-mode", "when_online");
        mainUsers = config.getStringList("main-users");
        ignoredUsers = config.getStringList("ignored-users");
        kickType = config.getString("kick-type", "custom");
        kickCustomMessage = config.getString("kick-custom-message", "§cYou cannot join the server!");
        kickRandomMessages = config.getStringList("kick-random-messages");

        getLogger().info("Operation mode: " + operationMode);
        getLogger().info("Loaded " + mainUsers.size() + " main users");
        getLogger().info("Loaded " + ignoredUsers.size() + " ignored users");
        getLogger().info("Loaded " + kickRandomMessages.size() + " random kick messages");

        // In this mode an empty main list makes isMainUserOnline return false, so nobody is
        // kicked.
        if (mainUsers.isEmpty() && "when_online".equalsIgnoreCase(operationMode)) {
            getLogger().warning("No main users found in config but when_online mode is selected!");
        }

        if (ignoredUsers.isEmpty()) {
            getLogger().warning("No ignored users found in config!");
        }

        // getKickMessage falls back to the custom message in this case.
        if (kickRandomMessages.isEmpty() && "random".equalsIgnoreCase(kickType)) {
            getLogger().warning("Random mode selected but no random kick messages found!");
        }
    }

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        String playerName = player.getName();

        // List.contains is case-sensitive, so a player named "Steve" is not caught by an entry
        // "steve".
        if (ignoredUsers.contains(playerName)) {
            boolean shouldKick = false;

            if ("always".equalsIgnoreCase(operationMode)) {
                shouldKick = true;
                getLogger().info("Kicking " + playerName + " (always mode)");
            } else if ("when_online".equalsIgnoreCase(operationMode)) {
                if (isMainUserOnline()) {
                    shouldKick = true;
                    getLogger().info("Kicking " + playerName + " (main users online)");
                }
            }

            if (shouldKick) {
                String kickMessage = getKickMessage();
                // Disallowing the login rejects the connection before the player enters the world.
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickMessage);
                getLogger().warning("Ignored player " + playerName + " was kicked from server");
            }
        }
    }

    private String getKickMessage() {
        if ("random".equalsIgnoreCase(kickType) && !kickRandomMessages.isEmpty()) {
            // nextInt(size) yields 0 to size-1. For example, three messages give index 0, 1 or 2.
            int index = random.nextInt(kickRandomMessages.size());
            return kickRandomMessages.get(index);
        } else {
            return kickCustomMessage;
        }
    }

    /**
     * Stops at the first listed main user found online. An empty list yields false.
     */
    private boolean isMainUserOnline() {
        for (String mainUser : mainUsers) {
            Player mainPlayer = Bukkit.getPlayerExact(mainUser);
            if (mainPlayer != null && mainPlayer.isOnline()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDisable() {
        getLogger().info("SuperIgnor disabled!");
    }
}
