/*
 * Holds knockback, combo and potion-speed tuning values for a Bukkit plugin and keeps them in
 * memory and in its config file. onEnable registers a default for every key, saves the config so
 * missing keys are written out, reads each key into a field, and then registers a DamageListener.
 * The four setting commands check permission and argument count, parse numbers, update the fields,
 * and save the config. Other classes reach the values through getInstance() and the getters and
 * setters, which change memory only.
 */
package dorrotix.washingtxn.customkb;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class CustomKB extends JavaPlugin {

    /**
     * Set in onEnable, so getInstance() returns null before the plugin is enabled.
     */
    private static CustomKB instance;

    /**
     * Fourth dot-separated segment of the server class's package name (index 3 after splitting).
     * If that package has fewer than four segments, the split throws and onEnable stops before any
     * value is loaded or the listener is registered.
     */
    private String craftBukkitVersion;
    
    /**
     * These initial values match the config defaults below and are overwritten in onEnable, so
     * they only apply before enable.
     */
    private double MaxVerMultiplier = 1.00;
    private double MinVerMultiplier = 1.00;
    private double MaxHorMultiplier = 1.00;
    private double MinHorMultiplier = 1.00;
    
    private double AirMaxVerMultiplier = 1.00;
    private double AirMinVerMultiplier = 1.00;
    private double PotSpeed = 0.25;
    private double HPotSpeed = 0.50;
    
    private double ComboHorizontal = 0.35;
    /**
     * Stored as a double although it counts ticks, and the combo command writes it back as a
     * double.
     */
    private double ComboTicks = 10;
    /**
     * The config default is the double 5.0 and is read back with getInt. The combo command keeps
     * this value non-negative.
     */
    private int ComboHits = 5;
    /**
     * The combo command rejects positive values, so unless a setter is called directly this stays
     * at or below zero.
     */
    private double ComboKBHits = -0.5;
    private double ComboVertical = 0.85;
    
    private double AttackerNTMin = 1.00;
    private double AttackerNTMax = 1.00;
    private double VictimNT = 0.50;
    private double VictimNTVer = 1.00;

    @Override
    public void onEnable() {
        instance = this;
        // With copyDefaults on, saveConfig writes every added default whose key is missing and
        // leaves values already in the file unchanged.
        getConfig().options().copyDefaults(true);
        getConfig().addDefault("knockback-multiplier.HorMin", 1.00);
        getConfig().addDefault("knockback-multiplier.HorMax", 1.00);
        getConfig().addDefault("knockback-multiplier.VerMin", 1.00);
        getConfig().addDefault("knockback-multiplier.VerMax", 1.00);

        getConfig().addDefault("knockback-multiplier.AirVerMin", 1.00);
        getConfig().addDefault("knockback-multiplier.AirVerMax", 1.00);

        getConfig().addDefault("other.ComboHorizontal", 0.35);
        getConfig().addDefault("other.ComboVertical", 0.85);
        getConfig().addDefault("other.ComboTicks", 10.0);
        getConfig().addDefault("other.ComboHits", 5.0);
        getConfig().addDefault("other.ComboKBHits", -0.5);

        getConfig().addDefault("other.PotSpeed", 0.25);
        getConfig().addDefault("other.XZ-PotSpeed", 0.50);

        getConfig().addDefault("knockback-multiplier.AttackNTMin", 1.00);
        getConfig().addDefault("knockback-multiplier.AttackNTMax", 1.00);
        getConfig().addDefault("knockback-multiplier.VictimNT", 0.50);
        getConfig().addDefault("knockback-multiplier.VictimNTVertical", 1.00);

        // Saving before the reads means the file on disk lists every key, including ones that only
        // the defaults supplied.
        saveConfig();

        // The server class lives in org.bukkit.craftbukkit.<version>
        craftBukkitVersion = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];

        // Each getDouble returns the file's value or the default registered above, replacing the
        // field initializers.
        MinHorMultiplier = getConfig().getDouble("knockback-multiplier.HorMin");
        MaxHorMultiplier = getConfig().getDouble("knockback-multiplier.HorMax");

        MinVerMultiplier = getConfig().getDouble("knockback-multiplier.VerMin");
        MaxVerMultiplier = getConfig().getDouble("knockback-multiplier.VerMax");

        AirMinVerMultiplier = getConfig().getDouble("knockback-multiplier.AirVerMin");
        AirMaxVerMultiplier = getConfig().getDouble("knockback-multiplier.AirVerMax");

        ComboHorizontal = getConfig().getDouble("other.ComboHorizontal");
        ComboVertical = getConfig().getDouble("other.ComboVertical");
        ComboTicks = getConfig().getDouble("other.ComboTicks");
        ComboHits = getConfig().getInt("other.ComboHits");
        ComboKBHits = getConfig().getDouble("other.ComboKBHits");

        HPotSpeed = getConfig().getDouble("other.XZ-PotSpeed");
        PotSpeed = getConfig().getDouble("other.PotSpeed");

        AttackerNTMin = getConfig().getDouble("knockback-multiplier.AttackNTMin");
        AttackerNTMax = getConfig().getDouble("knockback-multiplier.AttackNTMax");
        VictimNT = getConfig().getDouble("knockback-multiplier.VictimNT");
        VictimNTVer = getConfig().getDouble("knockback-multiplier.VictimNTVertical");
        // Registered after all fields are loaded, so events handled by the listener start only
        // once the configured values are in place.
        Bukkit.getPluginManager().registerEvents(new DamageListener(), this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("sethorknockback")) {  
        		// Permission is checked before the arguments, so a sender without permission never
        		// sees the usage text.
        		if(!sender.hasPermission("randomkb.sethorkb")) {
        			sender.sendMessage(ChatColor.RED + "No permission.");
        			return true;
        		}
        		
            // Together the two tests mean "args.length != 5": exactly five arguments are required.
            if(!(args.length >= 5) || args.length > 5) {
              	sender.sendMessage(ChatColor.GOLD + "Usage: /sethorkb <MinHor> <MaxHor> <AttackerNotSprintMin> <AttackerNotSprintMax> <VictimNotSprint>");
              	return true;
            }

            double minHor = NumberUtils.toDouble(args[0], -1);
            double maxHor = NumberUtils.toDouble(args[1], -1);
            double attackerNTMin = NumberUtils.toDouble(args[2], -1);
            double attackerNTMax = NumberUtils.toDouble(args[3], -1);
            double victimNT = NumberUtils.toDouble(args[4], -1);

            if(minHor < 0 || maxHor < 0 || attackerNTMin < 0 || attackerNTMax < 0 || victimNT < 0) {
            		sender.sendMessage(ChatColor.RED + "Invalid command usage.");
            		return true;
            }
            
            // Fields change first so the new values take effect without a reload. The config
            // writes and saveConfig keep them across restarts.
            MinHorMultiplier = minHor;
            MaxHorMultiplier = maxHor;
            AttackerNTMin = attackerNTMin;
            AttackerNTMax = attackerNTMax;
            VictimNT = victimNT;

            getConfig().set("knockback-multiplier.HorMin", minHor);
            getConfig().set("knockback-multiplier.HorMax", maxHor);
           
            getConfig().set("knockback-multiplier.AttackNTMin", attackerNTMin);
            getConfig().set("knockback-multiplier.AttackNTMax", attackerNTMax);
            getConfig().set("knockback-multiplier.VictimNT", victimNT);
            saveConfig();
            sender.sendMessage(ChatColor.RED + "Succesfuly updated horizontal knockback values.");
            return true;
        }
		else if (command.getName().equalsIgnoreCase("setverknockback")) {
			if(!sender.hasPermission("randomkb.setverkb")) {
    			sender.sendMessage(ChatColor.RED + "No permission.");
    			return true;
    		}
    		
        	if(!(args.length >= 5) || args.length > 5) {
              	sender.sendMessage(ChatColor.GOLD + "Usage: /setverkb <MinVer> <MaxVer> <MinAirVer> <MaxAirVer> <VictimNotSprintVer>");
              	return true;
            }

            double minVer = NumberUtils.toDouble(args[0], -1);
            double maxVer = NumberUtils.toDouble(args[1], -1);
            double airMinVer = NumberUtils.toDouble(args[2], -1);
            double airMaxVer = NumberUtils.toDouble(args[3], -1);
            double victimNTVer = NumberUtils.toDouble(args[4], -1);

            // The two air values are only rejected below -999, so they may be negative. An
            // unparsable air argument becomes -1, which passes this check and is stored as -1.
            if(minVer < 0 || maxVer < 0 || airMinVer < -999 || airMaxVer < -999 || victimNTVer < 0) {
            		sender.sendMessage(ChatColor.RED + "Invalid command usage.");
            		return true;
            }
            
            MinVerMultiplier = minVer;
            MaxVerMultiplier = maxVer;
            
            
            AirMinVerMultiplier = airMinVer;
            AirMaxVerMultiplier = airMaxVer;
           
            VictimNTVer = victimNTVer;

            getConfig().set("knockback-multiplier.VerMin", minVer);
            getConfig().set("knockback-multiplier.VerMax", maxVer);
           
            getConfig().set("knockback-multiplier.AirVerMin", airMinVer);
            getConfig().set("knockback-multiplier.AirVerMax", airMaxVer);
            getConfig().set("knockback-multiplier.VictimNTVertical", victimNTVer);
            saveConfig();
            sender.sendMessage(ChatColor.RED + "Succesfuly updated vertical knockback values.");
            return true;
		}
		// Sets only the sender's own displayed time to a fixed tick value (1000 here, 20000 for
		// night). Because relative is false, that time does not follow the world clock.
		if(command.getName().equalsIgnoreCase("day")) 
			((Player) sender).setPlayerTime(1000L, false);
		
		if(command.getName().equalsIgnoreCase("night")) 
			((Player) sender).setPlayerTime(20000L, false);
		
		if (command.getName().equalsIgnoreCase("potspeed")) {
			if(!sender.hasPermission("randomkb.setpotspeed")) {
    			sender.sendMessage(ChatColor.RED + "No permission.");
    			return true;
    		}
    		
        	// Exactly two arguments are required. The first (x and z) goes to HPotSpeed and the
        	// second (y) goes to PotSpeed, the reverse of the assignment order below.
        	if(!(args.length >= 2) || args.length > 2) {
              	sender.sendMessage(ChatColor.GOLD + "Usage: /potspeed <x and z number> <y number>");
              	return true;
            }

            double hPotSpeed = NumberUtils.toDouble(args[0], -1);
            double potSpeed = NumberUtils.toDouble(args[1], -1);

            if(hPotSpeed < 0 || potSpeed < 0) {
            		sender.sendMessage(ChatColor.RED + "Invalid command usage.");
            		return true;
            }
            
            PotSpeed = potSpeed;
            HPotSpeed = hPotSpeed;

            getConfig().set("other.PotSpeed", potSpeed);
            getConfig().set("other.XZ-PotSpeed", hPotSpeed);
            saveConfig();		
            sender.sendMessage(ChatColor.RED + "Now pots are better.");
            return true;
		}
		else if(command.getName().equalsIgnoreCase("combo")) {
    		if(!sender.hasPermission("randomkb.setcombokb")) {
    			sender.sendMessage(ChatColor.RED + "No permission.");
    			return true;
    		}
    		
        	if(!(args.length >= 5) || args.length > 5) {
              	sender.sendMessage(ChatColor.GOLD + "Usage: /combo <Combo horizontal> <Combo vertical> <Combo ticks check> <HitsLimit> <VerticalAfterHitsLimit>");
              	return true;
            }

            double comboHorizontal = NumberUtils.toDouble(args[0], -1);
            double comboVertical = NumberUtils.toDouble(args[1], -1);
            double comboTicks = NumberUtils.toDouble(args[2], -1);
            // ComboHits is parsed as an int, so a decimal such as "3.5" fails to parse, becomes -1
            // and is rejected.
            int comboHits = NumberUtils.toInt(args[3], -1);
            double comboKBHits = NumberUtils.toDouble(args[4], -1);

            // ComboKBHits must be zero or negative, unlike the other arguments. An unparsable
            // value becomes -1, passes this check and is stored as -1.
            if(comboHorizontal < 0 || comboVertical < 0 || comboTicks < 0 || comboHits < 0 || comboKBHits > 0) {
            		sender.sendMessage(ChatColor.RED + "Invalid command usage.");
            		return true;
            }
            
            ComboHorizontal = comboHorizontal;
            ComboVertical = comboVertical;
            ComboTicks = comboTicks;
            ComboHits = comboHits;
            ComboKBHits = comboKBHits;

            getConfig().set("other.ComboHorizontal", comboHorizontal);
            getConfig().set("other.ComboVertical", comboVertical);
            getConfig().set("other.ComboTicks", comboTicks);
            getConfig().set("other.ComboHits", comboHits);
            getConfig().set("other.ComboKBHits", comboKBHits);
            
            saveConfig();
            sender.sendMessage(ChatColor.RED + "Succesfuly updated combo values.");
            return true;
		}
		
		// Returning false tells Bukkit the command was not handled.
		return false;
	}

	/**
	 * Static access point shared by the other classes. It returns null until onEnable has run.
	 */
	public static CustomKB getInstance() {
        return instance;
    }

    /**
     * Null until onEnable has parsed the server package name.
     */
    public String getCraftBukkitVersion() {
        return craftBukkitVersion;
    }
    
    /**
     * These setters skip the range checks the commands apply and never touch the config, so values
     * set through them are lost on restart unless a command later saves them.
     */
    public double getMinHor() {
    		return MinHorMultiplier;
    }
    
    public void setMinHor(double MinHorMultiplier) {
    		this.MinHorMultiplier = MinHorMultiplier;
    }
    
	
    public double getMinVer() {
		return MinVerMultiplier;
	}
	
	public void setMinVer(double MinVerMultiplier) {
		this.MinVerMultiplier = MinVerMultiplier;
	}
	
	public double getMaxHor() {
		return MaxHorMultiplier;
	}
	
	public void setMaxHor(double MaxHorMultiplier) {
		this.MaxHorMultiplier = MaxHorMultiplier;
	}
	
	public double getMaxVer() {
		return MaxVerMultiplier;
	}
	
	public void setMaxVer(double MaxVerMultiplier) {
		this.MaxVerMultiplier = MaxVerMultiplier;
	}
	
	public double getAirMinVer() {
		return AirMinVerMultiplier;
	}
	
	public void setAirMinVer(double AirMinVerMultiplier) {
		this.AirMinVerMultiplier = AirMinVerMultiplier;
	}
	
	public double getAirMaxVer() {
		return AirMaxVerMultiplier;
	}
	
	public void setAirMaxVer(double AirMaxVerMultiplier) {
		this.AirMaxVerMultiplier = AirMaxVerMultiplier;
	}
	
	public double getPotSpeed() {
		return PotSpeed;
	}
	
	/**
	 * The names do not pair by pattern: setHPotSpeed goes with getPotHSpeed, and setPotSpeed goes
	 * with getPotSpeed.
	 */
	public void setHPotSpeed(double HPotSpeed) {
		this.HPotSpeed = HPotSpeed;
	}
	
	public double getPotHSpeed() {
		return HPotSpeed;
	}
	
	public void setPotSpeed(double PotSpeed) {
		this.PotSpeed = PotSpeed;
	}
	
    public double getComboHorizontal() {
		return ComboHorizontal;
	}
	
	public void setComboHorizontal(double ComboHorizontal) {
		this.ComboHorizontal = ComboHorizontal;
	}
	
	public double getComboVertical() {
		return ComboVertical;
	}
	
	public void setComboVertical(double ComboVertical) {
		this.ComboVertical = ComboVertical;
	}
	
	/**
	 * Returns a double; callers comparing it with a whole tick count compare against a
	 * floating-point value.
	 */
	public double getComboTicks() {
		return ComboTicks;
	}
	
	public void setComboTicks(double ComboTicks) {
		this.ComboTicks = ComboTicks;
	}
	
	/**
	 * Zero or more when set through the combo command; the direct setter accepts any int.
	 */
	public int getComboHits() {
		return ComboHits;
	}
	
	public void setComboHits(int ComboHits) {
		this.ComboHits = ComboHits;
	}
	   
	public double getComboKBHits() {
		return ComboKBHits;
	}
	
	public void setComboKBHits(double ComboKBHits) {
		this.ComboKBHits = ComboKBHits;
	}
	
	/**
	 * The attacker values are persisted only by the sethorknockback command.
	 */
	public double getAttackerNTMin() {
		return AttackerNTMin;
	}
	
	public void setAttackerNTMin(double AttackerNTMin) {
		this.AttackerNTMin = AttackerNTMin;
	}
	
    public double getAttackerNTMax() {
		return AttackerNTMax;
	}
	
	public void setAttackerNTMax(double AttackerNTMax) {
		this.AttackerNTMax = AttackerNTMax;
	}
	
	/**
	 * VictimNT is set by the horizontal command, while VictimNTVer is set by the vertical command.
	 */
	public double getVictimNT() {
		return VictimNT;
	}
	
	public void setVictimNT(double VictimNT) {
		this.VictimNT = VictimNT;
	}
	
	public double getVictimNTVer() {
		return VictimNTVer;
	}
	
	public void setVictimNTVer(double VictimNTVer) {
		this.VictimNTVer = VictimNTVer;
	}
}
