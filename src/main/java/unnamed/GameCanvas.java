package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import output.ElfMidlet;

public final class GameCanvas extends Canvas implements Runnable {

	//-----------------------------------------------------------------------------------------------\\
	public static boolean stopped = false;
	public Thread gameThread;
	public HelpTexts labels = new HelpTexts(this);
	public StoryTexts gameState = new StoryTexts(this);
	public MusicPlayer cursor = new MusicPlayer(this);
	public SoundEffects effects = new SoundEffects(this);
	public int maxEntries = 2;
	public int levelCount = 3;
	public static Random random = new Random();
	/**
	 * This generator is seeded with maxEntries (2), so its sequence repeats across runs. initLevel
	 * reseeds it before every use.
	 */
	public Random seededRandom = new Random(maxEntries);
	public byte maxLevel = 20;
	public static byte difficulty2 = 0;
	public static short[][] colorTable = {{74, 82, 68}, {29, 30, 25}};
	public boolean animating = true;
	public byte menuPage = 0;
	public byte category = 0;
	public byte menuItem = 0;
	public static int[][] frameSizes = new int[14][2];
	public byte difficulty3 = 0;
	public boolean hardMode = false;
	public byte playSoundOnDeath = 1;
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
	public int menuWidth;
	public static int[][][] levelTable = new int[25][50][4];
	public byte screenState = 0;
	public byte musicState = 0;
	public byte effectState = 0;
	public int bestTime = 0;
	public int heightE = 0;
	public int entryScore1 = 0;
	public int entryScore2 = 0;
	public int entryScore3 = 0;
	public int entryScore4 = 0;
	public int cameraX = 0;
	public int score = 0;
	public int missCount = 0;
	public int activeLevel = 0;
	public int[] lastScores = new int[3];
	public String playerName = "";
	public int lastIndex = 0;
	public String[] highScoreNames = {"", "", ""};
	public int[] highScores = {0, 0, 0};
	public byte[][] letterWidths = {{5, 5, 5}, {12, 8, 9}, {10, 10, 9}, {7, 5, 5}, {10, 8, 7}, {13, 14, 9}, {3, 4, 4}, {2, 3, 3}, {4, 3, 3}, {5, 7, 5}, {2, 2, 2}, {5, 5, 5}, {4, 5, 5}, {6, 8, 5}, {5, 4, 5}, {9, 9, 5}, {11, 11, 8}, {2, 2, 2}, {5, 6, 5}, {5, 3, 3}, {7, 8, 8}, {7, 8, 6}, {4, 4, 4}, {14, 11, 8}, {2, 2, 2}, {2, 2, 2}};
	public short floorY = 153;
	/**
	 * This is 5 pixels above floorY, so 153 - 5 = 148.
	 */
	public short floorTopY = (short) (floorY - 5);
	public short midX = 100;
	public short midY = 86;
	public boolean paused = true;
	public boolean pauseOnHide = true;
	public boolean facingRight = true;
	public boolean screenChanged = false;
	public boolean autoGrow = true;
	public boolean growing = true;
	public boolean atMax = false;
	public byte animFrame = 0;
	public boolean bonusFlag = false;
	public boolean gameOver = false;
	public boolean repaintNeeded = true;
	public boolean canAct = true;
	public boolean bonusRound = false;
	public boolean forceBright = false;
	public boolean confirming = false;
	public boolean cheatMode = false;
	public boolean hasMusic = true;
	public boolean flagged = false;
	public byte animStep = 0;
	public byte animDirection = 1;
	public byte tileWidth = 12;
	public byte tileHeight = 19;
	public short baseHeight = 27;
	public short playerX = 23;
	public short offsetX = 1;
	public short itemIndex = 0;
	public short offsetY = 0;
	/**
	 * All three heights start at baseHeight, 27.
	 */
	public short currentHeight = baseHeight;
	public short targetHeight = baseHeight;
	public short previousHeight = baseHeight;
	public short jumpOffset;
	public int elapsedTime = 0;
	public int distance = 0;
	public short speed = 1;
	public int jumpTimer = 0;
	public int entryTime = 0;
	public int fallTimer = 0;
	public int landTimer = 0;
	public int blinkTimer = 0;
	public int kiloBoxX = 0;
	public int nagyBoxX = 0;
	public int scrollX = 0;
	public int scrollY = 0;
	public int targetX = 0;
	public int targetY = 0;
	public int introTimer = 0;
	public int startX;
	public int startY;
	public int bonusTimer = 0;
	public int bonusCount = 0;
	public int comboCount = 0;
	public short shakeX = 0;
	public short shakeY = 0;
	public int multiplier = 1;
	public int screenWidth;
	public int screenHeight;
	public byte difficulty = 3;
	public short[] digitConstants = {1300, 49, 50, 51, 52, 53, 54, 55, 56, 57};
	public byte[] codeSequenceA = {54, 54, 52, 54, 55, 50, 50, 56};
	public byte[] codeSequenceB = {54, 54, 51, 51, 50, 51};
	public byte brightness = 5;
	public int level = 0;
	public int levelProgress = 0;
	public int[] levelSeeds = {34, 43, 665, 777, 35, 214, 89, 9998, 5454, 5467, 6785, 5674, 3244, 6790, 67650, 234, 56243, 32400, 8706, 90};
	public int[] levelColors = {13297902, 12502456, 13613211, 16508850, 12502456, 13161196, 14674421, 14674421, 14015964, 14282734, 14282734, 10267309, 10733758, 11383742, 11519687, 10733758, 16314828, 11519687, 16314828, 14282734};
	public byte cursorState;
	public String enteredText = "";
	public char currentLetter;
	public int punctuationCycle = -1;
	public int abcCycle = -1;
	public int defCycle = -1;
	public int ghiCycle = -1;
	public int jklCycle = -1;
	public int mnoCycle = -1;
	public int pqrsCycle = -1;
	public int tuvCycle = -1;
	public int wxyzCycle = -1;
	public int spaceCycle = -1;
	public int idleTicks = 0;
	public int previousKey = 0;
	public int lastKey = 0;
	public boolean blinkOn = true;
	public boolean finished = false;
	public boolean cancelled = false;
	public short[] frameDelays = {50, 50, 50, 50, 75, 50, 50, 75, 50, 50, 50, 50};
	public byte[] frameLimits = {57, 10, 34, 10, 10, 10, 10, 0, 34, 31, 31, 12};
	public short[][] spriteData = {{34, 2, 4, 12}, {62, 2, 4, 14}, {78, 10, 5, 14}, {6, 18, 4, 13}, {26, 19, 5, 14}, {39, 27, 4, 12}, {142, 17, 5, 14}, {62, 28, 4, 12}, {100, 27, 4, 14}, {122, 22, 4, 13}, {126, 2, 5, 13}, {159, 5, 5, 15}, {169, 16, 4, 12}, {157, 30, 5, 15}, {8, 48, 5, 16}, {38, 46, 4, 12}, {65, 37, 5, 15}, {144, 46, 5, 14}, {93, 42, 5, 15}, {114, 40, 4, 12}, {163, 32, 4, 10}};
	public short[][] bonusSpriteData = {{78, 10, 6, 14}, {26, 19, 4, 16}, {8, 48, 9, 16}};
	public static short[][][] stageTable = new short[4][21][3];
	public short[][][] resultTable = new short[4][8][8];
	public byte[] itemTypes = new byte[29];
	public int[] itemValues = new int[29];
	public short[] particleX = new short[5];
	public short[] particleY = new short[5];
	public byte[] rotationOrder = new byte[8];
	public byte[] pairOrder = new byte[4];
	public byte[] tripleOrder = new byte[3];
	public byte[] directions = new byte[4];
	public Image logoImage = null;
	public Image backgroundImage = null;
	public Image splashImage = null;
	public Image buttonImage = null;
	public Image frameImage = null;
	public Image arrowImage = null;
	public Image bannerImage = null;
	public Image titleImage = null;
	public Image backgroundImage2 = null;
	public Image infoBarImage = null;
	public Image houseImage = null;
	public Image lifeImage = null;
	public Image bestImage = null;
	public Image currentImage = null;
	public Image cornerImage = null;
	public Image cornersImage = null;
	public Image sideBorderImage = null;
	public Image edgeBorderImage = null;
	public Image backIconImage = null;
	public Image changeIconImage = null;
	public Image clearIconImage = null;
	public Image okIconImage = null;
	public static Image[] digitImages = new Image[10];
	public static Image[][] obstacleFrames = new Image[4][4];
	public static Image[] backgroundLayers = new Image[10];
	public static Image[][] starImages = new Image[3][3];
	public static Image[] leafImages = new Image[3];
	public static Image[] layerImages = new Image[10];
	public static Image[] fadeImages = new Image[3];
	public static Image[] plusDotImages = new Image[3];
	public static Image[] iconImages = new Image[8];
	public static boolean hidden;
	public static final String[] imagePaths;
	public boolean firstFrame = true;
	public int codeIndexA = 0;
	public int codeIndexB = 0;
	public byte[] levelThresholds = {0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 78, 80, 80, 80, 80};
	public byte selectedOption;
	public byte optionCount;
	public byte optionOffset;
	public int textOffset = 0;
	public int textLine = 0;
	public int[] pendingKey = new int[1];
	public int tickCount = 0;
	private RecordStore recordStore = null;

