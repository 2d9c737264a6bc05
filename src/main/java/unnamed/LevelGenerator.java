/*
 * Builds a course as rows of the shared GameCanvas.levelTable, one row per section, each slot
 * holding four ints: type, absolute x, y and a fourth field. generateCourse clears the table,
 * picks a difficulty tier for each section and calls generateChunk. generateChunk draws a layout
 * pattern, writes its entries into levelTable[sectionIndex] and moves game.cursorX past the chunk.
 * placePickup adds optional pickup entries inside zones given relative to the chunk's left edge.
 * State passes through the GameCanvas fields cursorX, sectionStart, spawnX and spawnY, so
 * generateChunk needs sectionIndex and cursorX already set by generateCourse.
 */
package unnamed;

/**
 * Procedural level generator.
 * Holds a reference to the GameCanvas for shared state access.
 */
public final class LevelGenerator {

    /**
     * Canvas whose fields and nextSeededInt draws every method here reads and writes. Each method
     * dereferences it, so it has to be set before any generation call.
     */
    public GameCanvas game;
    /**
     * Row of levelTable, and index into sectionEntryCounts and levelLimits, that generateChunk and
     * placePickup write to. generateCourse resets it to 0 and bumps it once per section, so after
     * a course it equals game.sectionCount and names the first of the two end rows.
     */
    public int sectionIndex;

    /**
     * Only stores the canvas. sectionIndex starts at the default 0, and nothing is generated until
     * generateCourse runs.
     */
    public LevelGenerator(GameCanvas game) {
        this.game = game;
    }

    // ==================== Pickup Placement ====================

    /**
     * Tries to place one pickup at a random spot inside the zone (x, y, w, h),
     * keeping the given margins. The X offset is stored relative to the chunk start.
     *
     * @param lastSlot the last used levelTable index before this call
     * @return the last used levelTable index after placing the pickup
     */
    public final int placePickup(int x, int y, int w, int h,
                                    int marginX, int marginTop, int marginBottom, int pickupSize,
                                    int pickupType, int lastSlot) {

        boolean canSpawnX = false, canSpawnY = false;

        // Pickup spawn X - keeps the horizontal margins on both sides
        if (w - 2 * marginX - pickupSize >= 1) {
            // Taking nextSeededInt(n) as 0..n-1, the pickup's left edge lands in x+marginX ..
            // x+w-marginX-pickupSize-1. Example: x 0, w 60, margin 5 and pickupSize 10 give a
            // bound of 40, so spawnX is 5..44 and the right edge stays at or before 54.
            game.spawnX = game.nextSeededInt(w - 2 * marginX - pickupSize) + x + marginX;
            canSpawnX = true;
        }

        // Pickup spawn Y - keeps the top and bottom margins
        if (h - marginTop - marginBottom - pickupSize >= 1) {
            // Same rule vertically. With y 0, h 100, top and bottom margins 5 and pickupSize 10,
            // the bound is 80 and spawnY is 5..84. Callers pass zones of height 0 when an optional
            // frame is absent, and those fail here.
            game.spawnY = game.nextSeededInt(h - marginTop - marginBottom - pickupSize) + y + marginTop;
            canSpawnY = true;
        }

        // An entry is written only if both axes had room. game.spawnX may already have been
        // overwritten when only the Y check fails, yet no slot is used and lastSlot comes back
        // unchanged.
        if (canSpawnX && canSpawnY) {
            // lastSlot names the last filled slot, so it is advanced before writing. A caller
            // passing 0 keeps slot 0, which is its main frame.
            lastSlot++;
            // The four fields are type, x, y and a fourth value drawn below as 0 or 1. Frames
            // written by generateChunk draw theirs from 0..3 instead.
            GameCanvas.levelTable[sectionIndex][lastSlot][0] = pickupType;
            // spawnX is relative to the chunk, so adding game.cursorX, the chunk's left edge while
            // generateChunk runs, turns it into a course x. This only holds while cursorX has not
            // yet been advanced past the chunk, which is why every pattern places its pickups
            // before its final cursorX update.
            GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + game.spawnX;
            // y needs no offset, because y values are already absolute.
            GameCanvas.levelTable[sectionIndex][lastSlot][2] = game.spawnY;
            // This draw happens only on success. A failed placement therefore consumes zero, one
            // or two draws, and a successful one consumes three.
            GameCanvas.levelTable[sectionIndex][lastSlot][3] = game.nextSeededInt(2);
            return lastSlot;
        }
        return lastSlot;
    }

    // ==================== Level Generation ====================

    /**
     * Generates all sections of the current level, then appends two empty end sections.
     */
    public final void generateCourse() {
        // Course x starts at 140, so the first chunk's left edge, and levelLimits[0], is 140.
        game.cursorX = 140;
        // firstStep is assigned inside the endStep expression below. Example:
        // levelStartDifficulty[level] 5 and sectionCount 10 give steps 5..14, which is five tier-0
        // sections followed by five in the middle tier.
        int firstStep;
        // The loop below runs endStep - firstStep times, which is always game.sectionCount sections. Only
        // the starting value of difficultyStep changes, and that value picks the difficulty tier.
        int endStep = (firstStep = game.levelStartDifficulty[game.level]) + game.sectionCount;
        // In state 2 the start comes from coursesPassed instead. For coursesPassed 2 difficultyStep starts at 40,
        // so every section uses the hardest tier.
        if (game.playScreen == 2) {
            // coursesPassed 1 with sectionCount 15 gives steps 20..34: ten sections in the
            // 17-pattern tier, then five in the hardest. coursesPassed 0 starts at 0, just like
            // the easiest tier.
            endStep = (firstStep = game.coursesPassed * 20) + game.sectionCount;
        }
        // Wipes all 25 rows of 50 four-int slots. Slots a pattern never writes, the fourth field
        // that several patterns leave unset, and the two end rows all keep these zeros.
        for (int y = 0; y < 25; y++) {
            for (int x = 0; x < 50; x++) {
                for (int k = 0; k < 4; k++) {
                    GameCanvas.levelTable[y][x][k] = 0;
                }
            }
        }

        // Must be reset before the loop, because generateChunk and placePickup write to
        // levelTable[sectionIndex]. A value left over from a previous course would shift every
        // row.
        sectionIndex = 0;
        // difficultyStep is the difficulty counter, and sectionIndex is the table row. They advance
        // together, but sectionIndex always starts at 0.
        for (int difficultyStep = firstStep; difficultyStep < endStep; difficultyStep++) {

            // Difficulty grows every ten sections
            int patternCount;
            int secondEntityChance;
            int typeVariety;
            int maxRepeats;

            // Tiers: difficultyStep 0–9 uses 10 patterns, a 50% second-entity chance and at most 4 repeats.
            // difficultyStep 10–29 uses 17 patterns and always adds a second entity. difficultyStep 30 and up uses all
            // 30 patterns, a widened mix and up to 5 repeats.
            switch (difficultyStep / 10) {
                case 0 -> {
                    patternCount = 10;
                    secondEntityChance = 50;
                    typeVariety = 6;
                    maxRepeats = 4;
                }
                case 1, 2 -> {
                    patternCount = 17;
                    secondEntityChance = 100;
                    typeVariety = 7;
                    maxRepeats = 4;
                }
                default -> {
                    patternCount = 30;
                    secondEntityChance = 100;
                    typeVariety = 8;
                    maxRepeats = 5;
                }
            }

            // generateChunk also sets game.sectionStart and advances cursorX, which the next line
            // and the next iteration read. Its returned slot count is narrowed to a byte, which
            // keeps counts up to 127 unchanged.
            game.sectionEntryCounts[sectionIndex] = (byte) generateChunk(patternCount, secondEntityChance, typeVariety, maxRepeats);

            // sectionStart holds cursorX from before the chunk's advance, so levelLimits[i] is
            // section i's left edge, not its right edge.
            game.levelLimits[sectionIndex] = game.sectionStart;

            sectionIndex++;
        }
        // After the loop sectionIndex equals the number of sections, so two extra rows follow the
        // last one. The first begins where the last chunk ended and the second 80 units (120 - 40)
        // further on. levelLimits and sectionEntryCounts therefore need room for sectionCount + 2
        // entries.
        game.levelLimits[sectionIndex] = game.cursorX;
        // The end rows hold no entries, and their levelTable rows stay as the clearing loop left
        // them.
        game.sectionEntryCounts[sectionIndex] = 0;
        game.levelLimits[sectionIndex + 1] = game.cursorX + 120 - 40;
        game.sectionEntryCounts[sectionIndex + 1] = 0;
    }

