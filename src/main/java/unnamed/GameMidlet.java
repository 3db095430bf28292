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
    Thread loop;
    private volatile boolean running;

    protected void startApp() {
        if (gameController == null) {
            gameCanvas = new GameCanvas();
            gameController = new GameController(this, gameCanvas);
            gameCanvas.gameController = gameController;
        }
        Display.getDisplay(this).setCurrent(gameCanvas);
        running = true;
        loop = new Thread(this);
        loop.start();
    }

    protected void pauseApp() {
        running = false;
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
    }

    public void run() {
        long lastTime = System.currentTimeMillis();
        while (running) {
            long now = System.currentTimeMillis();
            gameController.update(now - lastTime);
            lastTime = now;
            gameCanvas.repaint();
            gameCanvas.serviceRepaints();
            long spent = System.currentTimeMillis() - now;
            try {
                Thread.sleep(Math.max(1L, FRAME_TIME - spent));
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
