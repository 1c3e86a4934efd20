// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent {
    /**
     * Only two of Bukkit's login results exist in this stub.
     */
    public enum Result { ALLOWED, KICK_OTHER }

    private final Player player;
    public Result result = Result.ALLOWED;
    public String kickMessage;

    public PlayerLoginEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void disallow(Result result, String message) {
        this.result = result;
        kickMessage = message;
    }
}
