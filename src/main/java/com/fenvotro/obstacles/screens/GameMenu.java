/*
 * Shows a menu screen with a live level scene behind it: the constructor builds a fixed set of
 * level objects, starts or stops the music, installs the input handler and clears the world's
 * close request. render paints the background, logo and prompt with the screen's own batch, then
 * draws every object list, then calls closeScreen. closeScreen runs a white overlay whose height
 * is counter. It shrinks while the world's close flag is false and grows once it is set, and when
 * it grows past 750 the world is set to level 0 of pack 1 and the game state is sent to screen
 * 501.
 */
package com.fenvotro.obstacles.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockCircle;
import com.fenvotro.obstacles.gameobjects.BlockExpand;
import com.fenvotro.obstacles.gameobjects.BlockMove;
import com.fenvotro.obstacles.gameobjects.BlockRotateRight;
import com.fenvotro.obstacles.gameobjects.BlockSpring;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Portal;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class GameMenu implements Screen{
	
	private Obstacles myGame;
	/**
	 * Height in pixels of the white overlay drawn from the bottom edge; it starts at 680 so the
	 * screen opens covered and the overlay then shrinks away by 40 a frame.
	 */
	private int counter;
	
	private Player player;
	/**
	 * Batch owned by this screen and released in dispose; it draws the background, logo, prompt
	 * and overlay, while the level objects use the world's batch or camera.
	 */
	private SpriteBatch batch;
	
	private Exit exit;
	/**
	 * One list per object kind, so render can handle each kind in a fixed order; each list holds
	 * only the objects built in the constructor.
	 */
	private List<BlockSpring> springBlocks;
	private List<Portal> portals;
	private List<Star> stars;
	private List<Key> keys;
	private List<Door> doorLocked;
	private List<BlockMove> movingBlocks;
	private List<BlockCircle> circleBlocks;
	private List<BlockRotateRight> rotatingRightBlocks;
	private List<BlockExpand> expandBlocks;
	
	
	public GameMenu(Obstacles game){
		
		myGame = game;
		counter = 680;
		player = myGame.getWorld().getPlayer();
	
		batch = new SpriteBatch();
		// Uses the world camera's combined matrix so this batch shares coordinates with the level
		// objects.
		batch.setProjectionMatrix(game.getWorld().getCam().combined);
		
		// Input now goes to an InputHandler for this game; GameStats later casts the installed
		// processor back to InputHandler to fetch its buttons.
		Gdx.input.setInputProcessor(new InputHandler(game));
		// Music
		if(game.getWorld().isSoundOn()){
			// The track only loops when sound is on; otherwise it is stopped so music from an
			// earlier screen does not keep playing.
			AssetLoader.fx_gameMusic.setLooping(true);
			AssetLoader.fx_gameMusic.play();
		}else{
			AssetLoader.fx_gameMusic.stop();
		}
		exit = new Exit (480, 530, 50, 50, game.getWorld().getBatch());
	
		/*
		 *   Beginning of Level Logic
		 */	
		
		/*  
			 	Level Blocks
		*/
		BlockSpring spring1 = new BlockSpring(245, 300, game.getWorld().getCam(), 
				player);
		springBlocks = new ArrayList<BlockSpring> ();
		springBlocks.add(spring1);

		
		/* 
			 	   Portals
		*/
		Portal portal1 = new Portal (235, 525, myGame.getWorld().getCam());
		Portal portal2 = new Portal (750, 528, myGame.getWorld().getCam());
		Portal portal4 = new Portal (10, 300, myGame.getWorld().getCam());
		Portal portal5 = new Portal (960, 300, myGame.getWorld().getCam());
		

		// Each portal is given its own id and the id it teleports to; portal1 uses id 0 and
		// targets 1, and the other three use id 1 and target 0.
		portal1.setPortalId(0);
		portal1.setTeleportId(1);
	
		portal2.setPortalId(1);
		portal2.setTeleportId(0);
	
		portal4.setPortalId(1);
		portal4.setTeleportId(0);
		
		portal5.setPortalId(1);
		portal5.setTeleportId(0);
		portals = new ArrayList<Portal> ();
		
		portals.add(portal1);
		portals.add(portal2);
		portals.add(portal4);
		portals.add(portal5);
		
		/*  
		 	Stars
		*/
		Star star1 = new Star (10, 10, 50, 50, game.getWorld().getBatch());
		Star star2 = new Star (960, 10, 50, 50, game.getWorld().getBatch());
		Star star3 = new Star (10, 620, 50, 50, game.getWorld().getBatch());
		Star star4 = new Star (955, 620, 50, 50, game.getWorld().getBatch());
		Star star5 = new Star (480, 300, 50, 50, game.getWorld().getBatch());
				
		stars = new ArrayList<Star> ();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);
		
		/*  
	 	Keys
		*/
		Key key1 = new Key (745, 290, myGame.getWorld().getBatch());
		key1.setKeyId(0);
		
		keys = new ArrayList<Key> ();
		keys.add(key1);
		
		/*  
		 Doors
		*/
		Door door1 = new Door (405, 455, myGame.getWorld().getCam(), player);
		door1.setKeyId(1);
		door1.setDoorLocation(4);
		
		doorLocked = new ArrayList <Door> ();
		doorLocked.add(door1);
		
		/*  
	 	  Moving Blocks
		*/
		BlockMove mBlock1 = new BlockMove(85, 0, 50, 50, 20, game.getWorld().getCam());
		BlockMove mBlock2 = new BlockMove(890, 630, 50, 50, 20, game.getWorld().getCam());
		
		movingBlocks = new ArrayList<BlockMove> ();
		movingBlocks.add(mBlock1);
		movingBlocks.add(mBlock2);
		
		/*  
	 	Level Blocks
		*/
		BlockCircle circleBlock1 = new BlockCircle (670, 205, 150, myGame.getWorld().getCam(),	 player); 
		// Speed and direction are set after construction but before the first render.
		circleBlock1.setSpeed(5);
		circleBlock1.setDirection(1);
	
		circleBlocks = new ArrayList<BlockCircle> ();
		circleBlocks.add(circleBlock1);
		
		/*  
		 	Rotating Block Right
		*/
		BlockRotateRight rBlock1 = new BlockRotateRight(160, 455, 50, 50, myGame.getWorld().getCam());
		rBlock1.setSpeed(10);
		rBlock1.setDistance(150);
		
		rotatingRightBlocks = new ArrayList<BlockRotateRight> ();
		rotatingRightBlocks.add(rBlock1);
		
		/*  
	 	Expanding Block
		*/
		BlockExpand eBlock1 = new BlockExpand(750, 530, 150, myGame.getWorld().getCam(), player);
		eBlock1.setSpeed(5);
		
		expandBlocks = new ArrayList<BlockExpand> ();
		expandBlocks.add(eBlock1);
		
		// Clears any close request left from a previous screen, so closeScreen starts by shrinking
		// the overlay instead of leaving at once.
		myGame.getWorld().setCloseScreen(false);
	}
	
	@Override
	public void render(float delta) {		

		// The red clear is hidden by the full-screen background drawn next.
		Gdx.gl.glClearColor(1, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);	
		
		batch.begin();
		batch.draw(AssetLoader.bg_blue, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		batch.draw(AssetLoader.bg_logo, 180, -45, 650, 290);
		
		// Fade in music
		if((AssetLoader.fx_gameMusic.isPlaying())&&(AssetLoader.fx_gameMusic.getVolume()<=1))
			AssetLoader.fx_gameMusic.setVolume(AssetLoader.fx_gameMusic.getVolume() + 0.1f);
		
		AssetLoader.font_small_bold.draw(batch, "Touch screen to play...", 390, 190);
		batch.end();
		
		// Objects are drawn after batch.end because they draw through the world's batch or camera;
		// layers follow this order, so later kinds appear over earlier ones.
		exit.draw();
		
		for(Key key:keys)
			key.draw();
		
		for(Door door:doorLocked)
			door.draw();
		
		for(BlockSpring crossBlock:springBlocks)
			crossBlock.draw();
		
		for(Star star:stars)
			star.draw();
		
		for(BlockMove block:movingBlocks)
			block.update();
		
		for(BlockCircle block:circleBlocks)
			block.draw();
		
		for(Portal portal:portals)
			portal.draw();
		
		for(BlockRotateRight rotatingBlock:rotatingRightBlocks)
			rotatingBlock.draw();
		
		for(BlockExpand expandBlock:expandBlocks)
			expandBlock.draw();
		
		// Runs last so the overlay covers the whole scene.
		closeScreen();
	}
	

	/**
	 * Advances the overlay one step each frame and, once the close animation is done, hands
	 * control to the level screen.
	 */
	public void closeScreen() {
		if(myGame.getWorld().getCloseScreen()){
			counter += 40;
			batch.begin();
			batch.draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH,  counter);
			batch.end();
	
			// From a height of 0 and adding 40 a frame, counter reaches 760 on the 19th closing
			// frame and passes this test.
			if(counter>750){
				myGame.getWorld().setLoadLevel(0);
				myGame.getWorld().setLevelPack(1);
				myGame.getGameState().setGameScreen(501);
			}
		}else if(counter>0){
			batch.begin();
			batch.draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH,  counter);
			batch.end();
			counter -= 40;
		}
	}
	
	@Override
	public void resize(int width, int height) {
	}
	@Override
	public void show() {
	}
	@Override
	public void hide() {
		// Hiding disposes the batch made in the constructor, so a later render on this instance
		// would draw with a disposed batch.
		dispose();
	}
	@Override
	public void pause() {
	}
	@Override
	public void resume() {
	}
	@Override
	public void dispose() {
		batch.dispose();
	}
}
