package unnamed;

import javax.microedition.lcdui.Canvas;

import output.ElfMidlet;

public final class GameCanvas extends Canvas implements Runnable
{
    public Thread gameThread;

    public HelpTexts labels = new HelpTexts(this);
    public StoryTexts gameState = new StoryTexts(this);
    public MusicPlayer cursor = new MusicPlayer(this);

    public SoundEffects effects = new SoundEffects(this);

    public int maxEntries = 2;
    public int levelCount = 3;

    public static byte difficulty2 = 0;

    // Line counts of the help pages, one row per page
    public static short[][] colorTable = {
        {74, 82, 68},
        {29, 30, 25}
    };

    public boolean animating = true;
    public byte fillTicks = 0;
    public byte category = 0;
    public byte fillLevel = 0;
    public byte difficulty3 = 0;
    public boolean hardMode = false;
    public byte cursorLine = 1;
    public byte cursorRow = 0;
    public byte dropState = 0;
    public byte cursorRow2 = 1;
    public byte canContinue = 1;
    public byte bounceState = 1;
    public byte bonusAvailable = 1;
    public byte markedRow = 0;
    public byte hoverRow = 1;
    public byte blinkState = 0;
    public byte focusRow = 1;
    public byte armedRow = 0;
    public byte arenaRow = 4;
    public byte arenaCol = 5;
    public byte screenState = 0;
    public byte musicState = 0;
    public byte effectState = 0;
    public int extraCount = 0;
    public int score = 0;
    public int activeLevel = 0;
    public String playerName = "";
    public int lastIndex = 0;
    public String[] highScoreNames = {"", "", ""};
    public int[] highScores = {0, 0, 0};
    public boolean firstPress = true;
    public boolean firstFrame = true;
    public boolean autoGrow = true;
    public boolean atMax = false;
    public byte extraState = 0;
    public boolean bonusFlag = false;
    public boolean gameOver = false;
    public boolean repaintNeeded = true;
    public boolean bonusRound = false;
    public boolean forceBright = false;
    public boolean finished = false;
    public boolean hasMusic = true;
    public boolean flagged = false;

    public byte defaultState = 0;
    public byte bonusCount2 = 1;
    public short baseHeight = 27;
    public short offsetX = 1;
    public short fadeA = this.baseHeight;
    public short fadeB = this.baseHeight;
    public short fadeC = this.baseHeight;
    public short jumpOffset;
    public int bonusPoints = 0;

    public byte difficulty = 3;

