/*
 * Drives a whole championship through the canvas's key handlers and ticks, checking points, rank
 * and the final record entry. Further tests cover resuming a saved game, the order and storage of
 * the records table, and the name-entry grid. Each test starts from a new canvas at the main menu.
 * Records, Championship standings and NameEntry are static and outlast each test, so tests reset
 * or overwrite them where their results depend on them.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The championship, the saved game, the records and the name entry.
 */
public class ChampionshipTest {
    @Test
    public void championshipRunsSixRacesToFinalRankingsAndRecord() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        Records.add("ZZZ", 1);
        Harness.toRace(1);
        assertEquals(Game.CHAMPIONSHIP, c.engine.mode);
        int points = 0;
        for (int track = 0; track < 6; track++) {
            assertEquals(track, c.engine.currentTrack);
            Harness.drive();
            assertEquals(GameCanvas.GRID, c.state);
            Harness.paint();
            // Points come from the player's finishing place: position 1 reads racePoints[0].
            points += Championship.racePoints[c.engine.race.playerCar.position - 1];
            assertEquals(points, c.engine.playerPoints);
            Harness.press(Harness.FIRE);
            assertEquals(GameCanvas.RANKINGS, c.state);
            // playerRank counts only the standings with strictly more points, so a tie does not
            // push the player down. The loop also checks that standings are sorted from the
            // highest points down.
            int ahead = 0;
            for (int i = 0; i < 9; i++) {
                ahead += Championship.standings[i].points > points ? 1 : 0;
                assertTrue(i == 0 || Championship.standings[i - 1].points >= Championship.standings[i].points);
            }
            assertEquals(ahead, c.engine.playerRank);
            Harness.paint();
            Harness.press(Harness.FIRE);
            // After the last of the six races, FIRE leads to the records screen; before that, the
            // save store must already exist once loading starts.
            if (track < 5) {
                assertEquals(GameCanvas.LOADING, c.state);
                assertNotNull(Util.readStore(Championship.STORE));
                Harness.tickUntil(GameCanvas.RACE, 20);
            }
        }
        assertEquals(GameCanvas.RECORDS, c.state);
        // Finishing the championship removes the save, so resume then finds none.
        assertNull(Util.readStore(Championship.STORE));
        int place = 0;
        // The player's name must be in the table; otherwise the index runs past 9 and getName
        // throws.
        while (!Records.getName(place).equals(c.playerName)) {
            place++;
        }
        assertEquals(points, Records.getScore(place));
        Harness.paint();
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.MAIN_MENU, c.state);
    }

    @Test
    public void resumeGoesOnAtTheSavedTrackOrSaysThereIsNone() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        Championship.delete();
        // Two steps down selects the resume item of the main menu.
        Harness.press(Harness.DOWN, 2);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.NO_SAVE, c.state);
        Harness.paint();
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.MAIN_MENU, c.state);

        // A save is built by hand: track 3, the player on 40 points and one opponent on 50.
        Championship.reset(c.engine);
        c.playerName = "SAVED";
        c.engine.currentTrack = 3;
        c.engine.playerPoints = 40;
        Championship.standings[4].points = 50;
        Championship.save(c.engine);
        // A new canvas plus reset clears the in-memory state, so the values checked below can only
        // come from the store.
        c = Harness.toMainMenu();
        Championship.reset(c.engine);
        Harness.press(Harness.DOWN, 2);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.LOADING, c.state);
        assertEquals(Game.CHAMPIONSHIP, c.engine.mode);
        assertEquals(3, c.engine.currentTrack);
        assertEquals("SAVED", c.playerName);
        assertEquals(40, c.engine.playerPoints);
        // Standings come back sorted, putting the 50-point opponent first; the player has one car
        // ahead, so playerRank is 1.
        assertEquals(50, Championship.standings[0].points);
        assertEquals(1, c.engine.playerRank);
        Championship.delete();
    }

    @Test
    public void recordsKeepTheTenBestInOrderInTheStore() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        // The % binds before +, so the scores are 1000 plus a permutation of 0 to 10. i = 3 gives
        // 1010, i = 8 gives 1001, and i = 11 gives 1000, which drops off.
        for (int i = 1; i <= 11; i++) {
            Records.add("R" + i, 1000 + i * 7 % 11);
        }
        // A zero score at best ties the lowest entry and so never gets in.
        Records.add("LOW", 0);
        // Reloading checks what reached the store, not just the arrays.
        Records.load();
        for (int i = 0; i < 10; i++) {
            assertEquals(1010 - i, Records.getScore(i));
        }
        assertEquals("R3", Records.getName(0));
        assertEquals("R8", Records.getName(9));
        Harness.press(Harness.DOWN, 3);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.RECORDS, c.state);
        Harness.paint();
    }

    @Test
    public void nameEntryPicksDeletesAndNeedsAName() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        Harness.press(Harness.FIRE);
        // Cursor and name are static, so they are reset after earlier tests.
        NameEntry.name = "";
        NameEntry.column = 0;
        NameEntry.row = 0;
        // Row 0, column 0 types A. LEFT from column 0 wraps round, and DOWN then lands on T.
        Harness.press(Harness.FIRE);
        Harness.press(Harness.LEFT);
        Harness.press(Harness.DOWN);
        Harness.press(Harness.FIRE);
        assertEquals("AT", NameEntry.name);
        Harness.press(Harness.DOWN, 2);
        Harness.press(Harness.LEFT, 3);
        Harness.press(Harness.FIRE);
        assertEquals("A", NameEntry.name);
        Harness.press(Harness.FIRE);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.FIRE);
        // The name is empty by now, and confirming without a name leaves the screen in name entry.
        assertEquals(GameCanvas.NAME_ENTRY, c.state);
        Harness.press(Harness.UP, 3);
        // Nine presses give eight letters, so the name is capped at eight.
        Harness.press(Harness.FIRE, 9);
        assertEquals("HHHHHHHH", NameEntry.name);
        Harness.press(Harness.DOWN, 3);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.TRACK_SELECT, c.state);
        assertEquals("HHHHHHHH", c.playerName);
    }
}
