/*
 * Gson data shape of the config file: a single list of tracked player entries.
 */
package ru.aldavel.chatselector.config;

import java.util.ArrayList;
import java.util.List;

public final class ChatSelectorConfig {
    public List<TrackedPlayerEntry> players = new ArrayList<>();
}
