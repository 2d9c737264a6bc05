/*
 * Opens settings from main-menu row 2 and moves its five-row cursor to change language, music,
 * sound effects, speed and action key. Every key goes through Phone, which waits until the game
 * loop has handled it, so fields and texts are checked right after each press. Language changes
 * reload HelpTexts and later StoryTexts. The last test leaves with the right soft key, reads the
 * saved values from records 9 to 14, then restarts in the same emulator to check they are loaded
 * at startup.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class SettingsTest {

    @After
    public void stop() {
        Phone.stop();
    }

    private static GameCanvas settings() {
        GameCanvas game = Phone.mainMenu();
        Phone.choose(2);
        assertEquals(3, game.screenState);
        return game;
    }

    @Test
    public void languageRowReloadsTheTextsInEachLanguage() {
        GameCanvas game = settings();
        // SELECT, RIGHT and '4' each step the language forward and wrap after 2: 0 to 1 to 2 to 0.
        Phone.key(Phone.SELECT);
        assertEquals(1, GameCanvas.language);
        assertEquals("Weiter", HelpTexts.sectionTitles[0]);
        assertEquals("Zurück", HelpTexts.backLabel);
        Phone.screen();
        Phone.key(Phone.RIGHT);
        assertEquals(2, GameCanvas.language);
        assertEquals("Continue", HelpTexts.sectionTitles[0]);
        assertEquals("Press a key", HelpTexts.pressKeyLabel);
        Phone.key('4');
        assertEquals(0, GameCanvas.language);
        assertEquals("Продолжить", HelpTexts.sectionTitles[0]);

        // Two more '4' presses reach English, then back, UP to New game, and the popup's story
        // row.
        Phone.keys('4', '4', Phone.RIGHT_SOFT, Phone.UP, Phone.SELECT, Phone.SELECT); // English, then a new story
        Phone.waitFor(() -> game.screenState == 8, "the story");
        // The story texts load in the language chosen last.
        assertEquals("Welcome, little elf!", StoryTexts.storyTexts[0][0]);
    }

    @Test
    public void musicAndSoundEffectsExcludeEachOther() {
        GameCanvas game = settings();
        assertEquals(1, game.musicOn);
        assertFalse(game.soundEffectsOn);
        // The row below language turns music off and drops the player.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        assertEquals(0, game.musicOn);
        assertNull(game.musicPlayer.player);

        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        assertTrue(game.soundEffectsOn);
        // Turning music on turns effects off and restarts from track 0, and turning effects on
        // turns music off.
        Phone.keys(Phone.UP, Phone.SELECT);
        assertEquals(1, game.musicOn);
        assertFalse(game.soundEffectsOn);
        assertEquals(0, game.musicPlayer.trackIndex);
        Phone.keys(Phone.DOWN, Phone.SELECT);
        assertTrue(game.soundEffectsOn);
        assertEquals(0, game.musicOn);
        assertFalse(game.hasMusic);
        // Turning effects off leaves music off.
        Phone.key(Phone.SELECT);
        assertFalse(game.soundEffectsOn);
        assertEquals(0, game.musicOn);
    }

    @Test
    public void speedTogglesAndTheActionKeyCyclesBothWays() {
        GameCanvas game = settings();
        // Two UPs from row 1 wrap through 5 to the speed row, 4.
        Phone.keys(Phone.UP, Phone.UP);
        assertEquals(4, game.settingsCursor);
        assertEquals(1, game.speedSetting);
        // SELECT and '6' each flip speedSetting between 1 and 0.
        Phone.key(Phone.SELECT);
        assertEquals(0, game.speedSetting);
        Phone.key('6');
        assertEquals(1, game.speedSetting);

        Phone.key(Phone.DOWN);
        assertEquals(5, game.actionKey);
        // RIGHT and LEFT step the action key within 0 to 9; '4' from 0 wraps to 9, and SELECT from
        // 9 wraps to 0.
        Phone.key(Phone.RIGHT);
        assertEquals(6, game.actionKey);
        Phone.keys(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT);
        assertEquals(0, game.actionKey);
        Phone.screen();
        Phone.key('4');
        assertEquals(9, game.actionKey);
        Phone.key(Phone.SELECT);
        assertEquals(0, game.actionKey);
        // DOWN from row 5 wraps to row 1.
        Phone.key(Phone.DOWN);
        assertEquals(1, game.settingsCursor);
    }

    @Test
    public void backSavesTheSettingsAndTheNextStartReadsThem() {
        GameCanvas game = settings();
        Phone.key(Phone.SELECT); // German
        Phone.keys(Phone.UP, Phone.UP, Phone.SELECT); // fast
        // The action key row starts at 5, so two RIGHTs give 7.
        Phone.keys(Phone.DOWN, Phone.RIGHT, Phone.RIGHT); // action key 7
        // Two UPs from row 5 reach the effects row, and turning effects on switches music off.
        Phone.keys(Phone.UP, Phone.UP, Phone.SELECT); // sound effects on, music off
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(1, game.screenState);
        // Records 9 to 14 store the values as decimal text.
        assertEquals("1", Phone.record(9));
        assertEquals("0", Phone.record(10));
        assertEquals("0", Phone.record(11));
        assertEquals("7", Phone.record(12));
        assertEquals("1", Phone.record(13));
        assertEquals("0", Phone.record(14));

        // The same emulator keeps the store, so the new game reads these settings as it starts.
        game = Phone.restart();
        assertEquals(1, GameCanvas.language);
        assertEquals("Weiter", HelpTexts.sectionTitles[0]);
        assertEquals(0, game.musicOn);
        assertEquals(0, game.speedSetting);
        assertEquals(7, game.actionKey);
        assertTrue(game.soundEffectsOn);
        assertFalse(game.hasMusic);
    }
}
