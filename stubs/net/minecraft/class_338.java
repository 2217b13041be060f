// Stand-in for Minecraft's ChatHud (class_338): render passes each visible line to
// method_71992, whose first fill is the line's background and second the indicator bar, as the game
// does; the line's text is drawn after.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_338 {
    private static final int WIDTH = 320;
    private static final int LINE_HEIGHT = 9;
    private static final int BOTTOM_Y = 200;

    private final List<class_303.class_7590> visibleMessages = new ArrayList<>();

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        // Logged as the game logs chat: with the indicator's logged name where there is one.
        String loggedName = indicator == null ? null : indicator.comp_902();
        System.out.println((loggedName == null ? "" : "[" + loggedName + "] ") + "[CHAT] " + message.getString());
        visibleMessages.add(0, new class_303.class_7590(0, message, indicator, true));
    }

    public void method_1805(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused) {
        for (int lineIndex = 0; lineIndex < visibleMessages.size(); lineIndex++) {
            class_303.class_7590 visible = visibleMessages.get(lineIndex);
            int bottomY = BOTTOM_Y - lineIndex * LINE_HEIGHT;
            method_71992(context, WIDTH, 0.5F, 1.0F, -1, LINE_HEIGHT, 4, bottomY - LINE_HEIGHT, bottomY, visible, lineIndex, 1.0F);
            context.method_27535(class_310.method_1551().field_1772, (class_2561) visible.comp_896(), 4, bottomY - LINE_HEIGHT + 1, 0xFFFFFFFF);
        }
    }

    private void method_71992(class_332 context, int width, float backgroundOpacity, float textOpacity, int hoveredMessageIndex, int lineHeight, int x, int topY, int bottomY, class_303.class_7590 visible, int lineIndex, float messageOpacity) {
        context.method_25294(x - 4, topY, x + width + 8, bottomY, (int) (255 * backgroundOpacity * messageOpacity) << 24);
        class_7591 indicator = visible.comp_897();
        if (indicator != null) {
            context.method_25294(x - 4, topY, x - 2, bottomY, (int) (255 * textOpacity * messageOpacity) << 24 | indicator.comp_899());
        }
    }
}
