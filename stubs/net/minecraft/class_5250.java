// Stand-in for Minecraft's MutableText (class_5250): a literal, or a key that is translated
// through the mods' en_us.json when read, falling back to the key as the game does.
package net.minecraft;

import standin.Host;

public final class class_5250 implements class_2561 {
    private final String value;
    private final Object[] args;

    class_5250(String value, Object[] args) {
        this.value = value;
        this.args = args;
    }

    @Override
    public String getString() {
        return args == null ? value : String.format(Host.LANGUAGE.getOrDefault(value, value), args);
    }
}
