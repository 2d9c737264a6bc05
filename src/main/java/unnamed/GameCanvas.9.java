package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
	public int maxEntries = 2;
	public int levelCount = 3;
	public static byte difficulty2 = 0;
	public byte mode = 0;
	public byte difficulty3 = 0;
	public boolean hardMode = false;
	public byte subMode = 0;
	public byte canContinue = 1;
	public byte dropState = 1;
	public byte bounceState = 1;
	public byte stepIndex = 0;
	public byte frameIndex = 0;
	public byte rowCount = 4;
	public byte columnCount = 5;
	public byte screenState = 0;
	public byte animFrame = 0;
	public byte animStep = 0;
	public int bestTime = 0;
	public int heightE = 0;
	public int entryScore1 = 0;
	public int entryScore2 = 0;
	public int entryScore3 = 0;
	public int entryScore4 = 0;
	public int cameraX = 0;
	public int score = 0;
	public int[] lastScores = new int[3];
	public String playerName = "";
	public int lastIndex = 0;
	public String[] highScoreNames = {"", "", ""};
	public int[] highScores = {0, 0, 0};
	public boolean firstPress = true;
	public boolean firstFrame = true;
	public byte selection = 0;
	public boolean bonusFlag = false;
	public boolean gameOver = false;
	public boolean bonusRound = false;
	public boolean confirming = false;
	public boolean hasMusic = true;
	public byte defaultState = 0;
	public byte armedRow = 1;
	public short baseHeight = 27;
	public short playerX = 23;
	public short offsetX = 1;
	public short itemIndex = 0;
	public short offsetY = 0;
	public short bestSpeed = baseHeight;
	public short fadeC = baseHeight;
	public int cloudX1 = 0;
	public int cloudX2 = 0;
	public int entryTime = 0;
	public int introTimer = 0;
	public int bonusPoints = 0;
	public byte difficulty = 3;
	public short[] digitCodes = {1300, 49, 50, 51, 52, 53, 54, 55, 56, 57};
	public byte brightness = 5;
	public int level = 0;
	public int bonusCount = 0;
	public byte cursorState;
	public boolean finished = false;
	public byte[] itemFrames = new byte[8];
	public byte[] coinFrames = new byte[4];
	public byte[] flagFrames = new byte[3];
	public byte[] ghostLayers = new byte[4];
	private RecordStore recordStore = null;

	public final void keyReleased(final int keyCode) {
		int temp = keyCode;

		// Map the released key onto the game's own key codes
		switch (temp) {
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
				temp = 1300;
				break;
			default:
				switch (getGameAction(temp)) {
					case 1:
						temp = 1233;
						break;
					case 2:
						temp = 1232;
						break;
					case 5:
						temp = 1231;
						break;
					case 6:
						temp = 1234;
						break;
					case 8:
						temp = 1300;
						break;
					default:
				}
				break;
		}

		// digitCodes is indexed by brightness, so brightness must stay in 0 to 9 or this throws.
		// Index 0 holds 1300, the code the switch gives key 8 and game action 8; indices 1 to 9
		// hold the codes of keys '1' to '9'.
		if ((this.screenState == 2 || this.screenState == 8 || this.screenState == 9 || this.screenState == 10 || this.screenState == 11) && temp == this.digitCodes[this.brightness]) {
			this.firstPress = true;
			this.armedRow = 1;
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
		// setRecord only replaces existing records, so this works only after initHighScores has
		// created records 1 to 8. The loop resets all four pairs, including record 7 (the player
		// name) and record 8 (lastIndex).
		for (int i = 1; i <= 8; i = i + 2) {
			this.writeRecord(i, "Noname");
			this.writeRecord(i + 1, "0");
		}
	}

	/**
	 * Initialize high scores from RMS.
	 */
	public final void initHighScores() {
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

				// These settings are, in order, difficulty2, difficulty3, difficulty, brightness
				// 5, hardMode off and hasMusic on. Booleans are stored as "1" or "0".
				this.appendRecord(String.valueOf(difficulty2));
				this.appendRecord("1");
				this.appendRecord("1");
				this.appendRecord("5");
				this.appendRecord("0");
				this.appendRecord("1");

				// Records 15 to 104 hold two save slots of 45 records each, the first at 15 to 59
				// and the second at 60 to 104. Records 48 and 93 are record 48 of each slot
				// (offsets 0 and 45), which saveEntries fills from canContinue, so both slots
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

		this.loadNames();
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
		// Requires the store to be open already and records 9 to 14 to exist, as initHighScores
		// creates them. A failed read skips every later setting, which then keeps its field
		// default.
		try {
			final byte[] buffer = new byte[50];
			int len = this.recordStore.getRecord(9, buffer, 0);
			String str = new String(buffer, 0, len);
			difficulty2 = Integer.valueOf(str).byteValue();

			len = this.recordStore.getRecord(10, buffer, 0);
			str = new String(buffer, 0, len);
			this.difficulty3 = Integer.valueOf(str).byteValue();

			len = this.recordStore.getRecord(11, buffer, 0);
			str = new String(buffer, 0, len);
			this.difficulty = Integer.valueOf(str).byteValue();

			len = this.recordStore.getRecord(12, buffer, 0);
			str = new String(buffer, 0, len);
			this.brightness = Integer.valueOf(str).byteValue();

			len = this.recordStore.getRecord(13, buffer, 0);
			str = new String(buffer, 0, len);
			this.hardMode = Integer.valueOf(str).intValue() == 1;

			len = this.recordStore.getRecord(14, buffer, 0);
			str = new String(buffer, 0, len);
			this.hasMusic = Integer.valueOf(str).intValue() == 1;
		} catch (Exception ex) {
			this.logError(ex.toString());
		}
	}

	/**
	 * Save game entries (current game state, player data, etc.) to RMS.
	 * @param selector Record offset of the save slot; 0 selects the first slot.
	 */
	public final void saveEntries(final int selector) {
		// Opens and closes the store itself, unlike loadEntries, which expects an already open
		// store. Pass the same offset here and to loadEntries so a slot is read back from the
		// records it was written to.
		this.openStore();
		this.writeRecord(15 + selector, String.valueOf(this.entryScore1));
		this.writeRecord(16 + selector, String.valueOf(this.entryScore2));
		this.writeRecord(17 + selector, String.valueOf(this.entryScore3));
		this.writeRecord(18 + selector, String.valueOf(this.entryScore4));
		this.writeRecord(19 + selector, String.valueOf(this.cameraX));
		this.writeRecord(20 + selector, String.valueOf(this.cloudX1));
		this.writeRecord(21 + selector, String.valueOf(this.cloudX2));
		this.writeRecord(22 + selector, String.valueOf(this.entryTime));
		this.writeRecord(23 + selector, String.valueOf(this.defaultState));
		this.writeRecord(24 + selector, String.valueOf(this.bonusPoints));
		this.writeRecord(25 + selector, String.valueOf(this.score));
		this.writeRecord(26 + selector, String.valueOf(this.armedRow));
		if (this.firstPress) {
			this.writeRecord(27 + selector, "1");
		} else {
			this.writeRecord(27 + selector, "0");
		}

		this.writeRecord(28 + selector, String.valueOf(this.baseHeight));
		this.writeRecord(29 + selector, String.valueOf(this.playerX));
		this.writeRecord(30 + selector, String.valueOf(this.bestSpeed));
		this.writeRecord(31 + selector, String.valueOf(this.fadeC));
		this.writeRecord(32 + selector, String.valueOf(this.itemIndex));
		this.writeRecord(33 + selector, String.valueOf(this.offsetY));
		this.writeRecord(34 + selector, String.valueOf(this.lastScores[0]));
		this.writeRecord(35 + selector, String.valueOf(this.coinFrames[0]));
		System.out.print("a frame3 beirasa az rmsbe:   " + this.coinFrames[0]);
		this.writeRecord(36 + selector, String.valueOf(this.coinFrames[1]));
		System.out.print(this.coinFrames[1]);
		this.writeRecord(37 + selector, String.valueOf(this.coinFrames[2]));
		System.out.print(this.coinFrames[2]);
		this.writeRecord(38 + selector, String.valueOf(this.coinFrames[3]));
		System.out.println(this.coinFrames[3]);
		this.writeRecord(39 + selector, String.valueOf(this.ghostLayers[0]));
		this.writeRecord(40 + selector, String.valueOf(this.ghostLayers[1]));
		this.writeRecord(41 + selector, String.valueOf(this.ghostLayers[2]));
		this.writeRecord(42 + selector, String.valueOf(this.ghostLayers[3]));
		this.writeRecord(43 + selector, String.valueOf(this.flagFrames[0]));
		this.writeRecord(44 + selector, String.valueOf(this.maxEntries));
		if (this.bonusFlag) {
			this.writeRecord(45 + selector, "1");
		} else {
			this.writeRecord(45 + selector, "0");
		}

		this.writeRecord(46 + selector, String.valueOf(this.level));
		this.writeRecord(47 + selector, String.valueOf(this.cursorState));
		this.writeRecord(48 + selector, String.valueOf(this.canContinue));
		this.writeRecord(49 + selector, String.valueOf(this.bonusCount));
		if (this.finished) {
			this.writeRecord(50 + selector, String.valueOf("1"));
		} else {
			this.writeRecord(50 + selector, String.valueOf("0"));
		}

		if (this.confirming) {
			this.writeRecord(51 + selector, String.valueOf("1"));
		} else {
			this.writeRecord(51 + selector, String.valueOf("0"));
		}

		this.writeRecord(52 + selector, String.valueOf(this.itemFrames[0]));
		if (this.firstFrame) {
			this.writeRecord(53 + selector, "1");
		} else {
			this.writeRecord(53 + selector, "0");
		}
		if (this.bonusRound) {
			this.writeRecord(54 + selector, "1");
		} else {
			this.writeRecord(54 + selector, "0");
		}
		if (this.gameOver) {
			this.writeRecord(55 + selector, "1");
		} else {
			this.writeRecord(55 + selector, "0");
		}
		this.writeRecord(56 + selector, String.valueOf(this.levelCount));
		this.writeRecord(57 + selector, String.valueOf(this.bestTime));

		this.writeRecord(58 + selector, String.valueOf(this.heightE));
		this.writeRecord(59 + selector, String.valueOf(this.offsetX));
		
		
		this.closeStore();
	}

	/**
	 * Load entries from RMS.
	 * @param scale Record offset of the save slot; 0 selects the first slot and loads the drop state, any other the bounce state.
	 */
	public final void loadEntries(final int scale) {
		// All reads share one try block, so the first missing record, non-numeric text or record
		// longer than the 50-byte buffer stops the loop. Fields already read keep their new values
		// and the rest keep their old ones.
		try {
			final byte[] buffer = new byte[50];
			int len = 0;
			// The store initialised by initHighScores holds 104 records, so with scale 0 the loop
			// runs over records 15 to 104 - 45 = 59, and with scale 45 over records 60 to 104 - 0
			// = 104; subtracting scale maps either range back onto the cases 15 to 59. A store
			// with fewer records ends the loop early and leaves the later fields unchanged.
			for (int i = 15 + scale; i <= this.recordStore.getNumRecords() - (45 - scale); ++i) {
				switch (i - scale) {
					case 15:
						len = this.recordStore.getRecord(15 + scale, buffer, 0);
						this.entryScore1 = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 16:
						len = this.recordStore.getRecord(16 + scale, buffer, 0);
						this.entryScore2 = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 17:
						len = this.recordStore.getRecord(17 + scale, buffer, 0);
						this.entryScore3 = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 18:
						len = this.recordStore.getRecord(18 + scale, buffer, 0);
						this.entryScore4 = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 19:
						len = this.recordStore.getRecord(19 + scale, buffer, 0);
						this.cameraX = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 20:
						len = this.recordStore.getRecord(20 + scale, buffer, 0);
						this.cloudX1 = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 21:
						len = this.recordStore.getRecord(21 + scale, buffer, 0);
						this.cloudX2 = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 22:
						len = this.recordStore.getRecord(22 + scale, buffer, 0);
						this.entryTime = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 23:
						len = this.recordStore.getRecord(23 + scale, buffer, 0);
						this.defaultState = Integer.valueOf(new String(buffer, 0, len)).byteValue();
						break;
					case 24:
						len = this.recordStore.getRecord(24 + scale, buffer, 0);
						this.bonusPoints = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 25:
						len = this.recordStore.getRecord(25 + scale, buffer, 0);
						this.score = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 26:
						len = this.recordStore.getRecord(26 + scale, buffer, 0);
						this.armedRow = Integer.valueOf(new String(buffer, 0, len)).byteValue();
						break;
					case 27:
						len = this.recordStore.getRecord(27 + scale, buffer, 0);
						this.firstPress = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 28:
						len = this.recordStore.getRecord(28 + scale, buffer, 0);
						this.baseHeight = Integer.valueOf(new String(buffer, 0, len)).shortValue();
						break;
					case 29:
						len = this.recordStore.getRecord(29 + scale, buffer, 0);
						this.playerX = Integer.valueOf(new String(buffer, 0, len)).shortValue();
						break;
					case 30:
						len = this.recordStore.getRecord(30 + scale, buffer, 0);
						this.bestSpeed = Integer.valueOf(new String(buffer, 0, len)).shortValue();
						break;
					case 31:
						len = this.recordStore.getRecord(31 + scale, buffer, 0);
						this.fadeC = Integer.valueOf(new String(buffer, 0, len)).shortValue();
						break;
					case 32:
						len = this.recordStore.getRecord(32 + scale, buffer, 0);
						this.itemIndex = Integer.valueOf(new String(buffer, 0, len)).shortValue();
						break;
					case 33:
						len = this.recordStore.getRecord(33 + scale, buffer, 0);
						this.offsetY = Integer.valueOf(new String(buffer, 0, len)).shortValue();
						break;
					case 34:
						len = this.recordStore.getRecord(34 + scale, buffer, 0);
						String str = new String(buffer, 0, len);
						this.lastScores[0] = Integer.valueOf(str).byteValue();
						break;
					case 35:
						len = this.recordStore.getRecord(35 + scale, buffer, 0);
						str = new String(buffer, 0, len);
						this.coinFrames[0] = Integer.valueOf(str).byteValue();
						break;
					case 36:
						len = this.recordStore.getRecord(36 + scale, buffer, 0);
						str = new String(buffer, 0, len);
						this.coinFrames[1] = Integer.valueOf(str).byteValue();
						break;
					case 37:
						len = this.recordStore.getRecord(37 + scale, buffer, 0);
						str = new String(buffer, 0, len);
						this.coinFrames[2] = Integer.valueOf(str).byteValue();
						break;
					case 38:
						len = this.recordStore.getRecord(38 + scale, buffer, 0);
						str = new String(buffer, 0, len);
						this.coinFrames[3] = Integer.valueOf(str).byteValue();
						break;
					case 39:
						len = this.recordStore.getRecord(39 + scale, buffer, 0);
						str = new String(buffer, 0, len);
						this.ghostLayers[0] = Integer.valueOf(str).byteValue();
						break;
					case 40:
						len = this.recordStore.getRecord(40 + scale, buffer, 0);
						str = new String(buffer, 0, len);
						this.ghostLayers[1] = Integer.valueOf(str).byteValue();
						break;
					case 41:
						len = this.recordStore.getRecord(41 + scale, buffer, 0);
						str = new String(buffer, 0, len);
						this.ghostLayers[2] = Integer.valueOf(str).byteValue();
						break;
					case 42:
						len = this.recordStore.getRecord(42 + scale, buffer, 0);
						str = new String(buffer, 0, len);
						this.ghostLayers[3] = Integer.valueOf(str).byteValue();
						break;
					case 43:
						len = this.recordStore.getRecord(43 + scale, buffer, 0);
						str = new String(buffer, 0, len);
						this.flagFrames[0] = Integer.valueOf(str).byteValue();
						break;
					case 44:
						len = this.recordStore.getRecord(44 + scale, buffer, 0);
						this.maxEntries = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 45:
						len = this.recordStore.getRecord(45 + scale, buffer, 0);
						this.bonusFlag = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 46:
						len = this.recordStore.getRecord(46 + scale, buffer, 0);
						this.level = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 47:
						len = this.recordStore.getRecord(47 + scale, buffer, 0);
						this.cursorState = Integer.valueOf(new String(buffer, 0, len)).byteValue();
						break;
					case 48:
						len = this.recordStore.getRecord(48 + scale, buffer, 0);
						str = new String(buffer, 0, len);
						// Record 48 of a slot goes to dropState only for scale 0; any other offset
						// sends it to bounceState, so the two slots restore different fields from
						// the same position.
						if (scale == 0) {
							this.dropState = Integer.valueOf(str).byteValue();
						} else {
							this.bounceState = Integer.valueOf(str).byteValue();
						}
						break;
					case 49:
						len = this.recordStore.getRecord(49 + scale, buffer, 0);
						this.bonusCount = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 50:
						len = this.recordStore.getRecord(50 + scale, buffer, 0);
						this.finished = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 51:
						len = this.recordStore.getRecord(51 + scale, buffer, 0);
						this.confirming = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 52:
						len = this.recordStore.getRecord(52 + scale, buffer, 0);
						str = new String(buffer, 0, len);
						this.itemFrames[0] = Integer.valueOf(str).byteValue();
						break;
					case 53:
						len = this.recordStore.getRecord(53 + scale, buffer, 0);
						this.firstFrame = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 54:
						len = this.recordStore.getRecord(54 + scale, buffer, 0);
						this.bonusRound = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 55:
						len = this.recordStore.getRecord(55 + scale, buffer, 0);
						this.gameOver = Integer.valueOf(new String(buffer, 0, len)).intValue() == 1;
						break;
					case 56:
						len = this.recordStore.getRecord(56 + scale, buffer, 0);
						this.levelCount = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 57:
						len = this.recordStore.getRecord(57 + scale, buffer, 0);
						this.bestTime = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 58:
						len = this.recordStore.getRecord(58 + scale, buffer, 0);
						this.heightE = Integer.valueOf(new String(buffer, 0, len)).intValue();
						break;
					case 59:
						len = this.recordStore.getRecord(59 + scale, buffer, 0);
						this.offsetX = Integer.valueOf(new String(buffer, 0, len)).shortValue();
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
	public final void loadNames() {
		try {
			final byte[] buffer = new byte[50];
			int len = 0;
			int k = 0;
			// Records 1 to 6 alternate name then score for the three table entries, and k advances
			// after each score. Record 7 is the player name and record 8 is lastIndex.
			for (int i = 1; i <= 8; ++i) {
				len = this.recordStore.getRecord(i, buffer, 0);
				final String str = new String(buffer, 0, len);
				if (i <= 6) {
					if (i % 2 == 1) {
						this.highScoreNames[k] = str;
					} else {
						this.highScores[k] = Integer.valueOf(str).intValue();
						++k;
					}
				} else if (i % 2 == 1) {
					this.playerName = str;
				} else {
					this.lastIndex = Integer.valueOf(str).intValue();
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
}
