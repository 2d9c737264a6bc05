package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public Hud labels = new Hud(this);
    public StoryTexts gameState = new StoryTexts(this);
    public MusicPlayer cursor = new MusicPlayer(this);
    public SoundEffects effects = new SoundEffects(this);
    public int maxEntries = 2;
    public int levelCount = 3;
    /**
     * Seed 2 matches maxEntries' initial value, so the first run is repeatable.
     */
    public Random seededRandom = new Random(maxEntries);
    public static byte difficulty2 = (byte) 0;

    public byte
            fillLevel = (byte) 0, cursorLine = (byte) 1, cursorRow = (byte) 0, dropState = (byte) 0, cursorRow2 = (byte) 1,
            canContinue = (byte) 1, bounceState = (byte) 1, bonusAvailable = (byte) 1, markedRow = (byte) 0,
            hoverRow = (byte) 1,
            blinkState = (byte) 0, arenaRow = (byte) 4, screenState = (byte) 0;
    public byte musicState = (byte) 0;
    public int dropEntry = 0, heightE = 0, entryScore1 = 0, entryScore2 = 0, entryScore3 = 0, entryScore4 = 0, cameraX = 0, score = 0,
            previousScore = 0;
    public int[] lastScores = new int[3];
    public String playerName = "";

    public int lastIndex = 0;
    public String[] highScoreNames = {"", "", ""};
    public int[] highScores = {0, 0, 0};
    public short groundY = 153;
    public short groundY2 = (short) (groundY - 5);
    public short targetX = 100;
    public short targetY = 86;
    public boolean firstPress = true;
    public boolean firstFrame = true;
    public boolean autoGrow = true;
    public boolean growing = true;
    public boolean atMax = false;
    public byte healthLevel = (byte) 0;
    public boolean bonusFlag = false;
    public boolean gameOver = false;
    public boolean bonusRound = false;
    public boolean confirming = false;
    public boolean flagged = false;
    public byte defaultState = (byte) 0;
    public byte bonusCount2 = (byte) 1;
    public byte hitOffset = (byte) 12;
    public byte rangeWidth = (byte) 19;
    public short baseHeight = (short) 27;
    public short playerX = (short) 23;
    public short offsetX = (short) 1;
    public short fadeA = baseHeight;
    public short bestSpeed = baseHeight;
    public short fadeC = baseHeight;

    public short jumpOffset;
    public short currentRow = (short) 1;
    public int cloudX1 = (int) 0;
    public int cloudX2 = 0;
    // corners of the obstacle quadrilateral
    public int boxX1 = (int) 0;
    public int boxX2 = 0;
    public int boxX3 = 0;
    public int boxX4 = 0;
    public int boxY1 = 0;
    public int boxY2 = 0;
    public int boxY3 = 0;
    public int boxY4 = 0;
    public int bonusPoints = 0;
    public int previousBonus = 0;
    public short scrollX = (short) 0;
    public short scrollStep = (short) 0;
    public byte difficulty = (byte) 3;

    public int level = 0;
    public int[] levelSeeds =
            {34, 43, 665, 777, 35, 214, 89, 9998, 5454, 5467,
                    6785, 5674, 3244, 6790, 67650, 234, 56243, 32400, 8706, 90};
    public String enteredText = "";
    public char currentLetter;
    public int activeSlot = -1;
    public short[][] bonusSpriteData = {{78, 10, 6, 14}, {26, 19, 4, 16}, {8, 48, 9, 16}};

    public static short[][][] stageTable;
    public short[] comboCounts = new short[5];
    public short[] comboScores = new short[5];
    public static Image[] leafImages;

    public final void setupStage(int id) {
        byte stageId = -1;
        if (screenState == 2) {
            switch (id) {
                case 8:
                    for (short i = 0; i < 4; i++) {
                        for (short j = 0; j < 3; j++) {
                            // Each of the four copies shifts the template left 25*i and up 50*i so
                            // copies start staggered; the third entry is a per-item fall speed.
                            stageTable[i][j][0] = (short) (bonusSpriteData[j][0] - 50 * i / 2);
                            stageTable[i][j][1] = (short) (bonusSpriteData[j][1] - 50 * i);
                            stageTable[i][j][2] = (short) (nextRandomInt(3) + 2);
                        }
                    }
                    return;
                case 9:
                    for (short i = 0; i < 4; i++) {
                        for (short j = 0; j < 21; j++) {
                            stageTable[i][j][0] = (short) (spriteData[j][0] - 50 * i / 2);
                            stageTable[i][j][1] = (short) (spriteData[j][1] - 50 * i);
                            stageTable[i][j][2] = (short) (nextRandomInt(3) + 2);
                        }
                    }
                // Cases 9 and 10 have no break: case 9 falls into case 10, which overwrites the
                // speeds with 1..3, then falls into default and returns.
                case 10:
                    for (short i = 0; i < 4; i++) {
                        for (short j = 0; j < 21; j++) {
                            stageTable[i][j][0] = (short) (spriteData[j][0] - 50 * i / 2);
                            stageTable[i][j][1] = (short) (spriteData[j][1] - 50 * i);
                            stageTable[i][j][2] = (short) (nextRandomInt(3) + 1);
                        }
                    }
                default:
                    return;
            }
        }
        // Levels not listed leave stageId at -1 and stageTable unchanged.
        switch (level) {
            case 0:
            case 2:
            case 3:
                stageId = 0;
                break;
            case 1:
            case 11:
            case 13:
            case 14:
            case 17:
                stageId = 1;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                stageId = 2;
        }
        switch (stageId) {
            case 0:
                for (short i = 0; i < 4; i++) {
                    for (short j = 0; j < 3; j++) {
                        stageTable[i][j][0] = (short) (bonusSpriteData[j][0] - 50 * i / 2);
                        stageTable[i][j][1] = (short) (bonusSpriteData[j][1] - 50 * i);
                        stageTable[i][j][2] = (short) (nextRandomInt(3) + 2);
                    }
                }
                break;
            case 2:
                for (short i = 0; i < 4; i++) {
                    for (short j = 0; j < 21; j++) {
                        stageTable[i][j][0] = (short) (spriteData[j][0] - 50 * i / 2);
                        stageTable[i][j][1] = (short) (spriteData[j][1] - 50 * i);
                        stageTable[i][j][2] = (short) (nextRandomInt(3) + 1);
                    }
                }
                return;
            case 1:
                for (short i = 0; i < 4; i++) {
                    for (short j = 0; j < 21; j++) {
                        stageTable[i][j][0] = (short) (spriteData[j][0] - 50 * i / 2);
                        stageTable[i][j][1] = (short) (spriteData[j][1] - 50 * i);
                        stageTable[i][j][2] = (short) (nextRandomInt(3) + 2);
                    }
                }
                break;
        }
    }

    public final void updateScrollSpeed(int state) {
        if (screenState == 2) {
            // The opening frame scrolls 4 unless a bonus is active; afterwards scroll is -2 for
            // state 10 and 0 otherwise.
            scrollX = (short) ((firstFrame && !bonusRound && !bonusFlag) ? 4 : (state == 10) ? -2 : 0);
            scrollStep = (short) ((state == 10) ? 4 : 1);
            return;
        }
        switch (state) {
            case 1:
            case 11:
            case 13:
            case 14:
            case 17:
                scrollX = (short) ((firstFrame && !bonusRound && !bonusFlag) ? 4 : -2);
                scrollStep = (short) 4;
                break;
            default:
                scrollX = (short) ((firstFrame && !bonusRound && !bonusFlag) ? 4 : 0);
                scrollStep = (short) 1;
        }
    }

    public final void drawTriangle(Graphics graphics, int x, int y, int halfWidth, boolean down) {
        graphics.setColor(0x000000);
        if (down) {
            graphics.drawLine(x, y, x - halfWidth, y + halfWidth);
            graphics.drawLine(x, y, x + halfWidth, y + halfWidth);
            graphics.drawLine(x - halfWidth, y + halfWidth, x + halfWidth, y + halfWidth);
        } else {
            graphics.drawLine(x, y, x - halfWidth, y - halfWidth);
            graphics.drawLine(x, y, x + halfWidth, y - halfWidth);
            graphics.drawLine(x - halfWidth, y - halfWidth, x + halfWidth, y - halfWidth);
        }
    }

    public final void drawDots(Graphics graphics) {
        graphics.setColor(0xffffff);
        for (short i = 0; i < 4; i++) {
            for (short j = 0; j < 21; j++) {
                short x, y;
                // Items leave the left edge and wrap to the right, assuming a screen 132 pixels
                // wide; items below the ground restart at the top.
                x = (short) (stageTable[i][j][0] - scrollX);
                if (x < 0) {
                    x += 132;
                }
                y = (short) (stageTable[i][j][1] + scrollStep * stageTable[i][j][2]);
                if (y > groundY - 2) {
                    y = 0;
                }
                if (defaultState == 2) {
                    graphics.fillRect(x, y + 10, 2, 2);
                } else {
                    switch (level) {
                        case 6:
                        case 7:
                            graphics.fillRect(x, y + 10, 2, 2);
                            break;
                        default:
                            graphics.fillRect(x, y + 10, 1, 1);
                    }
                }
                // Positions are written back, so each draw call also advances the animation by one
                // frame.
                stageTable[i][j][0] = x;
                stageTable[i][j][1] = y;
            }
        }
    }

    public final void drawBranches(Graphics graphics) {
        for (short i = 0; i < 4; i++) {
            for (short j = 0; j < 21; j++) {
                short x, y;
                x = (short) (stageTable[i][j][0] - scrollX);
                // Wrap direction follows scrollX: positive scroll moves left, otherwise items wrap
                // when past the right edge.
                if (scrollX > 0) {
                    if (x < 0) {
                        x += 132;
                    }
                } else if (x > 132) {
                    x -= 132;
                }
                y = (short) (stageTable[i][j][1] + scrollStep * stageTable[i][j][2]);
                if (y > groundY - 15) {
                    y = 0;
                }
                if (defaultState == 2) {
                    graphics.setColor((153 << 16) + (169 << 8) + 169);
                    graphics.drawLine(x, y + 10, x + spriteData[j][2], y + spriteData[j][3] + 10);
                    graphics.setColor((121 << 16) + (141 << 8) + 142);
                    graphics.drawLine(x, y + 10, x + spriteData[j][2] / 2, y + spriteData[j][3] / 2 + 10);
                } else {
                    switch (level) {
                        case 11:
                        case 13:
                            graphics.setColor((153 << 16) + (169 << 8) + 169);
                            graphics.drawLine(x, y + 10, x + spriteData[j][2], y + spriteData[j][3] + 10);
                    }
                    graphics.setColor((121 << 16) + (141 << 8) + 142);
                    graphics.drawLine(x, y + 10, x + spriteData[j][2] / 2, y + spriteData[j][3] / 2 + 10);
                }

                stageTable[i][j][0] = x;
                stageTable[i][j][1] = y;
            }
        }
    }

    public final void drawLeaves(Graphics graphics) {
        for (short i = 0; i < 4; i++) {
            for (short j = 0; j < 3; j++) {
                short x, y;
                // About one item in twenty per frame drifts randomly instead of scrolling, for a
                // flutter effect.
                if (nextRandomInt(132) % 20 == 0) {
                    x = (short) (stageTable[i][j][0] + nextRandomInt(3));
                } else {
                    x = (short) (stageTable[i][j][0] - scrollX);
                    if (nextRandomInt(132) % 20 == 0) {
                        x = (short) (stageTable[i][j][0] - nextRandomInt(3));
                    }
                }
                if (x < 0) {
                    x += 132;
                }
                if (x > 132) {
                    x = 0;
                }
                // The jitter test looks at the stored y itself, so a leaf sitting on a multiple of
                // 20 shakes in place instead of falling.
                if (stageTable[i][j][1] % 20 == 0) {
                    y = (short) (stageTable[i][j][1] - nextRandomInt(3));
                } else {
                    y = (short) (stageTable[i][j][1] + scrollStep * stageTable[i][j][2]);
                }

                if (y > groundY - 8) {
                    y = 0;
                }
                graphics.drawImage(leafImages[j], x, y + 10, Graphics.TOP | Graphics.HCENTER);
                stageTable[i][j][0] = x;
                stageTable[i][j][1] = y;
            }
        }
    }

    public final void computeHitPoints() {
        for (byte i = 4; i >= 0; i--) {
            // Five samples spread evenly over the player's height (hitOffset) and width
            // (rangeWidth); with 27 and 12, rows are 27,30,33,36,39.
            comboCounts[i] = (short) (baseHeight + i * hitOffset / 4);
            comboScores[i] = (short) (playerX + i * rangeWidth / 4);
        }
    }

    public final void adjustPlayer() {
        // Step grows with the square of bonusCount2 and is halved unless difficulty is 0; integer
        // division makes bonusCount2 = 1 give 0 on other difficulties.
        int step = bonusCount2 * bonusCount2 / ((difficulty == 0) ? 1 : 2);
        int limit, threshold;
        limit = baseHeight + step;
        threshold = baseHeight - step;
        hitOffset = 9;
        rangeWidth = 14;
        playerX = 20;
        if (firstPress) {
            while (true) {
                // Moves in 4-pixel steps until past the limit or findCollision reports a hit, so
                // baseHeight can end up to 3 past limit before clamping below.
                if (baseHeight > limit || findCollision()) {
                    break;
                }
                baseHeight += 4;
            }
        } else {
            while (true) {
                if (baseHeight < threshold || findCollision()) {
                    break;
                }
                baseHeight -= 4;
            }
        }
        // Clamps to the ground and to the top, and resets bonusCount2 so the next step starts
        // small again.
        if (baseHeight > groundY2 - hitOffset) {
            baseHeight = (short) (groundY2 - hitOffset);
            bonusCount2 = (byte) 1;
        }
        if (baseHeight < 0) {
            baseHeight = (byte) 0;
            bonusCount2 = (byte) 1;
        }
        updateHistory();
    }

    public final void updateHistory() {
        // Shifts a three-entry height history; the oldest entries are then pulled within 4 and 3
        // pixels of the newer ones so the trail bends smoothly.
        fadeA = bestSpeed;
        bestSpeed = fadeC;
        fadeC = baseHeight;
        if (Math.abs(fadeC - bestSpeed) >= 2) {
            byte target = 4;
            // With the difference inside [2,4] neither branch applies, yet values below -4 and
            // those in [-4,-2] both take the second branch, which sets bestSpeed above fadeC.
            if (fadeC - bestSpeed > target) {
                bestSpeed = (short) (fadeC - target);
            } else if (fadeC - bestSpeed < target) {
                bestSpeed = (short) (fadeC + target);
            }
        }
        if (Math.abs(bestSpeed - fadeA) >= 2) {
            byte target = 3;
            if (bestSpeed - fadeA > target) {
                fadeA = (short) (bestSpeed - target);
            } else if (bestSpeed - fadeA < target) {
                fadeA = (short) (bestSpeed + target);
            }
        }
        // All three history values stay within 0..groundY2-8 (140 with the defaults) so drawing
        // stays on screen.
        if (fadeA > groundY2 - 8) {
            fadeA = (short) (groundY2 - 8);
        }
        if (fadeA < 0) {
            fadeA = 0;
        }
        if (bestSpeed > groundY2 - 8) {// 140
            bestSpeed = (short) (groundY2 - 8);
        }
        if (bestSpeed < 0) {
            bestSpeed = 0;
        }
        if (fadeC > groundY2 - 8) {// 140
            fadeC = (short) (groundY2 - 8);
        }
        if (fadeC < 0) {
            fadeC = 0;
        }
    }

    // moves the player one step along the line through (x1, y1) and (x2, y2); true once it is past the end
    public final boolean trackLine(short x1, short y1, short x2, short y2) {
        // Difficulty 0 moves 6 pixels per call, 1 moves 3 and 2 stops horizontal motion, so
        // trackLine would then never report the end.
        short speed = (short) (6 - 3 * difficulty);
        short nx1 = 0, ny1, ny2;

        nx1 = (short) (x1 + speed);

        // Linear interpolation of y at nx1 on the line through (x1,y1)-(x2,y2); a zero run is
        // replaced by 1 so vertical segments do not divide by zero. Example: (0,10)-(30,40) with
        // speed 6 gives nx1=6, y=(6*30-0+30*10)/30=16.
        ny2 = (short) ((nx1 * (y2 - y1) - x1 * y2 + x2 * y1) / (((x2 - x1) != 0) ? ((short) (x2 - x1)) : 1));
        ny1 = ny2;
        baseHeight = ny1;
        playerX = nx1;

        updateHistory();

        // The window is exactly one step wide, so the sound fires once as the player crosses 15
        // pixels before x2.
        if ((x2 - playerX) >= 15 && ((x2 - playerX) < 15 + speed)) {
            effects.play(1, 1);
        }

        if (playerX - x2 > 15) {
            return true;
        }
        return false;
    }

    public final int recordScore(boolean list) {
        int i = -1;
        boolean flag = false;
        if (list) {
            // Finds the first slot with a lower score; ties do not displace an earlier entry.
            for (i = 0; i < 3; i++) {
                if (highScores[i] < score) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                // Shifts lower entries down one slot, dropping the third, before inserting at slot
                // i.
                for (int j = 2; j > i; j--) {
                    highScores[j] = highScores[j - 1];
                    highScoreNames[j] = highScoreNames[j - 1];
                }
                highScores[i] = score;
                highScoreNames[i] = enteredText;
            }
        } else {
            // The non-list path keeps one best score in lastIndex and returns 3 as its marker
            // slot.
            if (lastIndex < score) {
                lastIndex = score;
                playerName = enteredText;
                flag = true;
                i = 3;
            }
        }
        // All records are rewritten every call: names at 1,3,5, scores at 2,4,6, the single name
        // and score at 7 and 8.
        openStore();
        for (int j = 0; j < 3; j++) {
            writeRecord(2 * j + 2, String.valueOf(highScores[j]));
            writeRecord(2 * j + 1, highScoreNames[j]);
        }
        writeRecord(8, String.valueOf(lastIndex));
        writeRecord(7, playerName);
        closeStore();
        if (flag) {
            return i;
        }
        return -1;
    }

    public final void resetLevel() {
        activeSlot = -1;
        firstPress = true;
        if (screenState == 2) {
            // On screen 2 the stage comes from levelCount+8, so setupStage's cases 8 to 10 match
            // levelCount 0 to 2.
            setupStage(levelCount + 8);
        } else {
            setupStage(screenState);
        }
        if (score == 0) {
            for (int i = 0; i < 3; i++) {
                lastScores[i] = 0;
            }
        }
        targetX = 100;
        targetY = 86;
        scrollX = 0;
        scrollStep = 0;
        previousBonus = bonusPoints;
        previousScore = score;
        bonusPoints = 3;
        confirming = false;
        growing = true;
        autoGrow = false;
        atMax = true;
        flagged = false;
        currentLetter = (char) 0;
        gameOver = false;
        bonusRound = false;
        healthLevel = 0;
        currentRow = 1;
        cloudX1 = 66;
        cloudX2 = 56;
        jumpOffset = 0;
        firstFrame = true;
        cursorLine = 1;
        cursorRow = 1;
        cursorRow2 = 1;
        markedRow = 0;
        arenaRow = 4;
        bonusCount2 = 1;
        entryScore4 = 0;
        entryScore3 = 0;
        entryScore2 = 0;
        entryScore1 = 0;
        heightE = 0;
        dropEntry = 0;
        cameraX = 0;
        offsetX = (short) 1;
        baseHeight = (short) 27;
        playerX = (short) 20;
        fadeA = baseHeight;
        bestSpeed = baseHeight;
        fadeC = baseHeight;
        if (screenState == 2) {
            // Screen 2 reseeds with maxEntries and other screens with the level's fixed seed, so
            // the same seed gives the same generated section; level must index inside levelSeeds
            // (0..19).
            seededRandom.setSeed(maxEntries);
            (new LevelGenerator(this)).generateSection();
            System.gc();
            return;
        }
        seededRandom.setSeed(levelSeeds[level]);
        (new LevelGenerator(this)).generateSection();
        System.gc();
    }

    public final void restoreState() {
        bonusPoints = previousBonus;
        score = previousScore;
        if (screenState != 2) {
            baseHeight = 86;
            fadeA = baseHeight;
            bestSpeed = baseHeight;
            fadeC = baseHeight;
        }
    }

    public final void restartRun() {
        gameOver = false;
        bonusRound = false;
        healthLevel = 0;
        currentRow = 1;
        jumpOffset = 0;
        firstFrame = true;
        arenaRow = 4;
        offsetX = (short) 1;
        fadeA = baseHeight;
        bestSpeed = baseHeight;
        fadeC = baseHeight;
        cameraX = 0;
        // A fresh random seed is drawn and kept in maxEntries so the same section can be rebuilt
        // later by resetLevel.
        maxEntries = nextRandomInt(Integer.MAX_VALUE);
        seededRandom.setSeed(maxEntries);
        (new LevelGenerator(this)).generateSection();
        System.gc();
    }

    // true when any sampled player point lies inside the obstacle quadrilateral
    public final boolean overlapsBox() {
        // Hit points must be recomputed first because comboCounts and comboScores are read from
        // the current baseHeight and playerX.
        computeHitPoints();
        for (int i = 0; i < 5; i++) {
            short x = comboScores[i];
            for (int j = 0; j < 5; j++) {
                short y = comboCounts[j];
                // Each test is a cross product sign against one edge; a point is inside only when
                // it is on the chosen side of all four edges, so the corner order of boxX1..4 /
                // boxY1..4 must stay consistent.
                boolean side1 = (boxX3 - boxX1) * (y - boxY1) - (boxY3 - boxY1) * (x - boxX1) < 0;
                boolean side2 = (boxX4 - boxX2) * (y - boxY2) - (boxY4 - boxY2) * (x - boxX2) > 0;
                boolean side3 = (boxX2 - boxX1) * (y - boxY1) - (boxY2 - boxY1) * (x - boxX1) > 0;
                boolean side4 = (boxX4 - boxX3) * (y - boxY3) - (boxY4 - boxY3) * (x - boxX3) < 0;
                if (side1 && side2 && side3 && side4) {
                    return true;
                }
            }
        }
        return false;
    }

}
