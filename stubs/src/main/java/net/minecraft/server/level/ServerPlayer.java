// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.world.entity.*;

public class ServerPlayer extends LivingEntity {
    public final List<String> messages = new ArrayList<>();
    public ServerPlayer(ServerLevel level) { super(EntityType.PLAYER, level); }
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel
    public boolean m_5833_() { return false; } // isSpectator: players here never are
}
