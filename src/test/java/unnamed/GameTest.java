/*
 * Drives the real MIDlet under MicroEmulator's headless runner, with one instance shared by every
 * test. Start-up pauses the MIDlet and joins its loop thread, so only the tests call the
 * controller, and standard output stays captured. Each test starts in the menu with nothing saved.
 * It feeds raw key codes through the canvas, steps frames by calling update and paint with a
 * chosen elapsed time, and uses reflection for private fields. After each test the log must hold
 * no controller or engine error lines.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game's jobs, through the MIDlet as MicroEmulator's Headless starts it. The loop is stopped
 * (the MIDlet paused) and each test steps the loop's own update and paint calls.
 */
public class GameTest {

    /**
     * These are raw codes for keyPressed: -6 is matched directly as the left soft key, while -5
     * and -2 reach fire and down through getGameAction.
     */
    private static final int FIRE = -5;
    private static final int SOFT_LEFT = -6;
    private static final int DOWN = -2;
    /**
     * Collects everything printed, including Logger lines, for the check after each test.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private static GameMidlet midlet;
    private GameController controller;
    private GameEngine engine;
    private final Image screen = Image.createImage(240, 320);

    @BeforeClass
    public static void startMidlet() throws Exception {
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true, "UTF-8"));
        Headless.main(new String[] {"--usesystemclassloader", "unnamed.GameMidlet"});
        System.setOut(out);
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        Thread loop = midlet.loop;
        // pauseApp clears loop; joining the thread waits out the frame in progress, so no other
        // thread updates the controller afterwards.
        midlet.pauseApp();
        loop.join();
        System.setOut(new PrintStream(log, true, "UTF-8"));
    }

    @Before
    public void toMenu() throws Exception {
        controller = midlet.gameController;
        engine = controller.engine;
        // With savedLevel 0 the menu offers New game, Help and Exit, so choose(1) is Help and
        // choose(2) is Exit.
        engine.savedLevel = 0;
        set(controller.menu, "selected", Integer.valueOf(0));
        controller.switchTo(0);
    }

    @After
    public void nothingFailed() throws Exception {
        String output = log.toString("UTF-8");
        // Controller:: is the prefix of the controller's logged exceptions; the whole output
        // becomes the failure message.
        assertFalse(output, output.contains("Engine::") || output.contains("Controller::"));
    }

    private void frame(long ms) {
        // Makes the same two calls as one loop frame, with ms as the elapsed time, on the test
        // thread.
        controller.update(ms);
        controller.paint(screen.getGraphics());
    }

    private void press(int keyCode) {
        // The press is latched first, so this frame's nextFrame makes it visible to that same
        // frame.
        midlet.gameCanvas.keyPressed(keyCode);
        frame(50);
    }

    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    private int engineState() throws Exception {
        // engineState is a byte field, so reflection boxes it as Byte.
        return ((Byte) get(engine, "engineState")).intValue();
    }

    /** Chooses the menu item the given number of places down. */
    private void choose(int downs) {
        for (int i = 0; i < downs; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Saves a level as a finished level would, and chooses Continue; then plays from the intro. */
    private void continueLevel(int level, int score) throws Exception {
        engine.savedLevel = level;
        engine.savedScore = score;
        // A saved level makes Continue the second item.
        choose(1);
        assertEquals(5, engineState());
        press(FIRE);
        frame(50);
        press(FIRE);
        assertEquals(0, engineState());
    }

    /** Leaves only the actor with the given index active (none for -1); returns the level's actors. */
    private PlacedSprite[] activateOnly(int index) throws Exception {
        PlacedSprite[] actors = (PlacedSprite[]) get(engine, "actors");
        for (int i = 0; i < actors.length; i++) {
            // An index of -1 matches no actor, so every actor is deactivated.
            actors[i].active = i == index;
        }
        return actors;
    }

    /**
     * Swings the hand to straight down, releases it and holds the given actor under it, alone,
     * until the hand takes it and carries it in; returns the actor.
     */
    private PlacedSprite catchActor(int index) throws Exception {
        PlacedSprite[] actors = activateOnly(index);
        set(engine, "swingAngle", Integer.valueOf(85));
        set(engine, "directionForward", Boolean.TRUE);
        // With the angle and direction set just before, fire releases the hand and state 1
        // follows.
        press(FIRE);
        assertEquals(1, engineState());
        PlacedSprite actor = actors[index];
        // The caps of 40 and 400 frames turn a stuck state into an assertion failure instead of a
        // hang.
        for (int i = 0; i < 40 && engineState() == 1; i++) {
            // Pins the actor's pixel x to 120 minus half its width minus its side, then doubles
            // it; the subtraction binds before <<.
            actor.setPosition(120 - actor.width / 2 - actor.side << 1, actor.posY);
            frame(50);
        }
        assertEquals(3, engineState());
        for (int i = 0; i < 400 && engineState() == 3; i++) {
            frame(50);
        }
        return actor;
    }

    @Test
    public void startReachesTheMenuWithEveryImageLoaded() throws Exception {
        assertEquals(0, controller.state);
        for (int i = 0; i < 10; i++) {
            assertNotNull(controller.menu.spriteImages[i]);
        }
        assertEquals(4, engine.layers.length);
        assertNotNull(engine.carpetImage);
        int x = MenuScreen.walkingGirl.posX;
        frame(50);
        assertEquals(x + 2, MenuScreen.walkingGirl.posX);
    }

    @Test
    public void newGameShowsTheIntroOfLevel200AndSoftKeysLeave() throws Exception {
        choose(0);
        assertEquals(GameController.STATE_PLAY, controller.state);
        // After newGame(0) the current level reads 200, and state 6 is the intro.
        assertEquals(200, ((Integer) get(engine, "currentLevel")).intValue());
        assertEquals(6, engineState());
        press(FIRE);
        assertEquals(0, engineState());
        // The left soft key ends play and returns the controller to the menu.
        press(SOFT_LEFT);
        assertEquals(0, controller.state);
    }

    @Test
    public void helpShowsEveryObject() throws Exception {
        choose(1);
        controller.paint(screen.getGraphics());
        int[] pixel = new int[1];
        // Pixel (10,10) lies in the first help row, where the first sprite picture is drawn from x
        // 4.
        screen.getRGB(pixel, 0, 1, 10, 10, 1, 1);
        assertEquals(0xffb0d8, pixel[0] & 0xffffff);
        press(FIRE);
        assertEquals(0, controller.state);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        choose(2);
        assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void caughtGirlScoresAndReturnsToTheSwing() throws Exception {
        choose(0);
        press(FIRE);
        catchActor(1);
        assertEquals(10, engineState());
        assertEquals(60, engine.score);
        assertEquals(1, ((int[]) get(engine, "scoreTallies"))[1]);
        press(FIRE);
        assertEquals(0, engineState());
    }

    @Test
    public void missedHandReelsBackToTheSwing() throws Exception {
        choose(0);
        press(FIRE);
        // With no active actor, the released hand catches nothing and reels back to rope length 20
        // with the score unchanged.
        activateOnly(-1);
        press(FIRE);
        assertEquals(1, engineState());
        for (int i = 0; i < 100 && engineState() != 0; i++) {
            frame(50);
        }
        assertEquals(0, engineState());
        assertEquals(20, ((Integer) get(engine, "ropeLength")).intValue());
        assertEquals(0, engine.score);
    }

    @Test
    public void caughtCanGoesStraightBackToTheSwing() throws Exception {
        choose(0);
        press(FIRE);
        catchActor(3);
        assertEquals(0, engineState());
        assertEquals(5, engine.score);
    }

    @Test
    public void levelEndedByTimeShowsResultsThenTheNextIntroWithItsFullTime() throws Exception {
        choose(0);
        press(FIRE);
        engine.score = 90;
        // One 41,000 ms frame runs the level's time out; level 1 and score 90 are saved at once.
        frame(41000);
        assertEquals(1, ((Integer) get(engine, "currentLevel")).intValue());
        assertEquals(1, engine.savedLevel);
        assertEquals(90, engine.savedScore);
        assertEquals(5, engineState());
        press(FIRE);
        assertEquals(4, engineState());
        frame(50);
        assertEquals(6, engineState());
        // The next intro shows its full 60 seconds, and a 1000 ms frame in play takes one off.
        assertEquals(60L, ((Long) get(engine, "remainingSeconds")).longValue());
        press(FIRE);
        frame(1000);
        assertEquals(0, engineState());
        assertEquals(59L, ((Long) get(engine, "remainingSeconds")).longValue());
        midlet.gameCanvas.keyPressed(FIRE);
        frame(61000);
        frame(50);
        assertEquals(2, ((Integer) get(engine, "currentLevel")).intValue());
    }

    @Test
    public void catchingEveryGirlGoesOnToTheNextLevel() throws Exception {
        continueLevel(6, 300);
        set(engine, "girlsLeft", Integer.valueOf(1));
        // With one girl left, catching actor 0 (+150) ends the level: 300 + 150 = 450, saved with
        // level 7.
        catchActor(0);
        assertEquals(450, engine.score);
        press(FIRE);
        assertEquals(7, ((Integer) get(engine, "currentLevel")).intValue());
        assertEquals(450, engine.savedScore);
        assertEquals(5, engineState());
    }

    @Test
    public void continueAfterARestartResumesTheSavedLevel() throws Exception {
        engine.savedLevel = 3;
        engine.savedScore = 250;
        // Writes the record; the new controller's constructor then reads it back through load.
        controller.save();
        controller = new GameController(midlet, midlet.gameCanvas);
        engine = controller.engine;
        choose(1);
        assertEquals(GameController.STATE_PLAY, controller.state);
        assertEquals(3, ((Integer) get(engine, "currentLevel")).intValue());
        assertEquals(250, engine.score);
    }

    @Test
    public void bogatyrEndsTheGameWithANewHighScore() throws Exception {
        continueLevel(8, 5000);
        catchActor(7);
        assertEquals(10, engineState());
        press(FIRE);
        assertEquals(7, engineState());
        press(FIRE);
        assertEquals(9, controller.state);
        assertEquals(5000, controller.highScores[0]);
        press(FIRE);
        assertEquals(0, controller.state);
    }

    @Test
    public void wonLevel12WithoutAHighScoreShowsTheTable() throws Exception {
        // A full table whose lowest entry, 500, is above the 400 this game ends with.
        controller.highScores = new int[] {900, 800, 700, 600, 500};
        continueLevel(12, 400);
        frame(61000);
        assertEquals(9, engineState());
        press(FIRE);
        // State 11 means no new high score, so the last entry stays 500.
        assertEquals(11, controller.state);
        assertEquals(500, controller.highScores[4]);
    }
}
