/*
 * Runs a rope-and-hand catching game on a 240 by 320 screen: it loads every image, builds each
 * level's walking actors, advances a numbered state machine once per frame in update(), and draws
 * the matching picture in paint(). In play, the hand swings on a rope from a fixed anchor, extends
 * when key 4 is pressed, and reels back either empty or with the first actor it touched, whose
 * points go into score. The engine shares state with its caller through public fields such as
 * score, isActive, savedLevel and the menu sprites it fills in, and it hands control back through
 * GameController.switchTo(). loadResources() must run before newGame() or resumeGame(), since both
 * use the sprites and frames it creates.
 */
package unnamed;

import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The mode is the byte engineState: 0 aims by swinging, 1 extends the rope, 2 reels it in empty, 3
 * reels in a catch, 4 resets the clock, 5 shows results, 6 shows the level intro, 7 and 9 show end
 * screens, and 10 shows the catch ornament. State 8 has no case in update() or paint(), so only
 * the black fill and the exit-key check run while it holds.
 */
public final class GameEngine {

    /**
     * Static and seeded with the current time when the class loads, so its sequence differs
     * between runs.
     */
    public static Random random = new Random(System.currentTimeMillis());
    /**
     * loadResources() copies this value into the sequence rows it builds, so a later change by
     * loadLevel() leaves those rows as they were.
     */
    private int frameDuration = 120;
    /**
     * Polled with isPressed(): key 4 drives every state change that waits for input, and keys 1
     * and 2 leave to controller screen 0.
     */
    private GameCanvas gameInput;
    private GameController gameController;
    public boolean isActive;
    private int currentLevel;
    public int score;
    private int scoreTarget;
    /**
     * Whole seconds left, set in state 4 and by updateTimer(), and shown by drawHud().
     */
    private long remainingSeconds;
    /**
     * Sum of the lastFrameTime values since the level clock was reset; it and timeLimit read as
     * milliseconds, since their difference is divided by 1000 to get seconds.
     */
    private long elapsedTime;
    private long timeLimit;
    private byte engineState;
    /**
     * Rope angle in degrees, 0 to 180, passed to Trig by placeHand(); swing() moves it in 5-degree
     * steps.
     */
    private int swingAngle;
    /**
     * Left edge of the hand image; handY below is its bottom edge, because drawHand() anchors it
     * bottom-left. Both are recomputed by placeHand().
     */
    private int handX;
    private int handY;
    /**
     * Rope length in pixels; 20 is the rest length at which reelIn() stops and resolves a catch.
     */
    private int ropeLength;
    /**
     * True while swing() is increasing swingAngle.
     */
    private boolean directionForward;
    /**
     * Static, so the constructor's value 9 replaces this initial 4 for every instance; it is the
     * step both for extending and for reeling in empty.
     */
    private static int ropeExtendSpeed = 4;
    /**
     * Also replaced by the constructor, with 12; a catch needs both the horizontal and the
     * vertical distance, in pixels, to be below it.
     */
    private static int catchDistance = 10;
    /**
     * Its carrying flag tells drawHand() which hand image to use; it is set on a catch and cleared
     * once the catch is reeled in.
     */
    private SwitchingSprite manSprite;
    private Image[] handImages;
    public Image[] manFrames;
    /**
     * Both sequences run over the same three frames; the top one holds each frame for 750 instead
     * of frameDuration, and SwitchingSprite receives both.
     */
    private int[][] manIdleSequence;
    private int[][] manTopSequence;
    /**
     * Fixed pivot of the rope, set in loadResources(); 120 is the horizontal middle of the
     * 240-pixel-wide screen.
     */
    public int anchorX;
    public int anchorY;
    public Layer[] layers;
    public Image carpetImage;
    /**
     * Rebuilt by loadLevel() with actorCount entries, one per pattern value.
     */
    private PlacedSprite[] actors;
    /**
     * Must equal the length of actors and levelPattern, because every loop over actors runs up to
     * it; loadLevel() sets all three together.
     */
    public int actorCount = 5;
    /**
     * Catches of slots 0 to 2 still needed; reelIn() lowers it, and at 0 the key press in state 10
     * finishes the level instead of returning to state 0.
     */
    private int girlsLeft;
    /**
     * Sequence rows are {frame index, duration}: walkSequence and girlIdleSequence use
     * frameDuration, sackSequence 750, and girlSequence holds frame 0 for 1500.
     */
    private int[][] walkSequence;
    private int[][] girlIdleSequence;
    private int[][] canSequence;
    private int[][] girlSequence;
    private int[][] sackSequence;
    private Image[] girlRightFrames;
    private Image[] girlLeftFrames;
    private Image[] girl1RightFrames;
    private Image[] girl1LeftFrames;
    private Image[] girl2RightFrames;
    private Image[] girl2LeftFrames;
    private Image[] eagle3RightFrames;
    private Image[] eagle3LeftFrames;
    private Image[] ment4RightFrames;
    private Image[] ment4LeftFrames;
    private Image[] dog5RightFrames;
    private Image[] dog5LeftFrames;
    private Image[] babka6RightFrames;
    private Image[] babka6LeftFrames;
    private Image[] cGirl0LeftFrames;
    private Image[] cGirl0RightFrames;
    private Image[] canFrames;
    private Image[] kin8RightFrames;
    private Image[] kin8LeftFrames;
    private Image[] bogatyr9RightFrames;
    private Image[] bogatyr9LeftFrames;
    /**
     * Index into actors of the last caught actor; -1 until the first catch, and states 3 and 10
     * index actors with it.
     */
    private int hitActorIndex = -1;
    /**
     * Step added to posX each frame; posX holds twice the pixel value, as the >> 1 and << 1
     * conversions show, so 2 moves an actor one pixel.
     */
    private int walkSpeed;
    /**
     * Kind of each actor: values 0 to 9 choose the frames in loadLevel() and are passed as the
     * sprite's last constructor argument.
     */
    private int[] levelPattern;
    /**
     * i % 2 per index: 1 builds a right-facing actor with side 1, 0 a left-facing one with side 0,
     * so neighbouring actors walk opposite ways.
     */
    private int[] patternFlip;
    /**
     * Points per slot, added in reelIn(); negative entries lower the score.
     */
    private int[] objectScores;
    /**
     * Catch counts for slots 0 to 2, cleared when the intro's key press starts play and shown by
     * drawResultTotals().
     */
    private int[] scoreTallies;
    private PlacedSprite[] resultActors;
    /**
     * Indexed by an actor's side; drawn in place of a caught slot-0 actor while it is carried.
     */
    private PlacedSprite[] sackActors;
    private Image[] hudIcons;
    /**
     * Indexed by slot; entry 7 is left unset, and reelIn() sends slot 7 catches straight back to
     * state 0, so state 10 never reads it.
     */
    private PlacedSprite[] ornamentActors;
    private Image[] ffck0Frames;
    private Image[] ffck1Frames;
    private Image[] ffck2Frames;
    private Image[] ffck3Frames;
    private Image[] ffck5Frames;
    private Image[] ffck4Frames;
    private Image[] ffck6Frames;
    private Image[] ffck8Frames;
    private Image[] ffck9Frames;
    private Image[] girl0Frames;
    private int[][] ornament0Sequence;
    private int[][] ornament3Sequence;
    private int[][] ornament9Sequence;
    /**
     * Level and score that resumeGame() starts from; newGame() sets both to 0.
     */
    public int savedLevel = 0;
    public int savedScore = 0;
    /**
     * Scratch string reused by every draw method for the text it is about to draw.
     */
    private String hudText;

