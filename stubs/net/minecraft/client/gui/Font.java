// Stand-in for Minecraft's Font: the renderer's text font, which draws nothing here.
package net.minecraft.client.gui;

public class Font {
}
