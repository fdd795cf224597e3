/*
 * Shows either the attempt counts for the level packs or a reset message, chosen by the world's
 * resetLevel. A value of 0 lists per-pack counts and their total, -1 shows the refusal text, and
 * any other value asks to confirm a reset of that pack. The background colour follows the current
 * level pack. Buttons come from the installed InputHandler and are picked by their position in its
 * list. closeScreen drives a white overlay of height counter; the screen only switches to 501 on
 * the second time the overlay grows past 750 during a close.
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

public class GameStats implements Screen{
	
	private Obstacles myGame;
	/**
	 * Overlay height in pixels; it starts at 680 and moves by 30 each frame.
	 */
	private int counter;
	/**
	 * Stays 0 until the overlay first passes 750 during a close; a switch to screen 501 happens
	 * only on a later pass, once this is 1.
	 */
	private int flag;
	/**
	 * Sum of the attempt counts for packs 1 to 5, recomputed on each frame.
	 */
	private int total;

	private String text1;
	private String text2;
	private String text3;
	private String text4;
	private String text5;
	private String text6;
	private String text7;
	private String text8;
	
	/**
	 * Buttons in the order the input handler keeps them; render decides which to draw from each
	 * one's 1-based position.
	 */
	private List<ButtonControl> statsButtons;
	
	
	public GameStats(Obstacles game){
		myGame = game;
		counter = 680;
		flag = 0;	
		total = 0;	
		
		text1 = "Your score is the total number of attemps";
		text2 = "it took you to complete the level pack";
		text3 = "Sorry, but you need to complete the level pack";
		text4 = "at least once before you're able reset your stats.";
		text5 = "Get back to work!";
		text6 = "If you click OK you will lose your progress and have";
		text7 = "to start the level pack from the beginning";
		text8 = "Are you sure you want to reset level pack ";
		
		statsButtons = new ArrayList<ButtonControl> ();
		
		// The installed input processor must be an InputHandler for this cast to succeed;
		// otherwise the constructor throws ClassCastException.
		statsButtons = ((InputHandler) Gdx.input.getInputProcessor()).getStatsButton();
		
	}
	
	
	@Override
	public void render(float runTime) {		

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);	
		
		// Recomputed on every frame so the total matches any stats changed since the last frame.
		total = myGame.getWorld().getStats(1)+
				myGame.getWorld().getStats(2)+
				myGame.getWorld().getStats(3)+
				myGame.getWorld().getStats(4)+
				myGame.getWorld().getStats(5);
			
		
		myGame.getWorld().getBatch().begin();
		// Packs 1 to 6 each map to one background colour; any other pack value leaves only the
		// black clear colour.
		if(myGame.getWorld().getLevelPack()==1)
			myGame.getWorld().getBatch().draw(AssetLoader.bg_blue, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		else if(myGame.getWorld().getLevelPack()==2)
			myGame.getWorld().getBatch().draw(AssetLoader.bg_orange, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		else if(myGame.getWorld().getLevelPack()==3)
			myGame.getWorld().getBatch().draw(AssetLoader.bg_red, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		else if(myGame.getWorld().getLevelPack()==4)
			myGame.getWorld().getBatch().draw(AssetLoader.bg_green, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		else if(myGame.getWorld().getLevelPack()==5)
			myGame.getWorld().getBatch().draw(AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		else if(myGame.getWorld().getLevelPack()==6)
			myGame.getWorld().getBatch().draw(AssetLoader.bg_purple, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		
		myGame.getWorld().getBatch().end();
		
		if(myGame.getWorld().getResetLevel()==0){
			
			myGame.getWorld().getBatch().begin();
			myGame.getWorld().getBatch().draw(AssetLoader.logoStats, 410, 20, 200, 200);
			// Centres the text on x = 520: for example, a width of 400 gives x = 520 - 200 = 320.
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), text1, 520-(AssetLoader.font_bold.getBounds(text1).width)/2, 220);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), text2, 520-(AssetLoader.font_bold.getBounds(text2).width)/2, 260);

			// Two columns at x 150 and 650, with rows at y 360, 440 and 520.
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "Level Pack 1 :  "+myGame.getWorld().getStats(1) , 150, 360);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "Level Pack 4 :  "+myGame.getWorld().getStats(4) , 650, 360);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "Level Pack 2 :  "+myGame.getWorld().getStats(2) , 150, 440);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "Level Pack 5 :  "+myGame.getWorld().getStats(5) , 650, 440);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "Level Pack 3 :  "+myGame.getWorld().getStats(3) , 150, 520);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "Total Attempts :  "+total, 350, 620);
			myGame.getWorld().getBatch().end();
			
		}else if(myGame.getWorld().getResetLevel()==-1){
			// A resetLevel of -1 shows text3 to text5 and draws only the first button below.
			myGame.getWorld().getBatch().begin();
			myGame.getWorld().getBatch().draw(AssetLoader.logoStats, 410, 20, 200, 200);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), text3, 520-(AssetLoader.font_bold.getBounds(text3).width)/2, 240);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), text4, 520-(AssetLoader.font_bold.getBounds(text4).width)/2, 280);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), text5, 520-(AssetLoader.font_bold.getBounds(text5).width)/2, 400);
			myGame.getWorld().getBatch().end();	
			
		}else{
			// Any other resetLevel is treated as the pack number and is appended to the question
			// in text8.
			myGame.getWorld().getBatch().begin();
			myGame.getWorld().getBatch().draw(AssetLoader.logoStats, 410, 20, 200, 200);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), text6, 520-(AssetLoader.font_bold.getBounds(text6).width)/2, 240);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), text7, 520-(AssetLoader.font_bold.getBounds(text7).width)/2, 280);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), text8+myGame.getWorld().getResetLevel()+"?", 520-(AssetLoader.font_bold.getBounds(text8).width)/2, 400);
			myGame.getWorld().getBatch().end();	
		}
		
		// Counts buttons from 1 in list order, so the switch cases below refer to positions in
		// statsButtons.
		int index = 1;
		for(ButtonControl button : statsButtons){
			if(myGame.getWorld().getResetLevel()==0){
				switch(index){
				case 1:
					button.draw(myGame.getWorld().getBatch());
				case 2:
					button.draw(myGame.getWorld().getBatch());
				case 3:
					button.draw(myGame.getWorld().getBatch());
				case 4:
					button.draw(myGame.getWorld().getBatch());
				case 5:
					button.draw(myGame.getWorld().getBatch());
					button.draw(myGame.getWorld().getBatch());
					break;
				case 6:
					button.draw(myGame.getWorld().getBatch());			
					break;
				}
			}else if(myGame.getWorld().getResetLevel()==-1){
				switch(index){
				case 1:
					button.draw(myGame.getWorld().getBatch());
					break;
				}
		
			}else{
				switch(index){
				case 1:
					button.draw(myGame.getWorld().getBatch());
				case 7:
					button.draw(myGame.getWorld().getBatch());
					button.draw(myGame.getWorld().getBatch());
					break;
				case 8:
					button.draw(myGame.getWorld().getBatch());			
					break;
				}
			}
			index++;
		}
		
		closeScreen();
	}
	
	/**
	 * Moves the overlay one step per frame and ends the screen after the close animation.
	 */
	public void closeScreen() {
		if(myGame.getWorld().getCloseScreen()){
			counter += 30;
			
			// Starting from 680 during a close, counter reaches 710, 740 and then 770, passing 750
			// on the third frame; the close flag is cleared here, so the overlay then shrinks
			// again.
			if(counter>750){
				myGame.getWorld().setLoadLevel(1);
				myGame.getWorld().setCloseScreen(false);
				if(flag==1){
					if(myGame.getWorld().isSoundOn())
						AssetLoader.fx_close.play();
					myGame.getGameState().setGameScreen(501);
				}else
					flag = 1;
			}
		}else if(counter>=0){
			counter -= 30;	
		}
		// Unlike GameMenu, the overlay is drawn on every frame at its current height, including
		// while it shrinks.
		myGame.getWorld().getBatch().begin();
		myGame.getWorld().getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH,  counter);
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
