package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

   public MusicPlayer cursor = new MusicPlayer(this);

   public int levelCount = 3;
   public static Random random = new Random();
   public Random seededRandom = new Random(randomSeed);
   
   /* maximum szintek a pályán*/
   public byte maxLevel = 20;
   public static byte difficulty2 = 0;
   public static short[][] colorTable  = new short[][] { { 74, 82, 68 }, { 29, 30, 25 } };
   public boolean animating = true;
   public byte fillTicks = 0;
   public byte category = 0;
   public byte fillLevel = 0;
   public byte cursorLine = 1;
   public byte cursorRow = 0;
   public byte dropState = 0;
   public byte cursorRow2 = 1;
   public byte canContinue = 1;
   public byte bounceState = 1;
   public byte blinkState = 0;
   public byte arenaRow = 4;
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
   public short groundY2 = (short)(groundY - 5);
   public short targetX = 100;
   public short targetY = 86;
   public boolean firstFrame = true;
   public boolean facingRight = true;
   public boolean screenChanged = false;
   public boolean autoGrow = true;
   public boolean growing = true;
   public boolean atMax = false;
   public byte healthLevel = 0;
   public boolean bonusFlag = false;
   public boolean gameOver = false;
   public boolean repaintNeeded = true;
   public boolean bonusRound = false;
   public boolean confirming = false;
   public byte defaultState = 0;
   public byte bonusCount2 = 1;
   public byte hitOffset = 12;
   public byte rangeWidth = 19;
   public short baseHeight = 27;
   public short playerX = 23;
   public short offsetX = 1;
   public short jumpOffset;
   public short currentRow = 1;
   public int cloudX1 = 0;
   public int cloudX2 = 0;
   public int entryTime = 0;
   public int introTimer = 0;
   public int bonusPoints = 0;
   public int nextWorld = 1;
   public byte difficulty = 3;
   public int level = 0;
   public int bonusCount = 0;
   public byte cursorState;
   public int lastCellIndex = -1;
   public int abcCycle = -1;
   public int defCycle = -1;
   public int ghiCycle = -1;
   public int jklCycle = -1;
   public int pendingF = -1;
   public int pendingG = -1;
   public int pendingH = -1;
   public int pendingI = -1;
   public int activeSlot = -1;
   public int idleTicks = 0;
   
   
   public boolean blinkOn = true;
   public boolean finished = false;
   /* level distance limits */
   public int[] levelLimits = new int[29];
  
   public byte[] itemFrames = new byte[8];
   public byte[] coinFrames = new byte[4];
   public byte[] flagFrames = new byte[3];
   public byte[] ghostLayers = new byte[4];
   
   public Image logoImage = null;
   public Image backgroundImage = null;
   public Image cloudImage = null;
   public Image buttonImage = null;
   public Image frameImage = null;
   public Image arrowImage = null;
   public Image bannerImage = null;
   public Image titleImage = null;
   public Image backgroundImage2 = null;
   public Image arrowImage2 = null;
   public Image helpImage = null;
   public Image backgroundImage3 = null;
   public Image menuImage = null;
   public Image boardImage = null;
   public Image gridImage = null;
   public Image arrowAltImage = null;
 
   public Image enemyImage = null;
   public Image bigHouseImage = null;
  
   public Image fenceImage = null;
   public Image bubbleImage = null;
   public Image blockImage = null;
   public Image bushImage = null;

   public static Image[] animFrames;

   public static Image[][] ballImageGrid;

   public static Image[] backgroundImages;

   public static Image[][] coinImages;

   public static Image[] leafImages;

   public static Image[] bubbleImages;
   
   public static Image[] arrowImages;
   
   public static Image[] digitImages;

   public static Image[] iconImages;
 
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
     * This shares animFrames[3..9] and ballImageGrid with loadStandardSprites; whichever loader
     * ran last owns those slots. Row 0 holds four images and rows 1..3 hold three. Releasing
     * clears four entries per row.
     */
    public final void loadAlternateSprites(boolean b) {
	
	if(b == true) {
	    animFrames[3]= loadImage(133);
	    animFrames[4]= loadImage(134);
	    
	    animFrames[5]= loadImage(125);
	    animFrames[6]= loadImage(126);

	    animFrames[7]= loadImage(132);
	    animFrames[8]= loadImage(131);
	    animFrames[9]= loadImage(141);
	    
	    ballImageGrid[0][0] = loadImage(127);
	    ballImageGrid[0][1] = loadImage(128);
	    ballImageGrid[0][2] = loadImage(129);
	    ballImageGrid[0][3] = loadImage(130);
	    
	    ballImageGrid[1][0] = loadImage(142);
	    ballImageGrid[1][1] = loadImage(143);
	    ballImageGrid[1][2] = loadImage(144);
	    
	    ballImageGrid[2][0] = loadImage(138);
	    ballImageGrid[2][1] = loadImage(139);
	    ballImageGrid[2][2] = loadImage(140);
	    
	    ballImageGrid[3][0] = loadImage(135);
	    ballImageGrid[3][1] = loadImage(136);
	    ballImageGrid[3][2] = loadImage(137);
	    return; 
	}
	else {
	    for(int i = 3; i < 10; i++) {
		animFrames[i] = null;
		if(i < 4) {
		    for(int ix = 0; ix < 4; ix++) {
				ballImageGrid[i][ix] = null;
		    }
		}
	    }
	    System.gc();
	}
    }
    
    public final void loadStandardSprites(boolean array) {
	if(array == true) {
	    animFrames[3]= loadImage(60);
	    animFrames[4]= loadImage(61);
	    
	    animFrames[5]= loadImage(52);
	    animFrames[6]= loadImage(53);

	    animFrames[7]= loadImage(59);
	    animFrames[8]= loadImage(58);
	    animFrames[9]= loadImage(68);
	    
	    ballImageGrid[0][0] = loadImage(54);
	    ballImageGrid[0][1] = loadImage(55);
	    ballImageGrid[0][2] = loadImage(56);
	    ballImageGrid[0][3] = loadImage(57);
	    
	    ballImageGrid[1][0] = loadImage(69);
	    ballImageGrid[1][1] = loadImage(70);
	    ballImageGrid[1][2] = loadImage(71);
	    
	    ballImageGrid[2][0] = loadImage(65);
	    ballImageGrid[2][1] = loadImage(66);
	    ballImageGrid[2][2] = loadImage(67);
	    
	    ballImageGrid[3][0] = loadImage(62);
	    ballImageGrid[3][1] = loadImage(63);
	    ballImageGrid[3][2] = loadImage(64);
	}
	else {
	    // Rows 0..3 of ballImageGrid are cleared while i runs from 3 to 6.
	    for(int i = 3; i < 10; i++) {
		animFrames[i] = null;
		if(i-3 < 4) {
		    for(int ix = 0; ix < 4; ix++) {
				ballImageGrid[i-3][ix] = null;
		    }
		}
	    }
	    System.gc();
	}
    }
    public final void loadJungleWorld(boolean array) {
		if(array == true) {
			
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
			      
			enemyImage = loadImage(10);
			bigHouseImage = loadImage(114);
		}
		else {
			enemyImage = null;
			bigHouseImage = null;
			    for(int i = 0; i < 10; i++) {
					backgroundImages[i] = null;
			    }
		System.gc();
		}
    }
    public final void loadGrassWorld(boolean array) {
		if(array == true) {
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
			      
			enemyImage = loadImage(10);
		}
		else {
			enemyImage = null;

		    for(int i = 0; i < 10; i++) {
				backgroundImages[i] = null;
		    }
		System.gc();
		}
    }
    public final void loadDesertWorld(boolean array) {
		if(array == true) {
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
			      
			enemyImage = loadImage(10);
		}
		else {
			enemyImage = null;
		    for(int i = 0; i < 10; i++) {
				backgroundImages[i] = null;
		    }
		System.gc();
		}
		    
    }

    public final void loadIcyWorld(boolean array) {
		if(array == true) {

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

	    	enemyImage = loadImage(124);
		}
		else {
			enemyImage = null;
		    for(int i = 0; i < 10; i++) {
				backgroundImages[i] = null;
		    }
		System.gc();
		}
	
    }
    public final void loadMenuImages(boolean array) {

		if(array == true) {
			
			logoImage = loadImage(16);
			backgroundImage = loadImage(13);
			buttonImage = loadImage(11);
			cloudImage = loadImage(12);
			arrowImage = loadImage(14);
			frameImage = loadImage(15);
			
			
		    arrowImages[0] = loadImage(100);
		    arrowImages[1] = loadImage(101);
		    arrowImages[2] = loadImage(102);
		    

		    coinImages[0][0] = loadImage(89);
		    coinImages[0][1] = loadImage(90);
		    coinImages[0][2] = loadImage(91);

		    coinImages[1][0] = loadImage(86);
		    coinImages[1][1] = loadImage(87);
		    coinImages[1][2] = loadImage(88);

		    coinImages[2][0] = loadImage(83);
		    coinImages[2][1] = loadImage(84);
		    coinImages[2][2] = loadImage(85);
		    
		    digitImages[0] = loadImage(95);
		    digitImages[1] = loadImage(96);
		    digitImages[2] = loadImage(97);
		    
		    bushImage = loadImage(92);
		    fenceImage = loadImage(82);
		    bubbleImage = loadImage(93);
		    
		    animFrames[0] = loadImage(104);
		    animFrames[1] = loadImage(103);
		    animFrames[2] = loadImage(99);
		    
		    for(int i= 72; i < 82; i++) {
			bubbleImages[i - 72] = loadImage(i);
		    }
		    bannerImage = loadImage(94);
		    blockImage = loadImage(98);
		    iconImages[5] = loadImage(34);
		    iconImages[6] = loadImage(35);
		}
		else {
		    
		    buttonImage = null;
		    cloudImage = null;
			backgroundImage = null;
			arrowImage = null;
			frameImage = null;
			logoImage = null;
			
			bannerImage = null;
			fenceImage = null;
			bubbleImage = null;
			blockImage = null;
			bushImage = null;
			
			

			for(int i = 0; i < 10; i++) {
			    bubbleImages[i] = null;
			}

		    for(int i = 0; i < 3; i++) {
		    	coinImages[0][i] = null;
		    	coinImages[1][i] = null;
		    	coinImages[2][i] = null;
			    arrowImages[i] = null;
			    digitImages[i] = null;
			    animFrames[i] = null;
		    }
		    iconImages[5] = null;
		    iconImages[6] = null;

		System.gc();
		}
	
}
    public final void loadNavigationImages(boolean array) {
		if(array == true) {
		    menuImage = loadImage(45);
			arrowImage2 = loadImage(47);
			helpImage = loadImage(46);
			backgroundImage3 = loadImage(49);
			
		    System.out.println("Itt vagyok a menuben" + arrowImage2);
		}
		else {
		    menuImage = null;
		    arrowImage2 = null;
		    helpImage = null;
		    backgroundImage3 = null;
			

		System.gc();
		}
	
    }
    public final void loadTitleImages(boolean value) {

		if(value == true) {
			
		    titleImage = loadImage(44);
			System.out.println(titleImage);
			backgroundImage2 = loadImage(51);
			
			// The music player is rewound to track 0 and preloaded before track 0 is selected.
			cursor.trackIndex = 0;
		    cursor.preload();
		    cursor.selectTrack(0);
		}
		else {
		    titleImage = null;
			backgroundImage2 = null;
			
		System.gc();
		}
	
    }
	/**
	 * The flag loads assets when true and releases them when false. It is passed straight to each
	 * loader, so the same call both sets up and tears down a screen.
	 */
	public final void setScreen(int gameScreen, boolean quest) {
		
	    switch(gameScreen) {
	    
	    case 0:
		    this.effectState = 0;
		    loadTitleImages(quest);
		    boardImage = loadImage(48);
		    gridImage = loadImage(38);
		    arrowAltImage = loadImage(37);
			loadMenuImages(true);
			loadNavigationImages(true);
			loadBackgrounds(quest);
			break;
			
		case 2:
			// levelCount selects the world set and records which world follows it: 0 desert, then
			// 3; 1 icy, then 4; 2 grass, then 1; 3 jungle, then 2.
			switch(levelCount) {
			case 0:
			    nextWorld = 3;
			    loadStandardSprites(quest);
			    loadDesertWorld(quest);
			    loadLeafImages(quest);

			    break;
			case 1:
			    nextWorld = 4;
			    loadAlternateSprites(quest);
			    loadIcyWorld(quest);

			    break;
			case 2:
			    nextWorld = 1;
			    loadStandardSprites(quest);
			    loadGrassWorld(quest);

			    break;
			case 3:
			    nextWorld = 2;
			    loadStandardSprites(quest);
			    loadJungleWorld(quest);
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
			if(musicState != 0) {
				loadNavigationImages(quest);
			    loadBackgrounds(quest);
			}
			
		break;
		case 11:
			loadJungleWorld(quest);
			loadStandardSprites(quest);

		break;
	    case 8:
			loadDesertWorld(quest);
			loadLeafImages(quest);
			loadStandardSprites(quest);

		break;
	    case 9:
	    	loadAlternateSprites(quest);
	    	loadIcyWorld(quest);

	        break;
	    case 10:
	    	loadStandardSprites(quest);
	    	loadGrassWorld(quest);

		break;
		// Screen 7 releases every world set and both sprite sets regardless of the flag.
		case 7:
			loadStandardSprites(false);
			loadJungleWorld(false);
			loadDesertWorld(false);
			loadGrassWorld(false);
			loadIcyWorld(false);
			loadLeafImages(false);
			loadAlternateSprites(false);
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
		this.pendingI = -1;
		this.pendingH = -1;
		this.pendingG = -1;
		this.pendingF = -1;
		this.jklCycle = -1;
	   	this.ghiCycle = -1;
		this.defCycle = -1;
		this.abcCycle = -1;
		this.lastCellIndex = -1;
	}
	this.blinkOn = !this.blinkOn;
    }
	
    /**
     * arenaRow climbs by one per call up to 4, and atMax becomes true only when it sits at 4.
     */
    public final void updateDrop() {
    	if(this.autoGrow)
    		this.growing = true;
    	if(this.growing && this.arenaRow < 4) {
	    this.arenaRow++;
	    this.atMax = false;
    	}
    	if(this.arenaRow == 4) {
    		this.atMax = true;
    	}
    }

    public final void countTick() {
    	this.introTimer++;
	}
    
    public final void updateGame() {
	
	this.defaultState = this.screenState;
	if(this.screenState == 2) {
	    // The level index handed to seedLevel is offset by 8 in screen state 2, so that mode draws
	    // from a different index range than the regular levels, which use level directly.
	    this.seedLevel((this.levelCount+8));
	} else {
	    this.seedLevel(this.level);
	}
	
	// A score of 9999999 ends the game, which keeps the counter within its display range.
	if(this.score >= 9999999) {
	    this.gameOver = true;
	}
	if(this.firstFrame) {
	    this.facingRight = !this.facingRight;
	    if(!this.bonusFlag) {

		
		// levelLimits[maxLevel] is the end of the course; passing it starts the bonus round, or in
		// screen state 2 advances the bonus chain.
		if(this.cameraX > this.levelLimits[this.maxLevel]) {
		    if(this.screenState == 2) {
				// bonusCount is capped at 4.
				if(this.bonusCount < 4) {
				    this.bonusCount += 1;
				}
				this.advanceBonus();
		    } else {
			this.bonusRound = true;
		    }
		}
		
		  if(this.gameOver) {
		
		if(this.defaultState > 2) {
			this.canContinue = 0;
		    } else {
			this.canContinue = 1;
		    }
		this.confirming = true;

		if(!this.finished) {
		    this.activeSlot = this.findSlot(true);            
		    if(this.activeSlot >= 0) {
			this.finished = true;
		    }
		}
		/* TIMETICK - gameplaying*/
	    }else if(!this.bonusRound) {
		if(this.introTimer < 3) {
		    this.introTimer++;
		}

		this.bestTime++;
		if(this.difficulty == 0) {
		    this.score += 1;
		} else if((this.bestTime % 2) == 0) {
		    this.score += 1;
		}
		// Scroll speed is 6 - difficulty * 3 per tick: difficulty 0 gives 6, difficulty 1 gives 3
		// and difficulty 2 gives 0.
		this.cameraX += 6 - this.difficulty * 3;
		
		// The same step drives the five counters below at falling rates. With difficulty 0 (step
		// 6) they gain 5, 4, 3, 2 and 1 per tick. With difficulty 1 (step 3), entryScore4 gains 2
		// and entryScore3 gains 1. entryScore2 gains 1 on 3 of every 4 ticks (bestTime % 4 < 3),
		// entryScore1 on 2 of 4, and heightE on 1 of 4.
		byte step = (byte)(6 - this.difficulty * 3);
		
		// Here 7 - step is never zero because step is at most 6, so the modulo cannot throw.
		if((step - 1) > 0) {
		    this.entryScore4 += (step - 1);
		} else if((this.bestTime % (7 - step)) < 5) {
		    this.entryScore4 += 1;
		}
		
		if((step - 2) > 0) {
		    this.entryScore3 += (step - 2);
		} else if((this.bestTime % (7 - step)) < 4) {
		    this.entryScore3 += 1;
		}
		
		if((step - 3) > 0) {
		    this.entryScore2 += (step - 3);
		} else if((this.bestTime % (7 - step)) < 3) {
		    this.entryScore2 += 1;
		}
		
		if((step - 4) > 0) {
		    this.entryScore1 += (step - 4);
		}
		else if((this.bestTime % (7 - step)) < 2) {
		    this.entryScore1 += 1;
		}
		
		if((step - 5) > 0) {
		    this.heightE += (step - 5);
		}
		else if((this.bestTime % (7 - step)) < 1) {
		    this.heightE += 1;
		}
		
		boolean searching = true;
		this.currentRow = 1;
		// currentRow stays 1 until cameraX passes 140. After that it becomes the row r where
		// levelLimits[r - 1] < cameraX <= levelLimits[r]. If no row matches, it ends at maxLevel +
		// 1, which is still inside the 29-entry levelLimits.
		if(this.cameraX > 140) {
		    
		    while(this.currentRow <= this.maxLevel && searching == true) {
				if(this.cameraX > this.levelLimits[this.currentRow - 1] && this.cameraX <= this.levelLimits[this.currentRow]) {
				    searching = false;
				} else {
				    this.currentRow++;
				}
		    }

		}

		
		// A health level of 4 drops to 3 at once, then loses one more on each even tick until it
		// reaches 0.
		if(this.healthLevel == 4) {
		    this.healthLevel--;                 
		}
		if(this.healthLevel > 0 && (this.bestTime % 2) == 0) {
		    this.healthLevel--;
		}
		
		if((this.bestTime % 3) == 0 && this.introTimer > 2) {
		    this.bonusCount2++;
		}
		/* Cloudmovement*/
		if(((this.entryScore4 + 132) % 308) == 0) {
		    this.cloudX1 = (this.entryScore4 + 132);
		}
		
		if(((this.entryScore3 + 132) % (231)) == 0) { 
		    this.cloudX2 = (this.entryScore3 + 132);
		}       		
		
		// The window of 0..5 matters because cameraX advances by up to 6 per tick and can jump
		// past an exact multiple of 165. A 6-wide window still catches every pass. The >= 0 half
		// holds whenever cameraX is not negative.
		if(((this.cameraX + 132) % 165) >= 0 && ((this.cameraX + 132) % 165) <= 5) {
		    this.entryTime = (this.cameraX + 132);
		} 
		
		for(byte item_index = 0; item_index < 4; item_index++) {
		    
		    // Slots 0..3 count up 0,1,2,3,0. Slots 4..7 count down 3,2,1,0 and wrap back to 3, so
		    // the two halves animate in opposite directions.
		    this.itemFrames[item_index] = (byte)((this.itemFrames[item_index] + 1) % 4);
		    if(this.itemFrames[item_index + 4] > 0) {
			this.itemFrames[item_index+4] = (byte)((this.itemFrames[item_index + 4] - 1) % 4);
		    }
		    else {
			this.itemFrames[item_index+4] = 3;
		    }
		}  
		
		if((this.bestTime % 3) == 0) {
		    
		    for(byte coin_index = 0; coin_index < 4; coin_index++) {
			
			// Coin frames ping-pong between 0 and 2, with ghostLayers holding the direction (+1 or
			// -1). A slot whose direction is still 0 stays on frame 0 for one pass, then gets +1.
			this.coinFrames[coin_index] = (byte)((this.coinFrames[coin_index] + 1 * this.ghostLayers[coin_index]) % 3);
			
			if(this.coinFrames[coin_index] == 0) {
			    this.ghostLayers[coin_index] = 1;
			}
			
			if(this.coinFrames[coin_index] == 2) {
			    this.ghostLayers[coin_index] = -1;
			}
		    }
		    
		    for(int flag_index = 0; flag_index < 3; flag_index++) {
			
			this.flagFrames[flag_index] = (byte)((this.flagFrames[flag_index] + 1) % 3);
		    }
		}	  
		this.updateCounters();
	    }
	    /* BONUSROUND*/
	    else {
		if(this.cursorState != 7) {
		    this.cursorState = 6;
		    this.bestTime++;


		    // On level 19 the first bonus tick with the target at its start position (100)
		    // switches cursorState to 7. The target then moves to 103,59, so this switch happens
		    // only once.
		    if(this.level == 19) {
			if(this.targetX == 100) {
			    this.cursorState = 7;
			}
			this.targetX = 103;
			this.targetY = 59;
		    }
		    if(this.overlaps(this.playerX,this.baseHeight,this.targetX,this.targetY)) {
			
			// Reaching the target on level 19 ends the game with no continue. On other levels it
			// goes to screen 7 instead.
			if(this.level == 19) {
			    this.gameOver = true;
			    this.canContinue = 0;
			}
			else {
			    this.screenState = 7;
			    this.dropState = 0;
			    this.cursorLine = 1;
			    this.cursorRow = 1;
			    this.canContinue = 0;
			}
		    }
		}
	    }

	    if(this.cursorState == 1) { 
		if(this.baseHeight == (this.groundY2 - this.hitOffset)) {
		    this.bonusFlag = true;
		    this.cursorState++;
		}
	    }

	    if(this.cursorState == 3) {
		
		if(this.baseHeight <= (this.groundY2 - this.hitOffset - 8)) {
		    this.cursorState++;
		    this.bonusFlag = true;
		    return;
		}
	    }
	}    
	else if(this.cursorState == 0 ||this.cursorState == 2 ||this.cursorState == 5 || this.cursorState == 4) {
	    // these states are left unchanged
	}   
	else {
	    this.screenState = 7;
	    this.dropState = 0;
	    this.cursorLine = 1;
	    this.cursorRow = 1;
	    this.canContinue = 0;
	}
	   
    }
    else if(this.offsetX >= this.playerX + 1 * this.rangeWidth) {
	if(this.bonusPoints > 0) {
	    this.dropState = 0;
	    this.screenState = 7;
	    this.cursorLine = 1;
	    this.cursorRow = 1;
	    this.canContinue = 0;
	} else if(this.bonusPoints == 0) {
	    if(this.defaultState > 2) {
		this.canContinue = 0;
	    } else {
		this.canContinue = 1;
	    }
	    if(!this.finished) {
		if(this.screenState == 2) {
		    this.activeSlot = this.findSlot(false);
		} else {
		    this.activeSlot = this.findSlot(true);
		}
		if(this.activeSlot >= 0) {
		    this.confirming = true;
		    this.finished = true;
		} else {
		    this.dropState = 1;
		    this.screenState = 7;
		    this.cursorLine = 1;
		    this.cursorRow = 1;
		}
	    }

	}
	
    } 
    else {
	// The horizontal offset doubles while below 3 (1 -> 2 -> 4), then grows by 4 per tick.
	if(this.offsetX < 3) {
	    this.offsetX += this.offsetX;
	} else {
	    this.offsetX += 4;
	}
	// For the first 4 ticks height rises by jumpOffset + 3 (3, 4, 5, 6), then falls by 2 per tick.
	// It is clamped at 0 below.
	if(this.jumpOffset < 4) {
	    this.baseHeight -= (this.jumpOffset + 3);
	} else {
	    this.baseHeight += 2;
	}
	if(this.baseHeight < 0) {
	    this.baseHeight = 0;
	}

	this.jumpOffset++;
    }    
	
}
    /**
     * The fill limit comes from colorTable[category - 1][difficulty2], so category must be 1 or 2
     * and difficulty2 must be 0..2. fillTicks goes 0,2,4,6,8,10, so fillLevel rises once every 6
     * calls. Filling stops 10 below the limit; for a limit of 74 it halts at 64.
     */
    public final void updateFill() {

	    this.updateDrop();
		if(this.animating) {
			if(this.fillLevel >= colorTable[(this.category - 1)][difficulty2] - 10) {
				this.fillTicks = 0;
			} else {
				if(this.fillTicks < 10) {
					this.fillTicks+=2;
				} else {
					this.fillTicks = 0;
					if(this.fillLevel < colorTable[(this.category - 1)][difficulty2]) {
				    this.fillLevel++;
					}
				}	
			} 
		} else {
		    this.fillTicks = 0;
		}
    }
    
    public final void updateScreen() {

    	// On a screen change the old screen's assets are released before the new ones are loaded.
    	// This order keeps both sets from being held in memory at once. The change is only
    	// recorded after that.
    	if(musicState != this.screenState) {
    		this.effectState=0;
				    if(this.screenState == 7) {
				    	// leaving for state 7 loads nothing here
				    } else {
					    if(this.repaintNeeded == true) {
	    		    this.screenChanged = true;
					    this.setScreen(musicState,false);
					    this.setScreen(this.screenState, true);
					    System.out.println("Old "+ musicState);
					    System.out.println("GS "+ this.screenState);
					    }
				
				    }
				    this.musicState = this.screenState;
				    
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
				// The game states fall through into the pause case's break, so they do not also
				// run updateFill.
				if(finished) {
					this.advanceTimer();
				} else {
					this.updateGame();

				}
			case 6:	//pause
				break;
			case 5:	//menu
				this.updateFill();
		        break;
		        
	    	case 1:
	    	case 3:
	    	case 7:
	           // Screens 1, 3 and 7 only advance the drop animation; they fall through to default.
	           updateDrop();
			default:
				break;
	    	}
	    	}
	    }

    /**
     * n must be positive; a zero n throws ArithmeticException.
     */
    public final int nextSeededInt(int n) {
    	int result;
        return (result = Math.abs(this.seededRandom.nextInt())% n);   
    }
    public final int nextRandomInt(int n) {
    	int result;
        return (result = Math.abs(GameCanvas.random.nextInt()) % n);   
    }

}
