package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Board and frame tables live here; loadTables must run before anything reads frameSizes or
 * boardCells.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public byte fillLevel = 0;
    /**
     * Static and not allocated here: it must already hold at least 14 rows of at least 2 ints each
     * before loadTables runs, or the first write throws.
     */
    public static int[][] frameSizes;
    public byte dropState = 0;
    public byte defaultState = 0;
    /**
     * Indexed as [set][row][column]: 4 sets of 8 rows by 8 columns. loadTables writes only rows 0
     * to 5 of sets 1 to 3, so rows 6 and 7 of those sets keep their zero defaults.
     */
    public short[][][] boardCells = new short[4][8][8];

    // Fills the frame size table and the per-set board cell values.
    public final void loadTables() {
        // Zeroes every size pair first, so an entry later left unassigned reads as 0 by 0 and not
        // as a value from an earlier run.
        for (int i = 0; i < 14; i++) {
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
        boardCells[0][0][0] = 1;
        boardCells[0][0][1] = 27;
        boardCells[0][0][2] = 3;
        boardCells[0][0][3] = 22;
        boardCells[0][0][4] = 46;
        boardCells[0][0][5] = 28;
        boardCells[0][0][6] = 48;
        boardCells[0][0][7] = 23;
        boardCells[0][1][0] = 23;
        boardCells[0][1][1] = 4;
        boardCells[0][1][2] = 28;
        boardCells[0][1][3] = 2;
        boardCells[0][1][4] = 24;
        boardCells[0][1][5] = 49;
        boardCells[0][1][6] = 29;
        boardCells[0][1][7] = 47;
        boardCells[0][2][0] = 4;
        boardCells[0][2][1] = 17;
        boardCells[0][2][2] = 6;
        boardCells[0][2][3] = 13;
        boardCells[0][2][4] = 45;
        boardCells[0][2][5] = 37;
        boardCells[0][2][6] = 49;
        boardCells[0][2][7] = 34;
        boardCells[0][3][0] = 13;
        boardCells[0][3][1] = 45;
        boardCells[0][3][2] = 34;
        boardCells[0][3][3] = 3;
        boardCells[0][3][4] = 17;
        boardCells[0][3][5] = 49;
        boardCells[0][3][6] = 36;
        boardCells[0][3][7] = 6;
        boardCells[0][4][0] = 6;
        boardCells[0][4][1] = 41;
        boardCells[0][4][2] = 40;
        boardCells[0][4][3] = 6;
        boardCells[0][4][4] = 11;
        boardCells[0][4][5] = 44;
        boardCells[0][4][6] = 43;
        boardCells[0][4][7] = 10;
        boardCells[0][5][0] = 8;
        boardCells[0][5][1] = 10;
        boardCells[0][5][2] = 11;
        boardCells[0][5][3] = 7;
        boardCells[0][5][4] = 41;
        boardCells[0][5][5] = 44;
        boardCells[0][5][6] = 45;
        boardCells[0][5][7] = 41;
        boardCells[0][6][0] = 3;
        boardCells[0][6][1] = 32;
        boardCells[0][6][2] = 47;
        boardCells[0][6][3] = 15;
        boardCells[0][6][4] = 7;
        boardCells[0][6][5] = 36;
        boardCells[0][6][6] = 50;
        boardCells[0][6][7] = 20;
        boardCells[0][7][0] = 17;
        boardCells[0][7][1] = 8;
        boardCells[0][7][2] = 21;
        boardCells[0][7][3] = 3;
        boardCells[0][7][4] = 32;
        boardCells[0][7][5] = 48;
        boardCells[0][7][6] = 37;
        boardCells[0][7][7] = 44;
        // In set 1, rows 0, 2 and 4 hold identical values, so a change to one of them must be made
        // in all three chained assignments to keep them equal.
        boardCells[1][0][0] = boardCells[1][2][0] = boardCells[1][4][0] = 0;
        boardCells[1][0][1] = boardCells[1][2][1] = boardCells[1][4][1] = 83;
        boardCells[1][0][2] = boardCells[1][2][2] = boardCells[1][4][2] = 18;
        boardCells[1][0][3] = boardCells[1][2][3] = boardCells[1][4][3] = 62;
        boardCells[1][0][4] = boardCells[1][2][4] = boardCells[1][4][4] = 22;
        boardCells[1][0][5] = boardCells[1][2][5] = boardCells[1][4][5] = 88;
        boardCells[1][0][6] = boardCells[1][2][6] = boardCells[1][4][6] = 31;
        boardCells[1][0][7] = boardCells[1][2][7] = boardCells[1][4][7] = 84;
        // Row 1 of set 1 is written as explicit zeros, so it reads the same as the rows this
        // method never assigns.
        boardCells[1][1][0] = 0;
        boardCells[1][1][1] = 0;
        boardCells[1][1][2] = 0;
        boardCells[1][1][3] = 0;
        boardCells[1][1][4] = 0;
        boardCells[1][1][5] = 0;
        boardCells[1][1][6] = 0;
        boardCells[1][1][7] = 0;
        boardCells[1][3][0] = 14;
        boardCells[1][3][1] = 48;
        boardCells[1][3][2] = 19;
        boardCells[1][3][3] = 36;
        boardCells[1][3][4] = 25;
        boardCells[1][3][5] = 52;
        boardCells[1][3][6] = 20;
        boardCells[1][3][7] = 67;
        boardCells[1][5][0] = 8;
        boardCells[1][5][1] = 28;
        boardCells[1][5][2] = 17;
        boardCells[1][5][3] = 0;
        boardCells[1][5][4] = 19;
        boardCells[1][5][5] = 68;
        boardCells[1][5][6] = 25;
        boardCells[1][5][7] = 21;
        // Set 2 repeats one row pattern in rows 0, 2 and 4, and rows 1, 3 and 5 are all zero, so
        // it alternates one filled row with one zero row.
        boardCells[2][0][0] = boardCells[2][2][0] = boardCells[2][4][0] = 2;
        boardCells[2][0][1] = boardCells[2][2][1] = boardCells[2][4][1] = 16;
        boardCells[2][0][2] = boardCells[2][2][2] = boardCells[2][4][2] = 18;
        boardCells[2][0][3] = boardCells[2][2][3] = boardCells[2][4][3] = 4;
        boardCells[2][0][4] = boardCells[2][2][4] = boardCells[2][4][4] = 23;
        boardCells[2][0][5] = boardCells[2][2][5] = boardCells[2][4][5] = 25;
        boardCells[2][0][6] = boardCells[2][2][6] = boardCells[2][4][6] = 59;
        boardCells[2][0][7] = boardCells[2][2][7] = boardCells[2][4][7] = 9;
        boardCells[2][1][0] = boardCells[2][3][0] = boardCells[2][5][0] = 0;
        boardCells[2][1][1] = boardCells[2][3][1] = boardCells[2][5][1] = 0;
        boardCells[2][1][2] = boardCells[2][3][2] = boardCells[2][5][2] = 0;
        boardCells[2][1][3] = boardCells[2][3][3] = boardCells[2][5][3] = 0;
        boardCells[2][1][4] = boardCells[2][3][4] = boardCells[2][5][4] = 0;
        boardCells[2][1][5] = boardCells[2][3][5] = boardCells[2][5][5] = 0;
        boardCells[2][1][6] = boardCells[2][3][6] = boardCells[2][5][6] = 0;
        boardCells[2][1][7] = boardCells[2][3][7] = boardCells[2][5][7] = 0;
        // Set 3 gives each of rows 0 to 5 its own values; column 3 is 0 in rows 1, 3 and 5, as
        // column 3 of row 5 is in set 1.
        boardCells[3][0][0] = 0;
        boardCells[3][0][1] = 38;
        boardCells[3][0][2] = 24;
        boardCells[3][0][3] = 20;
        boardCells[3][0][4] = 26;
        boardCells[3][0][5] = 46;
        boardCells[3][0][6] = 30;
        boardCells[3][0][7] = 37;
        boardCells[3][1][0] = 12;
        boardCells[3][1][1] = 3;
        boardCells[3][1][2] = 21;
        boardCells[3][1][3] = 0;
        boardCells[3][1][4] = 25;
        boardCells[3][1][5] = 28;
        boardCells[3][1][6] = 29;
        boardCells[3][1][7] = 26;
        boardCells[3][2][0] = 1;
        boardCells[3][2][1] = 61;
        boardCells[3][2][2] = 22;
        boardCells[3][2][3] = 42;
        boardCells[3][2][4] = 23;
        boardCells[3][2][5] = 69;
        boardCells[3][2][6] = 30;
        boardCells[3][2][7] = 60;
        boardCells[3][3][0] = 6;
        boardCells[3][3][1] = 21;
        boardCells[3][3][2] = 18;
        boardCells[3][3][3] = 0;
        boardCells[3][3][4] = 24;
        boardCells[3][3][5] = 52;
        boardCells[3][3][6] = 30;
        boardCells[3][3][7] = 47;
        boardCells[3][4][0] = 0;
        boardCells[3][4][1] = 82;
        boardCells[3][4][2] = 21;
        boardCells[3][4][3] = 65;
        boardCells[3][4][4] = 14;
        boardCells[3][4][5] = 89;
        boardCells[3][4][6] = 30;
        boardCells[3][4][7] = 82;
        boardCells[3][5][0] = 10;
        boardCells[3][5][1] = 10;
        boardCells[3][5][2] = 19;
        boardCells[3][5][3] = 0;
        boardCells[3][5][4] = 21;
        boardCells[3][5][5] = 72;
        boardCells[3][5][6] = 29;
        boardCells[3][5][7] = 70;
    }

}
