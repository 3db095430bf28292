package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the controller once and runs the game loop, which updates the controller
 * with the milliseconds since the last frame and then repaints.
 */
public final class GameMidlet extends MIDlet implements Runnable {

    private static final long FRAME_TIME = 50L;
    GameCanvas gameCanvas;
    GameController gameController;
    /** The running loop's thread; a loop whose thread is no longer this one ends. */
    volatile Thread loop;

    protected void startApp() {
        // startApp runs again after every pause. The controller is made only once, but each call
        // starts a new loop thread.
        if (gameController == null) {
            gameCanvas = new GameCanvas();
            gameController = new GameController(this, gameCanvas);
            gameCanvas.gameController = gameController;
        }
        Display.getDisplay(this).setCurrent(gameCanvas);
        loop = new Thread(this);
        loop.start();
    }

    protected void pauseApp() {
        // Clearing loop ends the running loop at its next check, after the current frame.
        loop = null;
    }

    protected void destroyApp(boolean unconditional) {
        loop = null;
    }

    public void run() {
        long lastTime = System.currentTimeMillis();
        while (loop == Thread.currentThread()) {
            long now = System.currentTimeMillis();
            // The first frame gets almost 0 ms. Time spent sleeping and paused is counted in the
            // next frame's value.
            gameController.update(now - lastTime);
            lastTime = now;
            gameCanvas.repaint();
            gameCanvas.serviceRepaints();
            long spent = System.currentTimeMillis() - now;
            try {
                // Sleeps out the rest of the 50 ms frame, at least 1 ms: 30 ms of work sleeps 20,
                // 70 ms sleeps 1.
                Thread.sleep(Math.max(1L, FRAME_TIME - spent));
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