    /**
     * Leaves the engine inactive in state 0 and sets the two static tuning values; loadResources()
     * must still run before any game starts.
     */
    public GameEngine(GameController gameController, GameCanvas gameInput) {
        this.gameController = gameController;
        this.gameInput = gameInput;
        isActive = false;
        engineState = 0;
        ropeExtendSpeed = 9;
        catchDistance = 12;
    }

    /**
     * Creates every image, sequence and sprite the engine uses, and fills the menu's sample images
     * and MenuScreen's two walking sprites as well. All arrays are allocated before the try, so
     * they exist even when an image fails to load.
     */
    public final void loadResources() {
        gameController.menu.spriteImages = new Image[10];
        handImages = new Image[2];
        hudIcons = new Image[2];
        girlRightFrames = new Image[5];
        girlLeftFrames = new Image[5];
        girl1RightFrames = new Image[4];
        girl1LeftFrames = new Image[4];
        girl2RightFrames = new Image[4];
        girl2LeftFrames = new Image[4];
        eagle3RightFrames = new Image[4];
        eagle3LeftFrames = new Image[4];
        ment4RightFrames = new Image[4];
        ment4LeftFrames = new Image[4];
        dog5RightFrames = new Image[5];
        dog5LeftFrames = new Image[5];
        babka6RightFrames = new Image[4];
        babka6LeftFrames = new Image[4];
        canFrames = new Image[1];
        kin8RightFrames = new Image[4];
        kin8LeftFrames = new Image[4];
        bogatyr9RightFrames = new Image[4];
        bogatyr9LeftFrames = new Image[4];
        walkSequence = new int[4][2];
        girlIdleSequence = new int[5][2];
        girlSequence = new int[5][2];
        sackSequence = new int[4][2];
        canSequence = new int[1][2];
        objectScores = new int[10];
        cGirl0RightFrames = new Image[4];
        cGirl0LeftFrames = new Image[4];
        scoreTallies = new int[3];
        // Indexed by slot; reelIn() adds the entry of the caught actor to score.
        objectScores[0] = 150; // Girl 0
        objectScores[1] = 60;  // Girl 1
        objectScores[2] = 30;  // Girl 2
        objectScores[3] = -50; // Eagle
        objectScores[4] = -25; // Ment
        objectScores[5] = -15; // Dog
        objectScores[6] = -40; // Babka
        objectScores[7] = 5;   // Can
        objectScores[8] = -150; // Kin
        objectScores[9] = 0;   // Bogatyr
        ornamentActors = new PlacedSprite[10];
        resultActors = new PlacedSprite[3];
        sackActors = new PlacedSprite[2];
        ffck0Frames = new Image[2];
        ffck1Frames = new Image[2];
        ffck2Frames = new Image[2];
        girl0Frames = new Image[2];
        ffck3Frames = new Image[2];
        ffck4Frames = new Image[2];
        ffck5Frames = new Image[2];
        ffck6Frames = new Image[2];
        ffck8Frames = new Image[2];
        ffck9Frames = new Image[3];
        ornament0Sequence = new int[2][2];
        ornament3Sequence = new int[2][2];
        ornament9Sequence = new int[3][2];
        manFrames = new Image[3];
        manIdleSequence = new int[3][2];
        manTopSequence = new int[3][2];
        // One try covers all loading: the first failing createImage() skips every later image and
        // the layers, only a log line is written, and the sprites below are still built from
        // whatever arrays were filled.
        try {
            // Load progress UI
            hudIcons[0] = Image.createImage("/gfx/flag.png");
            hudIcons[1] = Image.createImage("/gfx/clocks.png");

            // Load menu/sample sprites
            gameController.menu.spriteImages[0] = Image.createImage("/gfx/c_girl_0r_0.png");
            gameController.menu.spriteImages[1] = Image.createImage("/gfx/girl_1r_3.png");
            gameController.menu.spriteImages[2] = Image.createImage("/gfx/girl_2r_1.png");
            gameController.menu.spriteImages[3] = Image.createImage("/gfx/eagle_3r_02.png");
            gameController.menu.spriteImages[4] = Image.createImage("/gfx/ment_4r_01.png");
            gameController.menu.spriteImages[5] = Image.createImage("/gfx/dog_5r_04.png");
            gameController.menu.spriteImages[6] = Image.createImage("/gfx/babka_6r_01.png");
            gameController.menu.spriteImages[7] = Image.createImage("/gfx/can.png");
            gameController.menu.spriteImages[8] = Image.createImage("/gfx/kin_8r_01.png");
            gameController.menu.spriteImages[9] = Image.createImage("/gfx/bogatyr_9r_01.png");

            // Load 4-frame actors (Girl1, Girl2, Eagle, Ment, Babka, Kin, Bogatyr, C-Girl)
            for (int actorIndex = 0; actorIndex < 4; actorIndex++) {
                girl1RightFrames[actorIndex] = Image.createImage("/gfx/girl_1r_" + actorIndex + ".png");
                girl1LeftFrames[actorIndex] = Image.createImage("/gfx/girl_1l_" + actorIndex + ".png");

                girl2RightFrames[actorIndex] = Image.createImage("/gfx/girl_2r_" + actorIndex + ".png");
                girl2LeftFrames[actorIndex] = Image.createImage("/gfx/girl_2l_" + actorIndex + ".png");

                eagle3RightFrames[actorIndex] = Image.createImage("/gfx/eagle_3r_0" + (actorIndex + 1) + ".png");
                eagle3LeftFrames[actorIndex] = Image.createImage("/gfx/eagle_3l_0" + (actorIndex + 1) + ".png");

                ment4RightFrames[actorIndex] = Image.createImage("/gfx/ment_4r_0" + (actorIndex + 1) + ".png");
                ment4LeftFrames[actorIndex] = Image.createImage("/gfx/ment_4l_0" + (actorIndex + 1) + ".png");

                babka6RightFrames[actorIndex] = Image.createImage("/gfx/babka_6r_0" + (actorIndex + 1) + ".png");
                babka6LeftFrames[actorIndex] = Image.createImage("/gfx/babka_6l_" + (actorIndex + 1) + ".png");

                kin8RightFrames[actorIndex] = Image.createImage("/gfx/kin_8r_0" + (actorIndex + 1) + ".png");
                kin8LeftFrames[actorIndex] = Image.createImage("/gfx/kin_8l_0" + (actorIndex + 1) + ".png");

                bogatyr9RightFrames[actorIndex] = Image.createImage("/gfx/bogatyr_9r_0" + (actorIndex + 1) + ".png");
                bogatyr9LeftFrames[actorIndex] = Image.createImage("/gfx/bogatyr_9l_0" + (actorIndex + 1) + ".png");

                cGirl0RightFrames[actorIndex] = Image.createImage("/gfx/c_girl_0r_" + actorIndex + ".png");
                cGirl0LeftFrames[actorIndex] = Image.createImage("/gfx/c_girl_0l_" + actorIndex + ".png");

                // The walk and sack rows are filled in this loop because they share its four-frame
                // count.
                walkSequence[actorIndex][0] = actorIndex;
                walkSequence[actorIndex][1] = frameDuration;

                sackSequence[actorIndex][0] = actorIndex;
                sackSequence[actorIndex][1] = 750;
            }

            // Load 5-frame actors (Dog, Girl 0)
            for (int i5 = 0; i5 < 5; i5++) {
                dog5RightFrames[i5] = Image.createImage("/gfx/dog_5r_0" + (i5 + 1) + ".png");
                dog5LeftFrames[i5] = Image.createImage("/gfx/dog_5l_0" + (i5 + 1) + ".png");

                girlRightFrames[i5] = Image.createImage("/gfx/girl_0r_" + i5 + ".png");
                girlLeftFrames[i5] = Image.createImage("/gfx/girl_0l_" + i5 + ".png");

                girlIdleSequence[i5][0] = i5;
                girlIdleSequence[i5][1] = frameDuration;

                girlSequence[i5][0] = i5;
            }
            // Frame 0 is held for 1500 before the rest run at frameDuration, so slot-0 girls pause
            // between steps; updateActors() adds a forward jump when this sequence wraps back to
            // frame 0.
            girlSequence[0][1] = 1500;
            girlSequence[1][1] = frameDuration;
            girlSequence[2][1] = frameDuration;
            girlSequence[3][1] = frameDuration;
            girlSequence[4][1] = frameDuration;

            canSequence[0][0] = 0;
            canSequence[0][1] = frameDuration;

            canFrames[0] = Image.createImage("/gfx/can.png");

            // Load 2-frame ornament actors
            for (int i2 = 0; i2 < 2; i2++) {
                ffck0Frames[i2] = Image.createImage("/gfx/ffck_0_0" + (i2 + 1) + ".png");
                ffck1Frames[i2] = Image.createImage("/gfx/ffck_1_0" + (i2 + 1) + ".png");
                ffck2Frames[i2] = Image.createImage("/gfx/ffck_2_0" + (i2 + 1) + ".png");
                girl0Frames[i2] = Image.createImage("/gfx/girl_0r_" + i2 + ".png");

                ornament0Sequence[i2][0] = i2;
                ornament0Sequence[i2][1] = frameDuration;
            }

            for (int i2b = 0; i2b < 2; i2b++) {
                ffck3Frames[i2b] = Image.createImage("/gfx/ffck_3_0" + (i2b + 1) + ".png");
                ffck4Frames[i2b] = Image.createImage("/gfx/ffck_4_0" + (i2b + 1) + ".png");
                ffck5Frames[i2b] = Image.createImage("/gfx/ffck_5_0" + (i2b + 1) + ".png");
                ffck6Frames[i2b] = Image.createImage("/gfx/ffck_6_0" + (i2b + 1) + ".png");
                ffck8Frames[i2b] = Image.createImage("/gfx/ffck_8_0" + (i2b + 1) + ".png");

                ornament3Sequence[i2b][0] = i2b;
                ornament3Sequence[i2b][1] = frameDuration;
            }

            // Load 3-frame ornament actors
            for (int i3 = 0; i3 < 3; i3++) {
                ffck9Frames[i3] = Image.createImage("/gfx/ffck_9_0" + (i3 + 1) + ".png");
                ornament9Sequence[i3][0] = i3;
                ornament9Sequence[i3][1] = frameDuration;
            }

            // Load hand images
            handImages[0] = Image.createImage("/gfx/hand_0.png");
            handImages[1] = Image.createImage("/gfx/hand_1.png");

            // Build background layers
            LayerLoader layerLoader = new LayerLoader();
            layerLoader.load(0);
            layerLoader.load(1);
            layerLoader.load(2);
            layerLoader.load(3);
            layers = layerLoader.load();

            // Load the man's frames
            for (int i = 0; i < 3; i++) {
                manFrames[i] = Image.createImage("/gfx/man_" + i + ".png");
                manIdleSequence[i][0] = i;
                manIdleSequence[i][1] = frameDuration;
                manTopSequence[i][0] = i;
                manTopSequence[i][1] = 750;
            }

            carpetImage = Image.createImage("/gfx/carpet.png");
        } catch (Exception e) {
            Logger.log("Engine::uploadResources = " + e);
        }

        // Position the rope anchor
        anchorX = 120;
        anchorY = 53;

        // Create sprites
        manSprite = new SwitchingSprite(this, manFrames, manIdleSequence, manTopSequence);

        // Create actors for the results screen
        resultActors[0] = new PlacedSprite(this, cGirl0RightFrames, walkSequence, -1, 1, 0);
        resultActors[1] = new PlacedSprite(this, girl1RightFrames, walkSequence, -1, 1, 1);
        resultActors[2] = new PlacedSprite(this, girl2RightFrames, walkSequence, -1, 1, 2);

        MenuScreen.walkingGirl = new PlacedSprite(this, girl2RightFrames, walkSequence, -3, 1, 2);
        MenuScreen.walkingGirl2 = new PlacedSprite(this, girl2RightFrames, walkSequence, -3, 1, 2);

        // Create sack actors
        sackActors[0] = new PlacedSprite(this, cGirl0LeftFrames, sackSequence, -1, 0, 0);
        sackActors[1] = new PlacedSprite(this, cGirl0RightFrames, sackSequence, -1, 1, 0);

        // Create ornament actors
        ornamentActors[0] = new PlacedSprite(this, ffck0Frames, ornament0Sequence, -2, 1, 0);
        ornamentActors[1] = new PlacedSprite(this, ffck1Frames, ornament0Sequence, -2, 1, 1);
        ornamentActors[2] = new PlacedSprite(this, ffck2Frames, ornament0Sequence, -2, 1, 2);
        ornamentActors[3] = new PlacedSprite(this, ffck3Frames, ornament3Sequence, -2, 1, 3);
        ornamentActors[4] = new PlacedSprite(this, ffck4Frames, ornament3Sequence, -2, 1, 4);
        ornamentActors[5] = new PlacedSprite(this, ffck5Frames, ornament3Sequence, -2, 1, 5);
        ornamentActors[6] = new PlacedSprite(this, ffck6Frames, ornament3Sequence, -2, 1, 6);
        ornamentActors[8] = new PlacedSprite(this, ffck8Frames, ornament3Sequence, -2, 1, 8);
        ornamentActors[9] = new PlacedSprite(this, ffck9Frames, ornament9Sequence, -2, 1, 9);
    }

