// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and runs typed lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {

    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Follows the line word by word through the trees. A word that matches no literal, a
     * requirement the source fails, or a line that ends where nothing runs is refused and nothing
     * runs.
     */
    public int execute(String line, S source) {
        List<LiteralArgumentBuilder<S>> candidates = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : line.trim().split("\\s+")) {
            node = candidates.stream()
                    .filter(c -> c.getLiteral().equals(word) && c.getRequirement().test(source))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown or incomplete command: " + line));
            candidates = node.getChildren();
        }
        if (node.getCommand() == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + line);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
