// Stand-in for Minecraft's TextFieldWidget (class_342): typed characters append, Backspace
// (259) deletes the last one, and each change reaches the changed listener.
package net.minecraft;

import java.util.function.Consumer;

public final class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        this.textRenderer = textRenderer;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String method_1882() {
        return text;
    }

    /**
     * Unlike the game's TextFieldWidget, this stub keeps text of any length, with no 32-character
     * default cap and no text predicate.
     */
    public void method_1852(String text) {
        this.text = text;
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        method_1852(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 259 || text.isEmpty()) {
            return false;
        }
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        context.method_27535(textRenderer, class_2561.method_43470(text), x + 4, y + 6, 0xFFE0E0E0);
    }
}
