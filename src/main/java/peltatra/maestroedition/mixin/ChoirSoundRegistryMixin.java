/*
 * Runs at the head of unmap, but only for the single registry instance class_7923.field_41172. It
 * drops null slots from the holder list, renumbers the remaining holders from zero in their
 * existing order, and rebuilds the value-to-index map to match. It then nulls any fields named
 * fabric_prevIndexedEntries or fabric_prevEntries on the registry. If the list has no null slot,
 * nothing changes.
 */
package peltatra.maestroedition.mixin;

import it.unimi.dsi.fastutil.objects.ObjectList;
import it.unimi.dsi.fastutil.objects.Reference2IntMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2370;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_2370.class, priority = 500)
public abstract class ChoirSoundRegistryMixin<T> {
    @Shadow
    @Final
    private ObjectList<class_6880.class_6883<T>> field_26682;

    @Shadow
    @Final
    private Reference2IntMap<T> field_26683;

    // Compacts null holes out of the sound event registry's raw-id list and rebuilds the id lookup.
    @Inject(method = "unmap", at = @At("HEAD"), remap = false)
    private void maestro$packChoirHoles(String name, CallbackInfo ci) {
        // Identity comparison, so other instances of the same registry class are left alone.
        if ((Object) this != class_7923.field_41172) {
            return;
        }

        // The first pass only collects survivors in order and records whether any null was seen.
        List<class_6880.class_6883<T>> kept = new ArrayList<>(this.field_26682.size());
        boolean hole = false;
        for (int i = 0; i < this.field_26682.size(); i++) {
            class_6880.class_6883<T> entry = this.field_26682.get(i);
            if (entry == null) {
                hole = true;
            } else {
                kept.add(entry);
            }
        }
        if (!hole) {
            return;
        }

        // For example, [A, null, B] becomes [A, B] with A mapped to 0 and B to 1, so B's index
        // drops from 2 to 1.
        this.field_26682.clear();
        this.field_26683.clear();
        for (int i = 0; i < kept.size(); i++) {
            class_6880.class_6883<T> entry = kept.get(i);
            this.field_26682.add(entry);
            this.field_26683.put(entry.comp_349(), i);
        }

        // Reached only after a rebuild.
        dropSavedIdMap(this);
    }

    private static void dropSavedIdMap(Object registry) {
        // Walks every superclass up to Object, trying both names at each level.
        for (Class<?> type = registry.getClass(); type != null; type = type.getSuperclass()) {
            clear(type, registry, "fabric_prevIndexedEntries");
            clear(type, registry, "fabric_prevEntries");
        }
    }

    private static void clear(Class<?> type, Object registry, String fieldName) {
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(registry, null);
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException("Could not clear " + fieldName, exception);
        }
    }
}