    /**
     * Generates one chunk of the current section and advances the cursor past it.
     *
     * @return the number of levelTable entries used by the chunk
     */
    public final int generateChunk(int patternCount, int secondEntityChance, int typeVariety, int maxRepeats) {
        // This is the empty margin on each side of the chunk. maxRepeats 4 gives 55–64 and maxRepeats 5
        // gives 44–53, assuming nextSeededInt(10) yields 0–9, so harder tiers pack chunks more
        // tightly.
        int sideMargin = (9 - maxRepeats) * 11 + game.nextSeededInt(10);
        // This is recorded before any cursorX change so that generateCourse can store the chunk's
        // left edge.
        game.sectionStart = game.cursorX;
        // Pool for the optional second entity. entityIndex, drawn below, picks one of its six
        // types.
        int[] entityTypes = {3, 4, 7, 10, 9, 8};
        // Ground hazard pool, used only by pattern 19.
        int[] hazardTypes = {3, 4, 5, 6};
        // Tier 0 draws patterns 0..9, the middle tier 0..16 and the hardest tier 0..29, so
        // patterns 17..29 only appear in the hardest tier.
        int pattern = game.nextSeededInt(patternCount);
        // Drawn once and reused by many patterns, both for the second-entity test and as a parity
        // or modulo switch, so those choices are tied together within one chunk.
        int hardProb = game.nextSeededInt(100);
        // randomY starts as a random y below groundY and is reused below as the y of floating
        // frames.
        int randomY = game.nextSeededInt(game.groundY);
        // 1..maxRepeats, which is 1..4 in the lower tiers and 1..5 in the hardest.
        int repeatCount = game.nextSeededInt(maxRepeats) + 1;
        int entityIndex = game.nextSeededInt(entityTypes.length);
        // Always names the last filled slot of this row. Slot 0 holds the chunk's first frame in
        // every pattern that writes one.
        int lastSlot = 0;
        // The height of frame 0 serves as the pickup's size in all zone math below.
        int pickupSize = GameCanvas.frameSizes[0][1];
        short groundY = game.groundY;
        switch (pattern) {
            case 0:
            case 1: {
                // Single frame hanging from the top or standing on the ground
                int mainType;
                // (pattern + 1) % 2 is 1 for pattern 0, which hangs type 13 from y 0, and 0 for
                // pattern 1, which stands type 11 on the ground.
                switch ((pattern + 1) % 2) {
                    case 0:
                        GameCanvas.levelTable[sectionIndex][0][0] = 11;
                        mainType = 11;
                        GameCanvas.levelTable[sectionIndex][0][1] = game.cursorX + sideMargin;
                        // groundY minus the frame's height puts its bottom edge on groundY.
                        GameCanvas.levelTable[sectionIndex][0][2] = groundY - GameCanvas.frameSizes[11][1];
                        GameCanvas.levelTable[sectionIndex][0][3] = game.nextSeededInt(4);
                        break;
                    default:
                        GameCanvas.levelTable[sectionIndex][0][0] = 13;
                        mainType = 13;
                        GameCanvas.levelTable[sectionIndex][0][1] = game.cursorX + sideMargin;
                        GameCanvas.levelTable[sectionIndex][0][2] = 0;
                        GameCanvas.levelTable[sectionIndex][0][3] = game.nextSeededInt(4);
                        break;
                }
                int mainWidth = GameCanvas.frameSizes[mainType][0];
                // This is the open height beside the main frame, minus room for two pickups.
                int gapHeight = groundY - GameCanvas.frameSizes[mainType][1] - 2 * pickupSize;
                int mainHeight = GameCanvas.frameSizes[mainType][1];

                // All three draws are made before any test, so these three draws happen whichever
                // pickups are later chosen.
                int chance1 = game.nextSeededInt(100);
                int chance2 = game.nextSeededInt(100);
                int chance3 = game.nextSeededInt(100);

                // There is a 60% chance of a pickup across the whole chunk width on the open
                // side. These are the first placements, so lastSlot 0 means slot 0 holds the
                // main frame.
                if (chance1 < 60) {
                    if ((pattern + 1) % 2 == 0) {
                        // Ground frame: the zone runs from y 0 to gapHeight, stopping two pickups
                        // above the frame's top and leaving that strip for the chance3 pickup.
                        lastSlot = placePickup(0, 0, 2 * sideMargin + mainWidth, gapHeight, 5, 0, 5, pickupSize, 0, 0);
                    } else {
                        // Hanging frame: the zone starts two pickups below the frame's bottom, and
                        // with height gapHeight it ends exactly at groundY.
                        lastSlot = placePickup(0, mainHeight + 2 * pickupSize, 2 * sideMargin + mainWidth, gapHeight, 5, 5, 5, pickupSize, 0, 0);
                    }
                }

                // There is a 40% chance of a pickup beside the frame. Even values of chance2
                // place it in the left margin and odd values in the right margin.
                if (chance2 < 40) {
                    switch (chance2 % 2) {
                        case 0:
                            if ((pattern + 1) % 2 == 0) {
                                // Left margin beside the ground frame, from gapHeight (two pickups
                                // above its top) down for mainHeight units, with 5-unit margins.
                                lastSlot = placePickup(0, gapHeight, sideMargin, mainHeight, 5, 5, 5, pickupSize, 1, lastSlot);
                                break;
                            }
                            // Left margin from y 0 down to the hanging frame's bottom, with no top
                            // margin.
                            lastSlot = placePickup(0, 0, sideMargin, mainHeight, 5, 0, 5, pickupSize, 1, lastSlot);
                            break;
                        case 1:
                            if ((pattern + 1) % 2 == 0) {
                                // Right margin starts at sideMargin + mainWidth, just past the
                                // frame's right edge.
                                lastSlot = placePickup(sideMargin + mainWidth, gapHeight, sideMargin, mainHeight, 5, 5, 5, pickupSize, 1, lastSlot);
                                break;
                            }
                            lastSlot = placePickup(sideMargin + mainWidth, 0, sideMargin, mainHeight, 5, 0, 5, pickupSize, 1, lastSlot);
                            break;
                    }
                }

                // There is a 20% chance of a pickup in a strip two pickups tall directly
                // against the frame's open edge.
                if (chance3 < 20) {
                    if ((pattern + 1) % 2 == 0) {
                        // The strip from gapHeight to gapHeight + 2·pickupSize ends exactly at the
                        // ground frame's top, groundY minus mainHeight.
                        lastSlot = placePickup(sideMargin, gapHeight, mainWidth, 2 * pickupSize, 5, 5, 5, pickupSize, 2, lastSlot);
                    } else {
                        // The strip starts at the hanging frame's bottom edge, y mainHeight.
                        lastSlot = placePickup(sideMargin, mainHeight, mainWidth, 2 * pickupSize, 5, 5, 5, pickupSize, 2, lastSlot);
                    }
                }

                // The chunk is the frame plus one margin on each side, and the next chunk's left
                // edge sits that far on.
                game.cursorX += GameCanvas.frameSizes[mainType][0] + 2 * sideMargin;
                break;
            }

            case 2:
            case 3:
            case 4: {
                // Frame on the ground, optionally with a second entity above it
                int mainType;
                // Pattern 2 picks type 12, pattern 3 type 5 and pattern 4 type 6. All of them
                // stand on the ground.
                switch (pattern) {
                    case 2:
                        GameCanvas.levelTable[sectionIndex][0][0] = 12;
                        mainType = 12;
                        break;
                    case 3:
                        GameCanvas.levelTable[sectionIndex][0][0] = 5;
                        mainType = 5;
                        break;
                    default:
                        GameCanvas.levelTable[sectionIndex][0][0] = 6;
                        mainType = 6;
                        break;
                }
                GameCanvas.levelTable[sectionIndex][0][1] = game.cursorX + sideMargin;
                GameCanvas.levelTable[sectionIndex][0][2] = groundY - GameCanvas.frameSizes[mainType][1];
                GameCanvas.levelTable[sectionIndex][0][3] = game.nextSeededInt(4);
                // When no second entity is added, secondType stays equal to mainType, so the width
                // maximum below reduces to the main frame's width.
                int secondType = mainType;

                // With secondEntityChance 100 this is always taken, and with 50 it is taken for
                // hardProb 0–50.
                if (hardProb <= secondEntityChance) {
                    lastSlot++;
                    // Slot 1 holds the second entity, which is drawn from entityTypes.
                    secondType = GameCanvas.levelTable[sectionIndex][1][0] = entityTypes[entityIndex];
                    // Clamp: the second entity's bottom, randomY plus its height, must stay at
                    // least 36 above the main frame's top, so the gap between them is never under
                    // 36.
                    if (randomY > groundY - GameCanvas.frameSizes[mainType][1] - GameCanvas.frameSizes[secondType][1] - 36) {
                        randomY = groundY - GameCanvas.frameSizes[mainType][1] - GameCanvas.frameSizes[secondType][1] - 36;
                    }
                    // Draws an offset below the width difference. The narrower of the two frames
                    // is moved right by it so it lies within the wider one's span, and which one
                    // moves depends on which is wider.
                    int shiftX = game.nextSeededInt(Math.abs(GameCanvas.frameSizes[mainType][0] - GameCanvas.frameSizes[secondType][0]));
                    if (GameCanvas.frameSizes[mainType][0] < GameCanvas.frameSizes[secondType][0]) {
                        GameCanvas.levelTable[sectionIndex][0][1] += shiftX;
                        GameCanvas.levelTable[sectionIndex][1][1] = game.cursorX + sideMargin;
                    } else {
                        GameCanvas.levelTable[sectionIndex][1][1] = game.cursorX + sideMargin + shiftX;
                    }
                    GameCanvas.levelTable[sectionIndex][1][2] = randomY;
                    GameCanvas.levelTable[sectionIndex][1][3] = game.nextSeededInt(4);
                } else {
                    // -1 marks that there is no second entity for the test below, which then
                    // resets randomY to 0.
                    randomY = -1;
                }

                // The chunk is as wide as the wider of the two frames.
                int chunkWidth = GameCanvas.frameSizes[mainType][0] > GameCanvas.frameSizes[secondType][0]
                        ? GameCanvas.frameSizes[mainType][0]
                        : GameCanvas.frameSizes[secondType][0];
                int mainTop = groundY - GameCanvas.frameSizes[mainType][1];
                int mainHeight = GameCanvas.frameSizes[mainType][1];
                int secondHeight;
                if (randomY != -1) {
                    secondHeight = GameCanvas.frameSizes[secondType][1];
                } else {
                    secondHeight = 0;
                    randomY = 0;
                }
                // Vertical room between the second entity's bottom and the main frame's top.
                // Without a second entity, randomY and secondHeight are both 0, so it covers the
                // whole space above the main frame.
                int gapHeight = groundY - GameCanvas.frameSizes[mainType][1] - (randomY + secondHeight);

                int chance1 = game.nextSeededInt(100);
                int chance2 = game.nextSeededInt(100);
                int chance3 = game.nextSeededInt(100);

                if (chance1 < 60) {
                    // chance1 % 3 chooses between a zone above everything and the left or right
                    // margin between the second entity and the main frame.
                    switch (chance1 % 3) {
                        case 0:
                            if (secondHeight == 0) {
                                lastSlot = placePickup(0, 0, 2 * sideMargin + chunkWidth, gapHeight, 5, 0, 5, pickupSize, 0, lastSlot);
                                break;
                            }
                            // With a second entity, the full-width zone stops at that entity's
                            // top, randomY.
                            lastSlot = placePickup(0, 0, 2 * sideMargin + chunkWidth, randomY, 5, 0, 5, pickupSize, 0, lastSlot);
                            break;
                        case 1:
                            lastSlot = placePickup(0, randomY + secondHeight, sideMargin, gapHeight, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                        case 2:
                            lastSlot = placePickup(sideMargin + chunkWidth, randomY + secondHeight, sideMargin, gapHeight, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                    }
                }

                if (chance2 < 40) {
                    // Cases 0 and 1 sit beside the second entity, cases 2 and 3 beside the main
                    // frame. Without a second entity secondHeight is 0, so cases 0 and 1 give a
                    // zero-height zone and place nothing.
                    switch (chance2 % 4) {
                        case 0:
                            lastSlot = placePickup(0, randomY, sideMargin, secondHeight, 5, 5, 5, pickupSize, 1, lastSlot);
                            break;
                        case 1:
                            lastSlot = placePickup(sideMargin + chunkWidth, randomY, sideMargin, secondHeight, 5, 5, 5, pickupSize, 1, lastSlot);
                            break;
                        case 2:
                            lastSlot = placePickup(0, mainTop, sideMargin, mainHeight, 5, 5, 5, pickupSize, 1, lastSlot);
                            break;
                        case 3:
                            lastSlot = placePickup(sideMargin + chunkWidth, mainTop, sideMargin, mainHeight, 5, 5, 5, pickupSize, 1, lastSlot);
                            break;
                    }
                }

                if (chance3 < 20) {
                    // chance2 % 1 is always 0, so case 0 runs whenever chance3 is below 20.
                    switch (chance2 % 1) {
                        case 0:
                            // The strip just above the main frame is two pickups tall.
                            lastSlot = placePickup(sideMargin, mainTop - 2 * pickupSize, chunkWidth, 2 * pickupSize, 5, 5, 5, pickupSize, 2, lastSlot);
                            break;
                    }
                }
                // Advance by the chunk width plus a margin on each side.
                game.cursorX += 2 * sideMargin + chunkWidth;
                break;
            }

            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10: {
                // Floating frame at a random height
                int mainType;
                // Each type has its own fallback when randomY leaves too little room below it:
                // type 3 and type 10 move to y 0, type 4 one frame height down, type 7 one and a
                // half heights down, and type 9 to groundY/2. Type 8 is handled in its own case.
                switch (pattern) {
                    case 5:
                        GameCanvas.levelTable[sectionIndex][0][0] = 3;
                        mainType = 3;
                        if (randomY > groundY - 3 * GameCanvas.frameSizes[3][1] / 2) {
                            randomY = 0;
                        }
                        break;
                    case 6:
                        GameCanvas.levelTable[sectionIndex][0][0] = 4;
                        mainType = 4;
                        if (randomY > groundY - 3 * GameCanvas.frameSizes[4][1] / 2) {
                            randomY = GameCanvas.frameSizes[4][1];
                        }
                        break;
                    case 7:
                        GameCanvas.levelTable[sectionIndex][0][0] = 7;
                        mainType = 7;
                        if (randomY > groundY - 3 * GameCanvas.frameSizes[7][1] / 2) {
                            randomY = 3 * GameCanvas.frameSizes[7][1] / 2;
                        }
                        break;
                    case 8:
                        GameCanvas.levelTable[sectionIndex][0][0] = 10;
                        mainType = 10;
                        if (randomY > groundY - 3 * GameCanvas.frameSizes[10][1] / 2) {
                            randomY = 0;
                        }
                        break;
                    case 9:
                        GameCanvas.levelTable[sectionIndex][0][0] = 8;
                        mainType = 8;
                        // Type 8 checks against a fixed 24 units of room rather than half its
                        // height, and falls back to y 0.
                        if (randomY > groundY - GameCanvas.frameSizes[8][1] - 24) {
                            randomY = 0;
                        }
                        break;
                    default:
                        GameCanvas.levelTable[sectionIndex][0][0] = 9;
                        mainType = 9;
                        if (randomY > groundY - 3 * GameCanvas.frameSizes[9][1] / 2) {
                            randomY = groundY / 2;
                        }
                        break;
                }

                GameCanvas.levelTable[sectionIndex][0][1] = game.cursorX + sideMargin;
                GameCanvas.levelTable[sectionIndex][0][2] = randomY;
                GameCanvas.levelTable[sectionIndex][0][3] = game.nextSeededInt(4);
                int secondType = mainType;

                // An even randomY stacks a second entity above the main frame. An odd one skips
                // this block and places one beside the frame instead. The even branch ends with
                // its own break, so the beside code never also runs. A top fallback of randomY 0
                // is even.
                if (randomY % 2 == 0) {
                    // Second entity stacked above the main one
                    int secondY = game.nextSeededInt(randomY + 1);
                    if (hardProb <= secondEntityChance) {
                        lastSlot++;
                        secondType = GameCanvas.levelTable[sectionIndex][1][0] = entityTypes[entityIndex];
                        // Keeps the second entity's bottom at or above the main frame's top.
                        if (secondY + GameCanvas.frameSizes[secondType][1] > randomY) {
                            secondY = randomY - GameCanvas.frameSizes[secondType][1];
                        }
                        // If the entity is taller than the space above the main frame, both are
                        // moved. The second entity goes to groundY − mainH − secondH − 36, and the
                        // main frame goes 36 below its bottom, which works out to groundY − mainH,
                        // so the main frame rests on the ground.
                        if (secondY < 0) {
                            secondY = groundY - GameCanvas.frameSizes[mainType][1] - GameCanvas.frameSizes[secondType][1] - 36;
                            GameCanvas.levelTable[sectionIndex][0][2] = randomY = secondY + GameCanvas.frameSizes[secondType][1] + 36;
                        }

                        // Equal widths need no shift, and both frames then start at the same x.
                        if (GameCanvas.frameSizes[mainType][0] - GameCanvas.frameSizes[secondType][0] != 0) {
                            int shiftX = game.nextSeededInt(Math.abs(GameCanvas.frameSizes[mainType][0] - GameCanvas.frameSizes[secondType][0]));
                            if (GameCanvas.frameSizes[mainType][0] < GameCanvas.frameSizes[secondType][0]) {
                                GameCanvas.levelTable[sectionIndex][0][1] += shiftX;
                                GameCanvas.levelTable[sectionIndex][1][1] = game.cursorX + sideMargin;
                            } else {
                                GameCanvas.levelTable[sectionIndex][1][1] = game.cursorX + sideMargin + shiftX;
                            }
                        } else {
                            GameCanvas.levelTable[sectionIndex][1][1] = game.cursorX + sideMargin;
                        }
                        GameCanvas.levelTable[sectionIndex][1][2] = secondY;
                        GameCanvas.levelTable[sectionIndex][1][3] = game.nextSeededInt(4);
                    } else {
                        // -1 marks that there is no second entity. The next test turns that into
                        // zero height, zero y and zero gap.
                        secondY = -1;
                    }

                    int chunkWidth = GameCanvas.frameSizes[mainType][0] > GameCanvas.frameSizes[secondType][0]
                            ? GameCanvas.frameSizes[mainType][0]
                            : GameCanvas.frameSizes[secondType][0];
                    int mainHeight = GameCanvas.frameSizes[mainType][1];
                    int secondHeight;
                    int gapHeight;
                    if (secondY != -1) {
                        secondHeight = GameCanvas.frameSizes[secondType][1];
                        // Gap between the second entity's bottom and the main frame's top. For
                        // example, randomY 100, secondY 40 and secondHeight 30 give a gap of 30.
                        gapHeight = randomY - secondHeight - secondY;
                    } else {
                        secondHeight = 0;
                        secondY = 0;
                        gapHeight = 0;
                    }

                    int chance1 = game.nextSeededInt(100);
                    int chance2 = game.nextSeededInt(100);
                    int chance3 = game.nextSeededInt(100);

                    if (chance1 < 60) {
                        switch (chance1 % 2) {
                            case 0:
                                // The tall margin zones cover the full height minus one pickup,
                                // at the left or the right of the chunk.
                                lastSlot = placePickup(0, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                                break;
                            case 1:
                                lastSlot = placePickup(sideMargin + chunkWidth, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                                break;
                        }
                    }

                    if (chance2 < 40) {
                        switch (chance2 % 2) {
                            case 0:
                                // Above the second entity, from y 0 to secondY. Without a second
                                // entity secondY is 0, so nothing is placed.
                                lastSlot = placePickup(sideMargin, 0, chunkWidth, secondY, 5, 5, 5, pickupSize, 1, lastSlot);
                                break;
                            case 1:
                                // Below the main frame, down to groundY.
                                lastSlot = placePickup(sideMargin, randomY + mainHeight, chunkWidth, groundY - (randomY + mainHeight), 5, 5, 5, pickupSize, 1, lastSlot);
                                break;
                        }
                    }

                    if (chance3 < 20) {
                        switch (chance2 % 1) {
                            case 0:
                                // Between the second entity and the main frame. With no second
                                // entity gapHeight is 0, so this placement fails.
                                lastSlot = placePickup(sideMargin, secondY + secondHeight, chunkWidth, gapHeight, 5, 5, 5, pickupSize, 2, lastSlot);
                                break;
                        }
                    }
                    // Advance by the chunk width plus a margin on each side.
                    game.cursorX += 2 * sideMargin + chunkWidth;
                    break;
                }

                // Second entity placed beside the main one
                int entIndex = game.nextSeededInt(entityTypes.length);
                // Beside layout for odd randomY. It makes a fresh type draw rather than reusing
                // entityIndex, and it adds the entity whatever secondEntityChance is.
                int extraY = game.nextSeededInt(groundY);
                lastSlot++;
                int extraType = GameCanvas.levelTable[sectionIndex][1][0] = entityTypes[entIndex];
                // If the entity would extend below groundY, it is moved to the top instead.
                if (extraY > groundY - GameCanvas.frameSizes[extraType][1]) {
                    extraY = 0;
                }
                // It starts 20 units after the main frame's right edge.
                GameCanvas.levelTable[sectionIndex][1][1] = game.cursorX + GameCanvas.frameSizes[mainType][0] + 20 + sideMargin;
                GameCanvas.levelTable[sectionIndex][1][2] = extraY;
                GameCanvas.levelTable[sectionIndex][1][3] = game.nextSeededInt(4);
                // The chunk covers both widths, the 20-unit gap and two margins. No pickups are
                // placed in this layout, so lastSlot stays 1 and two entries are reported.
                game.cursorX += 2 * sideMargin + GameCanvas.frameSizes[mainType][0] + GameCanvas.frameSizes[extraType][0] + 20;
                break;
            }

            case 11:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25: {
                // Pairs of frames alternating between the top and the ground
                int usedWidth = 0; // Width used so far
                int previousType = 0; // Type of the previous frame
                // Each repeat writes two frames into consecutive slots starting at lastSlot, which
                // is 0 on the first repeat.
                for (int i = 0; i < repeatCount; i++) {
                    int lowType;
                    // typeVariety limits which cases can occur. With 6 or 7 the default type is
                    // reachable, and values at or above typeVariety never occur.
                    switch (game.nextSeededInt(hardProb + 1) % typeVariety) {
                        case 0:
                            lowType = 3;
                            break;
                        case 1:
                            lowType = 4;
                            break;
                        case 2:
                            lowType = 7;
                            break;
                        case 3:
                            lowType = 8;
                            break;
                        default:
                            lowType = 13;
                            break;
                    }
                    int highType;
                    // Uses the chunk's randomY in the same way, so randomY 0 always gives type 6.
                    switch (game.nextSeededInt(randomY + 1) % typeVariety) {
                        case 0:
                            highType = 6;
                            break;
                        case 1:
                            highType = 7;
                            break;
                        case 2:
                            highType = 10;
                            break;
                        case 3:
                            highType = 12;
                            break;
                        default:
                            highType = 11;
                            break;
                    }

                    int firstType;
                    int secondType;
                    int firstY;
                    int secondY;
                    // An even draw hangs the low type at y 0 and stands the high type on the
                    // ground. An odd draw swaps them, so the first frame then stands on the
                    // ground.
                    if (game.nextSeededInt(32) % 2 == 0) {
                        firstType = lowType;
                        secondType = highType;
                        firstY = 0;
                        secondY = groundY - GameCanvas.frameSizes[secondType][1];
                    } else {
                        firstType = highType;
                        secondType = lowType;
                        secondY = 0;
                        firstY = groundY - GameCanvas.frameSizes[firstType][1];
                    }

                    // Wider spacing when two wide frames follow each other
                    int firstGap;
                    // The 55 gap is used only when both frames are among types 11, 13, 7 and 8.
                    // previousType starts at 0, so the first frame of the chunk always gets 40.
                    if (previousType != 11 && previousType != 13 && previousType != 7 && previousType != 8
                            || firstType != 11 && firstType != 13 && firstType != 7 && firstType != 8) {
                        firstGap = 40;
                    } else {
                        firstGap = 55;
                    }
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = firstType;
                    // Frames are laid out left to right, each one gap past the width already used.
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + usedWidth + firstGap;
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = firstY;
                    GameCanvas.levelTable[sectionIndex][lastSlot][3] = game.nextSeededInt(4);
                    // afterFirst is the x offset just past the first frame, and usedWidth ends past the
                    // second frame.
                    int afterFirst = usedWidth + (GameCanvas.frameSizes[firstType][0] + firstGap);
                    lastSlot++;

                    int secondGap;
                    if (firstType != 11 && firstType != 13 && firstType != 7 && firstType != 8
                            || secondType != 11 && secondType != 13 && secondType != 7 && secondType != 8) {
                        secondGap = 40;
                    } else {
                        secondGap = 55;
                    }
                    previousType = secondType;
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = secondType;
                    // First repeat as an example: usedWidth 0 and both gaps 40 put the first frame
                    // at offset sideMargin + 40 and the second at sideMargin + w1 + 80, which
                    // leaves usedWidth at w1 + w2 + 80 for the next repeat.
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + afterFirst + secondGap;
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = secondY;
                    GameCanvas.levelTable[sectionIndex][lastSlot][3] = game.nextSeededInt(4);
                    usedWidth = afterFirst + (GameCanvas.frameSizes[secondType][0] + secondGap);

                    // Pickups in the free space of both frames
                    int firstX = GameCanvas.levelTable[sectionIndex][lastSlot - 1][1] - game.cursorX;
                    int secondX = GameCanvas.levelTable[sectionIndex][lastSlot][1] - game.cursorX;
                    int firstWidth = GameCanvas.frameSizes[firstType][0];
                    int secondWidth = GameCanvas.frameSizes[secondType][0];
                    // The free height beside each frame is groundY minus that frame's height.
                    int firstFree = groundY - GameCanvas.frameSizes[firstType][1];
                    int secondFree = groundY - GameCanvas.frameSizes[secondType][1];

                    int chance1 = game.nextSeededInt(100);
                    int chance2 = game.nextSeededInt(100);

                    // Pickups go in the open space under the hanging frame or above the standing
                    // one.
                    if (firstY == 0) {
                        if (chance1 < 40) {
                            // The first frame hangs from the top, so its zone starts at its
                            // bottom. The second stands on the ground, so its zone runs from y 0
                            // down to its top.
                            lastSlot = placePickup(firstX, GameCanvas.frameSizes[firstType][1], firstWidth, firstFree, 5, 5, 5, pickupSize, 1, lastSlot);
                        }
                        if (chance2 < 20) {
                            lastSlot = placePickup(secondX, 0, secondWidth, secondFree, 5, 5, 5, pickupSize, 2, lastSlot);
                        }
                    } else {
                        if (chance1 < 40) {
                            // Roles reversed: the first frame stands on the ground, so its zone
                            // runs from y 0, and the second hangs, so its zone starts at its
                            // bottom.
                            lastSlot = placePickup(firstX, 0, firstWidth, firstFree, 5, 5, 5, pickupSize, 1, lastSlot);
                        }
                        if (chance2 < 20) {
                            lastSlot = placePickup(secondX, GameCanvas.frameSizes[secondType][1], secondWidth, secondFree, 5, 5, 5, pickupSize, 2, lastSlot);
                        }
                    }
                    // lastSlot moves to a fresh slot only between repeats, so after the loop it
                    // names the last filled slot, as placePickup requires.
                    if (i < repeatCount - 1) {
                        lastSlot++;
                    }
                }
                int chance0;
                if ((chance0 = game.nextSeededInt(100)) < 60) { // Random start pickup
                    switch (chance0 % 2) {
                        case 0:
                            lastSlot = placePickup(0, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                        case 1:
                            // The right margin begins after usedWidth, which already includes the
                            // gaps placed before each frame.
                            lastSlot = placePickup(sideMargin + usedWidth, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                    }
                }
                game.cursorX += 2 * sideMargin + usedWidth;
                break;
            }

            case 12: {
                // Pairs of frames with a passage between the top and the bottom one
                int columnWidth = GameCanvas.frameSizes[10][0];
                int i;
                for (i = 0; i < repeatCount; i++) {
                    // Top frame of pair i goes in column 2i, at y 0..29.
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = 10;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + 2 * i * columnWidth;
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = game.nextSeededInt(30);
                    GameCanvas.levelTable[sectionIndex][lastSlot][3] = game.nextSeededInt(4);

                    lastSlot++;

                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = 10;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + (2 * i + 1) * columnWidth;
                    // Bottom frame in column 2i+1, mirrored so that its distance above groundY
                    // equals the top frame's distance below y 0. A top y of 12 gives a bottom y of
                    // groundY − height − 12.
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY - GameCanvas.frameSizes[10][1] - GameCanvas.levelTable[sectionIndex][lastSlot - 1][2];
                    GameCanvas.levelTable[sectionIndex][lastSlot][3] = game.nextSeededInt(4);

                    // The increment is skipped on the last repeat so that lastSlot still points
                    // at a filled slot.
                    if (i < repeatCount - 1) {
                        lastSlot++;
                    }
                }

                int randomSlot;
                // Slot j sits in column j, so slot index times column width is its x offset. For
                // example, repeatCount 2 fills slots 0..3, and randomSlot 3 gives frameX
                // 3·columnWidth.
                int frameX = (randomSlot = game.nextSeededInt(lastSlot + 1)) * GameCanvas.frameSizes[10][0];
                int frameY;
                // The pickup goes above the chosen frame if there is room for two pickups
                // there, and below it otherwise.
                if ((frameY = GameCanvas.levelTable[sectionIndex][randomSlot][2]) > 2 * pickupSize) {
                    // The zone is two pickups tall, just above the chosen frame, and spans its
                    // column width.
                    lastSlot = placePickup(sideMargin + frameX, frameY - 2 * pickupSize, columnWidth, 2 * pickupSize, 5, 5, 5, pickupSize, 2, lastSlot);
                } else {
                    // Otherwise the zone sits just below the frame's bottom edge.
                    lastSlot = placePickup(sideMargin + frameX, frameY + GameCanvas.frameSizes[10][1], columnWidth, 2 * pickupSize, 5, 5, 5, pickupSize, 2, lastSlot);
                }

                // i equals repeatCount here, so the advance covers all 2·repeatCount frames plus
                // the margins.
                game.cursorX += 2 * sideMargin + 2 * i * columnWidth;
                break;
            }

            case 13: {
                // Fixed column of three frames: top, middle and bottom
                GameCanvas.levelTable[sectionIndex][0][0] = 4;
                GameCanvas.levelTable[sectionIndex][0][1] = game.cursorX + sideMargin;
                // The top frame sits one seventh of its height below y 0. The bottom frame mirrors
                // it above groundY, and type 3 is centred on groundY/2.
                GameCanvas.levelTable[sectionIndex][0][2] = GameCanvas.frameSizes[4][1] / 7;
                lastSlot++;

                GameCanvas.levelTable[sectionIndex][1][0] = 3;
                GameCanvas.levelTable[sectionIndex][1][1] = game.cursorX + sideMargin;
                GameCanvas.levelTable[sectionIndex][1][2] = groundY / 2 - GameCanvas.frameSizes[3][1] / 2;
                lastSlot++;

                GameCanvas.levelTable[sectionIndex][2][0] = 4;
                GameCanvas.levelTable[sectionIndex][2][1] = game.cursorX + sideMargin;
                GameCanvas.levelTable[sectionIndex][2][2] = groundY - GameCanvas.frameSizes[4][1] - GameCanvas.frameSizes[4][1] / 7;

                // The chunk is as wide as the wider of types 4 and 3. None of the three entries
                // sets the fourth field, so it keeps the cleared 0.
                int columnWidth = GameCanvas.frameSizes[4][0] > GameCanvas.frameSizes[3][0]
                        ? GameCanvas.frameSizes[4][0]
                        : GameCanvas.frameSizes[3][0];

                int chance1;
                if ((chance1 = game.nextSeededInt(100)) < 60) {
                    switch (chance1 % 2) {
                        case 0:
                            // lastSlot 2 is passed because slots 0–2 hold the three frames.
                            lastSlot = placePickup(0, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, 2);
                            break;
                        case 1:
                            lastSlot = placePickup(sideMargin + columnWidth, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, 2);
                            break;
                    }
                }

                game.cursorX += 2 * sideMargin + columnWidth;
                break;
            }

            case 14: {
                // Two frames, one on the top and one on the ground
                GameCanvas.levelTable[sectionIndex][0][0] = 8;
                GameCanvas.levelTable[sectionIndex][0][1] = game.cursorX + sideMargin;
                GameCanvas.levelTable[sectionIndex][0][2] = 0;
                lastSlot++;
                GameCanvas.levelTable[sectionIndex][1][0] = 8;
                GameCanvas.levelTable[sectionIndex][1][1] = game.cursorX + sideMargin;
                GameCanvas.levelTable[sectionIndex][1][2] = groundY - GameCanvas.frameSizes[8][1];
                int columnWidth = GameCanvas.frameSizes[8][0];

                int chance1;
                if ((chance1 = game.nextSeededInt(100)) < 40) {
                    switch (chance1 % 2) {
                        case 0:
                            // lastSlot 1 is passed because slots 0–1 hold the top and bottom
                            // frames.
                            lastSlot = placePickup(0, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 1, 1);
                            break;
                        case 1:
                            lastSlot = placePickup(sideMargin + columnWidth, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 1, 1);
                            break;
                    }
                }
                game.cursorX += 2 * sideMargin + columnWidth;
                break;
            }

            case 15: {
                // Groups of three frames: top, shifted middle and bottom
                int direction;
                // hardProb's parity sets whether the middle frames shift down or up.
                if (hardProb % 2 == 0) {
                    direction = 1;
                } else {
                    direction = -1;
                }
                // step is frame 7's width plus 2, and each group spans 12 steps.
                int step = GameCanvas.frameSizes[7][0] + 2;
                int group;
                for (group = 0; group < repeatCount; group++) {
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = 7;
                    // The top frame sits at offset 8 steps within its group.
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + 12 * group * step + 8 * step;
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = 0;
                    lastSlot++;
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = 7;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + 12 * group * step + 2 * step;
                    // The middle frame sits at 2 steps, centred vertically and then moved by
                    // direction times 0..14.
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY / 2 - GameCanvas.frameSizes[7][1] / 2 + direction * game.nextSeededInt(15);
                    lastSlot++;
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = 7;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + 12 * group * step + 8 * step;
                    // The bottom frame shares the top frame's x and rests on groundY.
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY - GameCanvas.frameSizes[7][1];
                    // Each group uses slots 3g, 3g+1 and 3g+2. Skipping the increment on the last
                    // group leaves lastSlot at 3·repeatCount − 1, a filled slot.
                    if (group != repeatCount - 1) {
                        lastSlot++;
                    }
                }

                int chance1;
                if ((chance1 = game.nextSeededInt(100)) < 60) {
                    switch (chance1 % 2) {
                        case 0:
                            lastSlot = placePickup(0, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                        case 1:
                            lastSlot = placePickup(sideMargin + group * 12 * step, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                    }
                }

                // Pickup above or below a random middle frame
                int randGroup;
                // group equals repeatCount here. randGroup picks one group, and 3·randGroup + 1 is
                // the slot of that group's middle frame.
                int groupX = (randGroup = game.nextSeededInt(group)) * 12 * step;
                int middleY = GameCanvas.levelTable[sectionIndex][3 * randGroup + 1][2];
                // This reuses chance1's parity, so the choice matches the margin pickup above
                // even when no margin pickup was placed.
                if (chance1 % 2 == 0) {
                    // The zone spans steps 1 to 4 of the group, around the middle frame at step 2,
                    // and is four pickups tall directly above it.
                    lastSlot = placePickup(sideMargin + groupX + step, middleY - 4 * pickupSize, 3 * step, 4 * pickupSize, 5, 5, 5, pickupSize, 1, lastSlot);
                } else {
                    // Otherwise the zone is the same width, starting at the middle frame's bottom.
                    lastSlot = placePickup(sideMargin + groupX + step, middleY + GameCanvas.frameSizes[7][1], 3 * step, 4 * pickupSize, 5, 5, 5, pickupSize, 2, lastSlot);
                }
                game.cursorX += 2 * sideMargin + group * 12 * step;
                break;
            }

            case 16: {
                // Frame on the top with a random frame on the ground
                GameCanvas.levelTable[sectionIndex][0][0] = 13;
                GameCanvas.levelTable[sectionIndex][0][1] = game.cursorX + sideMargin;
                GameCanvas.levelTable[sectionIndex][0][2] = 0;
                GameCanvas.levelTable[sectionIndex][0][3] = game.nextSeededInt(4);
                lastSlot++;

                int bottomType;
                int bottomY;
                // A draw of 0..1 (20%) picks type 6, 2..3 (20%) picks type 12, and 4..9 (60%)
                // picks type 5.
                switch (game.nextSeededInt(10)) {
                    case 0:
                    case 1:
                        GameCanvas.levelTable[sectionIndex][1][0] = 6;
                        bottomType = 6;
                        // Type 6 starts one type-6 width further right than the other two choices.
                        // None of these x values includes sideMargin.
                        GameCanvas.levelTable[sectionIndex][1][1] = game.cursorX + GameCanvas.frameSizes[13][0] + GameCanvas.frameSizes[6][0];
                        bottomY = GameCanvas.levelTable[sectionIndex][1][2] = groundY - GameCanvas.frameSizes[6][1];
                        break;
                    case 2:
                    case 3:
                        GameCanvas.levelTable[sectionIndex][1][0] = 12;
                        bottomType = 12;
                        GameCanvas.levelTable[sectionIndex][1][1] = game.cursorX + GameCanvas.frameSizes[13][0];
                        bottomY = GameCanvas.levelTable[sectionIndex][1][2] = groundY - GameCanvas.frameSizes[12][1];
                        break;
                    default:
                        GameCanvas.levelTable[sectionIndex][1][0] = 5;
                        bottomType = 5;
                        GameCanvas.levelTable[sectionIndex][1][1] = game.cursorX + GameCanvas.frameSizes[13][0];
                        bottomY = GameCanvas.levelTable[sectionIndex][1][2] = groundY - GameCanvas.frameSizes[5][1];
                        // Only the type-5 branch sets the fourth field. The other branches keep
                        // the cleared 0.
                        GameCanvas.levelTable[sectionIndex][1][3] = game.nextSeededInt(4);
                        break;
                }

                int chunkWidth = GameCanvas.frameSizes[13][0] > GameCanvas.frameSizes[bottomType][0]
                        ? GameCanvas.frameSizes[13][0]
                        : GameCanvas.frameSizes[bottomType][0];
                int topHeight = GameCanvas.frameSizes[13][1];
                // Vertical room between the top frame's bottom and the ground frame's top.
                int gapHeight = bottomY - topHeight - 0;

                int chance1 = game.nextSeededInt(100);
                int chance2 = game.nextSeededInt(100);

                if (chance1 < 60) {
                    switch (chance1 % 2) {
                        case 0:
                            // 1 is passed because slots 0 and 1 hold the two frames.
                            lastSlot = placePickup(0, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, 1);
                            break;
                        case 1:
                            lastSlot = placePickup(sideMargin + chunkWidth, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, 1);
                            break;
                    }
                }

                if (chance2 < 40) {
                    switch (chance2 % 1) {
                        case 0:
                            // The zone spans chunkWidth from sideMargin, covering the gap between
                            // the two frames.
                            lastSlot = placePickup(sideMargin, 0 + topHeight, chunkWidth, gapHeight, 5, 5, 5, pickupSize, 2, lastSlot);
                            break;
                    }
                }

                // The advance is two margins plus type 13's width plus chunkWidth.
                game.cursorX += 2 * sideMargin + GameCanvas.frameSizes[13][0] + chunkWidth;
                break;
            }

            case 17: {
                // Row of top frames, each followed by a random ground frame
                int topWidth = GameCanvas.frameSizes[13][0];
                int offsetX = 0;
                int i;
                for (i = 0; i < repeatCount; i++) {
                    // The top frame of repeat i goes in slot 2i, and its ground frame in slot
                    // 2i+1.
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = 13;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + offsetX;
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = 0;
                    GameCanvas.levelTable[sectionIndex][lastSlot][3] = game.nextSeededInt(4);
                    lastSlot++;

                    int bottomType;
                    // A draw of 0..1 gives type 6, 2..3 type 12, 4..5 type 5, and 6..9 type 10,
                    // which also adds 20 units of spacing before its ground frame.
                    switch (game.nextSeededInt(10)) {
                        case 0:
                        case 1:
                            GameCanvas.levelTable[sectionIndex][lastSlot][0] = 6;
                            bottomType = 6;
                            break;
                        case 2:
                        case 3:
                            GameCanvas.levelTable[sectionIndex][lastSlot][0] = 12;
                            bottomType = 12;
                            break;
                        case 4:
                        case 5:
                            GameCanvas.levelTable[sectionIndex][lastSlot][0] = 5;
                            bottomType = 5;
                            break;
                        default:
                            GameCanvas.levelTable[sectionIndex][lastSlot][0] = 10;
                            bottomType = 10;
                            offsetX += 20;
                            break;
                    }
                    // The ground frame starts just past its top frame's width.
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + offsetX + topWidth;
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY - GameCanvas.frameSizes[bottomType][1];
                    GameCanvas.levelTable[sectionIndex][lastSlot][3] = game.nextSeededInt(4);
                    lastSlot++;
                    // Example: offsetX 0 with a type 6 ground frame puts the top frame at 0 and
                    // the ground frame at topWidth, then offsetX becomes topWidth + w6 + 5.
                    offsetX += topWidth + GameCanvas.frameSizes[bottomType][0] + 5;
                }

                int chunkWidth;
                // After the loop lastSlot is 2·repeatCount, an unwritten slot. This closing frame
                // fills it, so lastSlot names a filled slot again.
                if (hardProb % 3 == 0) {
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = 11;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + offsetX;
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY - GameCanvas.frameSizes[11][1];
                    GameCanvas.levelTable[sectionIndex][lastSlot][3] = game.nextSeededInt(4);
                    chunkWidth = offsetX + topWidth;
                } else {
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = 13;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + offsetX;
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = 0;
                    GameCanvas.levelTable[sectionIndex][lastSlot][3] = game.nextSeededInt(4);
                    chunkWidth = offsetX + topWidth;
                }

                int chance1;
                if ((chance1 = game.nextSeededInt(100)) < 60) {
                    switch (chance1 % 2) {
                        case 0:
                            lastSlot = placePickup(0, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                        case 1:
                            lastSlot = placePickup(sideMargin + chunkWidth, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                    }
                }

                // i equals repeatCount, and slot 2·randColumn is a top frame.
                int randColumn = game.nextSeededInt(i);
                int columnX = GameCanvas.levelTable[sectionIndex][2 * randColumn][1] - game.cursorX;
                // The parity of the repeat count picks pickup type 1 or 2, placed under a random
                // top frame.
                if (i % 2 == 0) {
                    // The zone sits under that top frame and is four pickups tall.
                    lastSlot = placePickup(columnX, GameCanvas.frameSizes[13][1], topWidth, 4 * pickupSize, 5, 5, 5, pickupSize, 1, lastSlot);
                } else {
                    lastSlot = placePickup(columnX, GameCanvas.frameSizes[13][1], topWidth, 4 * pickupSize, 5, 5, 5, pickupSize, 2, lastSlot);
                }
                // The advance adds 5 more beyond chunkWidth and the margins.
                game.cursorX += 2 * sideMargin + chunkWidth + 5;
                break;
            }

            case 18: {
                // Row of ground frames, each followed by a random entity from the top
                int groundWidth = GameCanvas.frameSizes[11][0];
                int offsetX = 0;
                int i;
                for (i = 0; i < repeatCount; i++) {
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = 11;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + offsetX;
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY - GameCanvas.frameSizes[11][1];
                    GameCanvas.levelTable[sectionIndex][lastSlot][3] = game.nextSeededInt(4);
                    lastSlot++;

                    int padding = 0;
                    int entIndex = game.nextSeededInt(entityTypes.length);
                    // entry refers to the same slot array that the indexed writes below update.
                    int[] entry = GameCanvas.levelTable[sectionIndex][lastSlot];
                    int entType = entityTypes[entIndex];
                    entry[0] = entType;
                    // Types 7 and 8 get padding of their width plus 20. It is added before the
                    // entity here and counted twice in the offsetX advance.
                    if (entType == 7) {
                        padding = GameCanvas.frameSizes[entType][0] + 20;
                    }
                    if (entType == 8) {
                        padding = GameCanvas.frameSizes[entType][0] + 20;
                    }
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + groundWidth + padding + offsetX;
                    // The entity starts at y 0.
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = 0;
                    GameCanvas.levelTable[sectionIndex][lastSlot][3] = game.nextSeededInt(4);
                    if (entType == 9) {
                        // Type 9 is pushed down by its height minus 10, plus 0..19.
                        GameCanvas.levelTable[sectionIndex][lastSlot][2] += GameCanvas.frameSizes[entType][1] - 10 + game.nextSeededInt(20);
                    }
                    lastSlot++;
                    offsetX += groundWidth + GameCanvas.frameSizes[entType][0] + 2 * padding;
                }

                int chunkWidth;
                // The closing frame uses the opposite hardProb % 3 test from pattern 17, so a
                // ground frame is the usual outcome here.
                if (hardProb % 3 != 0) {
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = 11;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + offsetX;
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY - GameCanvas.frameSizes[11][1];
                    GameCanvas.levelTable[sectionIndex][lastSlot][3] = game.nextSeededInt(4);
                    chunkWidth = offsetX + groundWidth;
                } else {
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = 13;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + offsetX;
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = 0;
                    GameCanvas.levelTable[sectionIndex][lastSlot][3] = game.nextSeededInt(4);
                    chunkWidth = offsetX + groundWidth;
                }

                int chance1;
                if ((chance1 = game.nextSeededInt(100)) < 60) {
                    switch (chance1 % 2) {
                        case 0:
                            lastSlot = placePickup(0, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                        case 1:
                            lastSlot = placePickup(sideMargin + chunkWidth, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                    }
                }

                int randColumn = game.nextSeededInt(i);
                // Slot 2·randColumn is a ground frame, converted to a chunk-relative x.
                int columnX = GameCanvas.levelTable[sectionIndex][2 * randColumn][1] - game.cursorX;
                if (i % 2 == 0) {
                    // The zone runs from y 0 and is four pickups tall, above the chosen ground
                    // frame's column.
                    lastSlot = placePickup(columnX, 0, groundWidth, 4 * pickupSize, 5, 5, 5, pickupSize, 1, lastSlot);
                } else {
                    lastSlot = placePickup(columnX, 0, groundWidth, 4 * pickupSize, 5, 5, 5, pickupSize, 2, lastSlot);
                }
                game.cursorX += 2 * sideMargin + chunkWidth;
                break;
            }

            case 19: {
                // Hazard on the ground, frame on the top and a corridor of column pairs
                int hazardIndex = game.nextSeededInt(hazardTypes.length);
                // The hazard goes in slot 0, on the ground and 0..19 units in. Frame 7 then takes
                // slot 1 at the top.
                int hazardType = GameCanvas.levelTable[sectionIndex][0][0] = hazardTypes[hazardIndex];
                GameCanvas.levelTable[sectionIndex][0][1] = game.cursorX + sideMargin + game.nextSeededInt(20);
                GameCanvas.levelTable[sectionIndex][0][2] = groundY - GameCanvas.frameSizes[hazardType][1];
                lastSlot++;
                GameCanvas.levelTable[sectionIndex][1][0] = 7;
                GameCanvas.levelTable[sectionIndex][1][1] = game.cursorX + sideMargin + game.nextSeededInt(20);
                GameCanvas.levelTable[sectionIndex][1][2] = 0;

                int columnWidth = GameCanvas.frameSizes[9][0];
                int column;
                // Each column writes a lower frame into slot 2c+2 and an upper frame into slot
                // 2c+3. Incrementing before each write leaves lastSlot at 2·repeatCount + 1, a
                // filled slot.
                for (column = 0; column < repeatCount; column++) {
                    lastSlot++;
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = 9;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + column * GameCanvas.frameSizes[9][0];
                    // The lower column sits above the hazard's height, raised by a further 0..9.
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY - GameCanvas.frameSizes[9][1] - GameCanvas.frameSizes[hazardType][1] - game.nextSeededInt(10);
                    lastSlot++;
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = 9;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + column * GameCanvas.frameSizes[9][0];
                    // The upper column sits below frame 7's height, lowered by a further 0..9.
                    GameCanvas.levelTable[sectionIndex][lastSlot][2] = GameCanvas.frameSizes[7][1] + game.nextSeededInt(10);
                }

                // These three chance values are shared by every column pair in the loop below.
                int chance1 = game.nextSeededInt(100);
                int chance2 = game.nextSeededInt(100);
                int chance3 = game.nextSeededInt(100);

                if (chance1 < 60) {
                    switch (chance1 % 2) {
                        case 0:
                            lastSlot = placePickup(0, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                        case 1:
                            // column equals repeatCount here, so this is the right margin.
                            lastSlot = placePickup(sideMargin + column * columnWidth, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                    }
                }

                // Pickups in the passage of each column pair
                int pair;
                for (pair = 0; pair < repeatCount; pair++) {
                    int pairX = GameCanvas.levelTable[sectionIndex][2 * pair + 2][1] - game.cursorX;
                    // Passage height is the lower column's y minus the upper column's y minus the
                    // column height, which is the space between the two.
                    int passageHeight = GameCanvas.levelTable[sectionIndex][2 * pair + 2][2] - GameCanvas.levelTable[sectionIndex][2 * pair + 3][2] - GameCanvas.frameSizes[9][1];
                    // A fresh draw for each pair decides which of the shared chance tests applies.
                    if (game.nextSeededInt(10) % 2 == 0) {
                        if (chance2 < 40) {
                            lastSlot = placePickup(pairX, GameCanvas.levelTable[sectionIndex][2 * pair + 3][2] + GameCanvas.frameSizes[9][1], columnWidth, passageHeight, 5, 5, 5, pickupSize, 1, lastSlot);
                        }
                    } else if (chance3 < 20) {
                        lastSlot = placePickup(pairX, GameCanvas.levelTable[sectionIndex][2 * pair + 3][2] + GameCanvas.frameSizes[9][1], columnWidth, passageHeight, 5, 5, 5, pickupSize, 2, lastSlot);
                    }
                }
                // pair equals repeatCount, the number of columns.
                game.cursorX += 2 * sideMargin + pair * columnWidth;
                break;
            }

            case 20:
            case 26:
            case 27:
            case 28:
            case 29: {
                // Corridor of column pairs, optionally shaped as a slope
                int columnType;
                int edgeType;
                // An even hardProb gives type 3 columns with a type 7 edge frame. An odd one uses
                // type 4 for both.
                if (hardProb % 2 == 0) {
                    columnType = 3;
                    edgeType = 7;
                } else {
                    columnType = 4;
                    edgeType = 4;
                }

                int edgeY = 0;
                GameCanvas.levelTable[sectionIndex][0][0] = edgeType;
                GameCanvas.levelTable[sectionIndex][0][1] = game.cursorX + sideMargin + game.nextSeededInt(20);
                // An odd draw puts the edge frame on the ground. Otherwise edgeY stays 0 and the
                // edge frame hangs from the top.
                if ((game.nextSeededInt(10) + 1) % 2 == 0) {
                    edgeY = groundY - GameCanvas.frameSizes[edgeType][1];
                }
                GameCanvas.levelTable[sectionIndex][0][2] = edgeY;

                int columnWidth = GameCanvas.frameSizes[columnType][0];
                int columns = repeatCount;
                // Half the time the column count is redrawn as 5–9. Only when that exceeds
                // repeatCount are the heights replaced by a ramp in steps of 5 that rises toward
                // the middle and falls back.
                if (game.nextSeededInt(10) % 2 == 0) {
                    // columns becomes 5..9. repeatCount is at most 5, so the ramp applies unless
                    // both are 5.
                    columns = game.nextSeededInt(5) + 5;
                }

                int i;
                for (i = 0; i < columns; i++) {
                    lastSlot++;
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = columnType;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + i * GameCanvas.frameSizes[columnType][0];

                    // Edge on top: the lower column rests near the ground, up to 14 higher. In a
                    // ramp with 7 columns the ramp line subtracts 0, 5, 10, 20, 15, 10, 5 from its
                    // y. The random draw is still made first and then overwritten.
                    if (edgeY == 0) {
                        GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY - GameCanvas.frameSizes[columnType][1] - game.nextSeededInt(15);
                        if (columns > repeatCount) {
                            GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY - GameCanvas.frameSizes[columnType][1] - (columns - i) * 5;
                            if (i < columns / 2) {
                                GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY - GameCanvas.frameSizes[columnType][1] - i * 5;
                            }
                        }
                    } else {
                        // Edge on the ground: the lower column sits above the edge frame's height.
                        // In a ramp with 7 columns its y gains 0, 5, 10, 15, 15, 10, 5.
                        GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY - GameCanvas.frameSizes[columnType][1] - GameCanvas.frameSizes[edgeType][1] - game.nextSeededInt(15);
                        if (columns > repeatCount) {
                            GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY - GameCanvas.frameSizes[columnType][1] - GameCanvas.frameSizes[edgeType][1] + i * 5;
                            if (i > columns / 2) {
                                GameCanvas.levelTable[sectionIndex][lastSlot][2] = groundY - GameCanvas.frameSizes[columnType][1] - GameCanvas.frameSizes[edgeType][1] + (columns - i) * 5;
                            }
                        }
                    }

                    lastSlot++;
                    GameCanvas.levelTable[sectionIndex][lastSlot][0] = columnType;
                    GameCanvas.levelTable[sectionIndex][lastSlot][1] = game.cursorX + sideMargin + i * GameCanvas.frameSizes[columnType][0];

                    if (edgeY == 0) {
                        // The upper column gets the same ramp offset as the lower one, so in a
                        // ramp the passage stays groundY − 2·column height − edge height for every
                        // pair. The random heights come from separate draws, so outside a ramp the
                        // passage varies.
                        GameCanvas.levelTable[sectionIndex][lastSlot][2] = GameCanvas.frameSizes[edgeType][1] + game.nextSeededInt(15);
                        if (columns > repeatCount) {
                            GameCanvas.levelTable[sectionIndex][lastSlot][2] = GameCanvas.frameSizes[edgeType][1] - (columns - i) * 5;
                            if (i < columns / 2) {
                                GameCanvas.levelTable[sectionIndex][lastSlot][2] = GameCanvas.frameSizes[edgeType][1] - i * 5;
                            }
                        }
                    } else {
                        // Edge on the ground: the upper column hangs from near y 0.
                        GameCanvas.levelTable[sectionIndex][lastSlot][2] = game.nextSeededInt(15);
                        if (columns > repeatCount) {
                            GameCanvas.levelTable[sectionIndex][lastSlot][2] = i * 5;
                            if (i > columns / 2) {
                                GameCanvas.levelTable[sectionIndex][lastSlot][2] = (columns - i) * 5;
                            }
                        }
                    }
                }

                int chance1;
                if ((chance1 = game.nextSeededInt(100)) < 60) {
                    switch (chance1 % 2) {
                        case 0:
                            lastSlot = placePickup(0, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                        case 1:
                            lastSlot = placePickup(sideMargin + i * columnWidth, 0, sideMargin, groundY - pickupSize, 5, 5, 5, pickupSize, 0, lastSlot);
                            break;
                    }
                }

                // Pickups in the passage of each column pair
                int pair;
                // Pair i uses slots 2i+1 (lower) and 2i+2 (upper), after the edge frame in slot 0.
                // Unlike pattern 19, chance2 and chance3 are drawn afresh for each pair.
                for (pair = 0; pair < columns; pair++) {
                    int chance2 = game.nextSeededInt(100);
                    int chance3 = game.nextSeededInt(100);
                    int pairX = GameCanvas.levelTable[sectionIndex][2 * pair + 1][1] - game.cursorX;
                    int passageHeight = GameCanvas.levelTable[sectionIndex][2 * pair + 1][2] - GameCanvas.levelTable[sectionIndex][2 * pair + 2][2] - GameCanvas.frameSizes[columnType][1];
                    if (game.nextSeededInt(10) % 2 == 0) {
                        if (chance2 < 40) {
                            lastSlot = placePickup(pairX, GameCanvas.levelTable[sectionIndex][2 * pair + 2][2] + GameCanvas.frameSizes[columnType][1], columnWidth, passageHeight, 5, 5, 5, pickupSize, 1, lastSlot);
                        }
                    } else if (chance3 < 20) {
                        lastSlot = placePickup(pairX, GameCanvas.levelTable[sectionIndex][2 * pair + 2][2] + GameCanvas.frameSizes[columnType][1], columnWidth, passageHeight, 5, 5, 5, pickupSize, 2, lastSlot);
                    }
                }

                // pair equals columns here, so the advance covers every column.
                game.cursorX += 2 * sideMargin + pair * columnWidth;
                break;
            }
            // Reached only for patterns outside 0..29. It writes nothing and leaves cursorX
            // unchanged, so the chunk has zero width and still reports 1 entry.
            default:
                break;
        }
        // lastSlot is the last filled slot, so the entry count is lastSlot + 1. Patterns that
        // add no entries still report 1, which covers slot 0.
        return lastSlot + 1;
    }
}