    /**
     * Slot 0 is the internal select code, not a digit. Slots 1 to 9 are the characters '1' to '9'.
     */
    public short[] digitCodes = new short[]{1300, '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    public byte brightness = 5;
    public int level = 0;
    public int bonusCount = 0;
    public byte cursorState;
    public String enteredText = "";
    public char currentLetter;
    public int lastCellIndex = -1;
    public int abcCycle = -1;
    public int defCycle = -1;
    public int ghiCycle = -1;
    public int jklCycle = -1;
    public int mnoCycle = -1;
    public int pendingG = -1;
    public int pendingH = -1;
    public int pendingI = -1;
    public int activeSlot = -1;
    public int idleTicks = 0;
    public int previousKey = 0;
    public int lastKey = 0;
    public boolean confirming = false;
    public boolean letterChanged = false;
    /**
     * The first entry is the tick count the title screen waits for before keys can open the menu.
     */
    public byte[] frameLimits = {57, 10, 34, 10, 10, 10, 10, 0, 34, 31, 31, 12};

    public boolean firstFrame2 = true;
    public int keyRepeatCount = 0;
    /**
     * The queue has one entry. Keys that arrive before a flush are dropped.
     */
    public int[] keyQueue = new int[1];
    public int queueSize = 0;

    public final void handleStartKey(int key)
    {
        boolean keyConsumed = true;
        switch (key)
        {
            case -1:
            case '5':
            case 1300:
                switch (this.hoverRow)
                {
                    case 1:
                        // Row 1 starts a new game when cursorRow2 + canContinue is 2, which means
                        // the menu reached this screen through case 2. Otherwise it resumes the
                        // saved game from slot 0 onward, through the same steps as the continue
                        // entry.
                        if (this.cursorRow2 + this.canContinue == 2)
                        {
                            this.level = 0;
                            this.gameState.loadStory();
                            this.repaintNeeded = true;
                            this.activeLevel = this.highScores[0];
                            this.screenState = 8;
                            this.score = 0;
                            this.cursorState = 0;
                            this.prepareRound();
                            this.bonusFlag = true;
                            this.cursor.releasePlayer();
                            this.cursor.selectTrack(1);
                        }
                        else
                        {
                            this.openStore();
                            this.loadEntries(0);
                            this.canContinue = this.bounceState;
                            this.closeStore();
                            this.activeLevel = this.highScores[0];
                            this.screenState = this.defaultState;
                            this.setMenuPage(this.defaultState);
                            this.offsetX = 1;
                            this.jumpOffset = 0;
                            if (this.bonusFlag)
                            {
                                this.bonusFlag = false;
                                this.repaintNeeded = true;
                                this.gameState.loadStory();
                            }
                            else if (this.bonusPoints != 0 && !this.gameOver)
                            {
                                this.repaintNeeded = true;
                                this.bonusFlag = true;
                                if (this.firstFrame)
                                {
                                    // Resuming moves on one level, capped at 19. Levels that are
                                    // multiples of 5 switch to the next screen state, and
                                    // multiples of 4 add a bonus point. For example, level 20 can
                                    // never be reached, and at level 19 neither rule applies.
                                    if (this.level < 19)
                                    {
                                        ++this.level;
                                    }
                                    if (this.level != 19)
                                    {
                                        if (this.level % 5 == 0)
                                        {
                                            this.screenState = (byte) (this.defaultState + 1);
                                        }
                                        if (this.level % 4 == 0)
                                        {
                                            ++this.bonusPoints;
                                        }
                                    }
                                }
                                if (this.level == 0)
                                {
                                    this.cursorState = 4;
                                }
                                else
                                {
                                    this.cursorState = 5;
                                }
                                this.gameState.loadStory();
                                this.prepareRound();
                                this.startRound();
                                this.bonusRound = false;
                            }
                            else
                            {
                                this.repaintNeeded = true;
                                this.score = 0;
                                if (this.level == 0)
                                {
                                    this.cursorState = 4;
                                }
                                else
                                {
                                    this.cursorState = 5;
                                }
                                this.bonusFlag = true;
                                this.prepareRound();
                                // A resume with no bonus points left, or after game over, resets
                                // the score and restarts every fade from height 86 instead of the
                                // default 27.
                                this.baseHeight = 86;
                                this.fadeC = this.baseHeight;
                                this.fadeB = this.baseHeight;
                                this.fadeA = this.baseHeight;
                            }
                            this.initLevel();
                            this.cursor.releasePlayer();
                            this.cursor.selectTrack(1);
                        }
                        break;
                    case 2:
                        if (this.cursorRow2 + this.canContinue == 2)
                        {
                            this.repaintNeeded = true;
                            this.activeLevel = this.lastIndex;
                            this.screenState = 2;
                            this.score = 0;
                            // A new game in mode 2 draws levelCount from 0 to 3 and maxEntries
                            // from the full positive int range. levelCount + 8 later picks the
                            // menu page.
                            this.levelCount = this.nextRandomInt(4);
                            this.maxEntries = this.nextRandomInt(Integer.MAX_VALUE);
                            this.level = 0;
                            this.bonusCount = 0;
                            this.cursorState = 6;
                            this.bonusFlag = false;
                            this.prepareRound();
                        }
                        else
                        {
                            this.openStore();
                            // Mode 2 saves are read from record offset 45, and mode 0 saves from
                            // offset 0.
                            this.loadEntries(45);
                            this.canContinue = this.bonusAvailable;
                            this.closeStore();
                            this.gameState.loadStory();
                            this.activeLevel = this.lastIndex;
                            this.screenState = 2;
                            this.setMenuPage(this.levelCount + 8);
                            this.offsetX = 1;
                            this.jumpOffset = 0;
                            if (this.bonusFlag)
                            {
                                this.bonusFlag = false;
                                this.repaintNeeded = true;
                            }
                            else
                            {
                                this.repaintNeeded = true;
                                this.prepareRound();
                                this.startRound();
                            }
                            this.initLevel();
                        }
                        this.cursor.releasePlayer();
                        this.cursor.selectTrack(1);
                        break;
                }
                break;
            case '2':
            case 1233:
                this.blinkState = this.hoverRow;
                // The row wraps within 1 and 2. Moving up from 1 gives 2, and moving down from 2
                // gives 1.
                --this.hoverRow;
                this.arenaRow = 1;
                if (this.hoverRow == 0)
                {
                    this.hoverRow = 2;
                }
                break;
            case '8':
            case 1234:
                this.blinkState = this.hoverRow;
                ++this.hoverRow;
                this.arenaRow = 1;
                if (this.hoverRow == 3)
                {
                    this.hoverRow = 1;
                }
                break;
            case -4:
                this.screenState = 1;
                this.forceBright = false;
                this.repaintNeeded = false;
                break;
            default:
                keyConsumed = false;
                break;
        }
        if (keyConsumed)
        {
            this.refreshScreen();
            this.effects.play(0, 1);
        }
    }

    public final void handleSettingsKey(int key)
    {
        boolean keyConsumed = true;
        switch (key)
        {
            case -1:
            case '4':
            case '5':
            case '6':
            case 1231:
            case 1232:
            case 1300:
                switch (this.focusRow)
                {
                    case 1:
                        // Each press cycles the value 0, 1, 2, 0. The help texts are reloaded so
                        // the lines match the new setting.
                        difficulty2 = (byte) ((difficulty2 + 1) % 3);
                        this.labels.loadTexts(false);
                        this.firstFrame2 = true;
                        break;
                    case 2:
                        // difficulty3 toggles between 0 and 1. Turning it on starts track 0,
                        // clears hardMode and turns music back on. Turning it off releases the
                        // player.
                        difficulty3 = (byte) ((difficulty3 + 1) % 2);
                        if (difficulty3 == 1)
                        {
                            this.cursor.selectTrack(0);
                            hardMode = false;
                            hasMusic = true;
                        }
                        else
                        {
                            this.cursor.releasePlayer();
                        }
                        break;
                    case 3:
                        // hardMode and difficulty3 exclude each other. Setting hardMode also
                        // clears difficulty3 and hasMusic and stops the player. Clearing hardMode
                        // restores neither of them.
                        if (hardMode)
                        {
                            hardMode = false;
                        }
                        else
                        {
                            hasMusic = false;
                            difficulty3 = 0;
                            hardMode = true;
                            this.cursor.releasePlayer();
                        }
                        break;
                    case 4:
                        difficulty = (byte) ((difficulty + 1) % 2);
                        break;
                    case 5:
                        // Select also counts as right. brightness stays in 0 to 9 and wraps both
                        // ways.
                        if (key == 1231 || key == '6' || key == 1300)
                        {  // Вправо
                            brightness = (byte) ((brightness + 1) % 10);
                        }
                        else
                        { // Влево
                            // In Java, % keeps the sign, so 0 - 1 gives -1 and not 9. This is why
                            // -1 is mapped to 9 by hand.
                            brightness = (byte) ((brightness - 1) % 10);
                            if (brightness == -1)
                            {
                                brightness = 9;
                            }
                        }
                        break;
                    default:
                }
                break;
            case '2':
            case 1233:
                this.armedRow = this.focusRow;
                --this.focusRow;
                this.arenaRow = 1;
                // focusRow wraps within 1 to arenaCol, which is 5 by default and matches settings
                // cases 1 to 5.
                if (this.focusRow == 0)
                {
                    this.focusRow = this.arenaCol;
                }
                break;
            case '8':
            case 1234:
                this.armedRow = this.focusRow;
                ++this.focusRow;
                this.arenaRow = 1;
                if (this.focusRow == this.arenaCol + 1)
                {
                    this.focusRow = 1;
                }
                break;
            case -4:
                // The settings are written only when leaving with the back key, to records 9 to
                // 14. Changes made before that live only in memory.
                this.openStore();
                this.writeRecord(12, String.valueOf(brightness));
                this.writeRecord(11, String.valueOf(difficulty));
                this.writeRecord(10, String.valueOf(difficulty3));
                this.writeRecord(9, String.valueOf(difficulty2));
                if (hardMode)
                {
                    this.writeRecord(13, "1");
                }
                else
                {
                    this.writeRecord(13, "0");
                }
                if (this.hasMusic)
                {
                    this.writeRecord(14, "1");
                }
                else
                {
                    this.writeRecord(14, "0");
                }
                this.closeStore();
                this.screenState = 1;
                this.repaintNeeded = false;
                break;
            default:
                keyConsumed = false;
                break;
        }
        if (keyConsumed)
        {
            this.refreshScreen();
            this.effects.play(0, 1);
        }
    }

    public final void handleHighScoreKey(int key)
    {
        boolean keyConsumed = true;
        switch (key)
        {
            case -4:
            case 1300:
                this.screenState = 1;
                this.labels.clearTexts();
                this.repaintNeeded = false;
                break;
            default:
                keyConsumed = false;
                break;
        }
        if (keyConsumed)
        {
            this.refreshScreen();
            this.effects.play(0, 1);
        }
    }

    public final void handleNameDoneKey(int key)
    {
        boolean keyConsumed = true;
        switch (key)
        {
            case -4:
            case 1300:
                this.screenState = 1;
                break;
            case -1: // Reset Data
                this.openStore();
                // Overwrites the stored entries with defaults and reloads the names from the
                // store. activeSlot goes back to -1, so letter entry has no slot left over from
                // before.
                this.writeDefaultEntries();
                this.loadNames();
                this.closeStore();
                activeSlot = -1;
                break;
            default:
                keyConsumed = false;
                break;
        }
        if (keyConsumed)
        {
            this.refreshScreen();
            this.effects.play(0, 1);
        }
    }

    public final void handleMenuKey2(int key)
    {
        byte canContinue;
        canContinue = this.canContinue;
        // A defaultState above 2 hides the continue entry for this press only. The field
        // this.canContinue is left unchanged.
        if (this.defaultState > 2)
        {
            canContinue = 0;
        }
        switch (key)
        {
            case -4:
            case -1:
            case '5':
            case 1300:
                // The item number is the cursor row plus canContinue. With canContinue 1, row 1
                // maps to case 2, so the continue entry disappears and every later item shifts up
                // by one. With canContinue 0, row 1 is continue (case 1).
                switch (this.cursorRow2 + canContinue)
                {
                    case 1:
                        this.offsetX = 1;
                        this.jumpOffset = 0;
                        // With no saved game of either kind, continue opens the new-game choice,
                        // exactly as case 2 does.
                        if (this.bounceState == 0 && this.bonusAvailable == 0)
                        {
                            this.repaintNeeded = false;
                            this.forceBright = true;
                            this.hoverRow = 1;
                            this.blinkState = 0;
                            break;
                        }
                        else
                        {
                            this.openStore();
                            if (this.bounceState == 0)
                            {
                                this.loadEntries(0);
                                this.canContinue = this.bounceState;
                            }
                            else
                            {
                                this.loadEntries(45);
                                this.canContinue = this.bonusAvailable;
                            }
                            this.closeStore();
                            this.screenState = this.defaultState;
                            if (this.defaultState == 2)
                            {
                                this.activeLevel = this.lastIndex;
                                this.setMenuPage(this.levelCount + 8);
                            }
                            else
                            {
                                this.activeLevel = this.highScores[0];
                                this.setMenuPage(this.defaultState);
                            }
                            if (this.bonusFlag)
                            {
                                this.bonusFlag = false;
                                this.repaintNeeded = true;
                                this.gameState.loadStory();
                            }
                            else if (this.defaultState <= 2)
                            {
                                this.repaintNeeded = true;
                                this.screenState = 2;
                                this.prepareRound();
                                this.startRound();
                            }
                            else if (this.bonusPoints != 0 && !this.gameOver)
                            {
                                this.repaintNeeded = true;
                                this.bonusFlag = true;
                                if (this.firstFrame)
                                {
                                    if (this.level < 19)
                                    {
                                        ++this.level;
                                    }
                                    if (this.level != 19)
                                    {
                                        if (this.level % 5 == 0)
                                        {
                                            this.screenState = (byte) (this.defaultState + 1);
                                        }
                                        if (this.level % 4 == 0)
                                        {
                                            ++this.bonusPoints;
                                        }
                                    }
                                }
                                if (this.level == 0)
                                {
                                    this.cursorState = 4;
                                }
                                else
                                {
                                    this.cursorState = 5;
                                }
                                this.gameState.loadStory();
                                this.prepareRound();
                                this.startRound();
                                this.bonusRound = false;
                            }
                            else
                            {
                                this.repaintNeeded = true;
                                this.score = 0;
                                this.gameState.loadStory();
                                if (this.level == 0)
                                {
                                    this.cursorState = 4;
                                }
                                else
                                {
                                    this.cursorState = 5;
                                }
                                this.bonusFlag = true;
                                this.prepareRound();
                                this.baseHeight = 86;
                                this.fadeC = this.baseHeight;
                                this.fadeB = this.baseHeight;
                                this.fadeA = this.baseHeight;
                            }
                            this.initLevel();
                            this.cursor.releasePlayer();
                            this.cursor.selectTrack(1);
                            // This break sits inside the else branch. The if branch breaks
                            // earlier, so control never reaches case 2 from case 1.
                            break;
                        }
                    case 2:
                        this.repaintNeeded = false;
                        this.forceBright = true;
                        this.hoverRow = 1;
                        this.blinkState = 0;
                        break;
                    case 3:
                        this.repaintNeeded = false;
                        this.screenState = 3;
                        break;
                    case 4:
                        this.repaintNeeded = false;
                        this.screenState = 4;
                        break;
                    case 5:
                        this.atMax = true;
                        this.repaintNeeded = false;
                        this.screenState = 5;
                        this.labels.loadTexts(true);
                        this.firstFrame2 = true;
                        this.category = 1;
                        this.animating = true;
                        this.fillLevel = 0;
                        this.fillTicks = 0;
                        break;
                    case 6:
                        this.repaintNeeded = false;
                        this.screenState = 6;
                        break;
                    // Case 7 quits and then falls into default. If quit returns, nothing else
                    // runs.
                    case 7:
                        ElfMidlet.instance.quit();
                    default:
                        break;
                }
                break;
            case '2':
            case 1233:
                this.markedRow = this.cursorRow2;
                --this.cursorRow2;
                this.arenaRow = 1;
                if (this.cursorRow2 == 0)
                {
                    // The row wraps within 1 to 7 - canContinue. That gives seven items when
                    // continue shows and six when it is hidden, so the wrap ends at the last
                    // visible item.
                    this.cursorRow2 = (byte) (7 - canContinue);
                }
                break;
            case '8':
            case 1234:
                this.markedRow = this.cursorRow2;
                ++this.cursorRow2;
                this.arenaRow = 1;
                // Going down wraps back to row 1 one step past the last visible item, matching the
                // upward wrap above.
                if (this.cursorRow2 == 8 - canContinue)
                {
                    this.cursorRow2 = 1;
                }
                break;
        }
        // Unlike the other handlers, every key here repaints and plays the click, even keys that
        // match no case.
        this.refreshScreen();
        this.effects.play(0, 1);
    }

    public final void handleVolumeKey(int key)
    {
        boolean keyConsumed = true;
        switch (key)
        {
            case -4:
            case '5':
            case 1300:
                this.screenState = 1;
                this.repaintNeeded = false;
                this.labels.clearTexts();
                this.effects.play(0, 1);
                break;
            case '2':
            case 1233:
                this.animating = false;
                // Scrolling up stops at line 0. A press with nothing left to scroll is neither
                // consumed nor redrawn.
                if (this.fillLevel > 0)
                {
                    this.fillLevel--;
                }
                else
                {
                    keyConsumed = false;
                }
                break;
            case '4':
            case 1232:
                this.animating = true;
                this.fillLevel = 0;
                this.fillTicks = 0;
                // category cycles 1, 2, 1 in both directions. Changing it restarts the automatic
                // scroll from the top.
                if (this.category > 1)
                {
                    this.category--;
                }
                else
                {
                    this.category = 2;
                }
                break;
            case '6':
            case 1231:
                this.animating = true;
                this.fillLevel = 0;
                this.fillTicks = 0;
                if (this.category < 2)
                {
                    this.category++;
                }
                else
                {
                    this.category = 1;
                }
                break;
            case '8':
            case 1234:
                this.animating = false;
                // The scroll limit is the page's line count minus 10. For example, category 1 with
                // difficulty2 0 gives 74 - 10 = 64. category must be 1 or 2 to index colorTable.
                if (this.fillLevel < colorTable[this.category - 1][difficulty2] - 10)
                {
                    this.fillLevel++;
                }
                else
                {
                    keyConsumed = false;
                }
                break;
            default:
                keyConsumed = false;
                break;
        }
        if (keyConsumed)
        {
            this.refreshScreen();
        }
    }

    public final void handleLetterKey(int key)
    {
        boolean keyConsumed = true;
        // Pressing a different key than last time ends the cycle for the old key. Every cycle
        // index is reset to -1, so the new key starts at its first letter.
        this.previousKey = this.lastKey;
        this.lastKey = key;
        if (this.previousKey != this.lastKey)
        {
            this.letterChanged = true;
            this.pendingI = -1;
            this.pendingH = -1;
            this.pendingG = -1;
            this.mnoCycle = -1;
            this.jklCycle = -1;
            this.ghiCycle = -1;
            this.defCycle = -1;
            this.abcCycle = -1;
            this.lastCellIndex = -1;
        }
        boolean keyConsumed2 = false;
        switch (key)
        {
            case -8: // Удалить
            case -4:
                if (this.enteredText.length() > 0)
                {
                    this.enteredText = this.enteredText.substring(0, this.enteredText.length() - 1);
                    this.pendingI = -1;
                    this.pendingH = -1;
                    this.pendingG = -1;
                    this.mnoCycle = -1;
                    this.jklCycle = -1;
                    this.ghiCycle = -1;
                    this.defCycle = -1;
                    this.abcCycle = -1;
                    this.lastCellIndex = -1;
                    // Slot 3 stands for the player name. Slots 0 to 2 are the high-score names,
                    // and the edit is mirrored into the matching array entry. activeSlot must not
                    // be -1 here, or the array index fails.
                    if (this.activeSlot != 3)
                    {
                        this.highScoreNames[this.activeSlot] = this.enteredText;
                    }
                    else
                    {
                        this.playerName = this.enteredText;
                    }
                }
                break;
            case -1: // ОК
            case 1300:
                // An empty name cannot be confirmed. Slots 0 to 2 are stored at records 1, 3 and
                // 5, which is 2 * slot + 1, and the player name at record 7.
                if (this.enteredText.length() > 0)
                {
                    this.screenState = 7;
                    this.dropState = 1;
                    this.cursorLine = 1;
                    this.cursorRow = 1;
                    this.repaintNeeded = true;
                    this.confirming = false;
                    this.forceBright = false;
                    this.finished = false;
                    this.effects.play(0, 1);
                    this.openStore();
                    if (this.activeSlot < 3)
                    {
                        this.writeRecord(2 * this.activeSlot + 1, this.highScoreNames[this.activeSlot]);
                    }
                    else
                    {
                        this.writeRecord(7, this.playerName);
                    }
                    this.closeStore();
                }
                break;
            case '1':
                // Each key keeps its own cycle index, which goes 0 up to the number of letters
                // minus 1. Key 1 cycles between space and '1', and keys 7 and 9 have five entries
                // each.
                this.lastCellIndex = (this.lastCellIndex + 1) % 2;
                switch (this.lastCellIndex)
                {
                    case 0:
                        this.currentLetter = ' ';
                        break;
                    case 1:
                        this.currentLetter = '1';
                        break;
                }
                keyConsumed2 = true;
                break;
            case '2':
                this.abcCycle = (this.abcCycle + 1) % 4;
                switch (this.abcCycle)
                {
                    case 0:
                        this.currentLetter = 'A';
                        break;
                    case 1:
                        this.currentLetter = 'B';
                        break;
                    case 2:
                        this.currentLetter = 'C';
                        break;
                    case 3:
                        this.currentLetter = '2';
                        break;
                }
                keyConsumed2 = true;
                break;
            case '3':
                this.defCycle = (this.defCycle + 1) % 4;
                switch (this.defCycle)
                {
                    case 0:
                        this.currentLetter = 'D';
                        break;
                    case 1:
                        this.currentLetter = 'E';
                        break;
                    case 2:
                        this.currentLetter = 'F';
                        break;
                    case 3:
                        this.currentLetter = '3';
                        break;
                }
                keyConsumed2 = true;
                break;
            case '4':
                this.ghiCycle = (this.ghiCycle + 1) % 4;
                switch (this.ghiCycle)
                {
                    case 0:
                        this.currentLetter = 'G';
                        break;
                    case 1:
                        this.currentLetter = 'H';
                        break;
                    case 2:
                        this.currentLetter = 'I';
                        break;
                    case 3:
                        this.currentLetter = '4';
                        break;
                }
                keyConsumed2 = true;
                break;
            case '5':
                this.jklCycle = (this.jklCycle + 1) % 4;
                switch (this.jklCycle)
                {
                    case 0:
                        this.currentLetter = 'J';
                        break;
                    case 1:
                        this.currentLetter = 'K';
                        break;
                    case 2:
                        this.currentLetter = 'L';
                        break;
                    case 3:
                        this.currentLetter = '5';
                        break;
                }
                keyConsumed2 = true;
                break;
            case '6':
                this.mnoCycle = (this.mnoCycle + 1) % 4;
                switch (this.mnoCycle)
                {
                    case 0:
                        this.currentLetter = 'M';
                        break;
                    case 1:
                        this.currentLetter = 'N';
                        break;
                    case 2:
                        this.currentLetter = 'O';
                        break;
                    case 3:
                        this.currentLetter = '6';
                        break;
                }
                keyConsumed2 = true;
                break;
            case '7':
                this.pendingG = (this.pendingG + 1) % 5;
                switch (this.pendingG)
                {
                    case 0:
                        this.currentLetter = 'P';
                        break;
                    case 1:
                        this.currentLetter = 'Q';
                        break;
                    case 2:
                        this.currentLetter = 'R';
                        break;
                    case 3:
                        this.currentLetter = 'S';
                        break;
                    case 4:
                        this.currentLetter = '7';
                        break;
                }
                keyConsumed2 = true;
                break;
            case '8':
                this.pendingH = (this.pendingH + 1) % 4;
                switch (this.pendingH)
                {
                    case 0:
                        this.currentLetter = 'T';
                        break;
                    case 1:
                        this.currentLetter = 'U';
                        break;
                    case 2:
                        this.currentLetter = 'V';
                        break;
                    case 3:
                        this.currentLetter = '8';
                        break;
                }
                keyConsumed2 = true;
                break;
            case '9':
                this.pendingI = (this.pendingI + 1) % 5;
                switch (this.pendingI)
                {
                    case 0:
                        this.currentLetter = 'W';
                        break;
                    case 1:
                        this.currentLetter = 'X';
                        break;
                    case 2:
                        this.currentLetter = 'Y';
                        break;
                    case 3:
                        this.currentLetter = 'Z';
                        break;
                    case 4:
                        this.currentLetter = '9';
                        break;
                }
                keyConsumed2 = true;
                break;
            default:
                keyConsumed = false;
                break;
        }
        if (keyConsumed)
        {
            this.refreshScreen();
        }
        if (keyConsumed2)
        {
            // A new letter is appended only when the key changed or the input sat idle for more
            // than 10 ticks. Otherwise the letter replaces the last character. Names are capped at
            // 6 characters, and extra letters are ignored.
            if (this.letterChanged || this.idleTicks > 10)
            {
                if (this.enteredText.length() < 6)
                {
                    this.enteredText = this.enteredText + String.valueOf(this.currentLetter);
                    if (this.activeSlot != 3)
                    {
                        this.highScoreNames[this.activeSlot] = this.enteredText;
                    }
                    else
                    {
                        this.playerName = this.enteredText;
                    }
                    // Clearing letterChanged means the next press of the same key replaces this
                    // letter instead of adding another.
                    this.currentLetter = 0;
                    this.letterChanged = false;
                    this.idleTicks = 0;
                }
            }
            else if (this.enteredText.length() > 0)
            {
                // Same key pressed again quickly: replace the last letter
                this.enteredText = this.enteredText.substring(0, this.enteredText.length() - 1);
                this.enteredText = this.enteredText + String.valueOf(this.currentLetter);
                if (this.activeSlot != 3)
                {
                    this.highScoreNames[this.activeSlot] = this.enteredText;
                }
                else
                {
                    this.playerName = this.enteredText;
                }
            }
        }
        // Every key resets the idle counter, so the 10-tick timeout counts only from the last
        // press.
        this.idleTicks = 0;
    }

    /**
     * Sends a key to the handler for the current screen. State 0 ignores keys here because
     * keyPressed handles it. Play states go to letter entry while confirming and to option
     * handling otherwise. Any exception from a handler is discarded.
     */
    public final void dispatchKey(int key)
    {
        try
        {
            switch (this.screenState)
            {
                case 0:
                    break;
                case 1:
                    if (this.forceBright)
                    {
                        this.handleStartKey(key);
                    }
                    else
                    {
                        this.handleMenuKey2(key);
                    }
                    break;
                case 2:
                case 8:
                case 9:
                case 10:
                case 11:
                    if (this.confirming)
                    {
                        this.handleLetterKey(key);
                    }
                    else
                    {
                        this.handleOptionKey(key);
                    }
                    break;
                case 3:
                    this.handleSettingsKey(key);
                    break;
                case 4:
                    this.handleNameDoneKey(key);
                    break;
                case 5:
                    this.handleVolumeKey(key);
                    break;
                case 6:
                    this.handleHighScoreKey(key);
                    break;
                case 7:
                    this.handleMenuKey(key);
                    break;
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Dispatching happens here, away from the input callback. queueSize is reset only after every
     * queued key has run, and dispatchKey swallows exceptions, so one failing handler cannot leave
     * keys stuck in the queue.
     */
    public final void flushKeyQueue()
    {
        for (int i = 0; i < this.queueSize; ++i)
        {
            this.dispatchKey(this.keyQueue[i]);
        }
        this.queueSize = 0;
    }

    public final void keyPressed(int keyCode)
    {
        // Remapping happens only while the one-slot queue has room. When a key is already pending,
        // the raw code goes on to the checks below, and the append further down drops it.
        if (this.queueSize < this.keyQueue.length)
        {
            switch (keyCode)
            {
                case -4:
                case -1:
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // number and soft keys pass through unchanged
                    break;
                // Code 8 and game action 8 are both folded into 1300, the internal select code.
                // 1231 to 1234 are right, left, up and down, so every handler needs to test only
                // these synthetic codes beside the digit keys.
                case 8:
                    keyCode = 1300;
                    break;
                default:
                    // getGameAction runs only for keys that are not digits, soft keys or 8. This
                    // keeps digit keys from being turned into directions on devices that map 2, 4,
                    // 6 and 8 to game actions.
                    switch (this.getGameAction(keyCode))
                    {
                        case 1:
                            keyCode = 1233;
                            break;
                        case 2:
                            keyCode = 1232;
                            break;
                        case 5:
                            keyCode = 1231;
                            break;
                        case 6:
                            keyCode = 1234;
                            break;
                        case 8:
                            keyCode = 1300;
                            break;
                        default:
                            break;
                    }
            }
        }
        // On the title screen (state 0) only a select or soft key does anything, and only once
        // effectState has reached frameLimits[0]. The key then moves straight to the menu without
        // being queued. Any other key on state 0 falls to the else branch and is queued, and
        // dispatchKey ignores it.
        if (this.screenState == 0 && (keyCode == 1300 || keyCode == '5' || keyCode == -1 || keyCode == -4))
        {
            if (this.effectState >= this.frameLimits[0])
            {
                this.screenState = 1;
                this.musicState = 1;
                return;
            }
        }
        else
        {
            // The first key pressed in any play state (2 and 8 to 11) with cursorState 0 only
            // moves to cursorState 1. It is still queued, so the handler for that screen also sees
            // it.
            if ((this.screenState == 2 || this.screenState == 8 || this.screenState == 9 || this.screenState == 10 || this.screenState == 11) && this.cursorState == 0)
            {
                this.cursorState = 1;
                this.keyRepeatCount = 0;
                this.bonusFlag = false;
            }
            else if ((this.screenState == 2 || this.screenState == 8 || this.screenState == 9 || this.screenState == 10 || this.screenState == 11) && keyCode == this.digitCodes[this.brightness])
            {
                this.firstPress = false;
                this.keyRepeatCount = 0;
                this.bonusCount2 = 1;
                switch (this.cursorState)
                {
                    case 1:
                    case 2:
                        this.cursorState = 3;
                        this.bonusFlag = false;
                        break;
                    // In cursorState 4 the first matching press only sets flagged, and a later one
                    // moves on to 6. flagged is never cleared here, so after the first time a
                    // single press is enough.
                    case 4:
                        if (!this.flagged)
                        {
                            this.flagged = true;
                        }
                        else
                        {
                            this.cursorState = 6;
                            this.bonusFlag = false;
                        }
                        break;
                    case 5:
                    case 7:
                        this.cursorState = 6;
                        this.bonusFlag = false;
                        break;
                    default:
                        break;
                }
            }
            // Any key on the menu, name, settings or help screens turns autoGrow back on, but only
            // after atMax has been set by opening the help screen.
            if ((this.screenState == 1 || this.screenState == 7 || this.screenState == 3 || this.screenState == 4 || this.screenState == 5) && this.atMax)
            {
                this.autoGrow = true;
            }
            // keyQueue holds one entry, so at most one key waits per flush. Keys that arrive
            // before flushKeyQueue runs are dropped, never overwritten.
            if (this.queueSize < this.keyQueue.length)
            {
                this.keyQueue[this.queueSize++] = keyCode;
            }
        }
    }
}
