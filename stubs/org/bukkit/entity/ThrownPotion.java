// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.util.Vector;

public class ThrownPotion extends Entity {
    private final Player shooter;

    /**
     * Starts at the shooter's location, so a null shooter fails here.
     */
    public ThrownPotion(Player shooter, Vector velocity) { super(shooter.getLocation(), velocity); this.shooter = shooter; }
    public Player getShooter() { return shooter; }
}
