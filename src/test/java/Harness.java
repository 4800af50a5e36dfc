import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

/**
 * Starts the game on MicroEmulator's headless device once, stops the MIDlet's own loop, and gives
 * each test a new canvas of that MIDlet to drive through its key handlers and tick().
 */
public final class Harness {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, POUND = 35;
    public static RacingMIDlet midlet;
    public static GameCanvas canvas;

    public static synchronized GameCanvas start() throws Exception {
        // again after a test has ended the MIDlet
        if (midlet == null || MIDletBridge.getMIDletContext(midlet) == null) {
            RacingMIDlet ended = midlet;
            midlet = null;
            org.microemu.app.Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory",
                    "--appclassloader", "system", "RacingMIDlet" });
            for (int i = 0; i < 100 && midlet == null; i++) {
                Thread.sleep(50);
                if (MIDletBridge.getCurrentMIDlet() instanceof RacingMIDlet && MIDletBridge.getCurrentMIDlet() != ended
                        && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null) {
                    midlet = (RacingMIDlet) MIDletBridge.getCurrentMIDlet();
                }
            }
            midlet.canvas.running = false;
            Thread.sleep(200);
        }
        canvas = new GameCanvas(midlet);
        return canvas;
    }

    public static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    public static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    // Ticks until the state is reached and returns the ticks taken; fails after limit ticks.
    public static int tickUntil(int state, int limit) {
        int n = 0;
        for (; n < limit && canvas.state != state; n++) {
            canvas.tick();
        }
        if (canvas.state != state) {
            throw new AssertionError("state " + canvas.state + ", not " + state);
        }
        return n;
    }

    public static Image paint() {
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        canvas.paint(g);
        return image;
    }

    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    // A new canvas through the intro, the loading, the language and press start.
    public static GameCanvas toMainMenu() throws Exception {
        start();
        tickUntil(GameCanvas.LANGUAGE, 100);
        press(FIRE);
        press(FIRE);
        return canvas;
    }

    // From the main menu: a name, then Single Race or Championship up to the first race.
    public static void toRace(int mainMenuItem) {
        press(DOWN, mainMenuItem);
        press(FIRE);
        press(FIRE);
        NameEntry.row = 3;
        NameEntry.column = 7;
        press(FIRE);
        if (canvas.state == GameCanvas.TRACK_SELECT) {
            press(FIRE);
        }
        tickUntil(GameCanvas.RACE, 20);
    }

    // Holds the accelerate key until the race is over; the ticks taken.
    public static int drive() {
        canvas.keyPressed(canvas.accelerateKey);
        int n = 0;
        while (canvas.state == GameCanvas.RACE && n++ < 20000) {
            canvas.tick();
        }
        canvas.keyReleased(canvas.accelerateKey);
        return n;
    }
}
