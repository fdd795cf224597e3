/*
 * Shows the end-of-pack screen: a background coloured by pack, congratulation text with the
 * world's attempt count for the pack, the pack buttons, and two stars that jump to random spots on
 * the left and right. Timer tasks set showStars; the next render rolls new star positions and
 * clears the flag. Closing uses a growing white wipe, then moves the world to the next level pack
 * and switches to screen 501.
 */
package com.fenvotro.obstacles.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PackComplete implements Screen {

	private Obstacles myGame;
	private SpriteBatch batch;
	/**
	 * Height of the wipe: 680 at the start, minus 50 per frame while opening, plus 50 per frame
	 * while closing.
	 */
	private float counter;
	private List<ButtonControl> packCompleteButtons;
	/**
	 * Set by Timer tasks, then read and cleared by render; each true value makes render pick new
	 * star positions once.
	 */
	private boolean showStars = false;

	private String strMessage;
	private String strMessage2;
	private String strMessage3;
	private String strMessage4;

	/**
	 * Star positions; they stay 0 until the first roll, so both stars are drawn at the origin
	 * until then.
	 */
	private int posX1, posX2, posY1, posY2;
	private Random rand;

	public PackComplete(Obstacles game) {
		myGame = game;
		strMessage = "Congratulations!";
		strMessage2 = "It only took you " + myGame.getWorld().getStats(myGame.getWorld().getLevelPack()) + " attempts";
		strMessage3 = "to complete the level pack.";
		strMessage4 = "Share your score with your friends.";
		batch = new SpriteBatch();
		batch.setProjectionMatrix(game.getWorld().getCam().combined);
		counter = 680;

		rand = new Random();

		packCompleteButtons = new ArrayList<ButtonControl>();
		packCompleteButtons = ((InputHandler) Gdx.input.getInputProcessor()).getPackCompleteButtons();

		if (myGame.getWorld().isSoundOn()) {
			AssetLoader.fx_levelPackComplete.play();
		}

		// Drops every task pending on the default timer before scheduling the first reroll one
		// second out.
		Timer.instance().clear();
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				showStars = true;
			}
		}, 1);

		myGame.getWorld().handleGameService();
	}

	@Override
	public void render(float delta) {
		// A task is scheduled on every frame; about 0.05 seconds later it clears all pending
		// tasks, including those queued by later frames, and sets showStars, so the stars keep
		// jumping while the screen is showing.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Timer.instance().clear();
				showStars = true;
			}
		}, 0.05f);

		Gdx.gl.glClearColor(1, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Draw background
		batch.begin();
		if (myGame.getWorld().getLevelPack() == 1) {
			batch.draw(AssetLoader.bg_blue, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		} else if (myGame.getWorld().getLevelPack() == 2) {
			batch.draw(AssetLoader.bg_orange, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		} else if (myGame.getWorld().getLevelPack() == 3) {
			batch.draw(AssetLoader.bg_red, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		} else if (myGame.getWorld().getLevelPack() == 4) {
			batch.draw(AssetLoader.bg_green, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		} else if (myGame.getWorld().getLevelPack() == 5) {
			batch.draw(AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		}

		if (showStars == true) {
			// nextInt(n) returns 0 to n - 1, so the left star lands at x 10 to 150, the right star
			// at x 750 to 925, and both at y 10 to 600.
			posX1 = rand.nextInt(141) + 10;
			posY1 = rand.nextInt(591) + 10;
			posX2 = rand.nextInt(176) + 750;
			posY2 = rand.nextInt(591) + 10;
			showStars = false;
		}
		// Draw random stars
		batch.draw(AssetLoader.objStar, posX1, posY1, 100, 100);
		batch.draw(AssetLoader.objStar, posX2, posY2, 100, 100);

		// Pack complete message
		AssetLoader.font_bold_large.draw(batch, strMessage, 510 - AssetLoader.font_bold_large.getBounds(strMessage).width / 2, 150);
		
		// Show display text
		AssetLoader.font_bold.draw(batch, strMessage2, 510 - AssetLoader.font_bold.getBounds(strMessage2).width / 2, 225);
		// Every text line is centred on x 510 by subtracting half its measured width.
		AssetLoader.font_bold.draw(batch, strMessage3, 510 - AssetLoader.font_bold.getBounds(strMessage3).width / 2, 260);
		AssetLoader.font_bold.draw(batch, strMessage4, 510 - AssetLoader.font_bold.getBounds(strMessage4).width / 2, 375);
		
		batch.end();
		
		// Display buttons
		for (ButtonControl button : packCompleteButtons) {
			// Drawn after end(), using this screen's own batch.
			button.draw(batch);
		}

		closeScreen();
	}

	private void closeScreen() {
		if (myGame.getWorld().getCloseScreen()) {
			// Close Screen
			counter += 50;
			batch.begin();
			batch.draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
			batch.end();
			// Closing ends once the wipe passes 750; starting from -20 after a finished opening,
			// that takes 16 frames and reaches 780.
			if (counter > 750) {
				counter = 680;

				if (myGame.getWorld().isSoundOn()) {
					AssetLoader.fx_close.play();
				}

				myGame.getWorld().setCloseScreen(false);

				// Advances packs 1 to 5 by one, so pack 5 becomes 6; any other pack value is left
				// unchanged.
				switch (myGame.getWorld().getLevelPack()) {
				case 1:
					myGame.getWorld().setLevelPack(2);
					break;
				case 2:
					myGame.getWorld().setLevelPack(3);
					break;
				case 3:
					myGame.getWorld().setLevelPack(4);
					break;
				case 4:
					myGame.getWorld().setLevelPack(5);
					break;
				case 5:
					myGame.getWorld().setLevelPack(6);
					break;
				}

				myGame.getGameState().setGameScreen(501);
			}
		} else {
			if (counter > 0) {
				// Open Screen
				batch.begin();
				batch.draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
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
