/*
 * Loads the story pages for the selected language and keeps only those the current level needs.
 * loadStory reads a page count, then exactly 14 strings per page into a shared 26 by 14 static
 * table, choosing per page from game.level whether to store the text or an empty string.
 * clearStory nulls the whole table. A read failure prints a message and quits the application.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import output.ElfMidlet;

public final class StoryTexts {

    public GameCanvas game;

    /**
     * Holds 26 pages of 14 lines; a file declaring more than 26 pages throws inside loadStory and
     * quits.
     */
    public static String[][] storyTexts = new String[26][14];

    public StoryTexts(GameCanvas game) {
        this.game = game;
    }

    public final String localize(String text) {
        return text;
    }

    // Keeps only the story pages relevant to the current level; others become empty strings.
    public final void loadStory() {
        try {
            InputStream istrm;
            DataInputStream dis;
            dis = new DataInputStream(istrm = getClass().getResourceAsStream("/texts/TEXTS_STORY_" + GameCanvas.language + ".dat"));
            // Signed read: a byte above 127 is negative and no pages are read; rows past the count
            // keep their previous contents.
            int pageCount = dis.readByte();
            String str = null;
            for (int i = 0; i < pageCount; i++) {
                for (int j = 0; j < 14; j++) {
                    // Every string is read even when discarded, which keeps the stream aligned
                    // with the 14-line page layout.
                    str = localize(dis.readUTF());
                    switch (game.level) {
                        // Level 0 keeps pages 0 to 3 plus 24 and 25.
                        case 0:
                            switch (i) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 24:
                                case 25:
                                    storyTexts[i][j] = str;
                                    break;
                                default:
                                    storyTexts[i][j] = "";
                            }
                            break;
                        // Level 19 keeps pages 22, 23 and 25, but not 24.
                        case 19:
                            switch (i) {
                                case 22:
                                case 23:
                                case 25:
                                    storyTexts[i][j] = str;
                                    break;
                                default:
                                    storyTexts[i][j] = "";
                            }
                            break;
                        default:
                            // Other levels keep page level plus 3, for example level 5 keeps page
                            // 8, along with pages 24 and 25.
                            if (i - 3 == game.level || i == 25 || i == 24) {
                                storyTexts[i][j] = str;
                            } else {
                                storyTexts[i][j] = "";
                            }
                    }
                }
            }
            istrm.close();
            System.gc();
        } catch (Exception e) {
            System.out.println("nem olvashato az allomany story");
            ElfMidlet.instance.quit();
        }
    }

    /**
     * Walks every slot regardless of what was kept, so blanked and stored pages are both released.
     */
    public final void clearStory() {
        for (int i = 0; i < storyTexts.length; i++) {
            for (int j = 0; j < storyTexts[i].length; j++) {
                storyTexts[i][j] = null;
            }
        }
    }
}
