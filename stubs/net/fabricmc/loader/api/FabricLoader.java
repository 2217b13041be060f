// Stand-in for Fabric Loader's FabricLoader: the config folder is config/ in the host's game directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import standin.Host;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Host.gameDir.resolve("config");
    }

    Path getConfigDir();
}
