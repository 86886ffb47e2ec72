// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { super(server, dimension); }
    public Iterable<Entity> m_8583_() { return entities; } // getAllEntities
    /**
     * Fixed at 0, 64, 0; Minecraft reads the shared spawn from the level's data.
     */
    public BlockPos m_220360_() { return new BlockPos(0, 64, 0); } // getSharedSpawnPos

    public List<ServerPlayer> m_6907_() { // players
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }
}
