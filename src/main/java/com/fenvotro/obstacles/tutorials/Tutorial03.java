/*
 * Demonstrates keys and doors with a scripted run. While a finger sprite sweeps, the shared player
 * block moves right 3 pixels a frame from x 100 toward the exit at 830. Touching the key collects
 * it and opens the door. At the exit the block, key and door all reset, so the demo loops.
 * initGameObjects places the objects using the world's player, batch and camera. Each frame ends
 * with closeScreen, which loads level pack 3 level 1 and switches to game screen 21 after the
 * cover overflows twice.
 */
package com.fenvotro.obstacles.tutorials;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;

public class Tutorial03 implements Screen {
	
	private Obstacles myGame;
	
	private GameWorld world;
	
	private Player player;
	private Exit exit;
	private Door door;
	private Key key;
	
	/**
	 * counter is the white cover's height, fingerCount is the finger's x and gates movement, and
	 * flag marks the first cover overflow.
	 */
	private int counter;
	private int fingerCount;
	private int flag;
	
	public Tutorial03(Obstacles game) {
		
		myGame = game;
		
		counter = 680;
		fingerCount = 200;
		flag = 0;
		
		initGameObjects();
		
	}
	
	@Override
	public void render(float runTime) {
	    	   
		Gdx.gl.glClearColor(0, 0, 0, 1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    
	    world.getBatch().begin();
	    world.getBatch().draw( AssetLoader.bg_red, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
	    world.getBatch().end();
	    
	    world.getBatch().begin();
	    
	    // text 1
	    AssetLoader.font_bold.draw(world.getBatch(), "Collect Keys to open locked doors.", 270, 70);
	    // text 2
	    AssetLoader.font_small_bold.draw(world.getBatch(), "Touch screen to start...", 390 , 630);
	    
	    world.getBatch().end();
	    
	    if (player.getX() < 830) {
		    // The finger steps 5 per frame and wraps from past 700 to 100; it stays hidden at 200
		    // or below, giving a pause of about 20 frames each cycle.
		    if (fingerCount > 200) {
		    	world.getBatch().begin();
		    	world.getBatch().draw( AssetLoader.objFinger, fingerCount, 475, 100, 100);
		    	world.getBatch().end();
		    }
	    	fingerCount += 5;
	    	if (fingerCount > 700) {fingerCount = 100;}
	    }
	    
	    player.update();
	    // A run from 100 to 830 takes 244 moving frames, about two and a half sweeps of 99. The
	    // reset restores the key and closes the door before the check below, so the key reappears
	    // in the same frame.
	    if (fingerCount > 200 && fingerCount < 700) {
	    	if (player.getX() < 830) {player.setX(player.getX() + 3);} else {
	    		player.setX(100);
	    		key.collect(false);
	    		door.setIsDoorOpen(false);
	    	}
	    }
	    
	    if (player.getX() < 830) {exit.draw();}
	    
	    // Pickup is tested by overlap of the two collision shapes. Once collected, the key is
	    // neither drawn nor tested until the reset above.
	    if (key.isCollected() == false) {
	    	key.draw();
	    	if (Intersector.overlaps(player.getColision(), key.getColision()) == true) { 
	    		key.collect(true);
	    		door.setIsDoorOpen(true);
		    }
	    }
	    door.draw();
	    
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
    
    public void initGameObjects() {
    	world = myGame.getWorld();
    	player = world.getPlayer();
    	player.setX(100);
    	player.setY(302);
    	exit = new Exit(830, 292, 50, 50, world.getBatch());
    	
    	// The door and key are both given id 0; here the door is opened directly when the key is
    	// picked up.
    	door = new Door(750, 220, world.getCam(), player);
    	door.setKeyId(0);
    	door.setDoorLocation(3);
    	
    	key = new Key(475, 295, myGame.getWorld().getBatch());
    	key.setKeyId(0);
    }
    
    /**
     * Uses the same cover timing as the first tutorial, 21 frames from 680 to past 1500. The first
     * overflow only loads pack 3 level 1, clears the close flag and sets flag. The second plays
     * the close sound if sound is on and switches to screen 21.
     */
    public void closeScreen() {
	    if (world.getCloseScreen() == true) {
	    	counter += 40;
	    	if (counter > 1500) {
	    		myGame.getWorld().setLevelPack(3);
		    	myGame.getWorld().setLoadLevel(1);
		    	myGame.getWorld().setCloseScreen(false);
		    	if (flag == 1) {
		    		if (myGame.getWorld().isSoundOn() == true) {AssetLoader.fx_close.play();}
		    		myGame.getGameState().setGameScreen(21);
		    	} else {
			    	flag = 1;
			    }
	    	}
	    } else {
	    	// From 680 the cover shrinks to -40 and stops there.
	    	if (counter >= 0) {counter -= 40;}
	    }
	    world.getBatch().begin();
	    world.getBatch().draw( AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
	    world.getBatch().end();
	}
	
}