	static {
		short[] sizes = {16, 14, 16};
		imagePaths = new String[]{"/images/background/0_fu.png", "/images/background/1_fold.png",
				"/images/background/2_3_fa_1.png", "/images/background/2_3_fa_2.png", "/images/background/2_fu.png",
				"/images/background/3_fak.png", "/images/background/4_fak.png", "/images/background/5_fak.png",
				"/images/background/6_fak.png", "/images/background/infobar.png", "/images/background/kishaziko.png",
				"/images/elf/elf_felhuzottlab_1.png", "/images/elf/elf_felhuzottlab_2.png",
				"/images/elf/elf_hatrazuhan.png", "/images/elf/elf_leeresztettlab_1.png",
				"/images/elf/elf_leeresztettlab_2.png", "/images/elf/robbanas.png",
				"/images/fall_background/0_fu_f.png", "/images/fall_background/1_fold_f.png",
				"/images/fall_background/2_3_fa_1_f.png", "/images/fall_background/2_3_fa_2_f.png",
				"/images/fall_background/2_fu_f.png", "/images/fall_background/3_fak_f.png",
				"/images/fall_background/4_fak_f.png", "/images/fall_background/5_fak_f.png",
				"/images/fall_background/6_fak_f.png", "/images/fall_background/kislevel_1.png",
				"/images/fall_background/kozepeslevel_2.png", "/images/fall_background/nagylevel_3.png",
				"/images/menu/1lang_cz.png", "/images/menu/2lang_de.png", "/images/menu/3lang_en.png",
				"/images/menu/4sound_off.png", "/images/menu/5sound_on.png", "/images/menu/6speed_fast.png",
				"/images/menu/7speed_slow.png", "/images/menu/8nyilak.png", "/images/menu/border_left_right.png",
				"/images/menu/border_top_bottom.png", "/images/menu/iBack.png", "/images/menu/iChange.png",
				"/images/menu/iClear.png", "/images/menu/iOk.png", "/images/menu/iSelect.png",
				"/images/menu/logo_impossible.png", "/images/menu/menu_bg.png", "/images/menu/menu_butyok2.png",
				"/images/menu/menu_butyok.png", "/images/menu/menu_sarkak.png", "/images/menu/menu_sarok.png",
				"/images/menu/Micazook_logo.png", "/images/menu/splash.png", "/images/obstacles/allo_ko.png",
				"/images/obstacles/fel_hegyes_palcika.png", "/images/obstacles/forgo_akadaly_01.png",
				"/images/obstacles/forgo_akadaly_02.png", "/images/obstacles/forgo_akadaly_03.png",
				"/images/obstacles/forgo_akadaly_04.png", "/images/obstacles/fuggoleges_fadarab.png",
				"/images/obstacles/hegyes_fadarab.png", "/images/obstacles/kisko.png", "/images/obstacles/nagyko.png",
				"/images/obstacles/virag_1_01.png", "/images/obstacles/virag_1_02.png",
				"/images/obstacles/virag_1_03.png", "/images/obstacles/virag_2_01.png",
				"/images/obstacles/virag_2_02.png", "/images/obstacles/virag_2_03.png",
				"/images/obstacles/vizszintes_fadarab.png", "/images/obstacles/vulkan_01.png",
				"/images/obstacles/vulkan_02.png", "/images/obstacles/vulkan_03.png", "/images/other/0.png",
				"/images/other/1.png", "/images/other/2.png", "/images/other/3.png", "/images/other/4.png",
				"/images/other/5.png", "/images/other/6.png", "/images/other/7.png", "/images/other/8.png",
				"/images/other/9.png", "/images/other/best.png", "/images/other/csillagok_piros1.png",
				"/images/other/csillagok_piros2.png", "/images/other/csillagok_piros3.png",
				"/images/other/csillagok_sarga1.png", "/images/other/csillagok_sarga2.png",
				"/images/other/csillagok_sarga3.png", "/images/other/csillagok_zold1.png",
				"/images/other/csillagok_zold2.png", "/images/other/csillagok_zold3.png", "/images/other/current.png",
				"/images/other/elet.png", "/images/other/feher_gombocske.png", "/images/other/gombocske_eltunik1.png",
				"/images/other/gombocske_eltunik2.png", "/images/other/gombocske_eltunik3.png",
				"/images/other/nyilacska.png", "/images/other/piros_gombocske.png",
				"/images/other/pont_plusz_potty0.png", "/images/other/pont_plusz_potty1.png",
				"/images/other/pont_plusz_potty2.png", "/images/other/sarga_gombocske.png",
				"/images/other/zold_gombocske.png", "/images/summer_background/0_fu_s.png",
				"/images/summer_background/1_fold_s.png", "/images/summer_background/2_3_fa_1_s.png",
				"/images/summer_background/2_3_fa_2_s.png", "/images/summer_background/2_fu_s.png",
				"/images/summer_background/3_fak_s.png", "/images/summer_background/4_fak_s.png",
				"/images/summer_background/5_fak_s.png", "/images/summer_background/6_fak_s.png",
				"/images/summer_background/nagyhaziko.png", "/images/winter_background/0_fu_w.png",
				"/images/winter_background/1_fold_w.png", "/images/winter_background/2_3_fa_1_w.png",
				"/images/winter_background/2_3_fa_2_w.png", "/images/winter_background/2_fu_w.png",
				"/images/winter_background/3_fak_w.png", "/images/winter_background/4_fak_w.png",
				"/images/winter_background/5_fak_w.png", "/images/winter_background/6_fak_w.png",
				"/images/winter_background/havas_kishaziko.png", "/images/winter_obstacles/allo_ko_w.png",
				"/images/winter_obstacles/fel_hegyes_palcika_w.png", "/images/winter_obstacles/forgo_akadaly_01_w.png",
				"/images/winter_obstacles/forgo_akadaly_02_w.png", "/images/winter_obstacles/forgo_akadaly_03_w.png",
				"/images/winter_obstacles/forgo_akadaly_04_w.png", "/images/winter_obstacles/fuggoleges_fadarab_w.png",
				"/images/winter_obstacles/hegyes_fadarab_w.png", "/images/winter_obstacles/kisko_w.png",
				"/images/winter_obstacles/nagyko_w.png", "/images/winter_obstacles/virag_1_01_w.png",
				"/images/winter_obstacles/virag_1_02_w.png", "/images/winter_obstacles/virag_1_03_w.png",
				"/images/winter_obstacles/virag_2_01_w.png", "/images/winter_obstacles/virag_2_02_w.png",
				"/images/winter_obstacles/virag_2_03_w.png", "/images/winter_obstacles/vizszintes_fadarab_w.png",
				"/images/winter_obstacles/vulkan_01_w.png", "/images/winter_obstacles/vulkan_02_w.png",
				"/images/winter_obstacles/vulkan_03_w.png"};
	}

