/*
 * Draws a colored background over chat lines whose indicator ChatSelectorIndicator.isCustom
 * accepts. Two injections target different methods of class_338, each placed just after the first
 * five-int method_25294 call there. Both pass the line, rectangle bounds and opacities to one
 * shared helper, which calls method_25294 again with the indicator's color. Each uses require = 0,
 * so a missing target leaves that handler unapplied instead of failing the load.
 */
package ru.aldavel.chatselector.mixin;

import net.minecraft.class_303;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Slice;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

import ru.aldavel.chatselector.highlight.ChatSelectorIndicator;

@Mixin(class_338.class)
public abstract class ChatHudMixin {
    @Inject(
            method = "method_71992",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25294(IIIII)V", ordinal = 0, shift = At.Shift.AFTER),
            require = 0
    )
    private void chatselector$overlayBackground1218(
            class_332 context,
            int width,
            float backgroundOpacity,
            float textOpacity,
            int hoveredMessageIndex,
            int lineHeight,
            int x,
            int topY,
            int bottomY,
            class_303.class_7590 visible,
            int lineIndex,
            float messageOpacity,
            CallbackInfo ci
    ) {
        // The rectangle runs from 4 pixels left of x to width + 8 pixels right of x, between topY
        // and bottomY.
        chatselector$drawTrackedBackground(context, visible, x - 4, topY, x + width + 8, bottomY, backgroundOpacity, messageOpacity);
    }

    /**
     * The slice makes ordinal 0 count from the first comp_895 call. CAPTURE_FAILSOFT skips the
     * injection if the captured locals don't match the parameter list below.
     */
    @Inject(
            method = "method_1805",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25294(IIIII)V", ordinal = 0, shift = At.Shift.AFTER),
            slice = @Slice(from = @At(value = "INVOKE", target = "Lnet/minecraft/class_303$class_7590;comp_895()I")),
            locals = LocalCapture.CAPTURE_FAILSOFT,
            require = 0
    )
    private void chatselector$overlayBackground1211(
            class_332 context,
            int currentTick,
            int mouseX,
            int mouseY,
            boolean focused,
            CallbackInfo ci,
            int chatX,
            int chatY,
            float chatScale,
            int lineWidth,
            int lineCount,
            int lineSpacing,
            int visibleLines,
            double scaledOpacity,
            double backgroundOpacity,
            double chatOpacity,
            int lineTopOffset,
            int spacing,
            int rowCount,
            int hoveredLine,
            int hoverScale,
            class_303.class_7590 visible,
            int startIndex,
            double messageOpacity,
            int endIndex,
            int segmentStart,
            int segmentEnd,
            int lineBottomY,
            int originY
    ) {
        // Horizontal bounds are fixed at -4 and lineWidth + 8, and the top sits lineTopOffset
        // above lineBottomY. The double opacities are narrowed to float for the helper.
        chatselector$drawTrackedBackground(context, visible, -4, lineBottomY - lineTopOffset, lineWidth + 8, lineBottomY, (float) backgroundOpacity, (float) messageOpacity);
    }

    private void chatselector$drawTrackedBackground(
            class_332 context,
            class_303.class_7590 visible,
            int left,
            int top,
            int right,
            int bottom,
            float backgroundOpacity,
            float messageOpacity
    ) {
        class_7591 indicator = visible.comp_897();
        // Lines with any other indicator keep only the background already drawn.
        if (!ChatSelectorIndicator.isCustom(indicator)) {
            return;
        }
        // The combined opacity sets the alpha, and comp_899 supplies the RGB.
        int color = withAlpha(messageOpacity * backgroundOpacity, indicator.comp_899());
        context.method_25294(left, top, right, bottom, color);
    }

    private static int withAlpha(float alphaMultiplier, int rgb) {
        // Clamping keeps the alpha within one byte. For example, 0.5 gives round(127.5) = 128, and
        // a product above 1 caps at 255.
        int alpha = Math.max(0, Math.min(255, Math.round(alphaMultiplier * 255.0F)));
        // Any alpha bits in rgb are masked off, so 0.5 with 0x11223344 yields 0x80223344.
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }
}
