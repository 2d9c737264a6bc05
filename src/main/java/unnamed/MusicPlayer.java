package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer extends Thread {

    public boolean running = true;
    public boolean stopped = true;
    public static String currentTrack = null;

    public int trackIndex = 0;
    public boolean resume = false;
    public GameCanvas game;
    public Player player;

    public MusicPlayer(GameCanvas game) {
        this.game = game;
    }

    // Loads both tracks once up front, then starts the playback thread.
    public final void preload() {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/sounds/elf_menu.mid"), "audio/midi");
            player.prefetch();
            player.deallocate();
            player.close();
            player = Manager.createPlayer(getClass().getResourceAsStream("/sounds/elf_game.mid"), "audio/midi");
            player.prefetch();
            player.deallocate();
            player.close();
            player = null;
            // -1 matches no case in run, so nothing plays until selectTrack sets 0 or 1.
            trackIndex = -1;
            start(); 
        } catch (Exception exc) {
        }
    }
    
    public final void releasePlayer() {
        try {
            player.deallocate();
            player.close();
            player = null;
            System.gc();
        } catch (Exception exc) {
        }
    }

    /**
     * This only stops the player. On the next poll run sees stopped and releases it, so a fresh
     * player is created later.
     */
    public final void stopTrack() {
        try {
            currentTrack = null;
            stopped = true;
            if (player != null) {
                player.stop();
            }
        } catch (Exception exc) {
        }
    }

    /**
     * IDs other than 0 and 1 leave trackIndex unchanged. Because run rebuilds currentTrack from
     * trackIndex, the previous track starts again on the next poll.
     */
    public final void selectTrack(int musicID) {
        try {
            stopTrack();
            switch (musicID) {
                case 0:
                    trackIndex = musicID;
                    currentTrack = "/sounds/elf_menu.mid";
                    break;
                case 1:
                    trackIndex = musicID;
                    currentTrack = "/sounds/elf_game.mid";
                    break;
            }
            resume = false;
        } catch (Exception exc) {
        }
    }

    /**
     * Polls once per second. It acts only when musicOn is 1 and GameCanvas.hidden is false, so
     * a track change can take up to a second to be heard.
     */
    public final void run() {
        while (running) {
            try {
                if (game.musicOn == 1) {
                    if (!GameCanvas.hidden) {
                        switch (trackIndex) {
                            case 0:
                                currentTrack = "/sounds/elf_menu.mid";
                                break;
                            case 1:
                                currentTrack = "/sounds/elf_game.mid";
                                break;
                            default:
                                currentTrack = null;
                        }
                        // resume reuses the existing player instead of creating a new one, so it
                        // needs a non-null player.
                        if (player == null || resume) {
                            if (currentTrack != null) {
                                // Cleared before the player is made, so a stopTrack while it
                                // starts still has it replaced on this poll.
                                stopped = false;
                                if (!resume) {
                                    player = Manager.createPlayer(getClass().getResourceAsStream(currentTrack), "audio/midi");
                                }
                                player.realize();
                                player.prefetch();
                                // -1 loops the track without end until stopTrack.
                                player.setLoopCount(-1);
                                player.start();
                            }
                        }
                        if (stopped) {
                            releasePlayer();
                        }
                    }
                }
                Thread.sleep(1000);
            } catch (Exception exc) {  
                // Errors are logged and the loop keeps running; a player that failed counts as
                // stopped, so it is released and made again on the next polls.
                stopped = true;
                exc.printStackTrace();
                System.out.println("baj van de nagy");
            }
        }
    }
}
