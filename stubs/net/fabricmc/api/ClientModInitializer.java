// Stand-in for Fabric's ClientModInitializer: a client entry point that Fabric calls once.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
