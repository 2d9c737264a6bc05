/*
 * Loads the localized interface strings for the selected language from a resource file into static
 * fields that other code reads directly. loadTexts always fills the fixed titles and labels, and
 * on request also the option, help and tip lists, recording their lengths in instance fields.
 * clearTexts nulls only the list entries counted by the last full load and leaves titles and
 * labels in place. Each string passes through localize, which returns it unchanged.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import output.ElfMidlet;

public final class HelpTexts {

    public GameCanvas game;
    /**
     * Counts set by the last full load and reused by clearTexts as loop bounds; readByte is
     * signed, so a count byte above 127 turns negative and its loop runs zero times.
     */
    public byte optionCount;
    public byte helpLineCount;
    public byte tipCount;

    /**
     * The array length drives the title loop in loadTexts, so resizing it changes how many strings
     * are taken from the file and shifts every later read.
     */
    public static String[] sectionTitles = new String[7];
    public static String backLabel = null;
    public static String resetLabel = null;
    public static String endlessLabel = null;
    public static String storyLabel = null;
    public static String effectsLabel = null;
    public static String onLabel = null;
    public static String offLabel = null;
    public static String loadingLabel = null;
    public static String restartLabel = null;
    public static String saveToMenuLabel = null;
    public static String tipsLabel = null;
    public static String selectLabel = null;
    public static String deleteLabel = null;
    public static String slowLabel = null;
    public static String fastLabel = null;
    public static String actionKeyLabel = null;
    public static String fireLabel = null;
    public static String changeLabel = null;
    public static String musicLabel = null;
    public static String scoreLabel = null;
    public static String pressKeyLabel = null;
    public static final String[] languageNames = {"Русский", "Deutsch", "English"};
    /**
     * Capacities 82, 30 and 16 cap the counts a file may declare; a larger count throws
     * ArrayIndexOutOfBoundsException inside loadTexts, which is caught and ends the application.
     */
    public static String[] helpLines = new String[82];
    public static String[] tipLines = new String[30];
    public static String[] optionLabels = new String[16];

    public HelpTexts(GameCanvas game) {
        this.game = game;
    }

    /**
     * Identity pass-through; every string read by this class goes through it.
     */
    public final String localize(String text) {
        return text;
    }

    /**
     * The file is chosen by GameCanvas.language. Reads must follow the file layout exactly: 7
     * titles, then 21 labels, then, only when loadAll is true, three lists, each led by a count
     * byte. Any read failure quits the whole application.
     */
    public final void loadTexts(boolean loadAll) {
        try {
            InputStream is;
            DataInputStream dis;
            // For example language 2 gives /texts/TEXTS_2.dat; a missing resource yields a null
            // stream, so the first readUTF throws and the catch block runs.
            dis = new DataInputStream(is = getClass().getResourceAsStream("/texts/TEXTS_" + GameCanvas.language + ".dat"));
            for (int i = 0; i < sectionTitles.length; i++) {
                sectionTitles[i] = localize(dis.readUTF());
            }
            backLabel = localize(dis.readUTF());
            resetLabel = localize(dis.readUTF());
            endlessLabel = localize(dis.readUTF());
            storyLabel = localize(dis.readUTF());
            effectsLabel = localize(dis.readUTF());
            onLabel = localize(dis.readUTF());
            offLabel = localize(dis.readUTF());
            loadingLabel = localize(dis.readUTF());
            restartLabel = localize(dis.readUTF());
            saveToMenuLabel = localize(dis.readUTF());
            tipsLabel = localize(dis.readUTF());
            selectLabel = localize(dis.readUTF());
            deleteLabel = localize(dis.readUTF());
            slowLabel = localize(dis.readUTF());
            fastLabel = localize(dis.readUTF());
            actionKeyLabel = localize(dis.readUTF());
            fireLabel = localize(dis.readUTF());
            changeLabel = localize(dis.readUTF());
            musicLabel = localize(dis.readUTF());
            scoreLabel = localize(dis.readUTF());
            pressKeyLabel = localize(dis.readUTF());
            // Without loadAll the three counts keep their earlier values and reading stops after
            // the labels, so the lists are left as they were.
            if (loadAll) {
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
            is.close();
            System.gc();
        } catch (Exception e) {
            System.out.println("nem olvashato az allomany helpmenu");
            ElfMidlet.instance.quit();
        }
    }

    /**
     * Counts are not reset here, so calling it twice repeats the same nulling without effect;
     * entries past a count, or before any full load, are untouched.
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
