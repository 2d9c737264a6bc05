package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundEffects {

    public static final String[] soundPaths = {
        "/sounds/menu.amr",
        "/sounds/house.amr",
        "/sounds/yellow.amr",
        "/sounds/die.amr"
    };

    public static Player player;

    public GameCanvas game;

    public SoundEffects(GameCanvas game) {
        this.game = game;
    }

    /**
     * Static, so one player is shared by all instances. Exceptions are swallowed, so if a call
     * throws, player keeps its old reference.
     */
    public static final void stop() {
        try {
            if (player != null) {
                player.stop();
                player.deallocate();
                player.close();
                player = null;
            }
        } catch (Exception exc) {
        }
    }

    /**
     * Sounds play only when game.soundEffectsOn is true. fxID must be 0..3 to index soundPaths. The
     * previous sound is stopped first, so only one effect plays at a time.
     */
    public final void play(int fxID, int index) {
        if (game.soundEffectsOn) {
            try {
                stop();
                player = Manager.createPlayer(getClass().getResourceAsStream(soundPaths[fxID]), "audio/amr");
                player.realize();
                player.prefetch();
                // A loop count of 1 plays the clip once.
                player.setLoopCount(1);
                player.start();
            } catch (Exception exc) {
            }
        }
    }
}