	//-----------------------------------------------------------------------------------------------\\
	public GameCanvas(ElfMidlet midlet) {
		// Full screen mode is on, so the canvas covers the whole display.
		setFullScreenMode(true);

	}

	//-----------------------------------------------------------------------------------------------\\
	public final void startThread() {
		gameThread = new Thread(this);
		gameThread.start();
	}

	public final void shutdown() {
		// Settings go into records 9 to 14. The store is opened before the writes and closed after
		// them. Booleans are stored as "1" or "0".
		openStore();
		writeRecord(12, String.valueOf(brightness));
		writeRecord(11, String.valueOf(difficulty));
		writeRecord(10, String.valueOf(difficulty3));
		writeRecord(9, String.valueOf(difficulty2));

		if (hardMode) {
			writeRecord(13, "1");
		} else {
			writeRecord(13, "0");
		}
		if (hasMusic) {
			writeRecord(14, "1");
		} else {
			writeRecord(14, "0");
		}

		closeStore();
		System.gc();
		// hidden is set before the players are released. stopped ends the run loop on its next
		// check, but the thread is not joined here.
		hidden = true;
		cursor.releasePlayer();
		cursor = null;
		SoundEffects.stop();
		effects = null;
		stopped = true;
		gameThread = null;
	}

	public final void hideNotify() {
		hidden = true;
		paused = true;
		// Only the game screens, state 2 or any state above 7, set bonusFlag when the canvas is
		// hidden, and only if pauseOnHide is set.
		if ((screenState == 2 || screenState > 7) && pauseOnHide) {
			bonusFlag = true;
		}

		try {
			if (cursor != null) {
				// Only the player reference is dropped. Any exception raised while doing so is
				// ignored.
				cursor.player = null;
			}
		} catch (Exception ignored) {
			;
		}

		// The shared sound effects player is dropped only when hardMode is on.
		if (effects != null && hardMode) {
			SoundEffects.player = null;
		}

    }

