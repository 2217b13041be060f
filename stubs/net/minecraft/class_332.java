// Stand-in for Minecraft's DrawContext (class_332): prints each call as one line, so that a
// frame can be read.
package net.minecraft;

public final class class_332 {
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        System.out.printf("fill %d %d %d %d #%08X%n", x1, y1, x2, y2, color);
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        System.out.printf("text %d %d #%08X %s%n", x, y, color, text.getString());
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color);
    }
}
