/*
 * Demonstrates portals with a scripted run. Four walls form a closed box around the exit at x 830.
 * The shared player block moves right 3 pixels a frame from x 100 while the finger sweeps. On
 * reaching the portal at 250, it is moved to the portal at 670 inside the box, then walks on to
 * the exit and restarts. The walls are only drawn; no wall collision is tested in this screen.
 * closeScreen uses the same two-overflow cover as the other demos and finishes with level pack 4
 * level 1 on game screen 31.
 */
package com.fenvotro.obstacles.tutorials;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Portal;
import com.fenvotro.obstacles.gameobjects.Wall;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;

public class Tutorial04 implements Screen {
	
	private Obstacles myGame;
	
	private GameWorld world;
	
	private Player player;
	private Exit exit;
	
	private Wall wall1;
	private Wall wall2;
	private Wall wall3;
	private Wall wall4;
	
	private Portal portal1;
	private Portal portal2;
	
	/**
	 * counter is the white cover's height, fingerCount is the finger's x that gates movement, and
	 * flag marks the first cover overflow.
	 */
	private int counter;
	private int fingerCount;
	private int flag;
	
	public Tutorial04(Obstacles game) {
		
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
	    world.getBatch().draw( AssetLoader.bg_green, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
	    world.getBatch().end();
	    
	    world.getBatch().begin();
	    
	    // text 1
	    AssetLoader.font_bold.draw(world.getBatch(), "Use portals to to access blocked areas.", 250, 70);
	    // text 2
	    AssetLoader.font_small_bold.draw(world.getBatch(), "Touch screen to start...", 390 , 630);
	    
	    world.getBatch().end();
	    
	    if (player.getX() < 830) {
		    // The finger steps 5 per frame and wraps from past 700 to 100; it is hidden at 200 or
		    // below, which pauses the block between sweeps.
		    if (fingerCount > 200) {
		    	world.getBatch().begin();
		    	world.getBatch().draw( AssetLoader.objFinger, fingerCount, 475, 100, 100);
		    	world.getBatch().end();
		    }
	    	fingerCount += 5;
	    	if (fingerCount > 700) {fingerCount = 100;}
	    }
	    
	    player.update();
	    // Reaching 830 sends the block back to 100. Portals need no reset, because portal1 re-arms
	    // itself once the block is clear of both portals.
	    if (fingerCount > 200 && fingerCount < 700) {
	    	if (player.getX() < 830) {player.setX(player.getX() + 3);} else {
	    		player.setX(100);
	    	}
	    }
	    
	    wall1.draw();
	    wall2.draw();
	    wall3.draw();
	    wall4.draw();
	    
	    portal1.draw();
	    portal2.draw();
	    
	    // Only portal1 teleports here. On contact while active, the block jumps to portal2's x at
	    // y 302 and portal1 is disabled. It re-arms only when the block touches neither portal, so
	    // landing on portal2 cannot retrigger it.
	    if (Intersector.overlaps(player.getColision(), portal1.getColision()) == true) {
	    	if (portal1.isActive() == true) {
	    		player.setX(portal2.getX());
	    		player.setY(302);
	    		portal1.setActive(false);
	    	}
	    } else if (Intersector.overlaps(player.getColision(), portal2.getColision()) == false) {				
			portal1.setActive(true);		
		}
	    
	    if (player.getX() < 830) {exit.draw();}
	    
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
    	
    	// The walls enclose x 600 to 950 and y 220 to 410. The block at y 302 therefore gets
    	// inside only by teleporting to portal2 at 670, short of the exit at 830.
    	wall1 = new Wall(600, 220, 350, 50, world.getCam());
    	wall2 = new Wall(600, 360, 350, 50, world.getCam());
    	wall3 = new Wall(600, 250, 50, 150, world.getCam());
    	wall4 = new Wall(900, 250, 50, 150, world.getCam());
    	
    	portal1 = new Portal(250, 290, myGame.getWorld().getCam());
    	portal2 = new Portal(670, 290, myGame.getWorld().getCam());
    	// Each portal's teleport id is the other's portal id, pairing 0 with 1.
    	portal1.setPortalId(0);
    	portal1.setTeleportId(1);
    	portal2.setPortalId(1);
    	portal2.setTeleportId(0);
    	
    	exit = new Exit(830, 292, 50, 50, world.getBatch());
    }
    
    /**
     * While the close flag is up, the cover grows 40 per frame and passes 1500 after 21 frames
     * from 680. The first overflow loads pack 4 level 1, clears the close flag and sets flag. The
     * next overflow plays the close sound when sound is on and switches to screen 31.
     */
    public void closeScreen() {
	    if (world.getCloseScreen() == true) {
	    	counter += 40;
	    	if (counter > 1500) {
	    		myGame.getWorld().setLevelPack(4);
		    	myGame.getWorld().setLoadLevel(1);
		    	myGame.getWorld().setCloseScreen(false);
		    	if (flag == 1) {
		    		if (myGame.getWorld().isSoundOn() == true) {AssetLoader.fx_close.play();}
		    		myGame.getGameState().setGameScreen(31);
		    	} else {
			    	flag = 1;
			    }
	    	}
	    } else {
	    	// Shrinking from 680 stops at -40, one step below zero.
	    	if (counter >= 0) {counter -= 40;}
	    }
	    world.getBatch().begin();
	    world.getBatch().draw( AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
	    world.getBatch().end();
	}
	
}
