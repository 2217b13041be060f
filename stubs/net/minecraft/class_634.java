// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the tab list, by profile name.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_634 {
    final Map<String, class_640> players = new LinkedHashMap<>();

    public Collection<class_640> method_2880() {
        return players.values();
    }
}
