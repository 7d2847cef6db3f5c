// Stand-in for NeoForge's FML loader, part one: the mods' mixins, installed before any class they target loads.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    /** The classes that Mixin changed as they loaded. */
    static final Set<String> TRANSFORMED = ConcurrentHashMap.newKeySet();
    private static boolean mixinsInstalled;

    private StandInLoader() {}

    /** The README's start: boots the game as a client with the mod and prints what loaded. */
    public static void main(String[] args) {
        installMixins();
        StandInGame.start();
        StandInGame.report(System.out);
    }

    /** Step 1: Mixin, before any class that a mixin targets is loaded. */
    public static synchronized void installMixins() {
        if (mixinsInstalled) return;
        mixinsInstalled = true;
        try {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            // Any config = "..." pair anywhere in the file is taken as a mixin config here,
            // whereas NeoForge reads mixin configs only from the [[mixins]] entries of
            // neoforge.mods.toml.
            Matcher config = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"").matcher(readModsToml());
            while (config.find()) Mixins.addConfiguration(config.group(1));
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Mixin could not start", e);
        }
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefined != null || name.startsWith("org/spongepowered/")
                        || name.startsWith("org/objectweb/") || name.startsWith("jdk/") || name.startsWith("java/")) {
                    return null;
                }
                String className = name.replace('/', '.');
                byte[] transformed = transformer.transformClassBytes(className, className, bytes);
                if (transformed != bytes) TRANSFORMED.add(className);
                return transformed;
            }
        });
    }

    private static String readModsToml() throws IOException {
        try (InputStream in = StandInLoader.class.getClassLoader().getResourceAsStream(MODS_TOML)) {
            if (in == null) throw new IOException("no " + MODS_TOML + " on the class path");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static Path modRoot() throws IOException {
        try {
            return Path.of(StandInLoader.class.getClassLoader().getResource(MODS_TOML).toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
