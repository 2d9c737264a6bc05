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
        assertEquals(1, game.canContinue); // no saved game: Continue is hidden
        assertEquals(1, game.cursorRow2);
        Phone.key(Phone.UP);
        assertEquals(6, game.cursorRow2);
        assertEquals(1, game.selectMenuPos);
        Phone.waitFor(() -> game.info_menuChoosenColor == 4, "highlight fade");
        Phone.key('8');
        assertEquals(1, game.cursorRow2);
        Phone.keys('8', Phone.DOWN);
        assertEquals(3, game.cursorRow2);
        Phone.key('2');
        assertEquals(2, game.cursorRow2);
    }

    @Test
    public void newGameOpensTheStoryOrEndlessPopupAndBackClosesIt() {
        GameCanvas game = Phone.mainMenu();
        Phone.choose(1);
        assertTrue(game.forceBright);
        assertEquals(1, game.hoverRow);
        Phone.key(Phone.DOWN);
        assertEquals(2, game.hoverRow);
        Phone.key(Phone.DOWN);
        assertEquals(1, game.hoverRow);
        Phone.key(Phone.RIGHT_SOFT);
        assertFalse(game.forceBright);
        assertEquals(1, game.screenState);
    }

    @Test
    public void highScoresShowTheStoreAndTheLeftSoftKeyResetsThem() {
        GameCanvas game = Phone.mainMenu();
        game.score = 700;
        game.enteredText = "ANNA";
        game.recordScore(true);
        game.score = 900;
        game.enteredText = "BOB";
        game.recordScore(false);
        game = Phone.restart();
        Phone.key(Phone.SELECT);
        Phone.choose(3);
        assertEquals(4, game.screenState);
        assertEquals("ANNA", game.highScoreNames[0]);
        assertEquals(700, game.highScores[0]);
        assertEquals("BOB", game.playerName);
        assertEquals(900, game.lastIndex);
        Phone.screen();

        Phone.key(Phone.LEFT_SOFT);
        assertEquals("Noname", game.highScoreNames[0]);
        assertEquals(0, game.highScores[0]);
        assertEquals(0, game.lastIndex);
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
        assertEquals(1, game.category);
        assertNotNull(HelpTexts.helpLines[73]);
        Phone.waitFor(() -> game.fillLevel >= 2, "auto-scroll");
        Phone.screen();

        Phone.key(Phone.UP);
        assertFalse(game.animating);
        byte line = game.fillLevel;
        Phone.key(Phone.UP);
        assertEquals(line - 1, game.fillLevel);
        while (game.fillLevel < 64) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.DOWN);
        assertEquals(64, game.fillLevel); // 74 Russian help lines, ten on screen

        Phone.key(Phone.RIGHT);
        assertEquals(2, game.category);
        assertEquals(0, game.fillLevel);
        assertTrue(game.animating);
        Phone.screen();
        Phone.key(Phone.LEFT);
        assertEquals(1, game.category);

        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(1, game.screenState);
        assertNull(HelpTexts.helpLines[0]);
        assertNull(HelpTexts.tipLines[0]);
    }

    @Test
    public void aboutShowsItsTextAndBackReturns() {
        GameCanvas game = Phone.mainMenu();
        Phone.choose(5);
        assertEquals(6, game.screenState);
        Phone.screen();
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(1, game.screenState);
    }
}
