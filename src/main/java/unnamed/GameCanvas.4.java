package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public HelpTexts labels = new HelpTexts(this);
    public StoryTexts gameState = new StoryTexts(this);
    public SoundEffects effects = new SoundEffects(this);
    public int levelCount = 3;
    public byte maxLevel = 20;
    public static byte difficulty2 = 0;
    public byte currentTheme = 0;
    public static int[][] frameSizes;
    public byte selectedButton = 1;
    public byte previousButton = 0;
    public byte buttonShift = 0;
    public byte currentLine = 1;
    public byte highlightStep = 4;
    public static int[][][] levelTable;
    public byte loadProgress = 0;
    public int offsetX = 0;
    public int score = 0;
    public int activeLevel = 0;
    public int[] lastScores = new int[3];
    public boolean playerAlive = true;
    public byte healthLevel = 0;
    public boolean canAct = true;
    public boolean cheatMode = false;
    public byte defaultState = 0;
    public byte rangeWidth = 19;
    public short posX = 23;
    public short selectedItem = 0;
    public short offsetY = 0;
    public short currentRow = 1;
    public int digit = 0;
    public int boxX1 = 0;
    public int boxX2 = 0;
    public int boxX3 = 0;
    public int boxX4 = 0;
    public int boxY1 = 0;
    public int boxY2 = 0;
    public int boxY3 = 0;
    public int boxY4 = 0;
    public int introTimer = 0;
    public int lives = 0;
    public byte difficultyLevel = 3;
    public byte actionKey = 5;
    public int level = 0;
    public byte[] frameLimits = new byte[]{57, 10, 34, 10, 10, 10, 10, 0, 34, 31, 31, 12};
    public short[][][] boardCells = new short[4][8][8];
    public byte[] moveCodes = new byte[29];
    public byte[] itemFrames = new byte[8];
    public byte[] coinFrames = new byte[4];
    public Image titleImage = null;
    public Image backgroundImage2 = null;
    public Image fenceImage = null;
    public Image blockImage = null;
    public Image bushImage = null;
    public static Image[] animFrames;
    public static Image[] bubbleImages;
    public byte rowHeight;
    public byte padding;
    public byte maxVisibleRows;
    public int keyRepeatCount = 0;
    public int currentMenu = 0;

    /**
     * Checks the player's box (posX to posX + rangeWidth, screen space) against objects in three
     * level rows ending at currentRow, with that row clamped to 2..maxLevel - 1. Returns true only
     * when the player is hit and a life is taken; pickups return false and scanning goes on.
     */
    public final boolean findCollision() {
        int bodyX = 0, bodyY = 0, bodyW = 0, bodyH = 0;
        short row;
        if ((row = currentRow) > maxLevel - 1) {
            row = (short) (maxLevel - 1);
        }
        if (row < 2) {
            row = 2;
        }
        // Rows row - 2 through row inclusive; e.g. currentRow 1 is raised to 2 and scans rows 0, 1
        // and 2. moveCodes[i] holds how many objects row i has.
        for (short i = (short) (row - 2); i < row + 1; ++i) {
            for (short j = 0; j < moveCodes[i]; ++j) {
                // Horizontal overlap test in screen coordinates: the object spans x - offsetX to x
                // + frame width - offsetX and must touch the player's span before any finer test
                // runs.
                if (levelTable[i][j][1] - offsetX <= posX + rangeWidth && levelTable[i][j][1] + frameSizes[levelTable[i][j][0]][0] - offsetX >= posX) {
                    // Types up to 9 use one inset rectangle; higher types are animated and use
                    // per-frame quads from boardCells.
                    if (levelTable[i][j][0] <= 9) {
                        // A fourth field of -1 marks an object already collected, so it is skipped
                        // for good.
                        if (levelTable[i][j][3] != -1) {
                            switch (levelTable[i][j][0]) {
                                case 0:
                                case 1:
                                case 2:
                                case 8:
                                case 9: {
                                    bodyX = levelTable[i][j][1] + 1 - offsetX;
                                    bodyY = levelTable[i][j][2] + 1;
                                    bodyW = frameSizes[levelTable[i][j][0]][0] - 1;
                                    bodyH = frameSizes[levelTable[i][j][0]][1] - 1;
                                    break;
                                }
                                case 3:
                                case 4:
                                case 7: {
                                    bodyX = levelTable[i][j][1] + 1 - offsetX;
                                    bodyY = levelTable[i][j][2] + 1;
                                    bodyW = frameSizes[levelTable[i][j][0]][0] - 1;
                                    bodyH = frameSizes[levelTable[i][j][0]][1] - 1;
                                    break;
                                }
                                // Type 5 is inset by 3 on every side, giving a smaller hit box
                                // than its drawn frame.
                                case 5: {
                                    bodyX = levelTable[i][j][1] + 3 - offsetX;
                                    bodyY = levelTable[i][j][2] + 3;
                                    bodyW = frameSizes[levelTable[i][j][0]][0] - 3;
                                    bodyH = frameSizes[levelTable[i][j][0]][1] - 3;
                                    break;
                                }
                                // Type 6 is inset by 4 from the left but only 1 from the top.
                                case 6: {
                                    bodyX = levelTable[i][j][1] + 4 - offsetX;
                                    bodyY = levelTable[i][j][2] + 1;
                                    bodyW = frameSizes[levelTable[i][j][0]][0] - 4;
                                    bodyH = frameSizes[levelTable[i][j][0]][1] - 1;
                                    break;
                                }
                            }
                            // The four corners are written as a rectangle (1 and 3 share x, 2 and
                            // 4 share x) so canInteract can test it the same way as the quads of
                            // animated objects.
                            boxX3 = boxX1 = bodyX;
                            boxX2 = boxX4 = bodyX + bodyW;

                            boxY2 = boxY1 = bodyY;
                            boxY3 = boxY4 = bodyY + bodyH;
                            if (canInteract()) {
                                // types 0 to 2 are picked up, all others hurt the player
                                if (levelTable[i][j][0] == 0 || levelTable[i][j][0] == 1 || levelTable[i][j][0] == 2) {
                                    // Marks the item taken so later frames skip it; selectedItem
                                    // and offsetY keep the row and slot for whatever shows the
                                    // pickup.
                                    levelTable[i][j][3] = -1;
                                    healthLevel = 4;
                                    selectedItem = j;
                                    offsetY = i;
                                    // lastScores counts pickups per type and is indexed by type
                                    // 0..2, which matches its length of 3.
                                    lastScores[levelTable[i][j][0]]++;
                                    effects.play(2, 1);
                                    switch (levelTable[i][j][0]) {
                                        case 0: {
                                            // Points shrink as difficultyLevel rises: at 0 this
                                            // gives 30, at 1 gives 15, at 2 gives 0, and at the
                                            // default 3 it gives -15, so score can fall.
                                            score += (30 - 15 * difficultyLevel);
                                            break;
                                        }
                                        case 1: {
                                            score += (60 - 30 * difficultyLevel);
                                            break;
                                        }
                                        case 2: {
                                            score += (100 - 50 * difficultyLevel);
                                            break;
                                        }
                                    }
                                } else {
                                    // When canAct is false, contact with a hazard is ignored and
                                    // the scan goes on.
                                    if (canAct) {
                                        effects.play(3, 1);
                                        playerAlive = false;
                                        // In cheat mode the death still happens, but no life is
                                        // spent.
                                        if (!cheatMode) {
                                            lives--;
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                    } else {
                        // animated objects check two hit quads for their current frame
                        byte frame;
                        // The fourth field is used here as an index into the frame arrays, not as
                        // the collected flag: type 10 reads itemFrames (8 slots) and other types
                        // read coinFrames (4 slots).
                        if (levelTable[i][j][0] == 10) {
                            frame = itemFrames[levelTable[i][j][3]];
                        } else {
                            frame = coinFrames[levelTable[i][j][3]];
                        }
                        // kind picks the boardCells page, so only types 10..13 fit its first
                        // dimension of 4.
                        int kind = levelTable[i][j][0] - 10;
                        if (levelTable[i][j][1] - offsetX <= posX + rangeWidth && levelTable[i][j][1] + frameSizes[levelTable[i][j][0]][0] - offsetX >= posX) {
                            // Each frame has two quads stored at rows 2 * frame and 2 * frame + 1;
                            // with 8 rows per page, frame must stay below 4.
                            boxX1 = levelTable[i][j][1] + boardCells[kind][2 * frame][0] - offsetX;
                            boxY1 = levelTable[i][j][2] + boardCells[kind][2 * frame][1];
                            boxX2 = levelTable[i][j][1] + boardCells[kind][2 * frame][2] - offsetX;
                            boxY2 = levelTable[i][j][2] + boardCells[kind][2 * frame][3];
                            boxX3 = levelTable[i][j][1] + boardCells[kind][2 * frame][4] - offsetX;
                            boxY3 = levelTable[i][j][2] + boardCells[kind][2 * frame][5];
                            boxX4 = levelTable[i][j][1] + boardCells[kind][2 * frame][6] - offsetX;
                            boxY4 = levelTable[i][j][2] + boardCells[kind][2 * frame][7];
                            if (canInteract() && canAct) {
                                effects.play(3, 1);
                                playerAlive = false;
                                if (!cheatMode) {
                                    lives--;
                                }
                                return true;
                            }
                            boxX1 = levelTable[i][j][1] + boardCells[kind][2 * frame + 1][0] - offsetX;
                            boxY1 = levelTable[i][j][2] + boardCells[kind][2 * frame + 1][1];
                            boxX2 = levelTable[i][j][1] + boardCells[kind][2 * frame + 1][2] - offsetX;
                            boxY2 = levelTable[i][j][2] + boardCells[kind][2 * frame + 1][3];
                            boxX3 = levelTable[i][j][1] + boardCells[kind][2 * frame + 1][4] - offsetX;
                            boxY3 = levelTable[i][j][2] + boardCells[kind][2 * frame + 1][5];
                            boxX4 = levelTable[i][j][1] + boardCells[kind][2 * frame + 1][6] - offsetX;
                            boxY4 = levelTable[i][j][2] + boardCells[kind][2 * frame + 1][7];
                            // The second quad can kill for every type. The test on type 1 can
                            // never be true here, since this branch only handles types above 9.
                            if ((levelTable[i][j][0] != 1 || levelTable[i][j][0] == 1 && frame != 0) && canInteract() && canAct) {
                                effects.play(3, 1);
                                playerAlive = false;
                                if (!cheatMode) {
                                    lives--;
                                }
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public final void drawStats(Graphics g) {
        drawPanel(g, 5, 48, 1, 0, 0, 0, 108, 55, false);
        for (int i = 0; i < 3; ++i) {
            g.drawImage(animFrames[i], 11, 58 + i * 14 - 4, 20);
            drawNumber(g, 105, 58 + i * 14 + 2 - 4, lastScores[i]);
        }
        g.setColor(0);
        g.drawString(HelpTexts.helpLabel23, 12, 96, 20);
        g.drawString(HelpTexts.helpLabel23, 11, 97, 20);
        g.setColor(0xffffff);
        g.drawString(HelpTexts.helpLabel23, 11, 96, 20);
        drawNumber(g, 105, 98, score);
    }

    public final void drawMenu(Graphics g, int menu) {
        maxVisibleRows = 9;
        // Shows at most 9 rows. When the menu is longer, indent reserves room of 3 px on each side
        // for the scroll arrows.
        byte visibleRows = shapeTable[menu][difficulty2] <= maxVisibleRows ? shapeTable[menu][difficulty2] : maxVisibleRows;
        int indent = shapeTable[menu][difficulty2] <= maxVisibleRows ? 0 : 3;
        int top = 16;
        int maxWidth = 0;
        rowHeight = 11;
        // Box height is 12 px per visible row plus 5, e.g. 9 rows give 113. The rows themselves
        // are spaced by rowHeight, which is 11.
        int boxHeight = 12 * visibleRows + 5;
        padding = 4;
        g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
        for (int n = 0; n < shapeTable[menu][difficulty2]; n++) {
            if (g.getFont().stringWidth(StoryTexts.storyTexts[menu][n]) > maxWidth) {
                maxWidth = g.getFont().stringWidth(StoryTexts.storyTexts[menu][n]);
            }
        }
        // Width is the widest entry plus padding, both arrow margins and 2 px for the border.
        int boxWidth = maxWidth + (padding + indent * 2 + 2);
        int titleOffset = 0;
        currentMenu = menu;
        int textX = 66 - indent;
        switch (menu) {
            case 23: {
                top = 20;
                break;
            }
            case 25: {
                // Menu 25 moves its text down by rowHeight / 2 - 2 = 3 px.
                titleOffset = rowHeight / 2 - 2;
                break;
            }
        }
        g.setColor(0xffffff);
        // 132 is the screen width used throughout, so this centers the box horizontally.
        g.fillRoundRect((132 - boxWidth) / 2, top - 5, boxWidth, boxHeight, 24, 24);
        g.setColor(0);
        g.drawRoundRect((132 - boxWidth) / 2, top - 5, boxWidth, boxHeight, 20, 20);
        // keyRepeatCount is the scroll offset, which is 0 or below. A negative value means rows
        // are hidden above, so the up arrow is shown.
        if (keyRepeatCount < 0) {
            drawScrollArrow(g, (132 - boxWidth) / 2 + boxWidth - indent * 2, top - 1, indent, true);
        }
        // Down arrow while more remains below. The lowest offset is -rowHeight * (entries - 9);
        // e.g. 12 entries give -33.
        if (keyRepeatCount > -(rowHeight * shapeTable[currentMenu][difficulty2]) + rowHeight * maxVisibleRows) {
            drawScrollArrow(g, (132 - boxWidth) / 2 + boxWidth - indent * 2, top - 9 + boxHeight, indent, false);
        }
        if (menu != 25) {
            g.drawImage(blockImage, (132 - boxWidth) / 2 - 8 + 1, top - 5 + boxHeight / 2 - 5, 20);
        }
        g.setColor(1153636);
        // Clips to the inside of the border so scrolled rows never draw over the frame.
        g.setClip((132 - boxWidth) / 2 + 1, top - 5 + 1, boxWidth - 2, boxHeight - 2);
        for (int n = 0; n < shapeTable[menu][difficulty2]; n++) {

            String k = StoryTexts.storyTexts[menu][n];
            if (menu == 1) {
                // "[5]" marks where the action key is shown
                int l1 = StoryTexts.storyTexts[menu][n].indexOf("[5]");
                // Starts searching at index 5 to find a second marker. It is found again after the
                // first replacement, because that replacement changes the string length.
                int l2 = StoryTexts.storyTexts[menu][n].indexOf("[5]", 5);
                if (l1 != -1) {
                    String interm;
                    // Key 0 is shown as the word "Fire"; any other key is shown as its number.
                    if (actionKey == 0) {
                        interm = "Fire";
                    } else {
                        interm = String.valueOf(actionKey);
                    }
                    k = new StringBuffer().append(StoryTexts.storyTexts[menu][n].substring(0, l1)).append(interm)
                            .append(StoryTexts.storyTexts[menu][n].substring(l1 + 3)).toString();
                    l2 = k.indexOf("[5]", 5);
                    if (l2 != -1) {
                        k = new StringBuffer().append(k.substring(0, l2)).append(interm)
                                .append(k.substring(l2 + 3)).toString();
                    }

                }
            }
            g.drawString(k, textX, top + keyRepeatCount + n * rowHeight + titleOffset, Graphics.HCENTER | Graphics.TOP);
        }
        // Restores the full 132x176 screen clip and the menu font before other drawing.
        g.setClip(0, 0, 132, 176);
        g.setFont(Font.getFont(0, 1, Font.SIZE_SMALL));
    }

    /**
     * Draws three stacked buttons at y 57, 82 and 107. When buttonShift is not 0 the top button is
     * hidden and every index moves up by one. highlightStep runs from 1 to 4 as a cross-fade
     * between previousButton and selectedButton.
     */
    public final void drawButtons(Graphics g) {
        drawBackground(g);
        int labelWidth = g.getFont().stringWidth(HelpTexts.sectionTitles[0]);
        if (g.getFont().stringWidth(HelpTexts.helpLabel12) > labelWidth) {
            labelWidth = g.getFont().stringWidth(HelpTexts.helpLabel12);
        }
        if (g.getFont().stringWidth(HelpTexts.helpLabel13) > labelWidth) {
            labelWidth = g.getFont().stringWidth(HelpTexts.helpLabel13);
        }
        int colorDark = 1420404, colorMid = 5630643, colorLight = 11662812;
        int colorWhite = 16777215;
        // The width is kept even (label width plus its remainder mod 2, plus 8) so the button
        // centers exactly on x = 66.
        int w1 = labelWidth + (labelWidth % 2 + 8);
        int panelX = 66 - w1 / 2 - 7;
        int buttonX = 66 - w1 / 2;

        if (buttonShift == 0) {
            drawPanel(g, panelX, 51, 1, 0, 0, 0, w1, 11, false);
        }
        drawPanel(g, panelX, 76, 1, 0, 0, 0, w1, 11, false);
        drawPanel(g, panelX, 101, 1, 0, 0, 0, w1, 11, false);
        if (buttonShift == 0) {
            drawButtonFill(g, buttonX, 57, 1, w1, 11);
        }
        drawButtonFill(g, buttonX, 82, 1, w1, 11);
        drawButtonFill(g, buttonX, 107, 1, w1, 11);
        g.setColor(colorDark);
        if (buttonShift == 0) {
            g.drawString(HelpTexts.sectionTitles[0], 66, 57, Graphics.HCENTER | Graphics.TOP);
        }
        g.drawString(HelpTexts.helpLabel12, 66, 82, Graphics.HCENTER | Graphics.TOP);
        g.drawString(HelpTexts.helpLabel13, 66, 107, Graphics.HCENTER | Graphics.TOP);
        // the previously selected button fades out while the selected one fades in
        switch (previousButton + buttonShift) {
            case 1: {
                // The old button gets fill step 4 - highlightStep, the inverse of the new one, so
                // the two fills cross-fade.
                drawButtonFill(g, buttonX, 57, 4 - highlightStep, w1, 11);
                break;
            }
            case 2: {
                drawButtonFill(g, buttonX, 82, 4 - highlightStep, w1, 11);
                break;
            }
            case 3: {
                drawButtonFill(g, buttonX, 107, 4 - highlightStep, w1, 11);
                break;
            }
        }
        // The text of the old button goes from white back to dark as highlightStep rises. The new
        // button's text below takes the opposite path.
        switch (highlightStep) {
            case 1: {
                g.setColor(colorWhite);
                break;
            }
            case 2: {
                g.setColor(colorLight);
                break;
            }
            case 3: {
                g.setColor(colorMid);
                break;
            }
            default: {
                g.setColor(colorDark);
                break;
            }
        }
        switch (previousButton + buttonShift) {
            case 1: {
                g.drawString(HelpTexts.sectionTitles[0], 66, 57, Graphics.HCENTER | Graphics.TOP);
                break;
            }
            case 2: {
                g.drawString(HelpTexts.helpLabel12, 66, 82, Graphics.HCENTER | Graphics.TOP);
                break;
            }
            case 3: {
                g.drawString(HelpTexts.helpLabel13, 66, 107, Graphics.HCENTER | Graphics.TOP);
                break;
            }
        }
        switch (selectedButton + buttonShift) {
            case 1: {
                drawButtonFill(g, buttonX, 57, highlightStep, w1, 11);
                break;
            }
            case 2: {
                drawButtonFill(g, buttonX, 82, highlightStep, w1, 11);
                break;
            }
            case 3: {
                drawButtonFill(g, buttonX, 107, highlightStep, w1, 11);
                break;
            }
        }
        switch (highlightStep) {
            case 1: {
                g.setColor(colorDark);
                break;
            }
            case 2: {
                g.setColor(colorMid);
                break;
            }
            case 3: {
                g.setColor(colorLight);
                break;
            }
            default: {
                g.setColor(colorWhite);
                break;
            }
        }
        switch (selectedButton + buttonShift) {
            case 1: {
                g.drawString(HelpTexts.sectionTitles[0], 66, 57, Graphics.HCENTER | Graphics.TOP);
                break;
            }
            case 2: {
                g.drawString(HelpTexts.helpLabel12, 66, 82, Graphics.HCENTER | Graphics.TOP);
                break;
            }
            case 3: {
                g.drawString(HelpTexts.helpLabel13, 66, 107, Graphics.HCENTER | Graphics.TOP);
                break;
            }
        }
        // In defaultState 2 the overlay drawn depends on levelCount. In every other state it
        // depends on level, and levels not listed here get no overlay.
        switch (defaultState) {
            case 2: {
                switch (levelCount) {
                    case 0: {
                        drawHeader(g);
                        break;
                    }
                    case 1: {
                        drawBoard(g);
                        break;
                    }
                    case 2: {
                        drawOverlay(g);
                        break;
                    }
                }
                break;
            }
            default: {
                switch (level) {
                    case 0:
                    case 2:
                    case 3: {
                        drawHeader(g);
                        break;
                    }
                    case 1:
                    case 11:
                    case 13:
                    case 14:
                    case 17: {
                        drawOverlay(g);
                        break;
                    }
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8: {
                        drawBoard(g);
                        break;
                    }
                }
                break;
            }
        }
    }

    public final void drawSplash(Graphics g) {
        // Up to frame 30 the title is shown on white, anchored bottom-center. After that comes the
        // background with a load bar until loadProgress reaches frameLimits[0]. At exactly 30,
        // neither one is drawn.
        if (introTimer > 0 && introTimer < 30) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, 132, 176);
            if (titleImage != null) {
                g.drawImage(titleImage, 66, 176, 33);
            }
        }
        if (introTimer > 30 && backgroundImage2 != null) {
            g.drawImage(backgroundImage2, 0, 0, 20);
            if (loadProgress < frameLimits[0]) {
                drawProgressBar(g);
                System.out.println(loadProgress);
                return;
            }
            g.setColor(0xffffff);
            // Hides the prompt on every seventh tick to make it blink.
            if (introTimer % 7 != 0) {
                g.drawString(HelpTexts.helpLabel24, 66, 161, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    // draws the number right-aligned, starting with its last digit at x
    public final void drawNumber(Graphics g, int x, int y, int number) {
        int rest = number;
        do {
            digit = rest % 10;
            g.drawImage(bubbleImages[digit], x, y, 20);
            rest /= 10;
            x -= 6;
        } while (rest != 0);
    }

    /**
     * Draws the score at the bottom left and activeLevel at the right edge, then the fence image
     * placed just left of the level digits.
     */
    public final void drawScoreBar(Graphics g) {
        int location = 1;
        int p = 0;
        g.drawImage(bushImage, 0, 165, 20);
        long p2 = score;
        long p3 = score;
        // First counts the digits so that the score can be drawn left-aligned. For example, 245
        // has p = 3, so the units digit lands at 9 + 12 - 1 + 4 = 24, then 18, then 12.
        do {
            p3 /= 10L;
            p++;
        } while (p3 != 0L);
        do {
            int i4 = (int) (p2 % 10L);
            g.drawImage(bubbleImages[i4], 9 + (p - 1) * 6 - location + 4, 166, 20);
            p2 /= 10L;
            location += 6;
        } while (p2 != 0L);
        long p5 = activeLevel;
        int xOffset = 0;
        do {
            int i4 = (int) (p5 % 10L);
            // Anchor 24 is TOP | RIGHT, so the level is drawn right-aligned from x = 131, moving
            // left 6 px per digit.
            g.drawImage(bubbleImages[i4], 132 - xOffset - 1, 166, 24);
            p5 /= 10L;
            xOffset += 6;
        } while (p5 != 0L);
        g.drawImage(fenceImage, 132 - xOffset - 4, 165, 24);
    }
}
