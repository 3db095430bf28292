package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas and the input. Keys: 1 and 2 the left and right soft keys, 3 up, 4 fire,
 * 5 down. A press is latched until the next frame starts, then holds for that whole frame.
 */
public final class GameCanvas extends Canvas {

    GameController gameController;
    private int latchedKeys;
    private int pressedKeys;

    public GameCanvas() {
        setFullScreenMode(true);
    }

    /**
     * Runs on the event thread while nextFrame runs on the loop thread; both are synchronized so a
     * press can't fall between nextFrame's copy and its clear.
     */
    protected synchronized void keyPressed(int keyCode) {
        int key = 0;
        if (keyCode == -6) {
            key = 1;
        } else if (keyCode == -7) {
            key = 2;
        } else {
            int action = getGameAction(keyCode);
            if (action == UP) {
                key = 3;
            } else if (action == FIRE || keyCode == KEY_NUM5) {
                key = 4;
            } else if (action == DOWN) {
                key = 5;
            }
        }
        // Presses pile up until the next frame. A key that matches none of the above sets bit 0,
        // so isPressed(0) reports any other key.
        latchedKeys |= 1 << key;
    }

    /** Starts a frame: the presses since the last frame become the ones isPressed reports. */
    final synchronized void nextFrame() {
        // A press made during a frame is latched for the following one, never lost.
        pressedKeys = latchedKeys;
        latchedKeys = 0;
    }

    public final boolean isPressed(int key) {
        return (pressedKeys & 1 << key) != 0;
    }

    protected void paint(Graphics graphics) {
        gameController.paint(graphics);
    }
}
