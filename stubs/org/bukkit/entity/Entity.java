// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Entity {
    private Location location;
    private Vector velocity;
    private boolean onGround = true;

    public Entity(Location location, Vector velocity) { this.location = location; this.velocity = velocity; }
    public Location getLocation() { return location; }
    public void teleport(Location location) { this.location = location; }
    public Vector getVelocity() { return velocity; }
    /**
     * Only stored: nothing moves or slows the entity afterwards.
     */
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
    public boolean isOnGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
}
