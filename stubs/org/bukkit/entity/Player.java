// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public class Player extends Entity implements CommandSender {
    private final String name;
    private final PrintStream out;
    private boolean op, sprinting;

    public Player(String name, PrintStream out) { super(new Location(0, 0, 0), new Vector(0, 0, 0)); this.name = name; this.out = out; }
    public String getName() { return name; }
    public void setOp(boolean op) { this.op = op; }
    /**
     * Every permission follows op alone, unlike Bukkit's permission checks.
     */
    public boolean hasPermission(String permission) { return op; }
    public void sendMessage(String message) { out.println("[" + name + "] " + message); }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    /**
     * Prints instead of changing the client's time.
     */
    public void setPlayerTime(long time, boolean relative) { out.println("[" + name + "] time " + time); }
}
