/*
 * Runs the mod end to end by starting standin.Host in its own JVM on the test classpath. Each test
 * pipes a script of commands to it, then checks the printed log and draw calls, and the
 * chatselector.json left in a temporary game directory. Helpers build scripts that click fields
 * and buttons by pixel position, seed the config before start and read back the saved players
 * array. Expected coordinates follow the stubs' 427-pixel window and 6-pixel characters.
 */
package ru.aldavel.chatselector;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the stand-in host in a JVM of its own and reads what it prints. */
final class ChatSelectorHostTest {
    /**
     * The title is centered: "Chat Selector" is 13 characters, or 78 pixels at 6 each, so x is 427
     * / 2 - 39 = 174.
     */
    private static final String TITLE = "text 174 10 #FFFFFFFF Chat Selector";

    @TempDir
    Path gameDir;

    private String run(String... commands) throws Exception {
        // Merging stderr into stdout puts logged errors such as "Failed to load" into the same
        // text the tests search.
        Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Host", "--gameDir", gameDir.toString())
                .redirectErrorStream(true).start();
        // Closing stdin ends the host's input loop, so the process exits and readAllBytes returns.
        try (OutputStream input = host.getOutputStream()) {
            input.write((String.join("\n", commands) + "\n").getBytes(UTF_8));
        }
        return new String(host.getInputStream().readAllBytes(), UTF_8);
    }

    /** Types a name and a color into the open selector, then clicks Save (x 120) or Remove (x 190). */
    private static String edit(String name, String color, int buttonX) {
        // The clicks land inside the name field (y 34-53) and the color field (y 68-87). The 12
        // and 6 backspaces clear up to that many characters. y 100 is on the button row, where x
        // 120 hits Save and 190 hits Remove.
        return "click 120 40\nkey" + " 259".repeat(12) + "\ntype " + name + "\nclick 120 74\nkey" + " 259".repeat(6)
                + "\ntype " + color + "\nclick " + buttonX + " 100";
    }

