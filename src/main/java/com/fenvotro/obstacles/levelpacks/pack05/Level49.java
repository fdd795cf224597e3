/*
 * Runs one timed level as a libGDX Screen. The constructor counts the visit, builds the level's
 * objects and may load or show an interstitial ad. Each render frame draws the scene, schedules a
 * one-second countdown tick and tests collisions with exit, stars, blocks, keys, doors, walls and
 * portals, setting the shared gameOver flag and the world's close-screen flag on any ending.
 * closeScreen then grows or shrinks a white overlay through counter, and gameOver waits for that
 * overlay before recording a win or restarting. Keys open doors, and portals send the player to
 * other portals, by using ids as indexes into their lists.
 */
package com.fenvotro.obstacles.levelpacks.pack05;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockCircle;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.BlockRotateRight;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Portal;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.Wall;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level49 implements Screen {

	/**
	 * timer holds the seconds left and is drawn in the UI; counter is the height of the white
	 * overlay drawn in closeScreen and also times the end-of-level transition.
	 */
	private int levelPack, level, timer, counter;
	
	private Obstacles myGame;
	private GameWorld world;
	private Player player;
	private Exit exit;
	private List<ButtonControl> controlButtons;
	
	private List<Star> stars;
	private List<BlockCircle> circleBlocks;
	private List<BlockRotateLeft> rotatingLeftBlocks;
	private List<BlockRotateRight> rotatingRightBlocks;
	private List<Door> doorLocked;
	private List<Wall> wallRegular;
	private List<Key> keys;
	private List<Portal> portals;

	private int starCount;
	
	private boolean gameOver, levelComplete;
	
	public Level49(Obstacles game){
		myGame = game;
		levelPack = 5;
		level = 9;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete= false;
		
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		
		GameWorld w = myGame.getWorld();
		// The pack's stats value raised here is the number drawn over the overlay after a failed
		// run.
		w.incStats(levelPack, w.getStats(levelPack) + 1);
		// This must run before the ad checks below, because it assigns the world field they read.
		initGameObjects();

		myGame.getWorld().handleGameService();
		// This assumes the current input processor is an InputHandler; any other type makes the
		// cast throw.
		controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();
		
		// The ad is loaded at one attempt count and shown at another, after which the attempt
		// count and the loaded flag are both reset.
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && world.isAdLoaded() == false){
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded( true );
		}
		if(world.getAttemps() == Constants.AD_INTERVALS){
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded( false );
		}
	}

	@Override
	public void render(float runTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
		
		// A new task is scheduled on every frame, but the first one to fire clears the shared
		// Timer, so timer drops about once per second. From 2, one tick leaves 1 and the next ends
		// the game, so 0 is never shown.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Timer.instance().clear();
				if(timer > 1){
					if( ! myGame.getWorld().isTouchActive() ){
						myGame.getWorld().setTouchActive( true );
					}
					--timer;
				} else {
					gameOver = true;
					myGame.getWorld().setCloseScreen(true);
					myGame.getWorld().setTouchActive( false );
				}
			}
		}, 1);
		
		// The player may go 50 pixels past the left and bottom edges but none past the right and
		// top. The gameOver guard keeps the death sound to a single play.
		if( player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT ){
			if( ! gameOver ){
				if( world.isSoundOn() ){
					AssetLoader.fx_die.play();
				}
				gameOver = true;
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		drawUI();
		
		player.update();
		
		// Touching the exit always ends the run, but it counts as complete only with all 5 stars;
		// fewer plays the death sound and leads to a restart.
		if( ! exit.isCollected() && ! gameOver ){
			exit.draw();
			if( Intersector.overlaps( player.getColision(), exit.getColision() ) ){
				exit.collect( true );
				gameOver = true;
				if( getStarCount() == 5 ){
					levelComplete = true;
				} else {
					if( world.isSoundOn() ){
						AssetLoader.fx_die.play();
					}
				}
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		for(Star star: stars){
			if( ! star.isCollected() ){
				star.draw();
				if( ! gameOver ){
					if( Intersector.overlaps( player.getColision(), star.getColision() ) ){
						incStarCount();
						star.collect( true );
						if( world.isSoundOn() ){
							AssetLoader.fx_collect.play();
						}
					}
				}
			}
		}

		// Circle blocks and doors report a hit themselves from the player given to them in
		// initGameObjects, while the other obstacles are tested here with Intersector.
		if( circleBlocks != null ){
			for (BlockCircle block: circleBlocks){
				block.draw();
				if( block.getColision() && ! gameOver ){
					if( world.isSoundOn() ){
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if( rotatingRightBlocks != null ){
			for (BlockRotateRight block: rotatingRightBlocks){
				block.draw();
				if(Intersector.overlaps( player.getColision(), block.getColision() ) && ! gameOver ){
					if( world.isSoundOn() ){
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if( rotatingLeftBlocks != null ){
			for (BlockRotateLeft block: rotatingLeftBlocks){
				block.draw();
				if(Intersector.overlaps( player.getColision(), block.getColision() ) && ! gameOver ){
					if( world.isSoundOn() ){
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if( keys != null ){
			for (Key key: keys){
				if( ! key.isCollected() ){
					key.draw();
					if( Intersector.overlaps( player.getColision(), key.getColision() ) ){
						key.collect( true );
						
						if( world.isSoundOn() ){
							AssetLoader.fx_unlock.play();
						}
						
						// The key id is used as an index into doorLocked, so key 0 opens door1 and
						// key 1 opens door2.
						doorLocked.get( key.getKeyId() ).setIsDoorOpen( true );
					}
				}
			}
		}
		
		if( doorLocked != null ){
			for (Door door: doorLocked){
				door.draw();
				if( door.getColision() && ! gameOver ){
					if( world.isSoundOn() ){
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if( wallRegular != null ){
			for (Wall rWall: wallRegular){
				rWall.draw();
				if( Intersector.overlaps( player.getColision(), rWall.getColision() ) && ! gameOver ){
					if( world.isSoundOn() ){
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		// Arriving at a target portal deactivates it, so the player is not sent straight back. It
		// becomes active again only when the player overlaps neither the source portal nor the
		// target. For example, touching portal1 moves the player to portal2 at (20, 600), and
		// portal2 stays inactive until the player leaves it.
		for (Portal portal: portals){
			portal.draw();
			if( Intersector.overlaps( player.getColision(), portal.getColision() ) ){
				if( portal.isActive() ){
					
					if( world.isSoundOn() ){
						AssetLoader.fx_portal.play();
					}
					
					player.setX( portals.get( portal.getTeleportId() ).getX() );
					player.setY( portals.get( portal.getTeleportId() ).getY() );
					
					portals.get( portal.getTeleportId() ).setActive( false );
				}
			} else {
				if( ! Intersector.overlaps( player.getColision(), portals.get( portal.getTeleportId() ).getColision() ) ){
					portals.get( portal.getTeleportId() ).setActive( true );
				}
			}
		}

		// closeScreen runs before gameOver on every frame, so during a game over counter gains 30
		// in each of them.
		closeScreen();
		if( gameOver ){
			gameOver();
		}
	}

	/**
	 * The timer icon and its number are drawn at fixed positions; each control button is drawn
	 * with the shared batch.
	 */
	public void drawUI(){
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
		world.getBatch().end();
		
		for(ButtonControl button: controlButtons){
			button.draw(world.getBatch());
		}
	}
	
	/**
	 * While closing, counter grows by 30 per frame; otherwise it shrinks by 30 until it drops
	 * below zero, for example from 680 to -10 after 23 frames.
	 */
	public void closeScreen(){
		if ( world.getCloseScreen() ){
			counter += 30;
			if(counter > 1500){
				if( world.isSoundOn() ){
					AssetLoader.fx_close.play();
				}
				myGame.getWorld().setCloseScreen(false);
				
				// A load level of -1 sends the game to screen 501; otherwise only the close flag
				// is cleared.
				if( world.getLoadLevel() == -1 ){
					myGame.getGameState().setGameScreen(501);
				}
			}
		} else if ( counter >= 0 ){
			counter -= 30;
		} 
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		// After a failed run the stats number is centred on x = 510, but only while the pack has
		// fewer than 50 stars.
		if( gameOver && ! levelComplete ){
			if( world.countStarsByLevelPack( world.getLevelPack() ) < 50 ){
				String stats = "" + world.getStats( world.getLevelPack() );
				AssetLoader.font_extra_large_pack5.draw(myGame.getWorld().getBatch(), stats, 510 - AssetLoader.font_extra_large_pack5.getBounds( stats ).width/2, 250);
			}
		}
		world.getBatch().end();
	}
	
	/**
	 * With 60 added per frame, counter starts at 680 and passes 1500 on the 14th frame (680 + 14 ×
	 * 60 = 1520). That happens before closeScreen's own check, which reads 1490 on that frame.
	 */
	public void gameOver(){
		counter += 30;
		if(counter > 1500){
			if( levelComplete ){
				// The preference keys here are "level5_9" and "level5_9_stars". If the first
				// equals 1, the stars are saved only when the new count is higher; otherwise
				// levelComplete records the level.
				if( AssetLoader.prefs.getInteger( "level" + levelPack + "_" + level ) == 1){
						if ( getStarCount() > AssetLoader.prefs.getInteger( "level" + levelPack + "_" + level + "_stars" ) ){
							world.updateLevelStars(levelPack, level, getStarCount());
						}
				} else {
					world.levelComplete(levelPack, level, getStarCount());
				}
				world.setLevelPack( levelPack );
				// Level 10 of this pack is queued and screen 502 is shown next.
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				
				myGame.getGameState().setGameScreen( 502 );
			} else {
				// A failed run resets the shared state, counts an attempt and shows screen 49
				// again.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen( 49 );
			}
		}
	}
	
	/**
	 * Touch is turned off here and turned back on by the next countdown tick in render.
	 */
	public void resetGame(){
		player.setX(20);
		player.setY(200);
		exit.collect(false);
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		world.setCloseScreen(false);
		myGame.getWorld().setTouchActive( false );
	}
	
	public void initGameObjects(){
		// world and player must be set first because the doors and circle blocks built below take
		// the player.
		world  = myGame.getWorld();
		player = world.getPlayer();
		exit   = new Exit(820, 515, 50, 50, world.getBatch());

		Star star1         = new Star(470, 130, 50, 50, world.getBatch());
		Star star2         = new Star(780, 130, 50, 50, world.getBatch());
		Star star3         = new Star(200, 500, 50, 50, world.getBatch());
		Star star4         = new Star(490, 500, 50, 50, world.getBatch());
		Star star5         = new Star(955, 500, 50, 50, world.getBatch());
		
		stars              = new ArrayList<Star>();
		stars.add( star1 );
		stars.add( star2 );
		stars.add( star3 );
		stars.add( star4 );
		stars.add( star5 );
		
		// Each rotating block gets a speed and a distance set right after it is built.
		BlockRotateLeft lBlock1  = new BlockRotateLeft(580, 20, 50, 50, world.getCam());
		lBlock1.setSpeed( 15 );
		lBlock1.setDistance( 225 );
		
		rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
		rotatingLeftBlocks.add( lBlock1 );
		
		BlockRotateRight rBlock1  = new BlockRotateRight(410, 400, 50, 50, world.getCam());
		rBlock1.setSpeed( 15 );
		rBlock1.setDistance( 200 );
		
		rotatingRightBlocks = new ArrayList<BlockRotateRight>();
		rotatingRightBlocks.add( rBlock1 );
		
		Key key1 = new Key(175, 115, myGame.getWorld().getBatch());
		Key key2 = new Key(955, 600, myGame.getWorld().getBatch());
		
		key1.setKeyId( 0 );
		key2.setKeyId( 1 );
		
		keys = new ArrayList<Key>();
		keys.add( key1 );
		keys.add( key2 );
		
		// Each door's key id must equal its position in doorLocked, since keys look up doors by
		// index.
		Door door1 = new Door(740, 440, world.getCam(), player);
		Door door2 = new Door(100, 40, world.getCam(), player);
		
		door1.setKeyId( 0 );
		door1.setDoorLocation(4);
		
		door2.setKeyId( 1 );
		door2.setDoorLocation(3);
		
		doorLocked = new ArrayList<Door>();
		doorLocked.add( door1 );
		doorLocked.add( door2 );
		
		Wall rWall1 = new Wall(0, 320, 1300, 50, world.getCam());
		Wall rWall2 = new Wall(100, 0, 50, 60, world.getCam());
		Wall rWall3 = new Wall(890, 600, 50, 100, world.getCam());
		
		wallRegular = new ArrayList<Wall>();
		wallRegular.add( rWall1 );
		wallRegular.add( rWall2 );
		wallRegular.add( rWall3 );
		
		Portal portal1 = new Portal(950, 240, myGame.getWorld().getCam());
		Portal portal2 = new Portal(20, 600, myGame.getWorld().getCam());
		Portal portal3 = new Portal(16, 70, myGame.getWorld().getCam());
		
		// Teleport ids are indexes into portals, so the add order below decides the routes:
		// portal1 to portal2, portal2 to portal3, and portal3 to portal2.
		portal1.setPortalId( 0 );
		portal1.setTeleportId( 1 );
		
		portal2.setPortalId( 1 );
		portal2.setTeleportId( 2 );
		
		portal3.setPortalId( 2 );
		portal3.setTeleportId( 1 );
		
		portals = new ArrayList<Portal>();
		portals.add( portal1 );
		portals.add( portal2 );
		portals.add( portal3 );
		
		BlockCircle circleBlock1 = new BlockCircle(680, 20, 200, myGame.getWorld().getCam(), player);
		BlockCircle circleBlock2 = new BlockCircle(100, 400, 200, myGame.getWorld().getCam(), player);
		
		circleBlock1.setSpeed( 5 );
		circleBlock1.setDirection( 1 );
		circleBlock2.setSpeed( 5 );
		circleBlock2.setDirection( 1 );
		
		circleBlocks = new ArrayList<BlockCircle>();
		circleBlocks.add( circleBlock1 );
		circleBlocks.add( circleBlock2 );
		
		// The final reset places the player at (20, 200) and sets the timer, overlay and flags to
		// their starting values.
		resetGame();
	}
	
	/**
	 * Render compares this count with 5 at the exit, and gameOver stores it.
	 */
	public int getStarCount() {
		return starCount;
	}
	
	public void incStarCount() {
		this.starCount++;
	}
	
	@Override
	public void dispose() {}

	/**
	 * hide only calls dispose, which does nothing.
	 */
	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void show() {}

}