    /**
     * Starts a new game. It resets the saved progress, loads level data through loadLevel(), and
     * leaves the engine in state 6, the level intro.
     */
    public final void newGame(int levelId) {
        savedLevel = 0;
        savedScore = 0;
        engineState = 8;

        if (levelId == 0) {
            currentLevel = 1;
        }
        currentLevel = 200;
        isActive = true;
        // The hand starts at angle 0 with rope length 20, the rest length reelIn() treats as fully
        // reeled in.
        swingAngle = 0;
        directionForward = true;
        ropeLength = 20;
        score = 0;
        elapsedTime = 0L;
        engineState = 6;
        // Cleared so drawHand() starts with the empty-hand image.
        manSprite.carrying = false;
        loadLevel();
    }

    /**
     * Resumes from savedLevel and savedScore, and leaves the engine in state 5, the results
     * screen, whose fire key leads through state 4 (the time reset) to state 6, the intro.
     * loadLevel() must run before state 6, because the intro reads timeLimit and scoreTarget.
     */
    public final void resumeGame() {
        engineState = 8;
        currentLevel = savedLevel;
        score = savedScore;
        isActive = true;
        swingAngle = 0;
        directionForward = true;
        ropeLength = 20;
        elapsedTime = 0L;
        manSprite.carrying = false;
        loadLevel();
        engineState = 5;
    }

