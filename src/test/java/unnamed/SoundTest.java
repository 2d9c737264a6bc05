/*
 * Checks that MusicPlayer's thread plays a looping tune that matches each screen and closes the
 * old player whenever the tune changes, music is turned off or the MIDlet is hidden. Sound effects
 * are checked by putting a Recorder in SoundEffects.player and seeing whether the next effect
 * stops and closes it. Each test starts through Phone, and waits for the music thread rather than
 * expecting a change right after a key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.After;
import org.junit.Test;

import output.ElfMidlet;

public class SoundTest {

    @After
    public void stop() {
        Phone.stop();
    }

    /** Waits for MusicPlayer's thread to start a looping player on the given tune. */
    private static Player playing(GameCanvas game, String tune) {
        // Both the started state and currentTrack are awaited, because the thread sets them on its
        // own schedule.
        Phone.waitFor(() -> game.musicPlayer.player != null && game.musicPlayer.player.getState() == Player.STARTED
                && tune.equals(MusicPlayer.currentTrack), tune);
        Player player = game.musicPlayer.player;
        try {
            // The emulator's player keeps its loop count in a private field, and -1 is the MMAPI
            // count for looping without end.
            Field loops = player.getClass().getDeclaredField("iLoopCount");
            loops.setAccessible(true);
            assertEquals(-1, loops.getInt(player));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return player;
    }

    @Test
    public void theMenuTunePlaysOnTheMenusAndTheGameTuneInPlay() {
        GameCanvas game = Phone.start();
        assertTrue(game.musicPlayer.isAlive());
        Player menu = playing(game, "/sounds/elf_menu.mid");
        Phone.newGame(1);
        game = Phone.game;
        Player tune = playing(game, "/sounds/elf_game.mid");
        Phone.passTutorial();
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.game.screenState == 7, "the in-game menu");
        Phone.keys(Phone.UP, Phone.SELECT);
        // Leaving the game through the in-game menu closes the game tune's player.
        assertEquals(Player.CLOSED, tune.getState());
        Player again = playing(game, "/sounds/elf_menu.mid");
        // Returning to the menu builds a new player rather than reusing the first one.
        assertNotSame(menu, again);
        game.musicPlayer.selectTrack(1); // a change that no release comes before
        playing(game, "/sounds/elf_game.mid");
        assertEquals(Player.CLOSED, again.getState());
    }

    @Test
    public void settingsAndTheStarKeyTurnTheMusicOffAndOn() {
        GameCanvas game = Phone.mainMenu();
        Player menu = playing(game, "/sounds/elf_menu.mid");
        Phone.choose(2);
        // The settings row below language turns music off, closing the player and leaving none.
        Phone.keys(Phone.DOWN, Phone.SELECT);
        assertEquals(Player.CLOSED, menu.getState());
        assertNull(game.musicPlayer.player);
        Phone.key(Phone.SELECT);
        playing(game, "/sounds/elf_menu.mid");
        Phone.key(Phone.RIGHT_SOFT);

        Phone.key(Phone.UP); // New game is the first entry
        Phone.keys(Phone.SELECT, Phone.SELECT);
        Phone.waitFor(() -> game.screenState == 8, "the story");
        Player tune = playing(game, "/sounds/elf_game.mid");
        Phone.passTutorial();
        // '*' turns music off during play, and a second '*' starts a new player on the game tune.
        Phone.key('*');
        assertEquals(0, game.musicOn);
        assertEquals(Player.CLOSED, tune.getState());
        Phone.key('*');
        assertNotSame(tune, playing(game, "/sounds/elf_game.mid"));
    }

    @Test
    public void hidingStopsTheMusicAndReleasesTheActionKeyAndShowingPicksTheScreensTune() throws Exception {
        GameCanvas game = Phone.newGame(1);
        Player tune = playing(game, "/sounds/elf_game.mid");
        // pauseApp sets hidden and closes the playing tune at once.
        ElfMidlet.instance.pauseApp();
        assertTrue(GameCanvas.hidden);
        assertEquals(Player.CLOSED, tune.getState());
        Thread.sleep(1500);
        // After 1.5 seconds still no player, so the thread starts none while hidden.
        assertNull(game.musicPlayer.player); // nothing plays while hidden
        game.showNotify();
        assertFalse(GameCanvas.hidden);
        playing(game, "/sounds/elf_game.mid");

        Phone.passTutorial();
        // The action key is held while the MIDlet is hidden, so pauseApp has to release it and
        // pause the game.
        Phone.press('5');
        assertFalse(game.actionReleased);
        ElfMidlet.instance.pauseApp();
        assertTrue(game.actionReleased);
        assertTrue(game.paused);
        Phone.waitFor(() -> game.screenState == 7, "the in-game menu");
        game.showNotify();
        // The in-game menu opened by the pause makes showing pick the menu tune.
        playing(game, "/sounds/elf_menu.mid");
        Phone.release('5');
    }

    /** A player that only notes what SoundEffects does to it. */
    static final class Recorder implements Player {
        /**
         * Set by stop and close so the test can tell whether SoundEffects replaced this player.
         */
        boolean stopped, closed;

        public void stop() {
            stopped = true;
        }

        public void close() {
            closed = true;
        }

        public void deallocate() {
        }

        public void realize() {
        }

        public void prefetch() {
        }

        public void start() {
        }

        public long setMediaTime(long now) {
            return now;
        }

        public long getMediaTime() {
            return 0;
        }

        /**
         * Reports CLOSED once close has been called and PREFETCHED before that.
         */
        public int getState() {
            return closed ? CLOSED : PREFETCHED;
        }

        public long getDuration() {
            return 0;
        }

        public String getContentType() {
            return "audio/amr";
        }

        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
        }

        public void removePlayerListener(PlayerListener listener) {
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public Control getControl(String type) {
            return null;
        }
    }

    /** Puts a recorder in SoundEffects' player; true when the next effect replaced it on the way to the host. */
    private static boolean effectPlayed(Runnable action) {
        Recorder recorder = new Recorder();
        SoundEffects.player = recorder;
        action.run();
        // Counts as played only when both stop and close were called; otherwise the recorder must
        // still be in place.
        boolean played = recorder.stopped && recorder.closed;
        if (!played) {
            assertSame(recorder, SoundEffects.player);
        }
        return played;
    }

    @Test
    public void soundEffectsReachTheHostOnlyWhenTheyAreOn() {
        GameCanvas game = Phone.mainMenu();
        assertFalse(game.soundEffectsOn);
        // With effects off, a menu move leaves the recorder untouched.
        assertFalse("menu click while off", effectPlayed(() -> Phone.key(Phone.DOWN)));
        // Opens settings and moves to the effects row, so the next SELECT turns effects on and its
        // own click plays.
        Phone.keys(Phone.SELECT, Phone.DOWN, Phone.DOWN);
        assertTrue("menu click", effectPlayed(() -> Phone.key(Phone.SELECT)));
        assertTrue(game.soundEffectsOn);
        Phone.key(Phone.RIGHT_SOFT);

        Phone.keys(Phone.UP, Phone.SELECT, Phone.SELECT);
        Phone.waitFor(() -> game.screenState == 8 && !game.screenChanged, "the story");
        Phone.passTutorial();
        Phone.waitFor(() -> game.playerY == game.elfGroundY - game.playerHeight, "the elf on the ground");
        assertTrue("pickup", effectPlayed(() -> {
            // A type-1 object at the elf is picked up, which plays an effect.
            Phone.placeAtElf(1);
            Phone.waitFor(() -> game.pickupCounts[1] == 1, "the yellow ball");
        }));
        assertTrue("death", effectPlayed(() -> {
            // A type-3 object kills the elf, which plays an effect and leads to the in-game menu.
            Phone.placeAtElf(3);
            Phone.waitFor(() -> !game.playerAlive, "the hit");
        }));
        Phone.waitFor(() -> game.screenState == 7, "the in-game menu");
        // SELECT continues, and two '5' presses get the elf going before the camera is moved to
        // the course end.
        Phone.key(Phone.SELECT);
        Phone.keys('5', '5');
        assertTrue("house", effectPlayed(() -> {
            Phone.nearTheEnd();
            Phone.waitFor(() -> game.screenState == 7, "the elf in the house");
        }));
        assertNotNull(game.effects);
    }
}
