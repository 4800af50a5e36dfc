/*
 * Walks a new canvas from its first frame through the intro, the loading and the language choice
 * to the main menu, and from there into options, key setup, help and the exit question. Tests
 * drive it only with key handlers, tick() and off-screen paints. The main menu wraps round, so UP
 * from the first item reaches the last; DOWN 4 opens options, DOWN 5 opens help, and UP opens
 * exit.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The start, the language and the menus reached from the main menu.
 */
public class MenuTest {
    @Test
    public void startsThroughIntroAndLoadingToMainMenu() throws Exception {
        GameCanvas c = Harness.start();
        assertEquals(240, c.width);
        // The first frame is painted in this blue at (5,5) before any tick.
        assertEquals(0x4242ff, Harness.pixel(Harness.paint(), 5, 5));
        // The intro takes at least 40 ticks. After that, loading takes one tick per step plus one
        // more to reach the language screen.
        int intro = Harness.tickUntil(GameCanvas.STARTUP, 100);
        assertTrue(intro >= 40);
        assertEquals(c.startupLoadSteps + 1, Harness.tickUntil(GameCanvas.LANGUAGE, 100));
        assertNotNull(c.menu.headerImage);
        assertNotNull(c.engine.trackImages[5]);
        assertNotNull(c.engine.carSprites.images[7]);
        Harness.paint();
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.PRESS_START, c.state);
        Harness.press(Harness.UP);
        assertEquals(GameCanvas.PRESS_START, c.state);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.MAIN_MENU, c.state);
        Harness.paint();
        Harness.press(Harness.UP);
        // There are seven items, 0 to 6: UP wraps from 0 to 6 and DOWN wraps back to 0.
        assertEquals(6, c.menu.selectedIndex);
        Harness.press(Harness.DOWN);
        assertEquals(0, c.menu.selectedIndex);
    }

    @Test
    public void languageLoadsEveryStringFile() throws Exception {
        GameCanvas c = Harness.start();
        Harness.tickUntil(GameCanvas.LANGUAGE, 100);
        // One language file is listed, and until it is chosen, translate returns the empty string.
        assertEquals(1, c.menu.languageCount);
        assertEquals("", c.menu.translate("Single Race"));
        Harness.press(Harness.FIRE);
        assertEquals("en", c.menu.languageCode);
        // Once English is chosen, each string maps to itself, leading and trailing spaces
        // included.
        assertEquals("Single Race", c.menu.translate("Single Race"));
        assertEquals(" you want to Exit?", c.menu.translate(" you want to Exit?"));
        assertEquals("Best Laptime ", c.menu.translate("Best Laptime "));
        assertEquals("Colorado", c.menu.translate("Colorado"));
        assertTrue(c.menu.rowLabels[0].length() > 0);
    }

    @Test
    public void keySetupTakesKeysAndWarnsOfABlankOne() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        Harness.press(Harness.DOWN, 4);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.OPTIONS, c.state);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.KEY_SETUP, c.state);
        assertEquals("LEFT", c.keyName(c.leftKey));
        // Left takes the key of Right, which goes blank
        Harness.press(Harness.FIRE);
        // While waitingForKey is set, the next key press becomes the binding instead of moving the
        // cursor.
        assertTrue(c.menu.waitingForKey);
        Harness.press(Harness.RIGHT);
        assertEquals(Harness.RIGHT, c.leftKey);
        // A key taken by another action is cleared to 0 there, and keyName shows it as blank.
        assertEquals(0, c.rightKey);
        assertEquals("", c.keyName(c.rightKey));
        Harness.press(Harness.UP);
        // UP wraps from row 0 to row 4, the back row.
        assertEquals(4, c.menu.selectedIndex);
        Harness.press(Harness.FIRE);
        // With a binding blank, FIRE on the back row does not leave; the screen waits for a key
        // instead.
        assertEquals(GameCanvas.KEY_SETUP, c.state);
        assertTrue(c.menu.waitingForKey);
        Harness.paint();
        // Right gets digit 6; the last row goes back
        Harness.press(Harness.UP, 3);
        Harness.press(Harness.FIRE);
        // A digit key's code is its character, so rightKey holds '6' as is.
        Harness.press('6');
        assertEquals('6', c.rightKey);
        Harness.press(Harness.DOWN, 3);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.OPTIONS, c.state);
    }

    @Test
    public void vibrationOptionToggles() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        Harness.press(Harness.DOWN, 4);
        Harness.press(Harness.FIRE);
        assertTrue(c.engine.effectsEnabled);
        assertEquals("Vibration On", c.menu.labels[2]);
        // Each press of the vibration row flips effectsEnabled and rewrites its label in
        // labels[2].
        Harness.press(Harness.DOWN);
        Harness.press(Harness.FIRE);
        assertFalse(c.engine.effectsEnabled);
        assertEquals("Vibration Off", c.menu.labels[2]);
        Harness.press(Harness.FIRE);
        assertTrue(c.engine.effectsEnabled);
        // The row after vibration goes back to the main menu.
        Harness.press(Harness.DOWN);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.MAIN_MENU, c.state);
    }

    @Test
    public void helpScrollsAndGoesBack() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        Harness.press(Harness.DOWN, 5);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.HELP, c.state);
        Harness.paint();
        Harness.press(Harness.UP);
        // Help scrolls 16 pixels per key, clamped to 0 at the top and -304 at the bottom. Two
        // DOWNs give -32, and thirty more stop at -304 instead of -512.
        assertEquals(0, c.menu.scrollOffset);
        Harness.press(Harness.DOWN, 2);
        assertEquals(-32, c.menu.scrollOffset);
        Harness.press(Harness.DOWN, 30);
        assertEquals(-304, c.menu.scrollOffset);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.MAIN_MENU, c.state);
    }

    @Test
    public void exitAsksFirst() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        // UP wraps to the exit item.
        Harness.press(Harness.UP);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.EXIT, c.state);
        Harness.paint();
        // DOWN then FIRE answers against exiting and returns to the menu.
        Harness.press(Harness.DOWN);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.MAIN_MENU, c.state);
        // The canvas is put in place of the MIDlet's own, so exit() clears running on this one.
        // running is set first so the assertion sees it cleared.
        c.midlet.canvas = c;
        c.running = true;
        Harness.press(Harness.UP);
        Harness.press(Harness.FIRE);
        // The first FIRE opens the question and the second accepts the answer under the cursor,
        // which ends the MIDlet.
        Harness.press(Harness.FIRE);
        assertFalse(c.running);
    }
}
