/*
 * Keeps tracked players in memory, keyed by trimmed lower-case name, and mirrors them to a
 * pretty-printed JSON file in the Fabric config directory. load rebuilds the map from disk and
 * writes an empty list when no file exists. Each upsert of a non-blank name, and each remove that
 * finds an entry, rewrites the whole file. Lookups hand out copies or plain ints, so callers
 * cannot change stored entries. Every instance method synchronizes on the manager, so the chat
 * thread and the UI never see a half-updated map.
 */
package ru.aldavel.chatselector.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import ru.aldavel.chatselector.ChatSelectorClient;

public final class ChatSelectorConfigManager {
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setPrettyPrinting()
            .create();
    /**
     * Sorts by lower-cased display name, so "bob" comes after "Alice" even though 'b' sorts before
     * 'A' by raw char code.
     */
    private static final Comparator<TrackedPlayerEntry> ENTRY_ORDER = Comparator.comparing(entry -> entry.name.toLowerCase(Locale.ROOT));

    private final Path configPath = FabricLoader.getInstance().getConfigDir().resolve(ChatSelectorClient.MOD_ID + ".json");
    /**
     * The key is normalizeName of the display name, so "Steve" and " steve " share one slot.
     * Re-putting a key keeps its original insertion position.
     */
    private final Map<String, TrackedPlayerEntry> playersByName = new LinkedHashMap<>();

    public synchronized void load() {
        playersByName.clear();
        // A missing file is created at once by saving the map, which was just cleared, so it holds
        // an empty players list.
        if (!Files.exists(configPath)) {
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(configPath)) {
            ChatSelectorConfig config = GSON.fromJson(reader, ChatSelectorConfig.class);
            // A file that holds JSON null or has no players field leaves the map empty.
            if (config == null || config.players == null) {
                return;
            }
            for (TrackedPlayerEntry entry : config.players) {
                // A null or blank name normalizes to "" and is skipped, so the trim below only
                // sees non-null names. A later duplicate overwrites an earlier one.
                String normalized = normalizeName(entry.name);
                if (normalized.isBlank()) {
                    continue;
                }
                // A new entry is built rather than the parsed one stored, because Gson sets fields
                // directly and only the constructor masks the color to 24 bits.
                playersByName.put(normalized, new TrackedPlayerEntry(entry.name.trim(), entry.color));
            }
        } catch (IOException | JsonParseException exception) {
            // Gson parses the whole file before the loop runs, so a parse or read failure leaves
            // the map empty. The file is not rewritten.
            ChatSelectorClient.LOGGER.error("Failed to load {}", configPath, exception);
        }
    }

    public synchronized void save() {
        ChatSelectorConfig config = new ChatSelectorConfig();
        config.players = snapshotEntries();
        try {
            // Creates the config directory first so the write cannot fail on a missing parent.
            Files.createDirectories(configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(configPath)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException exception) {
            // The in-memory map keeps any change even when the write fails.
            ChatSelectorClient.LOGGER.error("Failed to save {}", configPath, exception);
        }
    }

    /**
     * Returns true only when an existing entry was replaced, and false both for a new entry and
     * for a blank name. For example, upsert(" Steve ", c) stores display name "Steve" under key
     * "steve".
     */
    public synchronized boolean upsert(String name, int color) {
        String trimmed = name == null ? "" : name.trim();
        String normalized = normalizeName(trimmed);
        if (normalized.isBlank()) {
            return false;
        }
        boolean updated = playersByName.containsKey(normalized);
        playersByName.put(normalized, new TrackedPlayerEntry(trimmed, color));
        save();
        return updated;
    }

    public synchronized boolean remove(String name) {
        // Removal is case- and space-insensitive, and the file is rewritten only if an entry was
        // actually removed.
        boolean removed = playersByName.remove(normalizeName(name)) != null;
        if (removed) {
            save();
        }
        return removed;
    }

    public synchronized TrackedPlayerEntry findEntry(String name) {
        TrackedPlayerEntry entry = playersByName.get(normalizeName(name));
        // A copy is returned so callers can read or change it without touching the stored entry.
        return entry == null ? null : entry.copy();
    }

    public synchronized int getColorOrDefault(String name, int fallbackColor) {
        TrackedPlayerEntry entry = playersByName.get(normalizeName(name));
        return entry == null ? fallbackColor : entry.color;
    }

    /**
     * Builds a fresh sorted list of copies, so its order follows ENTRY_ORDER rather than insertion
     * order.
     */
    public synchronized List<TrackedPlayerEntry> snapshotEntries() {
        List<TrackedPlayerEntry> entries = new ArrayList<>(playersByName.size());
        for (TrackedPlayerEntry entry : playersByName.values()) {
            entries.add(entry.copy());
        }
        entries.sort(ENTRY_ORDER);
        return entries;
    }

    /**
     * Null maps to "", which is never a stored key because load and upsert skip blank names.
     */
    public static String normalizeName(String name) {
        if (name == null) {
            return "";
        }
        return name.trim().toLowerCase(Locale.ROOT);
    }
}