    /**
     * Called when a level's time or its quota of catches runs out; controller screen 6 takes over
     * from here.
     */
    public final void endLevel() {
        gameController.switchTo(6);
    }

    /**
     * Sets the actor count, catch quota, timer, score target and actor kinds from currentLevel,
     * then rebuilds actors to match; a currentLevel with no case keeps the previous level's
     * values. Example for level 1: pattern 1,1,6,1,1 gives four slot-1 actors worth 60 each and
     * one slot-6 actor worth -40, and girlsLeft 4 means catching the four slot-1 actors ends the
     * level with 240 points against a target of 100.
     */
    private void loadLevel() {
        walkSpeed = 2;

        switch (currentLevel) {
            // ---- Progressive levels (1-4) ----
            case 1:
                actorCount = 5; girlsLeft = 4; frameDuration = 120; timeLimit = 60000L; scoreTarget = 100;
                levelPattern = new int[actorCount];
                levelPattern[0] = 1; levelPattern[1] = 1; levelPattern[2] = 6; levelPattern[3] = 1; levelPattern[4] = 1;
                break;
            case 2:
                actorCount = 5; girlsLeft = 3; frameDuration = 80; timeLimit = 60000L; scoreTarget = 200;
                levelPattern = new int[actorCount];
                levelPattern[0] = 1; levelPattern[1] = 1; levelPattern[2] = 1; levelPattern[3] = 4; levelPattern[4] = 4;
                break;
            case 3:
                actorCount = 5; girlsLeft = 4; frameDuration = 80; timeLimit = 60000L; scoreTarget = 400;
                levelPattern = new int[actorCount];
                levelPattern[0] = 1; levelPattern[1] = 1; levelPattern[2] = 2; levelPattern[3] = 1; levelPattern[4] = 4;
                break;
            case 4:
                actorCount = 5; girlsLeft = 3; frameDuration = 80; timeLimit = 60000L; scoreTarget = 600;
                levelPattern = new int[actorCount];
                levelPattern[0] = 1; levelPattern[1] = 1; levelPattern[2] = 2; levelPattern[3] = 3; levelPattern[4] = 4;
                break;

            // ---- Bonus levels (5 & 10) ----
            case 5:
                // Bonus levels have scoreTarget 0, a 20-second limit and twelve actors; paint()
                // shows a bonus banner instead of a target because 5 and 10 are multiples of 5.
                actorCount = 12; girlsLeft = 10; frameDuration = 40; timeLimit = 20000L; scoreTarget = 0;
                levelPattern = new int[actorCount];
                levelPattern[0] = 2; levelPattern[1] = 2; levelPattern[2] = 7; levelPattern[3] = 1;
                levelPattern[4] = 2; levelPattern[5] = 2; levelPattern[6] = 1; levelPattern[7] = 1;
                levelPattern[8] = 2; levelPattern[9] = 7; levelPattern[10] = 2; levelPattern[11] = 2;
                break;
            case 10:
                actorCount = 12; girlsLeft = 8; frameDuration = 40; timeLimit = 20000L; scoreTarget = 0;
                levelPattern = new int[actorCount];
                levelPattern[0] = 0; levelPattern[1] = 0; levelPattern[2] = 7; levelPattern[3] = 7;
                levelPattern[4] = 2; levelPattern[5] = 2; levelPattern[6] = 2; levelPattern[7] = 2;
                levelPattern[8] = 7; levelPattern[9] = 7; levelPattern[10] = 0; levelPattern[11] = 0;
                break;

            // ---- Levels 6-9, 11-12 ----
            case 6:
                actorCount = 5; girlsLeft = 3; frameDuration = 80; timeLimit = 60000L; scoreTarget = 1000;
                levelPattern = new int[actorCount];
                levelPattern[0] = 0; levelPattern[1] = 1; levelPattern[2] = 2; levelPattern[3] = 3; levelPattern[4] = 3;
                break;
            case 7:
                actorCount = 6; girlsLeft = 4; frameDuration = 80; timeLimit = 60000L; scoreTarget = 1300;
                levelPattern = new int[actorCount];
                levelPattern[0] = 0; levelPattern[1] = 1; levelPattern[2] = 2; levelPattern[3] = 3; levelPattern[4] = 5; levelPattern[5] = 0;
                break;
            case 8:
                actorCount = 9; girlsLeft = 4; frameDuration = 80; timeLimit = 60000L; scoreTarget = 1600;
                levelPattern = new int[actorCount];
                levelPattern[0] = 0; levelPattern[1] = 0; levelPattern[2] = 0; levelPattern[3] = 0;
                levelPattern[4] = 3; levelPattern[5] = 8; levelPattern[6] = 3; levelPattern[7] = 9; levelPattern[8] = 8;
                break;
            case 9:
                actorCount = 9; girlsLeft = 4; frameDuration = 80; timeLimit = 60000L; scoreTarget = 1900;
                levelPattern = new int[actorCount];
                levelPattern[0] = 0; levelPattern[1] = 1; levelPattern[2] = 2; levelPattern[3] = 8; levelPattern[4] = 9;
                levelPattern[5] = 3; levelPattern[6] = 3; levelPattern[7] = 5; levelPattern[8] = 0;
                break;
            case 11:
                actorCount = 10; girlsLeft = 3; frameDuration = 80; timeLimit = 60000L; scoreTarget = 2200;
                levelPattern = new int[actorCount];
                levelPattern[0] = 0; levelPattern[1] = 1; levelPattern[2] = 2; levelPattern[3] = 3; levelPattern[4] = 3;
                levelPattern[5] = 8; levelPattern[6] = 7; levelPattern[7] = 9; levelPattern[8] = 8; levelPattern[9] = 3;
                break;
            case 12:
                actorCount = 10; girlsLeft = 3; frameDuration = 80; timeLimit = 60000L; scoreTarget = 2500;
                levelPattern = new int[actorCount];
                levelPattern[0] = 0; levelPattern[1] = 1; levelPattern[2] = 2; levelPattern[3] = 3; levelPattern[4] = 3;
                levelPattern[5] = 8; levelPattern[6] = 8; levelPattern[7] = 9; levelPattern[8] = 7; levelPattern[9] = 5;
                break;

            // ---- Special level (200) ----
            case 200:
                // Level 200 gets neither a target line, since 200 % 5 is 0, nor the bonus banner,
                // since it is not below 200.
                actorCount = 8; girlsLeft = 7; frameDuration = 80; timeLimit = 40000L; scoreTarget = 0;
                levelPattern = new int[actorCount];
                levelPattern[0] = 0; levelPattern[1] = 1; levelPattern[2] = 2; levelPattern[3] = 7;
                levelPattern[4] = 2; levelPattern[5] = 2; levelPattern[6] = 1; levelPattern[7] = 0;
                break;
        }

        // Both arrays are reallocated on each call, so sprites from the previous level are
        // dropped.
        patternFlip = new int[actorCount];
        actors = new PlacedSprite[actorCount];

        for (int i = 0; i < actorCount; i++) {
            // Even indices walk left with side 0 and odd ones right with side 1; for pattern
            // values 0 to 9, each index matches exactly one of the twenty tests below.
            patternFlip[i] = i % 2;

            // Girl actors (pattern 0)
            if (levelPattern[i] == 0 && patternFlip[i] == 1) {
                actors[i] = new PlacedSprite(this, girlRightFrames, girlSequence, i, 1, levelPattern[i]);
                // Starting at frame i % 5 puts slot-0 girls out of step with each other; the
                // fourth sprite argument is the index i itself.
                actors[i].frameIndex = i % 5;
            }
            if (levelPattern[i] == 0 && patternFlip[i] == 0) {
                actors[i] = new PlacedSprite(this, girlLeftFrames, girlSequence, i, 0, levelPattern[i]);
                actors[i].frameIndex = i % 5;
            }
            // Girl1 actors (pattern 1)
            if (levelPattern[i] == 1 && patternFlip[i] == 1) {
                actors[i] = new PlacedSprite(this, girl1RightFrames, walkSequence, i, 1, levelPattern[i]);
            }
            if (levelPattern[i] == 1 && patternFlip[i] == 0) {
                actors[i] = new PlacedSprite(this, girl1LeftFrames, walkSequence, i, 0, levelPattern[i]);
            }
            // Girl2 actors (pattern 2)
            if (levelPattern[i] == 2 && patternFlip[i] == 1) {
                actors[i] = new PlacedSprite(this, girl2RightFrames, walkSequence, i, 1, levelPattern[i]);
            }
            if (levelPattern[i] == 2 && patternFlip[i] == 0) {
                actors[i] = new PlacedSprite(this, girl2LeftFrames, walkSequence, i, 0, levelPattern[i]);
            }
            // Eagle actors (pattern 3)
            if (levelPattern[i] == 3 && patternFlip[i] == 1) {
                actors[i] = new PlacedSprite(this, eagle3RightFrames, walkSequence, i, 1, levelPattern[i]);
            }
            if (levelPattern[i] == 3 && patternFlip[i] == 0) {
                actors[i] = new PlacedSprite(this, eagle3LeftFrames, walkSequence, i, 0, levelPattern[i]);
            }
            // Ment actors (pattern 4)
            if (levelPattern[i] == 4 && patternFlip[i] == 1) {
                actors[i] = new PlacedSprite(this, ment4RightFrames, walkSequence, i, 1, levelPattern[i]);
            }
            if (levelPattern[i] == 4 && patternFlip[i] == 0) {
                actors[i] = new PlacedSprite(this, ment4LeftFrames, walkSequence, i, 0, levelPattern[i]);
            }
            // Dog actors (pattern 5)
            if (levelPattern[i] == 5 && patternFlip[i] == 1) {
                actors[i] = new PlacedSprite(this, dog5RightFrames, walkSequence, i, 1, levelPattern[i]);
            }
            if (levelPattern[i] == 5 && patternFlip[i] == 0) {
                actors[i] = new PlacedSprite(this, dog5LeftFrames, walkSequence, i, 0, levelPattern[i]);
            }
            // Babka actors (pattern 6)
            if (levelPattern[i] == 6 && patternFlip[i] == 1) {
                actors[i] = new PlacedSprite(this, babka6RightFrames, walkSequence, i, 1, levelPattern[i]);
            }
            if (levelPattern[i] == 6 && patternFlip[i] == 0) {
                actors[i] = new PlacedSprite(this, babka6LeftFrames, walkSequence, i, 0, levelPattern[i]);
            }
            // Can actors (pattern 7)
            if (levelPattern[i] == 7 && patternFlip[i] == 1) {
                // Both directions share canFrames; the side does not move a slot 7 actor, since
                // updateActors() skips slot 7.
                actors[i] = new PlacedSprite(this, canFrames, canSequence, i, 1, levelPattern[i]);
            }
            if (levelPattern[i] == 7 && patternFlip[i] == 0) {
                actors[i] = new PlacedSprite(this, canFrames, canSequence, i, 0, levelPattern[i]);
            }
            // Kin actors (pattern 8)
            if (levelPattern[i] == 8 && patternFlip[i] == 1) {
                actors[i] = new PlacedSprite(this, kin8RightFrames, walkSequence, i, 1, levelPattern[i]);
            }
            if (levelPattern[i] == 8 && patternFlip[i] == 0) {
                actors[i] = new PlacedSprite(this, kin8LeftFrames, walkSequence, i, 0, levelPattern[i]);
            }
            // Bogatyr actors (pattern 9)
            if (levelPattern[i] == 9 && patternFlip[i] == 1) {
                actors[i] = new PlacedSprite(this, bogatyr9RightFrames, walkSequence, i, 1, levelPattern[i]);
            }
            if (levelPattern[i] == 9 && patternFlip[i] == 0) {
                actors[i] = new PlacedSprite(this, bogatyr9LeftFrames, walkSequence, i, 0, levelPattern[i]);
            }
        }
    }