	public final void showNotify() {
		hidden = false;
		// Music selection follows the same screen rule as hideNotify. Game screens get the game
		// tune and loader 1, and all other screens get the menu tune and loader 0.
		if (screenState == 2 || screenState > 7) {
			MusicPlayer.fileName = "/sounds/elf_game.mid";
			cursor.loadTones(1);
		} else {
			MusicPlayer.fileName = "/sounds/elf_menu.mid";
			cursor.loadTones(0);
		}

	}

	public final Image loadImage(int i) {
		try {
			Image image;
			// Any failure while loading returns null instead of throwing, so callers must handle a
			// null image.
			if ((image = Image.createImage(imagePaths[i])) == null) {
				throw new Exception("NULL");
			} else {
				// effectState counts successful loads, and the screen is redrawn after each one.
				effectState++;
				refreshScreen();
				return image;
			}
		} catch (Exception ignored) {
			return null;
		}
	}

	public final void initLevel() {    //pályabetöltés
		int size;
		if (canContinue == 1) {
			// These are the default orders for a new game. rotationOrder is 0,1,2,3,3,2,1,0,
			// pairOrder is 0,1,2,1, tripleOrder is 0,1,2, and directions is 1,1,-1,-1.
			for (byte idx = 0; idx < 4; idx++) {
				rotationOrder[idx] = idx;
				rotationOrder[idx + 4] = (byte) (3 - idx);
			}
			for (byte idx = 0; idx < 2; idx++) {
				pairOrder[idx] = idx;
				pairOrder[idx + 2] = (byte) (2 - idx);
			}
			for (byte idx = 0; idx < 3; idx++) {
				tripleOrder[idx] = idx;
			}

			directions[0] = 1;
			directions[1] = 1;
			directions[2] = -1;
			directions[3] = -1;

		} else {
			// When continuing, the saved orders are rotated by their first element. For example,
			// if size is 2, rotationOrder becomes 2,3,0,1 followed by the mirrored 1,0,3,2.
			size = rotationOrder[0];
			for (byte idx = 0; idx < 4; idx++) {
				rotationOrder[idx] = (byte) ((idx + size) % 4);
				rotationOrder[idx + 4] = (byte) (3 - (idx + size) % 4);
				System.out.print(pairOrder[idx]);
			}
			System.out.println("kiolvasas utan ez a helyzet");
			// tripleOrder is rotated the same way. With a first element of 1 it becomes 1,2,0.
			size = tripleOrder[0];
			for (int i = 0; i < 3; i++) {
				tripleOrder[i] = (byte) ((i + size) % 3);
			}

			// If the first two pair entries are equal, the orders are treated as not set. Every
			// table is then reset to its defaults.
			if (pairOrder[0] == pairOrder[1]) {
				directions[0] = 1;
				directions[1] = 1;
				directions[2] = -1;
				directions[3] = -1;
				for (byte idx = 0; idx < 4; idx++) {
					rotationOrder[idx] = idx;
					rotationOrder[idx + 4] = (byte) (3 - idx);
				}
				for (byte idx = 0; idx < 2; idx++) {
					pairOrder[idx] = idx;
					pairOrder[idx + 2] = (byte) (2 - idx);
				}
				for (byte idx = 0; idx < 3; idx++) {
					tripleOrder[idx] = idx;
				}

			}
		}
		// The seed is reset before loadTables so the tables draw the same random sequence on every
		// call.
		seededRandom.setSeed(maxEntries);
		loadTables();
		if (canContinue == 0) {
			if (screenState == 2) {
				// Screen 2 always uses the fixed seed maxEntries. Other screens use the per-level
				// seed, so level must be in 0..19, the bounds of levelSeeds.
				seededRandom.setSeed(maxEntries);
				(new LevelGenerator(this)).generateSection();
				System.gc();
			} else {
				seededRandom.setSeed(levelSeeds[level]);
				(new LevelGenerator(this)).generateSection();
				System.gc();
			}
		}
	}


