// Stand-in for NeoForge's FML loader, part two: constructs the mods, posts their events and opens a one-process world.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

public final class StandInGame {
    private static boolean started;

    private StandInGame() {}

    /** Boots once: mixins, the mod on its bus and the game bus, its registry and setup events, then the world. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        StandInLoader.installMixins();
        List<String> mods = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        IEventBus modBus = BusBuilder.builder().build();
        try {
            scan(StandInLoader.modRoot(), mods, subscribers);
            // Only a constructor taking just the IEventBus is tried; FML also accepts constructors
            // with ModContainer or Dist parameters.
            for (String mod : mods) Class.forName(mod).getConstructor(IEventBus.class).newInstance(modBus);
            for (String subscriber : subscribers) {
                modBus.register(Class.forName(subscriber));
                NeoForge.EVENT_BUS.register(Class.forName(subscriber));
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("The mod could not load", e);
        }
        for (Registry<?> registry : BuiltInRegistries.LOADING_ORDER) modBus.post(new RegisterEvent(registry));
        modBus.post(new RegisterPayloadHandlersEvent());
        // Only these lifecycle events are posted; FML also posts FMLCommonSetupEvent and others.
        modBus.post(new FMLClientSetupEvent()).runEnqueuedWork();

        ServerLevel serverLevel = new ServerLevel();
        ServerPlayer serverPlayer = new ServerPlayer(serverLevel);
        serverLevel.addFreshEntity(serverPlayer);
        ClientLevel clientLevel = new ClientLevel(serverLevel);
        LocalPlayer localPlayer = new LocalPlayer(clientLevel, serverPlayer);
        clientLevel.addFreshEntity(localPlayer);
        new Minecraft(serverLevel, clientLevel, localPlayer);
    }

    /** The classes that carry @Mod, and the @EventBusSubscriber classes whose sides include the client. */
    private static void scan(Path root, List<String> mods, List<String> subscribers) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (descriptor.equals("Lnet/neoforged/fml/common/Mod;")) mods.add(name);
                        if (!descriptor.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) return null;
                        subscribers.add(name);
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public AnnotationVisitor visitArray(String element) {
                                if (!element.equals("value")) return null;
                                subscribers.remove(name);
                                return new AnnotationVisitor(Opcodes.ASM9) {
                                    @Override
                                    public void visitEnum(String unused, String descriptor, String side) {
                                        if (side.equals("CLIENT")) subscribers.add(name);
                                    }
                                };
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
    }

    private static String itemId(ItemStack stack) {
        return BuiltInRegistries.ITEM.entries().entrySet().stream().filter(entry -> entry.getValue() == stack.getItem())
                .findFirst().orElseThrow().getKey().toString();
    }

    /** What loaded: registry entries, the creative tabs, the payload types and the mixins applied to each target. */
    public static void report(PrintStream out) {
        BuiltInRegistries.ITEM.entries().forEach((id, item) -> out.println("item " + id + " (" + item.getClass().getSimpleName() + ")"));
        BuiltInRegistries.SOUND_EVENT.entries().keySet().forEach(id -> out.println("sound " + id));
        BuiltInRegistries.DATA_COMPONENT_TYPE.entries().keySet().forEach(id -> out.println("data component " + id));
        BuiltInRegistries.CREATIVE_MODE_TAB.entries().forEach((id, tab) -> out.println("creative tab " + id + " \""
                + tab.getDisplayName().getString() + "\", icon " + itemId(tab.getIconItem()) + ": "
                + tab.getDisplayItems().stream().map(StandInGame::itemId).toList()));
        PayloadRegistrar.TO_CLIENT.keySet().forEach(type -> out.println("payload to client " + type.id()));
        PayloadRegistrar.TO_SERVER.keySet().forEach(type -> out.println("payload to server " + type.id()));
        MixinEnvironment.getCurrentEnvironment().audit();
        for (String target : new TreeSet<>(StandInLoader.TRANSFORMED)) {
            try {
                Stream.of(Class.forName(target).getDeclaredMethods()).map(method -> method.getAnnotation(MixinMerged.class))
                        .filter(Objects::nonNull).map(MixinMerged::mixin).distinct().sorted()
                        .forEach(mixin -> out.println("mixin " + mixin + " applied to " + target));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
