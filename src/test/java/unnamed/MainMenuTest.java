/*
 * Checks the main menu's cursor and the screens its rows open, starting each test at the main menu
 * through Phone.mainMenu. Keys go through Phone, which waits until the game loop has handled each
 * one, so fields can be read right after a press. With no save Continue is hidden and the six rows
 * are numbered 1 to 6. The high-score test writes scores, restarts the MIDlet in the same emulator
 * and reads them back from the record store. The help test also checks that leaving the screen
 * drops the loaded text arrays.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class MainMenuTest {

    @After
    public void stop() {
        Phone.stop();
    }

    @Test
    public void cursorMovesWithItsFadeAndWrapsOverTheSixEntries() {
        GameCanvas game = Phone.mainMenu();
        assertEquals(1, game.continueHidden); // no saved game: Continue is hidden
        assertEquals(1, game.menuRow);
        // UP from row 1 wraps to row 6, and menuPreviousRow keeps 1 for the highlight fade.
        Phone.key(Phone.UP);
        assertEquals(6, game.menuRow);
        assertEquals(1, game.menuPreviousRow);
        Phone.waitFor(() -> game.highlightStep == 4, "highlight fade");
        // '8' moves down like DOWN, wrapping 6 to 1; then '8' and DOWN reach 3, and '2' moves up
        // to 2.
        Phone.key('8');
        assertEquals(1, game.menuRow);
        Phone.keys('8', Phone.DOWN);
        assertEquals(3, game.menuRow);
        Phone.key('2');
        assertEquals(2, game.menuRow);
    }

    @Test
    public void newGameOpensTheStoryOrEndlessPopupAndBackClosesIt() {
        GameCanvas game = Phone.mainMenu();
        Phone.choose(1);
        assertTrue(game.modePopupShown);
        assertEquals(1, game.popupRow);
        // The popup has two rows and wraps: DOWN from 2 returns to 1.
        Phone.key(Phone.DOWN);
        assertEquals(2, game.popupRow);
        Phone.key(Phone.DOWN);
        assertEquals(1, game.popupRow);
        // The right soft key closes only the popup; the main menu stays.
        Phone.key(Phone.RIGHT_SOFT);
        assertFalse(game.modePopupShown);
        assertEquals(1, game.screenState);
    }

    @Test
    public void highScoresShowTheStoreAndTheLeftSoftKeyResetsThem() {
        GameCanvas game = Phone.mainMenu();
        game.score = 700;
        game.enteredText = "ANNA";
        // recordScore(true) fills the story table and recordScore(false) the endless best, as the
        // reads after the restart show.
        game.recordScore(true);
        game.score = 900;
        game.enteredText = "BOB";
        game.recordScore(false);
        game = Phone.restart();
        // SELECT leaves the title screen, then row 3 opens high scores.
        Phone.key(Phone.SELECT);
        Phone.choose(3);
        assertEquals(4, game.screenState);
        assertEquals("ANNA", game.highScoreNames[0]);
        assertEquals(700, game.highScores[0]);
        assertEquals("BOB", game.endlessBestName);
        assertEquals(900, game.endlessBestScore);
        Phone.screen();

        // The left soft key resets the fields and the store: record 2 becomes "0" and record 7
        // "Noname".
        Phone.key(Phone.LEFT_SOFT);
        assertEquals("Noname", game.highScoreNames[0]);
        assertEquals(0, game.highScores[0]);
        assertEquals(0, game.endlessBestScore);
        assertEquals("0", Phone.record(2));
        assertEquals("Noname", Phone.record(7));
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(1, game.screenState);
    }

    @Test
    public void helpScrollsItselfAndByHandWithinItsLinesAndBackFreesThem() {
        GameCanvas game = Phone.mainMenu();
        Phone.choose(4);
        assertEquals(5, game.screenState);
        assertEquals(1, game.helpTab);
        // Entry 73 being set shows all 74 lines were loaded.
        assertNotNull(HelpTexts.helpLines[73]);
        Phone.waitFor(() -> game.topLine >= 2, "auto-scroll");
        Phone.screen();

        // The first UP turns auto-scroll off, and the line is read only after it, so the second UP
        // is measured alone.
        Phone.key(Phone.UP);
        assertFalse(game.autoScroll);
        byte line = game.topLine;
        Phone.key(Phone.UP);
        assertEquals(line - 1, game.topLine);
        while (game.topLine < 64) {
            Phone.key(Phone.DOWN);
        }
        // A DOWN at 64 is ignored, because 64 is the last top line that still fills ten rows.
        Phone.key(Phone.DOWN);
        assertEquals(64, game.topLine); // 74 Russian help lines, ten on screen

        // Switching tabs starts the other text at its top with auto-scroll on again.
        Phone.key(Phone.RIGHT);
        assertEquals(2, game.helpTab);
        assertEquals(0, game.topLine);
        assertTrue(game.autoScroll);
        Phone.screen();
        Phone.key(Phone.LEFT);
        assertEquals(1, game.helpTab);

        // Leaving help nulls both text arrays.
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(1, game.screenState);
        assertNull(HelpTexts.helpLines[0]);
        assertNull(HelpTexts.tipLines[0]);
    }

    @Test
    public void aboutShowsItsTextAndBackReturns() {
        GameCanvas game = Phone.mainMenu();
        // Row 5 opens the about screen, state 6.
        Phone.choose(5);
        assertEquals(6, game.screenState);
        Phone.screen();
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(1, game.screenState);
    }
}
