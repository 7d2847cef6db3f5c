/*
 * Shows a scrollable list of a melody's track names on a paper sheet, where a left click enables
 * or disables a track. Each toggle updates the local enabledTracks list and rebuilds the rows. It
 * then writes the new tracks onto the entity's held instruments through ConductorClientState and
 * sends a ConductorTrackTogglePayload. A newer OpenConductorScreenPayload for the same entity
 * replaces the melody, names and tracks through applySync. Track ids are positions in trackNames.
 */
package peltatra.maestroedition.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import peltatra.maestroedition.network.ConductorTrackTogglePayload;
import peltatra.maestroedition.network.MaestroNetwork;
import peltatra.maestroedition.network.OpenConductorScreenPayload;

/**
 * Track selector for a conducted entity's instrument, drawn on a paper sheet ({@code paper.png}).
 */
public class ConductorScreen extends Screen {
    private static final ResourceLocation PAPER = ResourceLocation.fromNamespaceAndPath(
            "immersive_melodies", "textures/gui/paper.png");

    /**
     * Client-side entity id, looked up in the level again on every toggle.
     */
    private final int entityId;
    private ResourceLocation melodyId;
    private final List<String> trackNames;
    /**
     * Indices into trackNames; toggleTrack adds an index only when it is absent.
     */
    private List<Integer> enabledTracks;

    private TrackList trackList;

    public ConductorScreen(OpenConductorScreenPayload payload) {
        super(Component.translatable("screen.immersive-melodies-maestro-edition.conductor"));
        this.entityId = payload.entityId();
        this.melodyId = payload.melodyId();
        this.trackNames = new ArrayList<>(payload.trackNames());
        this.enabledTracks = new ArrayList<>(payload.enabledTracks());
    }

    public int entityId() {
        return entityId;
    }

    /** Takes over the melody and tracks of a newer payload for the same entity. */
    public void applySync(OpenConductorScreenPayload payload) {
        // A payload for another entity is ignored, so the open sheet never switches targets.
        if (payload.entityId() != entityId) {
            return;
        }
        this.melodyId = payload.melodyId();
        this.enabledTracks = new ArrayList<>(payload.enabledTracks());
        // trackNames is final, so it is refilled in place rather than reassigned.
        this.trackNames.clear();
        this.trackNames.addAll(payload.trackNames());
        // Each row captures the old enabled state in its click action, so rows must be rebuilt
        // after every change.
        rebuildTrackList();
    }

    /** Keep singleplayer playback updating beneath the open UI. */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        int scrollWidth = 140;
        int scrollHeight = 150;
        // The list starts 80 pixels above centre and is 150 tall, so it ends 70 below centre, just
        // above the close button at +78.
        int listY = this.height / 2 - 80;

        trackList = new TrackList(minecraft, this.width / 2 - (scrollWidth / 2), scrollWidth, listY, scrollHeight);
        rebuildTrackList();
        addRenderableWidget(trackList);

        addRenderableWidget(Button.builder(
                Component.translatable("immersive_melodies.close"),
                button -> onClose()
        ).bounds(this.width / 2 - 40, this.height / 2 + 78, 80, 20).build());
    }

    private void rebuildTrackList() {
        // applySync can call this before init has created the list.
        if (trackList == null) {
            return;
        }
        trackList.clearEntries();
        for (int i = 0; i < trackNames.size(); i++) {
            int trackId = i;
            boolean enabled = enabledTracks.contains(i);
            Component name = Component.translatable(trackNames.get(i))
                    .withStyle(enabled ? ChatFormatting.DARK_GRAY : ChatFormatting.STRIKETHROUGH);
            // Each row flips the state it had when built. With tracks [0, 2], row 1 enables track
            // 1 and row 2 disables track 2.
            trackList.addTrack(trackId, name, () -> toggleTrack(trackId, !enabled));
        }
    }

    private void toggleTrack(int trackId, boolean value) {
        if (value) {
            if (!enabledTracks.contains(trackId)) {
                enabledTracks.add(trackId);
            }
        } else {
            // Integer.valueOf selects remove(Object), so the track id is removed as a value, not
            // as a list position.
            enabledTracks.remove(Integer.valueOf(trackId));
        }
        rebuildTrackList();
        Minecraft client = Minecraft.getInstance();
        // The change is applied locally before the packet is sent, so held instruments update at
        // once. If the entity isn't loaded, only the packet goes out.
        if (client.level != null && client.level.getEntity(entityId) instanceof LivingEntity living) {
            ConductorClientState.applyToEntity(living, melodyId, enabledTracks);
        }
        MaestroNetwork.sendToServer(new ConductorTrackTogglePayload(entityId, melodyId, trackId, value));
    }

    @Override
    public void renderBackground(GuiGraphics context, int mouseX, int mouseY, float delta) {
        super.renderBackground(context, mouseX, mouseY, delta);
        int sheetWidth = 192;
        int sheetHeight = 215;
        int left = (this.width - sheetWidth) / 2;
        // Using 230 rather than the sheet's 215 height places the sheet about 7 pixels above true
        // centre.
        int top = (this.height - 230) / 2;
        context.blit(PAPER, left, top, 0, 0, sheetWidth, sheetHeight);
    }

    @Override
    public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
        super.render(context, mouseX, mouseY, delta);
        context.drawCenteredString(font,
                Component.translatable("screen.immersive-melodies-maestro-edition.conductor"),
                this.width / 2,
                this.height / 2 - 100,
                0);
    }

    public Font textRenderer() {
        return font;
    }

    /** Clickable track rows. */
    private class TrackList extends ObjectSelectionList<TrackList.TrackEntry> {
        TrackList(Minecraft client, int x, int width, int y, int height) {
            // Rows are 12 pixels high; x is set afterwards because this superclass constructor
            // takes no x.
            super(client, width, height, y, 12);
            this.setX(x);
        }

        void addTrack(int index, Component name, Runnable onPress) {
            super.addEntry(new TrackEntry(index, name, onPress));
        }

        /**
         * Overridden to widen access, so the enclosing screen can clear the rows.
         */
        @Override
        public void clearEntries() {
            super.clearEntries();
        }

        @Override
        protected void renderListBackground(GuiGraphics context) {
            // parchment already lives on the background texture
        }

        @Override
        protected int getScrollbarPosition() {
            // The scrollbar sits 2 pixels beyond the list's right edge, outside the rows.
            return this.getX() + this.width + 2;
        }

        @Override
        public int getRowWidth() {
            return this.width;
        }

        class TrackEntry extends ObjectSelectionList.Entry<TrackEntry> {
            private final Component name;
            private final Runnable onPress;

            TrackEntry(int index, Component name, Runnable onPress) {
                this.name = name;
                this.onPress = onPress;
            }

            @Override
            public void render(GuiGraphics context, int index, int y, int x, int entryWidth, int entryHeight,
                               int mouseX, int mouseY, boolean hovered, float delta) {
                // Text is placed at the list's left edge plus 2, not the x passed in, in gray
                // without a shadow.
                context.drawString(ConductorScreen.this.textRenderer(), name,
                        TrackList.this.getX() + 2, y + 1, 0x404040, false);
            }

            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                // Only the left button toggles; other buttons are reported as unhandled.
                if (button == 0) {
                    onPress.run();
                    return true;
                }
                return false;
            }

            @Override
            public Component getNarration() {
                return name;
            }
        }
    }
}
