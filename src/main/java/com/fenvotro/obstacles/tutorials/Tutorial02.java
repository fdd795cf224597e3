/*
 * Shows a trophy and a fixed explanation of scoring on a blue background, then hands off to play.
 * closeScreen drives the same white cover as the other tutorials but acts on the first overflow.
 * It then loads level pack 1 level 1, clears the world's close flag, plays the close sound when
 * sound is on, and switches to game screen 1.
 */
package com.fenvotro.obstacles.tutorials;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;

public class Tutorial02 implements Screen {
	
	private Obstacles myGame;

	private GameWorld world;
	
	/**
	 * Height of the white cover drawn over the text; it starts at 680 and shrinks 40 per frame
	 * while the close flag is down.
	 */
	private int counter;
	
	private String text1;
	private String text2;
	private String text3;
	private String text4;
	private String text5;
    
	public Tutorial02(Obstacles game) {
		
		myGame = game;
		
		counter = 680;
		
		initGameObjects();
		
		text1 = "You score will be the total number of attempts it takes you to";
		text2 = "complete the level pack. It will be added to the leaderboards ";
		text3 = "once you collect all 50 stars. You can always reset your";
		text4 = "stats to try to beat your score.";
		text5 = "Touch screen to start...";
		
	}
	
	@Override
	public void render(float runTime) {
	    	    
		Gdx.gl.glClearColor(0, 0, 0, 1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    
	    world.getBatch().begin();
	    world.getBatch().draw( AssetLoader.bg_blue, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
	    world.getBatch().end();
	    
	    world.getBatch().begin();
	    world.getBatch().draw( AssetLoader.logoTrophy, 400, 20, 200, 200);
	    // Each of the four lines is centred on x 510 by subtracting half its measured width; the
	    // prompt below uses a fixed x.
	    AssetLoader.font_bold.draw(world.getBatch(), text1, 510 - (AssetLoader.font_bold.getBounds(text1).width/2), 270);
	    AssetLoader.font_bold.draw(world.getBatch(), text2, 510 - (AssetLoader.font_bold.getBounds(text2).width/2), 310);
	    AssetLoader.font_bold.draw(world.getBatch(), text3, 510 - (AssetLoader.font_bold.getBounds(text3).width/2), 350);
	    AssetLoader.font_bold.draw(world.getBatch(), text4, 510 - (AssetLoader.font_bold.getBounds(text4).width/2), 390);
	    AssetLoader.font_small_bold.draw(world.getBatch(), text5, 390 , 630);
	    world.getBatch().end();
	    
	    closeScreen();
	}
	
	@Override
	public void resize(int width, int height) { }

	@Override
    public void show() { }

    @Override
    public void hide() { dispose(); }

    @Override
    public void pause() { }

    @Override
    public void resume() { }

    @Override
    public void dispose() { }
	
    /**
     * Only fetches the shared world; this screen has no game objects of its own.
     */
    public void initGameObjects() {
    	world = myGame.getWorld();
    }
    
    /**
     * While the close flag is up, the cover grows 40 per frame and passes 1500 after 21 frames
     * from 680. There is no flag here, so the first overflow switches screens. Clearing the close
     * flag in that step makes later frames shrink the cover instead of repeating the switch.
     */
    public void closeScreen() {
	    if (world.getCloseScreen() == true) {
	    	counter += 40;
	    	if (counter > 1500) {
	    		myGame.getWorld().setLevelPack(1);
		    	myGame.getWorld().setLoadLevel(1);
		    	myGame.getWorld().setCloseScreen(false);
		    	if (myGame.getWorld().isSoundOn() == true) {AssetLoader.fx_close.play();}
		    	myGame.getGameState().setGameScreen(1);
			}
	    } else {
	    	// Shrinking stops one step below zero, at -40 when starting from 680.
	    	if (counter >= 0) {counter -= 40;}
	    }
	    world.getBatch().begin();
	    world.getBatch().draw( AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
	    world.getBatch().end();
	}
	
}
