// Stand-in for brigadier's command tree node (literal when type is null); see shared/standin.md.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final List<CommandNode<S>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;
    private SuggestionProvider<S> suggestions;

    public CommandNode(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement,
            SuggestionProvider<S> suggestions, List<CommandNode<S>> children) {
        this(name, type);
        this.command = command;
        this.requirement = requirement;
        this.suggestions = suggestions;
        this.children.addAll(children);
    }

    public String getName() { return name; }
    public boolean isLiteral() { return type == null; }
    public ArgumentType<?> getType() { return type; }
    public Command<S> getCommand() { return command; }
    public SuggestionProvider<S> getSuggestions() { return suggestions; }
    public Collection<CommandNode<S>> getChildren() { return children; }
    public boolean canUse(S source) { return requirement.test(source); }

    /** A child with the same name replaces the earlier one. */
    public void addChild(CommandNode<S> node) {
        // The earlier child is dropped along with its own children and command; brigadier instead
        // merges the new node's command and children into the existing child.
        children.removeIf(c -> c.name.equals(node.name));
        children.add(node);
    }
}
