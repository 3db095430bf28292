package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated sprite. posX is twice the pixel X of its left edge and posY twice the height of its
 * top edge above the bottom of the 320-pixel screen. sequence[k] is {frame number, milliseconds}.
 */
public class PlacedSprite {

    /** The tops of the results screen's three sprites, by slot. */
    private static final int[] RESULT_TOPS = {106, 160, 213};
    public int posX;
    public int posY;
    public int width;
    public int frameIndex;
    public Image[] frames;
    public int slot;
    public int side;
    public boolean active = true;
    public boolean finished = false;
    public boolean frameAdvanced;
    protected int[][] sequence;
    private long frameTime;

    /**
     * Places the sprite from its index: 0 and up a level actor (the eagle, slot 3, in the air
     * below the carpet; the others on the ground), -1 the results screen, -2 the middle of the
     * screen, -3 the menu's ground.
     */
    public PlacedSprite(GameEngine engine, Image[] frames, int[][] sequence, int index, int side, int slot) {
        this.frames = frames;
        this.sequence = sequence;
        this.side = side;
        this.slot = slot;
        width = frames[0].getWidth();
        int height = frames[0].getHeight();
        int x;
        int top;
        switch (index) {
            case -1:
                x = 120 - width;
                top = RESULT_TOPS[slot];
                break;
            case -2:
                x = 120 - width / 2;
                top = 160 - height / 2;
                break;
            case -3:
                x = GameEngine.random.nextInt(240);
                top = 310 - height;
                break;
            default:
                // Spreads actors evenly over 240 pixels by index, plus 0 to 15 of jitter. Index 2
                // of 8 starts between 60 and 75. Needs actorCount above 0.
                x = index * 240 / engine.actorCount + GameEngine.random.nextInt(16);
                // The eagle's top falls between 120 and 199.
                top = slot == 3 ? 120 + GameEngine.random.nextInt(80) : 310 - height;
                break;
        }
        // Shift binds looser than minus, so this is (320 - top) * 2. A top of 310 gives posY 20.
        setPosition(x << 1, 320 - top << 1);
    }

    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    /** Steps the sequence by the elapsed time; true when it moved to a new entry. */
    private boolean step(long lastFrameTime) {
        boolean moved = false;
        frameTime += lastFrameTime;
        // Loops so one long frame can pass several entries. Every duration must be above 0, or
        // this never ends.
        while (frameTime >= sequence[frameIndex][1]) {
            frameTime -= sequence[frameIndex][1];
            frameIndex = (frameIndex + 1) % sequence.length;
            moved = true;
        }
        return moved;
    }

    public void update(long lastFrameTime) {
        step(lastFrameTime);
    }

    /** Steps a level actor; frameAdvanced is true only after the call that moved to a new entry. */
    public final void animate(long lastFrameTime) {
        frameAdvanced = step(lastFrameTime);
    }

    public final void paint(Graphics graphics, int dx, int dy) {
        // The inverse of the constructor: halve and measure down from 320 to get the top edge.
        graphics.drawImage(frames[sequence[frameIndex][0]], (posX >> 1) + dx, 320 - (posY >> 1) + dy, Graphics.TOP | Graphics.LEFT);
    }
}
