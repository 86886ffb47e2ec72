/*
 * Drives the mod end to end on the server that Main.start builds: each test starts with a fresh
 * server holding one level and one operator player at 0.5, 64, 0.5. It then changes level fields
 * or Config values, advances time with tick, or calls forceSpawnWave and the testspawn command
 * directly. Results are read back from the level's entities through ours(), which keeps only mobs
 * tagged daylightzombies_spawned, and from the messages collected on the player. Tests that need a
 * second setup call startServer again, which replaces server, level and player, so helpers read
 * those fields only after restarting. removeConfigFile deletes any written config after each test
 * so that it cannot reach the next start.
 */
package me.lanralio.daylightzombies;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.List;

import org.admany.quantified.api.QuantifiedAPI;
import org.junit.jupiter.api.*;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.*;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/** Each test starts the server with the mod loaded, as README's start does. */
class DaylightZombiesModTest {
    /**
     * The COMMON config path whose values the tests expect to be applied at start; startWithConfig
     * writes it and removeConfigFile deletes it.
     */
    private static final Path CONFIG_FILE = Path.of("config", "daylightzombies-common.toml");
    /**
     * server, level and player are reassigned by every startServer call; level is the first level
     * built and player is that level's first player.
     */
    private DedicatedServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void startServer() throws Exception {
        server = Main.start();
        level = server.levels.get(0);
        // Main.start adds exactly one player, so index 0 is always that player.
        player = level.m_6907_().get(0);
    }

    @AfterEach
    void removeConfigFile() throws Exception {
        // Runs even when a test fails, so a written config file cannot change the defaults seen by
        // the next test's start.
        Files.deleteIfExists(CONFIG_FILE);
    }

    // The mod loads.

    @Test
    void modRegistersItsCommandConfigAndItselfWithQuantified() throws Exception {
        // The display string is what the mod registered with Quantified under its MODID; a
        // positive testspawn count at permission 4 shows the command was registered too.
        assertEquals("Daylight Zombies 1.0.0", QuantifiedAPI.REGISTERED.get(DaylightZombiesMod.MODID));
        assertSame(Config.SPEC, ModLoadingContext.get().configs.get(ModConfig.Type.COMMON));
        assertTrue(testSpawn(4) > 0);
    }

    // Spawning by day on server ticks.

    @Test
    void aCheckSpawnsATaggedMobOnTheSurfaceAwayFromThePlayer() {
        tick(100);
        assertEquals(1, ours().size());
        // m_20280_ gives a squared distance, hence the square root.
        double distance = Math.sqrt(ours().get(0).m_20280_(player));
        assertEquals(64.0D, ours().get(0).m_20186_());
        // Both mob and player stand at y 64, so this 3D distance equals the horizontal one being
        // checked against 32 and 129.
        assertTrue(distance >= 32.0D && distance <= 129.0D, "distance " + distance);
    }

    @Test
    void noSpawnWhereTheLevelOrConfigForbidsIt() throws Exception {
        // Each setup forbids spawning a different way: night, peaceful difficulty, a game rule
        // turned off, an ocean biome, the overworld denied, or an overworld multiplier of zero.
        List<Runnable> setups = List.of(() -> level.day = false, () -> level.difficulty = Difficulty.PEACEFUL,
                () -> level.gameRules.set(GameRules.f_46134_, false), () -> level.biome = Biome.OCEAN,
                () -> Config.DIMENSION_DENYLIST.set(List.of("minecraft:overworld")),
                () -> Config.DIMENSION_MULTIPLIERS.set(List.of("minecraft:overworld=0.0")));
        for (Runnable setup : setups) {
            // A fresh server per setup means the level changes made by the earlier setups are gone
            // and each condition is tested alone.
            startServer();
            setup.run();
            tick(100);
            assertEquals(List.of(), ours());
        }
    }

