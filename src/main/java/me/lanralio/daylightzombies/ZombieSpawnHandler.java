/*
 * Every SPAWN_CHECK_INTERVAL_TICKS server ticks, each level first has the stat modifiers of its
 * tagged mobs brought up to date, then passes the canSpawnIn gate, and then spawns mobs near each
 * cluster of nearby players. Mobs created here carry SPAWNED_TAG in their persistent data, and
 * isOurs reads it back for cap counting, modifier refreshes and sun protection. The living-tick
 * and attack handlers shield zombies, tagged mobs and configured extra types while
 * exposedToDaylight holds. Dimension and biome decisions are memoized in a shared QuantifiedAPI
 * cache. forceSpawnWave is the public entry point, and it reports its last failure reason through
 * getLastForceSpawnFailure.
 */
package me.lanralio.daylightzombies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.admany.quantified.api.QuantifiedAPI;

public class ZombieSpawnHandler {
    /**
     * This key is written by spawnMob and read by isOurs, so renaming it would leave mobs spawned
     * earlier outside the cap counts and the modifier refreshes.
     */
    private static final String SPAWNED_TAG = "daylightzombies_spawned";
    /**
     * Each fixed UUID lets setModifier find, replace or remove its own modifier. The three must
     * stay distinct so that health, damage and speed are handled independently.
     */
    private static final UUID HEALTH_UUID = UUID.fromString("8c1b5b1e-2f44-4a7a-9b1a-1f2e3d4c5b6a");
    private static final UUID DAMAGE_UUID = UUID.fromString("8c1b5b1e-2f44-4a7a-9b1a-1f2e3d4c5b6b");
    private static final UUID SPEED_UUID = UUID.fromString("8c1b5b1e-2f44-4a7a-9b1a-1f2e3d4c5b6c");

