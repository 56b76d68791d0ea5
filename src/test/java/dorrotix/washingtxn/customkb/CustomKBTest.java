/*
 * Drives the plugin end to end through CraftServer's console, whose lines place players, run
 * commands and print the resulting velocities, then checks config.yml as SnakeYAML reads it back.
 * JUnit builds a new instance per test, so each test gets its own temp folder and starts its
 * server on its first run call; equal min and max bounds take the randomness out of the expected
 * numbers.
 */
package dorrotix.washingtxn.customkb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class CustomKBTest {

    /**
     * Compared as text, so key order and 10.0 against 10 both count.
     */
    private static final String DEFAULTS = "{knockback-multiplier={HorMin=1.0, HorMax=1.0, VerMin=1.0, VerMax=1.0, AirVerMin=1.0, "
            + "AirVerMax=1.0, AttackNTMin=1.0, AttackNTMax=1.0, VictimNT=0.5, VictimNTVertical=1.0}, other={ComboHorizontal=0.35, "
            + "ComboVertical=0.85, ComboTicks=10.0, ComboHits=5.0, ComboKBHits=-0.5, PotSpeed=0.25, XZ-PotSpeed=0.5}}";

    @TempDir
    File folder;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private CraftServer server;

    // Types the lines on the stand-in server's console, started on the first call, and gives what it printed
    private String run(String... lines) throws Exception {
        if (server == null) server = new CraftServer(folder, new PrintStream(out, true, "UTF-8"));
        out.reset();
        for (String line : lines) server.console(line);
        return out.toString("UTF-8");
    }

    private String config() throws Exception {
        return new Yaml().load(new FileReader(new File(folder, "CustomKB/config.yml"))).toString();
    }

    @Test
    void startWritesDefaultsAndReadsBackSavedValues() throws Exception {
        run();
        assertEquals("v1_8_R3", CustomKB.getInstance().getCraftBukkitVersion());
        assertEquals(DEFAULTS, config());
        Files.write(new File(folder, "CustomKB/config.yml").toPath(), "other:\n  PotSpeed: 0.1\n".getBytes());
        // A null server makes the next run start afresh on the same folder and read the edited
        // file: 0.4 times XZ-PotSpeed 0.5 is 0.2, 1 minus PotSpeed 0.1 is 0.9, and the rewritten
        // file has every other key back at its default.
        server = null;
        assertEquals("potion velocity 0.2 0.9 0.0\n", run("Steve throws 0.4 1 0"));
        assertEquals(DEFAULTS.replace(" PotSpeed=0.25", " PotSpeed=0.1"), config());
    }

    @Test
    void commandsSetAndSaveValues() throws Exception {
        run("op Steve", "Steve /sethorkb 0.8 1.2 0.6 0.9 0.5", "Steve /setverknockback 1 2 -3 -4 0.5", "Steve /potspeed 0.6 0.3",
                "Steve /combo 0.4 0.9 8 4 -0.6");
        // ComboHits reads 4, not 4.0, so the command saves it as a whole number.
        assertEquals("{knockback-multiplier={HorMin=0.8, HorMax=1.2, VerMin=1.0, VerMax=2.0, AirVerMin=-3.0, AirVerMax=-4.0, "
                + "AttackNTMin=0.6, AttackNTMax=0.9, VictimNT=0.5, VictimNTVertical=0.5}, other={ComboHorizontal=0.4, "
                + "ComboVertical=0.9, ComboTicks=8.0, ComboHits=4, ComboKBHits=-0.6, PotSpeed=0.3, XZ-PotSpeed=0.6}}", config());
        assertEquals("[Steve] time 1000\n[Steve] time 20000\n", run("Steve /day", "Steve /night"));
    }

    @Test
    void commandsRefuseWithoutPermissionWrongCountOrNumber() throws Exception {
        String said = run("Alex /sethorkb 1 1 1 1 1", "Alex /setverkb 1 1 1 1 1", "Alex /potspeed 1 1", "Alex /combo 1 1 1 1 -1",
                "op Alex", "Alex /sethorkb 1", "Alex /setverkb 1 1 1 1 1 1", "Alex /potspeed 1", "Alex /combo",
                "Alex /sethorkb 1 1 1 1 -1", "Alex /setverkb 1 1 -1000 1 1", "Alex /potspeed x 1", "Alex /combo 1 1 1 1 0.1");
        // Four lines fail each way: without op, with wrong counts, with bad values; the split
        // count is exact because each message ends in a newline.
        assertEquals(4, said.split("No permission.").length - 1);
        assertEquals(4, said.split("Usage: /").length - 1);
        assertEquals(4, said.split("Invalid command usage.").length - 1);
        assertEquals(DEFAULTS, config());
    }

    @Test
    void hitPushesByTheMultipliers() throws Exception {
        run("op Steve", "Steve at 0 64 0 sprinting", "Alex at 3 64 4 sprinting", "Bob at 3 64 4 sprinting", "Carl at 3 64 4 air",
                "Steve /sethorkb 2 2 0.5 0.5 0.25", "Steve /setverkb 1.5 1.5 -0.5 -0.5 2");
        // Origin to x 3, z 4 is 5 blocks: 2 times 0.4 over 5 is 0.16, giving 0.48 and 0.64, and
        // 1.5 times 0.4 up is 0.6.
        assertEquals("Alex velocity 0.48 0.6 0.64\n", run("Steve hits Alex"));
        // Steve no longer sprints, so AttackNT 0.5 halves the push.
        assertEquals("Bob velocity 0.24 0.6 0.32\n", run("Steve at 0 64 0", "Steve hits Bob"));
        // Carl is airborne and not sprinting: VictimNT 0.25 gives 0.5 across, and AirVerMin -0.5
        // times VictimNTVertical 2 gives -0.4 up; new Dan shares Steve's x and z, so only 1.5
        // times 2 times 0.4 up is left.
        assertEquals("Carl velocity 0.12 -0.4 0.16\nDan velocity 0.0 1.2 0.0\n",
                run("Steve at 0 64 0 sprinting", "Steve hits Carl", "Steve hits Dan"));
        Player alex = server.getPlayer("Alex");
        // A potion damager is not a Player, so Alex keeps the last hit's velocity.
        Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(new ThrownPotion(alex, new Vector(1, 1, 1)), alex));
        assertEquals("0.48 0.6 0.64", alex.getVelocity().toString());
    }

    @Test
    void quickHitsMakeACombo() throws Exception {
        run("op Steve", "Steve at 0 64 0 sprinting", "Alex at 3 64 4 sprinting", "Steve /combo 0.5 0.5 10 2 -0.5");
        // A 500 ms window and ComboHits 2: hit one uses HorMin 1, hit two the 0.5 combo values,
        // and hit three passes the limit and gets -0.5 up.
        assertEquals("Alex velocity 0.24 0.4 0.32\nAlex velocity 0.12 0.2 0.16\nAlex velocity 0.12 -0.2 0.16\n",
                run("Steve hits Alex", "Steve hits Alex", "Steve hits Alex"));
        // A window of 0 ticks makes every hit a first hit again.
        run("Steve /combo 0.5 0.5 0 2 -0.5");
        assertEquals("Alex velocity 0.24 0.4 0.32\n", run("Steve hits Alex"));
    }

    @Test
    void thrownPotionGetsThePotSpeeds() throws Exception {
        run("op Steve", "Steve /potspeed 2 0.1");
        assertEquals("potion velocity 0.8 0.2 -0.4\n", run("Steve throws 0.4 0.3 -0.2"));
    }
}
