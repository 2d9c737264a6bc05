package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import output.ElfMidlet;

/** Test helper: runs the real ElfMidlet in MicroEmulator's headless mode and presses its keys. */
final class Phone {

    /**
     * The phone's soft, arrow and select keys have negative codes. Number keys and '*' are sent as
     * their characters.
     */
    static final int LEFT_SOFT = -1, RIGHT_SOFT = -4, UP = -10, DOWN = -11, LEFT = -12, RIGHT = -13, SELECT = -5;

    /**
     * The running game. stop sets it to null, so a second stop does nothing.
     */
    static GameCanvas game;
    private static MusicPlayer music;
    private static Thread loop;

    /** Starts the MIDlet on the stand-in phone with a fresh record store and waits for the title screen's loading to end. */
    static GameCanvas start() {
        // Ends any MIDlet left from an earlier test, so each start has one game and one set of
        // threads.
        stop();
        return loaded(() -> {
            GameCanvas.language = 0; // a new phone's first start: the language is not yet in a record store
            Headless.main(new String[] {"--appclassloader", "system", "--device", "device/device.xml", "output.ElfMidlet"});
        });
    }

    /**
     * Launches the MIDlet and waits for its title screen. MicroEmulator 2.0.4 looks an image up
     * through the current MIDlet, and through Class.class when it has none; a MIDlet started in
     * a JVM where another one has ended can meet that for its first images, which then stay
     * missing. Such a start is made again.
     */
    private static GameCanvas loaded(Runnable launch) {
        // At most three launches. The third is kept even without its title image, and the wait
        // below then reports it.
        for (int attempt = 1;; attempt++) {
            launch.run();
            game = ElfMidlet.game;
            // Kept here because stop still needs both threads after the MIDlet has ended.
            music = game.musicPlayer;
            loop = game.gameThread;
            waitFor(() -> game.introTimer > 0, "the title screen");
            if (game.titleImage != null || attempt == 3) {
                break;
            }
            stop();
        }
        // Ready only on screen 0, with the first load group done and the last settings icon in
        // place.
        waitFor(() -> game.screenState == 0 && game.loadedImages >= game.loadTotals[0] && GameCanvas.settingsIcons[7] != null,
                "title screen loaded");
        return game;
    }

    /** Starts the game and opens the main menu from the title screen. */
    static GameCanvas mainMenu() {
        start();
        key(SELECT);
        waitFor(() -> game.screenState == 1, "main menu");
        return game;
    }

    /** Moves the main-menu cursor down to a visible row (1 is the top one) and selects it. */
    static void choose(int row) {
        while (game.menuRow != row) {
            key(DOWN);
        }
        key(SELECT);
    }

    /** Starts a new game from the main menu's popup: row 1 is the story, row 2 the endless mode. */
    static GameCanvas newGame(int popupRow) {
        mainMenu();
        choose(1);
        if (popupRow == 2) {
            key(DOWN);
        }
        key(SELECT);
        shown(popupRow == 2 ? 2 : 8, "the game screen");
        return game;
    }

    /** Waits until the game shows the screen with all its images loaded. */
    static void shown(int screen, String what) {
        waitFor(() -> game.screenState == screen && !game.screenChanged && game.assetsLoaded(screen), what);
    }

    /** Level 0's tutorial: any key, the landing, rising with the action key, then two more presses. */
    static void passTutorial() {
        key('1');
        waitFor(() -> game.storyStep == 2, "the landing");
        press('5');
        waitFor(() -> game.storyStep == 4, "the rise");
        release('5');
        keys('5', '5');
    }

