// Stand-in for Minecraft's MessageType (class_2556) and its parameters.
package net.minecraft;

public final class class_2556 {
    public record class_7602(class_2561 comp_920) {
    }
}
