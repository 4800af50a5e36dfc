/*
 * Runs a full single race and a pause through the canvas, then sets up races on track 0 with the
 * player, the opponents and the lap clock placed at will. These setups check lap counting and
 * timing, ranking, wall contact, pushed opponents and the order of the final standings. The race
 * helper loads the track through startLoading, ticks until the race starts, and places the player
 * 20 units along a chosen segment with a sideways offset.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A single race, the pause, and the rules of Racer, Opponent and Race that the race rests on.
 */
public class RaceTest {
    @Test
    public void singleRaceRunsToItsStandings() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.NAME_ENTRY, c.state);
        // The name is set directly, and the cursor is put on the finish cell at row 3, column 7.
        NameEntry.name = "A";
        NameEntry.row = 3;
        NameEntry.column = 7;
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.TRACK_SELECT, c.state);
        // LEFT from the first track wraps to index 5. Four RIGHTs then give (5 + 4) % 6 = 3.
        Harness.press(Harness.LEFT);
        assertEquals(5, c.menu.selectedIndex);
        Harness.press(Harness.RIGHT, 4);
        Harness.paint();
        Harness.press(Harness.FIRE);
        assertEquals(3, c.engine.currentTrack);
        Harness.paint();
        // Loading takes trackLoadSteps ticks plus one more to start the race.
        assertEquals(c.trackLoadSteps + 1, Harness.tickUntil(GameCanvas.RACE, 20));
        assertEquals(1, c.engine.hudMode);
        Harness.paint();
        c.keyPressed(c.accelerateKey);
        for (int n = 0; !c.engine.raceFinished; n++) {
            assertTrue(n < 20000);
            c.tick();
        }
        // hudMode goes from 1 while racing to 3 once the race is finished.
        assertEquals(3, c.engine.hudMode);
        assertEquals(GameCanvas.RACE, c.state);
        // The race screen stays for exactly 50 ticks after the finish before the standings show.
        assertEquals(50, Harness.tickUntil(GameCanvas.STANDINGS, 100));
        Race race = c.engine.race;
        assertEquals("A", race.playerCar.driverName);
        assertEquals(3, race.playerCar.lapsCompleted);
        // position is 1-based, so the player's car sits at index position - 1.
        assertSame(race.playerCar, race.cars[race.playerCar.position - 1]);
        Harness.paint();
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.MAIN_MENU, c.state);
    }

    @Test
    public void pauseLeavesItsTimeOutOfTheLap() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        Harness.toRace(0);
        // POUND, key code 35 ('#'), pauses the race.
        Harness.press(Harness.POUND);
        assertEquals(GameCanvas.PAUSED, c.state);
        Harness.paint();
        Thread.sleep(100);
        c.tick();
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.RACE, c.state);
        // The 100 ms spent paused goes into pausedTime and is kept out of the lap time, which
        // stays under 100 ms.
        assertTrue(c.engine.pausedTime >= 100);
        assertTrue(c.engine.racer.lapTime() < 100);
        // Losing the screen during a race pauses it as well.
        c.hideNotify();
        assertEquals(GameCanvas.PAUSED, c.state);
        // The second row of the pause menu returns to the main menu.
        Harness.press(Harness.DOWN);
        Harness.press(Harness.FIRE);
        assertEquals(GameCanvas.MAIN_MENU, c.state);
    }

    // A race on Phoenix, with the player placed at will.
    private static Racer race(GameCanvas c, int segment, long lateral) throws Exception {
        c.engine.currentTrack = 0;
        c.engine.mode = Game.SINGLE_RACE;
        c.startLoading();
        Harness.tickUntil(GameCanvas.RACE, 20);
        Racer r = c.engine.racer;
        TrackSegment s = c.engine.track.segments[segment];
        // Racer.segment is set one past the segment the car is placed on.
        r.segment = segment + 1;
        r.position.copy(s.origin);
        r.position.addScaled(s.forward, FixedMath.fromInt(20));
        r.position.addScaled(s.lateral, lateral);
        return r;
    }

    @Test
    public void lapsAreCountedAndTimedAtTheLine() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        Racer r = race(c, 0, 0);
        long[] laps = { 30000, 20000, 25000 };
        for (int lap = 0; lap < 4; lap++) {
            r.segment = 1;
            // Each pass puts the car half a unit before segment 1's origin, the finish line, at
            // speed 1. One update crosses the line, so segment becomes 2.
            r.position.copy(c.engine.track.segments[1].origin);
            r.position.x -= FixedMath.parse("0.5");
            r.speed = FixedMath.fromInt(1);
            // Backdating lapStartTime by the intended length makes the laps measure 30, 20 and 25
            // s. The first crossing only starts lap 1.
            c.engine.lapStartTime = System.currentTimeMillis() - (lap == 0 ? 0 : laps[lap - 1]);
            r.update();
            assertEquals(2, r.segment);
            assertEquals(lap + 1, r.lapsDone);
            if (lap > 0) {
                assertEquals(laps[lap - 1], r.lastLap, 50);
                // Each completed lap shows its message for 50 ticks.
                assertEquals(50, r.messageTimer);
            }
        }
        // The best lap is the 20 s one, and the total is 30 + 20 + 25 = 75 s. The fourth crossing
        // ends lap 3, finishes the race and stamps this total as the track's finish time.
        assertEquals(20000, r.bestLap, 50);
        assertEquals(75000, r.totalTime, 150);
        assertTrue(c.engine.raceFinished);
        assertEquals(r.totalTime, c.engine.track.finishTime);
        assertEquals("1:15.00", Util.formatTime(75000));
    }

    @Test
    public void rankCountsActiveOpponentsAheadOnLapsThenPlace() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        Racer r = race(c, 10, 0);
        r.lapsDone = 2;
        Opponent[] o = c.engine.track.opponents;
        for (int i = 0; i < 9; i++) {
            o[i].segment = 5;
            o[i].laps = 2;
        }
        // Cars ahead are o[0] by a lap, o[1] on a later segment, and o[3] at 30 units along
        // segment 10 against the player's 20. o[2] would be ahead but is inactive, so the rank is
        // 3 + 1 = 4.
        o[0].laps = 3;
        o[1].segment = 12;
        o[2].segment = 12;
        o[2].inactive = true;
        o[3].segment = 10;
        o[3].trackPos.lateral = FixedMath.fromInt(4);
        o[3].trackPos.forward = FixedMath.fromInt(30);
        r.move();
        assertEquals(4, r.rank);
        // on segment 0, before the line, the player counts as a lap on
        Racer p = race(c, 0, 0);
        p.segment = 0;
        p.position.copy(c.engine.track.segments[0].origin);
        p.position.x -= FixedMath.parse("0.5");
        p.speed = FixedMath.fromInt(1);
        p.lapsDone = 1;
        p.update();
        assertEquals(1, p.lapBonus);
        o = c.engine.track.opponents;
        // o[0], late in lap 1, would lead on place, but the bonus lap puts the player first.
        o[0].segment = 60;
        o[0].laps = 1;
        p.move();
        assertEquals(1, p.rank);
    }

    @Test
    public void wallsSlowTheCarAndTurnItInwards() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        // Six units out is past the outside wall, since the half-width is 5. The car goes to lane
        // 1, loses maxSpeedPenalty off its top speed, slows down and is held within trackWidth.
        Racer r = race(c, 2, FixedMath.fromInt(6));
        r.speed = FixedMath.fromInt(2);
        long top = r.maxSpeed;
        r.update();
        assertEquals(1, r.lane);
        assertEquals(top - c.engine.config.maxSpeedPenalty, r.maxSpeed);
        assertTrue(r.speed < FixedMath.fromInt(2));
        assertTrue(r.lateralOffset <= r.trackWidth);
        // the inner wall pushes the car back onto the track
        r = race(c, 2, -FixedMath.fromInt(6));
        r.update();
        assertEquals(0, r.lane);
        // The inner wall leaves the car innerMargin inside the edge, at -(trackWidth -
        // innerMargin).
        assertEquals(-(r.trackWidth - Racer.innerMargin), r.lateralOffset);
    }

    @Test
    public void aPushedOpponentCrashesPastTheWall() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        Racer r = race(c, 2, FixedMath.fromInt(3));
        Opponent o = c.engine.track.opponents[0];
        o.segment = 2;
        o.trackPos.forward = FixedMath.fromInt(17);
        // With the player 3 out and 20 along, o[0] at 17 along and 3.5 out is in contact. It is
        // shoved to -6.6, past the half-width of 5, and crashes on the next tick. o[1] ends at
        // -0.6, still on the track.
        o.trackPos.lateral = FixedMath.parse("3.5");
        Opponent other = c.engine.track.opponents[1];
        other.segment = 2;
        other.trackPos.forward = FixedMath.fromInt(17);
        other.trackPos.lateral = FixedMath.parse("2.5");
        r.move();
        assertEquals(-FixedMath.parse("6.6"), o.trackPos.lateral);
        assertEquals(FixedMath.parse("-0.6"), other.trackPos.lateral);
        c.tick();
        assertTrue(o.inactive);
        assertTrue(o.car.crashed);
        assertFalse(other.inactive);
    }

    @Test
    public void standingsPutFinishersByTimeThenDistanceThenCrashes() throws Exception {
        GameCanvas c = Harness.toMainMenu();
        Racer r = race(c, 30, 0);
        r.lapsDone = 4;
        r.totalTime = 60000;
        Opponent[] o = c.engine.track.opponents;
        for (int i = 0; i < 9; i++) {
            o[i].laps = 2;
            o[i].segment = 5 + i;
            // update is run again whenever laps change, as for o[0] below, so the car that Race
            // reads is current.
            o[i].update(c.engine);
        }
        o[0].laps = 3;
        o[0].update(c.engine);
        o[8].car.lapsCompleted = 3;
        o[8].car.raceTime = 50000;
        o[7].car.lapsCompleted = 3;
        o[7].car.raceTime = 70000;
        o[5].car.crashed = true;
        // Finishers (3 laps) come first, ordered by time: o[8] at 50 s, the player at 60 s, then
        // o[7] at 70 s. Next is o[0], a lap further than the rest, followed by the others by
        // segment, from o[6] on 11 down to o[1] on 6. The crashed o[5] is last even though it sits
        // on segment 10.
        Race race = new Race(c.engine);
        assertSame(o[8].car, race.cars[0]);
        assertSame(race.playerCar, race.cars[1]);
        assertEquals(2, race.playerCar.position);
        assertSame(o[7].car, race.cars[2]);
        assertSame(o[0].car, race.cars[3]);
        assertSame(o[6].car, race.cars[4]);
        assertSame(o[1].car, race.cars[8]);
        assertSame(o[5].car, race.cars[9]);
    }
}
