/*
 * Builds one Forge config spec with a spawning section and a behavior section, and exposes each
 * setting as a static handle that other code reads. The static initializer assigns every handle
 * and the spec once. Two private validators reject malformed entries in the entity, dimension,
 * biome and multiplier lists.
 */
package me.lanralio.daylightzombies;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config
{
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue MAX_ZOMBIES_PER_PLAYER;
    public static final ForgeConfigSpec.DoubleValue SPAWN_RADIUS;
    public static final ForgeConfigSpec.DoubleValue MIN_SPAWN_DISTANCE;
    public static final ForgeConfigSpec.IntValue SPAWN_CHECK_INTERVAL_TICKS;
    public static final ForgeConfigSpec.DoubleValue SPAWN_CHANCE;
    public static final ForgeConfigSpec.BooleanValue REQUIRE_SKY_VISIBLE;
    public static final ForgeConfigSpec.IntValue MAX_BLOCK_LIGHT;

    public static final ForgeConfigSpec.BooleanValue WEAKNESS_ENABLED;
    public static final ForgeConfigSpec.DoubleValue WEAKNESS_PERCENT;

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MOB_LIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ADDITIONAL_SUNLIGHT_PROTECTED_MOBS;

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DIMENSION_ALLOWLIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DIMENSION_DENYLIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BIOME_ALLOWLIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BIOME_DENYLIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DIMENSION_MULTIPLIERS;
    public static final ForgeConfigSpec.BooleanValue DISABLE_IN_OCEANS;
    public static final ForgeConfigSpec.BooleanValue DISABLE_IN_MUSHROOM_FIELDS;
    public static final ForgeConfigSpec.BooleanValue RESPECT_SPAWN_PROTECTION;

    /**
     * Every define call runs before build() at the end, since the spec only covers keys added to
     * the builder by then.
     */
    static
    {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Keys defined between this push and the matching pop nest under the spawning section,
        // giving paths such as spawning.maxZombiesPerPlayer.
        builder.push("spawning");

        MAX_ZOMBIES_PER_PLAYER = builder
            .comment("Max number of daylight zombies allowed near a single player at once")
            .defineInRange("maxZombiesPerPlayer", 15, 0, 100);

        SPAWN_RADIUS = builder
            .comment("Radius (blocks) around a player to count existing zombies and spawn new ones")
            .defineInRange("spawnRadius", 128.0, 4.0, 256.0);

        // Each range is checked on its own, and this value is not compared with spawnRadius.
        MIN_SPAWN_DISTANCE = builder
            .comment("Minimum distance (blocks) from the player a zombie can spawn")
            .defineInRange("minSpawnDistance", 32.0, 1.0, 256.0);

        SPAWN_CHECK_INTERVAL_TICKS = builder
            .comment("How often (in ticks, 20 = 1 second) to run the spawn check. Higher = lighter on performance")
            .defineInRange("spawnCheckIntervalTicks", 100, 20, 12000);

        SPAWN_CHANCE = builder
            .comment("Chance (0.0 - 1.0) a spawn attempt succeeds each time the check runs for a player")
            .defineInRange("spawnChance", 1.0, 0.0, 1.0);

        REQUIRE_SKY_VISIBLE = builder
            .comment("If true, zombies only spawn at positions that can see the sky")
            .define("requireSkyVisible", false);

        MAX_BLOCK_LIGHT = builder
            .comment(
                "Maximum block-light level allowed at a spawn position. 0 prevents spawning near torches, lanterns, glowstone, and other light-emitting blocks. Sky light is not counted"
            )
            .defineInRange("maxBlockLight", 0, 0, 15);

        // defineListAllowEmpty lets an empty list pass. Each entry must satisfy
        // isResourceLocation, so a bare id such as zombie, with no namespace, is rejected.
        MOB_LIST = builder
            .comment("Entity IDs this mod may spawn")
            .defineListAllowEmpty("mobList", List.of("minecraft:zombie"), Config::isResourceLocation);

        ADDITIONAL_SUNLIGHT_PROTECTED_MOBS = builder
            .comment("Extra entity IDs to protect from daylight burning when a modded zombie does not extend Minecraft's Zombie class")
            .defineListAllowEmpty("additionalSunlightProtectedMobs", List.of(), Config::isResourceLocation);

        DIMENSION_ALLOWLIST = builder
            .comment("Allowed dimensions. Empty means all dimensions not denied")
            .defineListAllowEmpty("dimensionAllowlist", List.of(), Config::isResourceLocation);

        DIMENSION_DENYLIST = builder
            .comment("Denied dimensions. This takes priority over the allowlist")
            .defineListAllowEmpty("dimensionDenylist", List.of(), Config::isResourceLocation);

        BIOME_ALLOWLIST = builder
            .comment("Allowed biomes. Empty means all biomes not denied")
            .defineListAllowEmpty("biomeAllowlist", List.of(), Config::isResourceLocation);

        BIOME_DENYLIST = builder
            .comment("Denied biomes. This takes priority over the allowlist")
            .defineListAllowEmpty("biomeDenylist", List.of(), Config::isResourceLocation);

        // Entries take the form dimension_id=multiplier and are checked by isDimensionMultiplier.
        // The default gives the overworld a multiplier of 1.0.
        DIMENSION_MULTIPLIERS = builder
            .comment("Per-dimension multipliers as dimension_id=multiplier")
            .defineListAllowEmpty("dimensionMultipliers", List.of("minecraft:overworld=1.0"), Config::isDimensionMultiplier);

        DISABLE_IN_OCEANS = builder
            .comment("Prevent spawning in ocean biomes")
            .define("disableInOceans", true);

        DISABLE_IN_MUSHROOM_FIELDS = builder
            .comment("Prevent spawning in mushroom field biomes")
            .define("disableInMushroomFields", true);

        RESPECT_SPAWN_PROTECTION = builder
            .comment("Respect the dedicated server spawn-protection radius")
            .define("respectSpawnProtection", true);

        builder.pop();

        // Behavior settings go in their own section, opened only after the spawning section is
        // popped so their keys do not nest inside it.
        builder.push("behavior");

        WEAKNESS_ENABLED = builder
            .comment("If true, zombies spawned by this mod during the day get weakened stats")
            .define("daylightWeaknessEnabled", true);

        WEAKNESS_PERCENT = builder
            .comment(
                "Percent to reduce max health, attack damage, and movement speed of zombies spawned by this mod during the day. Only applies if daylightWeaknessEnabled is true. 0 = no reduction, 100 = fully weakened"
            )
            .defineInRange("daylightWeaknessPercent", 20.0, 0.0, 100.0);

        builder.pop();

        // The spec is built last so it contains both sections, and it is the object the mod class
        // registers as its common config.
        SPEC = builder.build();
    }

    /**
     * Accepts only lowercase strings of the form namespace:path, where the namespace allows
     * letters, digits, underscore, dot and hyphen and the path also allows slashes. matches() must
     * cover the whole string, so minecraft:Zombie fails, and so does a value with trailing text
     * after a space.
     */
    private static boolean isResourceLocation(Object object)
    {
        return object instanceof String id && id.matches("[a-z0-9_.-]+:[a-z0-9/._-]+");
    }

    private static boolean isDimensionMultiplier(Object object)
    {
        if (!(object instanceof String entry))
        {
            return false;
        }

        // Splitting at the last '=' works because '=' is never valid inside the id. For
        // minecraft:the_nether=0.5 the separator is at index 20, which leaves minecraft:the_nether
        // as the id and 0.5 as the value.
        int separator = entry.lastIndexOf('=');
        // A separator at index 0, as in =2.0, leaves an empty id, and -1 means there is no '=' at
        // all; both are rejected.
        if (separator <= 0 || !isResourceLocation(entry.substring(0, separator)))
        {
            return false;
        }

        try
        {
            double multiplier = Double.parseDouble(entry.substring(separator + 1));
            // Double.parseDouble accepts NaN and Infinity, so isFinite screens those out before
            // the inclusive 0 to 100 range check, which allows 0.0.
            return Double.isFinite(multiplier) && multiplier >= 0.0D && multiplier <= 100.0D;
        }
        catch (NumberFormatException ignored)
        {
            // Unparseable text after '=' makes parseDouble throw, including an empty value as in
            // minecraft:overworld=, and the entry then counts as invalid.
            return false;
        }
    }
}
