// Stand-in for Brigadier's CommandDispatcher: a tree of literal commands, walked word by word.
package com.mojang.brigadier;

import java.util.*;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new HashMap<>();

    /**
     * A second root with the same literal replaces the first here, whereas Brigadier merges the
     * children of same-named nodes.
     */
    public void register(LiteralArgumentBuilder<S> command) { roots.put(command.literal, command); }

    /** A node whose requirement refuses the source counts as missing. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, LiteralArgumentBuilder<S>> children = roots;
        Command<S> command = null;
        for (String word : input.trim().split("\\s+")) {
            LiteralArgumentBuilder<S> node = children.get(word);
            if (node == null || !node.requirement.test(source)) {
                command = null;
                break;
            }
            command = node.command;
            children = node.children;
        }
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source));
    }
}
