/*
 * Shows a form for tracked players: name and hex color fields, Save, Remove and Done buttons, a
 * status line and the tracked list drawn in each entry's color. Save and Remove pass the name
 * field's raw text to the config manager and turn its boolean result into a translated status,
 * which render draws. Each edit of the name looks it up and loads a known color into the color
 * field.
 */
package ru.aldavel.chatselector.ui;

import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import ru.aldavel.chatselector.config.ChatSelectorConfigManager;
import ru.aldavel.chatselector.config.TrackedPlayerEntry;

/**
 * Adds, recolors and removes tracked players. The config manager saves every change.
 */
public final class ChatSelectorScreen extends class_437 {
    /**
     * Used with matches(), so the whole text must be six hex digits: "6CE1FF" passes, while
     * "#6CE1FF" and "FF00G0" fail.
     */
    private static final Pattern COLOR_PATTERN = Pattern.compile("[0-9A-Fa-f]{6}");
    private static final int FIELD_WIDTH = 200;
    private static final int LINE_HEIGHT = 12;

    private final class_437 parent;
    private final ChatSelectorConfigManager config;
    private class_342 nameField;
    private class_342 colorField;
    private class_2561 status = class_2561.method_43473();

    public ChatSelectorScreen(class_437 parent, ChatSelectorConfigManager config) {
        super(class_2561.method_43471("screen.chatselector.title"));
        this.parent = parent;
        this.config = config;
    }

    @Override
    protected void method_25426() {
        // Centers the 200-pixel column. At a width of 427 this is 113, the x of both fields, the
        // first button and the list.
        int left = (this.field_22789 - FIELD_WIDTH) / 2;
        nameField = new class_342(this.field_22793, left, 34, FIELD_WIDTH, 20, class_2561.method_43471("screen.chatselector.name"));
        colorField = new class_342(this.field_22793, left, 68, FIELD_WIDTH, 20, class_2561.method_43471("screen.chatselector.color"));
        colorField.method_1852(formatColor(TrackedPlayerEntry.DEFAULT_COLOR));
        // Fires on every change, each typed character and backspace included. A name with no
        // stored color leaves the color field untouched.
        nameField.method_1863(name -> {
            // -1 is never stored, since stored colors are masked to 24 bits.
            int trackedColor = config.getColorOrDefault(name, -1);
            if (trackedColor != -1) {
                colorField.method_1852(formatColor(trackedColor));
            }
        });
        method_37063(nameField);
        method_37063(colorField);
        // Buttons are 64 wide at offsets 0, 68 and 136, with 4-pixel gaps. From 113 they cover x
        // 113-176, 181-244 and 249-312.
        method_37063(button("screen.chatselector.save", left, button -> save()));
        method_37063(button("screen.chatselector.remove", left + 68, button -> remove()));
        method_37063(button("screen.chatselector.done", left + 136, button -> method_25419()));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        int left = (this.field_22789 - FIELD_WIDTH) / 2;
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43471("screen.chatselector.name"), left, 24, 0xFFA0A0A0);
        context.method_27535(this.field_22793, class_2561.method_43471("screen.chatselector.color"), left, 58, 0xFFA0A0A0);
        context.method_27534(this.field_22793, status, this.field_22789 / 2, 120, 0xFFFFFFFF);
        int y = 134;
        for (TrackedPlayerEntry entry : config.snapshotEntries()) {
            // Sets full alpha, since stored colors hold 24 bits: 0x6CE1FF is drawn as 0xFF6CE1FF.
            context.method_27535(this.field_22793, class_2561.method_43470(entry.name), left, y, 0xFF000000 | entry.color);
            y += LINE_HEIGHT;
        }
    }

    @Override
    public void method_25419() {
        // Done and Escape both end here, so both reopen parent rather than leaving no screen.
        this.field_22787.method_1507(parent);
    }

    private void save() {
        String name = nameField.method_1882();
        String color = colorField.method_1882();
        // The blank check comes first, so a blank name with a bad color reports only the blank
        // name.
        if (name.isBlank()) {
            status = class_2561.method_43471("screen.chatselector.blank_name");
        } else if (!COLOR_PATTERN.matcher(color).matches()) {
            status = class_2561.method_43471("screen.chatselector.bad_color");
        } else {
            // Six hex digits are at most 0xFFFFFF, so parseInt cannot overflow: "6CE1FF" gives
            // 7135743. The untrimmed text goes to upsert, and a true result picks the updated
            // message.
            boolean updated = config.upsert(name, Integer.parseInt(color, 16));
            status = class_2561.method_43469(updated ? "screen.chatselector.updated" : "screen.chatselector.added", name.trim());
        }
    }

    private void remove() {
        String name = nameField.method_1882();
        // There is no blank check here. The raw text goes to remove, and the message shows it
        // trimmed.
        status = class_2561.method_43469(config.remove(name) ? "screen.chatselector.removed" : "screen.chatselector.not_tracked", name.trim());
    }

    private static class_4185 button(String key, int x, class_4185.class_4241 onPress) {
        return class_4185.method_46430(class_2561.method_43471(key), onPress).method_46434(x, 94, 64, 20).method_46431();
    }

    private static String formatColor(int color) {
        // Zero-pads to six upper-case digits, so 255 shows as "0000FF" and passes COLOR_PATTERN if
        // saved unchanged.
        return String.format("%06X", color);
    }
}
