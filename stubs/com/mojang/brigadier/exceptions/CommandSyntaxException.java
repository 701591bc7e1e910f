// Stand-in for brigadier's CommandSyntaxException: a message and where in the input it happened; see shared/standin.md.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** An error with no position in a command line (e.g. a source without a player). */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return rawMessage;
        // Shows all input before the cursor; brigadier shows only the last ten characters.
        return rawMessage + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]";
    }
}
