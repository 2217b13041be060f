// Stand-in for Fabric Loader's ClientModInitializer: the host calls each `client` entrypoint once.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
