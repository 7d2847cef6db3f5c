/*
 * Fabric client entry point that passes all client-side setup to MaestroClient.init when the
 * client initializes.
 */
package peltatra.maestroedition.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marks the class as client-only for the Fabric environment.
 */
@Environment(EnvType.CLIENT)
public class ImmersiveMelodiesMaestroEditionClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        MaestroClient.init();
    }
}
