// Stand-in for brigadier's StringReader: a cursor over the command text; see shared/standin.md.
package com.mojang.brigadier;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string, int cursor) {
        this.string = string;
        this.cursor = cursor;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public String getRemaining() { return string.substring(cursor); }

    /** Reads up to the next space or the end. */
    public String readWord() {
        // Brigadier's StringReader has no readWord. Its readUnquotedString stops at any character
        // outside 0-9, A-Z, a-z, _, -, . and +, while this method stops only at a space.
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    public String readRemaining() {
        String s = getRemaining();
        cursor = string.length();
        return s;
    }
}
