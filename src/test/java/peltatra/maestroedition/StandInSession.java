package peltatra.maestroedition;

import net.neoforged.fml.loading.StandInGame;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Boots the stand-in game before discovery loads any test class, so Mixin sees every target class load. */
public class StandInSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Mixins go in before the game starts, so the first class loads are already transformed.
        StandInLoader.installMixins();
        StandInGame.start();
    }
}
