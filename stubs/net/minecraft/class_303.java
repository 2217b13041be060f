// Stand-in for Minecraft's ChatHudLine (class_303) and its visible line.
package net.minecraft;

public final class class_303 {
    public record class_7590(int comp_895, class_5481 comp_896, class_7591 comp_897, boolean comp_898) {
    }
}
