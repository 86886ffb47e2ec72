// Stand-in for Minecraft's server.
package net.minecraft.server;

import java.util.*;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    public final List<ServerLevel> levels = new ArrayList<>();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final PlayerList playerList = new PlayerList();
    public Iterable<ServerLevel> m_129785_() { return levels; } // getAllLevels
    public PlayerList m_6846_() { return playerList; } // getPlayerList

    /** One server tick: START, every living entity of every level, END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels) {
            // Only living entities tick here, with no chunk, block or time updates, all of which
            // Minecraft's tick also runs.
            for (Entity entity : List.copyOf(level.entities)) {
                if (entity instanceof LivingEntity living) {
                    living.tick();
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
