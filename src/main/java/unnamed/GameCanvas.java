package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import output.ElfMidlet;

public final class GameCanvas extends Canvas implements Runnable {

	//-----------------------------------------------------------------------------------------------\\
	public static boolean stopped = false;
	public Thread gameThread;
	public HelpTexts labels = new HelpTexts(this);
	public StoryTexts story = new StoryTexts(this);
	public MusicPlayer musicPlayer = new MusicPlayer(this);
	public SoundEffects effects = new SoundEffects(this);
	public int endlessSeed = 2;
	public int endlessWorld = 3;
	public static Random random = new Random();
	/**
	 * This generator is seeded with endlessSeed (2), so its sequence repeats across runs. initLevel
	 * reseeds it before every use.
	 */
	public Random seededRandom = new Random(endlessSeed);
	public byte sectionCount = 20;
	public static byte language = 0;
	public static short[][] lineCounts = {{74, 82, 68}, {29, 30, 25}};
	public boolean autoScroll = true;
	public byte scrollPixel = 0;
	public byte helpTab = 0;
	public byte topLine = 0;
	public static int[][] frameSizes = new int[14][2];
	public byte musicOn = 0;
	public boolean soundEffectsOn = false;
	public byte gameMenuRow = 1;
	public byte gameMenuPreviousRow = 0;
	public byte buttonShift = 0;
	public byte menuRow = 1;
	public byte continueHidden = 1;
	public byte storyContinueHidden = 1;
	public byte endlessContinueHidden = 1;
	public byte menuPreviousRow = 0;
	public byte popupRow = 1;
	public byte popupPreviousRow = 0;
	public byte settingsCursor = 1;
	public byte settingsPreviousRow = 0;
	public byte highlightStep = 4;
	public byte settingsRowCount = 5;
	public int menuWidth;
	public static int[][][] levelTable = new int[25][50][4];
	public byte screenState = 0;
	public byte loadedScreen = 0;
	public byte loadedImages = 0;
	public int playTicks = 0;
	public int parallaxX1 = 0;
	public int parallaxX2 = 0;
	public int parallaxX3 = 0;
	public int parallaxX4 = 0;
	public int parallaxX5 = 0;
	public int cameraX = 0;
	public int score = 0;
	public int previousScore = 0;
	public int bestScore = 0;
	public int[] pickupCounts = new int[3];
	public String endlessBestName = "";
	public int endlessBestScore = 0;
	public String[] highScoreNames = {"", "", ""};
	public int[] highScores = {0, 0, 0};
	public byte[][] storyLineCounts = {{5, 5, 5}, {12, 8, 9}, {10, 10, 9}, {7, 5, 5}, {10, 8, 7}, {13, 14, 9}, {3, 4, 4}, {2, 3, 3}, {4, 3, 3}, {5, 7, 5}, {2, 2, 2}, {5, 5, 5}, {4, 5, 5}, {6, 8, 5}, {5, 4, 5}, {9, 9, 5}, {11, 11, 8}, {2, 2, 2}, {5, 6, 5}, {5, 3, 3}, {7, 8, 8}, {7, 8, 6}, {4, 4, 4}, {14, 11, 8}, {2, 2, 2}, {2, 2, 2}};
	public short groundY = 153;
	/**
	 * This is 5 pixels above groundY, so 153 - 5 = 148.
	 */
	public short elfGroundY = (short) (groundY - 5);
	public short targetX = 100;
	public short targetY = 86;
	public boolean actionReleased = true;
	public boolean playerAlive = true;
	public boolean firstElfFrame = true;
	public boolean screenChanged = false;
	public boolean autoGrow = true;
	public boolean growing = true;
	public boolean atMax = false;
	public byte pickupTimer = 0;
	public boolean paused = false;
	public boolean gameOver = false;
	public boolean reloadAssets = true;
	public boolean hazardsHurt = true;
	public boolean courseFinished = false;
	public boolean modePopupShown = false;
	public boolean resultsShown = false;
	public boolean cheatMode = false;
	public boolean hasMusic = true;
	public boolean tutorialPage3Shown = false;
	public byte playScreen = 0;
	public byte verticalSpeed = 1;
	public byte playerHeight = 12;
	public byte playerWidth = 19;
	public short playerY = 27;
	public short playerX = 23;
	public short deathOffsetX = 1;
	public short pickedSlot = 0;
	public short pickedRow = 0;
	/**
	 * All three heights start at playerY, 27.
	 */
	public short trailFarY = playerY;
	public short trailMidY = playerY;
	public short trailNearY = playerY;
	public short deathTicks;
	public int sectionStart = 0;
	public int cursorX = 0;
	public short currentRow = 1;
	public int cloudX1 = 0;
	public int cloudX2 = 0;
	public int rightEdgeX = 0;
	public int digit = 0;
	public int boxX1 = 0;
	public int boxX2 = 0;
	public int boxX3 = 0;
	public int boxX4 = 0;
	public int boxY1 = 0;
	public int boxY2 = 0;
	public int boxY3 = 0;
	public int boxY4 = 0;
	public int spawnX;
	public int spawnY;
	public int introTimer = 0;
	public int lives = 0;
	public int previousLives = 0;
	public short particleDriftX = 0;
	public short particleFallScale = 0;
	public int skyColorIndex = 1;
	public int houseY;
	public int houseGrassOffset;
	public byte speedSetting = 3;
	public short[] digitCodes = {1300, 49, 50, 51, 52, 53, 54, 55, 56, 57};
	public byte[] codeSequenceA = {54, 54, 52, 54, 55, 50, 50, 56};
	public byte[] codeSequenceB = {54, 54, 51, 51, 50, 51};
	public byte actionKey = 5;
	public int level = 0;
	public int coursesPassed = 0;
	public int[] levelSeeds = {34, 43, 665, 777, 35, 214, 89, 9998, 5454, 5467, 6785, 5674, 3244, 6790, 67650, 234, 56243, 32400, 8706, 90};
	public int[] levelColors = {13297902, 12502456, 13613211, 16508850, 12502456, 13161196, 14674421, 14674421, 14015964, 14282734, 14282734, 10267309, 10733758, 11383742, 11519687, 10733758, 16314828, 11519687, 16314828, 14282734};
	public byte storyStep;
	public String enteredText = "";
	public char currentLetter;
	public int spaceCycle = -1;
	public int abcCycle = -1;
	public int defCycle = -1;
	public int ghiCycle = -1;
	public int jklCycle = -1;
	public int mnoCycle = -1;
	public int pqrsCycle = -1;
	public int tuvCycle = -1;
	public int wxyzCycle = -1;
	public int activeSlot = -1;
	public int idleTicks = 0;
	public int previousKey = 0;
	public int lastKey = 0;
	public boolean blinkOn = true;
	public boolean enteringName = false;
	public boolean letterChanged = false;
	public short[] frameDelays = {50, 50, 50, 50, 75, 50, 50, 75, 50, 50, 50, 50};
	public byte[] loadTotals = {57, 10, 34, 10, 10, 10, 10, 0, 34, 31, 31, 12};
	public short[][] particleStarts = {{34, 2, 4, 12}, {62, 2, 4, 14}, {78, 10, 5, 14}, {6, 18, 4, 13}, {26, 19, 5, 14}, {39, 27, 4, 12}, {142, 17, 5, 14}, {62, 28, 4, 12}, {100, 27, 4, 14}, {122, 22, 4, 13}, {126, 2, 5, 13}, {159, 5, 5, 15}, {169, 16, 4, 12}, {157, 30, 5, 15}, {8, 48, 5, 16}, {38, 46, 4, 12}, {65, 37, 5, 15}, {144, 46, 5, 14}, {93, 42, 5, 15}, {114, 40, 4, 12}, {163, 32, 4, 10}};
	public short[][] leafStarts = {{78, 10, 6, 14}, {26, 19, 4, 16}, {8, 48, 9, 16}};
	public static short[][][] weatherParticles = new short[4][21][3];
	public short[][][] hitQuads = new short[4][8][8];
	public byte[] sectionEntryCounts = new byte[29];
	public int[] levelLimits = new int[29];
	public short[] hitSampleY = new short[5];
	public short[] hitSampleX = new short[5];
	public byte[] rotatorFrames = new byte[8];
	public byte[] pulseFrames = new byte[4];
	public byte[] starFrames = new byte[3];
	public byte[] pulseDirections = new byte[4];
	public Image explosionImage = null;
	public Image elfFallingImage = null;
	public Image elfLegsUpImage2 = null;
	public Image elfLegsUpImage1 = null;
	public Image elfLegsDownImage2 = null;
	public Image elfLegsDownImage1 = null;
	public Image whiteBallImage = null;
	public Image titleImage = null;
	public Image splashImage = null;
	public Image knobImage = null;
	public Image knobImage2 = null;
	public Image cornerImage = null;
	public Image menuBackgroundImage = null;
	public Image cornersImage = null;
	public Image borderTopBottomImage = null;
	public Image borderLeftRightImage = null;
	public Image smallHouseImage = null;
	public Image bigHouseImage = null;
	public Image bestLabelImage = null;
	public Image lifeImage = null;
	public Image smallArrowImage = null;
	public Image currentLabelImage = null;
	public static Image[] objectImages = new Image[10];
	public static Image[][] obstacleFrames = new Image[4][4];
	public static Image[] backgroundImages = new Image[10];
	public static Image[][] starImages = new Image[3][3];
	public static Image[] leafImages = new Image[3];
	public static Image[] digitImages = new Image[10];
	public static Image[] trailDotImages = new Image[3];
	public static Image[] ballVanishImages = new Image[3];
	public static Image[] settingsIcons = new Image[8];
	public static boolean hidden;
	public static final String[] imagePaths;
	public boolean firstPaint = true;
	public int codeIndexA = 0;
	public int codeIndexB = 0;
	public byte[] levelStartDifficulty = {0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 78, 80, 80, 80, 80};
	public byte rowHeight;
	public byte padding;
	public byte maxVisibleRows;
	public int scrollPosition = 0;
	public int storyPage = 0;
	public int[] keyQueue = new int[1];
	public int queueSize = 0;
	private RecordStore recordStore = null;

	static {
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
		writeRecord(12, String.valueOf(actionKey));
		writeRecord(11, String.valueOf(speedSetting));
		writeRecord(10, String.valueOf(musicOn));
		writeRecord(9, String.valueOf(language));

		if (soundEffectsOn) {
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
		musicPlayer.releasePlayer();
		musicPlayer = null;
		SoundEffects.stop();
		effects = null;
		stopped = true;
		gameThread = null;
	}

	public final void hideNotify() {
		hidden = true;
		actionReleased = true;
		// Only the game screens, state 2 or any state above 7, set paused when the canvas is
		// hidden, and only if playerAlive is set.
		if ((screenState == 2 || screenState > 7) && playerAlive) {
			paused = true;
		}

		try {
			if (musicPlayer != null) {
				// The tune is stopped and its player released; showNotify starts the screen's tune
				// again. Any exception raised while doing so is ignored.
				musicPlayer.releasePlayer();
			}
		} catch (Exception ignored) {
			;
		}

		// The shared sound effects player is dropped only when soundEffectsOn is set.
		if (effects != null && soundEffectsOn) {
			SoundEffects.player = null;
		}

    }

	public final void showNotify() {
		hidden = false;
		// Music selection follows the same screen rule as hideNotify. Game screens get the game
		// tune and loader 1, and all other screens get the menu tune and loader 0.
		if (screenState == 2 || screenState > 7) {
			MusicPlayer.currentTrack = "/sounds/elf_game.mid";
			musicPlayer.selectTrack(1);
		} else {
			MusicPlayer.currentTrack = "/sounds/elf_menu.mid";
			musicPlayer.selectTrack(0);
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
				// loadedImages counts successful loads, and the screen is redrawn after each one.
				loadedImages++;
				refreshScreen();
				return image;
			}
		} catch (Exception ignored) {
			return null;
		}
	}

	public final void initLevel() {    //pályabetöltés
		int rotation;
		if (continueHidden == 1) {
			// These are the default orders for a new game. rotatorFrames is 0,1,2,3,3,2,1,0,
			// pulseFrames is 0,1,2,1, starFrames is 0,1,2, and pulseDirections is 1,1,-1,-1.
			for (byte idx = 0; idx < 4; idx++) {
				rotatorFrames[idx] = idx;
				rotatorFrames[idx + 4] = (byte) (3 - idx);
			}
			for (byte idx = 0; idx < 2; idx++) {
				pulseFrames[idx] = idx;
				pulseFrames[idx + 2] = (byte) (2 - idx);
			}
			for (byte idx = 0; idx < 3; idx++) {
				starFrames[idx] = idx;
			}

			pulseDirections[0] = 1;
			pulseDirections[1] = 1;
			pulseDirections[2] = -1;
			pulseDirections[3] = -1;

		} else {
			// When continuing, the saved orders are rotated by their first element. For example,
			// if rotation is 2, rotatorFrames becomes 2,3,0,1 followed by the mirrored 1,0,3,2.
			rotation = rotatorFrames[0];
			for (byte idx = 0; idx < 4; idx++) {
				rotatorFrames[idx] = (byte) ((idx + rotation) % 4);
				rotatorFrames[idx + 4] = (byte) (3 - (idx + rotation) % 4);
				System.out.print(pulseFrames[idx]);
			}
			System.out.println("kiolvasas utan ez a helyzet");
			// starFrames is rotated the same way. With a first element of 1 it becomes 1,2,0.
			rotation = starFrames[0];
			for (int i = 0; i < 3; i++) {
				starFrames[i] = (byte) ((i + rotation) % 3);
			}

			// If the first two pair entries are equal, the orders are treated as not set. Every
			// table is then reset to its defaults.
			if (pulseFrames[0] == pulseFrames[1]) {
				pulseDirections[0] = 1;
				pulseDirections[1] = 1;
				pulseDirections[2] = -1;
				pulseDirections[3] = -1;
				for (byte idx = 0; idx < 4; idx++) {
					rotatorFrames[idx] = idx;
					rotatorFrames[idx + 4] = (byte) (3 - idx);
				}
				for (byte idx = 0; idx < 2; idx++) {
					pulseFrames[idx] = idx;
					pulseFrames[idx + 2] = (byte) (2 - idx);
				}
				for (byte idx = 0; idx < 3; idx++) {
					starFrames[idx] = idx;
				}

			}
		}
		// The seed is reset before loadTables so the tables draw the same random sequence on every
		// call.
		seededRandom.setSeed(endlessSeed);
		loadTables();
		if (continueHidden == 0) {
			if (screenState == 2) {
				// Screen 2 always uses the fixed seed endlessSeed. Other screens use the per-level
				// seed, so level must be in 0..19, the bounds of levelSeeds.
				seededRandom.setSeed(endlessSeed);
				(new LevelGenerator(this)).generateCourse();
				System.gc();
			} else {
				seededRandom.setSeed(levelSeeds[level]);
				(new LevelGenerator(this)).generateCourse();
				System.gc();
			}
		}
	}


	public final void startGame() {

		// stopped is static, so it keeps its value from an earlier run in the same VM. It has to
		// be cleared before the loop starts.
		stopped = false;
		initRecordStore();
		openStore();
		loadSettings();
		loadGame(0);

		// loadGame sets storyContinueHidden and endlessContinueHidden. A zero in either clears continueHidden,
		// which makes initLevel start from the default orders and generate a section.
		if (storyContinueHidden == 0) {
			continueHidden = 0;
		}
		loadGame(45);
		if (endlessContinueHidden == 0) {
			continueHidden = 0;
		}

		closeStore();
		labels.loadTexts(false);
		firstPaint = true;
		// The screen is entered using the screenState read from the store before the level is
		// built.
		loadScreenAssets(screenState, true);
		initLevel();
		refreshScreen();

	}