	public final void startGame() {

		// stopped is static, so it keeps its value from an earlier run in the same VM. It has to
		// be cleared before the loop starts.
		stopped = false;
		initHighScores();
		openStore();
		loadSettings();
		loadEntries(0);

		// loadEntries sets bounceState and bonusAvailable. A zero in either clears canContinue,
		// which makes initLevel start from the default orders and generate a section.
		if (bounceState == 0) {
			canContinue = 0;
		}
		loadEntries(45);
		if (bonusAvailable == 0) {
			canContinue = 0;
		}

		closeStore();
		labels.loadTexts(false);
		firstFrame = true;
		// The screen is entered using the screenState read from the store before the level is
		// built.
		setScreen(screenState, true);
		initLevel();
		refreshScreen();

	}

	// width of the widest main menu text plus padding
	public final int getMenuWidth(Graphics graphics) {
		int widest = 0;

		// Only the first 7 main menu texts are measured, and null entries are skipped.
		for (int index = 0; index < 7; ++index) {
			if (HelpTexts.mainMenuTexts[index] != null && graphics.getFont().stringWidth(HelpTexts.mainMenuTexts[index]) > widest) {
				widest = graphics.getFont().stringWidth(HelpTexts.mainMenuTexts[index]);
			}
		}

		// Four plus ten pixels of padding are added. A widest text of 60 pixels gives 74.
		return widest + 4 + 10;
	}

