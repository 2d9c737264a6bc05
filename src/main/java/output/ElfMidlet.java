/*
 * Serves as the MIDlet entry point: the constructor publishes the instance, display and canvas in
 * static fields and starts the canvas thread, startApp shows the canvas, pauseApp hides it, and
 * quit goes through destroyApp to shut the canvas down before exit.
 */
package output;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class ElfMidlet extends MIDlet {

    public static ElfMidlet instance = null;

    public static Display display;
    public static GameCanvas game;

    public ElfMidlet() {
        System.gc();
        instance = this;
        display = Display.getDisplay(this);
        game = new GameCanvas(this);
        game.startThread();
    }

    public void startApp() {
        System.gc();
        display.setCurrent(game);
    }

    public void pauseApp() {
        game.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        game.shutdown();
        notifyDestroyed();
    }

    public void quit() {
        destroyApp(false);
    }
}