    /** Puts a course object of the given type where the elf is now, on a course row that findCollision and paintScene both read. */
    static void placeAtElf(int type) {
        // currentRow is held to 2..sectionCount-1, then one is taken off. So currentRow 0 gives
        // row 1, and with sectionCount 5 a currentRow of 9 gives row 3.
        int row = Math.max(2, Math.min(game.currentRow, game.sectionCount - 1)) - 1;
        int slot = game.sectionEntryCounts[row];
        GameCanvas.levelTable[row][slot][0] = type;
        // Six pixels ahead of the elf. The camera is added to turn the screen x into a course x.
        GameCanvas.levelTable[row][slot][1] = game.cameraX + game.playerX + 6;
        GameCanvas.levelTable[row][slot][2] = game.playerY;
        GameCanvas.levelTable[row][slot][3] = 0;
        // Counts the new entry so that the row's scans include it. The row array must have room
        // for one more slot.
        game.sectionEntryCounts[row]++;
    }

    /** Moves the camera to just before the end of the course. */
    static void nearTheEnd() {
        game.cameraX = game.levelLimits[game.sectionCount] - 3;
    }

    /** Reads a record of the game's record store. */
    static String record(int id) {
        try {
            RecordStore store = RecordStore.openRecordStore("Elfhighscore", false);
            try {
                return new String(store.getRecord(id));
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // Any store or record error fails the test.
            throw new AssertionError(e);
        }
    }

    /** Closes the game and starts it again in the same emulator, so the record store is kept. */
    static GameCanvas restart() {
        // Taken before stop. initMIDlet(true) then starts the game again on the same emulator.
        Common emulator = (Common) MIDletBridge.getMicroEmulator();
        stop();
        return loaded(() -> emulator.initMIDlet(true));
    }

    /** Ends the running MIDlet the way the phone does, and waits for its threads. */
    static void stop() {
        if (game == null) {
            return;
        }
        // destroyApp only if the game has not already stopped itself, as it does after Exit.
        if (!GameCanvas.stopped) {
            ElfMidlet.instance.destroyApp(true);
        }
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof ElfMidlet), "the emulator's launcher");
        // A loop that was repainting when the canvas went away waits in serviceRepaints for a
        // paint that never comes; an interrupt lets it go on to see that the game has stopped.
        for (int tries = 0; loop.isAlive() && tries < 100; tries++) {
            loop.interrupt();
            try {
                loop.join(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After up to 100 tries of 50 ms each, join allows 5 more seconds and then fails with the
        // thread's stack.
        join(loop);
        // The music thread ends once running is false.
        music.running = false;
        join(music);
        game = null;
    }

    private static void join(Thread t) {
        try {
            t.join(5000);
            if (t.isAlive()) {
                throw new AssertionError(t.getName() + " did not end: " + java.util.Arrays.toString(t.getStackTrace()));
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Runs the phone's pending events (key callbacks) before returning. */
    static void sync() {
        // callSerially runs after the events already queued, so the latch falls once pending key
        // callbacks have run. The 5 s bound returns even if they have not.
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void press(int keyCode) {
        display().keyPressed(keyCode);
        sync();
        // queueSize 0 means the game loop has taken the key from its queue.
        waitFor(() -> game.queueSize == 0, "key " + keyCode + " handled");
    }

    static void release(int keyCode) {
        display().keyReleased(keyCode);
        // Only the release callback is awaited, not the game loop.
        sync();
    }

    /** Presses and releases a key, and waits until the game loop has handled it. */
    static void key(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    static void keys(int... keyCodes) {
        for (int keyCode : keyCodes) {
            key(keyCode);
        }
    }

    /** Paints the current screen into a 132x176 image, as the phone's display would. */
    static Image screen() {
        Image image = Image.createImage(132, 176);
        game.paint(image.getGraphics());
        return image;
    }

    static void waitFor(BooleanSupplier condition, String what) {
        // 20 s limit. On timeout, every thread's stack goes into the message to show where one
        // hangs.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                StringBuilder threads = new StringBuilder();
                for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                    threads.append('\n').append(thread.getKey().getName());
                    for (StackTraceElement frame : thread.getValue()) {
                        threads.append("\n    ").append(frame);
                    }
                }
                throw new AssertionError("timed out waiting for " + what + threads);
            }
            try {
                // Polls every 5 ms.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Phone() {
    }
}
