/*
 * Links the menu, the engine and the high-score table through one state number, and saves progress
 * to the record store. The constructor has the engine load its resources before reading the
 * record, so saved values replace the engine's starting ones. Each update first takes the canvas's
 * latched presses. It then runs the engine in play, the menu in state 0, or otherwise waits for
 * fire to return to the menu. paint follows the same split, and ending a level or a game goes
 * through switchTo, which writes the record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Holds the canvas, the menu and the engine and switches between them. States: 0 the menu, 6 the
 * end of a level, 9 a game over with a new high score, 11 a game over without one, 12 play.
 */
public final class GameController {

    static final int STATE_PLAY = 12;
    private static final String STORE_NAME = "save";
    public MenuScreen menu;
    GameEngine engine;
    private GameMidlet midlet;
    private GameCanvas gameInput;
    int state;
    int[] highScores = new int[5];

    public GameController(GameMidlet midlet, GameCanvas gameInput) {
        this.midlet = midlet;
        this.gameInput = gameInput;
        menu = new MenuScreen(this);
        engine = new GameEngine(this, gameInput);
        engine.loadResources();
        load();
        state = 0;
    }

    public final void switchTo(int newState) {
        // Saving before play resumes means the record already holds the new level and its score if
        // the game is left partway through.
        if (newState == 6) {
            engine.savedLevel = engine.savedLevel + 1;
            engine.savedScore = engine.score;
            save();
            engine.resumeGame();
            newState = STATE_PLAY;
        }
        if (newState == 9) {
            // Inserts into the best-first table: lower entries shift down one place and the last
            // drops off. With {900,800,700,600,500} and score 750, 600 and 700 move down, the loop
            // stops at 800, and 750 lands at index 2, giving {900,800,750,700,600}. The strict <
            // places a tie below the entry it equals.
            int i = highScores.length - 1;
            while (i > 0 && highScores[i - 1] < engine.score) {
                highScores[i] = highScores[i - 1];
                i--;
            }
            highScores[i] = engine.score;
            save();
        }
        state = newState;
    }

    public final boolean isHighScore(int score) {
        // Must be strictly above the fifth entry; a score equal to it does not count.
        return score > highScores[highScores.length - 1];
    }

    /** Runs one frame: takes the frame's presses, then updates the current state. */
    public final void update(long lastFrameTime) {
        // This must come first, because isPressed in the menu and in the fire check below reads
        // the set this call makes.
        gameInput.nextFrame();
        if (state == STATE_PLAY) {
            engine.update(lastFrameTime);
        } else if (state == 0) {
            menu.update(lastFrameTime, gameInput);
        } else if (gameInput.isPressed(4)) {
            switchTo(0);
        }
    }

    public final void paint(Graphics graphics) {
        if (state == STATE_PLAY) {
            engine.paint(graphics);
        } else if (state == 0) {
            menu.paint(graphics);
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            // Anchor 36 is BOTTOM|LEFT, so y is the text's bottom edge; the x value centres the
            // title on the 240-pixel screen.
            MenuScreen.menuFont.drawString(graphics, Lang.texts[4], 120 - MenuScreen.menuFont.stringWidth(Lang.texts[4]) / 2, 53, 36);
            for (int i = 0; i < highScores.length; i++) {
                String line = (i + 1) + ". " + highScores[i];
                MenuScreen.menuFont.drawString(graphics, line, 80, 106 + i * MenuScreen.menuFont.lineHeight, 36);
            }
        }
    }

    final void exit() {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    /** Writes savedLevel, savedScore, the high-score table and the engine's part into one record. */
    final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(engine.savedLevel);
            out.writeInt(engine.savedScore);
            for (int i = 0; i < highScores.length; i++) {
                out.writeInt(highScores[i]);
            }
            engine.save(out);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                // The store numbers its first record 1, so later saves overwrite that single
                // record in place.
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            Logger.log("Controller::save = " + e);
        }
    }

    private void load() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                // Reads only the first seven ints; the bytes engine.save wrote after them are not
                // read here. With no record, every field keeps its value.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                engine.savedLevel = in.readInt();
                engine.savedScore = in.readInt();
                for (int i = 0; i < highScores.length; i++) {
                    highScores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            Logger.log("Controller::load = " + e);
        }
    }
}