    @Test
    void playersWithinTwiceTheRadiusShareOneCap() {
        Config.MAX_ZOMBIES_PER_PLAYER.set(1);
        // With a cap of 1 and a check every 20 ticks, 200 ticks give ten checks, so any shortfall
        // cannot come from too few checks.
        Config.SPAWN_CHECK_INTERVAL_TICKS.set(20);
        ServerPlayer second = new ServerPlayer(level);
        // The second player stands 100 blocks along x from the first; the test name counts that as
        // within twice the radius, and the pair end with two tagged mobs between them.
        second.m_7678_(100.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        level.m_7967_(second);
        tick(200);
        assertEquals(2, ours().size());
    }

    @Test
    void refusesLitCoveredAndProtectedSpots() throws Exception {
        // Torches at y 64 cover the 11 by 11 square at the player's own height, lighting every
        // candidate spot, so none spawns.
        assertEquals(0, spawnWithin4Blocks(1000, BlockState.TORCH, 64, false));
        // Torches 16 blocks up give no light below; the heightmap passes them as it passes leaves.
        assertEquals(0, spawnWithin4Blocks(1000, BlockState.TORCH, 80, true));
        assertTrue(spawnWithin4Blocks(1000, BlockState.TORCH, 80, false) > 0);
        // At the origin the square lies inside the spawn protection radius of 16 around the shared
        // spawn 0, 64, 0, so nothing spawns even in open air.
        assertEquals(0, spawnWithin4Blocks(0, BlockState.AIR, 80, false));
    }

    // Daylight weakness.

    @Test
    void spawnedByDayIsWeakenedAndRestoredAfterNightfall() {
        tick(100);
        DaylightZombiesMod.SPAWN_HANDLER.forceSpawnWave(player);
        Mob mob = ours().get(0);
        // By day each stat is 80% of the base 20, 3.0 and 0.23: 20 × 0.8 = 16, 3.0 × 0.8 = 2.4,
        // 0.23 × 0.8 = 0.184.
        assertStats(mob, 16.0D, 2.4D, 0.184D);
        level.day = false;
        tick(100);
        // After nightfall and 100 ticks the modifier is gone and the base values return.
        assertStats(mob, 20.0D, 3.0D, 0.23D);
    }

    @Test
    void aNewPercentReplacesTheModifierAndHealthFollowsALoweredMax() {
        level.day = false;
        tick(100);
        DaylightZombiesMod.SPAWN_HANDLER.forceSpawnWave(player);
        Mob mob = ours().get(0);
        level.day = true;
        tick(100);
        // Spawned at night with full health 20, the mob's health follows the daylight cut down to
        // the lowered maximum of 16.
        assertEquals(16.0F, mob.m_21223_(), 1e-4);
        Config.WEAKNESS_PERCENT.set(50.0D);
        tick(100);
        // At 50% the old modifier is replaced, not stacked: 20, 3.0 and 0.23 halve to 10, 1.5 and
        // 0.115, whereas stacking 20% and then 50% would leave 8 health.
        assertStats(mob, 10.0D, 1.5D, 0.115D);
    }

    // Sunlight protection.

    @Test
    void zombieKeepsFullHealthInDaylight() {
        Mob zombie = summon("minecraft:zombie");
        // Without the mod, the first tick under open daylight sky sets 160 fire ticks and fire
        // damage follows, so full health after 200 ticks shows the burn was prevented.
        tick(200);
        assertEquals(20.0F, zombie.m_21223_());
    }

    @Test
    void inFireIsCancelledOnlyByDayUnderOpenSky() {
        Mob zombie = summon("minecraft:zombie");
        DamageSource inFire = new DamageSource(DamageTypes.f_268631_);
        assertFalse(zombie.hurt(inFire, 1.0F));
        // The zombie stands at 40.5, 0.5, so stone at 40, 70, 0 covers it from the sky and fire
        // damage goes through again.
        level.setBlock(new BlockPos(40, 70, 0), BlockState.STONE);
        assertTrue(zombie.hurt(inFire, 1.0F));
        level.setBlock(new BlockPos(40, 70, 0), BlockState.AIR);
        level.day = false;
        assertTrue(zombie.hurt(inFire, 1.0F));
    }

    @Test
    void onlyListedSkeletonsAreProtected() throws Exception {
        Mob unlisted = summon("minecraft:skeleton");
        // Forty ticks is enough: the first tick sets 160 fire ticks, and the second, with the
        // count still at 160, deals 1 damage.
        tick(40);
        assertTrue(unlisted.m_21223_() < 20.0F);
        // The restart gives an empty level, so summon's newest entity is the listed skeleton.
        startServer();
        Config.ADDITIONAL_SUNLIGHT_PROTECTED_MOBS.set(List.of("minecraft:skeleton"));
        Mob listed = summon("minecraft:skeleton");
        tick(40);
        assertEquals(20.0F, listed.m_21223_());
    }

    // The COMMON config file.

    @Test
    void configFileValuesAreApplied() throws Exception {
        // Keys sit under the [spawning] and [behavior] sections; each value from the file replaces
        // its default.
        startWithConfig("[spawning]\nmaxZombiesPerPlayer = 3\nmobList = [\"minecraft:skeleton\"]\n"
                + "[behavior]\ndaylightWeaknessPercent = 50.0\n");
        assertEquals(3, Config.MAX_ZOMBIES_PER_PLAYER.get());
        assertEquals(List.of("minecraft:skeleton"), Config.MOB_LIST.get());
        assertEquals(50.0D, Config.WEAKNESS_PERCENT.get());
    }

    @Test
    void invalidConfigEntriesFallBackToDefaults() throws Exception {
        // A cap of 500, an uppercase entity ID and a negative multiplier are each rejected; the
        // expected 15, minecraft:zombie and overworld=1.0 are the values they fall back to.
        startWithConfig("[spawning]\nmaxZombiesPerPlayer = 500\nmobList = [\"Minecraft:Zombie\"]\n"
                + "dimensionMultipliers = [\"minecraft:overworld=-1\"]\n");
        assertEquals(15, Config.MAX_ZOMBIES_PER_PLAYER.get());
        assertEquals(List.of("minecraft:zombie"), Config.MOB_LIST.get());
        assertEquals(List.of("minecraft:overworld=1.0"), Config.DIMENSION_MULTIPLIERS.get());
        // A multiplier that is not a number falls back the same way as a negative one.
        startWithConfig("[spawning]\ndimensionMultipliers = [\"minecraft:overworld=abc\"]\n");
        assertEquals(List.of("minecraft:overworld=1.0"), Config.DIMENSION_MULTIPLIERS.get());
    }

    // The testspawn command.

    @Test
    void operatorGetsAWaveAndItsCount() throws Exception {
        int spawned = testSpawn(4);
        assertTrue(spawned > 0);
        assertEquals(List.of("Spawned " + spawned + " daylight mobs near you."), player.messages);
        // No tagged mobs existed before the command, so the reported count must equal the tagged
        // mobs now in the level.
        assertEquals(spawned, ours().size());
    }

    @Test
    void testSpawnReportsWhyNoneSpawnedAndRefusesLowPermission() throws Exception {
        Config.MOB_LIST.set(List.of());
        assertEquals(0, testSpawn(4));
        // minecraft:item creates a plain Entity, not a Mob, which yields the second failure
        // message.
        Config.MOB_LIST.set(List.of("minecraft:item"));
        assertEquals(0, testSpawn(4));
        Config.MOB_LIST.set(List.of("minecraft:zombie"));
        Config.MAX_ZOMBIES_PER_PLAYER.set(1);
        assertEquals(1, testSpawn(4));
        // The first call fills the cap of 1, so the second finds 1/1 already reached.
        assertEquals(0, testSpawn(4));
        assertEquals(List.of("Spawned 0 daylight mobs: mobList contains no valid Mob entity IDs.",
                "Spawned 0 daylight mobs: mobList contains entity IDs, but none of them create Mob entities.",
                "Spawned 1 daylight mobs near you.",
                "Spawned 0 daylight mobs: The configured daylight-mob cap is already reached (1/1)."), player.messages);
        // Permission 1 is below what the command requires, so the dispatcher treats the node as
        // missing and throws.
        assertThrows(CommandSyntaxException.class, () -> testSpawn(1));
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    private List<Mob> ours() {
        // Mobs spawned some other way and players lack the flag, and an absent key reads as false,
        // so only mobs the mod spawned are kept.
        return level.entities.stream().filter(entity -> entity instanceof Mob mob
                && mob.getPersistentData().m_128471_("daylightzombies_spawned")).map(Mob.class::cast).toList();
    }

    /**
     * Returns the command's result, which the tests use as the number of mobs spawned.
     */
    private int testSpawn(int permissionLevel) throws Exception {
        return server.dispatcher.execute("daylightzombies testspawn", new CommandSourceStack(player, permissionLevel));
    }

    private Mob summon(String id) {
        // The console summon puts the mob at 40.5, 0.5 on the surface; it is the last entity
        // added, hence the last index.
        Main.run(server, "summon " + id + " 40 0");
        return (Mob) level.entities.get(level.entities.size() - 1);
    }

    /**
     * Restarts, shrinks spawning to 1 to 4 blocks from a player standing at (at, at), fills the 11
     * by 11 square of blocks at height y around that point, and returns the count of one forced
     * wave.
     */
    private int spawnWithin4Blocks(int at, BlockState block, int y, boolean requireSky) throws Exception {
        startServer();
        Config.SPAWN_RADIUS.set(4.0D);
        Config.MIN_SPAWN_DISTANCE.set(1.0D);
        Config.REQUIRE_SKY_VISIBLE.set(requireSky);
        player.m_7678_(at + 0.5D, 64.0D, at + 0.5D, 0.0F, 0.0F);
        // The ±5 square covers every spot within the radius of 4, so each candidate sees the
        // placed blocks.
        for (int x = at - 5; x <= at + 5; x++) {
            for (int z = at - 5; z <= at + 5; z++) {
                level.setBlock(new BlockPos(x, y, z), block);
            }
        }
        return DaylightZombiesMod.SPAWN_HANDLER.forceSpawnWave(player);
    }

    private void startWithConfig(String toml) throws Exception {
        Files.createDirectories(CONFIG_FILE.getParent());
        // The file must exist before startServer runs, since that is when its values are expected
        // to be read.
        Files.writeString(CONFIG_FILE, toml);
        startServer();
    }

    private void assertStats(Mob mob, double maxHealth, double damage, double speed) {
        // The 1e-4 tolerance absorbs float rounding: health values come back as floats.
        assertEquals(maxHealth, mob.m_21233_(), 1e-4);
        assertEquals(damage, mob.m_21051_(Attributes.f_22281_).getValue(), 1e-4);
        assertEquals(speed, mob.m_21051_(Attributes.f_22279_).getValue(), 1e-4);
    }
}
