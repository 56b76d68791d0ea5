// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Not cancellable, unlike Bukkit's.
 */
public class ProjectileLaunchEvent {
    private final Entity entity;

    public ProjectileLaunchEvent(Entity entity) { this.entity = entity; }
    public Entity getEntity() { return entity; }
}
