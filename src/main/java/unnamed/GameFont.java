/*
 * Pairs a lcdui Font with a fixed colour; lineHeight is read once from the font and used by
 * callers to space rows.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A phone font that draws in a colour of its own. */
public final class GameFont {

    public int lineHeight;
    private Font font;
    private int color;

    public GameFont(Font font, int color) {
        this.font = font;
        this.color = color;
        lineHeight = font.getHeight();
    }

    /**
     * Sets both the font and the colour on the Graphics before drawing, and both stay set there
     * afterwards.
     */
    public final void drawString(Graphics graphics, String text, int x, int y, int anchor) {
        graphics.setFont(font);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    public final int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public final int charWidth(char c) {
        return font.charWidth(c);
    }
}
