// Stand-in for brigadier's CommandDispatcher: a small working parser, executor and completer; see shared/standin.md.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Parses the command (without its leading slash) and runs it; parse errors are thrown with their message. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> end = parse(root, new StringReader(input, 0), source, args);
        return end.getCommand().run(new CommandContext<>(source, args));
    }

    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        String input = reader.getString();
        int start = reader.getCursor();
        CommandSyntaxException argumentError = null;
        // Unlike brigadier, which tries a matching literal child first and otherwise keeps the
        // parse that reads furthest, this stub takes the first usable child that parses, in
        // registration order. It never follows redirects or forks.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            // Arguments go into a plain name-to-value map, unlike brigadier's parsed arguments,
            // which also keep their text ranges.
            Map<String, Object> childArgs = new HashMap<>(args);
            try {
                if (child.isLiteral()) {
                    if (!child.getName().equals(reader.readWord())) continue;
                } else {
                    childArgs.put(child.getName(), child.getType().parse(reader));
                    if (reader.canRead() && reader.peek() != ' ')
                        throw new CommandSyntaxException("Expected whitespace to end one argument", input, reader.getCursor());
                }
                if (!reader.canRead()) {
                    if (child.getCommand() == null)
                        throw new CommandSyntaxException("Unknown or incomplete command", input, reader.getCursor());
                    args.putAll(childArgs);
                    return child;
                }
                reader.setCursor(reader.getCursor() + 1);
                if (child.getChildren().isEmpty())
                    throw new CommandSyntaxException("Incorrect argument for command", input, reader.getCursor());
                CommandNode<S> end = parse(child, reader, source, childArgs);
                args.putAll(childArgs);
                return end;
            } catch (CommandSyntaxException e) {
                if (argumentError == null) argumentError = e;
            }
        }
        if (argumentError != null) throw argumentError;
        throw new CommandSyntaxException("Unknown command", input, start + new StringReader(input, start).readWord().length());
    }

    /** The tab completions for a partial command (without its leading slash). */
    public List<String> complete(String partial, S source) {
        // Brigadier has no such method: it completes through getCompletionSuggestions, which
        // returns a future of Suggestions with text ranges. Here the result is plain text, without
        // duplicates, in the order first found.
        Set<String> out = new LinkedHashSet<>();
        complete(root, partial, 0, source, new HashMap<>(), out);
        return new ArrayList<>(out);
    }

    private void complete(CommandNode<S> node, String input, int start, S source, Map<String, Object> args, Set<String> out) {
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(input, start);
            if (child.isLiteral()) {
                String word = reader.readWord();
                if (!reader.canRead()) {
                    if (child.getName().toLowerCase().startsWith(word.toLowerCase())) out.add(child.getName());
                } else if (word.equals(child.getName())) {
                    complete(child, input, reader.getCursor() + 1, source, args, out);
                }
                continue;
            }
            int tokenEnd = child.getType().isGreedy() || input.indexOf(' ', start) < 0 ? input.length() : input.indexOf(' ', start);
            if (tokenEnd == input.length()) {
                if (child.getSuggestions() == null) continue;
                try {
                    Suggestions s = child.getSuggestions()
                            .getSuggestions(new CommandContext<>(source, args), new SuggestionsBuilder(input, start)).join();
                    out.addAll(s.getList());
                } catch (CommandSyntaxException ignored) {
                    // a provider that cannot answer offers nothing
                }
                continue;
            }
            try {
                Map<String, Object> childArgs = new HashMap<>(args);
                childArgs.put(child.getName(), child.getType().parse(reader));
                if (reader.getCursor() == tokenEnd) complete(child, input, tokenEnd + 1, source, childArgs, out);
            } catch (CommandSyntaxException ignored) {
                // an unreadable argument leads nowhere
            }
        }
    }
}
