// Stand-in for the Bukkit API.
package org.bukkit;

public class Location {
    private final double x, z;

    /**
     * y is dropped, unlike in Bukkit's Location, which keeps it.
     */
    public Location(double x, double y, double z) { this.x = x; this.z = z; }
    public double getX() { return x; }
    public double getZ() { return z; }
}
