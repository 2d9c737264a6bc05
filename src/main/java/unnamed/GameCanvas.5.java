package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for a 132x176 screen: paintScene draws the play scene, and the other draw methods draw
 * the progress bar, credits, high scores and name entry. Every scene y coordinate gets +10, which
 * shifts the world below the top bar.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public StoryTexts gameState = new StoryTexts(this);
    public int levelCount = 3;
    public byte maxLevel = 20;
    public byte fillLevel = 0;

    public static int[][] frameSizes;

    public byte cursorLine = 1;
    public byte cursorRow = 0;
    public byte dropState = 0;

    public byte cursorRow2 = 1;
    public byte canContinue = 1;

    public byte bounceState = 1;
    public byte arenaRow = 4;
    public static int[][][] levelTable;

    public byte screenState = 0;
    public byte effectState = 0;
    public int bestTime = 0;
    public int heightE = 0;
    public int entryScore1 = 0;
    public int entryScore2 = 0;
    public int entryScore3 = 0;
    public int entryScore4 = 0;
    public int cameraX = 0;
    public String playerName = "";
    public int lastIndex = 0;
    public String highScoreNames[] = { "", "", "" };

    public int highScores[] = { 0, 0, 0 };
    public short groundY = 153;
    public boolean firstPress = true, firstFrame = true, facingRight = true;
    public byte healthLevel = 0;

    public boolean bonusFlag = false;

    public boolean bonusRound = false;
    public boolean confirming = false;

    public boolean flagged = false;
    public byte defaultState = 0;
    public byte moveState = 1;
    public byte playerHeight = 12;
    public byte playerWidth = 19;
    public short baseHeight = 27;
    public short playerX = 23;
    public short offsetX = 1;
    public short itemIndex = 0;
    public short offsetY = 0;
    public short fadeA = baseHeight, bestSpeed = baseHeight, fadeC = baseHeight;

    public short jumpOffset;

    public short currentRow = 1;

    public int cloudX1 = 0, cloudX2 = 0,

    bonusPoints = 0, nextWorld = 1,

    labelY, labelOffset;

    public byte difficulty = 3;
    public int level = 0;
    public int[] levelColors = { 0xcae8ee, 0xbec5b8, 0xcfb89b, 0xfbe7b2, 0xbec5b8, 0xc8d2ec, 0xdfe9f5, 0xdfe9f5,
            0xd5dddc, 0xd9efee, 0xd9efee, 0x9caaad, 0xa3c8be, 0xadb3be, 0xafc6c7, 0xa3c8be, 0xf8f1cc, 0xafc6c7,
            0xf8f1cc, 0xd9efee };

    public byte cursorState;

    public String enteredText = "";
    public int activeSlot = -1, idleTicks = 0;

    public boolean blinkOn = true, finished = false;

    public byte[] frameLimits = { (byte) (10 + 47), (byte) 10, (byte) (5 + 29), (byte) 10, (byte) 10, (byte) 10,
            (byte) 10, (byte) 0, (byte) (5 + 29), 31, 31, (byte) 12 };

    public byte[] moveCodes = new byte[29];
    public int[] levelLimits = new int[29];

    public byte[] itemFrames = new byte[8];
    public byte[] coinFrames = new byte[4];
    public byte[] flagFrames = new byte[3];

    public Image logoImage = null, backgroundImage = null, cloudImage = null, buttonImage = null,
            frameImage = null, arrowImage = null, bannerImage = null, backgroundImage3 = null,
            enemyImage = null, bigHouseImage = null, bubbleImage = null;

    public static Image[] animFrames, arrowImages, digitImages, iconImages, backgroundImages;

    public static Image[][] ballImageGrid, coinImages;

    /**
     * Draw order sets the layering: sky fill, parallax layers, level objects, ground strip,
     * houses, player, text screens, top bar, then overlays. Moving a call changes what covers
     * what.
     */
    public final void paintScene(Graphics scene) {
        int xA = 0, xB = 0;
        int xC = 0, xD = 0;

        // Clip is reset to the full screen first because the previous paint may have left a
        // narrower clip from the player or progress bar code.
        scene.setClip(0, 0, 132, 176);

        switch (defaultState) {
            case 2:
                switch (nextWorld) {
                    case 2:
                        scene.setColor(0xd9efee);
                        break;
                    case 3:
                        scene.setColor(0xcfb89b);
                        break;
                    case 4:
                        scene.setColor(0xdfe9f5);
                        break;
                    default:
                        scene.setColor(0x9caaad);
                        break;
                }
                break;
            default:
                // levelColors has 20 entries, so level must stay in 0..19 or this throws
                // ArrayIndexOutOfBoundsException.
                scene.setColor(levelColors[level]);
                break;
        }

        scene.fillRect(0, 0, 132, 176);

        // scrolling background layers, each tiled at its own width
        xA = heightE % 45;
        scene.drawImage(backgroundImages[7], 45 - xA, 30, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[7], 0 - xA, 30, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[7], 90 - xA, 30, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[7], 135 - xA, 30, Graphics.TOP | Graphics.LEFT);

        // The 66-wide tiles need three copies; at most two of them are visible at any scroll
        // offset.
        xA = entryScore1 % 66;
        scene.drawImage(backgroundImages[6], 66 - xA, 29 + 10, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[6], 0 - xA, 29 + 10, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[6], 132 - xA, 29 + 10, Graphics.TOP | Graphics.LEFT);

        // The 132-wide layer needs only two copies, since 132 - xA and 0 - xA together always span
        // the screen. The copies at 264 and 396 always fall off screen.
        xA = entryScore2 % 132;
        scene.drawImage(backgroundImages[5], 132 - xA, 40 + 10, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[5], 0 - xA, 40 + 10, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[5], 264 - xA, 40 + 10, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[5], 396 - xA, 40 + 10, Graphics.TOP | Graphics.LEFT);

        xA = entryScore3 % 62;
        scene.setColor(0x00ffffff);
        scene.drawImage(backgroundImages[4], 62 - xA, 73 + 10, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[4], 0 - xA, 73 + 10, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[4], 124 - xA, 73 + 10, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[4], 186 - xA, 73 + 10, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[4], 248 - xA, 73 + 10, Graphics.TOP | Graphics.LEFT);

        // Clouds are placed without wrapping, so cloudX1 and cloudX2 must be advanced and reset
        // elsewhere to bring them back into view.
        scene.drawImage(backgroundImages[9], cloudX2 - entryScore3, (groundY - 10) - 84 + 10,
                Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[2], cloudX1 - entryScore4, (groundY - 10) - 8 - 144 + 10 - 1,
                Graphics.TOP | Graphics.LEFT);

        xA = entryScore4 % 90;
        scene.drawImage(backgroundImages[3], 90 - xA, (groundY - 10) - 17 + 10 + +0, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[3], 0 - xA, (groundY - 10) - 17 + 10 + +0, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[3], 180 - xA, (groundY - 10) - 17 + 10 + +0, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[3], 270 - xA, (groundY - 10) - 17 + 10 + +0, Graphics.TOP | Graphics.LEFT);
        scene.drawImage(backgroundImages[3], 360 - xA, (groundY - 10) - 17 + 10 + +0, Graphics.TOP | Graphics.LEFT);

        // The strip is spaced every 23 pixels, which is (25 - 2). Eight copies from 0 to 161 cover
        // 132 plus one tile of scroll.
        xA = entryScore4 % 23;
        scene.drawImage(backgroundImages[1], 0 - xA, (groundY - 10) + 10 + +0, Graphics.TOP | Graphics.LEFT);
        for (xB = 1; xB < 8; xB++) {
            scene.drawImage(backgroundImages[1], (25 - 2) * xB - xA, (groundY - 10) + 10 + +0, Graphics.TOP | Graphics.LEFT);
        }

        scene.drawImage(backgroundImages[8], 0, groundY + 10, Graphics.TOP | Graphics.LEFT);

        // only the rows around the current one are drawn
        if ((xB = currentRow) > maxLevel - 3) {
            xB = maxLevel - 3;
        }
        if (xB < 1) {
            xB = 1;
        }

        // moveCodes and levelLimits have 29 entries, so maxLevel must stay at 28 or below.
        // levelTable must hold at least maxLevel rows.
        for (xD = (byte) (xB - 1); xD < xB + 3; xD++) {
            for (xA = 0; xA < moveCodes[xD]; xA++) {
                // Horizontal cull: an object is skipped unless its span from x to x + frame width
                // overlaps screen x 0..131 after subtracting cameraX.
                if (levelTable[xD][xA][1] - cameraX < 132
                        && levelTable[xD][xA][1] + frameSizes[levelTable[xD][xA][0]][0] - cameraX >= 0) {
                    // Object types 0..9 use animFrames, and types 0..2 also get an overlay frame.
                    // Types 10 and up index ballImageGrid by type - 10, with frames from
                    // itemFrames for type 10 and from coinFrames for the others.
                    if (levelTable[xD][xA][0] <= 9) {
                        // Field 3 is a frame index. A value of -1 means the object draws only the
                        // banner or counter, and only when it is the selected item at (offsetY,
                        // itemIndex).
                        if (levelTable[xD][xA][3] != -1) {
                            scene.drawImage(animFrames[levelTable[xD][xA][0]], levelTable[xD][xA][1] - cameraX,
                                    levelTable[xD][xA][2] + 10, Graphics.TOP | Graphics.LEFT);
                            if (levelTable[xD][xA][0] < 3) {
                                xC = flagFrames[levelTable[xD][xA][3]];
                                scene.drawImage(coinImages[levelTable[xD][xA][0]][xC], levelTable[xD][xA][1] - cameraX,
                                        levelTable[xD][xA][2] + 10, Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            if (xA == itemIndex && xD == offsetY) {
                                if (healthLevel == 4) {
                                    scene.drawImage(bannerImage, levelTable[xD][xA][1] - cameraX,
                                            levelTable[xD][xA][2] + 10, Graphics.TOP | Graphics.LEFT);
                                }

                                // healthLevel 1..3 maps to digitImages[2..0], so the counter
                                // counts down as healthLevel rises. A value of 4 shows the banner
                                // instead. A value of 0 draws nothing.
                                if (healthLevel < 4 && healthLevel > 0) {
                                    scene.drawImage(digitImages[3 - healthLevel], levelTable[xD][xA][1] - cameraX,
                                            levelTable[xD][xA][2] + 10, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    } else {
                        if (levelTable[xD][xA][0] == 10) {
                            xC = itemFrames[levelTable[xD][xA][3]];
                        } else {
                            xC = coinFrames[levelTable[xD][xA][3]];
                        }

                        scene.drawImage(ballImageGrid[levelTable[xD][xA][0] - 10][xC], levelTable[xD][xA][1] - cameraX,
                                levelTable[xD][xA][2] + 10, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        // The foreground ground strip scrolls with cameraX itself, not with a parallax value, so
        // it moves in step with the level objects.
        xD = (int) (cameraX % 35);

        if (backgroundImages[0] != null) {
            scene.drawImage(backgroundImages[0], 35 - xD, (groundY - 4) + 10,
                    Graphics.TOP | Graphics.LEFT);
        }
        if (backgroundImages[0] != null) {
            scene.drawImage(backgroundImages[0], 0 - xD, (groundY - 4) + 10,
                    Graphics.TOP | Graphics.LEFT);
        }
        if (backgroundImages[0] != null) {
            scene.drawImage(backgroundImages[0], 70 - xD, (groundY - 4) + 10,
                    Graphics.TOP | Graphics.LEFT);
        }
        if (backgroundImages[0] != null) {
            scene.drawImage(backgroundImages[0], 105 - xD, (groundY - 4) + 10,
                    Graphics.TOP | Graphics.LEFT);
        }
        if (backgroundImages[0] != null) {
            scene.drawImage(backgroundImages[0], 140 - xD, (groundY - 4) + 10,
                    Graphics.TOP | Graphics.LEFT);
        }

        // right edge of the clip used while the player is near a house
        xB = 100;

        switch (defaultState) {
            case 2:
                break;
            default:
                // levelLimits[maxLevel + 1] is the x position of the end house. It is drawn once
                // it comes within 132 pixels of the camera.
                if (levelLimits[maxLevel + 1] - cameraX < 132) {
                    if (level == 19) {
                        labelY = groundY - 124 - 8;
                        labelOffset = 27;
                        xB = 100 + 3 - 1 + (2 - 1);
                        scene.drawImage(bigHouseImage, levelLimits[maxLevel + 1] - cameraX, labelY + 10,
                                Graphics.TOP | Graphics.LEFT);
                        if (backgroundImages[0] != null) {
                            scene.drawImage(backgroundImages[0],
                                    levelLimits[maxLevel + 1] - cameraX + labelOffset, (groundY - 4) - 8 + 10,
                                    Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        labelY = groundY - 90 - 8;
                        labelOffset = 17;
                        xB = 100;
                        scene.drawImage(enemyImage, levelLimits[maxLevel + 1] - cameraX, labelY + 10,
                                Graphics.TOP | Graphics.LEFT);
                        if (backgroundImages[0] != null) {
                            scene.drawImage(backgroundImages[0],
                                    levelLimits[maxLevel + 1] - cameraX + labelOffset, (groundY - 4) - 8 + 10,
                                    Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }

                // Every level except the first also shows a start house at world x 0 until the
                // camera passes 66.
                if (cameraX < 66 && level != 0) {
                    labelY = groundY - 90 - 8;
                    labelOffset = 17;
                    xB = 100;

                    scene.drawImage(enemyImage, 0 - cameraX, labelY + 10,
                            Graphics.TOP | Graphics.LEFT);
                    if (backgroundImages[0] != null) {
                        scene.drawImage(backgroundImages[0], 0 - cameraX + labelOffset,
                                (groundY - 4) - 8 + 10, Graphics.TOP | Graphics.LEFT);
                    }
                }

                break;
        }

        if (firstFrame) {
            // The arrows are drawn 18 pixels left of the player. bestTime % 3 rotates which of the
            // three arrow images goes in each slot, so they cycle every frame.
            xA = (int) (playerX - 18);
            xD = bestTime % 3;

            // While bonusRound is set outside screenState 2, the player is clipped at xB so it
            // appears to walk into the house. The full clip is restored right after.
            if (screenState != 2 && bonusRound) {
                scene.setClip(0, 0, xB, 176);
            }

            if (facingRight) {
                if (firstPress || moveState == 1 || cursorState == 7) {
                    scene.drawImage(buttonImage, playerX - offsetX,
                            baseHeight + 10, Graphics.TOP | Graphics.LEFT);
                } else {
                    scene.drawImage(arrowImage, playerX - offsetX,
                            baseHeight + 10, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                if (firstPress || moveState == 1 || cursorState == 7) {
                    scene.drawImage(cloudImage, playerX - offsetX,
                            baseHeight + 1 + 10, Graphics.TOP | Graphics.LEFT);
                } else {
                    scene.drawImage(frameImage, playerX - offsetX,
                            baseHeight + 1 + 10, Graphics.TOP | Graphics.LEFT);
                }
            }

            if (screenState != 2 && bonusRound) {
                scene.setClip(0, 0, 132, 176);
            }
            if (!bonusFlag) {
                // The arrows show only while the player is still left of the house edge, within 2
                // pixels.
                if (playerX - xB < 2 && cursorState != 7) {
                    scene.drawImage(arrowImages[xD], xA, (int) fadeA + 10, Graphics.TOP | Graphics.LEFT);
                    scene.drawImage(arrowImages[(xD + 1) % 3], (xA + 18) - 12, (int) bestSpeed + 10,
                            Graphics.TOP | Graphics.LEFT);
                    scene.drawImage(arrowImages[(xD + 2) % 3], (xA + 18) - 6, (int) fadeC + 10,
                            Graphics.TOP | Graphics.LEFT);
                }
            }

        } else {
            if (screenState != 7 && defaultState != 2) {
                drawMenu(scene, 0 + 25);
            }

            scene.drawImage(backgroundImage, playerX - offsetX,
                    baseHeight + 10, Graphics.TOP | Graphics.LEFT);

            // one 33-pixel frame of the strip is shown through the clip
            switch (jumpOffset) {
                case 1:
                    scene.setClip(playerX + (playerWidth / 2) - 16,
                            baseHeight + (playerHeight / 2) - 17 + 10, 33, 34);
                    scene.drawImage(logoImage, playerX + (playerWidth / 2) - 16,
                            baseHeight + (playerHeight / 2) - 17 + 10, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    scene.setClip(playerX + (playerWidth / 2) - 16,
                            baseHeight + (playerHeight / 2) - 17 + 10, 33, 34);
                    scene.drawImage(logoImage, (playerX + (playerWidth / 2) - 16) - 33,
                            baseHeight + (playerHeight / 2) - 17 + 10, Graphics.TOP | Graphics.LEFT);
                    break;
                case 3:
                    scene.setClip(playerX + (playerWidth / 2) - 16,
                            baseHeight + (playerHeight / 2) - 17 + 10, 33, 34);
                    scene.drawImage(logoImage, (playerX + (playerWidth / 2) - 16) - 67,
                            baseHeight + (playerHeight / 2) - 17 + 10, Graphics.TOP | Graphics.LEFT);
                    break;
            }

            scene.setClip(0, 0, 132, 176);
        }

        if (screenState != 7) {
            switch (defaultState) {
                case 2:
                    // With defaultState 2 the text screen is chosen by levelCount. Otherwise it is
                    // chosen by level, and levels not listed get no text screen.
                    switch (levelCount) {
                        case 0:
                            drawInfoScreen(scene);
                            break;
                        case 1:
                            drawTipScreen(scene);
                            break;
                        case 2:
                            drawTextScreen(scene);
                            break;
                    }
                    break;
                default:
                    switch (level) {
                        case 0:
                        case 2:
                        case 3:
                            drawInfoScreen(scene);
                            break;
                        case 1:
                        case 11:
                        case 13:
                        case 14:
                        case 17:
                            drawTextScreen(scene);
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            drawTipScreen(scene);
                            break;
                    }
                    break;
            }
        }

        scene.drawImage(backgroundImages[8], 0, -1, Graphics.TOP | Graphics.LEFT);
        // iconImages is indexed by difficulty + 5, so difficulty must keep that index within the
        // array.
        scene.drawImage(iconImages[difficulty + 5], 130, 0,
                Graphics.TOP | Graphics.RIGHT);

        scene.drawImage(bubbleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawNumber(scene, 22, 0, bonusPoints);
        drawScoreBar(scene);

        if (defaultState != 2) {
            if (firstFrame) {
                if (level == 0) {
                    if (cursorState == 0) {
                        drawMenu(scene, 0);
                    }
                    if (cursorState == 2) {
                        drawMenu(scene, 1);
                    }
                    if (cursorState == 4) {
                        if (!flagged) {
                            drawMenu(scene, 2);
                        } else {
                            drawMenu(scene, 3);
                        }
                    }
                } else {
                    if (cursorState == 5) {
                        // Level n uses menu n + 3, so level 19 uses 22, just below the fixed menus
                        // 23 and 24.
                        drawMenu(scene, level + 3);
                    }
                }
            }

            if (bonusRound) {
                if (level < 19) {
                    drawMenu(scene, 24);
                } else {
                    if (cursorState == 7) {
                        drawMenu(scene, 23);
                    }
                }
            }
        }

        if (confirming) {
            drawStats(scene);
            if (finished) {
                drawNameEntry(scene);
            } else {
                // The OK button is sized from the current font width so the panel fits the text.
                xA = scene.getFont().stringWidth("OK");
                drawPanel(scene, (132 - xA) - 14, 12 + 139, 1, 0, 0, 0, xA, 11, false);
                scene.setColor(0x00ffffff);
                scene.drawString("OK", (132 - xA) - 7, 151 + 7, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public final void drawProgressBar(Graphics scene) {
        int xA = 4, yA = 152 + 4;
        // step is the number of pixels per tick of effectState, with +1 so the bar fills before
        // the count ends. For example, with frameLimits 10 the step is 124/10 + 1 = 13. A
        // frameLimits entry of 0 would throw on division. That entry is index 7, so screenState
        // must not be 7 here.
        int xB = 124, height = 12 + 2 * 2, yC = 2, rate = effectState, step = (124 / frameLimits[screenState]) + 1;

        if (screenState == 2) {
            // On screen 2 the tick count comes from frameLimits[levelCount + 8], so levelCount
            // must stay at 3 or below.
            step = (124 / frameLimits[levelCount + 8]) + 1;
        }
        // Screen 0 draws a full-width bar along the bottom over the scene. Its first 20 ticks are
        // ignored: rate = effectState - 20 over frameLimits - 20 ticks. For example, 57 - 20 = 37
        // ticks with step 132/37 + 2 = 5.
        if (screenState == 0) {
            xA = 0;
            yA = 168 - 4;
            xB = 132;
            height = 13;
            yC = 0;
            step = (132 / (frameLimits[screenState] - 20)) + 2;

            rate = effectState - 20;
        }

        if (screenState != 0) {
            scene.setColor(0x000000);
            scene.fillRect(0, 0, 132, 176);

            scene.setColor(0x00ffffff);
            scene.setClip(xA - 1, yA - 1, xB + yC, height + 2 * yC);
            scene.fillRect(xA - 1, yA + 1, xB + yC, height - 2);
            scene.fillRect(xA + 1, yA - 1, xB - yC, height + yC);
            scene.fillRect(xA, yA, xB, height);
        }

        // The label is drawn twice: once dark over the empty bar, then white inside the progress
        // clip. This way the text changes colour exactly where the fill ends.
        scene.setColor(0x00248c64);
        scene.drawString(HelpTexts.helpLabel11, xA + xB / 2, yA + 2 * yC + 1 - 1,
                Graphics.HCENTER | Graphics.TOP);

        // the filled part is drawn through a clip as wide as the progress
        scene.setClip(xA - 1, yA - 1, rate * step + 2, height + 2 * yC);

        scene.fillRect(xA - 1, yA + 1, xB + yC, height - yC);
        scene.fillRect(xA + 1, yA - 1, xB - yC, height + yC);
        scene.fillRect(xA, yA, xB, height);

        scene.setColor(0x00ffffff);
        scene.drawString(HelpTexts.helpLabel11, xA + xB / 2, yA + 2 * yC + 1 - 1,
                Graphics.HCENTER | Graphics.TOP);

        scene.setClip(xA - 1, yA - 1, xB + yC, height + 2 * yC);
        if (screenState != 0) {
            scene.setColor(0x00ddab56);
            scene.drawRect(xA - 1, yA + 1, xB + yC, height - 2);
            scene.drawRect(xA + 1, yA - 1, xB - yC, height + yC);
            scene.drawRect(xA, yA, xB, height);
        }
        scene.setClip(0, 0, 132, 176);
    }

    public final void drawCredits(Graphics scene) {
        short yB = 22;
        scene.drawImage(backgroundImage3, 0, 0, Graphics.TOP | Graphics.LEFT);

        drawTwoLabels(scene, 3, yB + 31, 112, 72, HelpTexts.sectionTitles[5], "", 1);

        scene.setColor(0x00ffffff);
        scene.drawString("(c) Lumenworks", 66, yB + 51, Graphics.HCENTER | Graphics.TOP);
        scene.drawString("2006", 66, yB + 91,
                Graphics.HCENTER | Graphics.TOP);
        scene.drawString("play.lumenworks.example", 66, yB + 71,
                Graphics.HCENTER | Graphics.TOP);

        int xB = scene.getFont().stringWidth(HelpTexts.helpLabel4);
        drawPanel(scene, (132 - xB) - 14, 139 + 13, 1, 0, 0, 0, xB, 11, false);
        scene.setColor(0x00ffffff);
        scene.drawString(HelpTexts.helpLabel4, (132 - xB) - 7,
                150 + 9, Graphics.LEFT | Graphics.TOP);
    }

    public final void drawHighScores(Graphics scene) {
        scene.drawImage(backgroundImage3, 0, 0,
                Graphics.TOP | Graphics.LEFT);

        int xB = 0;
        int xD = 0;

        scene.getFont().stringWidth("MMMMMM");

        drawTwoLabels(scene, 0, 16 + 9, 87 + 31, 87 + 28, HelpTexts.sectionTitles[3], "", 1);

        scene.setColor(0x00ffffff);

        scene.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        scene.drawString(HelpTexts.helpLabel6, 4, 42, Graphics.LEFT | Graphics.TOP);

        scene.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // Slot 3 stands for the player's own score row. Slots 0..2 are the table rows. activeSlot
        // -1 highlights nothing.
        if (activeSlot == 3) {
            scene.setColor(0x00ccdd11);
        }
        scene.drawString(playerName, 8, 59, Graphics.LEFT | Graphics.TOP);
        scene.drawString(String.valueOf(lastIndex), 132 - 8, 59,
                Graphics.RIGHT | Graphics.TOP);

        scene.setColor(0x00ffffff);

        scene.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        scene.drawString(HelpTexts.helpLabel7, 4, 81,
                Graphics.LEFT | Graphics.TOP);
        scene.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // highScoreNames and highScores must both hold at least 3 entries.
        for (xB = 0; xB < 3; xB++) {
            if (xB == activeSlot) {
                scene.setColor(0x00ccdd11);
            } else {
                scene.setColor(0x00ffffff);
            }
            scene.drawString(highScoreNames[xB], 8, 25 + xB * 17 + 68 + 5, Graphics.LEFT | Graphics.TOP);
            scene.drawString(String.valueOf(highScores[xB]), 132 - 8, 25 + xB * 17 + 68 + 5,
                    Graphics.RIGHT | Graphics.TOP);
        }

        scene.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        drawPanel(scene, 0, 139 + 13, 1, 0, 0, 0,
                scene.getFont().stringWidth(HelpTexts.helpLabel5),
                11, false);
        scene.setColor(0x00ffffff);
        scene.drawString(HelpTexts.helpLabel5, 7, 150 + 9,
                Graphics.LEFT | Graphics.TOP);

        xD = scene.getFont().stringWidth(HelpTexts.helpLabel4);
        drawPanel(scene, (132 - xD) - 14, 139 + 13, 1, 0, 0, 0, xD, 11, false);
        scene.setColor(0x00ffffff);
        scene.drawString(HelpTexts.helpLabel4, (132 - xD) - 7,
                150 + 9, Graphics.LEFT | Graphics.TOP);
    }

    public final void drawNameEntry(Graphics scene) {
        int xA;
        int yA = 115;
        // The field is 108 pixels wide, enough for the 6-character limit used below.
        int width = 12 * 9;

        drawPanel(scene, 5, yA, 1, 0, 0, 0, width, 12, false);

        scene.setColor(0x00ffffff);
        scene.drawString(enteredText, 5 + 10, yA + 6 + 1, Graphics.LEFT | Graphics.TOP);

        // blinking cursor under the current character
        if (blinkOn) {
            // After 10 idle ticks the cursor moves past the last character, unless the text is
            // already 6 characters long. Before that, it stays under the character just typed.
            if (idleTicks > 10) {
                if (enteredText.length() < 6) {
                    scene.fillRect(5 + 10 + scene.getFont().stringWidth(enteredText), yA + 16, 8, 2);
                } else {
                    scene.fillRect(
                            (5 + 10)
                                    + scene.getFont().stringWidth(enteredText.substring(0, enteredText.length() - 1)),
                            yA + 16, 8, 2);
                }
            } else {
                if (enteredText.length() > 0) {
                    scene.fillRect(
                            (5 + 10)
                                    + scene.getFont().stringWidth(enteredText.substring(0, enteredText.length() - 1)),
                            yA + 16, 8, 2);
                } else {
                    scene.fillRect(5 + 10, yA + 16, 8, 2);
                }
            }
        }

        xA = scene.getFont().stringWidth(HelpTexts.helpLabel16);
        drawPanel(scene, (132 - xA) - 14, 139 + 13, 1, 0, 0, 0, xA, 11, false);
        scene.setColor(0x00ffffff);
        scene.drawString(HelpTexts.helpLabel16, (132 - xA) - 7,
                150 + 9, Graphics.LEFT | Graphics.TOP);

        // OK is offered only once at least one character has been entered, so an empty name cannot
        // be confirmed from this screen.
        if (enteredText.length() > 0) {
            xA = scene.getFont().stringWidth("OK");
            drawPanel(scene, 0, 139 + 13, 1, 0, 0, 0, xA, 11, false);
            scene.setColor(0x00ffffff);
            scene.drawString("OK", 7, 150 + 9, Graphics.LEFT | Graphics.TOP);
        }
    }

}
