// Stand-in for Minecraft's CommandSourceStack: a player, or none, with a permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; } // hasPermission

    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /**
     * allowLogging is ignored here; Minecraft also broadcasts the message to operators and logs it
     * when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) { tell(message.get()); } // sendSuccess
    public void m_81352_(Component message) { tell(message); } // sendFailure

    private void tell(Component message) {
        if (player != null) {
            player.messages.add(message.text());
        }
    }
}
