// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    public Player(String name) {
        // Players are never ops here.
        super(name, false);
    }

    public boolean isOnline() {
        return Bukkit.getPlayerExact(getName()) == this;
    }
}
