package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class EndlessAndSavedGameTest {

    @After
    public void stop() {
        Phone.stop();
    }

    private static GameCanvas endless() {
        GameCanvas game = Phone.newGame(2);
        assertEquals(6, game.cursorState); // no tutorial
        Phone.waitFor(() -> game.baseHeight == game.groundY2 - game.hitOffset, "the elf on the ground");
        return game;
    }

    @Test
    public void endlessModeBuildsANewHarderCourseEachTimeItsEndIsPassed() {
        GameCanvas game = endless();
        assertTrue(game.levelCount >= 0 && game.levelCount <= 3);
        Phone.screen();
        int seed = game.maxEntries;
        int end = game.levelLimits[game.maxLevel];
        int first = GameCanvas.levelTable[0][0][1];
        Phone.nearTheEnd();
        Phone.waitFor(() -> game.bonusCount == 1, "the next course");
        assertTrue(game.cameraX < 20);
        assertNotEquals(seed, game.maxEntries);
        assertTrue(end != game.levelLimits[game.maxLevel] || first != GameCanvas.levelTable[0][0][1]);
        assertEquals(2, game.screenState);
        assertFalse(game.bonusRound);

        GameCanvas other = new GameCanvas(null);
        other.defaultState = 2;
        other.bonusCount = 1; // the second course starts at the tier of incr 20
        other.seededRandom.setSeed(game.maxEntries);
        new LevelGenerator(other).generateCourse();
        assertEquals(other.levelLimits[other.maxLevel], game.levelLimits[game.maxLevel]);
    }

    @Test
    public void restartingEndlessModeBuildsTheFirstCourseAgain() {
        GameCanvas game = endless();
        game.bonusCount = 3;
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> game.screenState == 7, "the in-game menu");
        Phone.keys(Phone.DOWN, Phone.SELECT);
        assertEquals(2, game.screenState);
        assertEquals(0, game.bonusCount);

        GameCanvas other = new GameCanvas(null);
        other.defaultState = 2;
        other.seededRandom.setSeed(game.maxEntries);
        new LevelGenerator(other).generateCourse();
        assertArrayEquals(other.levelLimits, game.levelLimits);
    }

    @Test
    public void anEndlessScoreAboveTheBestAsksForANameKeptAsTheEndlessBest() {
        GameCanvas game = endless();
        game.bonusPoints = 1;
        Phone.placeAtElf(4);
        Phone.waitFor(() -> game.finished, "the name entry");
        assertEquals(3, game.activeSlot);
        Phone.keys('2', '8'); // A, T
        Phone.key(Phone.SELECT);
        assertEquals(7, game.screenState);
        assertEquals("AT", Phone.record(7));
        assertEquals(String.valueOf(game.lastIndex), Phone.record(8));
        assertTrue(game.lastIndex > 0);
        assertEquals("Noname", game.highScoreNames[0]);
    }

    private static void saveAndLeave(GameCanvas game) {
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> game.screenState == 7, "the in-game menu");
        Phone.keys(Phone.UP, Phone.SELECT);
        assertEquals(1, game.screenState);
        assertEquals(0, game.canContinue);
    }

    @Test
    public void continueResumesTheSavedStoryGameAlsoAfterARestart() {
        GameCanvas game = Phone.newGame(1);
        Phone.passTutorial();
        game.level = 6;
        game.bonusPoints = 2;
        game.lastScores[0] = 200; // green balls picked up on the way
        Phone.waitFor(() -> game.cameraX > 60, "some flying");
        saveAndLeave(game);
        int camera = game.cameraX, score = game.score;
        assertEquals(String.valueOf(camera), Phone.record(19));

        GameCanvas again = Phone.restart();
        Phone.key(Phone.SELECT);
        Phone.waitFor(() -> again.screenState == 1, "main menu");
        assertEquals(0, again.canContinue);
        assertEquals(1, again.cursorRow2); // Continue is the first entry
        Phone.screen();
        Phone.key(Phone.SELECT);
        Phone.shown(8, "the saved game");
        assertEquals(6, again.level);
        assertEquals(2, again.bonusPoints);
        assertEquals(200, again.lastScores[0]);
        assertTrue(again.score >= score && again.score < score + 10);
        assertTrue(again.cameraX >= camera && again.cameraX < camera + 30);
        assertFalse(again.bonusFlag);
    }

    @Test
    public void continueResumesTheSavedEndlessGame() {
        GameCanvas game = endless();
        int world = game.levelCount, seed = game.maxEntries;
        game.bonusCount = 2;
        saveAndLeave(game);
        int camera = game.cameraX;
        assertEquals("2", Phone.record(23 + 45));
        assertEquals(String.valueOf(seed), Phone.record(44 + 45));

        Phone.key(Phone.SELECT);
        Phone.shown(2, "the saved game");
        assertEquals(world, game.levelCount);
        assertEquals(seed, game.maxEntries);
        assertEquals(2, game.bonusCount);
        assertEquals(3, game.bonusPoints);
        assertTrue(game.cameraX >= camera && game.cameraX < camera + 30);
    }

    @Test
    public void withBothGamesSavedContinueOffersBothAndResumesAStoryGameThatHadEnded() {
        GameCanvas game = Phone.newGame(1);
        Phone.passTutorial();
        game.bonusPoints = 1;
        Phone.placeAtElf(3);
        Phone.waitFor(() -> game.finished, "the name entry");
        Phone.keys('2', Phone.LEFT_SOFT);
        assertEquals(7, game.screenState);
        Phone.keys(Phone.DOWN, Phone.SELECT); // save and go to the main menu
        assertEquals(1, game.screenState);
        Phone.keys(Phone.DOWN, Phone.SELECT, Phone.DOWN, Phone.SELECT); // New game, endless
        Phone.shown(2, "endless mode");
        saveAndLeave(game);

        Phone.key(Phone.SELECT); // Continue asks which game
        assertTrue(game.forceBright);
        Phone.key(Phone.SELECT);
        Phone.shown(8, "the story again");
        assertEquals(0, game.score);
        assertEquals(4, game.cursorState);
        assertNotNull(StoryTexts.storyTexts[2][0]);
        Phone.screen();
    }
}
