/*
 * Builds chat indicators whose color is the tracked color scaled to 38% per channel. Their tag
 * string starts with PREFIX followed by that color in hex. isCustom recognizes them by checking
 * comp_902 for PREFIX.
 */
package ru.aldavel.chatselector.highlight;

import net.minecraft.class_2561;
import net.minecraft.class_7591;

public final class ChatSelectorIndicator {
    private static final String PREFIX = "chatselector:bg:";

    private ChatSelectorIndicator() {
    }

    public static class_7591 create(int selectedColor) {
        // The alpha byte is masked off first, so only RGB is darkened.
        int backgroundColor = darken(selectedColor & 0xFFFFFF, 0.38F);
        return new class_7591(
                backgroundColor,
                null,
                class_2561.method_43473(),
                PREFIX + Integer.toHexString(backgroundColor)
        );
    }

    public static boolean isCustom(class_7591 indicator) {
        return indicator != null && indicator.comp_902() != null && indicator.comp_902().startsWith(PREFIX);
    }

    /**
     * Scales each channel separately and rounds. For example, 0xFF6C00 becomes 0x612900, since 255
     * × 0.38 rounds to 97 and 108 × 0.38 rounds to 41.
     */
    private static int darken(int color, float factor) {
        int red = Math.round(((color >> 16) & 0xFF) * factor);
        int green = Math.round(((color >> 8) & 0xFF) * factor);
        int blue = Math.round((color & 0xFF) * factor);
        return (red << 16) | (green << 8) | blue;
    }
}
