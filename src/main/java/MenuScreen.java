/*
 * Draws the game's menus, result tables, track information and loading screens onto a MIDP
 * Graphics, and keeps the text tables that every visible string is looked up in. The constructor
 * reads the language list and the logo images. screenWidth, screenHeight, headerImage,
 * splashImage, cursorImage, languageCode and translationCount are not assigned in this class, so
 * they must be set before the methods that use them run. loadStringArray fills translations from a
 * per-language file, and translate then maps each English key to its display text. The scrolling
 * screens share one layout: rows offset by scrollOffset, a scrollbar, black masking bands, then
 * the header drawn last.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
    /**
     * Every layout centres or right-aligns against these two values, so they must hold the real
     * canvas size before any draw call.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Added to each row's y in the scrolling lists; the scrollbar thumb moves at half this rate,
     * so scrollOffset -40 puts the thumb at y 57 + 20 = 77.
     */
    public int scrollOffset = 0;
    /**
     * Its meaning depends on the screen: the 0-based row in drawMenuItems, the track 0 to 5 in
     * drawTrackInfo, 0 for Yes and 1 for No in drawExitConfirm, the key row 0 to 4 in
     * drawKeySetup, and the language index in drawLanguageMenu.
     */
    public int selectedIndex;
    public GameCanvas game;
    public Image logoImage;
    public Image dbLogoImage;
    public Image splashImage;
    /**
     * Bold small system font shared by headers, menu rows and the "Press Joystick" prompts.
     */
    public final Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public Image headerImage;
    public String[] rowLabels;
    /**
     * Static, so it is shared by every instance; drawRaceStandings raises it by one per drawn row
     * until it equals the car count.
     */
    public static int revealedRows = 0;
    public Image cursorImage;
    public String[] labels;
    public String languageCode;
    /**
     * Set by loadLanguages to the number of '~'-terminated entries read; drawLanguageMenu draws
     * this many rows.
     */
    public byte languageCount = 1;
    /**
     * Holds "key*value" lines filled by loadStringArray; translate searches only the first
     * translationCount of them.
     */
    public String[] translations = new String[400];
    public int translationCount;
    /**
     * When true, drawKeySetup adds a red prompt at the bottom of the screen for the selected row.
     */
    public boolean waitingForKey = false;

    /**
     * Each resource is loaded in its own try block, so a failure in one only leaves that field
     * empty and does not stop the others.
     */
    public MenuScreen(GameCanvas game) {
        this.game = game;
        try {
            // loadLanguages writes into this array, so it must exist first; it has room for 8
            // entries, and any exception from loading is printed here rather than leaving the
            // constructor.
            languages = new String[8];
            loadLanguages();
        } catch (Exception e) {
            System.out.println("got" + e);
        }
        try {
            // On failure logoImage stays null.
            logoImage = Image.createImage("/logo.png");
        } catch (Exception e1) {
            System.out.println("error in startScreens" + e1);
        }
        try {
            dbLogoImage = Image.createImage("/dblogo.png");
        } catch (Exception e1) {
            // A null dbLogoImage is what drawLogoProgress checks to fall back to logoImage.
            dbLogoImage = null;
        }
    }

    /**
     * Paints an optional full background, the header image on a white strip, and a red rounded
     * title bar 19 px tall holding the translated title, then returns the y just below that bar so
     * callers can lay out rows under it; with a 40 px header image it returns 59.
     */
    public final int drawHeader(Graphics g, String str, boolean drawbg) {
        if (drawbg) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // The menu background is anchored to the bottom centre, so anything above it stays
            // black from the fill before it.
            g.drawImage(game.engine.menuBackground, screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
        }
        g.setColor(255, 255, 255);
        // The white fill spans the full width, so a header image narrower than the screen sits on
        // white margins.
        g.fillRect(0, 0, screenWidth, headerImage.getHeight());
        g.drawImage(headerImage, screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
        int ht = headerImage.getHeight();
        g.setColor(255, 0, 0);
        g.fillRoundRect(0, ht, screenWidth, 19, 10, 10);
        g.setColor(200, 182, 236);
        // The outline is one pixel narrower and shorter than the fill so that it lies on the
        // fill's edge instead of outside it.
        g.drawRoundRect(0, ht, screenWidth - 1, 18, 10, 10);
        g.setColor(255, 255, 255);
        g.setFont(menuFont);
        // The title goes through translate, so a key missing from the table draws as an empty bar.
        g.drawString(translate(str), screenWidth >> 1, ht + 1, Graphics.TOP | Graphics.HCENTER);
        return 19 + ht;
    }

    /**
     * Draws one row per car at y = 85 + scrollOffset + 16 * i; row 2 with scrollOffset 0 lands at
     * 117. The player's row is the one where position - 1 equals i and shows the player car's
     * driverName in white, other rows show cars[i].name in yellow. The right column uses the same
     * colour as the name and shows CRASHED, or "+n Lap(s)" with n = 3 - lapsCompleted (1 lap done
     * gives "+2 Lap(s)"), or the formatted raceTime once 3 laps are done.
     */
    public final void drawRaceStandings(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(255, 253, 232);
        for (int i = 0; i < game.engine.race.cars.length; i++) {
            if (game.engine.race.playerCar.position - 1 == i) {
                g.setColor(255, 255, 255);
                g.drawString((i + 1) + ". " + game.engine.race.playerCar.driverName, 10, 85 + scrollOffset + 16 * i, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(255, 253, 0);
                g.drawString((i + 1) + ". " + game.engine.race.cars[i].name, 10, 85 + scrollOffset + 16 * i, Graphics.TOP | Graphics.LEFT);
            }
            if (game.engine.race.cars[i].crashed) {
                g.drawString(translate("CRASHED"), game.width - 20, 85 + scrollOffset + 16
                        * i, Graphics.TOP | Graphics.RIGHT);
            } else {
                if (game.engine.race.cars[i].lapsCompleted < 3) {
                    g.drawString("+" + (3 - game.engine.race.cars[i].lapsCompleted) + " Lap(s)", game.width - 20,
                            85 + scrollOffset + 16 * i, Graphics.TOP | Graphics.RIGHT);
                } else {
                    g.drawString(Util.formatTime(game.engine.race.cars[i].raceTime), game.width - 20,
                            85 + scrollOffset + 16
                            * i, Graphics.TOP | Graphics.RIGHT);
                }
            }
            if (revealedRows < game.engine.race.cars.length) {
                revealedRows++;
            }
        }
        // Scrollbar track at x = screenWidth - 15, 160 px tall from y 57, with an 8 px red thumb
        // at 57 - scrollOffset / 2.
        g.setColor(217, 217, 217);
        g.fillRect(screenWidth - 15, 57, 2, 160);
        g.setColor(255, 0, 0);
        g.fillRect(screenWidth - 15, 57 - scrollOffset / 2, 2, 8);
        // These black bands cover y 0 to 57 and from 309 down, hiding rows scrolled outside the
        // window; this is why the rows are drawn before them.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, 57);
        g.fillRect(0, 309, screenWidth, 100);
        g.setColor(121, 121, 121);
        g.setFont(menuFont);
        g.drawString(translate("Press Joystick"), screenWidth >> 1, screenHeight - 4, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(121, 121, 121);
        g.drawRoundRect(7, 57, screenWidth - 16, 231, 10, 10);
        // The header comes last with drawbg false, so it covers the top band without erasing the
        // rows beneath.
        drawHeader(g, "Race", false);
    }

    /**
     * Uses the same layout as drawRaceStandings but always draws 10 rows, so cars and
     * Championship.racePoints each need at least 10 entries. The time column moves to width - 60
     * to leave room for a left-aligned points column at width - 36, and the player's row shows
     * game.playerName.
     */
    public final void drawGridStandings(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(255, 253, 232);
        for (int i = 0; i < 10; i++) {
            if (game.engine.race.playerCar.position - 1 == i) {
                g.setColor(255, 255, 255);
                g.drawString((i + 1) + ". " + game.playerName, 10, 85 + scrollOffset + 16 * i, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(255, 253, 0);
                g.drawString((i + 1) + ". " + game.engine.race.cars[i].name, 10, 85 + scrollOffset + 16 * i, Graphics.TOP | Graphics.LEFT);
            }
            if (game.engine.race.cars[i].crashed) {
                g.drawString(translate("CRASHED"), game.width - 60, 85 + scrollOffset + 16
                        * i, Graphics.TOP | Graphics.RIGHT);
            } else {
                if (game.engine.race.cars[i].lapsCompleted < 3) {
                    g.drawString("+" + (3 - game.engine.race.cars[i].lapsCompleted) + " Lap(s)", game.width - 60,
                            85 + scrollOffset + 16 * i, Graphics.TOP | Graphics.RIGHT);
                } else {
                    g.drawString(Util.formatTime(game.engine.race.cars[i].raceTime), game.width - 60,
                            85 + scrollOffset + 16
                            * i, Graphics.TOP | Graphics.RIGHT);
                }
            }
            g.drawString(Championship.racePoints[i] + "", game.width - 36, 85 + scrollOffset + 16 * i, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(217, 217, 217);
        g.fillRect(screenWidth - 15, 57, 2, 160);

        g.setColor(255, 0, 0);
        g.fillRect(screenWidth - 15, 57 - scrollOffset / 2, 2, 8);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, 57);
        g.fillRect(0, 309, screenWidth, 100);
        g.setColor(121, 121, 121);
        g.setFont(menuFont);
        g.drawString(translate("Press Joystick"), screenWidth >> 1, screenHeight - 4, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(121, 121, 121);
        g.drawRoundRect(7, 57, screenWidth - 16, 231, 10, 10);
        drawHeader(g, "Race", false);
    }

    /**
     * Lists ten ranks with the player's own name and playerPoints inserted at playerRank; all
     * other rows come from Championship.standings as the comment below explains.
     */
    public final void drawChampionshipRankings(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(255, 253, 232);
        // nextStanding walks Championship.standings and does not advance on the player's row, so
        // standings lists only the other drivers in order. With playerRank 2, rows 1, 2 and 4 show
        // standings[0], [1] and [2]. playerRank is 0-based here, and standings needs 9 entries
        // when the player is in the top 10, otherwise 10.
        int nextStanding = 0;
        for (int i = 0; i < 10; i++) {
            if (game.engine.playerRank == i) {
                g.setColor(255, 255, 255);
                g.drawString((i + 1) + ". " + game.playerName, 10, 85 + scrollOffset + 16 * i, Graphics.TOP | Graphics.LEFT);
                g.drawString(game.engine.playerPoints + "", game.width - 20, 85 + scrollOffset + 16 * i, Graphics.TOP | Graphics.RIGHT);
            } else {
                g.setColor(255, 253, 0);
                g.drawString((i + 1) + ". " + Championship.standings[nextStanding].name, 10, 85 + scrollOffset + 16 * i, Graphics.TOP | Graphics.LEFT);
                g.drawString(Championship.standings[nextStanding].points + "", game.width - 20, 85 + scrollOffset + 16 * i, Graphics.TOP | Graphics.RIGHT);
                nextStanding += 1;
            }
        }
        g.setColor(217, 217, 217);
        g.fillRect(screenWidth - 15, 57, 2, 160);
        g.setColor(255, 0, 0);
        g.fillRect(screenWidth - 15, 57 - scrollOffset / 2, 2, 8);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, 57);
        g.fillRect(0, 309, screenWidth, 100);
        g.setColor(121, 121, 121);
        g.setFont(menuFont);
        g.drawString(translate("Press Joystick"), screenWidth >> 1, screenHeight - 4, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(121, 121, 121);
        g.drawRoundRect(7, 57, screenWidth - 16, 231, 10, 10);
        // The title depends on currentTrack: below 5 it reads "Championship", from 5 up "Final
        // Rankings".
        drawHeader(g, game.engine.currentTrack < 5 ? "Championship" : "Final Rankings", false);
    }

    /**
     * Draws the background image, the yellow "<      >" selector at y 290, and then the data of
     * the track chosen by selectedIndex; any value outside 0 to 5 leaves only the background and
     * selector.
     */
    public final void drawTrackInfo(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(game.engine.trackInfoBackground, 0, 60, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 0);
        g.setFont(game.engine.normalFont);
        String s = "<      >";
        g.drawString(s, screenWidth / 2, 290, Graphics.TOP | Graphics.HCENTER);
        switch (selectedIndex) {
            case 0:
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                s = translate("Phoenix");
                g.drawString(s, screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(game.engine.trackImages[0], screenWidth / 2, 90, Graphics.TOP | Graphics.HCENTER);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.drawString(translate("Length") + " : 1 " + translate("mile") + " " + translate("oval"), screenWidth / 2, 160, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Front Straight") + " : 1179 " + translate("feet"), screenWidth / 2, 187, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Back Straight") + " : 1551 " + translate("feet"), screenWidth / 2, 214, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Width") + " : 56-71 " + translate("feet"), screenWidth / 2, 241, Graphics.TOP | Graphics.HCENTER);
                break;
            case 1:
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                s = translate("Miami");
                g.drawString(s, screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(game.engine.trackImages[1], screenWidth / 2, 90, Graphics.TOP | Graphics.HCENTER);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.drawString(translate("Length") + " : 1.5 " + translate("miles") + " " + translate("oval"), screenWidth / 2, 160, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Straights") + " : 1760 " + translate("feet"), screenWidth / 2, 187, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Turns") + " : 650 " + translate("feet"), screenWidth / 2, 214, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Width") + " : 60-72 " + translate("feet"), screenWidth / 2, 241, Graphics.TOP | Graphics.HCENTER);
                break;
            case 2:
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                s = translate("Indiana");
                g.drawString(s, screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(game.engine.trackImages[2], screenWidth / 2, 90, Graphics.TOP | Graphics.HCENTER);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.drawString(translate("Length") + " : 2.5 " + translate("miles") + " " + translate("oval"), screenWidth / 2, 160, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Front Straight") + " : " + "5/8 mile", screenWidth / 2, 187, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Back Straight") + " : " + "5/8 mile", screenWidth / 2, 214, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Width") + " : 50 " + translate("feet"), screenWidth / 2, 241, Graphics.TOP | Graphics.HCENTER);
                break;
            case 3:
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                s = translate("Colorado");
                g.drawString(s, screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(game.engine.trackImages[3], screenWidth / 2, 90, Graphics.TOP | Graphics.HCENTER);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.drawString(translate("Length") + " : 1 " + translate("mile") + " " + translate("oval"), screenWidth / 2, 160, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Straights") + " : 1510 " + translate("feet"), screenWidth / 2, 187, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Back Straight") + " : 1350 " + translate("feet"), screenWidth / 2, 214, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Turns") + " : 1209 " + translate("feet"), screenWidth / 2, 241, Graphics.TOP | Graphics.HCENTER);
                // Colorado has five stat lines, so its last one sits at 268, still above the
                // selector at 290.
                g.drawString(translate("Width") + " : 60-71 " + translate("feet"), screenWidth / 2, 268, Graphics.TOP | Graphics.HCENTER);
                break;
            case 4:
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                s = translate("Texas");
                g.drawString(s, screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(game.engine.trackImages[4], screenWidth / 2, 90, Graphics.TOP | Graphics.HCENTER);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.drawString(translate("Length") + " : 1.5 " + translate("mile") + " " + translate("oval"), screenWidth / 2, 160, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Straights") + " : 2250 " + translate("feet"), screenWidth / 2, 187, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Turns") + " : 750 " + translate("feet"), screenWidth / 2, 214, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Width") + " : 58 " + translate("feet"), screenWidth / 2, 241, Graphics.TOP | Graphics.HCENTER);
                break;
            case 5:
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                s = translate("Japan");
                g.drawString(s, screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(game.engine.trackImages[5], screenWidth / 2, 90, Graphics.TOP | Graphics.HCENTER);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.drawString(translate("Length") + " : 1.5 " + translate("mile") + " " + translate("oval"), screenWidth / 2, 160, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Front Straight") + " : 1982 " + translate("feet"), screenWidth / 2, 187, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Back Straight") + " : 1982 " + translate("feet"), screenWidth / 2, 214, Graphics.TOP | Graphics.HCENTER);
                g.drawString(translate("Width") + " : 80 " + translate("feet"), screenWidth / 2, 241, Graphics.TOP | Graphics.HCENTER);
                break;
        }
    }

    /**
     * Cycles through 0 to 3; only its parity picks which arrow frame shows.
     */
    public int animFrame = 0;

    /**
     * arrowImage is a strip of two 7 px wide frames. The clip opens a 7 by 6 window 3 px below y,
     * and on odd animFrame the image is shifted 7 px left so the second frame shows through it.
     * animFrame advances on each call, so the arrow alternates frames from one repaint to the
     * next. The clip is reset to the full screen afterwards so later drawing is not cut off.
     */
    public final void drawBlinkingArrow(Graphics g, int x, int y) {
        y += 3;
        g.setClip(x, y, 7, 6);
        g.drawImage(game.engine.arrowImage, x - (7 * (animFrame % 2)), y, Graphics.TOP | Graphics.LEFT);
        ++animFrame;
        animFrame &= 3;
        g.setClip(0, 0, screenWidth, screenHeight);
    }
    public String[] languages;

    /**
     * Reads languages.txt one byte at a time into a growing string; each '~' closes an entry,
     * stores it in the next slot and updates languageCount. Text after the last '~' is never
     * stored. An IOException is printed and the entries read so far are kept.
     */
    public final void loadLanguages() {
        try {
            InputStream is = this.getClass().getResourceAsStream("/languages.txt");
            byte[] buffer = new byte[1];
            String str = "";
            int nline = 0;
            // entries are separated by '~'
            while (is.read(buffer) != -1) {
                if (new String(buffer).equals("~")) {
                    languages[nline] = str;
                    nline++;
                    languageCount = (byte) nline;
                    str = "";
                    continue;
                }
                str += new String(buffer);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("hererer" + e);
        }
    }

    /**
     * The empty white bar is drawn first and the fill reuses the text colour set for the titles.
     * The fill width is (screenWidth - 40) / trackLoadSteps * loadProgress with the division done
     * first: screenWidth 240 and 8 steps give 25 px per step, so progress 3 fills 75 px.
     */
    public final void drawLoadingTrack(Graphics g, int sn) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xcf0c00);
        g.drawRoundRect(7, 36, screenWidth - 14, screenHeight - 72, 15, 15);
        g.setColor(0xffffff);
        g.fillRect(20, 110, screenWidth - 40, 20);
        g.setColor(0xffcc33);
        g.setFont(game.engine.titleFont);
        g.drawString(translate("Loading Track"), screenWidth / 2, 60, Graphics.TOP | Graphics.HCENTER);
        g.setFont(game.engine.normalFont);
        // currentTrack indexes trackNames, and the name itself is translated.
        g.drawString(translate(game.trackNames[game.engine.currentTrack]), screenWidth / 2, 79, Graphics.TOP | Graphics.HCENTER);
        g.fillRect(20, 110, (screenWidth - 40) / game.trackLoadSteps * game.loadProgress, 20);
        g.setColor(0xffffff);
    }

    public final void drawLogoProgress(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(229, 101, 0);
        // Bar width is (screenWidth - 92) / (startupLoadSteps + 1) * loadProgress, the division
        // done first: screenWidth 240 and 3 steps give 148 / 4 = 37 px per step.
        g.fillRect(46, 2 * screenHeight / 3, (screenWidth - 92) / (game.startupLoadSteps + 1) * game.loadProgress, 20);
        if (dbLogoImage != null) {
            g.drawImage(dbLogoImage, screenWidth >> 1, screenHeight / 3, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.drawImage(logoImage, screenWidth >> 1, screenHeight / 3, Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(0);
        // The outline starts 2 px left of and above the bar and is 4 px wider and taller than its
        // full size, leaving a 2 px margin around it.
        g.drawRect(44, 2 * screenHeight / 3 - 2, screenWidth - 92 + 4, 24);
    }

    public final void drawIntroLogo(Graphics g) {
        g.setColor(0x4242ff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * The splash image sits on the bottom centre with the prompt at the top.
     */
    public final void drawPressStart(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(splashImage, screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0, 0, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(translate("Press Joystick"), screenWidth >> 1, 1, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * items[0] is the header title and items[1] onward are the rows, 19 px apart starting 4 px
     * below the header. selectedIndex is 0-based over the rows, so it is compared with i - 1:
     * selectedIndex 0 marks items[1] with the arrow at x 10 and red text.
     */
    public final void drawMenuItems(Graphics g, String[] items) {
        int y = drawHeader(g, items[0], true);
        g.setFont(menuFont);
        y += 4;
        for (int i = 1; i < items.length; i++) {
            if (selectedIndex == i - 1) {
                drawBlinkingArrow(g, 10, y);
                g.setColor(0xff0000);
            } else {
                g.setColor(0xfffde8);
            }
            g.drawString(translate(items[i]), 20, y, Graphics.LEFT | Graphics.TOP);
            y += 19;
        }
    }

    /**
     * Two translated lines of question, then Yes and No; selectedIndex 0 marks Yes and 1 marks No.
     * The arrow sits at x 80 while the words are centred.
     */
    public final void drawExitConfirm(Graphics g) {
        int y = drawHeader(g, "Confirm Exit", true);
        g.setFont(menuFont);
        g.setColor(0xfffde8);
        y += 2;
        g.drawString(translate("Are you really sure"), screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
        y += 19;
        g.drawString(translate(" you want to Exit?"), screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
        y += 23;
        if (selectedIndex == 0) {
            drawBlinkingArrow(g, 80, y);
            g.setColor(0xff0000);
        } else {
            g.setColor(0xfffde8);
        }
        g.drawString(translate("Yes"), screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
        y += 19;
        if (selectedIndex == 1) {
            drawBlinkingArrow(g, 80, y);
            g.setColor(0xff0000);
        } else {
            g.setColor(0xfffde8);
        }
        g.drawString(translate("No"), screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Uses the scrolling layout for an array of lines drawn as given, without translation; only
     * the title is translated, by drawHeader.
     */
    public final void drawTextList(Graphics g, String title, String[] itemsToPrint) {
        int i;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(255, 253, 232);
        int row = 0;
        for (i = 0; i < itemsToPrint.length; i++) {
            // The first null ends the list, so a partly filled array can be passed and the slots
            // after it are ignored.
            if (itemsToPrint[i] == null) {
                break;
            }
            g.drawString(itemsToPrint[i], 10, 85 + scrollOffset + 16 * row, Graphics.TOP | Graphics.LEFT);
            row++;
        }
        g.setColor(217, 217, 217);
        g.fillRect(screenWidth - 15, 57, 2, 160);
        g.setColor(255, 0, 0);
        g.fillRect(screenWidth - 15, 57 - scrollOffset / 2, 2, 8);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, 57);
        g.fillRect(0, 309, screenWidth, 100);
        g.setColor(121, 121, 121);
        g.setFont(menuFont);
        g.drawString(translate("Press Joystick"), screenWidth >> 1, screenHeight - 4, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(121, 121, 121);
        g.drawRoundRect(7, 57, screenWidth - 16, 231, 10, 10);
        drawHeader(g, title, false);
    }

    /**
     * Shows ten record slots from Records with the scrolling layout; getName must return a
     * non-null string for each index 0 to 9.
     */
    public final void drawChampionshipRecords(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(255, 253, 0);
        int i;
        for (i = 0; i < 10; i++) {
            String name;
            // "XXX" marks an empty record slot
            if (!(name = Records.getName(i)).equals("XXX")) {
                // Empty slots are skipped but the rank number and y still come from i, so each
                // record keeps its fixed row.
                int score = Records.getScore(i);
                g.drawString((i + 1) + ". " + name, 15, 85 + scrollOffset + 16 * i, Graphics.TOP | Graphics.LEFT);
                g.drawString(score + "", screenWidth - 20, 85 + scrollOffset + 16 * i, Graphics.TOP | Graphics.RIGHT);
            }
        }
        g.setColor(217, 217, 217);
        g.fillRect(screenWidth - 15, 57, 2, 160);
        g.setColor(255, 0, 0);
        g.fillRect(screenWidth - 15, 57 - scrollOffset / 2, 2, 8);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, 57);
        g.fillRect(0, 309, screenWidth, 100);
        g.setColor(121, 121, 121);
        g.setFont(menuFont);
        g.drawString(translate("Press Joystick"), screenWidth >> 1, screenHeight - 4, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(121, 121, 121);
        g.drawRoundRect(7, 57, screenWidth - 16, 231, 10, 10);
        drawHeader(g, "Championship Records", false);
    }

    /**
     * Draws one row per loaded language, arrow at x 0 and text at x 10, rows 19 px apart.
     */
    public final void drawLanguageMenu(Graphics g) {
        int y = 0;
        try {
            y = drawHeader(g, "Language", true);
            y += 5;
            g.setFont(menuFont);
            int len = 0;
            for (int i = 0; i < languageCount; i++) {
                // the display name is the part before the first comma
                len = languages[i].indexOf(',');
                if (selectedIndex == i) {
                    drawBlinkingArrow(g, 0, y);
                    g.setColor(0xff0000);
                    g.drawString(languages[selectedIndex].substring(0, len), 10, y, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.setColor(0xfffde8);
                    g.drawString(languages[i].substring(0, len), 10, y, Graphics.LEFT | Graphics.TOP);
                }
                y += 19;
            }
        } catch (Exception e) {
            System.out.println("Lang Menu " + e);
        }
    }

    /**
     * Draws a white box holding NameEntry.name, then the character grid image 40 px lower with a
     * red cell marker.
     */
    public final void drawNameEntry(Graphics g) {
        int y = drawHeader(g, "Enter Name", true);
        y += 20;
        g.setColor(255, 255, 255);
        g.fillRect(60, y, screenWidth - 120, 19);
        y += 1;
        g.setColor(0, 0, 0);
        g.drawString(NameEntry.name, 65, y, Graphics.LEFT | Graphics.TOP);
        y += 20 * 2;
        int gridX, gridY;
        // The character grid is 10 cells of 16 px, centred: screenWidth 240 gives gridX = 40.
        // NameEntry.column and NameEntry.row choose the cell.
        gridX = (screenWidth - 10 * 16) >> 1;
        gridY = y;
        g.drawImage(cursorImage, gridX, gridY, Graphics.LEFT | Graphics.TOP);
        g.setColor(255, 0, 0);
        // A 16 px cell outline plus one 18 px outline around it give a 2 px thick marker; with
        // gridX 40, column 3 and row 1 it covers x 88 to 104 and y gridY + 16 to gridY + 32.
        g.drawRect(gridX + 16 * NameEntry.column, gridY + 16 * NameEntry.row, 16, 16);
        g.drawRect(gridX + 16 * NameEntry.column - 1, gridY + 16 * NameEntry.row - 1, 18, 18);
    }

    /**
     * Draws the header image without a title bar, a fixed 157 by 153 frame and the translated
     * two-line message.
     */
    public final void drawNoSavedGame(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screenWidth, headerImage.getHeight());
        g.drawImage(headerImage, screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
        g.setColor(121, 121, 121);
        g.drawRoundRect(10, 45, 157, 153, 10, 10);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(255, 253, 232);
        g.drawString(translate("Sorry! there is no Game"), 14, 53, Graphics.LEFT | Graphics.TOP);
        g.drawString(translate("saved which can be resumed") + ".", 14, 66, Graphics.LEFT | Graphics.TOP);
        g.setColor(121, 121, 121);
        g.setFont(menuFont);
        g.drawString(translate("Press Joystick"), screenWidth >> 1, screenHeight - 4, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * All five rows are first drawn in cream, then the selected row is drawn again in red over its
     * own text. With waitingForKey set, a prompt bottom-anchored at screenHeight tells which key
     * to press; on row 4 it reports that a key is still blank. Any exception is printed and
     * drawing stops.
     */
    public final void drawKeySetup(Graphics g) {
        try {
            int y = drawHeader(g, "Key Setup", true);
            y += 5;
            g.setFont(menuFont);
            g.setColor(0xfffde8);
            g.drawString(translate("Left") + ": " + (game.keyName(game.leftKey)), 10, y + 19 * 0, Graphics.LEFT | Graphics.TOP);
            g.drawString(translate("Right") + ": " + (game.keyName(game.rightKey)), 10, y + 19 * 1, Graphics.LEFT | Graphics.TOP);
            g.drawString(translate("Accelerate") + ": " + (game.keyName(game.accelerateKey)), 10, y + 19 * 2, Graphics.LEFT | Graphics.TOP);
            g.drawString(translate("Brake") + ": " + (game.keyName(game.brakeKey)), 10, y + 19 * 3, Graphics.LEFT | Graphics.TOP);
            g.drawString(translate("Game Options"), 10, y + 19 * 4, Graphics.LEFT | Graphics.TOP);
            switch (selectedIndex) {
                case 0:
                    g.setColor(255, 0, 0);
                    g.drawString(translate("Left") + ": " + (game.keyName(game.leftKey)), 10, y + 19 * 0, Graphics.LEFT | Graphics.TOP);
                    if (waitingForKey) {
                        g.setColor(255, 0, 0);
                        g.setFont(menuFont);
                        g.drawString(translate("Press key for Left Key"), screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    break;
                case 1:
                    g.setColor(255, 0, 0);
                    g.drawString(translate("Right") + ": " + (game.keyName(game.rightKey)), 10, y + 19 * 1, Graphics.LEFT | Graphics.TOP);
                    if (waitingForKey) {
                        g.setColor(255, 0, 0);
                        g.setFont(menuFont);
                        g.drawString(translate("Press key for Right Key"), screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    break;
                case 2:
                    g.setColor(255, 0, 0);
                    g.drawString(translate("Accelerate") + ": " + (game.keyName(game.accelerateKey)), 10, y + 19 * 2, Graphics.LEFT | Graphics.TOP);
                    if (waitingForKey) {
                        g.setColor(255, 0, 0);
                        g.setFont(menuFont);
                        g.drawString(translate("Press key for Accelerate"), screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    break;
                case 3:
                    g.setColor(255, 0, 0);
                    g.drawString(translate("Brake") + ": " + (game.keyName(game.brakeKey)), 10, y + 19 * 3, Graphics.LEFT | Graphics.TOP);
                    if (waitingForKey) {
                        g.setColor(255, 0, 0);
                        g.setFont(menuFont);
                        g.drawString(translate("Press key for Brake"), screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    break;
                case 4:
                    g.setColor(255, 0, 0);
                    g.drawString(translate("Game Options"), 10, y + 19 * 4, Graphics.LEFT | Graphics.TOP);
                    if (waitingForKey) {
                        g.setColor(255, 0, 0);
                        g.setFont(menuFont);
                        g.drawString(translate("One or More Keys Blank"), screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    break;
            }
        } catch (Exception e) {
            System.out.println("in strtscr " + e);
        }
    }

    /**
     * Reads "/" + fileToLoad + "." + languageCode + ".txt" and stores one entry per
     * '\n'-terminated line from stringArray[offset] on, returning the next free index so calls can
     * append to the same array. For example, the bytes 'A', '\n', "Yes*Oui\n", "No*Non\n" with
     * offset 0 store two entries and return 2.
     */
    public final int loadStringArray(String fileToLoad, String[] stringArray, int offset) {
        try {
            byte[] buf = new byte[2000];
            int ch;
            InputStream input = this.getClass().getResourceAsStream("/" + fileToLoad + "." + languageCode + ".txt");
            int start = 1;
            // the first byte selects the encoding: 'A' means Latin-1, anything else UTF-8
            ch = input.read();
            // A single read of at most 2000 bytes; any part of the buffer not filled stays zero
            // and decodes after the last newline, so it never becomes an entry.
            input.read(buf);
            String text = null;
            if ('A' == ch) {
                text = new String(buf, "ISO8859_1");
            } else {
                text = new String(buf, "UTF-8");
            }
            input.close();
            // start begins at 1, so the first character after the flag byte is skipped as well.
            int end = text.indexOf('\n', start);

            while (end != -1) {
                // Characters after the last '\n' are dropped, and a '\r' before a '\n' stays at
                // the end of the entry.
                stringArray[offset++] = text.substring(start, end);
                start = end + 1;
                end = text.indexOf('\n', start);
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(e);
        }
        // If the read fails before the loop, the offset comes back unchanged.
        return offset;
    }

    /**
     * Scans the first translationCount entries in order and returns the text after '*' from the
     * first one whose key matches, so for an entry "Yes*Oui" translate("Yes") gives "Oui" and a
     * later duplicate key is never reached. A key with no match gives "", so it draws as nothing.
     * A null argument or an entry without '*' throws inside the loop; the exception is printed and
     * "" is returned.
     */
    public final String translate(String orig) {
        try {
            // entries have the form "key*value"
            for (int i = 0; i < translationCount; i++) {
                if (orig.equals(translations[i].substring(0, translations[i].indexOf('*')))) {
                    return translations[i].substring(translations[i].indexOf('*') + 1, translations[i].length());
                }
            }
        } catch (Exception e) {
            System.out.println("herer" + e);
        }
        return "";
    }
}
