/*
 * Registers a "daylightzombies testspawn" subcommand whose handler asks the shared spawn handler
 * to force a wave around the executing player. It then reports either the number of mobs spawned
 * or, when that count is zero, the failure text the handler exposes.
 */
package me.lanralio.daylightzombies;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CommandHandler
{
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event)
    {
        event.getDispatcher().register(
            Commands.m_82127_("daylightzombies")
                .then(Commands.m_82127_("testspawn")
                    .requires(src -> src.m_6761_(2))
                    .executes(this::executeTestSpawn)
                )
        );
    }

    private int executeTestSpawn(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException
    {
        ServerPlayer player = ctx.getSource().m_81375_();

        int spawned = DaylightZombiesMod.SPAWN_HANDLER.forceSpawnWave(player);

        if (spawned > 0)
        {
            ctx.getSource().m_288197_(
                () -> Component.m_237113_("Spawned " + spawned + " daylight mobs near you."),
                false
            );
        }
        else
        {
            // The failure text is fetched after forceSpawnWave has returned, so it shows whatever
            // the handler holds once that call is done.
            ctx.getSource().m_81352_(Component.m_237113_(
                "Spawned 0 daylight mobs: " + DaylightZombiesMod.SPAWN_HANDLER.getLastForceSpawnFailure()
            ));
        }

        // The spawn count becomes the command's integer result, so a wave that spawns nothing
        // returns 0.
        return spawned;
    }
}
