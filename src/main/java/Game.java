import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * The race engine: the loaded images and fonts, the track, the player's car and the opponents,
 * and the state of the race and the championship.
 */
public final class Game {
    public static final int SINGLE_RACE = 20;
    public static final int CHAMPIONSHIP = 30;

    public GameCanvas canvas;
    public int screenWidth;
    public int screenHeight;
    public Config config = new Config();
    public Effects effects;
    public boolean effectsEnabled = true;
    public int mode;
    public int currentTrack;
    public Track track;
    public Race race;
    public boolean raceFinished;
    // 1 while racing, 3 from the player's finish until the standings
    public int hudMode;
    // frames left in hudMode 3
    public int finishFrames;
    public long lapStartTime;
    public long pausedTime;
    public int playerPoints;
    // drivers ahead of the player on points
    public int playerRank;
    public Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public Font hudFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public Image menuBackground;
    public Image trackInfoBackground;
    public Image arrowImage;
    public Image[] trackImages = new Image[6];
    public Image cockpit;
    public Image wheelFrames;
    public Image gaugeFrames;
    public Racer racer;
    public SpriteStrip carSprites;

    public Game(GameCanvas canvas) {
        this.canvas = canvas;
        effects = new Effects(canvas.midlet);
    }

    // A failed load is reported and gives null.
    public static Image image(String name) {
        try {
            return Image.createImage(name);
        } catch (Exception e) {
            System.out.println("error in loading image " + name + ": " + e);
            return null;
        }
    }

    // One step of loading the current track; canvas.trackLoadSteps of them.
    public final void loadTrackStep(int step) {
        switch (step) {
            case 0:
                track = new Track(currentTrack);
                break;
            case 1:
                racer = new Racer(this);
                racer.start(track.segments[0], 0);
                break;
            case 2:
                cockpit = image("/cockpit.png");
                break;
            case 3:
                wheelFrames = image("/wheel.png");
                break;
            case 4:
                gaugeFrames = image("/gauge.png");
                break;
        }
    }

    public final void startRace() {
        lapStartTime = System.currentTimeMillis();
        pausedTime = 0;
        raceFinished = false;
        hudMode = 1;
        Clock.reset();
    }

    // One race frame; true once the race is over and its results are in race.
    public final boolean tick() {
        Clock.tick();
        racer.update();
        for (int i = 0; i < track.opponents.length; i++) {
            track.opponents[i].update(this);
        }
        if (hudMode == 3) {
            if (--finishFrames > 0) {
                return false;
            }
            race = new Race(this);
            if (mode == CHAMPIONSHIP) {
                Championship.addRace(this);
            }
            return true;
        }
        if (mode == SINGLE_RACE ? raceFinished : racer.raceOver) {
            hudMode = 3;
            finishFrames = 50;
        }
        return false;
    }
}
