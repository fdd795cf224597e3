/*
 * Boots the game. It loads the shared assets, builds the GameWorld around the GameInterface passed
 * in, creates a GameState that holds this Game, and writes any missing preference defaults. It
 * then shows a splash screen and, four seconds later, asks GameState to change screen. The world
 * and state are built once in create(), not in the constructor, so the getters return null until
 * the application lifecycle has started. On shutdown the Game base class hides the current screen
 * before the shared assets are freed.
 */
package com.fenvotro.obstacles;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.GameInterface;
import com.fenvotro.obstacles.helpers.GameState;
import com.fenvotro.obstacles.screens.SplashScreen;

public class Obstacles extends Game {
    private GameWorld world;
    private GameState gameState;
    /**
     * Platform handler from the launcher; in this class it is only passed on to the GameWorld.
     */
    private GameInterface gameInterface;

    public Obstacles(GameInterface handler) { gameInterface = handler; }

    @Override
    public void create() {
        // Runs before anything else here touches AssetLoader, including the preference defaults
        // written below.
        AssetLoader.load();
        world = new GameWorld(gameInterface);
        // GameState gets this Game instance, and the timed task below depends on gameState already
        // being set by then.
        gameState = new GameState(this);
        setupPreference();
        setScreen(new SplashScreen());
        // The libGDX Timer runs the task once after a 4-second delay, so the splash screen stays
        // up for about that long before GameState is told to switch.
        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                // Runs after create() has returned, and reads the gameState field at that moment
                // rather than at scheduling time.
                gameState.setGameScreen(500);
            }
        }, 4);
    }

    /**
     * Writes a default for each expected key only when the key is absent, so values saved in
     * earlier runs are never overwritten. Sound defaults to 1, and every achievement,
     * world-completion, level-pack stats and level-pack reset key defaults to 0. Each new value is
     * flushed right away. On a run where all keys already exist, nothing is written or flushed.
     */
    private void setupPreference(){
        if(!AssetLoader.prefs.contains("settings_sound")){
            AssetLoader.prefs.putInteger("settings_sound", 1);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("achievement_1")){
            AssetLoader.prefs.putInteger("achievement_1", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("achievement_2")){
            AssetLoader.prefs.putInteger("achievement_2", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("achievement_3")){
            AssetLoader.prefs.putInteger("achievement_3", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("achievement_4")){
            AssetLoader.prefs.putInteger("achievement_4", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("achievement_5")){
            AssetLoader.prefs.putInteger("achievement_5", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("achievement_6")){
            AssetLoader.prefs.putInteger("achievement_6", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("achievement_7")){
            AssetLoader.prefs.putInteger("achievement_7", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("achievement_8")){
            AssetLoader.prefs.putInteger("achievement_8", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("achievement_9")){
            AssetLoader.prefs.putInteger("achievement_9", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("achievement_10")){
            AssetLoader.prefs.putInteger("achievement_10", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("world1_complete")){
            AssetLoader.prefs.putInteger("world1_complete", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("world2_complete")){
            AssetLoader.prefs.putInteger("world2_complete", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("world3_complete")){
            AssetLoader.prefs.putInteger("world3_complete", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("world4_complete")){
            AssetLoader.prefs.putInteger("world4_complete", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("world5_complete")){
            AssetLoader.prefs.putInteger("world5_complete", 0);
            AssetLoader.prefs.flush();
        }
        // Five stats keys and then five reset keys, one of each for level packs 1 to 5, all
        // starting at 0.
        if(!AssetLoader.prefs.contains("level_pack_1_stats")){
            AssetLoader.prefs.putInteger("level_pack_1_stats", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("level_pack_2_stats")){
            AssetLoader.prefs.putInteger("level_pack_2_stats", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("level_pack_3_stats")){
            AssetLoader.prefs.putInteger("level_pack_3_stats", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("level_pack_4_stats")){
            AssetLoader.prefs.putInteger("level_pack_4_stats", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("level_pack_5_stats")){
            AssetLoader.prefs.putInteger("level_pack_5_stats", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("level_pack_1_reset")){
            AssetLoader.prefs.putInteger("level_pack_1_reset", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("level_pack_2_reset")){
            AssetLoader.prefs.putInteger("level_pack_2_reset", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("level_pack_3_reset")){
            AssetLoader.prefs.putInteger("level_pack_3_reset", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("level_pack_4_reset")){
            AssetLoader.prefs.putInteger("level_pack_4_reset", 0);
            AssetLoader.prefs.flush();
        }
        if(!AssetLoader.prefs.contains("level_pack_5_reset")){
            AssetLoader.prefs.putInteger("level_pack_5_reset", 0);
            AssetLoader.prefs.flush();
        }
    }

    @Override
    public void dispose() {
        // Game.dispose() hides the current screen first, and the shared assets are freed only
        // after that, so the hide step can still reach them.
        super.dispose();
        AssetLoader.dispose();
    }

    /**
     * Both return the instances built in create(), or null before it has run.
     */
    public GameState getGameState(){ return gameState; }
    public GameWorld getWorld(){ return world; }
}
