// Stand-in for Minecraft's MinecraftClient (class_310): driven by the host's typed commands,
// with one client tick after each (see the README).
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.time.Instant;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

public final class class_310 {
    private static final int WINDOW_WIDTH = 427;
    private static class_310 instance;

    public final class_329 field_1705 = new class_329();
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    private class_634 networkHandler;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /**
     * Unlike the game's setScreen, this stub calls no removed() on the replaced screen and keeps
     * null, where the game with no world opens the title screen. Every screen here opens 427 wide.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.open(this, WINDOW_WIDTH);
        }
    }

    public void run(BufferedReader input) throws IOException {
        for (String line = input.readLine(); line != null && !line.equals("quit"); line = input.readLine()) {
            try {
                command(line);
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception.getMessage());
            }
            // A failing command only prints its message, and the tick still fires.
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        }
    }

    private void command(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split(" ", 2);
        switch (words[0]) {
            case "player" -> {
                if (networkHandler == null) {
                    networkHandler = new class_634();
                }
                networkHandler.players.put(args[0], new class_640(new GameProfile(args[0]), args.length > 1 ? class_2561.method_43470(args[1]) : null));
            }
            case "chat" -> {
                class_640 entry = networkHandler == null ? null : networkHandler.players.get(args[0]);
                class_2561 message = class_2561.method_43470("<" + args[0] + "> " + args[1]);
                if (ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(message, new class_7471(null),
                        entry == null ? null : entry.method_2966(), new class_2556.class_7602(class_2561.method_43470(args[0])), Instant.now())) {
                    field_1705.method_1743().method_44811(message, null, null);
                }
            }
            case "game", "overlay" -> {
                class_2561 message = class_2561.method_43470(rest);
                boolean overlay = words[0].equals("overlay");
                if (ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, overlay)) {
                    if (overlay) {
                        field_1705.overlayMessage = message;
                    } else {
                        field_1705.method_1743().method_44811(message, null, null);
                    }
                }
            }
            case "key" -> {
                // Several codes are pressed before the same tick.
                for (String code : rest.split(" ")) {
                    if (field_1755 != null) {
                        field_1755.method_25404(Integer.parseInt(code), 0, 0);
                    } else {
                        class_304.press(Integer.parseInt(code));
                    }
                }
            }
            case "type" -> rest.chars().forEach(character -> field_1755.method_25400((char) character, 0));
            case "click" -> field_1755.method_25402(Double.parseDouble(args[0]), Double.parseDouble(args[1]), 0);
            case "render" -> {
                if (field_1755 != null) {
                    field_1755.method_25394(new class_332(), 0, 0, 0.0F);
                } else {
                    field_1705.render(new class_332());
                }
            }
            default -> System.out.println("unknown command: " + line);
        }
    }
}