	public final void run() {
		try {
			startGame();

			// The loop runs until shutdown() sets the static stopped flag. Nothing else in this
			// class ends it.
			while (!stopped) {
				long frameStart = System.currentTimeMillis();

				try {
					flushKeyQueue();
					updateScreen();

					do {
						Thread.sleep(1L);
						Thread.yield();
					} while (System.currentTimeMillis() < frameStart + frameDelays[screenState]);
				} catch (Exception ignored) {
					;
				}

				refreshScreen();
			}
		} catch (Exception ignored) {

		}

	}

	// advances through the key code sequence, starting over on a wrong key
	public final int matchSequenceA(int value) {

		// The method returns how many keys in a row have matched so far. A wrong key starts the
		// count over at 0. A full match of sequence A returns 8, and a full match of sequence B
		// returns 6.
		if (codeSequenceA[codeIndexA] == value) {
			++codeIndexA;
		} else {
			codeIndexA = 0;
		}

		return codeIndexA;
	}

	public final int matchSequenceB(int value) {

		if (codeSequenceB[codeIndexB] == value) {
			++codeIndexB;
		} else {
			codeIndexB = 0;
		}

		return codeIndexB;
	}

	public final void loadBackgrounds(boolean load) {
		int index;
		if (!load) {
			// Unloading keeps slots 5 and 6 and clears the rest, then asks for garbage collection.
			for (index = 0; index < 8; ++index) {
				if (index != 5 && index != 6) {
					iconImages[index] = null;
				}
			}

			System.gc();
		} else {
			// Image paths 29 to 36 are loaded into iconImages slots 0 to 7.
			for (index = 29; index < 37; ++index) {
				if (index != 5 && index != 6) {
					iconImages[index - 29] = loadImage(index);
				}
			}

		}
	}

}
