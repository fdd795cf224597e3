/*
 * Draws the level-select screen for the world's current level pack and runs the wipe transition
 * that follows a selection. The constructor installs an InputHandler as the global input processor
 * and keeps the level and navigation button lists it returns, so render draws the buttons the
 * handler works with. Each frame, render fades the game music and draws a background coloured by
 * pack, the level buttons with saved star counts, the navigation buttons filtered by the sound
 * setting, and the pack title with its star total. While the world's close-screen flag is set, a
 * white overlay grows until it passes 750. At that point the world's load-level value either
 * switches the pack (0 to -5 give packs 1 to 6) or picks a game screen id through the game state.
 * Otherwise the overlay shrinks to reveal the screen.
 */
package com.fenvotro.obstacles.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.ButtonLevel;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class GameLevels implements Screen {

    /**
     * Owning game, read every frame for the world (camera, pack, load level, sound and close
     * flags) and the game state that receives the chosen screen id.
     */
    private Obstacles myGame;

    /**
     * Height in game units of the white overlay. It starts at 680, grows by 50 per frame while
     * closing and shrinks by 50 per frame while revealing.
     */
    private int counter;

    /**
     * Sprite batch created here and disposed in dispose, which hide also calls.
     */
    private SpriteBatch batcher;

    /**
     * Buttons for the levels of the current pack, obtained from the input handler in the
     * constructor.
     */
    private List<ButtonLevel> levelButtons;
    private List<ButtonControl> navButtons;

    /**
     * Builds the batch and input handler. The world's camera must already exist, because its
     * combined matrix is read here.
     */
    public GameLevels( Obstacles game ) {

        // Screen size in real pixels, used only to give the input handler pixel-to-game scale
        // factors.
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();
    	
        myGame = game;       
        counter = 680;
        batcher = new SpriteBatch();
        // Projects through the world camera, so every draw below uses game coordinates sized by
        // Constants.GAME_WIDTH and GAME_HEIGHT rather than pixels.
        batcher.setProjectionMatrix( myGame.getWorld().getCam().combined ); 
        // Passes the screen-to-game ratios per axis. For example, a screen twice as wide as
        // GAME_WIDTH gives a horizontal ratio of 2.
        Gdx.input.setInputProcessor( new InputHandler( myGame.getWorld(),
                screenWidth / Constants.GAME_WIDTH, screenHeight / Constants.GAME_HEIGHT, game ) );  
        levelButtons = new ArrayList<ButtonLevel>();
	    // Takes the list the installed handler returns, so this cast relies on the processor set
	    // just above still being in place.
	    levelButtons = ( ( InputHandler ) Gdx.input.getInputProcessor() ).getLevelButtons();
        navButtons = new ArrayList<ButtonControl>();
	    // Takes the navigation buttons (including the soundOn and soundOff pair) from the same
	    // handler.
	    navButtons = ( ( InputHandler ) Gdx.input.getInputProcessor() ).getLevelNavButtons();
    }

    @Override
    public void render(float delta) {        
        // Clears to red, which stays visible only if the pack number is outside 1 to 6, because
        // each of those packs covers the full game area with a background.
        Gdx.gl.glClearColor( 1, 0, 0, 1 );
        Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

        // fade out music
        if (AssetLoader.fx_gameMusic.isPlaying() && AssetLoader.fx_gameMusic.getVolume() >= 0.0f) {
            // Lowers volume by 0.005 per frame, so music at full volume 1.0 reaches zero after
            // about 200 frames.
            AssetLoader.fx_gameMusic.setVolume(AssetLoader.fx_gameMusic.getVolume() - 0.005f);
        }
        
        batcher.begin();
        // Picks the full-screen background by pack number, 1 to 6 each having its own colour.
        if ( myGame.getWorld().getLevelPack() == 1 ) {
    	    batcher.draw( AssetLoader.bg_blue, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT ); 	    	
        }
        else if ( myGame.getWorld().getLevelPack() == 2 ) {
    	    batcher.draw( AssetLoader.bg_orange, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT );
        }
        else if ( myGame.getWorld().getLevelPack() == 3 ) {
    	    batcher.draw( AssetLoader.bg_red, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT );
        }
        else if ( myGame.getWorld().getLevelPack() == 4 ) {
    	    batcher.draw( AssetLoader.bg_green, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT );
        }
        else if ( myGame.getWorld().getLevelPack() == 5 ) {
    	    batcher.draw( AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT );
        }
        else if ( myGame.getWorld().getLevelPack() == 6 ) {
    	    batcher.draw( AssetLoader.bg_purple, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT );
        }
        batcher.end();

        // Level buttons and stars are hidden during the closing wipe and when a switch to pack 6
        // is pending (load level -5).
        if ( myGame.getWorld().getLoadLevel() != -5 && !myGame.getWorld().getCloseScreen() ) {         
            for ( ButtonLevel button : levelButtons ) {
               // Pack 6 draws no level buttons, but the star lookup below still runs for each
               // button.
               if ( myGame.getWorld().getLevelPack() != 6 ) {
               // Button draws itself outside this screen's begin/end pairs, so the batch is ended
               // before this call and begun again after it.
               button.draw( batcher ); 
               }
               batcher.begin();       
               // Stars come from preferences under "level<pack>_<level>_stars". For example, pack
               // 2, level 7 reads "level2_7_stars". A missing key reads as 0 and draws no stars.
               if ( AssetLoader.prefs.getInteger( "level" + myGame.getWorld().getLevelPack() + "_" + 
               		button.getLevel() + "_stars") == 1 ) {
                   // Stars are laid out in a zigzag above the button: x offsets 12, 42, 72, 102
                   // and 132 (step 30), with y alternating between 150 and 180.
                   batcher.draw( AssetLoader.objStar, button.getX()+12, button.getY()+150, 40, 40 );  
               }
               if ( AssetLoader.prefs.getInteger( "level" + myGame.getWorld().getLevelPack() + "_" + 
               		button.getLevel() + "_stars") == 2 ) {
                   batcher.draw( AssetLoader.objStar, button.getX()+12, button.getY()+150, 40, 40 );
                   batcher.draw( AssetLoader.objStar, button.getX()+42, button.getY()+180, 40, 40 );
               } 
               if ( AssetLoader.prefs.getInteger( "level" + myGame.getWorld().getLevelPack() + "_" + 
               		button.getLevel() + "_stars") == 3 ) {
                   batcher.draw( AssetLoader.objStar, button.getX()+12, button.getY()+150, 40, 40 );
                   batcher.draw( AssetLoader.objStar, button.getX()+42, button.getY()+180, 40, 40 );
                   batcher.draw( AssetLoader.objStar, button.getX()+72, button.getY()+150, 40, 40 );
               }    
               // Counts other than 1 to 5 match no branch, so no stars are drawn for them.
               if ( AssetLoader.prefs.getInteger( "level" + myGame.getWorld().getLevelPack() + "_" + 
               		button.getLevel() + "_stars") == 4 ) {
                   batcher.draw( AssetLoader.objStar, button.getX()+12, button.getY()+150, 40, 40 );
                   batcher.draw( AssetLoader.objStar, button.getX()+42, button.getY()+180, 40, 40 );
                   batcher.draw( AssetLoader.objStar, button.getX()+72, button.getY()+150, 40, 40 );
                   batcher.draw( AssetLoader.objStar, button.getX()+102, button.getY()+180, 40, 40 );
               }  
               if ( AssetLoader.prefs.getInteger( "level" + myGame.getWorld().getLevelPack() + "_" + 
               		button.getLevel() + "_stars") == 5 ) {
                   batcher.draw( AssetLoader.objStar, button.getX()+12, button.getY()+150, 40, 40 );
                   batcher.draw( AssetLoader.objStar, button.getX()+42, button.getY()+180, 40, 40 );
                   batcher.draw( AssetLoader.objStar, button.getX()+72, button.getY()+150, 40, 40 );
                   batcher.draw( AssetLoader.objStar, button.getX()+102, button.getY()+180, 40, 40 );
               	   batcher.draw( AssetLoader.objStar, button.getX()+132, button.getY()+150, 40, 40 );
               }  
               batcher.end();
            }
        }

        // Only one sound toggle is shown. With sound on, the soundOff button is skipped; with
        // sound off, the soundOn button is skipped. Every other navigation button is always drawn.
        for ( ButtonControl button : navButtons ) {
        	 if ( myGame.getWorld().isSoundOn() ) {
        		 if ( !button.getButtonId().equals( "soundOff" ) ) {
        		 button.draw( batcher ); 
        		 }
        	 }
        	 else {
        		 if ( !button.getButtonId().equals( "soundOn" ) ) {
        		 button.draw( batcher ); 
        		 }
             }    
        }                

        batcher.begin();   
        // Title shows the pack number as an integer, for example "Level Pack 3".
        AssetLoader.font_bold_large.draw( batcher, "Level Pack " + myGame.getWorld().getLevelPack(), 390, 25 ); 
        if ( myGame.getWorld().getLevelPack() == 6 ) {
            AssetLoader.font_bold_extraLarge.draw( batcher, "COMING SOON!", 320, 250 );
        }  
        // One-digit totals are drawn 10 units further right than two-digit ones. The denominator
        // 50 is ten levels at up to five stars each.
        if ( countStars() < 10 ) {
            batcher.draw( AssetLoader.objStar, 430, 585, 60, 60 );    
            AssetLoader.font_bold_large.draw( batcher, countStars() + "/50", 495, 600 );  
        }
        else {
            batcher.draw( AssetLoader.objStar, 420, 585, 60, 60 ); 
            AssetLoader.font_bold_large.draw( batcher, countStars() + "/50", 485, 600 );  
        }
        batcher.end();

        // Closing wipe. The overlay grows from the bottom by 50 per frame before any action runs.
        // From 680 it reaches 730 and then 780, so the action fires on the second closing frame.
        if ( myGame.getWorld().getCloseScreen() ) {           
    	    counter = counter + 50;
           	batcher.begin();
            batcher.draw( AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter );   
            batcher.end();  
            if ( counter > 750 ) {
            	
                // Reset so the reveal branch starts from a nearly full overlay once the close flag
                // is cleared.
                counter = 680;

                if ( myGame.getWorld().isSoundOn() ) {
                   AssetLoader.fx_close.play();
                }

	            // Load levels 0 to -5 are pack switches. Each sets the pack, relabels the level
	            // buttons (packs 1 to 5 only) and clears the close flag so the next frames reveal
	            // the new pack. Because these codes match no case in the switches below, no game
	            // screen is chosen.
	            if ( myGame.getWorld().getLoadLevel() == 0 ) {
	            	myGame.getWorld().setLevelPack( 1 );
	            	for ( ButtonLevel button : levelButtons ) {
	    	            button.setWorld( 1 );
	    	        }       	
	                myGame.getWorld().setCloseScreen( false );
		        }
	            if ( myGame.getWorld().getLoadLevel() == -1 ) {
	            	myGame.getWorld().setLevelPack( 2 );
	            	for ( ButtonLevel button : levelButtons ) {
	    	            button.setWorld( 2 );
	    	        }       	
	                myGame.getWorld().setCloseScreen( false );
		        }
	            if ( myGame.getWorld().getLoadLevel() == -2 ) {
	            	myGame.getWorld().setLevelPack( 3 );
	            	for ( ButtonLevel button : levelButtons ) {
	    	            button.setWorld( 3 );
	    	        }       	
	                myGame.getWorld().setCloseScreen( false );
		        }
	            if ( myGame.getWorld().getLoadLevel() == -3 ) {
	            	myGame.getWorld().setLevelPack( 4 );
	            	for ( ButtonLevel button : levelButtons ) {
	    	            button.setWorld( 4 );
	    	        }
	                myGame.getWorld().setCloseScreen( false );
		        }
	            if ( myGame.getWorld().getLoadLevel() == -4 ) {
	            	myGame.getWorld().setLevelPack( 5 );
	            	for ( ButtonLevel button : levelButtons ) {
	    	            button.setWorld( 5 );
	    	        }
	                myGame.getWorld().setCloseScreen( false );
		        }
	            // Pack 6 gets no button relabelling, which fits it drawing no level buttons.
	            if ( myGame.getWorld().getLoadLevel() == -5 ) {
	            	myGame.getWorld().setLevelPack( 6 );
	                myGame.getWorld().setCloseScreen( false );
		        }      

                // Positive load levels choose a game screen for the current pack. Levels 1 to 10
                // map to per-pack screen ids, and 11, 12 and 13 map to 501, 500 and 800 in every
                // pack from 1 to 5. The close flag is left set here.
                if ( myGame.getWorld().getLevelPack() == 1 ) {
             
                    switch ( myGame.getWorld().getLoadLevel() )  {
                    case 1:  
                        // Pack 1, level 1 maps to 601, while levels 2 to 10 map to their own
                        // number.
                        myGame.getGameState().setGameScreen( 601 );
                        break;
                    case 2:  
                        myGame.getGameState().setGameScreen( 2 );
                        break;
                    case 3:  
                        myGame.getGameState().setGameScreen( 3 );
                        break;
                    case 4:  
                        myGame.getGameState().setGameScreen( 4 );
                        break;
                    case 5:  
                        myGame.getGameState().setGameScreen( 5 );
                        break;
                    case 6:  
                        myGame.getGameState().setGameScreen( 6 );
                        break;
                    case 7:  
                        myGame.getGameState().setGameScreen( 7 );
                        break;
                    case 8:  
                        myGame.getGameState().setGameScreen( 8 );
                        break;
                    case 9:  
                        myGame.getGameState().setGameScreen( 9 );
                        break;
                    case 10:  
                        myGame.getGameState().setGameScreen( 10 );
                        break;
                    case 11:    
                        myGame.getGameState().setGameScreen( 501 );
                        break;
                    case 12:   
                        myGame.getGameState().setGameScreen( 500 );
                        break;
                    case 13:   
                        myGame.getGameState().setGameScreen( 800 );
                        break;
                    default:
                    }  
                }

                if ( myGame.getWorld().getLevelPack() == 2 ) {
             
                    switch ( myGame.getWorld().getLoadLevel() )  {
                    case 1:  
                        // Pack 2 maps levels 1 to 10 onto ids 11 to 20.
                        myGame.getGameState().setGameScreen( 11 );
                        break;
                    case 2:  
                        myGame.getGameState().setGameScreen( 12 );
                        break;
                    case 3:  
                        myGame.getGameState().setGameScreen( 13 );
                        break;
                    case 4:  
                        myGame.getGameState().setGameScreen( 14 );
                        break;
                    case 5:  
                        myGame.getGameState().setGameScreen( 15 );
                        break;
                    case 6:  
                        myGame.getGameState().setGameScreen( 16 );
                        break;
                    case 7:  
                        myGame.getGameState().setGameScreen( 17 );
                        break;
                    case 8:  
                        myGame.getGameState().setGameScreen( 18 );
                        break;
                    case 9:  
                        myGame.getGameState().setGameScreen( 19 );
                        break;
                    case 10:  
                        myGame.getGameState().setGameScreen( 20 );
                        break;
                    case 11:    
                        myGame.getGameState().setGameScreen( 501 );
                        break;
                    case 12:   
                        myGame.getGameState().setGameScreen( 500 );
                        break;
                    case 13:   
                        myGame.getGameState().setGameScreen( 800 );
                        break;
                    default:
                    }  
                }

                if ( myGame.getWorld().getLevelPack() == 3 ) {
             
                    switch ( myGame.getWorld().getLoadLevel() )  {
                    case 1:  
                        // Pack 3 follows the pattern 20 plus level, except that level 1 gives 603
                        // and level 5 gives 700. For example, load level 5 sets screen 700.
                        myGame.getGameState().setGameScreen( 603 );
                        break;
                    case 2:  
                        myGame.getGameState().setGameScreen( 22 );
                        break;
                    case 3:  
                        myGame.getGameState().setGameScreen( 23 );
                        break;
                    case 4:  
                        myGame.getGameState().setGameScreen( 24 );
                        break;
                    case 5:  
                        myGame.getGameState().setGameScreen( 700 );
                        break;
                    case 6:  
                        myGame.getGameState().setGameScreen( 26 );
                        break;
                    case 7:  
                        myGame.getGameState().setGameScreen( 27 );
                        break;
                    case 8:  
                        myGame.getGameState().setGameScreen( 28 );
                        break;
                    case 9:  
                        myGame.getGameState().setGameScreen( 29 );
                        break;
                    case 10:  
                        myGame.getGameState().setGameScreen( 30 );
                        break;
                    case 11:    
                        myGame.getGameState().setGameScreen( 501 );
                        break;
                    case 12:   
                        myGame.getGameState().setGameScreen( 500 );
                        break;
                    case 13:   
                        myGame.getGameState().setGameScreen( 800 );
                        break;
                    default:
                    }  
                }

                if ( myGame.getWorld().getLevelPack() == 4 ) {
             
                    switch ( myGame.getWorld().getLoadLevel() )  {
                    case 1:  
                        // Pack 4 follows the pattern 30 plus level, except that level 1 gives 604.
                        myGame.getGameState().setGameScreen( 604 );
                        break;
                    case 2:  
                        myGame.getGameState().setGameScreen( 32 );
                        break;
                    case 3:  
                        myGame.getGameState().setGameScreen( 33 );
                        break;
                    case 4:  
                        myGame.getGameState().setGameScreen( 34 );
                        break;
                    case 5:  
                        myGame.getGameState().setGameScreen( 35 );
                        break;
                    case 6:  
                        myGame.getGameState().setGameScreen( 36 );
                        break;
                    case 7:  
                        myGame.getGameState().setGameScreen( 37 );
                        break;
                    case 8:  
                        myGame.getGameState().setGameScreen( 38 );
                        break;
                    case 9:  
                        myGame.getGameState().setGameScreen( 39 );
                        break;
                    case 10:  
                        myGame.getGameState().setGameScreen( 40 );
                        break;
                    case 11:    
                        myGame.getGameState().setGameScreen( 501 );
                        break;
                    case 12:   
                        myGame.getGameState().setGameScreen( 500 );
                        break;
                    case 13:   
                        myGame.getGameState().setGameScreen( 800 );
                        break;
                    default:
                    }  
                }

                if ( myGame.getWorld().getLevelPack() == 5 ) {
             
                    switch ( myGame.getWorld().getLoadLevel() )  {
                    case 1:  
                        // Pack 5 maps levels 1 to 10 onto ids 41 to 50.
                        myGame.getGameState().setGameScreen( 41 );
                        break;
                    case 2:  
                        myGame.getGameState().setGameScreen( 42 );
                        break;
                    case 3:  
                        myGame.getGameState().setGameScreen( 43 );
                        break;
                    case 4:  
                        myGame.getGameState().setGameScreen( 44 );
                        break;
                    case 5:  
                        myGame.getGameState().setGameScreen( 45 );
                        break;
                    case 6:  
                        myGame.getGameState().setGameScreen( 46 );
                        break;
                    case 7:  
                        myGame.getGameState().setGameScreen( 47 );
                        break;
                    case 8:  
                        myGame.getGameState().setGameScreen( 48 );
                        break;
                    case 9:  
                        myGame.getGameState().setGameScreen( 49 );
                        break;
                    case 10:  
                        myGame.getGameState().setGameScreen( 50 );
                        break;
                    case 11:    
                        myGame.getGameState().setGameScreen( 501 );
                        break;
                    case 12:   
                        myGame.getGameState().setGameScreen( 500 );
                        break;
                    case 13:   
                        myGame.getGameState().setGameScreen( 800 );
                        break;
                    default:
                    }  
                }

                // Pack 6 has no playable levels here; only load levels 12 and 13 (screens 500 and
                // 800) do anything.
                if ( myGame.getWorld().getLevelPack() == 6 ) {
             
                    switch ( myGame.getWorld().getLoadLevel() )  {
                    case 12:   
                        myGame.getGameState().setGameScreen( 500 );
                        break;
                    case 13:   
                        myGame.getGameState().setGameScreen( 800 );
                        break;
                    default:
                    }  
                }
             }
          }
          else {
             // shrink the white overlay to reveal the screen
             if ( counter > 0 ) {
   	            // Reveal: the overlay is drawn and then shortened. From 680 it is drawn at 680,
   	            // 630 and so on down to 30 (14 frames), then stops once the counter drops to -20.
   	            batcher.begin();
                batcher.draw( AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter );
                batcher.end();
                counter = counter - 50;  
             }
          }
    }
    
	/**
	 * Sums the saved star counts for levels 1 to 10 of the current pack, with missing keys adding
	 * 0. Called twice per frame by render, so each frame does 20 preference reads.
	 */
	public int countStars() {
		
		int stars = 0;
		
		// Always covers exactly ten levels, matching the "/50" total shown by render.
		for ( int i = 1; i <= 10; i++ ) {           
		stars = stars + AssetLoader.prefs.getInteger( 
		             "level" + myGame.getWorld().getLevelPack() + "_" + i + "_stars" );
		}
		return stars;
	}

    @Override
    public void resize(int width, int height) {}

    @Override
    public void show() {}

    @Override
    public void hide() {
        // Hiding releases the batch, so this instance must not be rendered again after hide; a new
        // GameLevels builds a fresh batch and input handler.
        dispose();
    }

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void dispose() {
        // Frees the batch's GPU resources. A later render on this instance would use the disposed
        // batch.
        batcher.dispose();
    }

}
