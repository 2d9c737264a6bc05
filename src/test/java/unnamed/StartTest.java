/*
 * Starts the MIDlet, checks the default first section title, opens the main menu and samples the
 * painted screen, where each of six rows 15 pixels apart should differ from the background at (66,
 * 20).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

public class StartTest {

    @After
    public void stop() {
        Phone.stop();
    }

    @Test
    public void titleScreenLoadsAndTheSelectKeyOpensTheMainMenu() {
        GameCanvas game = Phone.start();
        assertEquals("Продолжить", HelpTexts.sectionTitles[0]);
        Phone.key(Phone.SELECT);
        Phone.waitFor(() -> game.screenState == 1, "main menu");

        // With no saved game the menu lists six entries, New game to Exit, one panel every 15 pixels.
        Image menu = Phone.screen();
        int[] pixel = new int[1];
        int background = rgb(menu, 66, 20, pixel);
        for (int row = 0; row < 6; row++) {
            // Row 0 is read at y 69 and row 5 at y 144.
            assertNotEquals("entry " + row, background, rgb(menu, 40, 55 + 15 * row + 14, pixel));
        }
        // The spot where a seventh row would be, y 159, has to match the background.
        assertEquals(background, rgb(menu, 40, 55 + 15 * 6 + 14, pixel));
    }

    private static int rgb(Image image, int x, int y, int[] pixel) {
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0];
    }
}
