// Stand-in for Minecraft's SignedMessage (class_7471): the host's chat is unsigned, as on an
// offline server.
package net.minecraft;

public record class_7471(class_7469 comp_1084) {
}