    private void track(String json) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/chatselector.json"), json);
    }

    private String players() throws Exception {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/chatselector.json"))).getAsJsonObject().get("players").toString();
    }

    private static int count(String output, String text) {
        // The -1 limit keeps trailing empty strings, so a match at the very end is counted: "ab"
        // in "xab" splits into two pieces, giving 1.
        return output.split(Pattern.quote(text), -1).length - 1;
    }

    @Test
    void startCreatesAMissingConfigWithAnEmptyList() throws Exception {
        run();
        assertEquals("[]", players());
    }

    @Test
    void hOpensTheSelectorAtTheNextTickForEveryQueuedPress() throws Exception {
        // Both presses are taken in one tick, so after two Escapes no press is left to reopen it.
        String output = run("key 72 72", "key 256 256", "render", "key 72", "render");
        assertEquals(1, count(output, TITLE));
    }

    @Test
    void saveAddsOrRecolorsAndListsPlayersInNameOrder() throws Exception {
        // Five backspaces clear "alex". Typing "steve" then loads Steve's FF0000 into the color
        // field, which renders at 117 74, 4 and 6 pixels into the field.
        String output = run("key 72", edit("Steve", "FF0000", 120), edit("alex", "6CE1FF", 120),
                "click 120 40", "key" + " 259".repeat(5), "type steve", "render", edit(" STEVE ", "00FF00", 120), "render");
        assertTrue(output.contains("text 117 74 #FFE0E0E0 FF0000\n"));
        assertTrue(output.contains("Updated STEVE\ntext 113 134 #FF6CE1FF alex\ntext 113 146 #FF00FF00 STEVE\n"));
        // 0x6CE1FF is 7135743 and 0x00FF00 is 65280. The padded " STEVE " is stored as STEVE.
        assertEquals("[{\"name\":\"alex\",\"color\":7135743},{\"name\":\"STEVE\",\"color\":65280}]", players());
    }

    @Test
    void saveRefusesABlankNameOrABadColor() throws Exception {
        String output = run("key 72", edit(" ", "FF0000", 120), "render", edit("Steve", "FF00G0", 120), "render");
        assertTrue(output.contains(" Enter a player name\n"));
        assertTrue(output.contains(" The colour must be six hex digits, RRGGBB\n"));
        assertEquals("[]", players());
    }

    @Test
    void removeUntracksOnlyATrackedName() throws Exception {
        String output = run("key 72", edit("Steve", "FF0000", 120), edit("Alex", "00FF00", 120),
                edit("steve", "FF0000", 190), "render", edit("Nobody", "FF0000", 190), "render");
        assertTrue(output.contains(" Removed steve\n"));
        assertTrue(output.contains(" Nobody is not tracked\n"));
        assertEquals("[{\"name\":\"Alex\",\"color\":65280}]", players());
    }

    @Test
    void doneAndEscapeReturnToTheScreenOpenBefore() throws Exception {
        // Two H presses open a selector over a selector. Done at x 260 returns to the first, whose
        // render shows the title once; Escape then leaves no screen, so the last render draws only
        // the HUD.
        String output = run("key 72 72", "click 260 100", "render", "key 256", "render");
        assertEquals(1, count(output, TITLE));
    }

    @Test
    void loadTrimsNamesSkipsBlankOnesKeepsTheLaterDuplicateAndDropsAlpha() throws Exception {
        track("""
                {"players": [{"name": " Steve ", "color": -65536}, {"name": " ", "color": 1},
                 {"name": "alex", "color": 1}, {"name": "ALEX", "color": 255}]}""");
        String output = run("key 72", "render");
        // -65536 is 0xFFFF0000 and is drawn as #FFFF0000 once its alpha byte is dropped. The blank
        // name is skipped, and ALEX, listed later, replaces alex.
        assertTrue(output.endsWith("text 113 134 #FF0000FF ALEX\ntext 113 146 #FFFF0000 Steve\n"));
    }

    @Test
    void aFileThatDoesNotParseIsLoggedAndTheModStillStarts() throws Exception {
        track("{\"players\": [");
        String output = run("key 72", "render");
        assertTrue(output.contains("Failed to load"));
        assertTrue(output.contains(TITLE));
    }

    @Test
    void trackedChatIsShownOnceWithTheDarkenedIndicator() throws Exception {
        track("{\"players\": [{\"name\": \"Steve\", \"color\": 7135743}]}");
        // "player Steve" puts Steve in the tab list, so his chat carries a profile. Alex has none,
        // and his line gets no indicator.
        String output = run("player Steve", "chat Steve hi", "chat Alex hello");
        assertEquals(1, count(output, "<Steve> hi"));
        assertTrue(output.contains("[chatselector:bg:295661] [CHAT] <Steve> hi\n[CHAT] <Alex> hello\n"));
    }

    @Test
    void chatMatchesTheSenderThenTheTabListThenTheFirst140Characters() throws Exception {
        track("""
                {"players": [{"name": "Steve", "color": 16711680}, {"name": "Notch", "color": 65280},
                 {"name": "Zed", "color": 255}]}""");
        // Notch's entry has the display name "[Mod] Dinnerbone". The chat from Dinnerbone finds no
        // entry, since entries are keyed by their first word.
        String output = run("player Notch [Mod] Dinnerbone", "player Steve", "chat Steve Dinnerbone is here",
                "chat Dinnerbone Zed is here", "chat Alex Zed is here", "chat Alex " + "x".repeat(140) + " Steve",
                "player Bob", "chat Bob Steve and Zed are here");
        assertTrue(output.contains("[chatselector:bg:610000] [CHAT] <Steve> Dinnerbone"));
        assertTrue(output.contains("[chatselector:bg:6100] [CHAT] <Dinnerbone> Zed"));
        assertTrue(output.contains("[chatselector:bg:61] [CHAT] <Alex> Zed"));
        // The 140 x's push Steve past the scanned prefix, so this line stays plain.
        assertTrue(output.contains("\n[CHAT] <Alex> xxx"));
        // Bob is a known sender, so the names in his message are not taken for him.
        assertTrue(output.contains("\n[CHAT] <Bob> Steve"));
    }

    @Test
    void gameMessagesMatchWholeNamesAfterDecorationsAndOverlaysAreLeftAlone() throws Exception {
        track("""
                {"players": [{"name": "Steve", "color": 16711680}, {"name": "Mr_Steve_The_Greatest", "color": 255}]}""");
        String output = run("game [VIP] Steve: hi", "game Steve2 joined", "game Mr_Steve_The_Greatest joined",
                "overlay Steve: boo", "render");
        // Steve2 is not taken for Steve, and the long name matches as a whole, not through the
        // Steve inside it.
        assertTrue(output.contains("[chatselector:bg:610000] [CHAT] [VIP] Steve: hi\n[CHAT] Steve2 joined\n"
                + "[chatselector:bg:61] [CHAT] Mr_Steve_The_Greatest joined\n"));
        // The overlay reaches only the action bar, drawn last by the HUD render, and never the
        // chat log.
        assertTrue(output.endsWith("Steve: boo\n"));
        assertEquals(0, count(output, "[CHAT] Steve: boo"));
    }

    @Test
    void theChatHudFillsOnlyTrackedLinesWithTheIndicatorColor() throws Exception {
        track("{\"players\": [{\"name\": \"Steve\", \"color\": 16711680}]}");
        String output = run("chat Steve hi", "chat Alex hello", "render");
        // The newest line sits at the bottom: Alex's spans y 191-200 with text at 192, and Steve's
        // spans 182-191. Only Steve's line gets the second, indicator fill. Backgrounds run from x
        // 0 to 4 + 320 + 8 = 332 at alpha 0x7F.
        assertTrue(output.contains("fill 0 191 332 200 #7F000000\ntext 4 192 #FFFFFFFF <Alex> hello\n"
                + "fill 0 182 332 191 #7F000000\nfill 0 182 332 191 #80610000\n"));
    }
}
