/*
 * Holds the mod id, its logger and a helper that builds ids in the mod's namespace. It also
 * provides a server-side entity-use callback that answers SUCCESS when the player holds a
 * conducting baton and the target is a living entity with an instrument.
 */
package peltatra.maestroedition;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImmersiveMelodiesMaestroEdition {
    public static final String MOD_ID = "immersive-melodies-maestro-edition";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, name);
    }

    /**
     * Server-side entity interaction: succeeds when the player holds a conducting baton
     * and the target is a living entity holding an instrument; passes otherwise.
     */
    public static InteractionResult onServerUseEntity(Player player, Level world, InteractionHand hand,
                                                       Entity entity) {
        // On the client the callback always passes, whatever the player holds.
        if (world.isClientSide) return InteractionResult.PASS;

        // Checks the used hand and then both hands, so a baton held in the other hand still
        // counts.
        boolean batonInHand = player.getItemInHand(hand).getItem() instanceof ConductingBatonItem
                || player.getMainHandItem().getItem() instanceof ConductingBatonItem
                || player.getOffhandItem().getItem() instanceof ConductingBatonItem;
        if (batonInHand && entity instanceof LivingEntity living) {
            // Only decides the interaction result; it neither opens the conductor screen nor
            // changes any instrument.
            return ConductingBatonItem.hasInstrument(living) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        return InteractionResult.PASS;
    }
}
