/*
 * Shows the end-of-level screen. A white wipe opens over a background coloured by level pack, then
 * five stars drop in one after another, each filled or empty according to the world's star count.
 * The level buttons appear once the fifth star has landed. The constructor takes the button list
 * from the active InputHandler, installs a fresh handler and calls the world's game service once.
 * When the world's close flag is set, render grows the wipe back over the screen and then picks
 * the next game screen number from the level pack and the load level.
 */
package com.fenvotro.obstacles.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class LevelComplete implements Screen {

	/**
	 * The shared game object, which supplies the world (camera, sound setting, level pack, load
	 * level, close flag, star count) and the game state that switches screens.
	 */
	private Obstacles myGame;
	private SpriteBatch batch;
	/**
	 * Height of the white wipe rectangle: it starts at 680, shrinks by 50 per frame while the
	 * screen opens and grows by 50 per frame once closing starts.
	 */
	private float counter = 680;
	private float gameWidth = Constants.GAME_WIDTH;
	private float gameHeight = Constants.GAME_HEIGHT;

	private List<ButtonControl> levelCompleteButtons;

	private boolean showStars;

	private String strMessage;

	/**
	 * Distance a falling star moves per frame.
	 */
	private int speed;
	/**
	 * Y of whichever star is currently falling; all five stars share it, and it is reset to -100
	 * each time one lands.
	 */
	private int counterY = -100;
	/**
	 * These flags are set in order, one per landing; a star animates only once every earlier flag
	 * is true, and the fifth flag gates the buttons.
	 */
	private boolean star1Complete = false;
	private boolean star2Complete = false;
	private boolean star3Complete = false;
	private boolean star4Complete = false;
	private boolean star5Complete = false;

	public LevelComplete(Obstacles game) {
		float screenW = Gdx.graphics.getWidth();
		float screenH = Gdx.graphics.getHeight();

		myGame = game;
		speed = 20;
		showStars = true;

		batch = new SpriteBatch();
		// Draws in the world camera's coordinates, so every position below is in game units
		// spanning gameWidth by gameHeight, not in screen pixels.
		batch.setProjectionMatrix(game.getWorld().getCam().combined);

		// Shows one less than the world's load level, so a load level of 4 gives "LEVEL 3
		// COMPLETE".
		strMessage = "LEVEL " + (myGame.getWorld().getLoadLevel() - 1) + " COMPLETE";

		levelCompleteButtons = new ArrayList<ButtonControl>();
		// Reads the buttons from the handler that is still installed, which must be an
		// InputHandler or the cast throws; this has to happen before that handler is replaced
		// below.
		levelCompleteButtons = ((InputHandler) Gdx.input.getInputProcessor()).getLevelCompleteButtons();

		if (myGame.getWorld().isSoundOn()) {
			AssetLoader.fx_complete.play();
		}

		// The scale factors map screen pixels to game units, e.g. a 1920 pixel wide screen with a
		// game width of 960 gives 2.
		Gdx.input.setInputProcessor(new InputHandler(myGame.getWorld(), screenW / gameWidth, screenH / gameHeight, game));

		myGame.getWorld().handleGameService();
	}

	@Override
	public void render(float delta) {
		// The red clear colour shows only where no background is drawn, which happens when the
		// level pack is outside 1 to 5.
		Gdx.gl.glClearColor(1, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Checked every frame, so turning sound off stops the music while this screen is showing.
		if (!myGame.getWorld().isSoundOn()) {
			AssetLoader.fx_gameMusic.stop();
		}

		// Draw background
		batch.begin();
		if (myGame.getWorld().getLevelPack() == 1) {
			batch.draw(AssetLoader.bg_blue, 0, 0, gameWidth, gameHeight);
		} else if (myGame.getWorld().getLevelPack() == 2) {
			batch.draw(AssetLoader.bg_orange, 0, 0, gameWidth, gameHeight);
		} else if (myGame.getWorld().getLevelPack() == 3) {
			batch.draw(AssetLoader.bg_red, 0, 0, gameWidth, gameHeight);
		} else if (myGame.getWorld().getLevelPack() == 4) {
			batch.draw(AssetLoader.bg_green, 0, 0, gameWidth, gameHeight);
		} else if (myGame.getWorld().getLevelPack() == 5) {
			batch.draw(AssetLoader.bg_yellow, 0, 0, gameWidth, gameHeight);
		}

		if (showStars == true) {
			// Star 1
			if (!star1Complete) { // Star animation
				if (counterY <= 90) {
					counterY += speed;
				}

				if (counterY >= 90) {
					star1Complete = true;
					counterY = -100;
				}

				// The star is filled if the world's star count is above its index (0 for star
				// one); otherwise the empty outline is drawn.
				if (myGame.getWorld().getCurrStars() > 0) {
					batch.draw(AssetLoader.objStar, 370, counterY, 100, 100);
				} else {
					batch.draw(AssetLoader.objEmptyStar, 370, counterY, 100, 100);
				}
			} else {
				if (myGame.getWorld().getCurrStars() > 0) {
					batch.draw(AssetLoader.objStar, 370, 90, 100, 100);
				} else {
					batch.draw(AssetLoader.objEmptyStar, 370, 90, 100, 100);
				}
			}

			// Star 2
			if (star1Complete && !star2Complete) { // Star animation
				if (counterY <= 190) {
					counterY += speed;
				}

				if (counterY >= 190) {
					star2Complete = true;
					counterY = -100;
				}

				if (myGame.getWorld().getCurrStars() > 1) {
					batch.draw(AssetLoader.objStar, 420, counterY, 100, 100);
				} else {
					batch.draw(AssetLoader.objEmptyStar, 420, counterY, 100, 100);
				}
			} else if (star2Complete) {
				if (myGame.getWorld().getCurrStars() > 1) {
					batch.draw(AssetLoader.objStar, 420, 190, 100, 100);
				} else {
					batch.draw(AssetLoader.objEmptyStar, 420, 190, 100, 100);
				}
			}

			// Star 3
			if (star1Complete && star2Complete && !star3Complete) { // Star animation
				if (counterY <= 90) {
					counterY += speed;
				}

				if (counterY >= 90) {
					star3Complete = true;
					counterY = -100;
				}

				if (myGame.getWorld().getCurrStars() > 2) {
					batch.draw(AssetLoader.objStar, 470, counterY, 100, 100);
				} else {
					batch.draw(AssetLoader.objEmptyStar, 470, counterY, 100, 100);
				}
			} else if (star3Complete) {
				if (myGame.getWorld().getCurrStars() > 2) {
					batch.draw(AssetLoader.objStar, 470, 90, 100, 100);
				} else {
					batch.draw(AssetLoader.objEmptyStar, 470, 90, 100, 100);
				}
			}

			// Star 4
			if (star1Complete && star2Complete && star3Complete & !star4Complete) { // Star animation
				if (counterY <= 190) {
					counterY += speed;
				}

				if (counterY >= 190) {
					star4Complete = true;
					counterY = -100;
				}

				if (myGame.getWorld().getCurrStars() > 3) {
					batch.draw(AssetLoader.objStar, 520, counterY, 100, 100);
				} else {
					batch.draw(AssetLoader.objEmptyStar, 520, counterY, 100, 100);
				}
			} else if (star4Complete) {
				if (myGame.getWorld().getCurrStars() > 3) {
					batch.draw(AssetLoader.objStar, 520, 190, 100, 100);
				} else {
					batch.draw(AssetLoader.objEmptyStar, 520, 190, 100, 100);
				}
			}

			// Star 5
			if (star1Complete && star2Complete && star3Complete & star4Complete && !star5Complete) { // Star animation
				if (counterY <= 90) {
					counterY += speed;
				}

				if (counterY >= 90) {
					star5Complete = true;
					counterY = -100;
				}

				if (myGame.getWorld().getCurrStars() > 4) {
					batch.draw(AssetLoader.objStar, 570, counterY, 100, 100); 
				} else {
					batch.draw(AssetLoader.objEmptyStar, 570, counterY, 100, 100);
				}
			} else if (star5Complete) {
				if (myGame.getWorld().getCurrStars() > 4) {
					batch.draw(AssetLoader.objStar, 570, 90, 100, 100);
				} else {
					batch.draw(AssetLoader.objEmptyStar, 570, 90, 100, 100);
				}
			}
		}

		// Level complete message
		AssetLoader.font_bold_large.draw(batch, strMessage,
				gameWidth / 2 - AssetLoader.font_bold_large.getBounds(strMessage).width / 2 + 10, gameHeight / 2 - 25);
		
		batch.end();
		
		// Display buttons
		if (star5Complete) {
			// The buttons are drawn only after all five stars have landed, and they use the
			// world's batch outside this screen's begin and end pair.
			for (ButtonControl button : levelCompleteButtons) {
				button.draw(myGame.getWorld().getBatch());
			}
		}

		// While closing, the white rectangle grows upward by 50 per frame until it is more than 70
		// past gameHeight.
		if (myGame.getWorld().getCloseScreen()) {
			// Close Screen
			counter += 50;
			batch.begin();
			batch.draw(AssetLoader.bg_white, 0, 0, gameWidth, counter);
			batch.end();
			if (counter > gameHeight + 70) {
				// Resets the height so that, if no screen switch happens below, the following
				// frames run the opening wipe from full height.
				counter = gameHeight;

				if (myGame.getWorld().isSoundOn()) {
					AssetLoader.fx_close.play();
				}
							
				// Cleared before choosing the next screen, so this branch runs only once per close
				// request.
				myGame.getWorld().setCloseScreen(false);

				// Picks the next screen number. In every pack, load level -1 gives 501 and 12
				// gives 500. Levels 1 to 10 give (pack - 1) * 10 + level, e.g. pack 2 level 3
				// gives 13, except pack 3 level 5, which gives 700. Any other level or pack
				// switches nothing, and because the close flag is already cleared, this screen
				// stays and reopens.
				if (myGame.getWorld().getLevelPack() == 1) {
					switch (myGame.getWorld().getLoadLevel()) {
					case -1:
						myGame.getGameState().setGameScreen(501);
						break;
					case 1:
						myGame.getGameState().setGameScreen(1);
						break;
					case 2:
						myGame.getGameState().setGameScreen(2);
						break;
					case 3:
						myGame.getGameState().setGameScreen(3);
						break;
					case 4:
						myGame.getGameState().setGameScreen(4);
						break;
					case 5:
						myGame.getGameState().setGameScreen(5);
						break;
					case 6:
						myGame.getGameState().setGameScreen(6);
						break;
					case 7:
						myGame.getGameState().setGameScreen(7);
						break;
					case 8:
						myGame.getGameState().setGameScreen(8);
						break;
					case 9:
						myGame.getGameState().setGameScreen(9);
						break;
					case 10:
						myGame.getGameState().setGameScreen(10);
						break;
					case 12:
						myGame.getGameState().setGameScreen(500);
						break;
					}
				} else if (myGame.getWorld().getLevelPack() == 2) {
					switch (myGame.getWorld().getLoadLevel()) {
					case -1:
						myGame.getGameState().setGameScreen(501);
						break;
					case 1:
						myGame.getGameState().setGameScreen(11);
						break;
					case 2:
						myGame.getGameState().setGameScreen(12);
						break;
					case 3:
						myGame.getGameState().setGameScreen(13);
						break;
					case 4:
						myGame.getGameState().setGameScreen(14);
						break;
					case 5:
						myGame.getGameState().setGameScreen(15);
						break;
					case 6:
						myGame.getGameState().setGameScreen(16);
						break;
					case 7:
						myGame.getGameState().setGameScreen(17);
						break;
					case 8:
						myGame.getGameState().setGameScreen(18);
						break;
					case 9:
						myGame.getGameState().setGameScreen(19);
						break;
					case 10:
						myGame.getGameState().setGameScreen(20);
						break;
					case 12:
						myGame.getGameState().setGameScreen(500);
						break;
					}
				} else if (myGame.getWorld().getLevelPack() == 3) {
					switch (myGame.getWorld().getLoadLevel()) {
					case -1:
						myGame.getGameState().setGameScreen(501);
						break;
					case 1:
						myGame.getGameState().setGameScreen(21);
						break;
					case 2:
						myGame.getGameState().setGameScreen(22);
						break;
					case 3:
						myGame.getGameState().setGameScreen(23);
						break;
					case 4:
						myGame.getGameState().setGameScreen(24);
						break;
					case 5:
						myGame.getGameState().setGameScreen(700);
						break;
					case 6:
						myGame.getGameState().setGameScreen(26);
						break;
					case 7:
						myGame.getGameState().setGameScreen(27);
						break;
					case 8:
						myGame.getGameState().setGameScreen(28);
						break;
					case 9:
						myGame.getGameState().setGameScreen(29);
						break;
					case 10:
						myGame.getGameState().setGameScreen(30);
						break;
					case 12:
						myGame.getGameState().setGameScreen(500);
						break;
					}
				} else if (myGame.getWorld().getLevelPack() == 4) {
					switch (myGame.getWorld().getLoadLevel()) {
					case -1:
						myGame.getGameState().setGameScreen(501);
						break;
					case 1:
						myGame.getGameState().setGameScreen(31);
						break;
					case 2:
						myGame.getGameState().setGameScreen(32);
						break;
					case 3:
						myGame.getGameState().setGameScreen(33);
						break;
					case 4:
						myGame.getGameState().setGameScreen(34);
						break;
					case 5:
						myGame.getGameState().setGameScreen(35);
						break;
					case 6:
						myGame.getGameState().setGameScreen(36);
						break;
					case 7:
						myGame.getGameState().setGameScreen(37);
						break;
					case 8:
						myGame.getGameState().setGameScreen(38);
						break;
					case 9:
						myGame.getGameState().setGameScreen(39);
						break;
					case 10:
						myGame.getGameState().setGameScreen(40);
						break;
					case 12:
						myGame.getGameState().setGameScreen(500);
						break;
					}
				} else if (myGame.getWorld().getLevelPack() == 5) {
					switch (myGame.getWorld().getLoadLevel()) {
					case -1:
						myGame.getGameState().setGameScreen(501);
						break;
					case 1:
						myGame.getGameState().setGameScreen(41);
						break;
					case 2:
						myGame.getGameState().setGameScreen(42);
						break;
					case 3:
						myGame.getGameState().setGameScreen(43);
						break;
					case 4:
						myGame.getGameState().setGameScreen(44);
						break;
					case 5:
						myGame.getGameState().setGameScreen(45);
						break;
					case 6:
						myGame.getGameState().setGameScreen(46);
						break;
					case 7:
						myGame.getGameState().setGameScreen(47);
						break;
					case 8:
						myGame.getGameState().setGameScreen(48);
						break;
					case 9:
						myGame.getGameState().setGameScreen(49);
						break;
					case 10:
						myGame.getGameState().setGameScreen(50);
						break;
					case 12:
						myGame.getGameState().setGameScreen(500);
						break;
					}
				}
			}
		} else {
			// While opening, the rectangle is drawn only while counter is positive and shrinks by
			// 50 each frame: 680, 630, ... 30, then -20 ends it after 14 frames.
			if (counter > 0) {
				// Open Screen
				batch.begin();
				batch.draw(AssetLoader.bg_white, 0, 0, gameWidth, counter);
				batch.end();
				counter -= 50;
			}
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
		// Releases the batch this screen created in its constructor whenever the screen is hidden.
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