	// width of the widest main menu text plus padding
	public final int getMenuWidth(Graphics graphics) {
		int widest = 0;

		// Only the first 7 main menu texts are measured, and null entries are skipped.
		for (int index = 0; index < 7; ++index) {
			if (HelpTexts.sectionTitles[index] != null && graphics.getFont().stringWidth(HelpTexts.sectionTitles[index]) > widest) {
				widest = graphics.getFont().stringWidth(HelpTexts.sectionTitles[index]);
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

	public final void loadSettingsIcons(boolean load) {
		int index;
		if (!load) {
			// Unloading keeps slots 5 and 6 and clears the rest, then asks for garbage collection.
			for (index = 0; index < 8; ++index) {
				if (index != 5 && index != 6) {
					settingsIcons[index] = null;
				}
			}

			System.gc();
		} else {
			// Image paths 29 to 36 are loaded into settingsIcons slots 0 to 7.
			for (index = 29; index < 37; ++index) {
				if (index != 5 && index != 6) {
					settingsIcons[index - 29] = loadImage(index);
				}
			}

		}
	}

 
    /**
     * Every loader follows the same rule: true fills its slots, and false nulls them and calls
     * System.gc so the memory can be reclaimed before the next set loads.
     */
    public final void loadLeafImages(boolean load) {
	if(load) {
	    leafImages[0] = loadImage(26);
	    leafImages[1] = loadImage(27);
	    leafImages[2] = loadImage(28);
	}
	else {
	    for(int i = 0; i < 3; i++) {
		leafImages[i] = null;
	    }
	    System.gc();
	}
    }
    /**
     * This shares objectImages[3..9] and obstacleFrames with loadObstacleImages; whichever loader
     * ran last owns those slots. Row 0 holds four images and rows 1..3 hold three. Releasing
     * clears four entries per row.
     */
    public final void loadWinterObstacleImages(boolean load) {
	
	if(load) {
	    objectImages[3]= loadImage(133);
	    objectImages[4]= loadImage(134);
	    
	    objectImages[5]= loadImage(125);
	    objectImages[6]= loadImage(126);

	    objectImages[7]= loadImage(132);
	    objectImages[8]= loadImage(131);
	    objectImages[9]= loadImage(141);
	    
	    obstacleFrames[0][0] = loadImage(127);
	    obstacleFrames[0][1] = loadImage(128);
	    obstacleFrames[0][2] = loadImage(129);
	    obstacleFrames[0][3] = loadImage(130);
	    
	    obstacleFrames[1][0] = loadImage(142);
	    obstacleFrames[1][1] = loadImage(143);
	    obstacleFrames[1][2] = loadImage(144);
	    
	    obstacleFrames[2][0] = loadImage(138);
	    obstacleFrames[2][1] = loadImage(139);
	    obstacleFrames[2][2] = loadImage(140);
	    
	    obstacleFrames[3][0] = loadImage(135);
	    obstacleFrames[3][1] = loadImage(136);
	    obstacleFrames[3][2] = loadImage(137);
	    return; 
	}
	else {
	    for(int i = 3; i < 10; i++) {
		objectImages[i] = null;
		if(i-3 < 4) {
		    for(int ix = 0; ix < 4; ix++) {
				obstacleFrames[i-3][ix] = null;
		    }
		}
	    }
	    System.gc();
	}
    }
    
    public final void loadObstacleImages(boolean load) {
	if(load) {
	    objectImages[3]= loadImage(60);
	    objectImages[4]= loadImage(61);
	    
	    objectImages[5]= loadImage(52);
	    objectImages[6]= loadImage(53);

	    objectImages[7]= loadImage(59);
	    objectImages[8]= loadImage(58);
	    objectImages[9]= loadImage(68);
	    
	    obstacleFrames[0][0] = loadImage(54);
	    obstacleFrames[0][1] = loadImage(55);
	    obstacleFrames[0][2] = loadImage(56);
	    obstacleFrames[0][3] = loadImage(57);
	    
	    obstacleFrames[1][0] = loadImage(69);
	    obstacleFrames[1][1] = loadImage(70);
	    obstacleFrames[1][2] = loadImage(71);
	    
	    obstacleFrames[2][0] = loadImage(65);
	    obstacleFrames[2][1] = loadImage(66);
	    obstacleFrames[2][2] = loadImage(67);
	    
	    obstacleFrames[3][0] = loadImage(62);
	    obstacleFrames[3][1] = loadImage(63);
	    obstacleFrames[3][2] = loadImage(64);
	}
	else {
	    // Rows 0..3 of obstacleFrames are cleared while i runs from 3 to 6.
	    for(int i = 3; i < 10; i++) {
		objectImages[i] = null;
		if(i-3 < 4) {
		    for(int ix = 0; ix < 4; ix++) {
				obstacleFrames[i-3][ix] = null;
		    }
		}
	    }
	    System.gc();
	}
    }
    public final void loadSummerWorld(boolean load) {
		if(load) {
			
		    backgroundImages[0] = loadImage(105);
			backgroundImages[1] = loadImage(106);
			backgroundImages[2] = loadImage(107);
			
			backgroundImages[3] = loadImage(109);
			backgroundImages[4] = loadImage(110);
			backgroundImages[5] = loadImage(111);
			
			backgroundImages[6] = loadImage(112);
			backgroundImages[7] = loadImage(113);
			
			backgroundImages[8] = loadImage(9);
			backgroundImages[9] = loadImage(108);
			      
			smallHouseImage = loadImage(10);
			bigHouseImage = loadImage(114);
		}
		else {
			smallHouseImage = null;
			bigHouseImage = null;
			    for(int i = 0; i < 10; i++) {
					backgroundImages[i] = null;
			    }
		System.gc();
		}
    }
    public final void loadGrassWorld(boolean load) {
		if(load) {
			backgroundImages[0] = loadImage(0);
			backgroundImages[1] = loadImage(1);
			backgroundImages[2] = loadImage(2);
			
			backgroundImages[3] = loadImage(4);
			backgroundImages[4] = loadImage(5);
			backgroundImages[5] = loadImage(6);
			
			backgroundImages[6] = loadImage(7);
			backgroundImages[7] = loadImage(8);
			
			backgroundImages[8] = loadImage(9);
			backgroundImages[9] = loadImage(3);
			      
			smallHouseImage = loadImage(10);
		}
		else {
			smallHouseImage = null;

		    for(int i = 0; i < 10; i++) {
				backgroundImages[i] = null;
		    }
		System.gc();
		}
    }
    public final void loadAutumnWorld(boolean load) {
		if(load) {
			backgroundImages[0] = loadImage(17);
			backgroundImages[1] = loadImage(18);
			backgroundImages[2] = loadImage(19);
			
			backgroundImages[3] = loadImage(21);
			backgroundImages[4] = loadImage(22);
			backgroundImages[5] = loadImage(23);
			
			backgroundImages[6] = loadImage(24);
			backgroundImages[7] = loadImage(25);
			
			backgroundImages[8] = loadImage(9);
			backgroundImages[9] = loadImage(20);
			      
			smallHouseImage = loadImage(10);
		}
		else {
			smallHouseImage = null;
		    for(int i = 0; i < 10; i++) {
				backgroundImages[i] = null;
		    }
		System.gc();
		}
		    
    }

    public final void loadWinterWorld(boolean load) {
		if(load) {

			backgroundImages[0] = loadImage(115);
			backgroundImages[1] = loadImage(116);
			backgroundImages[2] = loadImage(117);

			backgroundImages[3] = loadImage(119);
			backgroundImages[4] = loadImage(120);
			backgroundImages[5] = loadImage(121);

			backgroundImages[6] = loadImage(122);
			backgroundImages[7] = loadImage(123);

			backgroundImages[8] = loadImage(9);
			backgroundImages[9] = loadImage(118);

	    	smallHouseImage = loadImage(124);
		}
		else {
			smallHouseImage = null;
		    for(int i = 0; i < 10; i++) {
				backgroundImages[i] = null;
		    }
		System.gc();
		}
	
    }
    public final void loadGameImages(boolean load) {

		if(load) {
			
			explosionImage = loadImage(16);
			elfFallingImage = loadImage(13);
			elfLegsUpImage1 = loadImage(11);
			elfLegsUpImage2 = loadImage(12);
			elfLegsDownImage1 = loadImage(14);
			elfLegsDownImage2 = loadImage(15);
			
			
		    trailDotImages[0] = loadImage(100);
		    trailDotImages[1] = loadImage(101);
		    trailDotImages[2] = loadImage(102);
		    

		    starImages[0][0] = loadImage(89);
		    starImages[0][1] = loadImage(90);
		    starImages[0][2] = loadImage(91);

		    starImages[1][0] = loadImage(86);
		    starImages[1][1] = loadImage(87);
		    starImages[1][2] = loadImage(88);

		    starImages[2][0] = loadImage(83);
		    starImages[2][1] = loadImage(84);
		    starImages[2][2] = loadImage(85);
		    
		    ballVanishImages[0] = loadImage(95);
		    ballVanishImages[1] = loadImage(96);
		    ballVanishImages[2] = loadImage(97);
		    
		    currentLabelImage = loadImage(92);
		    bestLabelImage = loadImage(82);
		    lifeImage = loadImage(93);
		    
		    objectImages[0] = loadImage(104);
		    objectImages[1] = loadImage(103);
		    objectImages[2] = loadImage(99);
		    
		    for(int i= 72; i < 82; i++) {
			digitImages[i - 72] = loadImage(i);
		    }
		    whiteBallImage = loadImage(94);
		    smallArrowImage = loadImage(98);
		    settingsIcons[5] = loadImage(34);
		    settingsIcons[6] = loadImage(35);
		}
		else {
		    
		    elfLegsUpImage1 = null;
		    elfLegsUpImage2 = null;
			elfFallingImage = null;
			elfLegsDownImage1 = null;
			elfLegsDownImage2 = null;
			explosionImage = null;
			
			whiteBallImage = null;
			bestLabelImage = null;
			lifeImage = null;
			smallArrowImage = null;
			currentLabelImage = null;
			
			

			for(int i = 0; i < 10; i++) {
			    digitImages[i] = null;
			}

		    for(int i = 0; i < 3; i++) {
		    	starImages[0][i] = null;
		    	starImages[1][i] = null;
		    	starImages[2][i] = null;
			    trailDotImages[i] = null;
			    ballVanishImages[i] = null;
			    objectImages[i] = null;
		    }
		    settingsIcons[5] = null;
		    settingsIcons[6] = null;

		System.gc();
		}
	
}
    public final void loadMenuImages(boolean load) {
		if(load) {
		    menuBackgroundImage = loadImage(45);
			knobImage = loadImage(47);
			knobImage2 = loadImage(46);
			cornerImage = loadImage(49);
			
		    System.out.println("Itt vagyok a menuben" + knobImage);
		}
		else {
		    menuBackgroundImage = null;
		    knobImage = null;
		    knobImage2 = null;
		    cornerImage = null;
			

		System.gc();
		}
	
    }
    public final void loadTitleImages(boolean load) {

		if(load) {
			
		    titleImage = loadImage(44);
			System.out.println(titleImage);
			splashImage = loadImage(51);
			
			// The music player is rewound to track 0 and preloaded before track 0 is selected.
			musicPlayer.trackIndex = 0;
		    musicPlayer.preload();
		    musicPlayer.selectTrack(0);
		}
		else {
		    titleImage = null;
			splashImage = null;
			
		System.gc();
		}
	
    }
	/**
	 * The flag loads assets when true and releases them when false. It is passed straight to each
	 * loader, so the same call both sets up and tears down a screen.
	 */
	public final void loadScreenAssets(int gameScreen, boolean load) {
		
	    switch(gameScreen) {
	    
	    case 0:
		    this.loadedImages = 0;
		    loadTitleImages(load);
		    cornersImage = loadImage(48);
		    borderTopBottomImage = loadImage(38);
		    borderLeftRightImage = loadImage(37);
			loadGameImages(true);
			loadMenuImages(true);
			loadSettingsIcons(load);
			break;
			
		case 2:
			// endlessWorld selects the world set and the sky colour that paintScene uses: 0 autumn,
			// sky 3; 1 winter, sky 4; 2 grass, sky 1; 3 summer, sky 2.
			switch(endlessWorld) {
			case 0:
			    skyColorIndex = 3;
			    loadObstacleImages(load);
			    loadAutumnWorld(load);
			    loadLeafImages(load);

			    break;
			case 1:
			    skyColorIndex = 4;
			    loadWinterObstacleImages(load);
			    loadWinterWorld(load);

			    break;
			case 2:
			    skyColorIndex = 1;
			    loadObstacleImages(load);
			    loadGrassWorld(load);

			    break;
			case 3:
			    skyColorIndex = 2;
			    loadObstacleImages(load);
			    loadSummerWorld(load);
			    break;		    
			}
	        
		break;
		case 1:
		case 3:	
		case 4:	
		case 5:	
		case 6:
		case 12:
			// Screens 1, 3..6 and 12 only swap navigation assets when the previous screen was not
			// 0, because screen 0 already loaded them.
			if(loadedScreen != 0) {
				loadMenuImages(load);
			    loadSettingsIcons(load);
			}
			
		break;
		case 11:
			loadSummerWorld(load);
			loadObstacleImages(load);

		break;
	    case 8:
			loadAutumnWorld(load);
			loadLeafImages(load);
			loadObstacleImages(load);

		break;
	    case 9:
	    	loadWinterObstacleImages(load);
	    	loadWinterWorld(load);

	        break;
	    case 10:
	    	loadObstacleImages(load);
	    	loadGrassWorld(load);

		break;
		// Screen 7 releases every world set and both sprite sets regardless of the flag.
		case 7:
			loadObstacleImages(false);
			loadSummerWorld(false);
			loadAutumnWorld(false);
			loadGrassWorld(false);
			loadWinterWorld(false);
			loadLeafImages(false);
			loadWinterObstacleImages(false);
			break;

	    }
		
	}

    /**
     * idleTicks is clamped at 21 so it cannot overflow during long idle periods. Once it passes
     * 10, every pending key cycle and the last cell index are reset to -1.
     */
    public final void advanceTimer() {
	this.idleTicks++;
	if(this.idleTicks >= 20) {
		this.idleTicks = 21;
	}
	if(this.idleTicks > 10) {
		this.wxyzCycle = -1;
		this.tuvCycle = -1;
		this.pqrsCycle = -1;
		this.mnoCycle = -1;
		this.jklCycle = -1;
	   	this.ghiCycle = -1;
		this.defCycle = -1;
		this.abcCycle = -1;
		this.spaceCycle = -1;
	}
	this.blinkOn = !this.blinkOn;
    }
	
    /**
     * highlightStep climbs by one per call up to 4, and atMax becomes true only when it sits at 4.
     */
    public final void advanceHighlightFade() {
    	if(this.autoGrow)
    		this.growing = true;
    	if(this.growing && this.highlightStep < 4) {
	    this.highlightStep++;
	    this.atMax = false;
    	}
    	if(this.highlightStep == 4) {
    		this.atMax = true;
    	}
    }

    public final void countTick() {
    	this.introTimer++;
	}
    
    public final void updateGame() {
	
	this.playScreen = this.screenState;
	if(this.screenState == 2) {
	    // The level index handed to updateWeatherSpeed is offset by 8 in screen state 2, so that mode draws
	    // from a different index range than the regular levels, which use level directly.
	    this.updateWeatherSpeed((this.endlessWorld+8));
	} else {
	    this.updateWeatherSpeed(this.level);
	}
	
	// A score of 9999999 ends the game, which keeps the counter within its display range.
	if(this.score >= 9999999) {
	    this.gameOver = true;
	}
	if(this.playerAlive) {
	    this.firstElfFrame = !this.firstElfFrame;
	    if(!this.paused) {

		
		// levelLimits[sectionCount] is the end of the course; passing it finishes the course, or in
		// screen state 2 builds the next course.
		if(this.cameraX > this.levelLimits[this.sectionCount]) {
		    if(this.screenState == 2) {
				// coursesPassed is capped at 4.
				if(this.coursesPassed < 4) {
				    this.coursesPassed += 1;
				}
				this.restartRun();
		    } else {
			this.courseFinished = true;
		    }
		}
		
		  if(this.gameOver) {
		
		if(this.playScreen > 2) {
			this.continueHidden = 0;
		    } else {
			this.continueHidden = 1;
		    }
		this.resultsShown = true;

		if(!this.enteringName) {
		    this.activeSlot = this.recordScore(true);            
		    if(this.activeSlot >= 0) {
			this.enteringName = true;
		    }
		}
		/* TIMETICK - gameplaying*/
	    }else if(!this.courseFinished) {
		if(this.introTimer < 3) {
		    this.introTimer++;
		}

		this.playTicks++;
		if(this.speedSetting == 0) {
		    this.score += 1;
		} else if((this.playTicks % 2) == 0) {
		    this.score += 1;
		}
		// Scroll speed is 6 - speedSetting * 3 per tick: speedSetting 0 gives 6, speedSetting 1 gives 3
		// and speedSetting 2 gives 0.
		this.cameraX += 6 - this.speedSetting * 3;
		
		// The same step drives the five counters below at falling rates. With speedSetting 0 (step
		// 6) they gain 5, 4, 3, 2 and 1 per tick. With speedSetting 1 (step 3), parallaxX5 gains 2
		// and parallaxX4 gains 1. parallaxX3 gains 1 on 3 of every 4 ticks (playTicks % 4 < 3),
		// parallaxX2 on 2 of 4, and parallaxX1 on 1 of 4.
		byte step = (byte)(6 - this.speedSetting * 3);
		
		// Here 7 - step is never zero because step is at most 6, so the modulo cannot throw.
		if((step - 1) > 0) {
		    this.parallaxX5 += (step - 1);
		} else if((this.playTicks % (7 - step)) < 5) {
		    this.parallaxX5 += 1;
		}
		
		if((step - 2) > 0) {
		    this.parallaxX4 += (step - 2);
		} else if((this.playTicks % (7 - step)) < 4) {
		    this.parallaxX4 += 1;
		}
		
		if((step - 3) > 0) {
		    this.parallaxX3 += (step - 3);
		} else if((this.playTicks % (7 - step)) < 3) {
		    this.parallaxX3 += 1;
		}
		
		if((step - 4) > 0) {
		    this.parallaxX2 += (step - 4);
		}
		else if((this.playTicks % (7 - step)) < 2) {
		    this.parallaxX2 += 1;
		}
		
		if((step - 5) > 0) {
		    this.parallaxX1 += (step - 5);
		}
		else if((this.playTicks % (7 - step)) < 1) {
		    this.parallaxX1 += 1;
		}
		
		boolean searching = true;
		this.currentRow = 1;
		// currentRow stays 1 until cameraX passes 140. After that it becomes the row r where
		// levelLimits[r - 1] < cameraX <= levelLimits[r]. If no row matches, it ends at sectionCount +
		// 1, which is still inside the 29-entry levelLimits.
		if(this.cameraX > 140) {
		    
		    while(this.currentRow <= this.sectionCount && searching) {
				if(this.cameraX > this.levelLimits[this.currentRow - 1] && this.cameraX <= this.levelLimits[this.currentRow]) {
				    searching = false;
				} else {
				    this.currentRow++;
				}
		    }

		}

		
		// A health level of 4 drops to 3 at once, then loses one more on each even tick until it
		// reaches 0.
		if(this.pickupTimer == 4) {
		    this.pickupTimer--;                 
		}
		if(this.pickupTimer > 0 && (this.playTicks % 2) == 0) {
		    this.pickupTimer--;
		}
		
		if((this.playTicks % 3) == 0 && this.introTimer > 2) {
		    this.verticalSpeed++;
		}
		/* Cloudmovement*/
		if(((this.parallaxX5 + 132) % 308) == 0) {
		    this.cloudX1 = (this.parallaxX5 + 132);
		}
		
		if(((this.parallaxX4 + 132) % (231)) == 0) { 
		    this.cloudX2 = (this.parallaxX4 + 132);
		}       		
		
		// The window of 0..5 matters because cameraX advances by up to 6 per tick and can jump
		// past an exact multiple of 165. A 6-wide window still catches every pass. The >= 0 half
		// holds whenever cameraX is not negative.
		if(((this.cameraX + 132) % 165) >= 0 && ((this.cameraX + 132) % 165) <= 5) {
		    this.rightEdgeX = (this.cameraX + 132);
		} 
		
		for(byte rotatorSlot = 0; rotatorSlot < 4; rotatorSlot++) {
		    
		    // Slots 0..3 count up 0,1,2,3,0. Slots 4..7 count down 3,2,1,0 and wrap back to 3, so
		    // the two halves animate in opposite directions.
		    this.rotatorFrames[rotatorSlot] = (byte)((this.rotatorFrames[rotatorSlot] + 1) % 4);
		    if(this.rotatorFrames[rotatorSlot + 4] > 0) {
			this.rotatorFrames[rotatorSlot+4] = (byte)((this.rotatorFrames[rotatorSlot + 4] - 1) % 4);
		    }
		    else {
			this.rotatorFrames[rotatorSlot+4] = 3;
		    }
		}  
		
		if((this.playTicks % 3) == 0) {
		    
		    for(byte pulseSlot = 0; pulseSlot < 4; pulseSlot++) {
			
			// Pulse frames ping-pong between 0 and 2, with pulseDirections holding the direction (+1 or
			// -1). A slot whose direction is still 0 stays on frame 0 for one pass, then gets +1.
			this.pulseFrames[pulseSlot] = (byte)((this.pulseFrames[pulseSlot] + this.pulseDirections[pulseSlot]) % 3);
			
			if(this.pulseFrames[pulseSlot] == 0) {
			    this.pulseDirections[pulseSlot] = 1;
			}
			
			if(this.pulseFrames[pulseSlot] == 2) {
			    this.pulseDirections[pulseSlot] = -1;
			}
		    }
		    
		    for(int starSlot = 0; starSlot < 3; starSlot++) {
			
			this.starFrames[starSlot] = (byte)((this.starFrames[starSlot] + 1) % 3);
		    }
		}	  
		this.adjustPlayer();
	    }
	    /* BONUSROUND*/
	    else {
		if(this.storyStep != 7) {
		    this.storyStep = 6;
		    this.playTicks++;


		    // On level 19 the first bonus tick with the target at its start position (100)
		    // switches storyStep to 7. The target then moves to 103,59, so this switch happens
		    // only once.
		    if(this.level == 19) {
			if(this.targetX == 100) {
			    this.storyStep = 7;
			}
			this.targetX = 103;
			this.targetY = 59;
		    }
		    if(this.trackLine(this.playerX,this.playerY,this.targetX,this.targetY)) {
			
			// Reaching the target on level 19 ends the game with no continue. On other levels it
			// goes to screen 7 instead.
			if(this.level == 19) {
			    this.gameOver = true;
			    this.continueHidden = 0;
			}
			else {
			    this.screenState = 7;
			    this.buttonShift = 0;
			    this.gameMenuRow = 1;
			    this.gameMenuPreviousRow = 1;
			    this.continueHidden = 0;
			}
		    }
		}
	    }

	    if(this.storyStep == 1) { 
		if(this.playerY == (this.elfGroundY - this.playerHeight)) {
		    this.paused = true;
		    this.storyStep++;
		}
	    }

	    if(this.storyStep == 3) {
		
		if(this.playerY <= (this.elfGroundY - this.playerHeight - 8)) {
		    this.storyStep++;
		    this.paused = true;
		    return;
		}
	    }
	}    
	else if(this.storyStep == 0 ||this.storyStep == 2 ||this.storyStep == 5 || this.storyStep == 4) {
	    // these states are left unchanged
	}   
	else {
	    this.screenState = 7;
	    this.buttonShift = 0;
	    this.gameMenuRow = 1;
	    this.gameMenuPreviousRow = 1;
	    this.continueHidden = 0;
	}
	   
    }
    else if(this.deathOffsetX >= this.playerX + this.playerWidth) {
	if(this.lives > 0) {
	    this.buttonShift = 0;
	    this.screenState = 7;
	    this.gameMenuRow = 1;
	    this.gameMenuPreviousRow = 1;
	    this.continueHidden = 0;
	} else if(this.lives == 0) {
	    if(this.playScreen > 2) {
		this.continueHidden = 0;
	    } else {
		this.continueHidden = 1;
	    }
	    if(!this.enteringName) {
		if(this.screenState == 2) {
		    this.activeSlot = this.recordScore(false);
		} else {
		    this.activeSlot = this.recordScore(true);
		}
		if(this.activeSlot >= 0) {
		    this.resultsShown = true;
		    this.enteringName = true;
		} else {
		    this.buttonShift = 1;
		    this.screenState = 7;
		    this.gameMenuRow = 1;
		    this.gameMenuPreviousRow = 1;
		}
	    }

	}
	
    } 
    else {
	// The horizontal offset doubles while below 3 (1 -> 2 -> 4), then grows by 4 per tick.
	if(this.deathOffsetX < 3) {
	    this.deathOffsetX += this.deathOffsetX;
	} else {
	    this.deathOffsetX += 4;
	}
	// For the first 4 ticks height rises by deathTicks + 3 (3, 4, 5, 6), then falls by 2 per tick.
	// It is clamped at 0 below.
	if(this.deathTicks < 4) {
	    this.playerY -= (this.deathTicks + 3);
	} else {
	    this.playerY += 2;
	}
	if(this.playerY < 0) {
	    this.playerY = 0;
	}

	this.deathTicks++;
    }    
	
}
    /**
     * The fill limit comes from lineCounts[helpTab - 1][language], so helpTab must be 1 or 2
     * and language must be 0..2. scrollPixel goes 0,2,4,6,8,10, so topLine rises once every 6
     * calls. Filling stops 10 below the limit; for a limit of 74 it halts at 64.
     */
    public final void autoScrollHelp() {

	    this.advanceHighlightFade();
		if(this.autoScroll) {
			if(this.topLine >= lineCounts[(this.helpTab - 1)][language] - 10) {
				this.scrollPixel = 0;
			} else {
				if(this.scrollPixel < 10) {
					this.scrollPixel+=2;
				} else {
					this.scrollPixel = 0;
					if(this.topLine < lineCounts[(this.helpTab - 1)][language]) {
				    this.topLine++;
					}
				}	
			} 
		} else {
		    this.scrollPixel = 0;
		}
    }
    
    public final void updateScreen() {

    	// On a screen change the old screen's assets are released before the new ones are loaded.
    	// This order keeps both sets from being held in memory at once. The change is only
    	// recorded after that.
    	if(loadedScreen != this.screenState) {
    		this.loadedImages=0;
				    if(this.screenState == 7) {
				    	// leaving for state 7 loads nothing here
				    } else {
					    if(this.reloadAssets) {
	    		    this.screenChanged = true;
					    this.loadScreenAssets(loadedScreen,false);
					    this.loadScreenAssets(this.screenState, true);
					    System.out.println("Old "+ loadedScreen);
					    System.out.println("GS "+ this.screenState);
					    }
				
				    }
				    this.loadedScreen = this.screenState;
				    
				    return;
				    
	    } else {
	    	this.screenChanged = false;
	    	switch(this.screenState) {
	    	case 0:
			    this.countTick();
		        break;
			case 2:	//game
		    case 8:
		    case 9:	
		    case 10:	
		    case 11:	
				// The game states fall through into the about case's break, so they do not also
				// run autoScrollHelp.
				if(enteringName) {
					this.advanceTimer();
				} else {
					this.updateGame();

				}
			case 6:	//about
				break;
			case 5:	//help
				this.autoScrollHelp();
		        break;
		        
	    	case 1:
	    	case 3:
	    	case 7:
	           // Screens 1, 3 and 7 only advance the drop animation; they fall through to default.
	           advanceHighlightFade();
			default:
				break;
	    	}
	    	}
	    }

    /**
     * n must be positive; a zero n throws ArithmeticException.
     */
    public final int nextSeededInt(int n) {
        return Math.abs(this.seededRandom.nextInt()) % n;
    }
    public final int nextRandomInt(int n) {
        return Math.abs(GameCanvas.random.nextInt()) % n;
    }

    public final void setupWeather(int worldScreen) {
        byte weatherKind = -1;
        if (screenState == 2) {
            switch (worldScreen) {
                case 8:
                    for (short i = 0; i < 4; i++) {
                        for (short j = 0; j < 3; j++) {
                            // Each of the four copies shifts the template left 25*i and up 50*i so
                            // copies start staggered; the third entry is a per-item fall speed.
                            weatherParticles[i][j][0] = (short) (leafStarts[j][0] - 50 * i / 2);
                            weatherParticles[i][j][1] = (short) (leafStarts[j][1] - 50 * i);
                            weatherParticles[i][j][2] = (short) (nextRandomInt(3) + 2);
                        }
                    }
                    return;
                case 9:
                    for (short i = 0; i < 4; i++) {
                        for (short j = 0; j < 21; j++) {
                            weatherParticles[i][j][0] = (short) (particleStarts[j][0] - 50 * i / 2);
                            weatherParticles[i][j][1] = (short) (particleStarts[j][1] - 50 * i);
                            weatherParticles[i][j][2] = (short) (nextRandomInt(3) + 2);
                        }
                    }
                // Cases 9 and 10 have no break: case 9 falls into case 10, which overwrites the
                // speeds with 1..3, then falls into default and returns.
                case 10:
                    for (short i = 0; i < 4; i++) {
                        for (short j = 0; j < 21; j++) {
                            weatherParticles[i][j][0] = (short) (particleStarts[j][0] - 50 * i / 2);
                            weatherParticles[i][j][1] = (short) (particleStarts[j][1] - 50 * i);
                            weatherParticles[i][j][2] = (short) (nextRandomInt(3) + 1);
                        }
                    }
                default:
                    return;
            }
        }
        // Levels not listed leave weatherKind at -1 and weatherParticles unchanged.
        switch (level) {
            case 0:
            case 2:
            case 3:
                weatherKind = 0;
                break;
            case 1:
            case 11:
            case 13:
            case 14:
            case 17:
                weatherKind = 1;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                weatherKind = 2;
        }
        switch (weatherKind) {
            case 0:
                for (short i = 0; i < 4; i++) {
                    for (short j = 0; j < 3; j++) {
                        weatherParticles[i][j][0] = (short) (leafStarts[j][0] - 50 * i / 2);
                        weatherParticles[i][j][1] = (short) (leafStarts[j][1] - 50 * i);
                        weatherParticles[i][j][2] = (short) (nextRandomInt(3) + 2);
                    }
                }
                break;
            case 2:
                for (short i = 0; i < 4; i++) {
                    for (short j = 0; j < 21; j++) {
                        weatherParticles[i][j][0] = (short) (particleStarts[j][0] - 50 * i / 2);
                        weatherParticles[i][j][1] = (short) (particleStarts[j][1] - 50 * i);
                        weatherParticles[i][j][2] = (short) (nextRandomInt(3) + 1);
                    }
                }
                return;
            case 1:
                for (short i = 0; i < 4; i++) {
                    for (short j = 0; j < 21; j++) {
                        weatherParticles[i][j][0] = (short) (particleStarts[j][0] - 50 * i / 2);
                        weatherParticles[i][j][1] = (short) (particleStarts[j][1] - 50 * i);
                        weatherParticles[i][j][2] = (short) (nextRandomInt(3) + 2);
                    }
                }
                break;
        }
    }

    public final void updateWeatherSpeed(int levelOrWorld) {
        if (screenState == 2) {
            // The opening frame scrolls 4 unless a bonus is active; afterwards scroll is -2 for
            // levelOrWorld 10 and 0 otherwise.
            particleDriftX = (short) ((playerAlive && !courseFinished && !paused) ? 4 : (levelOrWorld == 10) ? -2 : 0);
            particleFallScale = (short) ((levelOrWorld == 10) ? 4 : 1);
            return;
        }
        switch (levelOrWorld) {
            case 1:
            case 11:
            case 13:
            case 14:
            case 17:
                particleDriftX = (short) ((playerAlive && !courseFinished && !paused) ? 4 : -2);
                particleFallScale = 4;
                break;
            default:
                particleDriftX = (short) ((playerAlive && !courseFinished && !paused) ? 4 : 0);
                particleFallScale = 1;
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

    public final void drawSnow(Graphics graphics) {
        graphics.setColor(0xffffff);
        for (short i = 0; i < 4; i++) {
            for (short j = 0; j < 21; j++) {
                short x, y;
                // Items leave the left edge and wrap to the right, assuming a screen 132 pixels
                // wide; items below the ground restart at the top.
                x = (short) (weatherParticles[i][j][0] - particleDriftX);
                if (x < 0) {
                    x += 132;
                }
                y = (short) (weatherParticles[i][j][1] + particleFallScale * weatherParticles[i][j][2]);
                if (y > groundY - 2) {
                    y = 0;
                }
                if (playScreen == 2) {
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
                weatherParticles[i][j][0] = x;
                weatherParticles[i][j][1] = y;
            }
        }
    }

    public final void drawRain(Graphics graphics) {
        for (short i = 0; i < 4; i++) {
            for (short j = 0; j < 21; j++) {
                short x, y;
                x = (short) (weatherParticles[i][j][0] - particleDriftX);
                // Wrap direction follows particleDriftX: positive scroll moves left, otherwise items wrap
                // when past the right edge.
                if (particleDriftX > 0) {
                    if (x < 0) {
                        x += 132;
                    }
                } else if (x > 132) {
                    x -= 132;
                }
                y = (short) (weatherParticles[i][j][1] + particleFallScale * weatherParticles[i][j][2]);
                if (y > groundY - 15) {
                    y = 0;
                }
                if (playScreen == 2) {
                    graphics.setColor((153 << 16) + (169 << 8) + 169);
                    graphics.drawLine(x, y + 10, x + particleStarts[j][2], y + particleStarts[j][3] + 10);
                    graphics.setColor((121 << 16) + (141 << 8) + 142);
                    graphics.drawLine(x, y + 10, x + particleStarts[j][2] / 2, y + particleStarts[j][3] / 2 + 10);
                } else {
                    switch (level) {
                        case 11:
                        case 13:
                            graphics.setColor((153 << 16) + (169 << 8) + 169);
                            graphics.drawLine(x, y + 10, x + particleStarts[j][2], y + particleStarts[j][3] + 10);
                    }
                    graphics.setColor((121 << 16) + (141 << 8) + 142);
                    graphics.drawLine(x, y + 10, x + particleStarts[j][2] / 2, y + particleStarts[j][3] / 2 + 10);
                }

                weatherParticles[i][j][0] = x;
                weatherParticles[i][j][1] = y;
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
                    x = (short) (weatherParticles[i][j][0] + nextRandomInt(3));
                } else {
                    x = (short) (weatherParticles[i][j][0] - particleDriftX);
                    if (nextRandomInt(132) % 20 == 0) {
                        x = (short) (weatherParticles[i][j][0] - nextRandomInt(3));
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
                if (weatherParticles[i][j][1] % 20 == 0) {
                    y = (short) (weatherParticles[i][j][1] - nextRandomInt(3));
                } else {
                    y = (short) (weatherParticles[i][j][1] + particleFallScale * weatherParticles[i][j][2]);
                }

                if (y > groundY - 8) {
                    y = 0;
                }
                graphics.drawImage(leafImages[j], x, y + 10, Graphics.TOP | Graphics.HCENTER);
                weatherParticles[i][j][0] = x;
                weatherParticles[i][j][1] = y;
            }
        }
    }

    public final void computeHitPoints() {
        for (byte i = 4; i >= 0; i--) {
            // Five samples spread evenly over the player's height (playerHeight) and width
            // (playerWidth); with 27 and 12, rows are 27,30,33,36,39.
            hitSampleY[i] = (short) (playerY + i * playerHeight / 4);
            hitSampleX[i] = (short) (playerX + i * playerWidth / 4);
        }
    }

    public final void adjustPlayer() {
        // Step grows with the square of verticalSpeed and is halved unless speedSetting is 0; integer
        // division makes verticalSpeed = 1 give 0 on other difficulties.
        int step = verticalSpeed * verticalSpeed / ((speedSetting == 0) ? 1 : 2);
        int fallLimit, riseLimit;
        fallLimit = playerY + step;
        riseLimit = playerY - step;
        playerHeight = 9;
        playerWidth = 14;
        playerX = 20;
        if (actionReleased) {
            while (true) {
                // Moves in 4-pixel steps until past the fallLimit or findCollision reports a hit, so
                // playerY can end up to 3 past fallLimit before clamping below.
                if (playerY > fallLimit || findCollision()) {
                    break;
                }
                playerY += 4;
            }
        } else {
            while (true) {
                if (playerY < riseLimit || findCollision()) {
                    break;
                }
                playerY -= 4;
            }
        }
        // Clamps to the ground and to the top, and resets verticalSpeed so the next step starts
        // small again.
        if (playerY > elfGroundY - playerHeight) {
            playerY = (short) (elfGroundY - playerHeight);
            verticalSpeed = 1;
        }
        if (playerY < 0) {
            playerY = 0;
            verticalSpeed = 1;
        }
        updateHistory();
    }

    public final void updateHistory() {
        // Shifts a three-entry height history; the oldest entries are then pulled within 4 and 3
        // pixels of the newer ones so the trail bends smoothly.
        trailFarY = trailMidY;
        trailMidY = trailNearY;
        trailNearY = playerY;
        if (Math.abs(trailNearY - trailMidY) >= 2) {
            byte maxStep = 4;
            // A difference inside [-4,4] takes neither branch; a larger one is pulled back to 4
            // on its own side.
            if (trailNearY - trailMidY > maxStep) {
                trailMidY = (short) (trailNearY - maxStep);
            } else if (trailNearY - trailMidY < -maxStep) {
                trailMidY = (short) (trailNearY + maxStep);
            }
        }
        if (Math.abs(trailMidY - trailFarY) >= 2) {
            byte maxStep = 3;
            if (trailMidY - trailFarY > maxStep) {
                trailFarY = (short) (trailMidY - maxStep);
            } else if (trailMidY - trailFarY < -maxStep) {
                trailFarY = (short) (trailMidY + maxStep);
            }
        }
        // All three history values stay within 0..elfGroundY-8 (140 with the defaults) so drawing
        // stays on screen.
        if (trailFarY > elfGroundY - 8) {
            trailFarY = (short) (elfGroundY - 8);
        }
        if (trailFarY < 0) {
            trailFarY = 0;
        }
        if (trailMidY > elfGroundY - 8) {// 140
            trailMidY = (short) (elfGroundY - 8);
        }
        if (trailMidY < 0) {
            trailMidY = 0;
        }
        if (trailNearY > elfGroundY - 8) {// 140
            trailNearY = (short) (elfGroundY - 8);
        }
        if (trailNearY < 0) {
            trailNearY = 0;
        }
    }

    // moves the player one step along the line through (x1, y1) and (x2, y2); true once it is past the end
    public final boolean trackLine(short x1, short y1, short x2, short y2) {
        // speedSetting 0 moves 6 pixels per call, 1 moves 3 and 2 stops horizontal motion, so
        // trackLine would then never report the end.
        short speed = (short) (6 - 3 * speedSetting);
        short nextX = 0, nextY;

        nextX = (short) (x1 + speed);

        // Linear interpolation of y at nextX on the line through (x1,y1)-(x2,y2); a zero run is
        // replaced by 1 so vertical segments do not divide by zero. Example: (0,10)-(30,40) with
        // speed 6 gives nextX=6, y=(6*30-0+30*10)/30=16.
        nextY = (short) ((nextX * (y2 - y1) - x1 * y2 + x2 * y1) / (((x2 - x1) != 0) ? ((short) (x2 - x1)) : 1));
        playerY = nextY;
        playerX = nextX;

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

    public final int recordScore(boolean storyMode) {
        int i = -1;
        boolean newRecord = false;
        if (storyMode) {
            // Finds the first slot with a lower score; ties do not displace an earlier entry.
            for (i = 0; i < 3; i++) {
                if (highScores[i] < score) {
                    newRecord = true;
                    break;
                }
            }

            if (newRecord) {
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
            // The endless path keeps one best score in endlessBestScore and returns 3 as its marker
            // slot.
            if (endlessBestScore < score) {
                endlessBestScore = score;
                endlessBestName = enteredText;
                newRecord = true;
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
        writeRecord(8, String.valueOf(endlessBestScore));
        writeRecord(7, endlessBestName);
        closeStore();
        if (newRecord) {
            return i;
        }
        return -1;
    }

    public final void resetLevel() {
        activeSlot = -1;
        actionReleased = true;
        if (screenState == 2) {
            // On screen 2 the stage comes from endlessWorld+8, so setupWeather's cases 8 to 10 match
            // endlessWorld 0 to 2.
            setupWeather(endlessWorld + 8);
        } else {
            setupWeather(screenState);
        }
        if (score == 0) {
            for (int i = 0; i < 3; i++) {
                pickupCounts[i] = 0;
            }
        }
        targetX = 100;
        targetY = 86;
        particleDriftX = 0;
        particleFallScale = 0;
        previousLives = lives;
        previousScore = score;
        lives = 3;
        resultsShown = false;
        growing = true;
        autoGrow = false;
        atMax = true;
        tutorialPage3Shown = false;
        currentLetter = 0;
        gameOver = false;
        courseFinished = false;
        pickupTimer = 0;
        currentRow = 1;
        cloudX1 = 66;
        cloudX2 = 56;
        deathTicks = 0;
        playerAlive = true;
        gameMenuRow = 1;
        gameMenuPreviousRow = 1;
        menuRow = 1;
        menuPreviousRow = 0;
        highlightStep = 4;
        verticalSpeed = 1;
        parallaxX5 = 0;
        parallaxX4 = 0;
        parallaxX3 = 0;
        parallaxX2 = 0;
        parallaxX1 = 0;
        playTicks = 0;
        cameraX = 0;
        deathOffsetX = 1;
        playerY = 27;
        playerX = 20;
        trailFarY = playerY;
        trailMidY = playerY;
        trailNearY = playerY;
        if (screenState == 2) {
            // Screen 2 reseeds with endlessSeed and other screens with the level's fixed seed, so
            // the same seed gives the same generated section; level must index inside levelSeeds
            // (0..19).
            seededRandom.setSeed(endlessSeed);
            (new LevelGenerator(this)).generateCourse();
            System.gc();
            return;
        }
        seededRandom.setSeed(levelSeeds[level]);
        (new LevelGenerator(this)).generateCourse();
        System.gc();
    }

    public final void restoreState() {
        lives = previousLives;
        score = previousScore;
        if (screenState != 2) {
            playerY = 86;
            trailFarY = playerY;
            trailMidY = playerY;
            trailNearY = playerY;
        }
    }

    public final void restartRun() {
        gameOver = false;
        courseFinished = false;
        pickupTimer = 0;
        currentRow = 1;
        deathTicks = 0;
        playerAlive = true;
        highlightStep = 4;
        deathOffsetX = 1;
        trailFarY = playerY;
        trailMidY = playerY;
        trailNearY = playerY;
        cameraX = 0;
        // A fresh random seed is drawn and kept in endlessSeed so the same section can be rebuilt
        // later by resetLevel.
        endlessSeed = nextRandomInt(Integer.MAX_VALUE);
        seededRandom.setSeed(endlessSeed);
        (new LevelGenerator(this)).generateCourse();
        System.gc();
    }

    // true when any sampled player point lies inside the obstacle quadrilateral
    public final boolean overlapsBox() {
        // Hit points must be recomputed first because hitSampleY and hitSampleX are read from
        // the current playerY and playerX.
        computeHitPoints();
        for (int i = 0; i < 5; i++) {
            short x = hitSampleX[i];
            for (int j = 0; j < 5; j++) {
                short y = hitSampleY[j];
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

    /**
     * Checks the player's box (playerX to playerX + playerWidth, screen space) against objects in three
     * level rows ending at currentRow, with that row clamped to 2..sectionCount - 1. Returns true only
     * when the player is hit and a life is taken; pickups return false and scanning goes on.
     */
    public final boolean findCollision() {
        int bodyX = 0, bodyY = 0, bodyW = 0, bodyH = 0;
        short row;
        if ((row = currentRow) > sectionCount - 1) {
            row = (short) (sectionCount - 1);
        }
        if (row < 2) {
            row = 2;
        }
        // Rows row - 2 through row inclusive; e.g. currentRow 1 is raised to 2 and scans rows 0, 1
        // and 2. sectionEntryCounts[i] holds how many objects row i has.
        for (short i = (short) (row - 2); i < row + 1; ++i) {
            for (short j = 0; j < sectionEntryCounts[i]; ++j) {
                // Horizontal overlap test in screen coordinates: the object spans x - cameraX to x
                // + frame width - cameraX and must touch the player's span before any finer test
                // runs.
                if (levelTable[i][j][1] - cameraX <= playerX + playerWidth && levelTable[i][j][1] + frameSizes[levelTable[i][j][0]][0] - cameraX >= playerX) {
                    // Types up to 9 use one inset rectangle; higher types are animated and use
                    // per-frame quads from hitQuads.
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
                                    bodyX = levelTable[i][j][1] + 1 - cameraX;
                                    bodyY = levelTable[i][j][2] + 1;
                                    bodyW = frameSizes[levelTable[i][j][0]][0] - 1;
                                    bodyH = frameSizes[levelTable[i][j][0]][1] - 1;
                                    break;
                                }
                                case 3:
                                case 4:
                                case 7: {
                                    bodyX = levelTable[i][j][1] + 1 - cameraX;
                                    bodyY = levelTable[i][j][2] + 1;
                                    bodyW = frameSizes[levelTable[i][j][0]][0] - 1;
                                    bodyH = frameSizes[levelTable[i][j][0]][1] - 1;
                                    break;
                                }
                                // Type 5 is inset by 3 on every side, giving a smaller hit box
                                // than its drawn frame.
                                case 5: {
                                    bodyX = levelTable[i][j][1] + 3 - cameraX;
                                    bodyY = levelTable[i][j][2] + 3;
                                    bodyW = frameSizes[levelTable[i][j][0]][0] - 3;
                                    bodyH = frameSizes[levelTable[i][j][0]][1] - 3;
                                    break;
                                }
                                // Type 6 is inset by 4 from the left but only 1 from the top.
                                case 6: {
                                    bodyX = levelTable[i][j][1] + 4 - cameraX;
                                    bodyY = levelTable[i][j][2] + 1;
                                    bodyW = frameSizes[levelTable[i][j][0]][0] - 4;
                                    bodyH = frameSizes[levelTable[i][j][0]][1] - 1;
                                    break;
                                }
                            }
                            // The four corners are written as a rectangle (1 and 3 share x, 2 and
                            // 4 share x) so overlapsBox can test it the same way as the quads of
                            // animated objects.
                            boxX3 = boxX1 = bodyX;
                            boxX2 = boxX4 = bodyX + bodyW;

                            boxY2 = boxY1 = bodyY;
                            boxY3 = boxY4 = bodyY + bodyH;
                            if (overlapsBox()) {
                                // types 0 to 2 are picked up, all others hurt the player
                                if (levelTable[i][j][0] == 0 || levelTable[i][j][0] == 1 || levelTable[i][j][0] == 2) {
                                    // Marks the item taken so later frames skip it; pickedSlot
                                    // and pickedRow keep the row and slot for whatever shows the
                                    // pickup.
                                    levelTable[i][j][3] = -1;
                                    pickupTimer = 4;
                                    pickedSlot = j;
                                    pickedRow = i;
                                    // pickupCounts counts pickups per type and is indexed by type
                                    // 0..2, which matches its length of 3.
                                    pickupCounts[levelTable[i][j][0]]++;
                                    effects.play(2, 1);
                                    switch (levelTable[i][j][0]) {
                                        case 0: {
                                            // Points shrink as speedSetting rises: at 0 this
                                            // gives 30, at 1 gives 15, at 2 gives 0, and at the
                                            // default 3 it gives -15, so score can fall.
                                            score += (30 - 15 * speedSetting);
                                            break;
                                        }
                                        case 1: {
                                            score += (60 - 30 * speedSetting);
                                            break;
                                        }
                                        case 2: {
                                            score += (100 - 50 * speedSetting);
                                            break;
                                        }
                                    }
                                } else {
                                    // When hazardsHurt is false, contact with a hazard is ignored and
                                    // the scan goes on.
                                    if (hazardsHurt) {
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
                        // the collected flag: type 10 reads rotatorFrames (8 slots) and other types
                        // read pulseFrames (4 slots).
                        if (levelTable[i][j][0] == 10) {
                            frame = rotatorFrames[levelTable[i][j][3]];
                        } else {
                            frame = pulseFrames[levelTable[i][j][3]];
                        }
                        // kind picks the hitQuads page, so only types 10..13 fit its first
                        // dimension of 4.
                        int kind = levelTable[i][j][0] - 10;
                        if (levelTable[i][j][1] - cameraX <= playerX + playerWidth && levelTable[i][j][1] + frameSizes[levelTable[i][j][0]][0] - cameraX >= playerX) {
                            // Each frame has two quads stored at rows 2 * frame and 2 * frame + 1;
                            // with 8 rows per page, frame must stay below 4.
                            boxX1 = levelTable[i][j][1] + hitQuads[kind][2 * frame][0] - cameraX;
                            boxY1 = levelTable[i][j][2] + hitQuads[kind][2 * frame][1];
                            boxX2 = levelTable[i][j][1] + hitQuads[kind][2 * frame][2] - cameraX;
                            boxY2 = levelTable[i][j][2] + hitQuads[kind][2 * frame][3];
                            boxX3 = levelTable[i][j][1] + hitQuads[kind][2 * frame][4] - cameraX;
                            boxY3 = levelTable[i][j][2] + hitQuads[kind][2 * frame][5];
                            boxX4 = levelTable[i][j][1] + hitQuads[kind][2 * frame][6] - cameraX;
                            boxY4 = levelTable[i][j][2] + hitQuads[kind][2 * frame][7];
                            if (overlapsBox() && hazardsHurt) {
                                effects.play(3, 1);
                                playerAlive = false;
                                if (!cheatMode) {
                                    lives--;
                                }
                                return true;
                            }
                            boxX1 = levelTable[i][j][1] + hitQuads[kind][2 * frame + 1][0] - cameraX;
                            boxY1 = levelTable[i][j][2] + hitQuads[kind][2 * frame + 1][1];
                            boxX2 = levelTable[i][j][1] + hitQuads[kind][2 * frame + 1][2] - cameraX;
                            boxY2 = levelTable[i][j][2] + hitQuads[kind][2 * frame + 1][3];
                            boxX3 = levelTable[i][j][1] + hitQuads[kind][2 * frame + 1][4] - cameraX;
                            boxY3 = levelTable[i][j][2] + hitQuads[kind][2 * frame + 1][5];
                            boxX4 = levelTable[i][j][1] + hitQuads[kind][2 * frame + 1][6] - cameraX;
                            boxY4 = levelTable[i][j][2] + hitQuads[kind][2 * frame + 1][7];
                            // The second quad can kill for every type. The test on type 1 can
                            // never be true here, since this branch only handles types above 9.
                            if ((levelTable[i][j][0] != 1 || levelTable[i][j][0] == 1 && frame != 0) && overlapsBox() && hazardsHurt) {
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
            g.drawImage(objectImages[i], 11, 58 + i * 14 - 4, 20);
            drawNumber(g, 105, 58 + i * 14 + 2 - 4, pickupCounts[i]);
        }
        g.setColor(0);
        g.drawString(HelpTexts.scoreLabel, 12, 96, 20);
        g.drawString(HelpTexts.scoreLabel, 11, 97, 20);
        g.setColor(0xffffff);
        g.drawString(HelpTexts.scoreLabel, 11, 96, 20);
        drawNumber(g, 105, 98, score);
    }

    public final void drawStoryPage(Graphics g, int page) {
        maxVisibleRows = 9;
        // Shows at most 9 rows. When the page is longer, indent reserves room of 3 px on each side
        // for the scroll arrows.
        byte visibleRows = storyLineCounts[page][language] <= maxVisibleRows ? storyLineCounts[page][language] : maxVisibleRows;
        int indent = storyLineCounts[page][language] <= maxVisibleRows ? 0 : 3;
        int top = 16;
        int maxWidth = 0;
        rowHeight = 11;
        // Box height is 12 px per visible row plus 5, e.g. 9 rows give 113. The rows themselves
        // are spaced by rowHeight, which is 11.
        int boxHeight = 12 * visibleRows + 5;
        padding = 4;
        g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
        for (int n = 0; n < storyLineCounts[page][language]; n++) {
            if (g.getFont().stringWidth(StoryTexts.storyTexts[page][n]) > maxWidth) {
                maxWidth = g.getFont().stringWidth(StoryTexts.storyTexts[page][n]);
            }
        }
        // Width is the widest entry plus padding, both arrow margins and 2 px for the border.
        int boxWidth = maxWidth + (padding + indent * 2 + 2);
        int textOffsetY = 0;
        storyPage = page;
        int textX = 66 - indent;
        switch (page) {
            case 23: {
                top = 20;
                break;
            }
            case 25: {
                // Menu 25 moves its text down by rowHeight / 2 - 2 = 3 px.
                textOffsetY = rowHeight / 2 - 2;
                break;
            }
        }
        g.setColor(0xffffff);
        // 132 is the screen width used throughout, so this centers the box horizontally.
        g.fillRoundRect((132 - boxWidth) / 2, top - 5, boxWidth, boxHeight, 24, 24);
        g.setColor(0);
        g.drawRoundRect((132 - boxWidth) / 2, top - 5, boxWidth, boxHeight, 20, 20);
        // scrollPosition is the scroll offset, which is 0 or below. A negative value means rows
        // are hidden above, so the up arrow is shown.
        if (scrollPosition < 0) {
            drawTriangle(g, (132 - boxWidth) / 2 + boxWidth - indent * 2, top - 1, indent, true);
        }
        // Down arrow while more remains below. The lowest offset is -rowHeight * (entries - 9);
        // e.g. 12 entries give -33.
        if (scrollPosition > -(rowHeight * storyLineCounts[storyPage][language]) + rowHeight * maxVisibleRows) {
            drawTriangle(g, (132 - boxWidth) / 2 + boxWidth - indent * 2, top - 9 + boxHeight, indent, false);
        }
        if (page != 25) {
            g.drawImage(smallArrowImage, (132 - boxWidth) / 2 - 8 + 1, top - 5 + boxHeight / 2 - 5, 20);
        }
        g.setColor(1153636);
        // Clips to the inside of the border so scrolled rows never draw over the frame.
        g.setClip((132 - boxWidth) / 2 + 1, top - 5 + 1, boxWidth - 2, boxHeight - 2);
        for (int n = 0; n < storyLineCounts[page][language]; n++) {

            String lineText = StoryTexts.storyTexts[page][n];
            if (page == 1) {
                // "[5]" marks where the action key is shown
                int firstMarker = StoryTexts.storyTexts[page][n].indexOf("[5]");
                // Starts searching at index 5 to find a second marker. It is found again after the
                // first replacement, because that replacement changes the string length.
                int secondMarker = StoryTexts.storyTexts[page][n].indexOf("[5]", 5);
                if (firstMarker != -1) {
                    String keyLabel;
                    // Key 0 is shown as the word "Fire"; any other key is shown as its number.
                    if (actionKey == 0) {
                        keyLabel = "Fire";
                    } else {
                        keyLabel = String.valueOf(actionKey);
                    }
                    lineText = new StringBuffer().append(StoryTexts.storyTexts[page][n].substring(0, firstMarker)).append(keyLabel)
                            .append(StoryTexts.storyTexts[page][n].substring(firstMarker + 3)).toString();
                    secondMarker = lineText.indexOf("[5]", 5);
                    if (secondMarker != -1) {
                        lineText = new StringBuffer().append(lineText.substring(0, secondMarker)).append(keyLabel)
                                .append(lineText.substring(secondMarker + 3)).toString();
                    }

                }
            }
            g.drawString(lineText, textX, top + scrollPosition + n * rowHeight + textOffsetY, Graphics.HCENTER | Graphics.TOP);
        }
        // Restores the full 132x176 screen clip and the menu font before other drawing.
        g.setClip(0, 0, 132, 176);
        g.setFont(Font.getFont(0, 1, Font.SIZE_SMALL));
    }

    /**
     * Draws three stacked buttons at y 57, 82 and 107. When buttonShift is not 0 the top button is
     * hidden and every index moves up by one. highlightStep runs from 1 to 4 as a cross-fade
     * between gameMenuPreviousRow and gameMenuRow.
     */
    public final void drawInGameMenu(Graphics g) {
        paintScene(g);
        int labelWidth = g.getFont().stringWidth(HelpTexts.sectionTitles[0]);
        if (g.getFont().stringWidth(HelpTexts.restartLabel) > labelWidth) {
            labelWidth = g.getFont().stringWidth(HelpTexts.restartLabel);
        }
        if (g.getFont().stringWidth(HelpTexts.saveToMenuLabel) > labelWidth) {
            labelWidth = g.getFont().stringWidth(HelpTexts.saveToMenuLabel);
        }
        int colorDark = 1420404, colorMid = 5630643, colorLight = 11662812;
        int colorWhite = 16777215;
        // The width is kept even (label width plus its remainder mod 2, plus 8) so the button
        // centers exactly on x = 66.
        int buttonWidth = labelWidth + (labelWidth % 2 + 8);
        int panelX = 66 - buttonWidth / 2 - 7;
        int buttonX = 66 - buttonWidth / 2;

        if (buttonShift == 0) {
            drawPanel(g, panelX, 51, 1, 0, 0, 0, buttonWidth, 11, false);
        }
        drawPanel(g, panelX, 76, 1, 0, 0, 0, buttonWidth, 11, false);
        drawPanel(g, panelX, 101, 1, 0, 0, 0, buttonWidth, 11, false);
        if (buttonShift == 0) {
            drawButtonFill(g, buttonX, 57, 1, buttonWidth, 11);
        }
        drawButtonFill(g, buttonX, 82, 1, buttonWidth, 11);
        drawButtonFill(g, buttonX, 107, 1, buttonWidth, 11);
        g.setColor(colorDark);
        if (buttonShift == 0) {
            g.drawString(HelpTexts.sectionTitles[0], 66, 57, Graphics.HCENTER | Graphics.TOP);
        }
        g.drawString(HelpTexts.restartLabel, 66, 82, Graphics.HCENTER | Graphics.TOP);
        g.drawString(HelpTexts.saveToMenuLabel, 66, 107, Graphics.HCENTER | Graphics.TOP);
        // the previously selected button fades out while the selected one fades in
        switch (gameMenuPreviousRow + buttonShift) {
            case 1: {
                // The old button gets fill step 4 - highlightStep, the inverse of the new one, so
                // the two fills cross-fade.
                drawButtonFill(g, buttonX, 57, 4 - highlightStep, buttonWidth, 11);
                break;
            }
            case 2: {
                drawButtonFill(g, buttonX, 82, 4 - highlightStep, buttonWidth, 11);
                break;
            }
            case 3: {
                drawButtonFill(g, buttonX, 107, 4 - highlightStep, buttonWidth, 11);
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
        switch (gameMenuPreviousRow + buttonShift) {
            case 1: {
                g.drawString(HelpTexts.sectionTitles[0], 66, 57, Graphics.HCENTER | Graphics.TOP);
                break;
            }
            case 2: {
                g.drawString(HelpTexts.restartLabel, 66, 82, Graphics.HCENTER | Graphics.TOP);
                break;
            }
            case 3: {
                g.drawString(HelpTexts.saveToMenuLabel, 66, 107, Graphics.HCENTER | Graphics.TOP);
                break;
            }
        }
        switch (gameMenuRow + buttonShift) {
            case 1: {
                drawButtonFill(g, buttonX, 57, highlightStep, buttonWidth, 11);
                break;
            }
            case 2: {
                drawButtonFill(g, buttonX, 82, highlightStep, buttonWidth, 11);
                break;
            }
            case 3: {
                drawButtonFill(g, buttonX, 107, highlightStep, buttonWidth, 11);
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
        switch (gameMenuRow + buttonShift) {
            case 1: {
                g.drawString(HelpTexts.sectionTitles[0], 66, 57, Graphics.HCENTER | Graphics.TOP);
                break;
            }
            case 2: {
                g.drawString(HelpTexts.restartLabel, 66, 82, Graphics.HCENTER | Graphics.TOP);
                break;
            }
            case 3: {
                g.drawString(HelpTexts.saveToMenuLabel, 66, 107, Graphics.HCENTER | Graphics.TOP);
                break;
            }
        }
        // In playScreen 2 the overlay drawn depends on endlessWorld. In every other state it
        // depends on level, and levels not listed here get no overlay.
        switch (playScreen) {
            case 2: {
                switch (endlessWorld) {
                    case 0: {
                        drawLeaves(g);
                        break;
                    }
                    case 1: {
                        drawSnow(g);
                        break;
                    }
                    case 2: {
                        drawRain(g);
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
                        drawLeaves(g);
                        break;
                    }
                    case 1:
                    case 11:
                    case 13:
                    case 14:
                    case 17: {
                        drawRain(g);
                        break;
                    }
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8: {
                        drawSnow(g);
                        break;
                    }
                }
                break;
            }
        }
    }

    public final void drawSplash(Graphics g) {
        // Up to frame 30 the title is shown on white, anchored bottom-center. After that comes the
        // background with a load bar until loadedImages reaches loadTotals[0]. At exactly 30,
        // neither one is drawn.
        if (introTimer > 0 && introTimer < 30) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, 132, 176);
            if (titleImage != null) {
                g.drawImage(titleImage, 66, 176, 33);
            }
        }
        if (introTimer > 30 && splashImage != null) {
            g.drawImage(splashImage, 0, 0, 20);
            if (loadedImages < loadTotals[0]) {
                drawProgressBar(g);
                System.out.println(loadedImages);
                return;
            }
            g.setColor(0xffffff);
            // Hides the prompt on every seventh tick to make it blink.
            if (introTimer % 7 != 0) {
                g.drawString(HelpTexts.pressKeyLabel, 66, 161, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    // draws the number right-aligned, starting with its last digit at x
    public final void drawNumber(Graphics g, int x, int y, int number) {
        int rest = number;
        do {
            digit = rest % 10;
            g.drawImage(digitImages[digit], x, y, 20);
            rest /= 10;
            x -= 6;
        } while (rest != 0);
    }

    /**
     * Draws the score at the bottom left and bestScore at the right edge, then the best label
     * image placed just left of its digits.
     */
    public final void drawScoreBar(Graphics g) {
        int digitOffset = 1;
        int digitCount = 0;
        g.drawImage(currentLabelImage, 0, 165, 20);
        long scoreLeft = score;
        long countLeft = score;
        // First counts the digits so that the score can be drawn left-aligned. For example, 245
        // has p = 3, so the units digit lands at 9 + 12 - 1 + 4 = 24, then 18, then 12.
        do {
            countLeft /= 10L;
            digitCount++;
        } while (countLeft != 0L);
        do {
            int digitValue = (int) (scoreLeft % 10L);
            g.drawImage(digitImages[digitValue], 9 + (digitCount - 1) * 6 - digitOffset + 4, 166, 20);
            scoreLeft /= 10L;
            digitOffset += 6;
        } while (scoreLeft != 0L);
        long bestLeft = bestScore;
        int xOffset = 0;
        do {
            int digitValue = (int) (bestLeft % 10L);
            // Anchor 24 is TOP | RIGHT, so bestScore is drawn right-aligned from x = 131, moving
            // left 6 px per digit.
            g.drawImage(digitImages[digitValue], 132 - xOffset - 1, 166, 24);
            bestLeft /= 10L;
            xOffset += 6;
        } while (bestLeft != 0L);
        g.drawImage(bestLabelImage, 132 - xOffset - 4, 165, 24);
    }

    /**
     * Draw order sets the layering: sky fill, parallax layers, level objects, ground strip,
     * houses, player, weather, top bar, then overlays. Moving a call changes what covers
     * what.
     */
    public final void paintScene(Graphics g) {
        int xA = 0, xB = 0;
        int frameIndex = 0, xD = 0;

        // Clip is reset to the full screen first because the previous paint may have left a
        // narrower clip from the player or progress bar code.
        g.setClip(0, 0, 132, 176);

        switch (playScreen) {
            case 2:
                switch (skyColorIndex) {
                    case 2:
                        g.setColor(0xd9efee);
                        break;
                    case 3:
                        g.setColor(0xcfb89b);
                        break;
                    case 4:
                        g.setColor(0xdfe9f5);
                        break;
                    default:
                        g.setColor(0x9caaad);
                        break;
                }
                break;
            default:
                // levelColors has 20 entries, so level must stay in 0..19 or this throws
                // ArrayIndexOutOfBoundsException.
                g.setColor(levelColors[level]);
                break;
        }

        g.fillRect(0, 0, 132, 176);

        // scrolling background layers, each tiled at its own width
        xA = parallaxX1 % 45;
        g.drawImage(backgroundImages[7], 45 - xA, 30, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[7], 0 - xA, 30, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[7], 90 - xA, 30, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[7], 135 - xA, 30, Graphics.TOP | Graphics.LEFT);

        // The 66-wide tiles need three copies; at most two of them are visible at any scroll
        // offset.
        xA = parallaxX2 % 66;
        g.drawImage(backgroundImages[6], 66 - xA, 29 + 10, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[6], 0 - xA, 29 + 10, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[6], 132 - xA, 29 + 10, Graphics.TOP | Graphics.LEFT);

        // The 132-wide layer needs only two copies, since 132 - xA and 0 - xA together always span
        // the screen. The copies at 264 and 396 always fall off screen.
        xA = parallaxX3 % 132;
        g.drawImage(backgroundImages[5], 132 - xA, 40 + 10, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[5], 0 - xA, 40 + 10, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[5], 264 - xA, 40 + 10, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[5], 396 - xA, 40 + 10, Graphics.TOP | Graphics.LEFT);

        xA = parallaxX4 % 62;
        g.setColor(0x00ffffff);
        g.drawImage(backgroundImages[4], 62 - xA, 73 + 10, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[4], 0 - xA, 73 + 10, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[4], 124 - xA, 73 + 10, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[4], 186 - xA, 73 + 10, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[4], 248 - xA, 73 + 10, Graphics.TOP | Graphics.LEFT);

        // Clouds are placed without wrapping, so cloudX1 and cloudX2 must be advanced and reset
        // elsewhere to bring them back into view.
        g.drawImage(backgroundImages[9], cloudX2 - parallaxX4, (groundY - 10) - 84 + 10,
                Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[2], cloudX1 - parallaxX5, (groundY - 10) - 8 - 144 + 10 - 1,
                Graphics.TOP | Graphics.LEFT);

        xA = parallaxX5 % 90;
        g.drawImage(backgroundImages[3], 90 - xA, (groundY - 10) - 17 + 10 + +0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[3], 0 - xA, (groundY - 10) - 17 + 10 + +0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[3], 180 - xA, (groundY - 10) - 17 + 10 + +0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[3], 270 - xA, (groundY - 10) - 17 + 10 + +0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[3], 360 - xA, (groundY - 10) - 17 + 10 + +0, Graphics.TOP | Graphics.LEFT);

        // The strip is spaced every 23 pixels, which is (25 - 2). Eight copies from 0 to 161 cover
        // 132 plus one tile of scroll.
        xA = parallaxX5 % 23;
        g.drawImage(backgroundImages[1], 0 - xA, (groundY - 10) + 10 + +0, Graphics.TOP | Graphics.LEFT);
        for (xB = 1; xB < 8; xB++) {
            g.drawImage(backgroundImages[1], (25 - 2) * xB - xA, (groundY - 10) + 10 + +0, Graphics.TOP | Graphics.LEFT);
        }

        g.drawImage(backgroundImages[8], 0, groundY + 10, Graphics.TOP | Graphics.LEFT);

        // only the rows around the current one are drawn
        if ((xB = currentRow) > sectionCount - 3) {
            xB = sectionCount - 3;
        }
        if (xB < 1) {
            xB = 1;
        }

        // sectionEntryCounts and levelLimits have 29 entries, so sectionCount must stay at 28 or below.
        // levelTable must hold at least sectionCount rows.
        for (xD = (byte) (xB - 1); xD < xB + 3; xD++) {
            for (xA = 0; xA < sectionEntryCounts[xD]; xA++) {
                // Horizontal cull: an object is skipped unless its span from x to x + frame width
                // overlaps screen x 0..131 after subtracting cameraX.
                if (levelTable[xD][xA][1] - cameraX < 132
                        && levelTable[xD][xA][1] + frameSizes[levelTable[xD][xA][0]][0] - cameraX >= 0) {
                    // Object types 0..9 use objectImages, and types 0..2 also get an overlay frame.
                    // Types 10 and up index obstacleFrames by type - 10, with frames from
                    // rotatorFrames for type 10 and from pulseFrames for the others.
                    if (levelTable[xD][xA][0] <= 9) {
                        // Field 3 is a frame index. A value of -1 means the object draws only the
                        // banner or counter, and only when it is the selected item at (pickedRow,
                        // pickedSlot).
                        if (levelTable[xD][xA][3] != -1) {
                            g.drawImage(objectImages[levelTable[xD][xA][0]], levelTable[xD][xA][1] - cameraX,
                                    levelTable[xD][xA][2] + 10, Graphics.TOP | Graphics.LEFT);
                            if (levelTable[xD][xA][0] < 3) {
                                frameIndex = starFrames[levelTable[xD][xA][3]];
                                g.drawImage(starImages[levelTable[xD][xA][0]][frameIndex], levelTable[xD][xA][1] - cameraX,
                                        levelTable[xD][xA][2] + 10, Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            if (xA == pickedSlot && xD == pickedRow) {
                                if (pickupTimer == 4) {
                                    g.drawImage(whiteBallImage, levelTable[xD][xA][1] - cameraX,
                                            levelTable[xD][xA][2] + 10, Graphics.TOP | Graphics.LEFT);
                                }

                                // pickupTimer 1..3 maps to ballVanishImages[2..0], so the counter
                                // counts down as pickupTimer rises. A value of 4 shows the banner
                                // instead. A value of 0 draws nothing.
                                if (pickupTimer < 4 && pickupTimer > 0) {
                                    g.drawImage(ballVanishImages[3 - pickupTimer], levelTable[xD][xA][1] - cameraX,
                                            levelTable[xD][xA][2] + 10, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    } else {
                        if (levelTable[xD][xA][0] == 10) {
                            frameIndex = rotatorFrames[levelTable[xD][xA][3]];
                        } else {
                            frameIndex = pulseFrames[levelTable[xD][xA][3]];
                        }

                        g.drawImage(obstacleFrames[levelTable[xD][xA][0] - 10][frameIndex], levelTable[xD][xA][1] - cameraX,
                                levelTable[xD][xA][2] + 10, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        // The foreground ground strip scrolls with cameraX itself, not with a parallax value, so
        // it moves in step with the level objects.
        xD = cameraX % 35;

        if (backgroundImages[0] != null) {
            g.drawImage(backgroundImages[0], 35 - xD, (groundY - 4) + 10,
                    Graphics.TOP | Graphics.LEFT);
        }
        if (backgroundImages[0] != null) {
            g.drawImage(backgroundImages[0], 0 - xD, (groundY - 4) + 10,
                    Graphics.TOP | Graphics.LEFT);
        }
        if (backgroundImages[0] != null) {
            g.drawImage(backgroundImages[0], 70 - xD, (groundY - 4) + 10,
                    Graphics.TOP | Graphics.LEFT);
        }
        if (backgroundImages[0] != null) {
            g.drawImage(backgroundImages[0], 105 - xD, (groundY - 4) + 10,
                    Graphics.TOP | Graphics.LEFT);
        }
        if (backgroundImages[0] != null) {
            g.drawImage(backgroundImages[0], 140 - xD, (groundY - 4) + 10,
                    Graphics.TOP | Graphics.LEFT);
        }

        // right edge of the clip used while the player is near a house
        xB = 100;

        switch (playScreen) {
            case 2:
                break;
            default:
                // levelLimits[sectionCount + 1] is the x position of the end house. It is drawn once
                // it comes within 132 pixels of the camera.
                if (levelLimits[sectionCount + 1] - cameraX < 132) {
                    if (level == 19) {
                        houseY = groundY - 124 - 8;
                        houseGrassOffset = 27;
                        xB = 100 + 3 - 1 + (2 - 1);
                        g.drawImage(bigHouseImage, levelLimits[sectionCount + 1] - cameraX, houseY + 10,
                                Graphics.TOP | Graphics.LEFT);
                        if (backgroundImages[0] != null) {
                            g.drawImage(backgroundImages[0],
                                    levelLimits[sectionCount + 1] - cameraX + houseGrassOffset, (groundY - 4) - 8 + 10,
                                    Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        houseY = groundY - 90 - 8;
                        houseGrassOffset = 17;
                        xB = 100;
                        g.drawImage(smallHouseImage, levelLimits[sectionCount + 1] - cameraX, houseY + 10,
                                Graphics.TOP | Graphics.LEFT);
                        if (backgroundImages[0] != null) {
                            g.drawImage(backgroundImages[0],
                                    levelLimits[sectionCount + 1] - cameraX + houseGrassOffset, (groundY - 4) - 8 + 10,
                                    Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }

                // Every level except the first also shows a start house at world x 0 until the
                // camera passes 66.
                if (cameraX < 66 && level != 0) {
                    houseY = groundY - 90 - 8;
                    houseGrassOffset = 17;
                    xB = 100;

                    g.drawImage(smallHouseImage, 0 - cameraX, houseY + 10,
                            Graphics.TOP | Graphics.LEFT);
                    if (backgroundImages[0] != null) {
                        g.drawImage(backgroundImages[0], 0 - cameraX + houseGrassOffset,
                                (groundY - 4) - 8 + 10, Graphics.TOP | Graphics.LEFT);
                    }
                }

                break;
        }

        if (playerAlive) {
            // The trail dots are drawn 18 pixels left of the player. playTicks % 3 rotates which of
            // the three dot images goes in each slot, so they cycle every frame.
            xA = playerX - 18;
            xD = playTicks % 3;

            // While courseFinished is set outside screenState 2, the player is clipped at xB so it
            // appears to walk into the house. The full clip is restored right after.
            if (screenState != 2 && courseFinished) {
                g.setClip(0, 0, xB, 176);
            }

            if (firstElfFrame) {
                if (actionReleased || verticalSpeed == 1 || storyStep == 7) {
                    g.drawImage(elfLegsUpImage1, playerX - deathOffsetX,
                            playerY + 10, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(elfLegsDownImage1, playerX - deathOffsetX,
                            playerY + 10, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                if (actionReleased || verticalSpeed == 1 || storyStep == 7) {
                    g.drawImage(elfLegsUpImage2, playerX - deathOffsetX,
                            playerY + 1 + 10, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(elfLegsDownImage2, playerX - deathOffsetX,
                            playerY + 1 + 10, Graphics.TOP | Graphics.LEFT);
                }
            }

            if (screenState != 2 && courseFinished) {
                g.setClip(0, 0, 132, 176);
            }
            if (!paused) {
                // The arrows show only while the player is still left of the house edge, within 2
                // pixels.
                if (playerX - xB < 2 && storyStep != 7) {
                    g.drawImage(trailDotImages[xD], xA, trailFarY + 10, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(trailDotImages[(xD + 1) % 3], (xA + 18) - 12, trailMidY + 10,
                            Graphics.TOP | Graphics.LEFT);
                    g.drawImage(trailDotImages[(xD + 2) % 3], (xA + 18) - 6, trailNearY + 10,
                            Graphics.TOP | Graphics.LEFT);
                }
            }

        } else {
            if (screenState != 7 && playScreen != 2) {
                drawStoryPage(g, 0 + 25);
            }

            g.drawImage(elfFallingImage, playerX - deathOffsetX,
                    playerY + 10, Graphics.TOP | Graphics.LEFT);

            // one 33-pixel frame of the strip is shown through the clip
            switch (deathTicks) {
                case 1:
                    g.setClip(playerX + (playerWidth / 2) - 16,
                            playerY + (playerHeight / 2) - 17 + 10, 33, 34);
                    g.drawImage(explosionImage, playerX + (playerWidth / 2) - 16,
                            playerY + (playerHeight / 2) - 17 + 10, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    g.setClip(playerX + (playerWidth / 2) - 16,
                            playerY + (playerHeight / 2) - 17 + 10, 33, 34);
                    g.drawImage(explosionImage, (playerX + (playerWidth / 2) - 16) - 33,
                            playerY + (playerHeight / 2) - 17 + 10, Graphics.TOP | Graphics.LEFT);
                    break;
                case 3:
                    g.setClip(playerX + (playerWidth / 2) - 16,
                            playerY + (playerHeight / 2) - 17 + 10, 33, 34);
                    g.drawImage(explosionImage, (playerX + (playerWidth / 2) - 16) - 66,
                            playerY + (playerHeight / 2) - 17 + 10, Graphics.TOP | Graphics.LEFT);
                    break;
            }

            g.setClip(0, 0, 132, 176);
        }

        if (screenState != 7) {
            switch (playScreen) {
                case 2:
                    // With playScreen 2 the weather is chosen by endlessWorld. Otherwise it is
                    // chosen by level, and levels not listed get no weather.
                    switch (endlessWorld) {
                        case 0:
                            drawLeaves(g);
                            break;
                        case 1:
                            drawSnow(g);
                            break;
                        case 2:
                            drawRain(g);
                            break;
                    }
                    break;
                default:
                    switch (level) {
                        case 0:
                        case 2:
                        case 3:
                            drawLeaves(g);
                            break;
                        case 1:
                        case 11:
                        case 13:
                        case 14:
                        case 17:
                            drawRain(g);
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            drawSnow(g);
                            break;
                    }
                    break;
            }
        }

        g.drawImage(backgroundImages[8], 0, -1, Graphics.TOP | Graphics.LEFT);
        // settingsIcons is indexed by speedSetting + 5, so speedSetting must keep that index within the
        // array.
        g.drawImage(settingsIcons[speedSetting + 5], 130, 0,
                Graphics.TOP | Graphics.RIGHT);

        g.drawImage(lifeImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawNumber(g, 22, 0, lives);
        drawScoreBar(g);

        if (playScreen != 2) {
            if (playerAlive) {
                if (level == 0) {
                    if (storyStep == 0) {
                        drawStoryPage(g, 0);
                    }
                    if (storyStep == 2) {
                        drawStoryPage(g, 1);
                    }
                    if (storyStep == 4) {
                        if (!tutorialPage3Shown) {
                            drawStoryPage(g, 2);
                        } else {
                            drawStoryPage(g, 3);
                        }
                    }
                } else {
                    if (storyStep == 5) {
                        // Level n uses menu n + 3, so level 19 uses 22, just below the fixed menus
                        // 23 and 24.
                        drawStoryPage(g, level + 3);
                    }
                }
            }

            if (courseFinished) {
                if (level < 19) {
                    drawStoryPage(g, 24);
                } else {
                    if (storyStep == 7) {
                        drawStoryPage(g, 23);
                    }
                }
            }
        }

        if (resultsShown) {
            drawStats(g);
            if (enteringName) {
                drawNameEntry(g);
            } else {
                // The OK button is sized from the current font width so the panel fits the text.
                xA = g.getFont().stringWidth("OK");
                drawPanel(g, (132 - xA) - 14, 12 + 139, 1, 0, 0, 0, xA, 11, false);
                g.setColor(0x00ffffff);
                g.drawString("OK", (132 - xA) - 7, 151 + 7, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public final void drawProgressBar(Graphics g) {
        int barX = 4, barY = 152 + 4;
        // step is the number of pixels per tick of loadedImages, with +1 so the bar fills before
        // the count ends. For example, with loadTotals 10 the step is 124/10 + 1 = 13. A
        // loadTotals entry of 0 would throw on division. That entry is index 7, so screenState
        // must not be 7 here.
        int barWidth = 124, height = 12 + 2 * 2, border = 2, ticksDone = loadedImages, step = (124 / loadTotals[screenState]) + 1;

        if (screenState == 2) {
            // On screen 2 the tick count comes from loadTotals[endlessWorld + 8], so endlessWorld
            // must stay at 3 or below.
            step = (124 / loadTotals[endlessWorld + 8]) + 1;
        }
        // Screen 0 draws a full-width bar along the bottom over the scene. Its first 20 ticks are
        // ignored: ticksDone = loadedImages - 20 over loadTotals - 20 ticks. For example, 57 - 20 = 37
        // ticks with step 132/37 + 2 = 5.
        if (screenState == 0) {
            barX = 0;
            barY = 168 - 4;
            barWidth = 132;
            height = 13;
            border = 0;
            step = (132 / (loadTotals[screenState] - 20)) + 2;

            ticksDone = loadedImages - 20;
        }

        if (screenState != 0) {
            g.setColor(0x000000);
            g.fillRect(0, 0, 132, 176);

            g.setColor(0x00ffffff);
            g.setClip(barX - 1, barY - 1, barWidth + border, height + 2 * border);
            g.fillRect(barX - 1, barY + 1, barWidth + border, height - 2);
            g.fillRect(barX + 1, barY - 1, barWidth - border, height + border);
            g.fillRect(barX, barY, barWidth, height);
        }

        // The label is drawn twice: once dark over the empty bar, then white inside the progress
        // clip. This way the text changes colour exactly where the fill ends.
        g.setColor(0x00248c64);
        g.drawString(HelpTexts.loadingLabel, barX + barWidth / 2, barY + 2 * border + 1 - 1,
                Graphics.HCENTER | Graphics.TOP);

        // the filled part is drawn through a clip as wide as the progress
        g.setClip(barX - 1, barY - 1, ticksDone * step + 2, height + 2 * border);

        g.fillRect(barX - 1, barY + 1, barWidth + border, height - border);
        g.fillRect(barX + 1, barY - 1, barWidth - border, height + border);
        g.fillRect(barX, barY, barWidth, height);

        g.setColor(0x00ffffff);
        g.drawString(HelpTexts.loadingLabel, barX + barWidth / 2, barY + 2 * border + 1 - 1,
                Graphics.HCENTER | Graphics.TOP);

        g.setClip(barX - 1, barY - 1, barWidth + border, height + 2 * border);
        if (screenState != 0) {
            g.setColor(0x00ddab56);
            g.drawRect(barX - 1, barY + 1, barWidth + border, height - 2);
            g.drawRect(barX + 1, barY - 1, barWidth - border, height + border);
            g.drawRect(barX, barY, barWidth, height);
        }
        g.setClip(0, 0, 132, 176);
    }

    public final void drawCredits(Graphics g) {
        short baseY = 22;
        g.drawImage(menuBackgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        drawTabbedFrame(g, 3, baseY + 31, 112, 72, HelpTexts.sectionTitles[5], "", 1);

        g.setColor(0x00ffffff);
        g.drawString("(c) Lumenworks", 66, baseY + 51, Graphics.HCENTER | Graphics.TOP);
        g.drawString("2006", 66, baseY + 91,
                Graphics.HCENTER | Graphics.TOP);
        g.drawString("play.lumenworks.example", 66, baseY + 71,
                Graphics.HCENTER | Graphics.TOP);

        int backWidth = g.getFont().stringWidth(HelpTexts.backLabel);
        drawPanel(g, (132 - backWidth) - 14, 139 + 13, 1, 0, 0, 0, backWidth, 11, false);
        g.setColor(0x00ffffff);
        g.drawString(HelpTexts.backLabel, (132 - backWidth) - 7,
                150 + 9, Graphics.LEFT | Graphics.TOP);
    }

    public final void drawHighScores(Graphics g) {
        g.drawImage(menuBackgroundImage, 0, 0,
                Graphics.TOP | Graphics.LEFT);

        int rank = 0;
        int backWidth = 0;

        g.getFont().stringWidth("MMMMMM");

        drawTabbedFrame(g, 0, 16 + 9, 87 + 31, 87 + 28, HelpTexts.sectionTitles[3], "", 1);

        g.setColor(0x00ffffff);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString(HelpTexts.endlessLabel, 4, 42, Graphics.LEFT | Graphics.TOP);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // Slot 3 stands for the player's own score row. Slots 0..2 are the table rows. activeSlot
        // -1 highlights nothing.
        if (activeSlot == 3) {
            g.setColor(0x00ccdd11);
        }
        g.drawString(endlessBestName, 8, 59, Graphics.LEFT | Graphics.TOP);
        g.drawString(String.valueOf(endlessBestScore), 132 - 8, 59,
                Graphics.RIGHT | Graphics.TOP);

        g.setColor(0x00ffffff);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString(HelpTexts.storyLabel, 4, 81,
                Graphics.LEFT | Graphics.TOP);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // highScoreNames and highScores must both hold at least 3 entries.
        for (rank = 0; rank < 3; rank++) {
            if (rank == activeSlot) {
                g.setColor(0x00ccdd11);
            } else {
                g.setColor(0x00ffffff);
            }
            g.drawString(highScoreNames[rank], 8, 25 + rank * 17 + 68 + 5, Graphics.LEFT | Graphics.TOP);
            g.drawString(String.valueOf(highScores[rank]), 132 - 8, 25 + rank * 17 + 68 + 5,
                    Graphics.RIGHT | Graphics.TOP);
        }

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        drawPanel(g, 0, 139 + 13, 1, 0, 0, 0,
                g.getFont().stringWidth(HelpTexts.resetLabel),
                11, false);
        g.setColor(0x00ffffff);
        g.drawString(HelpTexts.resetLabel, 7, 150 + 9,
                Graphics.LEFT | Graphics.TOP);

        backWidth = g.getFont().stringWidth(HelpTexts.backLabel);
        drawPanel(g, (132 - backWidth) - 14, 139 + 13, 1, 0, 0, 0, backWidth, 11, false);
        g.setColor(0x00ffffff);
        g.drawString(HelpTexts.backLabel, (132 - backWidth) - 7,
                150 + 9, Graphics.LEFT | Graphics.TOP);
    }

    public final void drawNameEntry(Graphics g) {
        int softKeyWidth;
        int fieldY = 115;
        // The field is 108 pixels wide, enough for the 6-character limit used below.
        int width = 12 * 9;

        drawPanel(g, 5, fieldY, 1, 0, 0, 0, width, 12, false);

        g.setColor(0x00ffffff);
        g.drawString(enteredText, 5 + 10, fieldY + 6 + 1, Graphics.LEFT | Graphics.TOP);

        // blinking cursor under the current character
        if (blinkOn) {
            // After 10 idle ticks the cursor moves past the last character, unless the text is
            // already 6 characters long. Before that, it stays under the character just typed.
            if (idleTicks > 10) {
                if (enteredText.length() < 6) {
                    g.fillRect(5 + 10 + g.getFont().stringWidth(enteredText), fieldY + 16, 8, 2);
                } else {
                    g.fillRect(
                            (5 + 10)
                                    + g.getFont().stringWidth(enteredText.substring(0, enteredText.length() - 1)),
                            fieldY + 16, 8, 2);
                }
            } else {
                if (enteredText.length() > 0) {
                    g.fillRect(
                            (5 + 10)
                                    + g.getFont().stringWidth(enteredText.substring(0, enteredText.length() - 1)),
                            fieldY + 16, 8, 2);
                } else {
                    g.fillRect(5 + 10, fieldY + 16, 8, 2);
                }
            }
        }

        softKeyWidth = g.getFont().stringWidth(HelpTexts.deleteLabel);
        drawPanel(g, (132 - softKeyWidth) - 14, 139 + 13, 1, 0, 0, 0, softKeyWidth, 11, false);
        g.setColor(0x00ffffff);
        g.drawString(HelpTexts.deleteLabel, (132 - softKeyWidth) - 7,
                150 + 9, Graphics.LEFT | Graphics.TOP);

        // OK is offered only once at least one character has been entered, so an empty name cannot
        // be confirmed from this screen.
        if (enteredText.length() > 0) {
            softKeyWidth = g.getFont().stringWidth("OK");
            drawPanel(g, 0, 139 + 13, 1, 0, 0, 0, softKeyWidth, 11, false);
            g.setColor(0x00ffffff);
            g.drawString("OK", 7, 150 + 9, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws the two-entry menu with cursor and selection highlights, then the two bottom-bar
     * labels.
     */
    public final void drawModePopup(Graphics g) {
        int xAdd = 0;
        int xAddNormal = 0;
        int xAddSelect = 0;

        int getFontPos = 0;

        int color1 = 0x15AC74;
        int color2 = 0x55EAB3;
        int color3 = 0xB1F5DC;
        int color4 = 0xFFFFFF;

        int popupY = 50;

        // Each step of menuRow below 2 lifts the menu by 15 px. Value 2 leaves popupY at 50,
        // value 1 gives 35, and then 40 more is added below.
        popupY = popupY - ((2 - menuRow) * 15);

        popupY += 30;

        int menuItemY = 10;

        popupY += menuItemY;

        int widestLabel = 0;
        int squareWidth = 0;
        
        if (g.getFont().stringWidth(HelpTexts.storyLabel) > g.getFont().stringWidth(HelpTexts.endlessLabel)) {
            widestLabel = g.getFont().stringWidth(HelpTexts.storyLabel);
        } else {
            widestLabel = g.getFont().stringWidth(HelpTexts.endlessLabel);
        }       
        // The frame is as wide as the wider of the two labels plus 14 px of padding, so both
        // entries fit in one box.
        squareWidth = widestLabel + 14;

        int rowPitch = 15;
        int itemHeight = 11;

        {

            // Row y values step by rowPitch (15) from popupY + 9. With menuRow 1, popupY is
            // 50 - 15 + 30 + 10 = 75, so row 1 sits at 84 and row 2 at 99.
            drawPanel(g, 1, popupY + 0 + xAddNormal, 2, popupPreviousRow, popupRow, highlightStep, squareWidth, itemHeight, false);

            // A plain row is skipped when it is the cursor row or the selected row, because those
            // are painted later with their own highlight. Drawing it here as well would leave a
            // plain copy under the shifted one.
            if ((popupRow != 1) && (popupPreviousRow != 1)) {
                drawButtonFill(g, 8 + 0 + xAddNormal, popupY + (rowPitch * 0) + 7 + 0 + xAddNormal + 2, 1, squareWidth - 1, itemHeight);
                g.setColor(0x15AC74);
                g.drawString(HelpTexts.storyLabel, 16 + getFontPos + 0 + xAddNormal, popupY + (rowPitch * 0) + 7 + 0 + xAddNormal + 2, 0x14);
            }

            if ((popupRow != 2) && (popupPreviousRow != 2)) {
                drawButtonFill(g, 8 + 0 + xAddNormal, popupY + (rowPitch * 1) + 7 + 0 + xAddNormal + 2, 1, squareWidth - 1, itemHeight);
                g.setColor(0x15AC74);
                g.drawString(HelpTexts.endlessLabel, 16 + getFontPos + 0 + xAddNormal, popupY + (rowPitch * 1) + 7 + 0 + xAddNormal + 2, 0x14);
            }

            // the selected entry uses the inverse highlight of the cursor
            if (popupPreviousRow != 0) {
                drawButtonFill(g, 8 + 0 + xAddSelect + ((4 - highlightStep) * 4), popupY + (rowPitch * (popupPreviousRow - 1)) + 7 + 0 + xAddSelect + 2, 4 - highlightStep, squareWidth - 1, itemHeight);

                switch (highlightStep) {
                    case 1:
                        g.setColor(color4);
                        break;
                    case 2:
                        g.setColor(color3);
                        break;
                    case 3:
                        g.setColor(color2);
                        break;
                    default:
                        g.setColor(color1);
                        break;
                }

                switch (popupPreviousRow) {
                    case 1:
                        g.drawString(HelpTexts.storyLabel, 16 + getFontPos + 0 + xAddSelect + ((4 - highlightStep) * 4), popupY + (rowPitch * (popupPreviousRow - 1)) + 7 + 0 + xAddSelect + 2, 0x14);
                        break;
                    case 2:
                        g.drawString(HelpTexts.endlessLabel, 16 + getFontPos + 0 + xAddSelect + ((4 - highlightStep) * 4), popupY + (rowPitch * (popupPreviousRow - 1)) + 7 + 0 + xAddSelect + 2, 0x14);
                        break;
                }
            }

            // The cursor panel moves right by 4 px per colour level, e.g. level 4 puts it at x 24
            // instead of 8. The selected entry above uses (4 - level) * 4, so the two highlights
            // never share an offset unless the level is 2.
            drawButtonFill(g, 8 + 0 + xAdd + (highlightStep * 4), popupY + (rowPitch * (popupRow - 1)) + 7 + 0 + xAdd + 2, highlightStep, squareWidth - 1, itemHeight);

            // This colour order is the reverse of the selected entry's switch. That keeps cursor
            // and selection visibly different for the same level.
            switch (highlightStep) {
                case 1:
                    g.setColor(color1);
                    break;
                case 2:
                    g.setColor(color2);
                    break;
                case 3:
                    g.setColor(color3);
                    break;
                default:
                    g.setColor(color4);
                    break;
            }

            switch (popupRow) {
                case 1:
                    g.drawString(HelpTexts.storyLabel, 16 + getFontPos + 0 + xAdd + (highlightStep * 4), popupY + (rowPitch * (popupRow - 1)) + 7 + 0 + xAdd + 2, 0x14);
                    break;
                case 2:
                    g.drawString(HelpTexts.endlessLabel, 16 + getFontPos + 0 + xAdd + (highlightStep * 4), popupY + (rowPitch * (popupRow - 1)) + 7 + 0 + xAdd + 2, 0x14);
                    break;
            }

        }

        xAdd = 0;

        {

            int frameBorder = 14;
            int height = 11;

            // Bottom bar: the left label is framed at x 1 with its text 7 px in at x 8.
            drawPanel(g, 1, 152 + 0 + xAddNormal, 1, 0, 0, 0, g.getFont().stringWidth(HelpTexts.selectLabel), height, false);
            g.setColor(0xFFFFFF);
            g.drawString(HelpTexts.selectLabel, 8, 152 + 7 + xAddNormal, 0x14);

            int backLabelWidth = g.getFont().stringWidth(HelpTexts.backLabel);
            // The right label is right-aligned against the 132 px width. For a 30 px label the
            // frame starts at 132 - 30 - 14 = 88 and the text at 125 - 30 = 95, the same 7 px
            // inset.
            xAdd = 132 - backLabelWidth - frameBorder + 0 + 0;
            drawPanel(g, xAdd, 152 + 0 + xAddNormal, 1, 0, 0, 0, backLabelWidth, height, false);
            g.setColor(0xFFFFFF);
            g.drawString(HelpTexts.backLabel, 125 - backLabelWidth + 0 + 0, 152 + 7 + xAddNormal, 0x14);
        }
    }

    /**
     * Draws the five settings rows with their value text and icons, then the two bottom-bar
     * labels.
     */
    public final void drawSettings(Graphics g) {
        g.drawImage(menuBackgroundImage, 0, 0, g.TOP | g.LEFT);

        int xAdd = 0;
        int xAddNormal = 0;

        int color1 = 0x15AC74;
        int color2 = 0x55EAB3;
        int color3 = 0xB1F5DC;
        int color4 = 0xFFFFFF;

        // effectsIndex is 0 or 1 and picks icon 3 or 4 for the sound-effects row, the same pair used for
        // musicOn.
        int effectsIndex = (soundEffectsOn) ? 1 : 0;

        // number of rows hidden at the top of the list
        int hiddenRows = 5 - settingsRowCount;

        int languageWidth = g.getFont().stringWidth(HelpTexts.languageNames[language]);

        int musicWidth = g.getFont().stringWidth(HelpTexts.musicLabel);
        int effectsWidth = g.getFont().stringWidth(HelpTexts.effectsLabel);
        int actionKeyWidth = g.getFont().stringWidth(HelpTexts.actionKeyLabel + HelpTexts.fireLabel);
        int slowWidth = g.getFont().stringWidth(HelpTexts.slowLabel);
        int fastWidth = g.getFont().stringWidth(HelpTexts.fastLabel);


        // The frame width is the widest label among the rows, taken as a running maximum. The 29
        // px added below makes room for the right-aligned icon, which is drawn at widestLabel +
        // 34.
        int widestLabel = languageWidth;

        if (slowWidth > widestLabel) {
            widestLabel = slowWidth;
        }

        if (fastWidth > widestLabel) {
            widestLabel = fastWidth;
        }

        if (musicWidth > widestLabel) {
            widestLabel = musicWidth;
        }

        if (effectsWidth > widestLabel) {
            widestLabel = effectsWidth;
        }

        if (actionKeyWidth > widestLabel) {
            widestLabel = actionKeyWidth;
        }

        {
            // settingsRowCount is passed as the row count, so the frame shrinks in step with the
            // rows hidden through hiddenRows.
            drawPanel(g, 0, 50, settingsRowCount, settingsPreviousRow, settingsCursor, highlightStep, widestLabel + 29, 11, false);
            drawTitledBox(g, 0, 33, g.getFont().stringWidth(HelpTexts.sectionTitles[2]), 11, 1, HelpTexts.sectionTitles[2]);
           
            if ((settingsCursor != 1) && (settingsPreviousRow != 1)) {
                drawButtonFill(g, 7, 57 + (0 * 15) + 2, 1, widestLabel + 29 - 1, 11);
                g.setColor(0x15AC74);
                g.drawString(HelpTexts.languageNames[language], 10, 57 + (0 * 15) + 2, 0x14);
                // settingsIcons is indexed by value: language from 0, musicOn +3, soundEffectsOn +3,
                // speedSetting +5, and 7 for the last row. The array must reach past the largest value
                // each setting can take, or this throws ArrayIndexOutOfBoundsException.
                g.drawImage(settingsIcons[language], widestLabel + 29 + 5, 57 + (0 * 15) + 2, g.TOP | g.RIGHT);
            }

            if ((settingsCursor != 2) && (settingsPreviousRow != 2)) {
                drawButtonFill(g, 7, 57 + (1 * 15) + 2, 1, widestLabel + 29 - 1, 11);
                g.setColor(0x15AC74);
                g.drawString(HelpTexts.musicLabel, 10, 57 + (1 * 15) + 2, 0x14);
                if(musicOn == 1){
                    g.drawString(HelpTexts.onLabel, 10 + musicWidth + 4, 57 + (1 * 15) + 2, g.TOP | g.LEFT);
                }else{
                    g.drawString(HelpTexts.offLabel, 10 + musicWidth + 4, 57 + (1 * 15) + 2, g.TOP | g.LEFT);
                }
                g.drawImage(settingsIcons[musicOn + 3], widestLabel + 29 + 5, 57 + (1 * 15) + 2, g.TOP | g.RIGHT);

            }

            if ((settingsCursor != 3 - hiddenRows) && (settingsPreviousRow != 3 - hiddenRows)) {
                drawButtonFill(g, 7, 57 + ((2 - hiddenRows) * 15) + 2, 1, widestLabel + 29 - 1, 11);
                g.setColor(0x15AC74);
                g.drawString(HelpTexts.effectsLabel, 10, 57 + ((2 - hiddenRows) * 15) + 2, 0x14);
                if(soundEffectsOn){
                    g.drawString(HelpTexts.onLabel, 10 + effectsWidth + 4, 57 + ((2 - hiddenRows) * 15) + 2, g.TOP | g.LEFT);
                }else{
                    g.drawString(HelpTexts.offLabel, 10 + effectsWidth + 4, 57 + ((2 - hiddenRows) * 15) + 2, g.TOP | g.LEFT);
                }
                g.drawImage(settingsIcons[effectsIndex + 3], widestLabel + 29 + 5, 57 + ((2 - hiddenRows) * 15) + 2 + 0, g.TOP | g.RIGHT);

            }

            if ((settingsCursor != 4 - hiddenRows) && (settingsPreviousRow != 4 - hiddenRows)) {
                drawButtonFill(g, 7, 57 + ((3 - hiddenRows) * 15) + 2, 1, widestLabel + 29 - 1, 11);
                g.setColor(0x15AC74);
                // The speed has no separate label. Value 1 shows slowLabel and any other
                // value shows fastLabel, while its icon still follows the exact value.
                if(speedSetting == 1){
                    g.drawString(HelpTexts.slowLabel, 10, 57 + ((3 - hiddenRows) * 15) + 2, g.TOP | g.LEFT);
                }else{
                    g.drawString(HelpTexts.fastLabel, 10, 57 + ((3 - hiddenRows) * 15) + 2, g.TOP | g.LEFT);
                }
                g.drawImage(settingsIcons[speedSetting + 5], widestLabel + 29 + 5, 57 + ((3 - hiddenRows) * 15) + 2 + 0, g.TOP | g.RIGHT);
                
            }

            int actionLabelWidth = g.getFont().stringWidth(HelpTexts.actionKeyLabel);
            if ((settingsCursor != 5 - hiddenRows) && (settingsPreviousRow != 5 - hiddenRows)) {
                drawButtonFill(g, 7, 57 + ((4 - hiddenRows) * 15) + 2, 1, widestLabel + 29 - 1, 11);
                g.setColor(0x15AC74);
                g.drawString(HelpTexts.actionKeyLabel, 10, 57 + ((4 - hiddenRows) * 15) + 2, 0x14);
                // A value of 0 shows the fireLabel text instead of the number. Any other
                // value is printed as its decimal digits.
                if(actionKey == 0){
                    g.drawString(HelpTexts.fireLabel, 10 + actionLabelWidth + 4, 57 + ((4 - hiddenRows) * 15) + 2, g.TOP | g.LEFT);
                }else{
                    g.drawString(String.valueOf(actionKey), 10 + actionLabelWidth + 4, 57 + ((4 - hiddenRows) * 15) + 2, g.TOP | g.LEFT);
                }
                g.drawImage(settingsIcons[7], widestLabel + 29 + 5 + 1, 57 + ((4 - hiddenRows) * 15) + 2 + 0, g.TOP | g.RIGHT);
                
            }

            // the selected entry uses the inverse highlight of the cursor
            if (settingsPreviousRow != 0) {
                // Selected-row y comes from settingsPreviousRow directly, (settingsPreviousRow - 1) *
                // 15. The hiddenRows shift therefore only decides which content is drawn, not where it
                // is drawn.
                drawButtonFill(g, 7 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2, 4 - highlightStep, widestLabel + 29 - 1, 11);

                switch (highlightStep) {
                    case 1:
                        g.setColor(color4);
                        break;
                    case 2:
                        g.setColor(color3);
                        break;
                    case 3:
                        g.setColor(color2);
                        break;
                    default:
                        g.setColor(color1);
                        break;
                }

                if (settingsPreviousRow == 1) {
                    g.drawString(HelpTexts.languageNames[language], 10 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2, 0x14);
                    g.drawImage(settingsIcons[language], widestLabel + 29 + 5 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
                }

                if (settingsPreviousRow == 2) {
                    g.drawString(HelpTexts.musicLabel, 10 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2, 0x14);
                    if(musicOn == 1){
                        g.drawString(HelpTexts.onLabel, 10 + musicWidth + 4 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2, g.TOP | g.LEFT);
                    }else{
                        g.drawString(HelpTexts.offLabel, 10 + musicWidth + 4 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2, g.TOP | g.LEFT);
                    }
                    g.drawImage(settingsIcons[musicOn + 3], widestLabel + 29 + 5 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
                }

                if (settingsPreviousRow == 3 - hiddenRows) {
                    g.drawString(HelpTexts.effectsLabel, 10 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2, 0x14);
                    if(soundEffectsOn){
                        g.drawString(HelpTexts.onLabel, 10 + effectsWidth + 4 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2, g.TOP | g.LEFT);
                    }else{
                        g.drawString(HelpTexts.offLabel, 10 + effectsWidth + 4 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2, g.TOP | g.LEFT);
                    }
                    g.drawImage(settingsIcons[effectsIndex + 3], widestLabel + 29 + 5 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
                }
                
                if (settingsPreviousRow == 4 - hiddenRows) {
                    if(speedSetting == 1){
                        g.drawString(HelpTexts.slowLabel, 10 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2, g.TOP | g.LEFT);
                    }else{
                        g.drawString(HelpTexts.fastLabel, 10 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2, g.TOP | g.LEFT);
                    }
                    g.drawImage(settingsIcons[speedSetting + 5], widestLabel + 29 + 5 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
                }
                
                if (settingsPreviousRow == 5 - hiddenRows) {
                    g.drawString(HelpTexts.actionKeyLabel, 10 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2, 0x14);
                    if(actionKey == 0){
                        g.drawString(HelpTexts.fireLabel, 10 + actionLabelWidth + 4 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2, g.TOP | g.LEFT);
                    }else{
                        g.drawString(String.valueOf(actionKey), 10 + actionLabelWidth + 4 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2, g.TOP | g.LEFT);
                    }
                    g.drawImage(settingsIcons[7], widestLabel + 29 + 5 + 1 + ((4 - highlightStep) * 4), 57 + ((settingsPreviousRow - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
                }
            }

            // The cursor highlight is painted last so it sits on top of both the plain rows and
            // the selected row.
            drawButtonFill(g, 7 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2, highlightStep, widestLabel + 29 - 1, 11);

            switch (highlightStep) {
                case 1:
                    g.setColor(color1);
                    break;
                case 2:
                    g.setColor(color2);
                    break;
                case 3:
                    g.setColor(color3);
                    break;
                default:
                    g.setColor(color4);
                    break;
            }

            if (settingsCursor == 1) {
                g.drawString(HelpTexts.languageNames[language], 10 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2, 0x14);
                g.drawImage(settingsIcons[language], widestLabel + 29 + 5 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
            }

            if (settingsCursor == 2) {
                g.drawString(HelpTexts.musicLabel, 10 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2, 0x14);
                if(musicOn == 1){
                        g.drawString(HelpTexts.onLabel, 10 + musicWidth + 4 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                 }else{
                        g.drawString(HelpTexts.offLabel, 10 + musicWidth + 4 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                 }
                g.drawImage(settingsIcons[musicOn + 3], widestLabel + 29 + 5 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
            }

            if (settingsCursor == 3 - hiddenRows) {
                g.drawString(HelpTexts.effectsLabel, 10 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2, 0x14);
                 if(soundEffectsOn){
                        g.drawString(HelpTexts.onLabel, 10 + effectsWidth + 4 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                 }else{
                        g.drawString(HelpTexts.offLabel, 10 + effectsWidth + 4 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                 }
                g.drawImage(settingsIcons[effectsIndex + 3], widestLabel + 29 + 5 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
            }
            
             if (settingsCursor == 4 - hiddenRows) {
                 if(speedSetting == 1){
                        g.drawString(HelpTexts.slowLabel, 10 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                 }else{
                        g.drawString(HelpTexts.fastLabel, 10 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                 }
                g.drawImage(settingsIcons[speedSetting + 5], widestLabel + 29 + 5 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
            }
             
            if (settingsCursor == 5 - hiddenRows) {
                g.drawString(HelpTexts.actionKeyLabel, 10 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2, 0x14);
                  if(actionKey == 0){
                        g.drawString(HelpTexts.fireLabel, 10 + actionLabelWidth + 4 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                  }else{
                        g.drawString(String.valueOf(actionKey), 10 + actionLabelWidth + 4 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                  }
                g.drawImage(settingsIcons[7], widestLabel + 29 + 5 + 1 + (highlightStep * 4), 57 + ((settingsCursor - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
            }
        }

        {
            int frameBorder = 14;
            int height = 11;

            drawPanel(g, 1, 152 + 0 + xAddNormal, 1, 0, 0, 0, g.getFont().stringWidth(HelpTexts.changeLabel), height, false);
            g.setColor(0xFFFFFF);
            g.drawString(HelpTexts.changeLabel, 8, 152 + 7 + xAddNormal, 0x14);

            int backLabelWidth = g.getFont().stringWidth(HelpTexts.backLabel);
            xAdd = 132 - backLabelWidth - frameBorder + 0 + 0;
            drawPanel(g, xAdd, 152 + 0 + xAddNormal, 1, 0, 0, 0, backLabelWidth, height, false);
            g.setColor(0xFFFFFF);
            g.drawString(HelpTexts.backLabel, 125 - backLabelWidth + 0 + 0, 152 + 7 + xAddNormal, 0x14);
        }

    }

     /**
      * Draws the scrollable item list: plain rows first, then the cursor row and finally any
      * selected row on top.
      */
     public final void drawMainMenu(Graphics g) {
        g.drawImage(menuBackgroundImage, 0, 0, g.TOP | g.LEFT);

        int xAddNormal = 0;
        int xAddFocus = 0;
        int xAddSelect = 0;

        int color1 = 0x15AC74;
        int color2 = 0x55EAB3;
        int color3 = 0xB1F5DC;
        int color4 = 0xFFFFFF;

        byte fadeStep = highlightStep;
        byte firstEntry = continueHidden;

        // A playScreen above 2 always shows the list from the first entry, whatever
        // continueHidden holds.
        if (playScreen > 2) {
            firstEntry = 0;
        }

        // Forcing level 4 gives the cursor the brightest panel and white text, and gives any
        // selected row the level-0 inverse.
        if (modePopupShown) {
            fadeStep = 4;
        }
        
        int top = 55;

        // The list shows entries firstEntry through 6, so the frame gets 7 - firstEntry rows. For example,
        // firstEntry 1 gives six rows, starting with HelpTexts.sectionTitles[1].
        drawPanel(g, 0 + xAddNormal, top, 7 - firstEntry, menuPreviousRow, menuRow, fadeStep, menuWidth, 11, false);
        
        int index = firstEntry;

        for (int entryIndex = index; entryIndex < 7; entryIndex++) {
            // Row numbers are 1-based and relative to the first visible entry. A row equal to the
            // cursor or the selection is left for the highlighted passes below.
            if ((entryIndex + 1) - index != menuRow) {
                if ((entryIndex + 1) - index != menuPreviousRow) {
                    drawButtonFill(g, 7 + 0 + xAddNormal, top + (15 * (entryIndex - index)) + 7 + 0 + xAddNormal + 2, 1, menuWidth - 1, 11);
                    g.setColor(0x15AC74);
                    g.drawString(HelpTexts.sectionTitles[entryIndex], 14 + 0 + xAddNormal, top + (15 * (entryIndex - index)) + 7 + 0 + xAddNormal + 2, 0x14);
                }
            }
        }

        drawButtonFill(g, 7 + xAddFocus + (fadeStep * 4), top + (15 * (menuRow - 1)) + 7 + 0 + xAddFocus + 2, fadeStep, menuWidth - 1, 11);

        switch (fadeStep) {
            case 1:
                g.setColor(color1);
                break;
            case 2:
                g.setColor(color2);
                break;
            case 3:
                g.setColor(color3);
                break;
            default:
                g.setColor(color4);
                break;
        }

        // (menuRow - 1) + index must stay below the length of HelpTexts.sectionTitles, so the
        // cursor may not pass the last visible row.
        g.drawString(HelpTexts.sectionTitles[(menuRow - 1) + index], 14 + 0 + xAddFocus + (fadeStep * 4), top + (15 * (menuRow - 1)) + 7 + 0 + xAddFocus + 2, 0x14);

        // 0 means nothing is selected. Any other value is a 1-based visible row, like
        // menuRow.
        if (menuPreviousRow != 0) {
            drawButtonFill(g, 7 + 0 + xAddSelect + ((4 - fadeStep) * 4), top + (15 * (menuPreviousRow - 1)) + 7 + 0 + xAddSelect + 2, 4 - fadeStep, menuWidth - 1, 11);

            switch (fadeStep) {
                case 1:
                    g.setColor(color4);
                    break;
                case 2:
                    g.setColor(color3);
                    break;
                case 3:
                    g.setColor(color2);
                    break;
                default:
                    g.setColor(color1);
                    break;
            }
            

            g.drawString(HelpTexts.sectionTitles[(menuPreviousRow - 1) + index], 14 + 0 + xAddSelect + ((4 - fadeStep) * 4), top + (15 * (menuPreviousRow - 1)) + 7 + 0 + xAddSelect + 2, 0x14);
        }

    }

    /**
     * shade picks the fill shade. 0 and 1 share the darkest one, and anything above 3 gets
     * the brightest.
     */
    public final void drawButtonFill(Graphics g, int x, int y, int shade, int width, int height) {
        switch (shade) {
            case 0:
            case 1:
                g.setColor(0x0F7B53);
                break;
            case 2:
                g.setColor(0x248C64);
                break;
            case 3:
                g.setColor(0x119A64);
                break;
            default:
                g.setColor(0x18C584);
                break;
        }
        
        // rounded corners: two overlapping rectangles clipped to the panel
        g.setClip(x - 1, y - 1, width + 2, height + 2);

        // The wide bar is 2 px shorter at top and bottom and the tall bar is 2 px narrower at each
        // side. Only the 1 px corner points stay unfilled, which gives the rounded look. For x 7,
        // y 60, 40 by 11, the fill spans x 6..47 and y 59..71 without the four corners.
        g.fillRect(x - 1, y + 1, width + 2, height - 2);
        g.fillRect(x + 1, y - 1, width - 2, height + 2);
        // This covers the centre once more. The two bars already reach every pixel it fills.
        g.fillRect(x, y, width, height);
            
        // The clip is reset to the full 132 by 176 screen. Later drawing would otherwise be
        // confined to this panel.
        g.setClip(0, 0, 132, 176);
    }

    /**
     * Draws a framed area with one or two title tabs above it. An empty label2 means a single tab,
     * and raisedTab chooses which tab is raised.
     */
    public final void drawTabbedFrame(Graphics g, int x, int y, int width, int height, String label1, String label2, int raisedTab) {
        int lab1W = g.getFont().stringWidth(label1);
        int lab2W = g.getFont().stringWidth(label2);

        // A lone first label with raisedTab 1 gets a frame and a title box raised 6 px above the usual
        // title height.
        if (raisedTab == 1 && label2 == "") {
            drawPanel(g, x, y, 1, 0, 0, 0, width, height, true);
            drawTitledBox(g, x, y - 11 - 6, lab1W, 11, 1, label1);
        }
        if (label2 != "") {
            // Drawing order decides overlap. With raisedTab 1, label2's box is drawn first so the frame
            // and the raised label1 box cover its edge. Otherwise label1 lies under the frame and
            // label2 is raised on top. Label2 starts 11 px before label1 ends, so the two boxes
            // overlap.
            if (raisedTab == 1) {
                drawTitledBox(g, x + lab1W - 11, y - 11, lab2W, 11, 2, label2);
                drawPanel(g, x, y, 1, 0, 0, 0, width, height, true);
                drawTitledBox(g, x, y - 11 - 6, lab1W, 11, 1, label1);
                // This return stops the raisedTab-1 case from also running the generic two-label
                // drawing below.
                return;
            }
            drawTitledBox(g, x, y - 11, lab1W, 11, 1, label1);
            drawPanel(g, x, y, 1, 0, 0, 0, width, height, true);
            drawTitledBox(g, x + lab1W - 11, y - 11 - 6, lab2W, 11, 2, label2);
        }

    }

    /**
     * Draws a one-row frame sized to textWidth, with small arrow slices at both lower corners and
     * the title in white on a filled inner area.
     */
    public final void drawTitledBox(Graphics g, int x, int y, int textWidth, int textHeight, int tabNumber, String title) {
        drawPanel(g, x, y, 1, 0, 0, 0, textWidth, textHeight, false);

        //arrow
        if (tabNumber == 1) {
            g.setClip(x, y + textHeight + 7, 4, 5);
            g.drawImage(cornersImage, x + 0, y + textHeight + 7, g.TOP | g.LEFT);
        } else {
            g.setClip(x - 1, y + textHeight + 7, 4, 3);
            g.drawImage(knobImage2, x + 0 - 1, y + textHeight + 7, g.TOP | g.LEFT);
        }
        // The right corner always uses knobImage2. The image is drawn 4 px left of the clip, so
        // only its right 4 px show at x + textWidth + 11.
        g.setClip(x + 1 + textWidth + 14 - 4, y + textHeight + 7, 4, 3);
        g.drawImage(knobImage2, x + 1 + textWidth + 14 - 8 + 0, y + textHeight + 7, g.TOP | g.LEFT);

        // The clip must be reset before the fill and text, or they would be cut to the 4 px arrow
        // slice.
        g.setClip(0, 0, 132, 176);

        g.setColor(0x119A64);
        // The inner fill is 3 px in from the frame and 8 px smaller in both directions. For
        // textWidth 40 and textHeight 11 it is 48 by 13 at (x + 3, y + 6).
        g.fillRect(x + 3, y + 4 + 2, textWidth + 14 - 6, textHeight + 14 - 4 - 4);

        g.setColor(0xFFFFFF);
        // The title starts at the same 7 px inset used for menu labels.
        g.drawString(title, 0 + x + 7, 0 + y + 7, g.TOP | g.LEFT);
    }

    public final void drawHelpScreen(Graphics g) {
        int firstIconLine = 0;
        int secondIconLine = 0;
        int lastIconLine = 0;
        int points = 0;
        int s5 = 0;
        int iconType = 0;
        int lineWidth = 0;
        g.drawImage(menuBackgroundImage, 0, 0, 20);
        drawTabbedFrame(g, 0, 16, 118, 127, HelpTexts.sectionTitles[4], HelpTexts.tipsLabel, helpTab);
        g.setClip(0, 25, 132, 124);
        g.setColor(14674421);
        g.setFont(Font.getFont(0, 0, 8));
        // Ten lines are visible at a time. topLine + 9 must stay below the line count of the
        // current list, or the text array read overflows. helpTab must be 1 or 2, because
        // lineCounts is indexed with helpTab - 1.
        for (int i = topLine; i < topLine + 10; i++) {
            switch (helpTab) {
                case 1: {
                    // Lines are 12 pixels apart, starting at y 27. scrollPixel shifts the whole
                    // block up for smooth scrolling, and the clip set above hides the lines that
                    // scroll past the header.
                    int lineY = 27 - scrollPixel + (i - topLine) * 12;
                    g.drawString(HelpTexts.helpLines[i], 62, lineY, 17);
                    break;
                }
                case 2: {
                    // The last icon lines sit at count-5, count-3 and count-1 of the tip list. For
                    // the tips tab with language 0 that is lines 24, 26 and 28 of 29.
                    firstIconLine = lineCounts[helpTab - 1][language] - 5;
                    secondIconLine = lineCounts[helpTab - 1][language] - 3;
                    lastIconLine = lineCounts[helpTab - 1][language] - 1;
                    if (i == firstIconLine || i == secondIconLine || i == lastIconLine) {
                        // The last tip lines show the points with an icon
                        switch (i - firstIconLine) {
                            case 0:
                                points = 30;
                                s5 = 15;
                                iconType = 0;
                                break;
                            case 2:
                                points = 60;
                                s5 = 30;
                                iconType = 1;
                                break;
                            default:
                                points = 100;
                                s5 = 50;
                                iconType = 2;
                                break;
                        }
                        g.setFont(Font.getFont(0, 1, 8));
                        lineWidth = g.getFont().stringWidth(HelpTexts.tipLines[i]);
                        g.drawImage(objectImages[iconType], 62 - lineWidth / 2,
                                27 - scrollPixel + (i - topLine) * 12, 17);
                        g.setColor(0);
                        // The value is drawn in black one pixel left and right, then in white in
                        // between, so the text reads on any background. These three calls must
                        // stay in this order.
                        g.drawString(points + " (" + s5 + ")", 62 + lineWidth / 4, 27
                                - scrollPixel + (i - topLine) * 12, 17);
                        g.drawString(points + " (" + s5 + ")", 64 + lineWidth / 4, 27
                                - scrollPixel + (i - topLine) * 12, 17);
                        g.setColor(16777215);
                        g.drawString(points + " (" + s5 + ")", 63 + lineWidth / 4, 27
                                - scrollPixel + (i - topLine) * 12, 17);
                        g.setFont(Font.getFont(0, 0, 8));
                    } else {
                        int lineY = 27 - scrollPixel + (i - topLine) * 12;
                        g.drawString(HelpTexts.tipLines[i], 62, lineY, 17);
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
        int scrollPositions = (lineCounts[helpTab - 1][language] - 10) + 1;
        int stepHeight = 121 / scrollPositions;
        int thumbHeight = stepHeight + 121 % scrollPositions;
        int thumbPos = topLine;
        // With more than 120 positions a step would round to zero pixels. The loop then groups
        // linesPerStep lines per step until at most 120 steps remain, and the thumb position is divided
        // by the same factor.
        if (120 < lineCounts[helpTab - 1][language] - 10) {
            byte linesPerStep = 1;
            for (; 120 < scrollPositions; scrollPositions = ((lineCounts[helpTab - 1][language] - 10) + 1) / linesPerStep)
                linesPerStep++;

            stepHeight = 121 / scrollPositions;
            // When lines are grouped, the odd/even term takes one pixel off the thumb when the
            // position count is odd.
            thumbHeight = stepHeight + 121 % scrollPositions - (((lineCounts[helpTab - 1][language] - 10) + 1) % 2);
            thumbPos = topLine / linesPerStep;
        }
        g.setColor(k);
        g.fillRect(122, 27 + thumbPos * stepHeight, 5, thumbHeight);
        int backWidth = g.getFont().stringWidth(HelpTexts.backLabel);
        k = 1;
        // A one-row panel (k = 1) is sized to the back label width and right-aligned with a 14
        // pixel total border.
        drawPanel(g, 132 - backWidth - 14, 153, k, 0, 0, 0, backWidth, 11, false);
        g.setColor(16777215);
        g.drawString(HelpTexts.backLabel, 132 - backWidth - 7, 160, 20);
    }

    /**
     * Draws a framed panel of rowCount rows, each lineHeight pixels tall with 4 pixel gaps. The
     * inner width is width, plus 7 pixels of border on each side. Edges are tiled from 12 pixel
     * strips, then the remainder is drawn with a narrower clip. Corners come from cornersImage.
     * When tabAbove is set, the top-left corner uses cornerImage one pixel lower. For rowCount
     * other than 1, selection markers are drawn at row activeRow, and at row previousRow when
     * fadeStep is 1 to 3. The clip is always left at the full screen on return.
     */
    public final void drawPanel(Graphics g, int x, int y, int rowCount, int previousRow, int activeRow,
                          int fadeStep, int width, int lineHeight, boolean tabAbove) {
        int marginY = 7;
        int outerWidth = 14 + width;
        // A single-row panel uses a 4 pixel vertical margin instead of 7.
        if (rowCount == 1)
            marginY = 4;
        // Panel content height: rowCount * (lineHeight + 4) - 4 + 4 simplifies to
        // rowCount * (lineHeight + 4). For rowCount = 1 and lineHeight = 11 this is 15, and with
        // the margins outerHeight = 15 + 2 * 4 = 23.
        int contentHeight = rowCount * (lineHeight + 4) - 4 + 4;
        int outerHeight = contentHeight + 2 * marginY;
        g.setColor(1153636);
        g.fillRect(x + 3, y + 3, outerWidth - 6, outerHeight - 6);
        int edgeTile;
        for (edgeTile = 0; edgeTile < (outerWidth - 14) / 12; edgeTile++) {
            g.setClip(x + 7 + edgeTile * 12, y + 1, 12, 3);
            g.drawImage(borderTopBottomImage, x + 7 + edgeTile * 12, y + 1, 20);
            g.setClip(x + 7 + edgeTile * 12, y + outerHeight - 3, 12, 3);
            g.drawImage(borderTopBottomImage, x + 7 + edgeTile * 12, y + outerHeight - 6, 20);
        }

        // Draws the part of the top and bottom edges left over after the whole 12 pixel tiles. A
        // zero-width clip draws nothing.
        g.setClip(x + 7 + edgeTile * 12, y + 1, (outerWidth - 14) % 12, 3);
        g.drawImage(borderTopBottomImage, x + 7 + edgeTile * 12, y + 1, 20);
        g.setClip(x + 7 + edgeTile * 12, y + outerHeight - 3, (outerWidth - 14) % 12, 3);
        g.drawImage(borderTopBottomImage, x + 7 + edgeTile * 12, y + outerHeight - 6, 20);
        int sideTile;
        for (sideTile = 0; sideTile < (outerHeight - 14) / 12; sideTile++) {
            g.setClip(x, y + 7 + sideTile * 12, 3, 12);
            g.drawImage(borderLeftRightImage, x, y + 7 + sideTile * 12, 20);
            g.setClip(x + outerWidth - 3, y + 7 + sideTile * 12, 3, 12);
            g.drawImage(borderLeftRightImage, x + outerWidth - 6, y + 7 + sideTile * 12, 20);
        }

        g.setClip(x, y + 7 + sideTile * 12, 3, (outerHeight - 14) % 12);
        g.drawImage(borderLeftRightImage, x, y + 7 + sideTile * 12, 20);
        g.setClip(x + outerWidth - 3, y + 7 + sideTile * 12, 3, (outerHeight - 14) % 12);
        g.drawImage(borderLeftRightImage, x + outerWidth - 6, y + 7 + sideTile * 12, 20);
        if (!tabAbove) {
            g.setClip(x, y, 7, 7);
            g.drawImage(cornersImage, x, y, 20);
        } else {
            g.setClip(x, y + 1, 7, 7);
            g.drawImage(cornerImage, x, y + 1, 20);
        }
        g.setClip(x + outerWidth - 7, y, 7, 7);
        // The image is drawn 7 pixels further left or up than the clip, so that an adjacent cell
        // of the corner sheet shows through.
        g.drawImage(cornersImage, (x + outerWidth) - 7 - 7, y, 20);
        g.setClip(x, (y + outerHeight) - 7, 7, 7);
        g.drawImage(cornersImage, x, (y + outerHeight) - 7 - 7, 20);
        g.setClip(x + outerWidth - 7, (y + outerHeight) - 7, 7, 7);
        g.drawImage(cornersImage, (x + outerWidth) - 7 - 7, (y + outerHeight) - 7 - 7, 20);
        if (rowCount != 1) {
            if (fadeStep < 4 && fadeStep > 0) {
                g.setClip((x + outerWidth) - 3, ((y + (previousRow - 1) * 11 + marginY) + (previousRow - 1) * 4) - 5 + 2, 4, 26);
                g.drawImage(knobImage, (x + outerWidth) - 3, ((y + (previousRow - 1) * 11 + marginY) + (previousRow - 1) * 4) - 5 + 2, 20);
                // The clip width 4 * (4 - l) and the source offset (l + 1) * 3 both grow or shrink
                // with l, which gives an animated slide of the marker over steps 1 to 3.
                g.setClip((x + outerWidth) - 3 + 4, ((y + (previousRow - 1) * 11 + marginY) + (previousRow - 1) * 4) - 5 + 2, 4 * (4 - fadeStep), 26);
                g.drawImage(knobImage, ((x + outerWidth) - 3) - (fadeStep + 1) * 3, (y + (previousRow - 1)
                        * 11 + marginY)
                        + (previousRow - 1) * 4 - 5 + 2, 20);
            }
            g.setClip((x + outerWidth) - 3, ((y + (activeRow - 1) * 11 + marginY) + (activeRow - 1) * 4) - 5 + 2, 4, 26);
            g.drawImage(knobImage, (x + outerWidth) - 3, ((y + (activeRow - 1) * 11 + marginY) + (activeRow - 1) * 4) - 5 + 2, 20);
            g.setClip((x + outerWidth) - 3 + 4, ((y + (activeRow - 1) * 11 + marginY) + (activeRow - 1) * 4) - 5 + 2, 3 * (fadeStep + 1), 26);
            g.drawImage(knobImage, ((x + outerWidth) - 3) - (4 - fadeStep + 1) * 3, (y + (activeRow - 1) * 11 + marginY)
                    + (activeRow - 1) * 4 - 5 + 2, 20);
            g.setClip(0, 0, 132, 176);
        }
        g.setClip(0, 0, 132, 176);
    }

    /**
     * Returns false while any image that screen state screenIndex needs is still null, so paint draws
     * nothing until loading has finished. The console message names the first missing group.
     */
    public final boolean assetsLoaded(int screenIndex) {
        // The game screen checks the assets of the current scene
        if (screenIndex == 2)
            screenIndex = endlessWorld + 8;
        switch (screenIndex) {
            case 0:
                if (titleImage == null || splashImage == null) {
                    System.out.println("logo ");
                    return false;
                }
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
                if (menuBackgroundImage == null || knobImage == null
                        || knobImage2 == null || cornersImage == null
                        || borderTopBottomImage == null || borderLeftRightImage == null
                        || cornerImage == null) {
                    System.out.println("menu ");
                    return false;
                }
                for (int j = 0; j < 8; j++)
                    if (settingsIcons[j] == null) {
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
                if (cornersImage == null || borderTopBottomImage == null
                        || borderLeftRightImage == null || elfLegsUpImage1 == null
                        || elfLegsUpImage2 == null || elfFallingImage == null
                        || elfLegsDownImage1 == null || elfLegsDownImage2 == null
                        || explosionImage == null || whiteBallImage == null
                        || lifeImage == null || currentLabelImage == null
                        || bestLabelImage == null || smallHouseImage == null
                        || smallArrowImage == null || settingsIcons[5] == null
                        || settingsIcons[6] == null) {
                    System.out.println("elf");
                    return false;
                }
                for (int k = 0; k < 10; k++)
                    if (digitImages[k] == null) {
                        System.out.println("number");
                        return false;
                    }

                for (int type = 0; type < 10; type++) {
                    if (objectImages[type] == null) {
                        System.out.println("comp  " + type);
                        return false;
                    }
                    if (type >= 4)
                        continue;
                    for (int frame = 0; frame < 3; frame++)
                        if (obstacleFrames[type][frame] == null) {
                            System.out.println("comp1");
                            return false;
                        }

                }

                if (obstacleFrames[0][3] == null) {
                    System.out.println("comp1[0][3]");
                    return false;
                }
                for (int index = 0; index < 3; index++)
                    if (starImages[0][index] == null
                            || starImages[1][index] == null
                            || starImages[2][index] == null
                            || trailDotImages[index] == null
                            || ballVanishImages[index] == null) {
                        System.out.println("rot");
                        return false;
                    }

                for (int layer = 0; layer < 10; layer++)
                    if (backgroundImages[layer] == null) {
                        System.out.println("backg");
                        return false;
                    }

                // Only scene state 8 needs the leaf frames, and only state 11 needs the big house
                // image.
                if (screenIndex == 8) {
                    for (int leaf = 0; leaf < 3; leaf++)
                        if (leafImages[leaf] == null) {
                            System.out.println("leaf");
                            return false;
                        }

                }
                if (screenIndex == 11)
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
            menuWidth = getMenuWidth(g);
            firstPaint = false;
        }
        // loadTotals is indexed by screenState, so screenState must be 0 to 11. Only states whose
        // limit is above 10 show a progress bar while a transition runs. All other states skip
        // straight to their normal drawing.
        if (screenChanged && loadTotals[screenState] > 10) {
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
                if (modePopupShown) {
                    drawModePopup(g);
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
                drawHighScores(g);
                return;
            case 5:
                drawHelpScreen(g);
                return;
            case 6:
                drawCredits(g);
                return;
            case 7:
                drawInGameMenu(g);
                break;
        }
    }

    public final void handlePlayKey(int key) {
        boolean keyConsumed = true;
        // Both key-combo checks run before the switch on every key, so a key can advance a combo
        // and also perform its normal action. Completing either combo resets both indexes.
        if (matchSequenceA(key) == codeSequenceA.length) {
            hazardsHurt = !hazardsHurt;
            codeIndexA = 0;
            codeIndexB = 0;
        }
        if (matchSequenceB(key) == codeSequenceB.length) {
            cheatMode = !cheatMode;
            codeIndexA = 0;
            codeIndexB = 0;
        }
        switch (key) {
            case -4:
            case -1:
                if (playerAlive && !courseFinished)
                    paused = true;
                continueHidden = 0;
                if (resultsShown) {
                    buttonShift = 1;
                    screenState = 7;
                    gameMenuRow = 1;
                    gameMenuPreviousRow = 1;
                    resultsShown = false;
                }
                break;

            case '#':
                // The mode toggles between 0 and 1. The starting value of 3 becomes 0 on the first
                // press.
                speedSetting = (byte) ((speedSetting + 1) % 2);
                break;

            case '*':
                // When there is music, '*' toggles the music track. Otherwise it toggles the
                // sound effects setting instead.
                if (hasMusic) {
                    musicOn = (byte) ((musicOn + 1) % 2);
                    if (musicOn == 1)
                        musicPlayer.selectTrack(1);
                    else
                        musicPlayer.releasePlayer();
                    break;
                }
                soundEffectsOn = !soundEffectsOn;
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
                if (scrollPosition > 0 - (rowHeight * storyLineCounts[storyPage][language])
                        + (rowHeight * maxVisibleRows)) {
                    scrollPosition -= rowHeight;
                    System.out.println(scrollPosition);
                }
                break;

            default:
                keyConsumed = false;
                break;
        }
        // Only keys that were handled cause a repaint.
        if (keyConsumed) {
            refreshScreen();
        }
    }

    /**
     * Handles the in-game menu. The soft key (-4) and selecting line 1 both resume play. When
     * coming back from a scene state above 2, they advance level up to 19. Every fifth level moves
     * to the next scene state, and every fourth level adds a life.
     */
    public final void handleInGameMenuKey(int key) {
        boolean keyConsumed = true;
        if (matchSequenceA(key) == codeSequenceA.length) {
            hazardsHurt = !hazardsHurt;
            codeIndexA = 0;
            codeIndexB = 0;
        }
        if (matchSequenceB(key) == codeSequenceB.length) {
            cheatMode = !cheatMode;
            codeIndexA = 0;
            codeIndexB = 0;
        }
        switch (key) {
            case -4:
                if (paused) {
                    paused = false;
                    screenState = playScreen;
                    reloadAssets = false;
                    break;
                }
                if (playScreen > 2) {
                    reloadAssets = false;
                    screenState = playScreen;
                    paused = true;
                    if (playerAlive) {
                        if (level < 19)
                            level++;
                        // The checks run after the increment, so reaching level 5, 10 or 15
                        // changes the scene. Level 20 is never reached, because the counter stops
                        // at 19.
                        if (level % 5 == 0) {
                            reloadAssets = true;
                            screenState = (byte) (playScreen + 1);
                        }
                        if (level % 4 == 0)
                            lives++;
                    }
                    if (level == 0)
                        storyStep = 4;
                    else
                        storyStep = 5;
                    story.loadStory();
                    resetLevel();
                    restoreState();
                    courseFinished = false;
                    break;
                }
                reloadAssets = false;
                screenState = 2;
                resetLevel();
                restoreState();
                break;

            case -1:
            case 53:
            case 1300: {
                // The chosen item is gameMenuRow + buttonShift. With an offset of 1, the lines map
                // to items 2 and 3.
                switch (gameMenuRow + buttonShift) {
                    case 1:
                        deathOffsetX = 1;
                        deathTicks = 0;
                        if (paused) {
                            paused = false;
                            screenState = playScreen;
                            reloadAssets = false;
                            break;
                        }
                        if (playScreen > 2) {
                            reloadAssets = false;
                            screenState = playScreen;
                            paused = true;
                            if (playerAlive) {
                                if (level < 19)
                                    level++;
                                if (level % 5 == 0) {
                                    reloadAssets = true;
                                    // Only the select path sets screenChanged; the soft key
                                    // path changes the scene without the loading bar.
                                    screenChanged = true;
                                    screenState = (byte) (playScreen + 1);
                                }
                                if (level % 4 == 0)
                                    lives++;
                            }
                            if (level == 0)
                                storyStep = 4;
                            else
                                storyStep = 5;
                            courseFinished = false;
                            story.loadStory();
                            resetLevel();
                            restoreState();
                            break;
                        }
                        reloadAssets = false;
                        screenState = 2;
                        resetLevel();
                        restoreState();
                        break;

                    case 2:
                        if (playScreen > 2) {
                            reloadAssets = false;
                            score = 0;
                            bestScore = highScores[0];
                            screenState = playScreen;
                            if (level == 0)
                                storyStep = 4;
                            else
                                storyStep = 5;
                            paused = true;
                            resetLevel();
                            // All four height values are set to 86 together, because they share
                            // one value. Initially they all copy playerY, which is 27.
                            trailFarY = trailMidY = trailNearY =
                                    playerY = 86;
                            break;
                        }
                        bestScore = endlessBestScore;
                        screenState = 2;
                        score = 0;
                        reloadAssets = false;
                        // A new game picks a fresh seed in [0, 0x7fffffff) before resetLevel uses
                        // it.
                        endlessSeed = nextRandomInt(Integer.MAX_VALUE);
                        coursesPassed = 0;
                        resetLevel();
                        storyStep = 6;
                        paused = false;
                        break;

                    case 3:
                        if (playScreen > 2) {
                            storyContinueHidden = 0;
                            saveGame(0);
                        } else {
                            if (lives != 0)
                                endlessContinueHidden = 0;
                            else
                                endlessContinueHidden = 1;
                            saveGame(45);
                        }
                        // Continuing is disabled whenever either progress flag is 0. The flags are
                        // only ever cleared here, never set back to 1, except endlessContinueHidden
                        // when lives is 0.
                        if (storyContinueHidden == 0 || endlessContinueHidden == 0)
                            continueHidden = 0;
                        reloadAssets = true;
                        screenState = 1;
                        modePopupShown = false;
                        story.clearStory();
                        musicPlayer.releasePlayer();
                        musicPlayer.selectTrack(0);
                        break;
                }
            } break;

            case 50:
            case 1233:
                gameMenuPreviousRow = gameMenuRow;
                gameMenuRow--;
                keyConsumed = true;
                highlightStep = 1;
                // The cursor wraps around. There are 3 - buttonShift lines, numbered from 1, so
                // going up from 1 moves to the last line, and going down past the last line moves
                // to 1.
                if (gameMenuRow == 0)
                    gameMenuRow = (byte) (3 - buttonShift);
                break;

            case 56:
            case 1234:
                gameMenuPreviousRow = gameMenuRow;
                gameMenuRow++;
                keyConsumed = true;
                highlightStep = 1;
                if (gameMenuRow == 4 - buttonShift)
                    gameMenuRow = 1;
                break;

            default:
                keyConsumed = false;
                break;
        }
        // Handled keys repaint the screen and play the click effect 0.
        if (keyConsumed) {
            refreshScreen();
            effects.play(0, 1);
        }
    }

    public final void handleModePopupKey(int key)
    {
        boolean keyConsumed = true;
        switch (key)
        {
            case -1:
            case '5':
            case 1300:
                switch (this.popupRow)
                {
                    case 1:
                        // Row 1 starts a new game when menuRow + continueHidden is 2, which means
                        // the menu reached this screen through case 2. Otherwise it resumes the
                        // saved game from slot 0 onward, through the same steps as the continue
                        // entry.
                        if (this.menuRow + this.continueHidden == 2)
                        {
                            this.level = 0;
                            this.story.loadStory();
                            this.reloadAssets = true;
                            this.bestScore = this.highScores[0];
                            this.screenState = 8;
                            this.score = 0;
                            this.storyStep = 0;
                            this.resetLevel();
                            this.paused = true;
                            this.musicPlayer.releasePlayer();
                            this.musicPlayer.selectTrack(1);
                        }
                        else
                        {
                            this.openStore();
                            this.loadGame(0);
                            this.continueHidden = this.storyContinueHidden;
                            this.closeStore();
                            this.bestScore = this.highScores[0];
                            this.screenState = this.playScreen;
                            this.setupWeather(this.playScreen);
                            this.deathOffsetX = 1;
                            this.deathTicks = 0;
                            if (this.paused)
                            {
                                this.paused = false;
                                this.reloadAssets = true;
                                this.story.loadStory();
                            }
                            else if (this.lives != 0 && !this.gameOver)
                            {
                                this.reloadAssets = true;
                                this.paused = true;
                                if (this.playerAlive)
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
                                            this.screenState = (byte) (this.playScreen + 1);
                                        }
                                        if (this.level % 4 == 0)
                                        {
                                            ++this.lives;
                                        }
                                    }
                                }
                                if (this.level == 0)
                                {
                                    this.storyStep = 4;
                                }
                                else
                                {
                                    this.storyStep = 5;
                                }
                                this.story.loadStory();
                                this.resetLevel();
                                this.restoreState();
                                this.courseFinished = false;
                            }
                            else
                            {
                                this.reloadAssets = true;
                                this.score = 0;
                                this.story.loadStory();
                                if (this.level == 0)
                                {
                                    this.storyStep = 4;
                                }
                                else
                                {
                                    this.storyStep = 5;
                                }
                                this.paused = true;
                                this.resetLevel();
                                // A resume with no bonus points left, or after game over, resets
                                // the score and restarts every fade from height 86 instead of the
                                // default 27.
                                this.playerY = 86;
                                this.trailNearY = this.playerY;
                                this.trailMidY = this.playerY;
                                this.trailFarY = this.playerY;
                            }
                            this.initLevel();
                            this.musicPlayer.releasePlayer();
                            this.musicPlayer.selectTrack(1);
                        }
                        break;
                    case 2:
                        if (this.menuRow + this.continueHidden == 2)
                        {
                            this.reloadAssets = true;
                            this.bestScore = this.endlessBestScore;
                            this.screenState = 2;
                            this.score = 0;
                            // A new game in mode 2 draws endlessWorld from 0 to 3 and endlessSeed
                            // from the full positive int range. endlessWorld + 8 later picks the
                            // weather and the assets.
                            this.endlessWorld = this.nextRandomInt(4);
                            this.endlessSeed = this.nextRandomInt(Integer.MAX_VALUE);
                            this.level = 0;
                            this.coursesPassed = 0;
                            this.storyStep = 6;
                            this.paused = false;
                            this.resetLevel();
                        }
                        else
                        {
                            this.openStore();
                            // Mode 2 saves are read from record offset 45, and mode 0 saves from
                            // offset 0.
                            this.loadGame(45);
                            this.continueHidden = this.endlessContinueHidden;
                            this.closeStore();
                            this.story.loadStory();
                            this.bestScore = this.endlessBestScore;
                            this.screenState = 2;
                            this.setupWeather(this.endlessWorld + 8);
                            this.deathOffsetX = 1;
                            this.deathTicks = 0;
                            if (this.paused)
                            {
                                this.paused = false;
                                this.reloadAssets = true;
                            }
                            else
                            {
                                this.reloadAssets = true;
                                this.resetLevel();
                                this.restoreState();
                            }
                            this.initLevel();
                        }
                        this.musicPlayer.releasePlayer();
                        this.musicPlayer.selectTrack(1);
                        break;
                }
                break;
            case '2':
            case 1233:
                this.popupPreviousRow = this.popupRow;
                // The row wraps within 1 and 2. Moving up from 1 gives 2, and moving down from 2
                // gives 1.
                --this.popupRow;
                this.highlightStep = 1;
                if (this.popupRow == 0)
                {
                    this.popupRow = 2;
                }
                break;
            case '8':
            case 1234:
                this.popupPreviousRow = this.popupRow;
                ++this.popupRow;
                this.highlightStep = 1;
                if (this.popupRow == 3)
                {
                    this.popupRow = 1;
                }
                break;
            case -4:
                this.screenState = 1;
                this.modePopupShown = false;
                this.reloadAssets = false;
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
                switch (this.settingsCursor)
                {
                    case 1:
                        // Each press cycles the value 0, 1, 2, 0. The help texts are reloaded so
                        // the lines match the new setting.
                        language = (byte) ((language + 1) % HelpTexts.languageNames.length);
                        this.labels.loadTexts(false);
                        this.firstPaint = true;
                        break;
                    case 2:
                        // musicOn toggles between 0 and 1. Turning it on starts track 0,
                        // clears soundEffectsOn and turns music back on. Turning it off releases the
                        // player.
                        musicOn = (byte) ((musicOn + 1) % 2);
                        if (musicOn == 1)
                        {
                            this.musicPlayer.selectTrack(0);
                            soundEffectsOn = false;
                            hasMusic = true;
                        }
                        else
                        {
                            this.musicPlayer.releasePlayer();
                        }
                        break;
                    case 3:
                        // soundEffectsOn and musicOn exclude each other. Setting soundEffectsOn also
                        // clears musicOn and hasMusic and stops the player. Clearing soundEffectsOn
                        // restores neither of them.
                        if (soundEffectsOn)
                        {
                            soundEffectsOn = false;
                        }
                        else
                        {
                            hasMusic = false;
                            musicOn = 0;
                            soundEffectsOn = true;
                            this.musicPlayer.releasePlayer();
                        }
                        break;
                    case 4:
                        speedSetting = (byte) ((speedSetting + 1) % 2);
                        break;
                    case 5:
                        // Select also counts as right. actionKey stays in 0 to 9 and wraps both
                        // ways.
                        if (key == 1231 || key == '6' || key == 1300)
                        {  // Вправо
                            actionKey = (byte) ((actionKey + 1) % digitCodes.length);
                        }
                        else
                        { // Влево
                            // In Java, % keeps the sign, so 0 - 1 gives -1 and not 9. This is why
                            // -1 is mapped to 9 by hand.
                            actionKey = (byte) ((actionKey - 1) % digitCodes.length);
                            if (actionKey == -1)
                            {
                                actionKey = 9;
                            }
                        }
                        break;
                    default:
                }
                break;
            case '2':
            case 1233:
                this.settingsPreviousRow = this.settingsCursor;
                --this.settingsCursor;
                this.highlightStep = 1;
                // settingsCursor wraps within 1 to settingsRowCount, which is 5 by default and matches settings
                // cases 1 to 5.
                if (this.settingsCursor == 0)
                {
                    this.settingsCursor = this.settingsRowCount;
                }
                break;
            case '8':
            case 1234:
                this.settingsPreviousRow = this.settingsCursor;
                ++this.settingsCursor;
                this.highlightStep = 1;
                if (this.settingsCursor == this.settingsRowCount + 1)
                {
                    this.settingsCursor = 1;
                }
                break;
            case -4:
                // The settings are written only when leaving with the back key, to records 9 to
                // 14. Changes made before that live only in memory.
                this.openStore();
                this.writeRecord(12, String.valueOf(actionKey));
                this.writeRecord(11, String.valueOf(speedSetting));
                this.writeRecord(10, String.valueOf(musicOn));
                this.writeRecord(9, String.valueOf(language));
                if (soundEffectsOn)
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
                this.reloadAssets = false;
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

    public final void handleAboutKey(int key)
    {
        boolean keyConsumed = true;
        switch (key)
        {
            case -4:
            case 1300:
                this.screenState = 1;
                this.labels.clearTexts();
                this.reloadAssets = false;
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

    public final void handleHighScoresKey(int key)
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
                this.loadHighScores();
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

    public final void handleMainMenuKey(int key)
    {
        byte firstEntry;
        firstEntry = this.continueHidden;
        // A playScreen above 2 shows the continue entry for this press only. The field
        // this.continueHidden is left unchanged.
        if (this.playScreen > 2)
        {
            firstEntry = 0;
        }
        switch (key)
        {
            case -4:
            case -1:
            case '5':
            case 1300:
                // The item number is the cursor row plus firstEntry. With firstEntry 1, row 1
                // maps to case 2, so the continue entry disappears and every later item shifts up
                // by one. With firstEntry 0, row 1 is continue (case 1).
                switch (this.menuRow + firstEntry)
                {
                    case 1:
                        this.deathOffsetX = 1;
                        this.deathTicks = 0;
                        // With both kinds of game saved, continue opens the story/endless choice,
                        // as case 2 does, and that choice continues the chosen game.
                        if (this.storyContinueHidden == 0 && this.endlessContinueHidden == 0)
                        {
                            this.reloadAssets = false;
                            this.modePopupShown = true;
                            this.popupRow = 1;
                            this.popupPreviousRow = 0;
                            break;
                        }
                        else
                        {
                            this.openStore();
                            if (this.storyContinueHidden == 0)
                            {
                                this.loadGame(0);
                                this.continueHidden = this.storyContinueHidden;
                            }
                            else
                            {
                                this.loadGame(45);
                                this.continueHidden = this.endlessContinueHidden;
                            }
                            this.closeStore();
                            this.screenState = this.playScreen;
                            if (this.playScreen == 2)
                            {
                                this.bestScore = this.endlessBestScore;
                                this.setupWeather(this.endlessWorld + 8);
                            }
                            else
                            {
                                this.bestScore = this.highScores[0];
                                this.setupWeather(this.playScreen);
                            }
                            if (this.paused)
                            {
                                this.paused = false;
                                this.reloadAssets = true;
                                this.story.loadStory();
                            }
                            else if (this.playScreen <= 2)
                            {
                                this.reloadAssets = true;
                                this.screenState = 2;
                                this.resetLevel();
                                this.restoreState();
                            }
                            else if (this.lives != 0 && !this.gameOver)
                            {
                                this.reloadAssets = true;
                                this.paused = true;
                                if (this.playerAlive)
                                {
                                    if (this.level < 19)
                                    {
                                        ++this.level;
                                    }
                                    if (this.level != 19)
                                    {
                                        if (this.level % 5 == 0)
                                        {
                                            this.screenState = (byte) (this.playScreen + 1);
                                        }
                                        if (this.level % 4 == 0)
                                        {
                                            ++this.lives;
                                        }
                                    }
                                }
                                if (this.level == 0)
                                {
                                    this.storyStep = 4;
                                }
                                else
                                {
                                    this.storyStep = 5;
                                }
                                this.story.loadStory();
                                this.resetLevel();
                                this.restoreState();
                                this.courseFinished = false;
                            }
                            else
                            {
                                this.reloadAssets = true;
                                this.score = 0;
                                this.story.loadStory();
                                if (this.level == 0)
                                {
                                    this.storyStep = 4;
                                }
                                else
                                {
                                    this.storyStep = 5;
                                }
                                this.paused = true;
                                this.resetLevel();
                                this.playerY = 86;
                                this.trailNearY = this.playerY;
                                this.trailMidY = this.playerY;
                                this.trailFarY = this.playerY;
                            }
                            this.initLevel();
                            this.musicPlayer.releasePlayer();
                            this.musicPlayer.selectTrack(1);
                            // This break sits inside the else branch. The if branch breaks
                            // earlier, so control never reaches case 2 from case 1.
                            break;
                        }
                    case 2:
                        this.reloadAssets = false;
                        this.modePopupShown = true;
                        this.popupRow = 1;
                        this.popupPreviousRow = 0;
                        break;
                    case 3:
                        this.reloadAssets = false;
                        this.screenState = 3;
                        break;
                    case 4:
                        this.reloadAssets = false;
                        this.screenState = 4;
                        break;
                    case 5:
                        this.atMax = true;
                        this.reloadAssets = false;
                        this.screenState = 5;
                        this.labels.loadTexts(true);
                        this.firstPaint = true;
                        this.helpTab = 1;
                        this.autoScroll = true;
                        this.topLine = 0;
                        this.scrollPixel = 0;
                        break;
                    case 6:
                        this.reloadAssets = false;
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
                this.menuPreviousRow = this.menuRow;
                --this.menuRow;
                this.highlightStep = 1;
                if (this.menuRow == 0)
                {
                    // The row wraps within 1 to 7 - firstEntry. That gives seven items when
                    // continue shows and six when it is hidden, so the wrap ends at the last
                    // visible item.
                    this.menuRow = (byte) (7 - firstEntry);
                }
                break;
            case '8':
            case 1234:
                this.menuPreviousRow = this.menuRow;
                ++this.menuRow;
                this.highlightStep = 1;
                // Going down wraps back to row 1 one step past the last visible item, matching the
                // upward wrap above.
                if (this.menuRow == 8 - firstEntry)
                {
                    this.menuRow = 1;
                }
                break;
        }
        // Unlike the other handlers, every key here repaints and plays the click, even keys that
        // match no case.
        this.refreshScreen();
        this.effects.play(0, 1);
    }

    public final void handleHelpKey(int key)
    {
        boolean keyConsumed = true;
        switch (key)
        {
            case -4:
            case '5':
            case 1300:
                this.screenState = 1;
                this.reloadAssets = false;
                this.labels.clearTexts();
                this.effects.play(0, 1);
                break;
            case '2':
            case 1233:
                this.autoScroll = false;
                // Scrolling up stops at line 0. A press with nothing left to scroll is neither
                // consumed nor redrawn.
                if (this.topLine > 0)
                {
                    this.topLine--;
                }
                else
                {
                    keyConsumed = false;
                }
                break;
            case '4':
            case 1232:
                this.autoScroll = true;
                this.topLine = 0;
                this.scrollPixel = 0;
                // helpTab cycles 1, 2, 1 in both directions. Changing it restarts the automatic
                // scroll from the top.
                if (this.helpTab > 1)
                {
                    this.helpTab--;
                }
                else
                {
                    this.helpTab = 2;
                }
                break;
            case '6':
            case 1231:
                this.autoScroll = true;
                this.topLine = 0;
                this.scrollPixel = 0;
                if (this.helpTab < 2)
                {
                    this.helpTab++;
                }
                else
                {
                    this.helpTab = 1;
                }
                break;
            case '8':
            case 1234:
                this.autoScroll = false;
                // The scroll limit is the page's line count minus 10. For example, helpTab 1 with
                // language 0 gives 74 - 10 = 64. helpTab must be 1 or 2 to index lineCounts.
                if (this.topLine < lineCounts[this.helpTab - 1][language] - 10)
                {
                    this.topLine++;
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
            this.wxyzCycle = -1;
            this.tuvCycle = -1;
            this.pqrsCycle = -1;
            this.mnoCycle = -1;
            this.jklCycle = -1;
            this.ghiCycle = -1;
            this.defCycle = -1;
            this.abcCycle = -1;
            this.spaceCycle = -1;
        }
        boolean letterTyped = false;
        switch (key)
        {
            case -8: // Удалить
            case -4:
                if (this.enteredText.length() > 0)
                {
                    this.enteredText = this.enteredText.substring(0, this.enteredText.length() - 1);
                    this.wxyzCycle = -1;
                    this.tuvCycle = -1;
                    this.pqrsCycle = -1;
                    this.mnoCycle = -1;
                    this.jklCycle = -1;
                    this.ghiCycle = -1;
                    this.defCycle = -1;
                    this.abcCycle = -1;
                    this.spaceCycle = -1;
                    // Slot 3 stands for the player name. Slots 0 to 2 are the high-score names,
                    // and the edit is mirrored into the matching array entry. activeSlot must not
                    // be -1 here, or the array index fails.
                    if (this.activeSlot != 3)
                    {
                        this.highScoreNames[this.activeSlot] = this.enteredText;
                    }
                    else
                    {
                        this.endlessBestName = this.enteredText;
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
                    this.buttonShift = 1;
                    this.gameMenuRow = 1;
                    this.gameMenuPreviousRow = 1;
                    this.reloadAssets = true;
                    this.enteringName = false;
                    this.modePopupShown = false;
                    this.resultsShown = false;
                    this.effects.play(0, 1);
                    this.openStore();
                    if (this.activeSlot < 3)
                    {
                        this.writeRecord(2 * this.activeSlot + 1, this.highScoreNames[this.activeSlot]);
                    }
                    else
                    {
                        this.writeRecord(7, this.endlessBestName);
                    }
                    this.closeStore();
                }
                break;
            case '1':
                // Each key keeps its own cycle index, which goes 0 up to the number of letters
                // minus 1. Key 1 cycles between space and '1', and keys 7 and 9 have five entries
                // each.
                this.spaceCycle = (this.spaceCycle + 1) % 2;
                switch (this.spaceCycle)
                {
                    case 0:
                        this.currentLetter = ' ';
                        break;
                    case 1:
                        this.currentLetter = '1';
                        break;
                }
                letterTyped = true;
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
                letterTyped = true;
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
                letterTyped = true;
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
                letterTyped = true;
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
                letterTyped = true;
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
                letterTyped = true;
                break;
            case '7':
                this.pqrsCycle = (this.pqrsCycle + 1) % 5;
                switch (this.pqrsCycle)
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
                letterTyped = true;
                break;
            case '8':
                this.tuvCycle = (this.tuvCycle + 1) % 4;
                switch (this.tuvCycle)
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
                letterTyped = true;
                break;
            case '9':
                this.wxyzCycle = (this.wxyzCycle + 1) % 5;
                switch (this.wxyzCycle)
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
                letterTyped = true;
                break;
            default:
                keyConsumed = false;
                break;
        }
        if (keyConsumed)
        {
            this.refreshScreen();
        }
        if (letterTyped)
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
                        this.endlessBestName = this.enteredText;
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
                    this.endlessBestName = this.enteredText;
                }
            }
        }
        // Every key resets the idle counter, so the 10-tick timeout counts only from the last
        // press.
        this.idleTicks = 0;
    }

    /**
     * Sends a key to the handler for the current screen. State 0 ignores keys here because
     * keyPressed handles it. Play states go to letter entry while enteringName and to
     * handlePlayKey otherwise. Any exception from a handler is discarded.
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
                    if (this.modePopupShown)
                    {
                        this.handleModePopupKey(key);
                    }
                    else
                    {
                        this.handleMainMenuKey(key);
                    }
                    break;
                case 2:
                case 8:
                case 9:
                case 10:
                case 11:
                    if (this.enteringName)
                    {
                        this.handleLetterKey(key);
                    }
                    else
                    {
                        this.handlePlayKey(key);
                    }
                    break;
                case 3:
                    this.handleSettingsKey(key);
                    break;
                case 4:
                    this.handleHighScoresKey(key);
                    break;
                case 5:
                    this.handleHelpKey(key);
                    break;
                case 6:
                    this.handleAboutKey(key);
                    break;
                case 7:
                    this.handleInGameMenuKey(key);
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
        // loadedImages has reached loadTotals[0]. The key then moves straight to the menu without
        // being queued. Any other key on state 0 falls to the else branch and is queued, and
        // dispatchKey ignores it.
        if (this.screenState == 0 && (keyCode == 1300 || keyCode == '5' || keyCode == -1 || keyCode == -4))
        {
            if (this.loadedImages >= this.loadTotals[0])
            {
                this.screenState = 1;
                this.loadedScreen = 1;
                return;
            }
        }
        else
        {
            // The first key pressed in any play state (2 and 8 to 11) with storyStep 0 only
            // moves to storyStep 1. It is still queued, so the handler for that screen also sees
            // it.
            if ((this.screenState == 2 || this.screenState == 8 || this.screenState == 9 || this.screenState == 10 || this.screenState == 11) && this.storyStep == 0)
            {
                this.storyStep = 1;
                this.scrollPosition = 0;
                this.paused = false;
            }
            else if ((this.screenState == 2 || this.screenState == 8 || this.screenState == 9 || this.screenState == 10 || this.screenState == 11) && keyCode == this.digitCodes[this.actionKey])
            {
                this.actionReleased = false;
                this.scrollPosition = 0;
                this.verticalSpeed = 1;
                switch (this.storyStep)
                {
                    case 1:
                    case 2:
                        this.storyStep = 3;
                        this.paused = false;
                        break;
                    // In storyStep 4 the first matching press only sets tutorialPage3Shown, and a later one
                    // moves on to 6. tutorialPage3Shown is never cleared here, so after the first time a
                    // single press is enough.
                    case 4:
                        if (!this.tutorialPage3Shown)
                        {
                            this.tutorialPage3Shown = true;
                        }
                        else
                        {
                            this.storyStep = 6;
                            this.paused = false;
                        }
                        break;
                    case 5:
                    case 7:
                        this.storyStep = 6;
                        this.paused = false;
                        break;
                    default:
                        break;
                }
            }
            // Any key on the menu, high score, settings or help screens turns autoGrow back on, but only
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

	public final void keyReleased(final int keyCode) {
		int mappedKey = keyCode;

		// Map the released key onto the game's own key codes
		switch (mappedKey) {
			// Arrow codes -1 and -4 and the digit keys 0 to 9 are kept as raw key codes; any other
			// key is mapped through its game action.
			case -4:
			case -1:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				break;
			// Key code 8 is treated the same as game action 8, giving 1300, which matches
			// digitCodes[0].
			case 8:
				mappedKey = 1300;
				break;
			default:
				switch (getGameAction(mappedKey)) {
					case 1:
						mappedKey = 1233;
						break;
					case 2:
						mappedKey = 1232;
						break;
					case 5:
						mappedKey = 1231;
						break;
					case 6:
						mappedKey = 1234;
						break;
					case 8:
						mappedKey = 1300;
						break;
					default:
				}
				break;
		}

		// digitCodes is indexed by actionKey, so actionKey must stay in 0 to 9 or this throws.
		// Index 0 holds 1300, the code the switch gives key 8 and game action 8; indices 1 to 9
		// hold the codes of keys '1' to '9'.
		if ((this.screenState == 2 || this.screenState == 8 || this.screenState == 9 || this.screenState == 10 || this.screenState == 11) && mappedKey == this.digitCodes[this.actionKey]) {
			this.actionReleased = true;
			this.verticalSpeed = 1;
			this.introTimer = 0;
		}
	}

	/**
	 * Refresh the screen immediately.
	 */
	public final void refreshScreen() {
		this.repaint();
		this.serviceRepaints();
	}

	/**
	 * Write default high score entries into the record store.
	 */
	public final void writeDefaultEntries() {
		// setRecord only replaces existing records, so this works only after initRecordStore has
		// created records 1 to 8. The loop resets all four pairs, including record 7 (the player
		// name) and record 8 (endlessBestScore).
		for (int i = 1; i <= 8; i = i + 2) {
			this.writeRecord(i, "Noname");
			this.writeRecord(i + 1, "0");
		}
	}

	/**
	 * Initialize high scores from RMS.
	 */
	public final void initRecordStore() {
		this.openStore();

		try {
			// Defaults are written only into an empty store, so existing scores and settings
			// survive a restart. Records 1 to 8 are four name and score pairs, and 9 to 14 are the
			// settings that loadSettings reads.
			if (this.recordStore.getNumRecords() <= 0) {
				int i;
				for (i = 1; i <= 4; ++i) {
					this.appendRecord("Noname");
					this.appendRecord("0");
				}

				// These settings are, in order, language, musicOn, speedSetting, actionKey
				// 5, soundEffectsOn off and hasMusic on. Booleans are stored as "1" or "0".
				this.appendRecord(String.valueOf(language));
				this.appendRecord("1");
				this.appendRecord("1");
				this.appendRecord("5");
				this.appendRecord("0");
				this.appendRecord("1");

				// Records 15 to 104 hold two save slots of 45 records each, the first at 15 to 59
				// and the second at 60 to 104. Records 48 and 93 are record 48 of each slot
				// (offsets 0 and 45), which saveGame fills from continueHidden, so both slots
				// start with that value at 1.
				for (i = 15; i <= 104; ++i) {
					if (i != 48 && i != 93) {
						this.appendRecord("0");
					} else {
						this.appendRecord("1");
					}
				}
			}
		} catch (Exception ex) {
			this.logError(ex.toString());
		}

		this.loadHighScores();
		this.closeStore();
	}

	/**
	 * Open the RMS record store.
	 */
	public final void openStore() {
		try {
			// The store is created on first open. Every read and write helper uses recordStore
			// without opening it, so callers must open it first.
			this.recordStore = RecordStore.openRecordStore("Elfhighscore", true);
		} catch (Exception ex) {
			this.logError(ex.toString());
		}
	}

	/**
	 * Close the RMS record store.
	 */
	public final void closeStore() {
		try {
			// If opening failed, recordStore may be null; the resulting exception is caught and
			// logged here.
			this.recordStore.closeRecordStore();
		} catch (Exception ex) {
			this.logError(ex.toString());
		}
	}

	/**
	 * Write a string to an existing record.
	 * @param index The record index to write to.
	 * @param value The string to write.
	 */
	public final void writeRecord(final int index, final String value) {
		// Uses the platform default encoding; reads rebuild strings the same way, so names
		// round-trip on one device.
		final byte[] tempBuffer = value.getBytes();

		try {
			this.recordStore.setRecord(index, tempBuffer, 0, tempBuffer.length);
		} catch (Exception ex) {
			this.logError(ex.toString());
		}
	}

	/**
	 * Append a string as a new record.
	 * @param value The string to append.
	 */
	public final void appendRecord(final String value) {
		final byte[] tempBuffer = value.getBytes();

		try {
			// Record IDs are handed out in order starting at 1, and the fixed numbering used
			// elsewhere depends on the order of these appends.
			this.recordStore.addRecord(tempBuffer, 0, tempBuffer.length);
		} catch (Exception ex) {
			this.logError(ex.toString());
		}
	}

	/**
	 * Load game settings from RMS.
	 */
	public final void loadSettings() {
		// Requires the store to be open already and records 9 to 14 to exist, as initRecordStore
		// creates them. A failed read skips every later setting, which then keeps its field
		// default.
		try {
			final byte[] buffer = new byte[50];
			int len = this.recordStore.getRecord(9, buffer, 0);
			String str = new String(buffer, 0, len);
			language = Integer.valueOf(str).byteValue();

			len = this.recordStore.getRecord(10, buffer, 0);
			str = new String(buffer, 0, len);
			this.musicOn = Integer.valueOf(str).byteValue();

			len = this.recordStore.getRecord(11, buffer, 0);
			str = new String(buffer, 0, len);
			this.speedSetting = Integer.valueOf(str).byteValue();

			len = this.recordStore.getRecord(12, buffer, 0);
			str = new String(buffer, 0, len);
			this.actionKey = Integer.valueOf(str).byteValue();

			len = this.recordStore.getRecord(13, buffer, 0);
			str = new String(buffer, 0, len);
			this.soundEffectsOn = Integer.valueOf(str).intValue() == 1;

			len = this.recordStore.getRecord(14, buffer, 0);
			str = new String(buffer, 0, len);
			this.hasMusic = Integer.valueOf(str).intValue() == 1;
		} catch (Exception ex) {
			this.logError(ex.toString());
		}
	}

	/**
	 * Save game entries (current game state, player data, etc.) to RMS.
	 * @param slotOffset Record offset of the save slot; 0 selects the first slot.
	 */
	public final void saveGame(final int slotOffset) {
		// Opens and closes the store itself, unlike loadGame, which expects an already open
		// store. Pass the same offset here and to loadGame so a slot is read back from the
		// records it was written to.
		this.openStore();
		this.writeRecord(15 + slotOffset, String.valueOf(this.parallaxX2));
		this.writeRecord(16 + slotOffset, String.valueOf(this.parallaxX3));
		this.writeRecord(17 + slotOffset, String.valueOf(this.parallaxX4));
		this.writeRecord(18 + slotOffset, String.valueOf(this.parallaxX5));
		this.writeRecord(19 + slotOffset, String.valueOf(this.cameraX));
		this.writeRecord(20 + slotOffset, String.valueOf(this.cloudX1));
		this.writeRecord(21 + slotOffset, String.valueOf(this.cloudX2));
		this.writeRecord(22 + slotOffset, String.valueOf(this.rightEdgeX));
		this.writeRecord(23 + slotOffset, String.valueOf(this.playScreen));
		this.writeRecord(24 + slotOffset, String.valueOf(this.lives));
		this.writeRecord(25 + slotOffset, String.valueOf(this.score));
		this.writeRecord(26 + slotOffset, String.valueOf(this.verticalSpeed));
		if (this.actionReleased) {
			this.writeRecord(27 + slotOffset, "1");
		} else {
			this.writeRecord(27 + slotOffset, "0");
		}

		this.writeRecord(28 + slotOffset, String.valueOf(this.playerY));
		this.writeRecord(29 + slotOffset, String.valueOf(this.playerX));
		this.writeRecord(30 + slotOffset, String.valueOf(this.trailMidY));
		this.writeRecord(31 + slotOffset, String.valueOf(this.trailNearY));
		this.writeRecord(32 + slotOffset, String.valueOf(this.pickedSlot));
		this.writeRecord(33 + slotOffset, String.valueOf(this.pickedRow));
		this.writeRecord(34 + slotOffset, String.valueOf(this.pickupCounts[0]));
		this.writeRecord(35 + slotOffset, String.valueOf(this.pulseFrames[0]));
		System.out.print("a frame3 beirasa az rmsbe:   " + this.pulseFrames[0]);
		this.writeRecord(36 + slotOffset, String.valueOf(this.pulseFrames[1]));
		System.out.print(this.pulseFrames[1]);
		this.writeRecord(37 + slotOffset, String.valueOf(this.pulseFrames[2]));
		System.out.print(this.pulseFrames[2]);
		this.writeRecord(38 + slotOffset, String.valueOf(this.pulseFrames[3]));
		System.out.println(this.pulseFrames[3]);
		this.writeRecord(39 + slotOffset, String.valueOf(this.pulseDirections[0]));
		this.writeRecord(40 + slotOffset, String.valueOf(this.pulseDirections[1]));
		this.writeRecord(41 + slotOffset, String.valueOf(this.pulseDirections[2]));
		this.writeRecord(42 + slotOffset, String.valueOf(this.pulseDirections[3]));
		this.writeRecord(43 + slotOffset, String.valueOf(this.starFrames[0]));
		this.writeRecord(44 + slotOffset, String.valueOf(this.endlessSeed));
		if (this.paused) {
			this.writeRecord(45 + slotOffset, "1");
		} else {
			this.writeRecord(45 + slotOffset, "0");
		}

		this.writeRecord(46 + slotOffset, String.valueOf(this.level));
		this.writeRecord(47 + slotOffset, String.valueOf(this.storyStep));
		this.writeRecord(48 + slotOffset, String.valueOf(this.continueHidden));
		this.writeRecord(49 + slotOffset, String.valueOf(this.coursesPassed));
		if (this.enteringName) {
			this.writeRecord(50 + slotOffset, "1");
		} else {
			this.writeRecord(50 + slotOffset, "0");
		}

		if (this.resultsShown) {
			this.writeRecord(51 + slotOffset, "1");
		} else {
			this.writeRecord(51 + slotOffset, "0");
		}

		this.writeRecord(52 + slotOffset, String.valueOf(this.rotatorFrames[0]));
		if (this.playerAlive) {
			this.writeRecord(53 + slotOffset, "1");
		} else {
			this.writeRecord(53 + slotOffset, "0");
		}
		if (this.courseFinished) {
			this.writeRecord(54 + slotOffset, "1");
		} else {
			this.writeRecord(54 + slotOffset, "0");
		}
		if (this.gameOver) {
			this.writeRecord(55 + slotOffset, "1");
		} else {
			this.writeRecord(55 + slotOffset, "0");
		}
		this.writeRecord(56 + slotOffset, String.valueOf(this.endlessWorld));
		this.writeRecord(57 + slotOffset, String.valueOf(this.playTicks));

		this.writeRecord(58 + slotOffset, String.valueOf(this.parallaxX1));
		this.writeRecord(59 + slotOffset, String.valueOf(this.deathOffsetX));
		
		
		this.closeStore();
	}

	/**
	 * Load entries from RMS.
	 * @param slotOffset Record offset of the save slot; 0 selects the first slot and loads storyContinueHidden, any other endlessContinueHidden.
	 */
	public final void loadGame(final int slotOffset) {
		// All reads share one try block, so the first missing record, non-numeric text or record
		// longer than the 50-byte buffer stops the loop. Fields already read keep their new values
		// and the rest keep their old ones.
		try {
			final byte[] buffer = new byte[50];
			int len = 0;
			// The store initialised by initRecordStore holds 104 records, so with slotOffset 0 the loop
			// runs over records 15 to 104 - 45 = 59, and with slotOffset 45 over records 60 to 104 - 0
			// = 104; subtracting slotOffset maps either range back onto the cases 15 to 59. A store
			// with fewer records ends the loop early and leaves the later fields unchanged.
			for (int i = 15 + slotOffset; i <= this.recordStore.getNumRecords() - (45 - slotOffset); ++i) {
				switch (i - slotOffset) {
					case 15:
						len = this.recordStore.getRecord(15 + slotOffset, buffer, 0);
						this.parallaxX2 = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 16:
						len = this.recordStore.getRecord(16 + slotOffset, buffer, 0);
						this.parallaxX3 = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 17:
						len = this.recordStore.getRecord(17 + slotOffset, buffer, 0);
						this.parallaxX4 = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 18:
						len = this.recordStore.getRecord(18 + slotOffset, buffer, 0);
						this.parallaxX5 = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 19:
						len = this.recordStore.getRecord(19 + slotOffset, buffer, 0);
						this.cameraX = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 20:
						len = this.recordStore.getRecord(20 + slotOffset, buffer, 0);
						this.cloudX1 = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 21:
						len = this.recordStore.getRecord(21 + slotOffset, buffer, 0);
						this.cloudX2 = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 22:
						len = this.recordStore.getRecord(22 + slotOffset, buffer, 0);
						this.rightEdgeX = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 23:
						len = this.recordStore.getRecord(23 + slotOffset, buffer, 0);
						this.playScreen = Integer.valueOf(new String(buffer, 0, len)).byteValue();
						break;
					case 24:
						len = this.recordStore.getRecord(24 + slotOffset, buffer, 0);
						this.lives = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 25:
						len = this.recordStore.getRecord(25 + slotOffset, buffer, 0);
						this.score = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 26:
						len = this.recordStore.getRecord(26 + slotOffset, buffer, 0);
						this.verticalSpeed = Integer.valueOf(new String(buffer, 0, len)).byteValue();
						break;
					case 27:
						len = this.recordStore.getRecord(27 + slotOffset, buffer, 0);
						this.actionReleased = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 28:
						len = this.recordStore.getRecord(28 + slotOffset, buffer, 0);
						this.playerY = Integer.valueOf(new String(buffer, 0, len)).shortValue();
						break;
					case 29:
						len = this.recordStore.getRecord(29 + slotOffset, buffer, 0);
						this.playerX = Integer.valueOf(new String(buffer, 0, len)).shortValue();
						break;
					case 30:
						len = this.recordStore.getRecord(30 + slotOffset, buffer, 0);
						this.trailMidY = Integer.valueOf(new String(buffer, 0, len)).shortValue();
						break;
					case 31:
						len = this.recordStore.getRecord(31 + slotOffset, buffer, 0);
						this.trailNearY = Integer.valueOf(new String(buffer, 0, len)).shortValue();
						break;
					case 32:
						len = this.recordStore.getRecord(32 + slotOffset, buffer, 0);
						this.pickedSlot = Integer.valueOf(new String(buffer, 0, len)).shortValue();
						break;
					case 33:
						len = this.recordStore.getRecord(33 + slotOffset, buffer, 0);
						this.pickedRow = Integer.valueOf(new String(buffer, 0, len)).shortValue();
						break;
					case 34:
						len = this.recordStore.getRecord(34 + slotOffset, buffer, 0);
						String str = new String(buffer, 0, len);
						this.pickupCounts[0] = Integer.valueOf(str).intValue();
						break;
					case 35:
						len = this.recordStore.getRecord(35 + slotOffset, buffer, 0);
						str = new String(buffer, 0, len);
						this.pulseFrames[0] = Integer.valueOf(str).byteValue();
						break;
					case 36:
						len = this.recordStore.getRecord(36 + slotOffset, buffer, 0);
						str = new String(buffer, 0, len);
						this.pulseFrames[1] = Integer.valueOf(str).byteValue();
						break;
					case 37:
						len = this.recordStore.getRecord(37 + slotOffset, buffer, 0);
						str = new String(buffer, 0, len);
						this.pulseFrames[2] = Integer.valueOf(str).byteValue();
						break;
					case 38:
						len = this.recordStore.getRecord(38 + slotOffset, buffer, 0);
						str = new String(buffer, 0, len);
						this.pulseFrames[3] = Integer.valueOf(str).byteValue();
						break;
					case 39:
						len = this.recordStore.getRecord(39 + slotOffset, buffer, 0);
						str = new String(buffer, 0, len);
						this.pulseDirections[0] = Integer.valueOf(str).byteValue();
						break;
					case 40:
						len = this.recordStore.getRecord(40 + slotOffset, buffer, 0);
						str = new String(buffer, 0, len);
						this.pulseDirections[1] = Integer.valueOf(str).byteValue();
						break;
					case 41:
						len = this.recordStore.getRecord(41 + slotOffset, buffer, 0);
						str = new String(buffer, 0, len);
						this.pulseDirections[2] = Integer.valueOf(str).byteValue();
						break;
					case 42:
						len = this.recordStore.getRecord(42 + slotOffset, buffer, 0);
						str = new String(buffer, 0, len);
						this.pulseDirections[3] = Integer.valueOf(str).byteValue();
						break;
					case 43:
						len = this.recordStore.getRecord(43 + slotOffset, buffer, 0);
						str = new String(buffer, 0, len);
						this.starFrames[0] = Integer.valueOf(str).byteValue();
						break;
					case 44:
						len = this.recordStore.getRecord(44 + slotOffset, buffer, 0);
						this.endlessSeed = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 45:
						len = this.recordStore.getRecord(45 + slotOffset, buffer, 0);
						this.paused = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 46:
						len = this.recordStore.getRecord(46 + slotOffset, buffer, 0);
						this.level = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 47:
						len = this.recordStore.getRecord(47 + slotOffset, buffer, 0);
						this.storyStep = Integer.valueOf(new String(buffer, 0, len)).byteValue();
						break;
					case 48:
						len = this.recordStore.getRecord(48 + slotOffset, buffer, 0);
						str = new String(buffer, 0, len);
						// Record 48 of a slot goes to storyContinueHidden only for slotOffset 0; any other offset
						// sends it to endlessContinueHidden, so the two slots restore different fields from
						// the same position.
						if (slotOffset == 0) {
							this.storyContinueHidden = Integer.valueOf(str).byteValue();
						} else {
							this.endlessContinueHidden = Integer.valueOf(str).byteValue();
						}
						break;
					case 49:
						len = this.recordStore.getRecord(49 + slotOffset, buffer, 0);
						this.coursesPassed = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 50:
						len = this.recordStore.getRecord(50 + slotOffset, buffer, 0);
						this.enteringName = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 51:
						len = this.recordStore.getRecord(51 + slotOffset, buffer, 0);
						this.resultsShown = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 52:
						len = this.recordStore.getRecord(52 + slotOffset, buffer, 0);
						str = new String(buffer, 0, len);
						this.rotatorFrames[0] = Integer.valueOf(str).byteValue();
						break;
					case 53:
						len = this.recordStore.getRecord(53 + slotOffset, buffer, 0);
						this.playerAlive = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 54:
						len = this.recordStore.getRecord(54 + slotOffset, buffer, 0);
						this.courseFinished = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 55:
						len = this.recordStore.getRecord(55 + slotOffset, buffer, 0);
						this.gameOver = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 56:
						len = this.recordStore.getRecord(56 + slotOffset, buffer, 0);
						this.endlessWorld = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 57:
						len = this.recordStore.getRecord(57 + slotOffset, buffer, 0);
						this.playTicks = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 58:
						len = this.recordStore.getRecord(58 + slotOffset, buffer, 0);
						this.parallaxX1 = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 59:
						len = this.recordStore.getRecord(59 + slotOffset, buffer, 0);
						this.deathOffsetX = Integer.valueOf(new String(buffer, 0, len)).shortValue();
						break;
					default:
				}
			}
		} catch (Exception ex) {
			this.logError(ex.toString());
		}
	}

	/**
	 * Load the high score names and scores from RMS.
	 */
	public final void loadHighScores() {
		try {
			final byte[] buffer = new byte[50];
			int len = 0;
			int entryIndex = 0;
			// Records 1 to 6 alternate name then score for the three table entries, and k advances
			// after each score. Record 7 is the player name and record 8 is endlessBestScore.
			for (int i = 1; i <= 8; ++i) {
				len = this.recordStore.getRecord(i, buffer, 0);
				final String str = new String(buffer, 0, len);
				if (i <= 6) {
					if (i % 2 == 1) {
						this.highScoreNames[entryIndex] = str;
					} else {
						this.highScores[entryIndex] = Integer.valueOf(str).intValue();
						++entryIndex;
					}
				} else if (i % 2 == 1) {
					this.endlessBestName = str;
				} else {
					this.endlessBestScore = Integer.valueOf(str).intValue();
				}
			}
		} catch (Exception ex) {
			this.logError(ex.toString());
		}
	}

	/**
	 * Log an error message to the console.
	 * @param text The error message.
	 */
	private void logError(final String text) {
		System.err.println("Msg: " + text);
	}

    // Fills the frame size table and the per-set board cell values.
    public final void loadTables() {
        // Zeroes every size pair first, so an entry later left unassigned reads as 0 by 0 and not
        // as a value from an earlier run.
        for (int i = 0; i < frameSizes.length; i++) {
            frameSizes[i][0] = 0;
            frameSizes[i][1] = 0;
        }
        // Each pair is [i][0] then [i][1]; entries 0 to 2 share 9 and 9, and every entry from 3 on
        // gets its own pair.
        frameSizes[0][0] = 9;
        frameSizes[0][1] = 9;
        frameSizes[1][0] = 9;
        frameSizes[1][1] = 9;
        frameSizes[2][0] = 9;
        frameSizes[2][1] = 9;
        frameSizes[3][0] = 16;
        frameSizes[3][1] = 23;
        frameSizes[4][0] = 21;
        frameSizes[4][1] = 29;
        frameSizes[5][0] = 41;
        frameSizes[5][1] = 23;
        frameSizes[6][0] = 14;
        frameSizes[6][1] = 27;
        frameSizes[7][0] = 8;
        frameSizes[7][1] = 53;
        frameSizes[8][0] = 13;
        frameSizes[8][1] = 53;
        frameSizes[9][0] = 99;
        frameSizes[9][1] = 10;
        frameSizes[10][0] = 53;
        frameSizes[10][1] = 53;
        frameSizes[11][0] = 32;
        frameSizes[11][1] = 89;
        frameSizes[12][0] = 64;
        frameSizes[12][1] = 26;
        frameSizes[13][0] = 31;
        frameSizes[13][1] = 90;
        hitQuads[0][0][0] = 1;
        hitQuads[0][0][1] = 27;
        hitQuads[0][0][2] = 3;
        hitQuads[0][0][3] = 22;
        hitQuads[0][0][4] = 46;
        hitQuads[0][0][5] = 28;
        hitQuads[0][0][6] = 48;
        hitQuads[0][0][7] = 23;
        hitQuads[0][1][0] = 23;
        hitQuads[0][1][1] = 4;
        hitQuads[0][1][2] = 28;
        hitQuads[0][1][3] = 2;
        hitQuads[0][1][4] = 24;
        hitQuads[0][1][5] = 49;
        hitQuads[0][1][6] = 29;
        hitQuads[0][1][7] = 47;
        hitQuads[0][2][0] = 4;
        hitQuads[0][2][1] = 17;
        hitQuads[0][2][2] = 6;
        hitQuads[0][2][3] = 13;
        hitQuads[0][2][4] = 45;
        hitQuads[0][2][5] = 37;
        hitQuads[0][2][6] = 49;
        hitQuads[0][2][7] = 34;
        hitQuads[0][3][0] = 13;
        hitQuads[0][3][1] = 45;
        hitQuads[0][3][2] = 34;
        hitQuads[0][3][3] = 3;
        hitQuads[0][3][4] = 17;
        hitQuads[0][3][5] = 49;
        hitQuads[0][3][6] = 36;
        hitQuads[0][3][7] = 6;
        hitQuads[0][4][0] = 6;
        hitQuads[0][4][1] = 41;
        hitQuads[0][4][2] = 40;
        hitQuads[0][4][3] = 6;
        hitQuads[0][4][4] = 11;
        hitQuads[0][4][5] = 44;
        hitQuads[0][4][6] = 43;
        hitQuads[0][4][7] = 10;
        hitQuads[0][5][0] = 8;
        hitQuads[0][5][1] = 10;
        hitQuads[0][5][2] = 11;
        hitQuads[0][5][3] = 7;
        hitQuads[0][5][4] = 41;
        hitQuads[0][5][5] = 44;
        hitQuads[0][5][6] = 45;
        hitQuads[0][5][7] = 41;
        hitQuads[0][6][0] = 3;
        hitQuads[0][6][1] = 32;
        hitQuads[0][6][2] = 47;
        hitQuads[0][6][3] = 15;
        hitQuads[0][6][4] = 7;
        hitQuads[0][6][5] = 36;
        hitQuads[0][6][6] = 50;
        hitQuads[0][6][7] = 20;
        hitQuads[0][7][0] = 17;
        hitQuads[0][7][1] = 8;
        hitQuads[0][7][2] = 21;
        hitQuads[0][7][3] = 3;
        hitQuads[0][7][4] = 32;
        hitQuads[0][7][5] = 48;
        hitQuads[0][7][6] = 37;
        hitQuads[0][7][7] = 44;
        // In set 1, rows 0, 2 and 4 hold identical values, so a change to one of them must be made
        // in all three chained assignments to keep them equal.
        hitQuads[1][0][0] = hitQuads[1][2][0] = hitQuads[1][4][0] = 0;
        hitQuads[1][0][1] = hitQuads[1][2][1] = hitQuads[1][4][1] = 83;
        hitQuads[1][0][2] = hitQuads[1][2][2] = hitQuads[1][4][2] = 18;
        hitQuads[1][0][3] = hitQuads[1][2][3] = hitQuads[1][4][3] = 62;
        hitQuads[1][0][4] = hitQuads[1][2][4] = hitQuads[1][4][4] = 22;
        hitQuads[1][0][5] = hitQuads[1][2][5] = hitQuads[1][4][5] = 88;
        hitQuads[1][0][6] = hitQuads[1][2][6] = hitQuads[1][4][6] = 31;
        hitQuads[1][0][7] = hitQuads[1][2][7] = hitQuads[1][4][7] = 84;
        // Row 1 of set 1 is written as explicit zeros, so it reads the same as the rows this
        // method never assigns.
        hitQuads[1][1][0] = 0;
        hitQuads[1][1][1] = 0;
        hitQuads[1][1][2] = 0;
        hitQuads[1][1][3] = 0;
        hitQuads[1][1][4] = 0;
        hitQuads[1][1][5] = 0;
        hitQuads[1][1][6] = 0;
        hitQuads[1][1][7] = 0;
        hitQuads[1][3][0] = 14;
        hitQuads[1][3][1] = 48;
        hitQuads[1][3][2] = 19;
        hitQuads[1][3][3] = 36;
        hitQuads[1][3][4] = 25;
        hitQuads[1][3][5] = 52;
        hitQuads[1][3][6] = 20;
        hitQuads[1][3][7] = 67;
        hitQuads[1][5][0] = 8;
        hitQuads[1][5][1] = 28;
        hitQuads[1][5][2] = 17;
        hitQuads[1][5][3] = 0;
        hitQuads[1][5][4] = 19;
        hitQuads[1][5][5] = 68;
        hitQuads[1][5][6] = 25;
        hitQuads[1][5][7] = 21;
        // Set 2 repeats one row pattern in rows 0, 2 and 4, and rows 1, 3 and 5 are all zero, so
        // it alternates one filled row with one zero row.
        hitQuads[2][0][0] = hitQuads[2][2][0] = hitQuads[2][4][0] = 2;
        hitQuads[2][0][1] = hitQuads[2][2][1] = hitQuads[2][4][1] = 16;
        hitQuads[2][0][2] = hitQuads[2][2][2] = hitQuads[2][4][2] = 18;
        hitQuads[2][0][3] = hitQuads[2][2][3] = hitQuads[2][4][3] = 4;
        hitQuads[2][0][4] = hitQuads[2][2][4] = hitQuads[2][4][4] = 23;
        hitQuads[2][0][5] = hitQuads[2][2][5] = hitQuads[2][4][5] = 25;
        hitQuads[2][0][6] = hitQuads[2][2][6] = hitQuads[2][4][6] = 59;
        hitQuads[2][0][7] = hitQuads[2][2][7] = hitQuads[2][4][7] = 9;
        hitQuads[2][1][0] = hitQuads[2][3][0] = hitQuads[2][5][0] = 0;
        hitQuads[2][1][1] = hitQuads[2][3][1] = hitQuads[2][5][1] = 0;
        hitQuads[2][1][2] = hitQuads[2][3][2] = hitQuads[2][5][2] = 0;
        hitQuads[2][1][3] = hitQuads[2][3][3] = hitQuads[2][5][3] = 0;
        hitQuads[2][1][4] = hitQuads[2][3][4] = hitQuads[2][5][4] = 0;
        hitQuads[2][1][5] = hitQuads[2][3][5] = hitQuads[2][5][5] = 0;
        hitQuads[2][1][6] = hitQuads[2][3][6] = hitQuads[2][5][6] = 0;
        hitQuads[2][1][7] = hitQuads[2][3][7] = hitQuads[2][5][7] = 0;
        // Set 3 gives each of rows 0 to 5 its own values; column 3 is 0 in rows 1, 3 and 5, as
        // column 3 of row 5 is in set 1.
        hitQuads[3][0][0] = 0;
        hitQuads[3][0][1] = 38;
        hitQuads[3][0][2] = 24;
        hitQuads[3][0][3] = 20;
        hitQuads[3][0][4] = 26;
        hitQuads[3][0][5] = 46;
        hitQuads[3][0][6] = 30;
        hitQuads[3][0][7] = 37;
        hitQuads[3][1][0] = 12;
        hitQuads[3][1][1] = 3;
        hitQuads[3][1][2] = 21;
        hitQuads[3][1][3] = 0;
        hitQuads[3][1][4] = 25;
        hitQuads[3][1][5] = 28;
        hitQuads[3][1][6] = 29;
        hitQuads[3][1][7] = 26;
        hitQuads[3][2][0] = 1;
        hitQuads[3][2][1] = 61;
        hitQuads[3][2][2] = 22;
        hitQuads[3][2][3] = 42;
        hitQuads[3][2][4] = 23;
        hitQuads[3][2][5] = 69;
        hitQuads[3][2][6] = 30;
        hitQuads[3][2][7] = 60;
        hitQuads[3][3][0] = 6;
        hitQuads[3][3][1] = 21;
        hitQuads[3][3][2] = 18;
        hitQuads[3][3][3] = 0;
        hitQuads[3][3][4] = 24;
        hitQuads[3][3][5] = 52;
        hitQuads[3][3][6] = 30;
        hitQuads[3][3][7] = 47;
        hitQuads[3][4][0] = 0;
        hitQuads[3][4][1] = 82;
        hitQuads[3][4][2] = 21;
        hitQuads[3][4][3] = 65;
        hitQuads[3][4][4] = 14;
        hitQuads[3][4][5] = 89;
        hitQuads[3][4][6] = 30;
        hitQuads[3][4][7] = 82;
        hitQuads[3][5][0] = 10;
        hitQuads[3][5][1] = 10;
        hitQuads[3][5][2] = 19;
        hitQuads[3][5][3] = 0;
        hitQuads[3][5][4] = 21;
        hitQuads[3][5][5] = 72;
        hitQuads[3][5][6] = 29;
        hitQuads[3][5][7] = 70;
    }

}
