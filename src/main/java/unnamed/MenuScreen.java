/*
 * Runs the main menu and its help page each frame, walking two figures across the screen and
 * reacting to the frame's keys. update takes the offered items from items(), which depends on the
 * engine's savedLevel. It then moves the selection or acts on the chosen Lang index. paint draws
 * the same list with the chosen entry marked, or the help rows instead.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The menu: New game, Continue (only while a level is saved), Help and Exit, over the background
 * with two girls walking. Up and down move, fire chooses; the help page shows every object.
 */
public final class MenuScreen {

    /**
     * Both fonts use the same bold medium face; only the colour differs, yellow here and white for
     * the menu.
     */
    public static GameFont hudFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xFFFF00);
    public static GameFont menuFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xFFFFFF);
    public static PlacedSprite walkingGirl;
    public static PlacedSprite walkingGirl2;
    public Image[] spriteImages;
    private GameController gameController;
    private int selected;
    private boolean helpShown;

    public MenuScreen(GameController gameController) {
        this.gameController = gameController;
    }

    /** The Lang indices of the items offered now: New game, Continue, Help, Exit. */
    private int[] items() {
        if (gameController.engine.savedLevel > 0) {
            return new int[] {0, 1, 2, 3};
        }
        return new int[] {0, 2, 3};
    }

    public final void update(long lastFrameTime, GameCanvas gameInput) {
        walk(walkingGirl, lastFrameTime);
        walk(walkingGirl2, lastFrameTime);
        int[] items = items();
        // The list shrinks from four items to three when savedLevel returns to 0; a selected 3
        // (Exit) becomes 2, which is still Exit.
        selected = Math.min(selected, items.length - 1);
        if (helpShown) {
            // Up and down are ignored while help is shown; fire or either soft key closes it.
            helpShown = !gameInput.isPressed(4) && !gameInput.isPressed(1) && !gameInput.isPressed(2);
        } else if (gameInput.isPressed(3)) {
            // Adding length - 1 instead of subtracting 1 keeps the value non-negative: with three
            // items, 0 wraps to 2.
            selected = (selected + items.length - 1) % items.length;
        } else if (gameInput.isPressed(5)) {
            selected = (selected + 1) % items.length;
        } else if (gameInput.isPressed(4)) {
            switch (items[selected]) {
                case 0:
                    gameController.engine.newGame(0);
                    gameController.switchTo(GameController.STATE_PLAY);
                    break;
                case 1:
                    gameController.engine.resumeGame();
                    gameController.switchTo(GameController.STATE_PLAY);
                    break;
                case 2:
                    helpShown = true;
                    break;
                case 3:
                    gameController.exit();
                    break;
            }
        }
    }

    private void walk(PlacedSprite girl, long lastFrameTime) {
        girl.update(lastFrameTime);
        // posX is in half pixels, so +2 moves the figure one pixel per frame, whatever the frame
        // time.
        girl.setPosition(girl.posX + 2, girl.posY);
        if (girl.posX >> 1 > 240) {
            // Restarts fully off the left edge once the left edge passes x 240.
            girl.setPosition(-2 * girl.width, girl.posY);
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        gameController.engine.drawBackground(graphics, false);
        if (helpShown) {
            // One row of 32 pixels an object: its picture, cut to the row, and its Lang line.
            for (int i = 0; i < spriteImages.length; i++) {
                // The 31-pixel clip crops each picture to its row; putting the text's bottom at
                // row top + 16 + lineHeight/2 centres it vertically.
                graphics.setClip(0, i * 32, 240, 31);
                graphics.drawImage(spriteImages[i], 4, i * 32, Graphics.TOP | Graphics.LEFT);
                menuFont.drawString(graphics, Lang.texts[10 + i], 40, i * 32 + 16 + menuFont.lineHeight / 2, 36);
            }
            // Restores the full-screen clip; without this, later drawing would be confined to the
            // last row.
            graphics.setClip(0, 0, 240, 320);
            return;
        }
        walkingGirl.paint(graphics, 0, 0);
        walkingGirl2.paint(graphics, 0, 0);
        int[] items = items();
        for (int i = 0; i < items.length; i++) {
            String text = Lang.texts[items[i]];
            if (i == selected) {
                text = "> " + text + " <";
            }
            // The width is measured after the markers are added, so the selected entry stays
            // centred.
            menuFont.drawString(graphics, text, 120 - menuFont.stringWidth(text) / 2, 106 + i * (menuFont.lineHeight + 4), 36);
        }
    }
}
