/*
 * Puts the main-menu cursor on row 6 and selects it, then waits for GameCanvas.stopped and for the
 * emulator's current MIDlet to stop being an ElfMidlet.
 */
package unnamed;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import output.ElfMidlet;

/** Alone in its JVM: after notifyDestroyed the emulator's launcher takes the display. */
public class ExitTest {

    @After
    public void stop() {
        Phone.stop();
    }

    @Test
    public void exitEndsTheMidlet() {
        GameCanvas game = Phone.mainMenu();
        while (game.menuRow != 6) {
            Phone.key(Phone.DOWN);
        }
        // Pressed straight on the display, because Phone.key's sync and queue wait expect the
        // MIDlet to still be running after the press.
        Phone.display().keyPressed(Phone.SELECT);
        Phone.waitFor(() -> GameCanvas.stopped, "the game to stop");
        Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof ElfMidlet), "the MIDlet to end");
    }
}
