/*
 * Hooks incoming chat and game messages and checks whether a tracked player sent them. On a match
 * it passes the message and a colored indicator to method_44811 and returns false, which under
 * Fabric's ALLOW_ events stops normal handling. Unmatched messages pass through untouched. Each
 * text is expanded by collectScanTexts into up to four variants, and name matching ignores case
 * and needs name-character boundaries. So "Bob" is found in "[VIP] Bob: hi" but not in "Bobby".
 * The config manager is queried on every message, so list changes apply to the next message.
 */
package ru.aldavel.chatselector.highlight;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.class_7591;

import ru.aldavel.chatselector.config.ChatSelectorConfigManager;
import ru.aldavel.chatselector.config.TrackedPlayerEntry;

public final class ChatHighlighter {
    /**
     * Runs of 1 to 16 ASCII letters, digits or underscores. A longer run splits into chunks, e.g.
     * 19 characters give a 16-character token then a 3-character one.
     */
    private static final Pattern PLAYER_TOKEN_PATTERN = Pattern.compile("[A-Za-z0-9_]{1,16}");
    /**
     * One or more bracketed tags of 1 to 24 inner characters, in [], (), {} or <>, each followed
     * by optional spaces or the characters : > | / \ -. For "[VIP] <Bob> hi" it matches "[VIP]
     * <Bob> ", leaving "hi".
     */
    private static final Pattern LEADING_DECORATION_PATTERN = Pattern.compile("^(?:(?:\\[[^\\]]{1,24}\\]|\\([^\\)]{1,24}\\)|\\{[^\\}]{1,24}\\}|<[^>]{1,24}>)[\\s:>|/\\\\-]*)+");
    /**
     * Only this many leading characters of a message body are scanned when leadingOnly is set.
     */
    private static final int LEADING_SCAN_LIMIT = 140;

    private ChatHighlighter() {
    }

