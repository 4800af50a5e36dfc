/*
 * Runs the game on one full-screen canvas: run loops about every 50 ms, calling tick to advance
 * the current state and then repaint, whose paint draws that state. state is shared by tick, paint
 * and keyPressed, and setState is the single place that changes it, also resetting the frame
 * count, menu cursor and scroll. Loading is spread over frames: STARTUP performs one
 * loadStartupStep per tick and LOADING one engine.loadTrackStep per tick, then the race starts. A
 * finished race leads to STANDINGS or, in a championship, to GRID, RANKINGS and then the next
 * track or the records. Menus are driven by game actions; driving compares raw key codes with the
 * player's assigned keys.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's one screen: a loop of 50 ms frames, the state that says what is shown, and the
 * keys.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Screen states; tick, paint and keyPressed branch on them, and INTRO, STARTUP and LOADING
     * have no case in keyPressed, so keys are ignored there.
     */
    public static final int INTRO = 0, STARTUP = 1, LANGUAGE = 2, PRESS_START = 3, MAIN_MENU = 4,
            OPTIONS = 5, KEY_SETUP = 6, HELP = 7, EXIT = 8, NAME_ENTRY = 9, TRACK_SELECT = 10,
            LOADING = 11, RACE = 12, PAUSED = 13, STANDINGS = 14, GRID = 15, RANKINGS = 16,
            RECORDS = 17, NO_SAVE = 18;
    /**
     * Element 0 is not a choice: the main menu counts length - 1 rows, and row i picks
     * MAIN_ITEMS[i + 1], as the cases of mainMenu show.
     */
    public static final String[] MAIN_ITEMS = { "Main Menu", "Single Race", "Championship", "Resume",
            "Records", "Game Options", "Help", "Exit" };
    /**
     * As with MAIN_ITEMS, element 0 is not a row; PAUSED counts two rows, 0 to continue and 1 for
     * the main menu.
     */
    public static final String[] PAUSE_ITEMS = { "Paused", "Continue", "Main Menu" };

    public RacingMIDlet midlet;
    public Game engine;
    public MenuScreen menu;
    public int width;
    public String playerName = "";
    public String[] trackNames = { "Phoenix", "Miami", "Indiana", "Colorado", "Texas", "Japan" };
    /**
     * Must match the number of cases in Game.loadTrackStep (0 to 4).
     */
    public int trackLoadSteps = 5;
    /**
     * Must match the number of cases in loadStartupStep (0 to 6).
     */
    public int startupLoadSteps = 7;
    /**
     * Index of the next loading step, shared by STARTUP and LOADING; startLoading sets it back to
     * 0, and LOADING passes it to the progress drawing.
     */
    public int loadProgress;
    /**
     * Raw key codes of the four driving actions; 0 means unassigned, which keySetup produces when
     * a key is moved to another action.
     */
    public int leftKey;
    public int rightKey;
    public int accelerateKey;
    public int brakeKey;
    public int state = INTRO;
    // frames spent in this state
    public int frames;
    /**
     * Time PAUSED was entered; continuing adds the elapsed ms to engine.pausedTime.
     */
    public long pauseStart;
    // cleared by destroyApp to end the loop
    public volatile boolean running = true;

    public GameCanvas(RacingMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        engine = new Game(this);
        menu = new MenuScreen(this);
        engine.config.localizer = menu;
        // sizeChanged writes into both menu and engine, so it must run after both are created.
        sizeChanged(getWidth(), getHeight());
        // The default keys are the device's codes for the LEFT, RIGHT, UP and DOWN game actions.
        leftKey = getKeyCode(LEFT);
        rightKey = getKeyCode(RIGHT);
        accelerateKey = getKeyCode(UP);
        brakeKey = getKeyCode(DOWN);
    }

    protected void sizeChanged(int w, int h) {
        width = w;
        menu.screenWidth = engine.screenWidth = w;
        menu.screenHeight = engine.screenHeight = h;
    }

    public final String keyName(int code) {
        // getKeyName is not called with 0, the code of an unassigned key.
        return code == 0 ? "" : getKeyName(code);
    }

    /**
     * Each pass ticks, requests a repaint and sleeps the rest of 50 ms: a pass taking 12 ms sleeps
     * 38; one taking 50 ms or more still sleeps 1 ms.
     */
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            long wait = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the loop.
                running = false;
            }
        }
    }

    /**
     * Because the cursor and scroll are reset here, callers that need another selection set it
     * after this call, as the vibration toggle and track selection do.
     */
    public final void setState(int newState) {
        state = newState;
        frames = 0;
        menu.selectedIndex = 0;
        menu.scrollOffset = 0;
        menu.waitingForKey = false;
        if (newState == MAIN_MENU) {
            menu.labels = MAIN_ITEMS;
        } else if (newState == OPTIONS) {
            // Rebuilt on every entry so the vibration label shows the current effectsEnabled.
            menu.labels = new String[] { "Game Options", "Key Setup",
                    engine.effectsEnabled ? "Vibration On" : "Vibration Off", "Back" };
        } else if (newState == PAUSED) {
            menu.labels = PAUSE_ITEMS;
        }
    }

    public final void startLoading() {
        loadProgress = 0;
        setState(LOADING);
    }

    public final void tick() {
        // Counted before the checks, so INTRO ends on the 41st tick.
        frames++;
        if (state == INTRO && frames > 40) {
            setState(STARTUP);
        } else if (state == STARTUP) {
            // One step per frame: the seventh tick performs step 6, and the eighth moves on to
            // LANGUAGE.
            if (loadProgress < startupLoadSteps) {
                loadStartupStep(loadProgress++);
            } else {
                setState(LANGUAGE);
            }
        } else if (state == LOADING) {
            // Five ticks load steps 0 to 4, and the sixth starts the race; the clocks are reset in
            // startRace, so loading time is not raced time.
            if (loadProgress < trackLoadSteps) {
                engine.loadTrackStep(loadProgress++);
            } else {
                engine.startRace();
                setState(RACE);
            }
        } else if (state == RACE && engine.tick()) {
            // A single race shows its standings; a championship race shows the grid first.
            setState(engine.mode == Game.SINGLE_RACE ? STANDINGS : GRID);
        }
    }

    /**
     * Game.image gives null on a failed load, so a missing image leaves its field null and startup
     * still continues.
     */
    public final void loadStartupStep(int step) {
        switch (step) {
            case 0:
                menu.headerImage = Game.image("/header.png");
                break;
            case 1:
                menu.splashImage = Game.image("/splash.png");
                break;
            case 2:
                menu.cursorImage = Game.image("/cursor.png");
                break;
            case 3:
                engine.menuBackground = Game.image("/menubg.png");
                engine.trackInfoBackground = Game.image("/trackinfo.png");
                engine.arrowImage = Game.image("/arrow.png");
                break;
            case 4:
                for (int i = 0; i < 6; i++) {
                    engine.trackImages[i] = Game.image("/track" + i + ".png");
                }
                break;
            case 5:
                engine.carSprites = new SpriteStrip("car", null);
                break;
            case 6:
                Records.load();
                break;
        }
    }

    protected void paint(Graphics g) {
        switch (state) {
            case INTRO:
                menu.drawIntroLogo(g);
                break;
            case STARTUP:
                menu.drawLogoProgress(g);
                break;
            case LANGUAGE:
                menu.drawLanguageMenu(g);
                break;
            case PRESS_START:
                menu.drawPressStart(g);
                break;
            case MAIN_MENU:
            case OPTIONS:
            case PAUSED:
                menu.drawMenuItems(g, menu.labels);
                break;
            case KEY_SETUP:
                menu.drawKeySetup(g);
                break;
            case HELP:
                menu.drawTextList(g, "Help", menu.rowLabels);
                break;
            case EXIT:
                menu.drawExitConfirm(g);
                break;
            case NAME_ENTRY:
                menu.drawNameEntry(g);
                break;
            case TRACK_SELECT:
                menu.drawTrackInfo(g);
                break;
            case LOADING:
                menu.drawLoadingTrack(g, loadProgress);
                break;
            case RACE:
                // The race view is drawn first and racer.draw paints over it.
                RaceView.draw(g, engine);
                engine.racer.draw(g);
                break;
            case STANDINGS:
                menu.drawRaceStandings(g);
                break;
            case GRID:
                menu.drawGridStandings(g);
                break;
            case RANKINGS:
                menu.drawChampionshipRankings(g);
                break;
            case RECORDS:
                menu.drawChampionshipRecords(g);
                break;
            case NO_SAVE:
                menu.drawNoSavedGame(g);
                break;
        }
    }

    // Moves the selection over count rows, wrapping; the row picked with FIRE, else -1.
    public final int menuKey(int action, int count) {
        if (action == UP) {
            // Adding count - 1 instead of subtracting 1 keeps the sum non-negative: with 7 rows,
            // UP from row 0 gives (0 + 6) % 7 = 6.
            menu.selectedIndex = (menu.selectedIndex + count - 1) % count;
        } else if (action == DOWN) {
            menu.selectedIndex = (menu.selectedIndex + 1) % count;
        } else if (action == FIRE) {
            return menu.selectedIndex;
        }
        return -1;
    }

    protected void keyPressed(int keyCode) {
        // Stays 0 for a key that has no game action, so no menu branch matches it.
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            // a key with no game action
        }
        switch (state) {
            case LANGUAGE:
                if (menuKey(action, menu.languageCount) >= 0) {
                    chooseLanguage();
                    setState(PRESS_START);
                }
                break;
            case PRESS_START:
                if (action == FIRE) {
                    setState(MAIN_MENU);
                }
                break;
            case MAIN_MENU:
                mainMenu(menuKey(action, MAIN_ITEMS.length - 1));
                break;
            case OPTIONS:
                // Three rows, labels 1 to 3: key setup, the vibration toggle and back.
                int option = menuKey(action, 3);
                if (option == 0) {
                    setState(KEY_SETUP);
                } else if (option == 1) {
                    engine.effectsEnabled = !engine.effectsEnabled;
                    // setState rebuilds the labels with the new vibration text but sets the cursor
                    // to 0, so it is put back on the toggle row.
                    setState(OPTIONS);
                    menu.selectedIndex = 1;
                } else if (option == 2) {
                    setState(MAIN_MENU);
                }
                break;
            case KEY_SETUP:
                // The raw code is passed as well, since the key being assigned may have no game
                // action.
                keySetup(keyCode, action);
                break;
            case EXIT:
                int answer = menuKey(action, 2);
                if (answer == 0) {
                    midlet.exit();
                } else if (answer == 1) {
                    setState(MAIN_MENU);
                }
                break;
            case NAME_ENTRY:
                nameEntry(action);
                break;
            case TRACK_SELECT:
                if (action == LEFT || action == RIGHT) {
                    // Adding 5 modulo 6 steps one track back: from track 0 LEFT gives 5.
                    menu.selectedIndex = (menu.selectedIndex + (action == LEFT ? 5 : 1)) % 6;
                } else if (action == FIRE) {
                    engine.currentTrack = menu.selectedIndex;
                    startLoading();
                }
                break;
            case RACE:
                // Raw codes, so remapped keys work whatever their game action; any other key
                // pauses the race.
                if (keyCode == accelerateKey) {
                    engine.racer.accelerating = true;
                } else if (keyCode == brakeKey) {
                    engine.racer.braking = true;
                } else if (keyCode == leftKey) {
                    engine.racer.shiftLaneUp();
                } else if (keyCode == rightKey) {
                    engine.racer.shiftLaneDown();
                } else {
                    pause();
                }
                break;
            case PAUSED:
                int pick = menuKey(action, 2);
                if (pick == 0) {
                    // Time spent paused is accumulated so the engine can leave it out of lap
                    // times.
                    engine.pausedTime += System.currentTimeMillis() - pauseStart;
                    setState(RACE);
                } else if (pick == 1) {
                    setState(MAIN_MENU);
                }
                break;
            case HELP:
            case RECORDS:
            case STANDINGS:
            case GRID:
            case RANKINGS:
            case NO_SAVE:
                listKey(action);
                break;
        }
    }

    protected void keyReleased(int keyCode) {
        // racer is null until the first track is loaded; only accelerate and brake are held keys,
        // as lane changes act on press.
        if (engine.racer != null && keyCode == accelerateKey) {
            engine.racer.accelerating = false;
        } else if (engine.racer != null && keyCode == brakeKey) {
            engine.racer.braking = false;
        }
    }

    protected void hideNotify() {
        // Hiding the canvas pauses a race; pause does nothing in other states.
        pause();
    }

    public final void pause() {
        if (state == RACE) {
            pauseStart = System.currentTimeMillis();
            setState(PAUSED);
        }
    }

    public final void chooseLanguage() {
        String language = menu.languages[menu.selectedIndex];
        // The code is the part after the first comma; with no comma, indexOf gives -1 and the
        // whole entry is used.
        menu.languageCode = language.substring(language.indexOf(',') + 1);
        // Each returned count is passed as the next offset, so the menu, race and track strings
        // are stored one after another in translations.
        int count = menu.loadStringArray("menu", menu.translations, 0);
        count = menu.loadStringArray("race", menu.translations, count);
        menu.translationCount = menu.loadStringArray("tracks", menu.translations, count);
        menu.rowLabels = new String[60];
        menu.loadStringArray("help", menu.rowLabels, 0);
    }

    /**
     * Takes the row from menuKey; -1, meaning no row was picked, matches no case.
     */
    public final void mainMenu(int item) {
        switch (item) {
            case 0:
            case 1:
                engine.mode = item == 0 ? Game.SINGLE_RACE : Game.CHAMPIONSHIP;
                setState(NAME_ENTRY);
                break;
            case 2:
                // Championship.load restores currentTrack, so a saved championship goes straight
                // to loading its next track without name entry.
                if (Championship.load(engine)) {
                    engine.mode = Game.CHAMPIONSHIP;
                    startLoading();
                } else {
                    setState(NO_SAVE);
                }
                break;
            case 3:
                setState(RECORDS);
                break;
            case 4:
                setState(OPTIONS);
                break;
            case 5:
                setState(HELP);
                break;
            case 6:
                setState(EXIT);
                break;
        }
    }

    // FIRE on rows 0-3 waits for a key; the next key pressed is that action's. The last row goes
    // back unless a key is blank.
    public final void keySetup(int keyCode, int action) {
        if (menu.waitingForKey && menu.selectedIndex < 4) {
            // Any other action bound to the pressed code is cleared to 0, so one key never drives
            // two actions.
            leftKey = leftKey == keyCode ? 0 : leftKey;
            rightKey = rightKey == keyCode ? 0 : rightKey;
            accelerateKey = accelerateKey == keyCode ? 0 : accelerateKey;
            brakeKey = brakeKey == keyCode ? 0 : brakeKey;
            if (menu.selectedIndex == 0) {
                leftKey = keyCode;
            } else if (menu.selectedIndex == 1) {
                rightKey = keyCode;
            } else if (menu.selectedIndex == 2) {
                accelerateKey = keyCode;
            } else {
                brakeKey = keyCode;
            }
            menu.waitingForKey = false;
            return;
        }
        menu.waitingForKey = false;
        int row = menuKey(action, 5);
        // Back is taken only while all four actions have a key.
        if (row == 4 && leftKey != 0 && rightKey != 0 && accelerateKey != 0 && brakeKey != 0) {
            setState(OPTIONS);
        } else if (row >= 0) {
            menu.waitingForKey = true;
        }
    }

    public final void nameEntry(int action) {
        if (action == FIRE) {
            if (NameEntry.pick()) {
                playerName = NameEntry.name;
                if (engine.mode == Game.SINGLE_RACE) {
                    setState(TRACK_SELECT);
                    // Set after setState, which zeroes the cursor, so the last raced track is
                    // preselected.
                    menu.selectedIndex = engine.currentTrack;
                } else {
                    // A new championship starts from zero points on the first track.
                    Championship.reset(engine);
                    engine.currentTrack = 0;
                    startLoading();
                }
            }
        } else {
            // FIRE is handled above; any other non-direction action moves by (0, 0), leaving the
            // cursor where it is.
            NameEntry.move(action == LEFT ? -1 : action == RIGHT ? 1 : 0, action == UP ? -1 : action == DOWN ? 1 : 0);
        }
    }

    // Scrolls a list by 16 px a row within the scrollbar's reach; FIRE goes on.
    public final void listKey(int action) {
        // The offset runs from 0 down to -304 in 16 px steps, so a list can be scrolled 19 rows.
        if (action == UP && menu.scrollOffset < 0) {
            menu.scrollOffset += 16;
        } else if (action == DOWN && menu.scrollOffset > -304) {
            menu.scrollOffset -= 16;
        } else if (action == FIRE) {
            // Championship flow: FIRE on GRID shows RANKINGS, and FIRE on RANKINGS starts the next
            // of the six tracks.
            if (state == GRID) {
                setState(RANKINGS);
            } else if (state == RANKINGS && engine.currentTrack < 5) {
                engine.currentTrack++;
                // Saved after the track index is advanced, so Resume continues with the track
                // about to load.
                Championship.save(engine);
                startLoading();
            } else if (state == RANKINGS) {
                // After track 5 the player's points go into the records and the save is deleted,
                // so Resume finds no saved game.
                Records.add(playerName, engine.playerPoints);
                Championship.delete();
                setState(RECORDS);
            } else {
                setState(MAIN_MENU);
            }
        }
    }
}
