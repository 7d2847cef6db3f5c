// Stand-in for Minecraft's GuiGraphics: keeps what was drawn (textures and texts) so a run can read the screen.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<ResourceLocation> textures = new ArrayList<>();
    public final List<Component> texts = new ArrayList<>();

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        textures.add(texture);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        texts.add(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        texts.add(text);
        // Returns x, unlike the game's end-of-text x.
        return x;
    }
}
