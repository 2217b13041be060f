// Stand-in for Minecraft's InGameHud (class_329): the chat HUD and the action bar.
package net.minecraft;

public final class class_329 {
    private final class_338 chatHud = new class_338();
    class_2561 overlayMessage;

    public class_338 method_1743() {
        return chatHud;
    }

    void render(class_332 context) {
        chatHud.method_1805(context, 0, 0, 0, false);
        if (overlayMessage != null) {
            context.method_27534(class_310.method_1551().field_1772, overlayMessage, 213, 210, 0xFFFFFFFF);
        }
    }
}
