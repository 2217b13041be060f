/*
 * Client entry point. It loads the shared player list, hooks chat highlighting to it and registers
 * the open-screen key binding with a default code of 72. After every client tick it opens a new
 * ChatSelectorScreen each time method_1436 returns true. CONFIG is loaded before the highlighter
 * is registered, and the same instance goes to the highlighter and to every screen, so all of them
 * read and change one list.
 */
package ru.aldavel.chatselector;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.aldavel.chatselector.config.ChatSelectorConfigManager;
import ru.aldavel.chatselector.highlight.ChatHighlighter;
import ru.aldavel.chatselector.ui.ChatSelectorScreen;

public final class ChatSelectorClient implements ClientModInitializer {
    public static final String MOD_ID = "chatselector";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Built when the class loads, so its config file path is resolved from FabricLoader at that
     * point, before onInitializeClient runs.
     */
    public static final ChatSelectorConfigManager CONFIG = new ChatSelectorConfigManager();

    /**
     * Assigned in onInitializeClient before the tick handler is registered, so the handler never
     * sees it null.
     */
    private static class_304 openScreenKey;

    @Override
    public void onInitializeClient() {
        CONFIG.load();
        ChatHighlighter.register(CONFIG);

        // Default key is H (GLFW key code 72)
        openScreenKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chatselector.open",
                class_3675.class_307.field_1668,
                72,
                "key.categories.chatselector"
        ));

        // The while loop, not a single if, opens a fresh screen for every true result of
        // method_1436 in the same tick; each screen is built over client.field_1755 and the shared
        // CONFIG.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (openScreenKey.method_1436()) {
                client.method_1507(new ChatSelectorScreen(client.field_1755, CONFIG));
            }
        });
    }
}
