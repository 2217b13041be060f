/*
 * Mutable name-and-color record, used both as Gson data and as the manager's stored value.
 */
package ru.aldavel.chatselector.config;

public final class TrackedPlayerEntry {
    public static final int DEFAULT_COLOR = 0x6CE1FF;

    public String name;
    public int color;

    public TrackedPlayerEntry() {
        this("", DEFAULT_COLOR);
    }

    public TrackedPlayerEntry(String name, int color) {
        this.name = name;
        // Masking drops the top byte, e.g. 0xFF6CE1FF becomes 0x6CE1FF.
        this.color = color & 0xFFFFFF;
    }

    public TrackedPlayerEntry copy() {
        return new TrackedPlayerEntry(name, color);
    }
}
