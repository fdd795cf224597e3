/*
 * Plays a scripted demo of the first tutorial. While a finger sprite sweeps right, the shared
 * player block moves right 3 pixels a frame from x 50. Each star stops being drawn once the block
 * passes it, and reaching the exit at 900 restarts the run. initGameObjects places everything on
 * the world's player and batch. Every render ends with closeScreen, which slides a white cover up
 * or down according to the world's close flag. After the cover overflows twice, closeScreen loads
 * level pack 1 level 1 and switches screens.
 */
package com.fenvotro.obstacles.tutorials;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;

public class Tutorial01 implements Screen {
	
	private Obstacles myGame;
	
	private GameWorld world;
	
	private Player player;
	private Exit exit;
	private Star star1;
	private Star star2;
	private Star star3;
	private Star star4;
	private Star star5;
	
	/**
	 * counter is the height of the white cover drawn by closeScreen, fingerCount is the finger's x
	 * and also gates movement, and flag records that the cover has already overflowed once.
	 */
	private int counter;
	private int fingerCount;
	private int flag;
	
	private String text1;
	private String text2;
	private String text3;
	private String text4;
    
	public Tutorial01(Obstacles game) {
		
		myGame = game;
		
		counter = 680;
		fingerCount = 200;
		flag = 0;
		
		initGameObjects();
		
		text1 = "Slide your finger across the screen to move the block.";
		text2 = "Collect all 5 stars and then find your way to the exit";
		text3 = "door while avoiding any obstacles.";
		text4 = "Touch screen to continue...";
		
	}
	
	@Override
	public void render(float runTime) {
	    	    
		Gdx.gl.glClearColor(0, 0, 0, 1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    
	    world.getBatch().begin();
	    world.getBatch().draw( AssetLoader.bg_blue, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
	    world.getBatch().end();
	    
	    world.getBatch().begin();
	    
	    // text 1
	    AssetLoader.font_bold.draw(world.getBatch(), text1, 510 - (AssetLoader.font_bold.getBounds(text1).width/2), 70);
	    //text 2
	    AssetLoader.font_bold.draw(world.getBatch(), text2, 510 - (AssetLoader.font_bold.getBounds(text2).width/2), 110);
	    // text 3
	    AssetLoader.font_bold.draw(world.getBatch(), text3, 510 - (AssetLoader.font_bold.getBounds(text3).width/2), 150);
	    // text 4
	    AssetLoader.font_small_bold.draw(world.getBatch(), text4, 390 , 630);
	    
	    world.getBatch().end();
	    
	    if (player.getX() < 900) {
		    // Hidden at 200 or below, which gives a pause after each wrap before the next sweep.
		    if (fingerCount > 200) {
		    	world.getBatch().begin();
		    	world.getBatch().draw( AssetLoader.objFinger, fingerCount, 425, 100, 100);
		    	world.getBatch().end();
		    }
	    	// A star is drawn only while the block is left of it; for example, star1 at 150
	    	// disappears once x reaches 150.
	    	if (player.getX() < 150) {star1.draw();}
	    	if (player.getX() < 300) {star2.draw();}
	    	if (player.getX() < 450) {star3.draw();}
	    	if (player.getX() < 600) {star4.draw();}
	    	if (player.getX() < 750) {star5.draw();}
	    	// After each step, fingerCount runs 205 to 700 (100 frames), wraps to 100, then climbs
	    	// back to 200 (21 frames), so one cycle is 121 frames.
	    	fingerCount += 5;
	    	if (fingerCount > 700) {fingerCount = 100;}
	    }
	    
	    player.update();
	    // The block moves only while fingerCount is 205 to 695, which is 99 frames, or 297 pixels
	    // per sweep. fingerCount stops advancing once x reaches 900, so it stays mid-sweep and the
	    // next frame resets x to 50.
	    if (fingerCount > 200 && fingerCount < 700) {
	    	if (player.getX() < 900) {player.setX(player.getX() + 3);} else {player.setX(50);}
	    }
	    
	    if (player.getX() < 900) {exit.draw();}
	    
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
     * Puts the shared player at (50, 302), the exit at x 900 and five stars 150 pixels apart at y
     * 290, all drawing with the world's batch.
     */
    public void initGameObjects() {
    	world = myGame.getWorld();
    	player = world.getPlayer();
    	player.setX(50);
    	player.setY(302);
    	exit = new Exit(900, 292, 50, 50, world.getBatch());
    	star1 = new Star(150, 290, 50, 50, world.getBatch());
    	star2 = new Star(300, 290, 50, 50, world.getBatch());
    	star3 = new Star(450, 290, 50, 50, world.getBatch());
    	star4 = new Star(600, 290, 50, 50, world.getBatch());
    	star5 = new Star(750, 290, 50, 50, world.getBatch());
    }
    
    /**
     * While the close flag is up, the cover grows 40 per frame and, from 680, passes 1500 after 21
     * frames (680 + 21×40 = 1520). The first overflow loads the level, clears the close flag and
     * sets flag, so the cover shrinks again. The next overflow plays the close sound if sound is
     * on and switches to screen 602.
     */
    public void closeScreen() {
	    if (world.getCloseScreen() == true) {
	    	counter += 40;
	    	if (counter > 1500) {
	    		myGame.getWorld().setLevelPack(1);
		    	myGame.getWorld().setLoadLevel(1);
		    	myGame.getWorld().setCloseScreen(false);
		    	if (flag == 1) {
		    		if (myGame.getWorld().isSoundOn() == true) {AssetLoader.fx_close.play();}
		    		myGame.getGameState().setGameScreen(602);
		    	} else {
			    	flag = 1;
			    }
	    	}
	    } else {
	    	// From 680, the cover reaches 0 after 17 steps, takes one more step to -40, then
	    	// stops.
	    	if (counter >= 0) {counter -= 40;}
	    }
	    world.getBatch().begin();
	    world.getBatch().draw( AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
	    world.getBatch().end();
	}

}
