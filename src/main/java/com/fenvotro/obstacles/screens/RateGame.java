/*
 * Shows a request to rate the game: a red background, the rate buttons, five fixed stars and text,
 * all drawn with the world's shared batch. A white wipe is drawn every frame; it opens the screen
 * and, once the world's close flag is set, covers it again. A close switches to screen 25 with
 * pack 3 and level 5 only if the opening had already finished.
 */
package com.fenvotro.obstacles.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class RateGame implements Screen {

	/**
	 * Height of the wipe; it starts at 680 and moves by 30 per frame.
	 */
	private int counter;
	/**
	 * Becomes 1 once the opening wipe has finished, or after a close that came too early; while it
	 * is 0, a close does not switch screens.
	 */
	private int flag;
	private Obstacles myGame;
	private List<ButtonControl> rateButtons;

	public RateGame(Obstacles game) {
		myGame = game;
		counter = 680;
		rateButtons = new ArrayList<ButtonControl>();
		rateButtons = ((InputHandler) Gdx.input.getInputProcessor()).getRateButtons();
	}

	@Override
	public void render(float runTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Draw background
		myGame.getWorld().getBatch().begin();
		myGame.getWorld().getBatch().draw(AssetLoader.bg_red, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		myGame.getWorld().getBatch().end();
		
		// Display buttons
		for (ButtonControl button : rateButtons) {
			button.draw(myGame.getWorld().getBatch());
		}
			
		myGame.getWorld().getBatch().begin();
		// The stars are drawn after the buttons, so they and the text appear on top of them.
		myGame.getWorld().getBatch().draw(AssetLoader.objStar, 370, 60, 100, 100);
		myGame.getWorld().getBatch().draw(AssetLoader.objStar, 420, 160, 100, 100);
		myGame.getWorld().getBatch().draw(AssetLoader.objStar, 470, 60, 100, 100);
		myGame.getWorld().getBatch().draw(AssetLoader.objStar, 520, 160, 100, 100);
		myGame.getWorld().getBatch().draw(AssetLoader.objStar, 570, 60, 100, 100);
		AssetLoader.font_bold_large.draw(myGame.getWorld().getBatch(), "Do you like our game?", 320, 285);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "Please help us out by giving our game ", 260, 390);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "a 5 star rating on the app store.", 290, 440);
		myGame.getWorld().getBatch().end();
		
		closeScreen();
	}

	
	public void closeScreen() {
		if (myGame.getWorld().getCloseScreen()) {
			counter += 30;
			// Starting from -10 after a full opening, 51 frames are needed to pass 1500 (-10 + 51
			// * 30 = 1520).
			if (counter > 1500) {
				// The pack and level are set on every completed close, even when no screen switch
				// follows.
				myGame.getWorld().setLevelPack(3);
				myGame.getWorld().setLoadLevel(5);
				myGame.getWorld().setCloseScreen(false);
				if (flag == 1) {
					if (myGame.getWorld().isSoundOn()) {
						AssetLoader.fx_close.play();
					}
					// Screen 25 is the number the level-complete dispatch's pattern would give for
					// pack 3 level 5, which that dispatch sends to 700 instead.
					myGame.getGameState().setGameScreen(25);
				} else {
					// A close that arrives before the opening ends clears the close flag and sets
					// flag without switching, so the wipe opens again from above 1500 and a later
					// close can switch.
					flag = 1;
				}
			}
		} else {
			// The opening runs 680, 650, ... 20, -10, and the next frame sets flag.
			if (counter >= 0) {
				counter -= 30;
			} else {
				flag = 1;
			}
		}
		myGame.getWorld().getBatch().begin();
		myGame.getWorld().getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		myGame.getWorld().getBatch().end();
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
	}

}
