/*
 * Builds the game canvas on the first startApp, makes it the current screen and runs it on its own
 * thread. Pause and destroy are passed to that canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class RacingMIDlet extends MIDlet {
    public GameCanvas canvas;

    protected void startApp() {
        // startApp can be called again after a pause, so this guard keeps the canvas and its
        // thread from being built twice.
        if (canvas == null) {
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
        canvas.pause();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.running = false;
    }

    public final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
