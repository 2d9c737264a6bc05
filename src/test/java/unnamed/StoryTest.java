/*
 * Plays whole games through the Phone test helper and checks the canvas's public fields after each
 * step. Each test starts with Phone.newGame, sends key presses, holds and releases, and waits on
 * conditions over the GameCanvas fields before asserting. Some tests also grab frames with
 * Phone.screen. The playing helper gets past the tutorial to a grounded elf, and completeLevel
 * finishes a course and picks a menu item, so most tests begin in live play. Generated courses are
 * checked by rebuilding them on a second canvas from the same level seed.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

public class StoryTest {

    @After
    public void stop() {
        Phone.stop();
    }

    @Test
    public void levelZeroTeachesFlyingPageByPageOnTheCourseOfItsSeed() {
        GameCanvas game = Phone.newGame(1);
        assertEquals(8, game.screenState);
        assertEquals(0, game.level);
        assertEquals(0, game.storyStep); // page 0
        assertEquals(3, game.lives);
        assertNotEquals("", StoryTexts.storyTexts[1][0]);
        // getRGB with offset 0 and scanlength 1 copies the 1x1 area at the given x, y into pixel.
        // The alpha byte is masked off, so only the RGB part has to be white.
        Image scene = Phone.screen();
        int[] pixel = new int[1];
        scene.getRGB(pixel, 0, 1, 14, 170, 1, 1); // the score's one digit
        assertEquals(0xffffff, pixel[0] & 0xffffff);
        scene.getRGB(pixel, 0, 1, 24, 2, 1, 1); // the lives' digit
        assertEquals(0xffffff, pixel[0] & 0xffffff);

        // The reference canvas is seeded with level 0's seed and generates its own course.
        // Matching levelLimits show that the running game's course follows from that seed.
        GameCanvas other = new GameCanvas(null);
        other.seededRandom.setSeed(game.levelSeeds[0]);
        new LevelGenerator(other).generateCourse();
        assertArrayEquals(other.levelLimits, game.levelLimits);

        // Pages 0 to 2 show as storyStep 0, 2 and 4. Page 3 is seen only through
        // tutorialPage3Shown, and the next '5' brings storyStep to 6 and unpauses play.
        Phone.key('1');
        Phone.waitFor(() -> game.storyStep == 2, "the landing, page 1");
        assertTrue(game.paused);
        // Page 2 is awaited while '5' is held down, and the key is released before the single
        // presses that follow.
        Phone.press('5');
        Phone.waitFor(() -> game.storyStep == 4, "the rise, page 2");
        Phone.release('5');
        assertFalse(game.tutorialPage3Shown);
        Phone.key('5');
        assertTrue(game.tutorialPage3Shown); // page 3
        Phone.key('5');
        assertEquals(6, game.storyStep);
        assertFalse(game.paused);

        // A smaller playerY is higher on screen. So the rise is playerY dropping more than 20
        // below where the hold began, and the fall is playerY growing more than 20 past the high
        // point reached at release.
        Phone.press('5');
        int low = game.playerY;
        Phone.waitFor(() -> game.playerY < low - 20, "the elf to rise");
        Phone.release('5');
        int high = game.playerY;
        Phone.waitFor(() -> game.playerY > high + 20, "the elf to fall");
        Phone.screen();

        // The trail keeps behind the elf, pulled within 4 and 3 pixels of it.
        other.trailMidY = other.trailNearY = 50;
        other.playerY = 53; // a fall of 3, inside the gap
        other.updateHistory();
        assertArrayEquals(new short[] {50, 50, 53}, new short[] {other.trailFarY, other.trailMidY, other.trailNearY});
        // Trace: near takes playerY 63, mid is pulled to 63 - 4 = 59 and far to 59 - 3 = 56. In
        // the first call the gaps were 3 and 0, small enough to leave the values unpulled.
        other.playerY = 63;
        other.updateHistory();
        assertArrayEquals(new short[] {56, 59, 63}, new short[] {other.trailFarY, other.trailMidY, other.trailNearY});
    }

    /**
     * Uses the same newGame argument as the first test. It returns once playerY equals elfGroundY
     * minus playerHeight, that is, once the elf rests on the ground line.
     */
    private static GameCanvas playing() {
        GameCanvas game = Phone.newGame(1);
        Phone.passTutorial();
        Phone.waitFor(() -> game.playerY == game.elfGroundY - game.playerHeight, "the elf on the ground");
        return game;
    }

    @Test
    public void pickupsScoreByTypeAndSpeedAndShowTheirCounter() {
        GameCanvas game = playing();
        int before = game.score;
        // The index given to placeAtElf is the one the canvas counts in pickupCounts. The score
        // ranges allow up to 4 points earned while waiting, above the pickup's own 50 or 30.
        Phone.placeAtElf(2);
        Phone.waitFor(() -> game.pickupCounts[2] == 1, "the red ball picked up");
        int gain = game.score - before;
        assertTrue("slow speed: 50 points, got " + gain, gain >= 50 && gain < 55);
        assertEquals(4, game.pickupTimer); // its counter starts
        Phone.screen();
        Phone.waitFor(() -> game.pickupTimer == 0, "the counter to run out");

        // The '#' key changes speedSetting to 0, and the next pickup, type 0, scores at that
        // setting.
        Phone.key('#');
        assertEquals(0, game.speedSetting); // fast
        before = game.score;
        Phone.placeAtElf(0);
        Phone.waitFor(() -> game.pickupCounts[0] == 1, "the green ball picked up");
        gain = game.score - before;
        assertTrue("fast speed: 30 points, got " + gain, gain >= 30 && gain < 35);
    }

    @Test
    public void aHazardTakesALifeAndTheInGameMenuGoesOn() {
        GameCanvas game = playing();
        // Type 3 is the hazard here. The hit costs one of the three lives, and choosing the first
        // menu item restarts level 0 from camera 0 with the lives left.
        Phone.placeAtElf(3);
        Phone.waitFor(() -> !game.playerAlive, "the hit");
        assertEquals(2, game.lives);
        Phone.screen(); // the death animation with the life-lost page
        Phone.waitFor(() -> game.screenState == 7, "the in-game menu");
        assertEquals(0, game.buttonShift);
        Phone.screen();
        Phone.key(Phone.SELECT);
        Phone.waitFor(() -> game.screenState == 8, "the level again");
        assertEquals(0, game.level);
        assertEquals(2, game.lives);
        assertTrue(game.playerAlive);
        assertEquals(0, game.cameraX);
    }

    @Test
    public void theTwoKeyCodesToggleHazardImmunityAndFreeLives() {
        GameCanvas game = playing();
        // Sending this sequence a second time turns hazardsHurt back on, so it toggles. The
        // shorter sequence sets cheatMode, under which a hit still leaves all three lives.
        Phone.keys('6', '6', '4', '6', '7', '2', '2', '8');
        assertFalse(game.hazardsHurt);
        Phone.placeAtElf(3);
        // passed is fixed at placement, so the wait ends once the camera has scrolled 30 beyond
        // that point; the elf being alive then shows the stone did no harm.
        int passed = game.cameraX + 30;
        Phone.waitFor(() -> game.cameraX > passed, "the stone to pass");
        assertTrue(game.playerAlive);
        assertEquals(3, game.lives);
        Phone.keys('6', '6', '4', '6', '7', '2', '2', '8');
        assertTrue(game.hazardsHurt);

        Phone.keys('6', '6', '3', '3', '2', '3');
        assertTrue(game.cheatMode);
        Phone.placeAtElf(3);
        Phone.waitFor(() -> !game.playerAlive, "the hit");
        assertEquals(3, game.lives);
    }

    /** Flies to the end of the current level and presses the given key in the in-game menu that follows. */
    private static void completeLevel(GameCanvas game, int menuKey) {
        // storyStep 5 is the story page a new level opens on. Checking for it lets the helper
        // follow playing() or a previous completeLevel alike.
        if (game.storyStep == 5) {
            Phone.key('5'); // past the level's story page
        }
        Phone.nearTheEnd();
        Phone.waitFor(() -> game.courseFinished, "the end of the course");
        Phone.waitFor(() -> game.screenState == 7, "the elf in the house");
        Phone.key(menuKey);
        // Waits for a play state above 7 with screenChanged settled and that state's assets
        // loaded, so the caller's assertions see the new level rather than the change in progress.
        Phone.waitFor(() -> game.screenState > 7 && !game.screenChanged && game.assetsLoaded(game.screenState), "the next level");
    }

    @Test
    public void passingTheEndWalksIntoTheHouseAndTheMenuStartsTheNextLevel() {
        GameCanvas game = playing();
        Phone.nearTheEnd();
        Phone.waitFor(() -> game.courseFinished, "the end of the course");
        Phone.screen(); // the level-complete page
        // After the course ends the elf keeps moving right on its own, and the menu only appears
        // once it is past x = 100.
        Phone.waitFor(() -> game.playerX > 100, "the walk to the house");
        Phone.waitFor(() -> game.screenState == 7, "the in-game menu");
        assertEquals(0, game.buttonShift);
        Phone.key(Phone.SELECT);
        Phone.waitFor(() -> game.screenState == 8, "level 1");
        assertEquals(1, game.level);
        assertEquals(5, game.storyStep); // its story page
        assertNotEquals("", StoryTexts.storyTexts[4][0]);
        assertEquals(3, game.lives);
        Phone.screen();

        GameCanvas other = new GameCanvas(null);
        other.level = 1;
        other.seededRandom.setSeed(game.levelSeeds[1]);
        new LevelGenerator(other).generateCourse();
        assertArrayEquals(other.levelLimits, game.levelLimits);
        // weatherParticles is static and indexed by row, drop and field, with field 2 checked here
        // as each drop's fall. Only the first four rows are tested.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 21; j++) { // rain: 21 drops a row, falling 2 to 4 a step
                assertTrue(GameCanvas.weatherParticles[i][j][2] >= 2 && GameCanvas.weatherParticles[i][j][2] <= 4);
            }
        }
        Phone.key('5');
        assertEquals(6, game.storyStep);
    }

    @Test
    public void theRightSoftKeyAtTheEndOfALevelStartsTheNextOnItsStoryPageWithItsText() {
        GameCanvas game = playing();
        completeLevel(game, Phone.RIGHT_SOFT);
        assertEquals(8, game.screenState);
        assertEquals(1, game.level);
        assertEquals(5, game.storyStep);
        assertNotEquals("", StoryTexts.storyTexts[4][0]);
    }

    @Test
    public void worldsChangeAtLevelsFiveTenAndFifteenEveryFourthLevelAddsALifeAndLevelNineteenEndsTheStory() {
        GameCanvas game = playing();
        // Setting level directly skips ahead. Completing level 3 reaches level 4, which raises
        // lives from 3 to 4, and the next completion enters level 5 on screen state 9.
        game.level = 3;
        completeLevel(game, Phone.SELECT);
        assertEquals(4, game.level);
        assertEquals(8, game.screenState);
        assertEquals(4, game.lives);
        completeLevel(game, Phone.SELECT);
        assertEquals(5, game.level);
        assertEquals(9, game.screenState); // winter
        Phone.screen();
        // Setting 9, 14 and 18 before each completion lands on 10, 15 and 19, the boundary levels
        // the test name lists.
        game.level = 9;
        completeLevel(game, Phone.SELECT);
        assertEquals(10, game.screenState); // grass
        Phone.screen();
        game.level = 14;
        completeLevel(game, Phone.SELECT);
        assertEquals(11, game.screenState); // summer
        assertEquals(15, game.level);
        Phone.screen();

        game.level = 18;
        completeLevel(game, Phone.SELECT);
        assertEquals(19, game.level);
        // The last level checks two story rows, 22 and 23. Reaching its end gives the ending page
        // at storyStep 7 instead of the in-game menu.
        assertNotEquals("", StoryTexts.storyTexts[22][0]);
        assertNotEquals("", StoryTexts.storyTexts[23][0]);
        Phone.key('5');
        Phone.nearTheEnd();
        Phone.waitFor(() -> game.storyStep == 7, "the ending page");
        Phone.screen();
        Phone.key('5');
        Phone.waitFor(() -> game.enteringName, "the walk into the big house, the stats panel and the name entry");
        assertTrue(game.gameOver);
        assertTrue(game.resultsShown);
        assertEquals(0, game.activeSlot); // the best score so far
    }

    @Test
    public void theSoftKeyPausesIntoTheMenuThatContinuesRestartsAndSaves() {
        GameCanvas game = playing();
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(() -> game.screenState == 7, "the in-game menu");
        int camera = game.cameraX;
        Phone.key(Phone.SELECT);
        assertEquals(8, game.screenState);
        Phone.waitFor(() -> game.cameraX > camera, "play to go on");

        // The right soft key also opens the menu. DOWN then SELECT restarts, resetting camera,
        // score and level to 0 and putting the tutorial back on screen.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> game.screenState == 7, "the in-game menu");
        Phone.keys(Phone.DOWN, Phone.SELECT);
        assertEquals(8, game.screenState);
        assertEquals(0, game.cameraX);
        assertEquals(0, game.score);
        assertEquals(0, game.level);

        Phone.keys('5', '5'); // the tutorial's last two pages
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(() -> game.screenState == 7, "the in-game menu");
        // UP from the menu's first item leads to the save item, which returns to screen state 1
        // with Continue shown. Phone.record reads stored entries by number as strings.
        Phone.keys(Phone.UP, Phone.SELECT);
        assertEquals(1, game.screenState);
        assertEquals(0, game.continueHidden); // Continue is shown
        assertEquals("8", Phone.record(23));
        assertEquals("0", Phone.record(46));
    }

    @Test
    public void losingTheLastLifeAsksForANameThatTheHighScoresShow() {
        GameCanvas game = playing();
        game.lives = 1;
        game.score = 500;
        Phone.placeAtElf(3);
        Phone.waitFor(() -> game.enteringName, "the stats panel and the name entry");
        assertTrue(game.resultsShown);
        assertEquals(0, game.activeSlot);
        Phone.screen();
        // Repeated presses of one key cycle its letters in place, as on a phone keypad. The right
        // soft key deletes the last letter.
        Phone.keys('5', '5'); // J, then K in its place
        assertEquals("K", game.enteredText);
        Phone.keys('6', Phone.RIGHT_SOFT, '2'); // M, deleted, A
        assertEquals("KA", game.enteredText);
        Phone.screen();
        // The left soft key confirms the name and returns to the menu with buttonShift 1. The name
        // is stored in record 1 and a score of at least 500 in record 2.
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(7, game.screenState);
        assertEquals(1, game.buttonShift);
        assertEquals("KA", Phone.record(1));
        assertTrue(Integer.parseInt(Phone.record(2)) >= 500);

        Phone.keys(Phone.DOWN, Phone.SELECT); // save and go to the main menu
        assertEquals(1, game.screenState);
        // Menu choice 4 opens screen state 4, whose first high-score name is the one just entered.
        Phone.choose(4);
        assertEquals(4, game.screenState);
        assertEquals("KA", game.highScoreNames[0]);
        Phone.screen();
    }
}