    public static void register(ChatSelectorConfigManager configManager) {
        // A null sender or params becomes a null name, which findEntry treats as no match because
        // normalizeName turns it into "".
        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            TrackedPlayerEntry matchedEntry = findTrackedSender(
                    configManager,
                    message,
                    sender == null ? null : sender.getName(),
                    params == null ? null : params.comp_920().getString()
            );
            if (matchedEntry == null) {
                return true;
            }
            class_310 client = class_310.method_1551();
            // When field_1705 is null the message is allowed through unhighlighted rather than
            // dropped.
            if (client.field_1705 == null) {
                return true;
            }
            class_7591 indicator = ChatSelectorIndicator.create(matchedEntry.color);
            client.field_1705.method_1743().method_44811(message, signedMessage == null ? null : signedMessage.comp_1084(), indicator);
            return false;
        });

        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
            // Overlay messages are never highlighted.
            if (overlay) {
                return true;
            }
            // Game messages carry no sender, so the null sender name makes findTrackedSender scan
            // the message text itself.
            TrackedPlayerEntry matchedEntry = findTrackedSender(configManager, message, null, "");
            if (matchedEntry == null) {
                return true;
            }
            class_310 client = class_310.method_1551();
            if (client.field_1705 == null) {
                return true;
            }
            client.field_1705.method_1743().method_44811(message, null, ChatSelectorIndicator.create(matchedEntry.color));
            return false;
        });
    }

    /**
     * Checks run from most to least specific: exact sender, decorated sender, parameter name,
     * online players, then the start of the message. The first hit wins. The message text is
     * scanned only when the sender is unknown, as a known sender is not the player it mentions.
     */
    private static TrackedPlayerEntry findTrackedSender(ChatSelectorConfigManager configManager, class_2561 message, String directSenderName, String paramsName) {
        TrackedPlayerEntry directMatch = configManager.findEntry(directSenderName);
        if (directMatch != null) {
            return directMatch;
        }

        // Handles a sender name with extra characters, such as "[VIP] Bob", by scanning it as text
        // instead of requiring an exact key.
        TrackedPlayerEntry decoratedSenderMatch = findTrackedEntryInText(configManager, directSenderName, false);
        if (decoratedSenderMatch != null) {
            return decoratedSenderMatch;
        }

        TrackedPlayerEntry paramsMatch = findTrackedEntryInText(configManager, paramsName, false);
        if (paramsMatch != null) {
            return paramsMatch;
        }

        // With a known sender this is empty, so the online-player step checks only paramsName and
        // the final text scan returns null.
        String messageText = directSenderName == null ? message.getString() : "";
        TrackedPlayerEntry onlineMatch = findTrackedOnlinePlayer(configManager, messageText, paramsName);
        if (onlineMatch != null) {
            return onlineMatch;
        }

        return findTrackedEntryInText(configManager, messageText, true);
    }

    /**
     * For each variant in order it tries the whole variant as a name, then each token, then a
     * boundary search for every configured name. The first hit across all variants wins, and the
     * raw variant comes first. The last step catches configured names that the token pattern
     * cannot cover, such as ones containing spaces.
     */
    private static TrackedPlayerEntry findTrackedEntryInText(ChatSelectorConfigManager configManager, String text, boolean leadingOnly) {
        for (String scanText : collectScanTexts(text, leadingOnly)) {
            TrackedPlayerEntry exactMatch = configManager.findEntry(scanText);
            if (exactMatch != null) {
                return exactMatch;
            }

            Matcher matcher = PLAYER_TOKEN_PATTERN.matcher(scanText);
            while (matcher.find()) {
                TrackedPlayerEntry tokenMatch = configManager.findEntry(matcher.group());
                if (tokenMatch != null) {
                    return tokenMatch;
                }
            }

            TrackedPlayerEntry boundaryMatch = findTrackedConfiguredName(configManager, scanText);
            if (boundaryMatch != null) {
                return boundaryMatch;
            }
        }
        return null;
    }

    private static TrackedPlayerEntry findTrackedOnlinePlayer(ChatSelectorConfigManager configManager, String messageText, String paramsText) {
        class_310 client = class_310.method_1551();
        // No tab list entries are checked when method_1562 returns null.
        if (client.method_1562() == null) {
            return null;
        }

        Set<String> messageCandidates = collectScanTexts(messageText, true);
        Set<String> paramsCandidates = collectScanTexts(paramsText, false);

        // Only tracked players from method_2880 are considered, and the first one in that
        // iteration order that matches wins.
        for (class_640 playerListEntry : client.method_1562().method_2880()) {
            TrackedPlayerEntry trackedPlayer = configManager.findEntry(playerListEntry.method_2966().getName());
            if (trackedPlayer == null) {
                continue;
            }
            if (matchesPlayerName(messageCandidates, trackedPlayer.name) || matchesPlayerName(paramsCandidates, trackedPlayer.name)) {
                return trackedPlayer;
            }

            // Fall back to the tab list display name, which may differ from the profile name
            class_2561 displayName = playerListEntry.method_2971();
            if (displayName != null) {
                Set<String> displayCandidates = collectScanTexts(displayName.getString(), false);
                if (containsDisplayName(messageCandidates, displayCandidates) || containsDisplayName(paramsCandidates, displayCandidates)) {
                    return trackedPlayer;
                }
            }
        }
        return null;
    }

    /**
     * Walks the sorted snapshot, so when several names appear the alphabetically first wins: "Bob
     * and Al" yields Al. The boundary check stops "Al" from matching inside "Alex".
     */
    private static TrackedPlayerEntry findTrackedConfiguredName(ChatSelectorConfigManager configManager, String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        for (TrackedPlayerEntry entry : configManager.snapshotEntries()) {
            if (containsPlayerName(text, entry.name)) {
                return entry;
            }
        }
        return null;
    }

    private static boolean matchesPlayerName(Set<String> haystacks, String playerName) {
        for (String haystack : haystacks) {
            if (containsPlayerName(haystack, playerName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Display name candidates shorter than 2 characters are skipped. The rest match as plain
     * substrings without boundaries, so a display name "Bob" also matches "Bobby".
     */
    private static boolean containsDisplayName(Set<String> haystacks, Set<String> displayCandidates) {
        for (String displayCandidate : displayCandidates) {
            if (displayCandidate.length() < 2) {
                continue;
            }
            for (String haystack : haystacks) {
                if (containsIgnoreCase(haystack, displayCandidate)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns an empty set for null or blank text. The LinkedHashSet keeps variant order and drops
     * repeats. For example, "[VIP] Bob: hi" gives "[VIP] Bob: hi", "Bob: hi" and "VIP Bob hi"; the
     * fourth variant repeats the third, because "VIP Bob hi" has no bracketed tag.
     */
    private static Set<String> collectScanTexts(String text, boolean leadingOnly) {
        String trimmed = text == null ? "" : text.trim();
        if (trimmed.isBlank()) {
            return Set.of();
        }

        String base = leadingOnly ? getLeadingText(trimmed) : trimmed;
        LinkedHashSet<String> candidates = new LinkedHashSet<>();
        addCandidate(candidates, base);
        addCandidate(candidates, stripLeadingDecorations(base));
        addCandidate(candidates, normalizeDecoratedText(base));
        addCandidate(candidates, stripLeadingDecorations(normalizeDecoratedText(base)));
        return candidates;
    }

    private static void addCandidate(Set<String> candidates, String value) {
        if (value == null) {
            return;
        }
        String trimmed = value.trim();
        if (!trimmed.isBlank()) {
            candidates.add(trimmed);
        }
    }

    private static String getLeadingText(String text) {
        String normalized = text == null ? "" : text.trim();
        // Cuts at LEADING_SCAN_LIMIT characters, or keeps the whole string when it is shorter.
        return normalized.substring(0, Math.min(normalized.length(), LEADING_SCAN_LIMIT));
    }

    /**
     * Returns the trimmed input when no leading tag matches, or when stripping would leave
     * nothing. So "[Bob]" stays "[Bob]" and its name can still be found.
     */
    private static String stripLeadingDecorations(String text) {
        if (text == null || text.isBlank()) {
            return "";
        }
        Matcher matcher = LEADING_DECORATION_PATTERN.matcher(text.trim());
        if (!matcher.find()) {
            return text.trim();
        }
        String stripped = text.trim().substring(matcher.end()).trim();
        return stripped.isEmpty() ? text.trim() : stripped;
    }

    /**
     * Every character outside ASCII letters, digits and underscore becomes a space, and runs of
     * spaces collapse. For example, "«Bob»: hi!" becomes "Bob hi". Non-ASCII letters are blanked
     * as well.
     */
    private static String normalizeDecoratedText(String text) {
        if (text == null || text.isBlank()) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            builder.append(isAsciiPlayerNameCharacter(character) ? character : ' ');
        }
        return builder.toString().replaceAll("\\s+", " ").trim();
    }

    /**
     * Tries every occurrence, not just the first. For needle "bob" in "bobby bob", the hit at 0
     * fails the right boundary ('b' follows), and the hit at 6 succeeds.
     */
    private static boolean containsPlayerName(String haystack, String needle) {
        if (haystack == null || haystack.isBlank() || needle == null || needle.isBlank()) {
            return false;
        }

        String lowerHaystack = haystack.toLowerCase(Locale.ROOT);
        String lowerNeedle = needle.toLowerCase(Locale.ROOT);
        for (int index = lowerHaystack.indexOf(lowerNeedle); index >= 0; index = lowerHaystack.indexOf(lowerNeedle, index + 1)) {
            int endIndex = index + lowerNeedle.length();
            boolean leftBoundary = index == 0 || !isPlayerNameCharacter(lowerHaystack.charAt(index - 1));
            boolean rightBoundary = endIndex >= lowerHaystack.length() || !isPlayerNameCharacter(lowerHaystack.charAt(endIndex));
            if (leftBoundary && rightBoundary) {
                return true;
            }
        }

        return false;
    }

    /**
     * Plain case-insensitive substring test with no boundary check, used only for tab list display
     * names.
     */
    private static boolean containsIgnoreCase(String haystack, String needle) {
        return haystack != null
                && needle != null
                && !haystack.isBlank()
                && !needle.isBlank()
                && haystack.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    /**
     * Boundaries use the same character class that normalizeDecoratedText keeps, so a name next to
     * any other character, including non-ASCII letters, counts as bounded.
     */
    private static boolean isPlayerNameCharacter(char character) {
        return isAsciiPlayerNameCharacter(character);
    }

    private static boolean isAsciiPlayerNameCharacter(char character) {
        return (character >= 'a' && character <= 'z')
                || (character >= 'A' && character <= 'Z')
                || (character >= '0' && character <= '9')
                || character == '_';
    }
}
