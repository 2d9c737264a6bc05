package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    public Thread gameThread;

    public HelpTexts labels = new HelpTexts(this);

    public StoryTexts story = new StoryTexts(this);

    public MusicPlayer music = new MusicPlayer(this);

    public SoundEffects effects = new SoundEffects(this);

    public int randomSeed = 2;

    public int sceneIndex = 3;

    public static byte language = 0;

    // Number of text lines per list mode (help, tips) and language
    public static short[][] lineCounts = {
            new short[]{74, 82, 68},
            new short[]{29, 30, 25}};

    public byte scrollOffset = 0;

    public byte listMode = 0;

    public byte firstLine = 0;

    public byte musicState = 0;

    public boolean effectsMuted = false;

    public byte cursorLine = 1;

    public byte previousCursorLine = 0;

    public byte menuOffset = 0;

    public byte menuFlag = 1;

    public byte continueFlag = 1;

    public byte sceneProgressFlag = 1;

    public byte gameProgressFlag = 1;

    public byte pauseState = 0;

    public byte startFlag = 1;

    public byte helpPage = 0;

    public byte tipPage = 0;

    public byte highlightStep = 4;

    public int menuWidth;

    public byte screenState = 0;

    public int frameCounter = 0;

    public int score = 0;

    public int activeLevel = 0;

    public int lastIndex = 0;

    public int[] highScores = {0, 0, 0};

    public boolean progressEnabled = true;

    public boolean transitionInProgress = false;

    public boolean sceneActive = false;

    public boolean menuActive = true;

    public boolean levelCheat = true;

    public boolean skipBonus = false;

    public boolean popupVisible = false;

    public boolean confirming = false;

    public boolean cheatMode = false;

    public boolean hasMusic = true;

    public byte previousScreen = 0;

    public short baseHeight = 27;

    public short arenaRow = 1;

    public short EXTRA_COEFF = baseHeight;

    public short Y_COEFF = baseHeight;

    public short Z_COEFF = baseHeight;

    public short arenaColumn;

    public int bonusCount = 0;

    public byte displayMode = 3;

    public int level = 0;

    public int sceneCounter = 0;

    public byte cursorState;

    public byte[] frameLimits = {57, 10, 34, 10, 10, 10, 10, 0, 34, 31, 31, 12};

    public Image logoImage = null;

    public Image backgroundImage = null;

    public Image cloudImage = null;

    public Image buttonImage = null;

    public Image frameImage = null;

    public Image arrowImage = null;

    public Image bannerImage = null;

    public Image titleImage = null;

    public Image backgroundImage2 = null;

    public Image menuImage = null;

    public Image arrowImage2 = null;

    public Image helpImage = null;

    public Image backgroundImage3 = null;

    public Image boardImage = null;

    public Image gridImage = null;

    public Image arrowAltImage = null;

    public Image enemyImage = null;

    public Image bigHouseImage = null;

    public Image fenceImage = null;

    public Image bubbleImage = null;

    public Image blockImage = null;

    public Image bushImage = null;

    public static Image animFrames[];

    public static Image ballImageGrid[][];

    public static Image backgroundImages[];

    public static Image coinImages[][];

    public static Image leafImages[];

    public static Image numberImages[];

    public static Image arrowImages[];

    public static Image rotationImages[];

    public static Image iconImages[];

    public boolean firstPaint = true;

    public int comboIndexA = 0;

    public int comboIndexB = 0;

    public byte rowHeight;

    public byte maxVisibleRows;

    public int scrollPosition = 0;

    public int currentMenu = 0;

    public final void drawHelpScreen(Graphics g) {
        int s1 = 0;
        int s2 = 0;
        int s3 = 0;
        int s4 = 0;
        int s5 = 0;
        int s6 = 0;
        int s7 = 0;
        g.drawImage(backgroundImage3, 0, 0, 20);
        drawHeader(g, 0, 16, 118, 127, HelpTexts.sectionTitles[4], HelpTexts.headerLabel, listMode);
        g.setClip(0, 25, 132, 124);
        g.setColor(14674421);
        g.setFont(Font.getFont(0, 0, 8));
        // Ten lines are visible at a time. firstLine + 9 must stay below the line count of the
        // current list, or the text array read overflows. listMode must be 1 or 2, because
        // lineCounts is indexed with listMode - 1.
        for (int i = firstLine; i < firstLine + 10; i++) {
            switch (listMode) {
                case 1: {
                    // Lines are 12 pixels apart, starting at y 27. scrollOffset shifts the whole
                    // block up for smooth scrolling, and the clip set above hides the lines that
                    // scroll past the header.
                    int j = 27 - scrollOffset + (i - firstLine) * 12;
                    g.drawString(HelpTexts.helpLines[i], 62, j, 17);
                    break;
                }
                case 2: {
                    // The last icon lines sit at count-5, count-3 and count-1 of the tip list. For
                    // the first list mode with language 0 that is lines 69, 71 and 73 of 74. The
                    // byte cast is safe while the counts stay below 128.
                    s1 = (byte) (lineCounts[listMode - 1][language] - 5);
                    s2 = (byte) (lineCounts[listMode - 1][language] - 3);
                    s3 = (byte) (lineCounts[listMode - 1][language] - 1);
                    if (i == s1 || i == s2 || i == s3) {
                        // The last tip lines show the points with an icon
                        switch (i - s1) {
                            case 0:
                                s4 = 30;
                                s5 = 15;
                                s6 = 0;
                                break;
                            case 2:
                                s4 = 60;
                                s5 = 30;
                                s6 = 1;
                                break;
                            default:
                                s4 = 100;
                                s5 = 50;
                                s6 = 2;
                                break;
                        }
                        g.setFont(Font.getFont(0, 1, 8));
                        s7 = g.getFont().stringWidth(HelpTexts.tipLines[i]);
                        g.drawImage(animFrames[s6], 62 - s7 / 2,
                                27 - scrollOffset + (i - firstLine) * 12, 17);
                        g.setColor(0);
                        // The value is drawn in black one pixel left and right, then in white in
                        // between, so the text reads on any background. These three calls must
                        // stay in this order.
                        g.drawString(s4 + " (" + s5 + ")", 62 + s7 / 4, 27
                                - scrollOffset + (i - firstLine) * 12, 17);
                        g.drawString(s4 + " (" + s5 + ")", 64 + s7 / 4, 27
                                - scrollOffset + (i - firstLine) * 12, 17);
                        g.setColor(16777215);
                        g.drawString(s4 + " (" + s5 + ")", 63 + s7 / 4, 27
                                - scrollOffset + (i - firstLine) * 12, 17);
                        g.setFont(Font.getFont(0, 0, 8));
                    } else {
                        int j = 27 - scrollOffset + (i - firstLine) * 12;
                        g.drawString(HelpTexts.tipLines[i], 62, j, 17);
                    }
                    break;
                }
            }
        }
        g.setFont(Font.getFont(0, 1, 8));
        // The clip is reset to the full 132x176 screen before the scroll bar and back button,
        // which lie outside the text area.
        g.setClip(0, 0, 132, 176);
        int k = 1623428;
        g.setColor(1014611);
        g.fillRect(122, 27, 5, 121);
        // Scroll bar thumb size and position
        int i1 = (lineCounts[listMode - 1][language] - 10) + 1;
        int i2 = 121 / i1;
        int i3 = i2 + 121 % i1;
        int i4 = firstLine;
        // With more than 120 positions a step would round to zero pixels. The loop then groups
        // byte0 lines per step until at most 120 steps remain, and the thumb position is divided
        // by the same factor.
        if (120 < lineCounts[listMode - 1][language] - 10) {
            byte byte0 = 1;
            for (; 120 < i1; i1 = ((lineCounts[listMode - 1][language] - 10) + 1) / byte0)
                byte0++;

            i2 = 121 / i1;
            // When lines are grouped, the odd/even term takes one pixel off the thumb when the
            // position count is odd.
            i3 = i2 + 121 % i1 - (((lineCounts[listMode - 1][language] - 10) + 1) % 2);
            i4 = firstLine / byte0;
        }
        g.setColor(k);
        g.fillRect(122, 27 + i4 * i2, 5, i3);
        int j1 = g.getFont().stringWidth(HelpTexts.backLabel);
        k = 1;
        // A one-row panel (k = 1) is sized to the back label width and right-aligned with a 14
        // pixel total border.
        drawPanel(g, 132 - j1 - 14, 153, k, 0, 0, 0, j1, 11, false);
        g.setColor(16777215);
        g.drawString(HelpTexts.backLabel, 132 - j1 - 7, 160, 20);
    }

    /**
     * Draws a framed panel of k rows, each i1 pixels tall with 4 pixel gaps. The inner width is
     * width, plus 7 pixels of border on each side. Edges are tiled from 12 pixel strips, then the
     * remainder is drawn with a narrower clip. Corners come from boardImage. When highlight is
     * set, the top-left corner uses helpImage one pixel lower. For k other than 1, selection
     * markers are drawn at row select, and at row f when l is 1 to 3. The clip is always left at
     * the full screen on return.
     */
    public final void drawPanel(Graphics g, int x, int y, int k, int f, int select,
                          int l, int width, int i1, boolean highlight) {
        int j1 = 0;
        int k1 = 0;
        int l1 = 0;
        int y_2 = 7;
        int l2 = 0;
        int l3 = 14 + width;
        // A single-row panel uses a 4 pixel vertical margin instead of 7.
        if (k == 1)
            y_2 = 4;
        l2 = 0;
        // Panel content height: k * (i1 + 4) - 4 + 4 simplifies to k * (i1 + 4). For k = 1 and i1
        // = 11 this is 15, and with the margins j4 = 15 + 2 * 4 = 23.
        int i4 = k * (i1 + 4) - 4 + 4;
        int j4 = i4 + 2 * y_2;
        g.setColor(1153636);
        g.fillRect(x + 3, y + 3, l3 - 6, j4 - 6);
        int l4;
        for (l4 = 0; l4 < (l3 - 14) / 12; l4++) {
            g.setClip(x + 7 + l4 * 12, y + 1, 12, 3);
            g.drawImage(gridImage, x + 7 + l4 * 12, y + 1, 20);
            g.setClip(x + 7 + l4 * 12, y + j4 - 3, 12, 3);
            g.drawImage(gridImage, x + 7 + l4 * 12, y + j4 - 6, 20);
        }

        // Draws the part of the top and bottom edges left over after the whole 12 pixel tiles. A
        // zero-width clip draws nothing.
        g.setClip(x + 7 + l4 * 12, y + 1, (l3 - 14) % 12, 3);
        g.drawImage(gridImage, x + 7 + l4 * 12, y + 1, 20);
        g.setClip(x + 7 + l4 * 12, y + j4 - 3, (l3 - 14) % 12, 3);
        g.drawImage(gridImage, x + 7 + l4 * 12, y + j4 - 6, 20);
        int j5;
        for (j5 = 0; j5 < (j4 - 14) / 12; j5++) {
            g.setClip(x, y + 7 + j5 * 12, 3, 12);
            g.drawImage(arrowAltImage, x, y + 7 + j5 * 12, 20);
            g.setClip(x + l3 - 3, y + 7 + j5 * 12, 3, 12);
            g.drawImage(arrowAltImage, x + l3 - 6, y + 7 + j5 * 12, 20);
        }

        g.setClip(x, y + 7 + j5 * 12, 3, (j4 - 14) % 12);
        g.drawImage(arrowAltImage, x, y + 7 + j5 * 12, 20);
        g.setClip(x + l3 - 3, y + 7 + j5 * 12, 3, (j4 - 14) % 12);
        g.drawImage(arrowAltImage, x + l3 - 6, y + 7 + j5 * 12, 20);
        if (!highlight) {
            g.setClip(x, y, 7, 7);
            g.drawImage(boardImage, x, y, 20);
        } else {
            g.setClip(x, y + 1, 7, 7);
            g.drawImage(helpImage, x, y + 1, 20);
        }
        g.setClip(x + l3 - 7, y, 7, 7);
        // The image is drawn 7 pixels further left or up than the clip, so that an adjacent cell
        // of the corner sheet shows through.
        g.drawImage(boardImage, (x + l3) - 7 - 7, y, 20);
        g.setClip(x, (y + j4) - 7, 7, 7);
        g.drawImage(boardImage, x, (y + j4) - 7 - 7, 20);
        g.setClip(x + l3 - 7, (y + j4) - 7, 7, 7);
        g.drawImage(boardImage, (x + l3) - 7 - 7, (y + j4) - 7 - 7, 20);
        int j2 = 0;
        int index = 0;
        if (k != 1) {
            if (l < 4 && l > 0) {
                g.setClip((x + l3) - 3, ((y + (f - 1) * 11 + y_2) + (f - 1) * 4) - 5 + 2, 4, 26);
                g.drawImage(menuImage, (x + l3) - 3, ((y + (f - 1) * 11 + y_2) + (f - 1) * 4) - 5 + 2, 20);
                // The clip width 4 * (4 - l) and the source offset (l + 1) * 3 both grow or shrink
                // with l, which gives an animated slide of the marker over steps 1 to 3.
                g.setClip((x + l3) - 3 + 4, ((y + (f - 1) * 11 + y_2) + (f - 1) * 4) - 5 + 2, 4 * (4 - l), 26);
                g.drawImage(menuImage, ((x + l3) - 3) - (l + 1) * 3, (y + (f - 1)
                        * 11 + y_2)
                        + (f - 1) * 4 - 5 + 2, 20);
            }
            g.setClip((x + l3) - 3, ((y + (select - 1) * 11 + y_2) + (select - 1) * 4) - 5 + 2, 4, 26);
            g.drawImage(menuImage, (x + l3) - 3, ((y + (select - 1) * 11 + y_2) + (select - 1) * 4) - 5 + 2, 20);
            g.setClip((x + l3) - 3 + 4, ((y + (select - 1) * 11 + y_2) + (select - 1) * 4) - 5 + 2, 3 * (l + 1), 26);
            g.drawImage(menuImage, ((x + l3) - 3) - (4 - l + 1) * 3, (y + (select - 1) * 11 + y_2)
                    + (select - 1) * 4 - 5 + 2, 20);
            g.setClip(0, 0, 132, 176);
        }
        g.setClip(0, 0, 132, 176);
    }

    /**
     * Returns false while any image that screen state i needs is still null, so paint draws
     * nothing until loading has finished. The console message names the first missing group.
     */
    public final boolean assetsLoaded(int i) {
        // The game screen checks the assets of the current scene
        if (i == 2)
            i = sceneIndex + 8;
        switch (i) {
            case 0:
                if (titleImage == null || backgroundImage2 == null) {
                    System.out.println("logo ");
                    return false;
                }
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
                if (backgroundImage3 == null || menuImage == null
                        || arrowImage2 == null || boardImage == null
                        || gridImage == null || arrowAltImage == null
                        || helpImage == null) {
                    System.out.println("menu ");
                    return false;
                }
                for (int j = 0; j < 8; j++)
                    if (iconImages[j] == null) {
                        System.out.println("ico");
                        return false;
                    }

                break;
            case 2:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                if (boardImage == null || gridImage == null
                        || arrowAltImage == null || buttonImage == null
                        || cloudImage == null || backgroundImage == null
                        || arrowImage == null || frameImage == null
                        || logoImage == null || bannerImage == null
                        || bubbleImage == null || bushImage == null
                        || fenceImage == null || enemyImage == null
                        || blockImage == null || iconImages[5] == null
                        || iconImages[6] == null) {
                    System.out.println("elf");
                    return false;
                }
                for (int k = 0; k < 10; k++)
                    if (numberImages[k] == null) {
                        System.out.println("number");
                        return false;
                    }

                for (int l = 0; l < 10; l++) {
                    if (animFrames[l] == null) {
                        System.out.println("comp  " + l);
                        return false;
                    }
                    if (l >= 4)
                        continue;
                    for (int j1 = 0; j1 < 3; j1++)
                        if (ballImageGrid[l][j1] == null) {
                            System.out.println("comp1");
                            return false;
                        }

                }

                if (ballImageGrid[0][3] == null) {
                    System.out.println("comp1[0][3]");
                    return false;
                }
                for (int i1 = 0; i1 < 3; i1++)
                    if (coinImages[0][i1] == null
                            || coinImages[1][i1] == null
                            || coinImages[2][i1] == null
                            || arrowImages[i1] == null
                            || rotationImages[i1] == null) {
                        System.out.println("rot");
                        return false;
                    }

                for (int j2 = 0; j2 < 10; j2++)
                    if (backgroundImages[j2] == null) {
                        System.out.println("backg");
                        return false;
                    }

                // Only scene state 8 needs the leaf frames, and only state 11 needs the big house
                // image.
                if (i == 8) {
                    for (int k2 = 0; k2 < 3; k2++)
                        if (leafImages[k2] == null) {
                            System.out.println("leaf");
                            return false;
                        }

                }
                if (i == 11)
                    if (bigHouseImage == null) {
                        System.out.println("bighouse");
                        return false;
                    }
                break;
        }
        return true;
    }

    public final void paint(Graphics g) {
        g.setFont(Font.getFont(0, 1, 8));
        // The menu width depends on the bold font that was just set. It is measured once, at the
        // first paint, because a Graphics object is only available in paint.
        if (firstPaint) {
            menuWidth = measureMenuWidth(g);
            firstPaint = false;
        }
        // frameLimits is indexed by screenState, so screenState must be 0 to 11. Only states whose
        // limit is above 10 show a progress bar while a transition runs. All other states skip
        // straight to their normal drawing.
        if (transitionInProgress && frameLimits[screenState] > 10) {
            drawProgressBar(g);
            return;
        }
        // Nothing is painted, not even a blank screen, until the assets are present. The previous
        // frame stays visible.
        if (!assetsLoaded(screenState))
            return;
        switch (screenState) {
            case 0:
                drawSplash(g);
                return;
            case 1:
                drawMainMenu(g);
                // The popup is drawn over the main menu, so the menu must be drawn first.
                if (popupVisible) {
                    drawMenuPopup(g);
                    return;
                }
                break;
            case 2:
            case 8:
            case 9:
            case 10:
            case 11:
                paintScene(g);
                return;
            case 3:
                drawSettings(g);
                return;
            case 4:
                drawMenu(g);
                return;
            case 5:
                drawHelpScreen(g);
                return;
            case 6:
                drawCredits(g);
                return;
            case 7:
                drawButtons(g);
                break;
        }
    }

    public final void handleOptionKey(int idx) {
        boolean flg1 = true;
        // Both key-combo checks run before the switch on every key, so a key can advance a combo
        // and also perform its normal action. Completing either combo resets both indexes.
        if (matchSequenceA(idx) == 8) {
            levelCheat = !levelCheat;
            comboIndexA = 0;
            comboIndexB = 0;
        }
        if (matchSequenceB(idx) == 6) {
            cheatMode = !cheatMode;
            comboIndexA = 0;
            comboIndexB = 0;
        }
        switch (idx) {
            case -4:
            case -1:
                if (progressEnabled && !skipBonus)
                    sceneActive = true;
                continueFlag = 0;
                if (confirming) {
                    menuOffset = 1;
                    screenState = 7;
                    cursorLine = 1;
                    previousCursorLine = 1;
                    confirming = false;
                }
                break;

            case '#':
                // The mode toggles between 0 and 1. The starting value of 3 becomes 0 on the first
                // press.
                displayMode = (byte) ((displayMode + 1) % 2);
                break;

            case '*':
                // When there is music, '*' toggles the music track. Otherwise it toggles the
                // effects mute flag instead.
                if (hasMusic) {
                    musicState = (byte) ((musicState + 1) % 2);
                    if (musicState == 1)
                        music.selectTrack(1);
                    else
                        music.releasePlayer();
                    break;
                }
                effectsMuted = !effectsMuted;
                if (!effectsMuted) {}
                break;

            case 1233:
                // 1233 and 1234 scroll one row up or down. scrollPosition is kept between 0 and
                // minus the height of the rows that do not fit on screen. rowHeight and
                // maxVisibleRows must be set before this is used.
                if (scrollPosition < 0) {
                    scrollPosition += rowHeight;
                    System.out.println(scrollPosition);
                }
                break;

            case 1234:
                if (scrollPosition > 0 - (rowHeight * rowCounts[currentMenu][language])
                        + (rowHeight * maxVisibleRows)) {
                    scrollPosition -= rowHeight;
                    System.out.println(scrollPosition);
                }
                break;

            default:
                flg1 = false;
                break;
        }
        // Only keys that were handled cause a repaint.
        if (flg1) {
            refreshScreen();
        }
    }

    /**
     * Handles the in-game menu. The soft key (-4) and selecting line 1 both resume play. When
     * coming back from a scene state above 2, they advance level up to 19. Every fifth level moves
     * to the next scene state, and every fourth level adds a bonus.
     */
    public final void handleMenuKey(int idx) {
        boolean flg1 = true;
        if (matchSequenceA(idx) == 8) {
            levelCheat = !levelCheat;
            comboIndexA = 0;
            comboIndexB = 0;
        }
        if (matchSequenceB(idx) == 6) {
            cheatMode = !cheatMode;
            comboIndexA = 0;
            comboIndexB = 0;
        }
        switch (idx) {
            case -4:
                if (sceneActive) {
                    sceneActive = false;
                    screenState = previousScreen;
                    menuActive = false;
                    break;
                }
                if (previousScreen > 2) {
                    menuActive = false;
                    screenState = previousScreen;
                    sceneActive = true;
                    if (progressEnabled) {
                        if (level < 19)
                            level++;
                        // The checks run after the increment, so reaching level 5, 10 or 15
                        // changes the scene. Level 20 is never reached, because the counter stops
                        // at 19.
                        if (level % 5 == 0) {
                            menuActive = true;
                            screenState = (byte) (previousScreen + 1);
                        }
                        if (level % 4 == 0)
                            bonusCount++;
                    }
                    if (level == 0)
                        cursorState = 4;
                    else
                        cursorState = 5;
                    resetState();
                    resetMenu();
                    skipBonus = false;
                    break;
                }
                menuActive = false;
                screenState = 2;
                resetState();
                resetMenu();
                break;

            case -1:
            case 53:
            case 1300: {
                // The chosen item is cursorLine + menuOffset. With an offset of 1, the lines map
                // to items 2 and 3.
                switch (cursorLine + menuOffset) {
                    case 1:
                        arenaRow = 1;
                        arenaColumn = 0;
                        if (sceneActive) {
                            sceneActive = false;
                            screenState = previousScreen;
                            menuActive = false;
                            break;
                        }
                        if (previousScreen > 2) {
                            menuActive = false;
                            screenState = previousScreen;
                            sceneActive = true;
                            if (progressEnabled) {
                                if (level < 19)
                                    level++;
                                if (level % 5 == 0) {
                                    menuActive = true;
                                    // Only the select path sets transitionInProgress and reloads
                                    // the story; the soft key path changes the scene without the
                                    // loading bar.
                                    transitionInProgress = true;
                                    screenState = (byte) (previousScreen + 1);
                                }
                                if (level % 4 == 0)
                                    bonusCount++;
                            }
                            if (level == 0)
                                cursorState = 4;
                            else
                                cursorState = 5;
                            skipBonus = false;
                            story.loadStory();
                            resetState();
                            resetMenu();
                            break;
                        }
                        menuActive = false;
                        screenState = 2;
                        resetState();
                        resetMenu();
                        break;

                    case 2:
                        if (previousScreen > 2) {
                            menuActive = false;
                            score = 0;
                            activeLevel = highScores[0];
                            screenState = previousScreen;
                            if (level == 0)
                                cursorState = 4;
                            else
                                cursorState = 5;
                            sceneActive = true;
                            resetState();
                            // All four height values are set to 86 together, because they share
                            // one value. Initially they all copy baseHeight, which is 27.
                            EXTRA_COEFF = Y_COEFF = Z_COEFF =
                                    baseHeight = 86;
                            break;
                        }
                        activeLevel = lastIndex;
                        screenState = 2;
                        score = 0;
                        menuActive = false;
                        // A new game picks a fresh seed in [0, 0x7fffffff) before resetState uses
                        // it.
                        randomSeed = nextRandomInt(0x7fffffff);
                        resetState();
                        sceneCounter = 0;
                        cursorState = 6;
                        sceneActive = false;
                        break;

                    case 3:
                        if (previousScreen > 2) {
                            sceneProgressFlag = 0;
                            saveEntries(0);
                        } else {
                            if (bonusCount != 0)
                                gameProgressFlag = 0;
                            else
                                gameProgressFlag = 1;
                            saveEntries(45);
                        }
                        // Continuing is disabled whenever either progress flag is 0. The flags are
                        // only ever cleared here, never set back to 1, except gameProgressFlag
                        // when bonusCount is 0.
                        if (sceneProgressFlag == 0 || gameProgressFlag == 0)
                            continueFlag = 0;
                        menuActive = true;
                        screenState = 1;
                        popupVisible = false;
                        story.showStoryBox();
                        music.releasePlayer();
                        music.selectTrack(0);
                        break;
                }
            } break;

            case 50:
            case 1233:
                previousCursorLine = cursorLine;
                cursorLine--;
                flg1 = true;
                highlightStep = 1;
                // The cursor wraps around. There are 3 - menuOffset lines, numbered from 1, so
                // going up from 1 moves to the last line, and going down past the last line moves
                // to 1.
                if (cursorLine == 0)
                    cursorLine = (byte) (3 - menuOffset);
                break;

            case 56:
            case 1234:
                previousCursorLine = cursorLine;
                cursorLine++;
                flg1 = true;
                highlightStep = 1;
                if (cursorLine == 4 - menuOffset)
                    cursorLine = 1;
                break;

            default:
                flg1 = false;
                break;
        }
        // Handled keys repaint the screen and play the click effect 0.
        if (flg1) {
            refreshScreen();
            effects.play(0, 1);
        }
    }
}
