// Stand-in for Minecraft's ChatFormatting: the text formats the mod applies.
package net.minecraft;

/**
 * Only four of the game's formats; the real enum has many more.
 */
public enum ChatFormatting {
    DARK_GRAY, GRAY, AQUA, STRIKETHROUGH
}