    public final boolean save(DataOutputStream dataOutputStream) {
        return true;
    }

    /**
     * Finds the first active, not yet caught actor, in index order, that lies within catchDistance
     * of the hand on both axes. The hand point is the middle of the open-hand image's width; the
     * actor point is the middle of its width and its y, both halved from doubled units, with the
     * hand's y taken as 320 - handY to match the actors' y scale. On a catch it marks the actor
     * finished, records hitActorIndex and sets carrying.
     */
    private boolean tryCatch() {
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].active
                && !actors[i].finished
                && Math.abs(handX + handImages[1].getWidth() / 2 - ((actors[i].posX >> 1) + actors[i].width / 2)) < catchDistance
                && Math.abs((actors[i].posY >> 1) - (320 - handY)) < catchDistance) {
                // Both branches do the same bookkeeping; slot 0 also moves that side's sack onto
                // the actor, so the carried sack starts where the actor stood.
                if (actors[i].slot > 0) {
                    actors[i].finished = true;
                    hitActorIndex = i;
                    manSprite.carrying = true;
                    return true;
                }
                if (actors[i].slot == 0) {
                    actors[i].finished = true;
                    hitActorIndex = i;
                    manSprite.carrying = true;
                    sackActors[actors[i].side].setPosition(actors[i].posX, actors[i].posY);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Puts the hand at the rope's end: ropeLength times each Trig value, divided by 1,000,000,
     * gives the offset in pixels. Example: ropeLength 20 and a Trig value of 500000 give 20 *
     * 500000 / 1000000 = 10. Half the hand width is subtracted to centre it on the rope, and handY
     * adds the hand height because drawHand() anchors the image at its bottom edge.
     */
    private void placeHand() {
        long cosValue = ropeLength * Trig.cos(swingAngle) / 1000000L;
        long sinValue = ropeLength * Trig.sin(swingAngle) / 1000000L;
        handX = anchorX + (int) cosValue - handImages[1].getWidth() / 2;
        handY = anchorY + (int) sinValue + handImages[1].getHeight();
    }

    private void swing() {
        // Swings swingAngle between 0 and 180 degrees in 5-degree steps. Each boundary flips the
        // direction, so the value never goes past either end by more than one step.
        if (directionForward && swingAngle < 180) {
            swingAngle += 5;
        }
        if (swingAngle >= 180) {
            directionForward = false;
        }
        if (!directionForward && swingAngle > 0) {
            swingAngle -= 5;
        }
        if (swingAngle <= 0) {
            directionForward = true;
        }
        // The hand is repositioned every frame, including the frame on which the direction turns
        // around.
        placeHand();
    }

    /**
     * Runs in state 1: it places the hand, checks for a catch, and otherwise lengthens the rope by
     * ropeExtendSpeed each frame until the hand leaves the screen. Example: from 20, steps of 9
     * reach 56 after four frames.
     */
    private void extendRope() {
        placeHand();

        boolean outOfBounds = false;
        // Out of bounds means below y 320, or the hand's centre past a side edge: handX < -w/2
        // puts the centre left of 0, and handX > 240 - w/2 puts it right of 240.
        if (handY > 320 || handX < -handImages[0].getWidth() / 2 || handX > 240 - handImages[0].getWidth() / 2) {
            outOfBounds = true;
        }

        // A catch is checked even at the edge, so an actor touched on the final step is still
        // caught instead of the rope coming back empty.
        if (outOfBounds) {
            if (tryCatch()) {
                engineState = 3;
            } else {
                engineState = 2;
            }
        } else {
            if (tryCatch()) {
                engineState = 3;
            } else {
                ropeLength += ropeExtendSpeed;
            }
        }
    }

    /**
     * Runs in states 2 and 3. With an actor index it shortens the rope by 2 per frame, or by 1 for
     * slot 7, drags the actor or its sack along, and scores the catch once the length is 20 or
     * less. With -1 it shortens by ropeExtendSpeed until back at 20 and returns to state 0.
     * Example: a catch at length 56 takes 18 frames to reach 20 and is scored on the next frame.
     */
    private void reelIn(int actorIndex) {
        // State 8 means updateTimer or endLevel() already ended the level during this frame, so the
        // rope is not reeled in after that.
        if (engineState != 8) {
            placeHand();
        }

        if (actorIndex >= 0 && engineState != 8) {
            if (ropeLength <= 20) {
                manSprite.carrying = false;
                actors[actorIndex].active = false;
                // The slot indexes objectScores, so negative-score actors lower the total. Only
                // slots 0-2 count toward the tallies and girlsLeft, which means only those slots
                // advance the level.
                score = score + objectScores[actors[actorIndex].slot];

                if (actors[actorIndex].slot < 3) {
                    scoreTallies[actors[actorIndex].slot]++;
                    girlsLeft--;
                }

                // A can in slot 7 skips the ornament screen; every other slot shows it in state 10
                // until key 4 is pressed.
                if (actors[actorIndex].slot != 7) {
                    engineState = 10;
                } else {
                    engineState = 0;
                }
            } else {
                if (actors[actorIndex].slot != 7) {
                    ropeLength -= 2;
                } else {
                    ropeLength--;
                }

                // Positions are written in doubled units with y as 320 - handY, the scale
                // tryCatch() reads; << binds looser than + and -, so the whole sum is doubled.
                // Slots 0 and 2 are centred under the hand, slots 1, 3 and above line up with its
                // left edge. This runs after updateActors() in the same frame, so it overrides the
                // actor's walking step.
                if (actors[actorIndex].slot == 0) {
                    sackActors[actors[actorIndex].side].setPosition(
                        handX + handImages[0].getWidth() / 2 - sackActors[actors[actorIndex].side].width / 2 << 1,
                        320 - handY << 1);
                }
                if (actors[actorIndex].slot == 1) {
                    actors[actorIndex].setPosition(handX << 1, 320 - handY << 1);
                }
                if (actors[actorIndex].slot == 2) {
                    actors[actorIndex].setPosition(
                        handX + handImages[0].getWidth() / 2 - actors[actorIndex].width / 2 << 1,
                        320 - handY << 1);
                }
                if (actors[actorIndex].slot == 3) {
                    actors[actorIndex].setPosition(handX << 1, 320 - handY << 1);
                }
                if (actors[actorIndex].slot > 3) {
                    actors[actorIndex].setPosition(handX << 1, 320 - handY << 1);
                }
            }
        } else {
            // Empty reel-in uses the larger step and may stop below 20: from 55 it goes 46, 37,
            // 28, 19, then state 0.
            if (ropeLength > 20) {
                ropeLength -= ropeExtendSpeed;
            } else {
                engineState = 0;
            }
        }
    }

    /**
     * Steps every actor's animation and walks it along its side each frame, caught ones included,
     * which drawActors() hides. In doubled units, a right-walker past 240 pixels restarts at -60
     * pixels (-120 doubled) and a left-walker past -60 pixels restarts at 300 pixels (600
     * doubled); slot 9 is deactivated instead, past 240 going right and past -240 going left. Slot
     * 7 never moves.
     */
    private void updateActors(long lastFrameTime) {
        for (int i = 0; i < actorCount; i++) {
            actors[i].animate(lastFrameTime);

            // Move actors heading right
            if (actors[i].side == 1 && actors[i].slot != 7) {
                actors[i].setPosition(actors[i].posX + walkSpeed, actors[i].posY);

                if (actors[i].posX >> 1 > 240 && actors[i].slot != 9) {
                    actors[i].setPosition(-120, actors[i].posY);
                }
                if (actors[i].posX >> 1 > 240 && actors[i].slot == 9) {
                    actors[i].active = false;
                }
                // A slot-0 actor gets an extra jump of three quarters of the width of frame 3 when
                // its animation wraps to frame 0. This needs at least 4 frames.
                if (actors[i].slot == 0 && actors[i].frameIndex == 0 && actors[i].frameAdvanced) {
                    actors[i].setPosition(actors[i].posX + (actors[i].frames[3].getWidth() * 3 / 4 << 1), actors[i].posY);
                }
            }

            // Move actors heading left
            if (actors[i].side == 0 && actors[i].slot != 7) {
                actors[i].setPosition(actors[i].posX - walkSpeed, actors[i].posY);

                if (actors[i].posX >> 1 < -60 && actors[i].slot != 9) {
                    actors[i].setPosition(600, actors[i].posY);
                }
                if (actors[i].posX >> 1 < -240 && actors[i].slot == 9) {
                    actors[i].active = false;
                }
                // The same jump, mirrored for left-walkers.
                if (actors[i].slot == 0 && actors[i].frameIndex == 0 && actors[i].frameAdvanced) {
                    actors[i].setPosition(actors[i].posX - (actors[i].frames[3].getWidth() * 3 / 4 << 1), actors[i].posY);
                }
            }

            // hitActorIndex is -1 until the first catch. This line is only reached in state 3,
            // which is set after a catch, so the index is valid there. The sack steps once a
            // frame, on the caught actor's turn.
            if (engineState == 3 && i == hitActorIndex && actors[hitActorIndex].slot == 0) {
                sackActors[actors[hitActorIndex].side].update(lastFrameTime);
            }
        }
    }

    private void updateManSprite(long lastFrameTime) {
        manSprite.update(lastFrameTime);
    }

    /**
     * Adds the frame time and, once elapsedTime passes timeLimit, ends the level as set out below.
     * Example: with timeLimit 40000 and elapsedTime 12500, remainingSeconds is 27500 / 1000 = 27,
     * since long division truncates.
     */
    private void updateTimer(long lastFrameTime) {
        elapsedTime += lastFrameTime;

        // Only level 12 finishes into state 9. Levels below 12 and levels of 200 or more go to the
        // controller screen through endLevel(). Levels 13-199 take no action when time runs out.
        if (elapsedTime > timeLimit) {
            if (currentLevel == 12) {
                engineState = 9;
            } else if (currentLevel < 12 || currentLevel >= 200) {
                engineState = 8;
                endLevel();
            }
        }

        remainingSeconds = (timeLimit - elapsedTime) / 1000L;
    }

    private void updateResultActors(long lastFrameTime) {
        for (int i = 0; i < 3; i++) {
            resultActors[i].update(lastFrameTime);
        }
    }

    /**
     * Runs in state 10 for the caught actor's ornament. Slots other than 9 step every frame and
     * keep cycling; slot 9's three-frame ornament stops stepping once frameIndex reaches 2, so it
     * rests on its last frame.
     */
    private void updateOrnaments(long lastFrameTime) {
        if (actors[hitActorIndex].slot != 9) {
            ornamentActors[actors[hitActorIndex].slot].update(lastFrameTime);
        }
        if (actors[hitActorIndex].slot == 9 && ornamentActors[actors[hitActorIndex].slot].frameIndex < 2) {
            ornamentActors[actors[hitActorIndex].slot].update(lastFrameTime);
        }
    }

    /**
     * Advances one frame of the current state. In states 1 to 3 the order is man sprite, actors,
     * rope, then timer, so the rope's placement of a caught actor wins over its walking step. An
     * exception is logged and skips the rest of the frame, the exit-key check included; otherwise
     * keys 1 or 2 leave to controller screen 0 from any state.
     */
    public final void update(long lastFrameTime) {
        try {
            switch (engineState) {
                case 0:
                    swing();
                    updateActors(lastFrameTime);
                    updateTimer(lastFrameTime);
                    // Key 4 in the aiming state releases the rope; extension starts on the next
                    // frame.
                    if (gameInput.isPressed(4)) {
                        engineState = 1;
                    }
                    break;
                case 1:
                    updateManSprite(lastFrameTime);
                    updateActors(lastFrameTime);
                    extendRope();
                    updateTimer(lastFrameTime);
                    break;
                case 2:
                    updateManSprite(lastFrameTime);
                    updateActors(lastFrameTime);
                    reelIn(-1);
                    updateTimer(lastFrameTime);
                    break;
                case 3:
                    updateManSprite(lastFrameTime);
                    updateActors(lastFrameTime);
                    reelIn(hitActorIndex);
                    updateTimer(lastFrameTime);
                    break;
                case 4:
                    // Restarts the level clock and moves to the intro; resumeGame() reaches this
                    // through state 5.
                    elapsedTime = 0L;
                    remainingSeconds = timeLimit / 1000L;
                    engineState = 6;
                    break;
                case 5:
                    updateResultActors(lastFrameTime);
                    updateManSprite(lastFrameTime);
                    if (gameInput.isPressed(4)) {
                        engineState = 4;
                    }
                    break;
                case 6:
                    // Tallies are cleared here, as play starts, so each results screen counts only
                    // that level's catches.
                    if (gameInput.isPressed(4)) {
                        int i = 0;
                        while (i < 3) {
                            scoreTallies[i] = 0;
                            i++;
                        }
                        engineState = 0;
                    }
                    break;
                case 7:
                    if (gameInput.isPressed(4)) {
                        isActive = false;
                        engineState = 0;
                        // isHighScore(score) chooses between controller screens 9 and 11.
                        if (gameController.isHighScore(score)) {
                            gameController.switchTo(9);
                        } else {
                            gameController.switchTo(11);
                        }
                    }
                    break;
                case 9:
                    // Unlike state 7, isActive is cleared on every frame in this state, not only
                    // on the key press.
                    isActive = false;
                    if (gameInput.isPressed(4)) {
                        engineState = 0;
                        if (gameController.isHighScore(score)) {
                            gameController.switchTo(9);
                        } else {
                            gameController.switchTo(11);
                        }
                    }
                    break;
                case 10:
                    updateActors(lastFrameTime);
                    updateOrnaments(lastFrameTime);
                    if (gameInput.isPressed(4) && actors[hitActorIndex].slot != 9) {
                        // When girlsLeft reaches 0 the level is complete, and the follow-up
                        // depends on the level number, as it does for the timer. Slot 9 always
                        // ends the run through state 7.
                        if (girlsLeft > 0) {
                            engineState = 0;
                        }
                        if (girlsLeft == 0 && currentLevel == 12) {
                            engineState = 9;
                        }
                        if (girlsLeft == 0 && (currentLevel < 12 || currentLevel >= 200)) {
                            engineState = 8;
                            endLevel();
                        }
                    }
                    if (gameInput.isPressed(4) && actors[hitActorIndex].slot == 9) {
                        engineState = 7;
                    }
                    break;
            }

            if (gameInput.isPressed(1) || gameInput.isPressed(2)) {
                gameController.switchTo(0);
            }
        } catch (Exception ex) {
            Logger.log("Engine::update = " + ex);
        }
    }

    /**
     * Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so each y is the image's bottom edge: layers 0
     * to 2 stack down from the top, each bottom at the summed heights, and layer 3 sits on the
     * bottom edge at 320. The carpet's left edge is two thirds of its width left of the anchor,
     * and it is vertically centred on the anchor.
     */
    public final void drawBackground(Graphics graphics, boolean drawCarpet) {
        graphics.drawImage(layers[0].image, 0, layers[0].image.getHeight(), 36);
        graphics.drawImage(layers[1].image, 0, layers[0].image.getHeight() + layers[1].image.getHeight(), 36);
        graphics.drawImage(layers[2].image, 0, layers[0].image.getHeight() + layers[1].image.getHeight() + layers[2].image.getHeight(), 36);
        graphics.drawImage(layers[3].image, 0, 320, 36);

        if (drawCarpet) {
            graphics.drawImage(carpetImage,
                anchorX - carpetImage.getWidth() * 2 / 3,
                anchorY + carpetImage.getHeight() / 2, 36);
        }
    }

    /**
     * The rope is a black line from the anchor to the top of the hand image, handY minus its
     * height. Image 0 is used while carrying, with the line at its horizontal middle; image 1
     * otherwise, with the line at two fifths of its width.
     */
    private void drawHand(Graphics graphics) {
        graphics.setColor(0);
        if (manSprite.carrying) {
            graphics.drawLine(handX + handImages[0].getWidth() / 2, handY - handImages[0].getHeight(), anchorX, anchorY);
            graphics.drawImage(handImages[0], handX, handY, 36);
        } else {
            graphics.drawLine(handX + handImages[1].getWidth() * 2 / 5, handY - handImages[1].getHeight(), anchorX, anchorY);
            graphics.drawImage(handImages[1], handX, handY, 36);
        }
    }

    /**
     * Finished actors are skipped; in state 3 the caught one is drawn separately through
     * drawCaughtActor().
     */
    private void drawActors(Graphics graphics) {
        for (int i = 0; i < actorCount; i++) {
            if (!actors[i].finished && actors[i].active) {
                actors[i].paint(graphics, 0, 0);
            }
        }
    }

    private void drawManSprite(Graphics graphics) {
        manSprite.paint(graphics, 0, 0);
    }

    /**
     * A caught slot-0 actor is shown as its side's sack; any other is drawn itself at the position
     * reelIn() gave it.
     */
    private void drawCaughtActor(Graphics graphics) {
        if (actors[hitActorIndex].slot != 0) {
            actors[hitActorIndex].paint(graphics, 0, 0);
        } else {
            sackActors[actors[hitActorIndex].side].paint(graphics, 0, 0);
        }
    }

    /**
     * The score is drawn at twice the flag icon's width. The seconds start a fixed "999" width in
     * from the right edge, with the clock icon left of them, and one-digit values get a leading
     * space to keep the column aligned.
     */
    private void drawHud(Graphics graphics) {
        graphics.setColor(0);

        hudText = "" + score;
        graphics.drawImage(hudIcons[0], hudIcons[0].getWidth() / 2 + 2, hudIcons[0].getHeight() + 3, 36);
        MenuScreen.hudFont.drawString(graphics, hudText, hudIcons[0].getWidth() * 2, MenuScreen.hudFont.lineHeight + 3, 36);

        hudText = "" + remainingSeconds;
        if (remainingSeconds < 10L) {
            hudText = " " + hudText;
        }
        graphics.drawImage(hudIcons[1], 240 - MenuScreen.hudFont.stringWidth("999") - hudIcons[1].getWidth() * 3 / 2, hudIcons[1].getHeight() + 3, 36);
        MenuScreen.hudFont.drawString(graphics, hudText, 240 - MenuScreen.hudFont.stringWidth("999"), MenuScreen.hudFont.lineHeight + 3, 36);
    }

    /**
     * Each line shows tally and points, e.g. two slot-0 catches give "  x 2 = 300" from 2 * 150;
     * rows are bottom-anchored at 106, 160 and 213 plus a girl frame's height.
     */
    private void drawResultTotals(Graphics graphics) {
        for (int i = 0; i < 3; i++) {
            resultActors[i].paint(graphics, 0, 0);
        }

        hudText = "  x " + scoreTallies[0] + " = " + (scoreTallies[0] * objectScores[0]);
        MenuScreen.menuFont.drawString(graphics, hudText, 120 + MenuScreen.menuFont.charWidth(' '), 106 + girlRightFrames[0].getHeight(), 36);

        hudText = "  x " + scoreTallies[1] + " = " + (scoreTallies[1] * objectScores[1]);
        MenuScreen.menuFont.drawString(graphics, hudText, 120 + MenuScreen.menuFont.charWidth(' '), 160 + girlRightFrames[1].getHeight(), 36);

        hudText = "  x " + scoreTallies[2] + " = " + (scoreTallies[2] * objectScores[2]);
        MenuScreen.menuFont.drawString(graphics, hudText, 120 + MenuScreen.menuFont.charWidth(' '), 213 + girlRightFrames[2].getHeight(), 36);
    }

    /**
     * Draws the ornament matching the caught actor's slot, as stepped by updateOrnaments().
     */
    private void drawOrnament(Graphics graphics) {
        ornamentActors[actors[hitActorIndex].slot].paint(graphics, 0, 0);
    }

    /**
     * Clears the 240 by 320 screen to black and draws the current state; later calls draw over
     * earlier ones, so in play the rope and hand come last, above the actors. States 4 and 8 have
     * no case and leave the screen black, and an exception is logged with the frame left
     * part-drawn.
     */
    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);

        try {
            switch (engineState) {
                case 0:
                    drawBackground(graphics, true);
                    drawManSprite(graphics);
                    drawHud(graphics);
                    drawActors(graphics);
                    drawHand(graphics);
                    break;
                case 1:
                    drawBackground(graphics, true);
                    drawManSprite(graphics);
                    drawHud(graphics);
                    drawActors(graphics);
                    drawHand(graphics);
                    break;
                case 2:
                    drawBackground(graphics, true);
                    drawManSprite(graphics);
                    drawHud(graphics);
                    drawActors(graphics);
                    drawHand(graphics);
                    break;
                case 3:
                    drawBackground(graphics, true);
                    drawManSprite(graphics);
                    drawHud(graphics);
                    drawActors(graphics);
                    drawCaughtActor(graphics);
                    drawHand(graphics);
                    break;
                case 5:
                {
                    graphics.setColor(0);
                    hudText = Lang.texts[86];
                    MenuScreen.menuFont.drawString(graphics, hudText, 120 - MenuScreen.menuFont.stringWidth(hudText) / 2, 53, 36);

                    hudText = Lang.texts[75] + ":" + score + " " + Lang.texts[76];
                    String[] lines = TextWrap.wrap(hudText, MenuScreen.menuFont, 240);
                    // Wrapped lines are bottom-anchored at 320 + (i - 1) * lineHeight, so with two
                    // lines they end at 320 - lineHeight and 320, the second on the screen's
                    // bottom edge.
                    for (int i = 0; i < lines.length; i++) {
                        MenuScreen.menuFont.drawString(graphics, lines[i],
                            120 - MenuScreen.menuFont.stringWidth(lines[i]) / 2,
                            320 + (i - 1) * MenuScreen.menuFont.lineHeight, 36);
                    }
                    drawResultTotals(graphics);
                    break;
                }
                case 6:
                {
                    graphics.setColor(0);
                    int extraLines = 0;

                    // Levels not divisible by 5 show the level number and target; multiples of 5
                    // below 200 show the fixed bonus banner; level 200 shows neither, only the
                    // time line.
                    if (currentLevel % 5 != 0) {
                        hudText = Lang.texts[83] + " " + currentLevel;
                        MenuScreen.menuFont.drawString(graphics, hudText, 120 - MenuScreen.menuFont.stringWidth(hudText) / 2, 106, 36);

                        hudText = Lang.texts[84] + " " + scoreTarget + " " + Lang.texts[76];
                        String[] lines = TextWrap.wrap(hudText, MenuScreen.menuFont, 240);
                        extraLines = lines.length;
                        for (int i = 0; i < lines.length; i++) {
                            MenuScreen.menuFont.drawString(graphics, lines[i],
                                120 - MenuScreen.menuFont.stringWidth(lines[i]) / 2,
                                106 + MenuScreen.menuFont.lineHeight * (i + 1), 36);
                        }
                    } else if (currentLevel < 200) {
                        hudText = "БОНУС УРОВЕНЬ!";
                        MenuScreen.menuFont.drawString(graphics, hudText, 120 - MenuScreen.menuFont.stringWidth(hudText) / 2, 106, 36);
                    }

                    // extraLines moves the time line below the wrapped target text; it stays 0
                    // when no target was drawn, putting the time one line under y 106.
                    hudText = Lang.texts[105] + " " + (timeLimit / 1000L) + " " + Lang.texts[102];
                    MenuScreen.menuFont.drawString(graphics, hudText, 120 - MenuScreen.menuFont.stringWidth(hudText) / 2,
                        106 + (extraLines + 1) * MenuScreen.menuFont.lineHeight, 36);
                    break;
                }
                case 7:
                    graphics.setColor(0);
                    hudText = Lang.texts[88];
                    MenuScreen.menuFont.drawString(graphics, hudText, 120 - MenuScreen.menuFont.stringWidth(hudText) / 2, 106, 36);

                    hudText = Lang.texts[89];
                    MenuScreen.menuFont.drawString(graphics, hudText, 120 - MenuScreen.menuFont.stringWidth(hudText) / 2, 106 + MenuScreen.menuFont.lineHeight, 36);
                    break;
                case 9:
                    graphics.setColor(0);
                    hudText = Lang.texts[49];
                    MenuScreen.menuFont.drawString(graphics, hudText, 120 - MenuScreen.menuFont.stringWidth(hudText) / 2, 106, 36);

                    hudText = Lang.texts[75] + ":" + score + " " + Lang.texts[76];
                    MenuScreen.menuFont.drawString(graphics, hudText, 120 - MenuScreen.menuFont.stringWidth(hudText) / 2, 106 + MenuScreen.menuFont.lineHeight, 36);
                    break;
                case 10:
                    // The man sprite and the hand are not drawn in this state.
                    drawBackground(graphics, true);
                    drawHud(graphics);
                    drawActors(graphics);
                    drawOrnament(graphics);
                    break;
            }
        } catch (Exception ex) {
            Logger.log("Engine::render = " + ex);
        }
    }
}
