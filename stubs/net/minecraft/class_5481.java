// Stand-in for Minecraft's OrderedText (class_5481): here a chat line's content is its Text itself.
package net.minecraft;

public interface class_5481 {
}
