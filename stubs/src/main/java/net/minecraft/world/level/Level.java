// Stand-in for Minecraft's Level: a flat world (stone below y=64, air above) with one biome and a day flag.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;

import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public class Level {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("minecraft", "overworld")); // OVERWORLD
    public final List<Entity> entities = new ArrayList<>();
    public final GameRules gameRules = new GameRules();
    public boolean day = true;
    public Difficulty difficulty = Difficulty.NORMAL;
    public Holder<Biome> biome = Biome.PLAINS;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final RandomSource random = new RandomSource();
    private final WorldBorder worldBorder = new WorldBorder();

    public Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos, state); }
    public ResourceKey<Level> m_46472_() { return dimension; } // dimension
    public boolean m_46461_() { return day; } // isDay
    public RandomSource m_213780_() { return random; } // getRandom
    public Difficulty m_46791_() { return difficulty; } // getDifficulty
    public GameRules m_46469_() { return gameRules; } // getGameRules
    public MinecraftServer m_7654_() { return server; } // getServer
    public WorldBorder m_6857_() { return worldBorder; } // getWorldBorder
    /**
     * The position is ignored, so one biome holds everywhere, unlike Minecraft.
     */
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; } // getBiome
    /**
     * Built from the difficulty alone, unlike Minecraft, which also weighs world time, moon phase
     * and the chunk's inhabited time.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(difficulty); } // getCurrentDifficultyAt
    public FluidState m_6425_(BlockPos pos) { return new FluidState(!m_8055_(pos).fluid()); } // getFluidState

    public BlockState m_8055_(BlockPos pos) { // getBlockState
        return blocks.getOrDefault(pos, pos.m_123342_() < 64 ? BlockState.STONE : BlockState.AIR);
    }

    public boolean m_7967_(Entity entity) { // addFreshEntity
        // List.add is always true, so adding never fails or checks duplicates, unlike Minecraft,
        // which can refuse an entity.
        return entities.add(entity);
    }

    /** getEntitiesOfClass: those whose box intersects the area */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.m_20191_().intersects(area) && filter.test(entity)).toList();
    }

    /** isUnobstructed: no other living entity's box intersects the entity's box */
    public boolean m_45786_(Entity entity) {
        return entities.stream().noneMatch(other -> other != entity && other instanceof LivingEntity
                && other.m_20191_().intersects(entity.m_20191_()));
    }

    public boolean m_46855_(AABB box) { // containsAnyLiquid
        for (int x = (int) Math.floor(box.minX()); x < box.maxX(); x++) {
            for (int y = (int) Math.floor(box.minY()); y < box.maxY(); y++) {
                for (int z = (int) Math.floor(box.minZ()); z < box.maxZ(); z++) {
                    if (m_8055_(new BlockPos(x, y, z)).fluid()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** hasChunk: within the view distance of some player's chunk */
    public boolean m_7232_(int chunkX, int chunkZ) {
        int distance = server.m_6846_().m_11312_();
        return entities.stream().anyMatch(player -> player instanceof ServerPlayer
                && Math.abs(((int) Math.floor(player.m_20185_()) >> 4) - chunkX) <= distance
                && Math.abs(((int) Math.floor(player.m_20189_()) >> 4) - chunkZ) <= distance);
    }

    /** getHeight: one above the highest solid or fluid block */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored; every type counts solid and fluid blocks alike.
        for (int y = 320; y > -64; y--) {
            BlockState below = m_8055_(new BlockPos(x, y - 1, z));
            if (below.solid() || below.fluid()) {
                return y;
            }
        }
        return -64;
    }

    /** canSeeSky: nothing but air above */
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < 320; y++) {
            if (m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())) != BlockState.AIR) {
                return false;
            }
        }
        return true;
    }

    /** getBrightness: for BLOCK, the strongest emitter's light less the Manhattan distance */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        // The layer is ignored and solid blocks do not stop light, unlike Minecraft; a torch (14)
        // three blocks away gives 11.
        int light = 0;
        for (Map.Entry<BlockPos, BlockState> block : blocks.entrySet()) {
            BlockPos at = block.getKey();
            light = Math.max(light, block.getValue().light() - Math.abs(at.m_123341_() - pos.m_123341_())
                    - Math.abs(at.m_123342_() - pos.m_123342_()) - Math.abs(at.m_123343_() - pos.m_123343_()));
        }
        return light;
    }
}
