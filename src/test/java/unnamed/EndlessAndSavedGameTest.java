/*
 * Drives the live game through Phone's key presses to check endless courses, the endless best
 * score and resuming saved story and endless games. Each test builds its own MIDlet through Phone,
 * and the @After method stops it. Course checks rebuild a course on a second GameCanvas whose
 * seededRandom gets the live game's endlessSeed, then compare level limits. The tests therefore
 * rely on the generator giving the same course for the same seed, playScreen and coursesPassed.
 * Save checks compare record store entries and resumed fields with the values taken before
 * leaving.
 */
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

    /**
     * Ends the MIDlet and joins its game and music threads, so the next test starts with no game
     * running.
     */
    @After
    public void stop() {
        Phone.stop();
    }

    /**
     * Chooses popup row 2 and waits until playerY equals elfGroundY minus playerHeight, so every
     * test starts with a grounded elf.
     */
    private static GameCanvas endless() {
        GameCanvas game = Phone.newGame(2);
        assertEquals(6, game.storyStep); // no tutorial
        Phone.waitFor(() -> game.playerY == game.elfGroundY - game.playerHeight, "the elf on the ground");
        return game;
    }

    @Test
    public void endlessModeBuildsANewHarderCourseEachTimeItsEndIsPassed() {
        GameCanvas game = endless();
        assertTrue(game.endlessWorld >= 0 && game.endlessWorld <= 3);
        Phone.screen();
        // The seed, the course end and the first table entry's x are taken now, because the
        // generator overwrites them when the next course is built.
        int seed = game.endlessSeed;
        int end = game.levelLimits[game.sectionCount];
        int first = GameCanvas.levelTable[0][0][1];
        // The camera is set three pixels short of the last limit, so the game loop passes the end
        // by itself.
        Phone.nearTheEnd();
        Phone.waitFor(() -> game.coursesPassed == 1, "the next course");
        // Below 20 leaves room for the few frames the loop runs after the new course has started
        // at the left.
        assertTrue(game.cameraX < 20);
        assertNotEquals(seed, game.endlessSeed);
        // Passes when either the course end or the first entry's x has changed.
        assertTrue(end != game.levelLimits[game.sectionCount] || first != GameCanvas.levelTable[0][0][1]);
        assertEquals(2, game.screenState);
        assertFalse(game.courseFinished);

        // A separate canvas given the live seed, playScreen 2 and coursesPassed 1 must reach the
        // same course end the game built.
        GameCanvas other = new GameCanvas(null);
        other.playScreen = 2;
        other.coursesPassed = 1; // the second course starts at the tier of difficultyStep 20
        other.seededRandom.setSeed(game.endlessSeed);
        new LevelGenerator(other).generateCourse();
        assertEquals(other.levelLimits[other.sectionCount], game.levelLimits[game.sectionCount]);
    }

    @Test
    public void restartingEndlessModeBuildsTheFirstCourseAgain() {
        GameCanvas game = endless();
        // Set above zero so the restart has to bring it back to 0.
        game.coursesPassed = 3;
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> game.screenState == 7, "the in-game menu");
        // Picks the entry below the in-game menu's first one, which restarts endless mode, as the
        // next asserts show.
        Phone.keys(Phone.DOWN, Phone.SELECT);
        assertEquals(2, game.screenState);
        assertEquals(0, game.coursesPassed);

        // The same seed with coursesPassed left at 0 must reproduce every level limit, so the
        // restart keeps endlessSeed.
        GameCanvas other = new GameCanvas(null);
        other.playScreen = 2;
        other.seededRandom.setSeed(game.endlessSeed);
        new LevelGenerator(other).generateCourse();
        assertArrayEquals(other.levelLimits, game.levelLimits);
    }

    @Test
    public void anEndlessScoreAboveTheBestAsksForANameKeptAsTheEndlessBest() {
        GameCanvas game = endless();
        // With one life, the type-4 object placed at the elf ends the run, and that leads to name
        // entry.
        game.lives = 1;
        Phone.placeAtElf(4);
        Phone.waitFor(() -> game.enteringName, "the name entry");
        assertEquals(3, game.activeSlot);
        Phone.keys('2', '8'); // A, T
        Phone.key(Phone.SELECT);
        assertEquals(7, game.screenState);
        // Records 7 and 8 hold the endless name and score, and the story table's first name stays
        // "Noname".
        assertEquals("AT", Phone.record(7));
        assertEquals(String.valueOf(game.endlessBestScore), Phone.record(8));
        assertTrue(game.endlessBestScore > 0);
        assertEquals("Noname", game.highScoreNames[0]);
    }

    /**
     * Opens the in-game menu, picks the entry above the cursor to save and go to the main menu,
     * then requires a visible Continue.
     */
    private static void saveAndLeave(GameCanvas game) {
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> game.screenState == 7, "the in-game menu");
        Phone.keys(Phone.UP, Phone.SELECT);
        assertEquals(1, game.screenState);
        assertEquals(0, game.continueHidden);
    }

    @Test
    public void continueResumesTheSavedStoryGameAlsoAfterARestart() {
        GameCanvas game = Phone.newGame(1);
        Phone.passTutorial();
        game.level = 6;
        game.lives = 2;
        game.pickupCounts[0] = 200; // green balls picked up on the way
        // Waits for some scrolling, so the saved camera is not the start position.
        Phone.waitFor(() -> game.cameraX > 60, "some flying");
        saveAndLeave(game);
        int camera = game.cameraX, score = game.score;
        // Record 19 holds the camera x as decimal text.
        assertEquals(String.valueOf(camera), Phone.record(19));

        // restart keeps the emulator and its record store, so Continue has to read the save back
        // from it.
        GameCanvas again = Phone.restart();
        Phone.key(Phone.SELECT);
        Phone.waitFor(() -> again.screenState == 1, "main menu");
        assertEquals(0, again.continueHidden);
        assertEquals(1, again.menuRow); // Continue is the first entry
        Phone.screen();
        Phone.key(Phone.SELECT);
        Phone.shown(8, "the saved game");
        assertEquals(6, again.level);
        assertEquals(2, again.lives);
        assertEquals(200, again.pickupCounts[0]);
        // The resumed game runs a few frames before these reads, so score may gain up to 9 and
        // camera up to 29.
        assertTrue(again.score >= score && again.score < score + 10);
        assertTrue(again.cameraX >= camera && again.cameraX < camera + 30);
        assertFalse(again.paused);
    }

    @Test
    public void continueResumesTheSavedEndlessGame() {
        GameCanvas game = endless();
        int world = game.endlessWorld, seed = game.endlessSeed;
        game.coursesPassed = 2;
        saveAndLeave(game);
        int camera = game.cameraX;
        // Records 23 + 45 and 44 + 45 hold coursesPassed and the seed as text.
        assertEquals("2", Phone.record(23 + 45));
        assertEquals(String.valueOf(seed), Phone.record(44 + 45));

        Phone.key(Phone.SELECT);
        Phone.shown(2, "the saved game");
        assertEquals(world, game.endlessWorld);
        assertEquals(seed, game.endlessSeed);
        assertEquals(2, game.coursesPassed);
        // lives was never changed here, so the resumed run comes back with 3.
        assertEquals(3, game.lives);
        assertTrue(game.cameraX >= camera && game.cameraX < camera + 30);
    }

    @Test
    public void withBothGamesSavedContinueOffersBothAndResumesAStoryGameThatHadEnded() {
        GameCanvas game = Phone.newGame(1);
        Phone.passTutorial();
        game.lives = 1;
        // One life and a type-3 object end the story run, which leads to name entry.
        Phone.placeAtElf(3);
        Phone.waitFor(() -> game.enteringName, "the name entry");
        // A single '2' is typed and the left soft key confirms it.
        Phone.keys('2', Phone.LEFT_SOFT);
        assertEquals(7, game.screenState);
        Phone.keys(Phone.DOWN, Phone.SELECT); // save and go to the main menu
        assertEquals(1, game.screenState);
        Phone.keys(Phone.DOWN, Phone.SELECT, Phone.DOWN, Phone.SELECT); // New game, endless
        Phone.shown(2, "endless mode");
        saveAndLeave(game);

        Phone.key(Phone.SELECT); // Continue asks which game
        assertTrue(game.modePopupShown);
        // The popup's first row is the story game, which resumes with score 0 at storyStep 4 and
        // its texts loaded.
        Phone.key(Phone.SELECT);
        Phone.shown(8, "the story again");
        assertEquals(0, game.score);
        assertEquals(4, game.storyStep);
        assertNotNull(StoryTexts.storyTexts[2][0]);
        Phone.screen();
    }
}
