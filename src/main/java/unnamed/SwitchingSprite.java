package unnamed;

import javax.microedition.lcdui.Image;

/** The man on the carpet: plays topSequence while carrying a catch up, else idleSequence. */
public final class SwitchingSprite extends PlacedSprite {

    public boolean carrying;
    private int[][] idleSequence;
    private int[][] topSequence;

    public SwitchingSprite(GameEngine engine, Image[] frames, int[][] idleSequence, int[][] topSequence) {
        super(engine, frames, idleSequence, -2, 1, 0);
        this.idleSequence = idleSequence;
        this.topSequence = topSequence;
        // Stands on the carpet, holding the rope's anchor at his right.
        int top = engine.anchorY - engine.carpetImage.getHeight() / 2 - frames[0].getHeight();
        // Right edge at anchorX, doubled as posX expects.
        setPosition(engine.anchorX - width << 1, 320 - top << 1);
    }

    public final void update(long lastFrameTime) {
        // frameIndex and frameTime carry over the switch, and step indexes the new sequence with
        // them.
        sequence = carrying ? topSequence : idleSequence;
        super.update(lastFrameTime);
    }
}
