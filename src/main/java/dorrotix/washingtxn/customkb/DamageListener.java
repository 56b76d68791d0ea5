/*
 * Sets the velocity of a player hit by another player and rescales potions thrown by players,
 * reading the tuning values from the CustomKB instance at each event. onDamage updates the
 * victim's combo record, picks horizontal and vertical factors from the combo, ground or air
 * settings, scales them when attacker or victim is not sprinting, then aims the push along the
 * flat line from attacker to victim.
 */
package dorrotix.washingtxn.customkb;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.util.Vector;

public class DamageListener implements Listener {

    // Minecraft 1.8 pushes a hit player 0.4 across and 0.4 up: the multipliers scale that
    private static final double KNOCKBACK = 0.4;

    // For each victim: when the last hit on them came, and the hits of their combo
    private final Map<String, long[]> combos = new HashMap<String, long[]>();

    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player) || !(event.getEntity() instanceof Player)) {
            return;
        }
        CustomKB plugin = CustomKB.getInstance();
        Player attacker = (Player) event.getDamager();
        Player victim = (Player) event.getEntity();

        long now = System.currentTimeMillis();
        long[] combo = combos.get(victim.getName());
        // ComboTicks count 50 ms game ticks, so 10 gives a 500 ms window; a first hit, or a gap
        // that long or longer, starts a new record, and 0 makes every hit a first one.
        if (combo == null || now - combo[0] >= plugin.getComboTicks() * 50) {
            combo = new long[2];
            combos.put(victim.getName(), combo);
        }
        combo[0] = now;
        combo[1]++;
        boolean inCombo = combo[1] >= 2;

        double horizontal = inCombo ? plugin.getComboHorizontal() : random(plugin.getMinHor(), plugin.getMaxHor());
        if (!attacker.isSprinting()) {
            horizontal *= random(plugin.getAttackerNTMin(), plugin.getAttackerNTMax());
        }
        if (!victim.isSprinting()) {
            horizontal *= plugin.getVictimNT();
        }

        double vertical;
        if (inCombo) {
            // Once the count passes getComboHits the vertical switches: with a limit of 2, hit two
            // gets getComboVertical and hit three onward getComboKBHits.
            vertical = combo[1] > plugin.getComboHits() ? plugin.getComboKBHits() : plugin.getComboVertical();
        } else if (victim.isOnGround()) {
            vertical = random(plugin.getMinVer(), plugin.getMaxVer());
        } else {
            vertical = random(plugin.getAirMinVer(), plugin.getAirMaxVer());
        }
        if (!victim.isSprinting()) {
            vertical *= plugin.getVictimNTVer();
        }

        // Level, from the attacker to the victim
        Location from = attacker.getLocation();
        Location to = victim.getLocation();
        double x = to.getX() - from.getX();
        double z = to.getZ() - from.getZ();
        double length = Math.sqrt(x * x + z * z);
        // Dividing by the flat distance fixes the horizontal speed at horizontal times 0.4: factor
        // 2 with the victim 3 and 4 blocks off gives 0.16, so x 0.48 and z 0.64. With equal x and
        // z, x and z stay 0 and only the vertical push is left.
        if (length > 0) horizontal *= KNOCKBACK / length;
        victim.setVelocity(new Vector(x * horizontal, vertical * KNOCKBACK, z * horizontal));
    }

    @EventHandler
    public void onLaunch(ProjectileLaunchEvent event) {
        if (!(event.getEntity() instanceof ThrownPotion) || !(((ThrownPotion) event.getEntity()).getShooter() instanceof Player)) {
            return;
        }
        CustomKB plugin = CustomKB.getInstance();
        Vector velocity = event.getEntity().getVelocity();
        // With getPotHSpeed 2 and getPotSpeed 0.1, a launch of (0.4, 0.3, -0.2) becomes (0.8, 0.2,
        // -0.4).
        event.getEntity().setVelocity(new Vector(velocity.getX() * plugin.getPotHSpeed(), velocity.getY() - plugin.getPotSpeed(), velocity.getZ() * plugin.getPotHSpeed()));
    }

    // A random number from min to max
    private double random(double min, double max) {
        return min + Math.random() * (max - min);
    }
}