    /**
     * This counts END-phase ticks since the last spawn check and is reset to zero when a check
     * runs.
     */
    private int tickCounter;
    /**
     * This holds the last applied state for each dimension, so updateAttributesIfNeeded only
     * touches entities when the state changes.
     */
    private final Map<ResourceKey<Level>, WeaknessState> weaknessStates = new HashMap<>();
    /**
     * spawnMob also writes this field during ambient spawns, so the message can describe an
     * ambient failure rather than the last forced wave.
     */
    private String lastForceSpawnFailure = "No spawn was attempted.";

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Because of the short-circuit, the counter only advances on END phases. With an interval
        // of 20, the 20th END tick passes and the counter restarts.
        if (event.phase != TickEvent.Phase.END || ++tickCounter < Config.SPAWN_CHECK_INTERVAL_TICKS.get()) {
            return;
        }
        tickCounter = 0;
        for (ServerLevel level : event.getServer().m_129785_()) {
            // Modifiers are refreshed before the spawn gate is checked, so they are removed or
            // updated even in levels where spawning is currently blocked.
            updateAttributesIfNeeded(level);
            if (!canSpawnIn(level)) {
                continue;
            }
            // Each group gets exactly one spawn roll, so a cluster of players does not multiply
            // the chance.
            for (List<ServerPlayer> group : groupPlayers(level.m_6907_())) {
                trySpawnNear(level, group);
            }
        }
    }

    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Mob mob && mob.m_9236_() instanceof ServerLevel level
                && isSunProtectedMob(mob) && exposedToDaylight(level, mob.m_20183_())) {
            // This runs on every living tick while the mob is sun-protected and exposedToDaylight
            // holds for its position.
            mob.m_20095_();
        }
    }

    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level)
                || !isSunProtectedMob(mob)) {
            return;
        }
        // Only sources matching one of the two listed damage types are cancelled, and only while
        // the mob is exposed. All other damage still applies.
        if ((event.getSource().m_276093_(DamageTypes.f_268631_) || event.getSource().m_276093_(DamageTypes.f_268468_))
                && exposedToDaylight(level, mob.m_20183_())) {
            event.setCanceled(true);
        }
    }

    private boolean canSpawnIn(ServerLevel level) {
        // The multiplier test means a zero or negative dimension multiplier switches ambient
        // spawning off for that level.
        return level.m_46791_() != Difficulty.PEACEFUL
                && level.m_46469_().m_46207_(GameRules.f_46134_)
                && level.m_46461_() && dimensionAllowed(level) && dimensionMultiplier(level) > 0.0D;
    }

    private void trySpawnNear(ServerLevel level, List<ServerPlayer> players) {
        double multiplier = dimensionMultiplier(level);
        // The chance is scaled by the multiplier and capped at 1. For example, 0.1 × 3 gives 0.3,
        // and 0.1 × 20 gives 1, so the roll never skips.
        if (level.m_213780_().m_188500_() > Math.min(1.0D, Config.SPAWN_CHANCE.get() * multiplier)) {
            return;
        }

        double radius = Config.SPAWN_RADIUS.get();
        // The bounding boxes of all group members are merged and then grown by the radius, so mobs
        // anywhere near the cluster count toward its cap.
        AABB area = players.get(0).m_20191_();
        for (int i = 1; i < players.size(); i++) {
            area = area.m_82367_(players.get(i).m_20191_());
        }
        area = area.m_82400_(radius);
        // 3 per player, 2 players, multiplier 0.5 gives ceil(3.0) = 3. Ceil means any positive
        // product yields at least 1.
        int cap = (int) Math.ceil(Config.MAX_ZOMBIES_PER_PLAYER.get() * players.size() * multiplier);
        // If existing tagged mobs already meet or exceed the cap, available is zero or negative
        // and the loop below does not run.
        int available = cap - level.m_6443_(Mob.class, area, this::isOurs).size();
        // There is at most one attempt per player. With 3 players and 5 available slots there are
        // 3 attempts, and an attempt whose position search fails is simply used up.
        for (int attempt = 0; attempt < Math.min(players.size(), available); attempt++) {
            // A random member is chosen as the anchor, so spawns spread across the group rather
            // than always centring on the first player.
            ServerPlayer anchor = players.get(level.m_213780_().m_188503_(players.size()));
            BlockPos pos = findPosition(level, players, anchor, radius, level.m_213780_());
            if (pos != null) {
                spawnMob(level, pos, level.m_213780_());
            }
        }
    }

    /** Ignores the ambient spawn chance, but still respects the cap and spawn-position rules. */
    public int forceSpawnWave(ServerPlayer player) {
        // This default is preset so that a wave in which every position search returns null still
        // reports a reason. Failures inside spawnMob overwrite it.
        lastForceSpawnFailure = "No safe spawn position was found in loaded chunks.";
        ServerLevel level = player.m_284548_();
        double radius = Config.SPAWN_RADIUS.get();
        // The cap counts a single player and clamps a negative multiplier to zero. For example, 3
        // × 1.5 = 4.5 rounds up to 5, while any multiplier of 0 or below gives a cap of 0.
        int cap = (int) Math.ceil(Config.MAX_ZOMBIES_PER_PLAYER.get() *
                Math.max(0.0D, dimensionMultiplier(level)));
        int nearby = level.m_6443_(Mob.class, player.m_20191_().m_82400_(radius), this::isOurs).size();
        if (cap <= nearby) {
            lastForceSpawnFailure = "The configured daylight-mob cap is already reached (" +
                    nearby + "/" + cap + ").";
            return 0;
        }
        if (mobTypes().isEmpty()) {
            lastForceSpawnFailure = "mobList contains no valid Mob entity IDs.";
            return 0;
        }
        int spawned = 0;
        // This makes cap − nearby attempts. Every failed position or spawn still uses up an
        // attempt, so fewer mobs than free slots may appear.
        for (int i = nearby; i < cap; i++) {
            BlockPos pos = findPosition(level, List.of(player), player, radius, level.m_213780_());
            if (pos != null && spawnMob(level, pos, level.m_213780_())) {
                spawned++;
            }
        }
        return spawned;
    }

    public String getLastForceSpawnFailure() {
        return lastForceSpawnFailure;
    }

    private boolean spawnMob(ServerLevel level, BlockPos pos, RandomSource random) {
        List<EntityType<?>> types = mobTypes();
        if (types.isEmpty()) {
            lastForceSpawnFailure = "mobList contains no valid Mob entity IDs.";
            return false;
        }

        Mob mob = null;
        // The walk starts at a random index and wraps around to the first type that yields a Mob.
        // With 3 types and a start of 2, the order is 2, 0, 1.
        int start = random.m_188503_(types.size());
        for (int i = 0; i < types.size(); i++) {
            Entity created = types.get((start + i) % types.size()).m_20615_(level);
            if (created instanceof Mob createdMob) {
                mob = createdMob;
                break;
            }
        }
        if (mob == null) {
            lastForceSpawnFailure = "mobList contains entity IDs, but none of them create Mob entities.";
            return false;
        }

        // The mob is centred on the block at its block position and given a random yaw.
        mob.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
                random.m_188501_() * 360f, 0f);
        // Each failed placement check records its reason and returns before the entity is added to
        // the level.
        if (!level.m_45786_(mob)) {
            lastForceSpawnFailure = "The mob's bounding box collided at the selected position.";
            return false;
        }
        if (level.m_46855_(mob.m_20191_())) {
            lastForceSpawnFailure = "The mob's bounding box contained liquid at the selected position.";
            return false;
        }

        mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        // The tag is set before the entity is added, so isOurs already counts this mob in the next
        // cap check.
        mob.getPersistentData().m_128379_(SPAWNED_TAG, true);
        // The reduction is applied at spawn time because updateAttributesIfNeeded only reapplies
        // modifiers when the per-dimension state changes.
        if (level.m_46461_() && Config.WEAKNESS_ENABLED.get()) {
            applyWeakness(mob, true);
        }
        boolean added = level.m_7967_(mob);
        if (!added) {
            lastForceSpawnFailure = "Another mod or server rule canceled entity creation.";
        }
        return added;
    }

    private BlockPos findPosition(ServerLevel level, List<ServerPlayer> players, ServerPlayer anchor,
            double configuredRadius, RandomSource random) {
        // For example, a value of 10 gives (10 − 2) × 16 = 128, and a value of 2 or less falls
        // back to 8.
        double loadedRadius = Math.max(8.0D,
                (level.m_7654_().m_6846_().m_11312_() - 2) * 16.0D);
        double radius = Math.max(1.0D, Math.min(configuredRadius, loadedRadius));
        // Keeping minimum no greater than radius means the distance interval below never inverts.
        double minimum = Math.min(Config.MIN_SPAWN_DISTANCE.get(), radius);
        for (int attempt = 0; attempt < 64; attempt++) {
            double angle = random.m_188500_() * Math.PI * 2.0D;
            // The distance is uniform between minimum and radius, so points near the inner ring
            // are denser per area than points farther out.
            double distance = minimum + random.m_188500_() * (radius - minimum);
            int x = (int) Math.floor(anchor.m_20185_() + Math.cos(angle) * distance);
            int z = (int) Math.floor(anchor.m_20189_() + Math.sin(angle) * distance);
            // The shift by 4 floors negative coordinates correctly, for example −1 >> 4 = −1, so
            // the chunk test checks the chunk the column actually lies in.
            if (!level.m_7232_(x >> 4, z >> 4)) {
                continue;
            }
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.m_6857_().m_61937_(pos)) {
                continue;
            }
            // Every group member is tested, not just the anchor, using squared distances to avoid
            // a square root.
            if (players.stream().anyMatch(player -> player.m_20275_(x + 0.5D, y, z + 0.5D) < minimum * minimum)) {
                continue;
            }
            if (Config.REQUIRE_SKY_VISIBLE.get() && !level.m_45527_(pos)) {
                continue;
            }
            if (level.m_45517_(LightLayer.BLOCK, pos) > Config.MAX_BLOCK_LIGHT.get() || !biomeAllowed(level, pos)) {
                continue;
            }
            if (Config.RESPECT_SPAWN_PROTECTION.get() && isInSpawnProtection(level, pos)) {
                continue;
            }
            // Both the chosen block and the block above must have empty fluid and collision
            // shapes, which gives a two-block-tall clear space.
            if (level.m_6425_(pos).m_76178_() && level.m_8055_(pos).m_60812_(level, pos).m_83281_()
                    && level.m_6425_(pos.m_7494_()).m_76178_()
                    && level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()) {
                return pos;
            }
        }
        return null;
    }

    /** Mirrors Minecraft's vanilla spawn-protection behaviour for the main overworld. */
    private boolean isInSpawnProtection(ServerLevel level, BlockPos pos) {
        // Protection only applies on a dedicated server, in the Level.f_46428_ dimension, and when
        // the m_11390_ check is false.
        if (!(level.m_7654_() instanceof DedicatedServer server)
                || level.m_46472_() != Level.f_46428_ || server.m_6846_().m_11307_().m_11390_()) {
            return false;
        }
        int radius = server.m_6396_();
        if (radius <= 0) {
            return false;
        }
        BlockPos spawn = level.m_220360_();
        // The zone is a square, not a circle. With spawn at (0,0) and radius 16, the position
        // (10,−16) gives max(10,16) = 16 ≤ 16 and is protected.
        return Math.max(Math.abs(pos.m_123341_() - spawn.m_123341_()), Math.abs(pos.m_123343_() - spawn.m_123343_())) <= radius;
    }

    private List<List<ServerPlayer>> groupPlayers(List<ServerPlayer> input) {
        List<List<ServerPlayer>> groups = new ArrayList<>();
        Set<UUID> visited = new HashSet<>();
        // Players within twice the spawn radius are joined. A radius of 32 gives 64², which is
        // 4096.
        double rangeSqr = Math.pow(Config.SPAWN_RADIUS.get() * 2.0D, 2.0D);
        for (ServerPlayer seed : input) {
            // Spectators are left out of every group; the visited set keeps each player in exactly
            // one group.
            if (seed.m_5833_() || !visited.add(seed.m_20148_())) {
                continue;
            }
            List<ServerPlayer> group = new ArrayList<>();
            group.add(seed);
            // The group grows while it is being iterated, so joining is transitive: if A is near B
            // and B is near C, all three share a group even when A and C are far apart.
            for (int i = 0; i < group.size(); i++) {
                ServerPlayer current = group.get(i);
                for (ServerPlayer candidate : input) {
                    if (!candidate.m_5833_() && !visited.contains(candidate.m_20148_())
                            && current.m_20280_(candidate) <= rangeSqr) {
                        visited.add(candidate.m_20148_());
                        group.add(candidate);
                    }
                }
            }
            groups.add(group);
        }
        return groups;
    }

    private void updateAttributesIfNeeded(ServerLevel level) {
        boolean enabled = level.m_46461_() && Config.WEAKNESS_ENABLED.get();
        WeaknessState next = new WeaknessState(enabled, Config.WEAKNESS_PERCENT.get());
        // put returns the previous state, which is null on the first check and therefore never
        // equal, so the first tick always applies modifiers. A change in either the toggle or the
        // percent triggers a reapply.
        if (next.equals(weaknessStates.put(level.m_46472_(), next))) {
            return;
        }
        // Every loaded entity is scanned, but only tagged mobs are changed.
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof Mob mob && isOurs(mob)) {
                applyWeakness(mob, enabled);
            }
        }
    }

    private void applyWeakness(Mob mob, boolean enabled) {
        // 25 percent gives -0.25, which MULTIPLY_TOTAL turns into a factor of 0.75.
        double amount = -(Config.WEAKNESS_PERCENT.get() / 100.0D);
        setModifier(mob.m_21051_(Attributes.f_22276_), HEALTH_UUID, "daylightzombies_health", amount, enabled);
        setModifier(mob.m_21051_(Attributes.f_22281_), DAMAGE_UUID, "daylightzombies_damage", amount, enabled);
        setModifier(mob.m_21051_(Attributes.f_22279_), SPEED_UUID, "daylightzombies_speed", amount, enabled);
        // When max health drops, current health is clamped so it never exceeds the new maximum.
        if (mob.m_21223_() > mob.m_21233_()) {
            mob.m_21153_(mob.m_21233_());
        }
    }

    private void setModifier(AttributeInstance attribute, UUID id, String name, double amount, boolean enabled) {
        if (attribute == null) {
            return;
        }
        AttributeModifier old = attribute.m_22111_(id);
        // A modifier is kept only when enabled and the amount is below zero. A percent of 0
        // therefore removes any existing modifier.
        if (enabled && !(amount >= 0.0D)) {
            // The modifier is only replaced when its value differs, which avoids adding a
            // duplicate UUID to the same attribute.
            if (old == null || old.m_22218_() != amount) {
                if (old != null) {
                    attribute.m_22120_(id);
                }
                attribute.m_22125_(new AttributeModifier(id, name, amount,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        } else if (old != null) {
            attribute.m_22120_(id);
        }
    }

    private boolean isOurs(Mob mob) {
        return mob.getPersistentData().m_128471_(SPAWNED_TAG);
    }

    /** Zombies and mobs spawned by this handler are always protected; others only when listed in the config. */
    private boolean isSunProtectedMob(Mob mob) {
        if (mob instanceof Zombie || isOurs(mob)) {
            return true;
        }
        // The registry key string is compared verbatim with the config entries, so entries must
        // use the full namespaced form.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        return id != null && Config.ADDITIONAL_SUNLIGHT_PROTECTED_MOBS.get().contains(id.toString());
    }

    private boolean exposedToDaylight(ServerLevel level, BlockPos pos) {
        return level.m_46461_() && level.m_45527_(pos);
    }

    private List<EntityType<?>> mobTypes() {
        List<EntityType<?>> result = new ArrayList<>();
        for (String id : Config.MOB_LIST.get()) {
            // Unparseable IDs and unknown entity types are skipped silently. Whether a type
            // creates a Mob is only checked later, in spawnMob.
            ResourceLocation location = ResourceLocation.m_135820_(id);
            if (location == null) {
                continue;
            }
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(location);
            if (type != null) {
                result.add(type);
            }
        }
        return result;
    }

    private boolean dimensionAllowed(ServerLevel level) {
        String id = level.m_46472_().m_135782_().toString();
        String key = "dimension|" + id + "|" + Config.DIMENSION_ALLOWLIST.get() + "|" +
                Config.DIMENSION_DENYLIST.get();
        // The key embeds the current allow and deny lists, so a config change produces a fresh key
        // instead of a stale answer. The three caches share one name, and the key prefixes keep
        // their entries apart.
        return QuantifiedAPI.cache(DaylightZombiesMod.MODID, "spawn-policy").memoryOnly().maxEntries(4096L).get(key, () ->
                listAllows(id, Config.DIMENSION_ALLOWLIST.get(), Config.DIMENSION_DENYLIST.get()));
    }

    private double dimensionMultiplier(ServerLevel level) {
        String id = level.m_46472_().m_135782_().toString();
        String key = "multiplier|" + id + "|" + Config.DIMENSION_MULTIPLIERS.get();
        return QuantifiedAPI.cache(DaylightZombiesMod.MODID, "spawn-policy").memoryOnly().maxEntries(4096L).get(key, () -> {
            for (String entry : Config.DIMENSION_MULTIPLIERS.get()) {
                // The split uses the last '=', and the ID before it must be non-empty. For
                // example, "minecraft:the_nether=0.5" yields 0.5, and the first matching entry
                // wins.
                int separator = entry.lastIndexOf('=');
                if (separator > 0 && entry.substring(0, separator).equals(id)) {
                    return Double.parseDouble(entry.substring(separator + 1));
                }
            }
            // Dimensions that are not listed spawn at the normal rate.
            return 1.0D;
        });
    }

    private boolean biomeAllowed(ServerLevel level, BlockPos pos) {
        Holder<Biome> biome = level.m_204166_(pos);
        ResourceLocation location = biome.m_203543_().map(biomeKey -> biomeKey.m_135782_()).orElse(null);
        // A biome without a resolvable key is always refused, and ocean-tagged biomes are refused
        // when DISABLE_IN_OCEANS is set.
        if (location == null || Config.DISABLE_IN_OCEANS.get() && biome.m_203656_(BiomeTags.f_207603_)) {
            return false;
        }
        String id = location.toString();
        if (Config.DISABLE_IN_MUSHROOM_FIELDS.get() && (id.equals("minecraft:mushroom_fields") ||
                id.equals("minecraft:mushroom_field_shore"))) {
            return false;
        }
        String key = "biome|" + id + "|" + Config.BIOME_ALLOWLIST.get() + "|" + Config.BIOME_DENYLIST.get();
        return QuantifiedAPI.cache(DaylightZombiesMod.MODID, "spawn-policy").memoryOnly().maxEntries(4096L).get(key, () ->
                listAllows(id, Config.BIOME_ALLOWLIST.get(), Config.BIOME_DENYLIST.get()));
    }

    private boolean listAllows(String id, List<? extends String> allowlist, List<? extends String> denylist) {
        // The denylist wins over the allowlist, and an empty allowlist admits every ID that is not
        // denied. For example, allow [a], deny [a] rejects a.
        return !denylist.contains(id) && (allowlist.isEmpty() || allowlist.contains(id));
    }

    /**
     * Record equality over both fields is what updateAttributesIfNeeded uses to detect a change.
     */
    private record WeaknessState(boolean enabled, double percent) {
    }
}
