package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import output.ElfMidlet;

public final class HelpTexts {

    public GameCanvas game;
    public byte optionCount;
    public byte helpLineCount;
    public byte tipCount;

    public static String[] sectionTitles = new String[7];
    public static String helpLabel4 = null;
    public static String helpLabel5 = null;
    public static String helpLabel6 = null;
    public static String helpLabel7 = null;
    public static String helpLabel8 = null;
    public static String helpLabel9 = null;
    public static String helpLabel10 = null;
    public static String helpLabel11 = null;
    public static String helpLabel12 = null;
    public static String helpLabel13 = null;
    public static String helpLabel14 = null;
    public static String helpLabel15 = null;
    public static String helpLabel16 = null;
    public static String helpLabel17 = null;
    public static String helpLabel18 = null;
    public static String helpLabel19 = null;
    public static String helpLabel20 = null;
    public static String helpLabel21 = null;
    public static String helpLabel22 = null;
    public static String helpLabel23 = null;
    public static String helpLabel24 = null;
    public static final String[] languageNames = {"Русский", "Deutsch", "English"};
    public static String[] helpLines = new String[82];
    public static String[] tipLines = new String[30];
    public static String[] optionLabels = new String[16];

    public HelpTexts(GameCanvas game) {
        this.game = game;
    }

    /**
     * Returns the text unchanged.
     */
    public final String localize(String text) {
        return text;
    }

    /**
     * The file is chosen by GameCanvas.difficulty2. Reads must follow the file layout exactly: 7
     * titles, then 21 labels, then, only when loadAll is true, three lists, each led by a count
     * byte. Any read failure quits the whole application.
     */
    public final void loadTexts(boolean loadAll) {
        try {
            InputStream is;
            DataInputStream dis;
            dis = new DataInputStream(is = getClass().getResourceAsStream("/texts/TEXTS_" + GameCanvas.difficulty2 + ".dat"));
            for (int i = 0; i < 7; i++) {
                sectionTitles[i] = localize(dis.readUTF());
            }
            helpLabel4 = localize(dis.readUTF());
            helpLabel5 = localize(dis.readUTF());
            helpLabel6 = localize(dis.readUTF());
            helpLabel7 = localize(dis.readUTF());
            helpLabel8 = localize(dis.readUTF());
            helpLabel9 = localize(dis.readUTF());
            helpLabel10 = localize(dis.readUTF());
            helpLabel11 = localize(dis.readUTF());
            helpLabel12 = localize(dis.readUTF());
            helpLabel13 = localize(dis.readUTF());
            helpLabel14 = localize(dis.readUTF());
            helpLabel15 = localize(dis.readUTF());
            helpLabel16 = localize(dis.readUTF());
            helpLabel17 = localize(dis.readUTF());
            helpLabel18 = localize(dis.readUTF());
            helpLabel19 = localize(dis.readUTF());
            helpLabel20 = localize(dis.readUTF());
            helpLabel21 = localize(dis.readUTF());
            helpLabel22 = localize(dis.readUTF());
            helpLabel23 = localize(dis.readUTF());
            helpLabel24 = localize(dis.readUTF());
            if (loadAll) {
                // Each count must fit its array: 16 options, 82 help lines, 30 tips. A larger
                // count throws and quits. readByte is signed, so a value above 127 becomes
                // negative and that list is skipped.
                optionCount = dis.readByte();
                for (int i = 0; i < optionCount; i++) {
                    optionLabels[i] = localize(dis.readUTF());
                }
                helpLineCount = dis.readByte();
                for (int i = 0; i < helpLineCount; i++) {
                    helpLines[i] = localize(dis.readUTF());
                }
                tipCount = dis.readByte();
                for (int i = 0; i < tipCount; i++) {
                    tipLines[i] = localize(dis.readUTF());
                }
            }
            // The stream is closed only on success. On an exception the application quits instead.
            is.close();
            System.gc();
        } catch (Exception e) {
            System.out.println("nem olvashato az allomany helpmenu");
            ElfMidlet.instance.quit();
        }
    }

    /**
     * Uses the counts from the last full load, so only the list entries are cleared. Titles and
     * labels stay set.
     */
    public final void clearTexts() {
        for (int i = 0; i < optionCount; i++) {
            optionLabels[i] = null;
        }
        for (int i = 0; i < helpLineCount; i++) {
            helpLines[i] = null;
        }
        for (int i = 0; i < tipCount; i++) {
            tipLines[i] = null;
        }
    }
}
