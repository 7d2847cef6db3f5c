// Stand-in for Minecraft's ObjectSelectionList: rows laid out from its top at itemHeight; a click goes to its row.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    private final List<E> children = new ArrayList<>();
    protected final int itemHeight;

    protected ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height);
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    protected void clearEntries() {
        children.clear();
    }

    protected void renderListBackground(GuiGraphics graphics) {
    }

    protected int getScrollbarPosition() {
        return x + width - 6;
    }

    public int getRowWidth() {
        return 220;
    }

    /**
     * Rows here start at the list's top with no scroll offset, and each row gets the list's left
     * edge as its x. Minecraft centres rows of getRowWidth and shifts them by the scroll amount.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        renderListBackground(graphics);
        for (int i = 0; i < children.size(); i++) {
            int top = y + i * itemHeight;
            boolean hovered = isMouseOver(mouseX, mouseY) && mouseY >= top && mouseY < top + itemHeight;
            children.get(i).render(graphics, i, top, x, getRowWidth(), itemHeight - 4, mouseX, mouseY, hovered, delta);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int row = (int) Math.floor((mouseY - y) / itemHeight);
        return row >= 0 && row < children.size() && children.get(row).mouseClicked(mouseX, mouseY, button);
    }

    public abstract static class Entry<E extends Entry<E>> {
        public abstract void render(GuiGraphics graphics, int index, int y, int x, int entryWidth, int entryHeight,
                int mouseX, int mouseY, boolean hovered, float delta);

        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            return false;
        }

        public abstract Component getNarration();
    }
}
