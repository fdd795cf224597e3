/*
 * Shows a splash image stretched over the whole game area and, one second after construction,
 * plays a splash sound if the stored sound setting is 1. The constructor sets up a y-down camera
 * and points the batch at it, so render only has to draw. Hiding the screen disposes that batch.
 */
package com.fenvotro.obstacles.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;

public class SplashScreen implements Screen {

	private OrthographicCamera cam;
	private SpriteBatch batch;
	
	public SplashScreen() {
		
		cam = new OrthographicCamera();
	    cam.setToOrtho(true, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		
	    batch = new SpriteBatch();
	    batch.setProjectionMatrix(cam.combined);
	    
	    // Runs once after a one-second delay; nothing here cancels it, so it still fires if the
	    // screen is hidden first.
	    Timer.schedule( new Timer.Task(){
	        @Override
	        public void run() {
	        	if (AssetLoader.prefs.getInteger("settings_sound") == 1) {AssetLoader.fx_splash.play();}
	        }
	    }, 1);
	    
	}
	
	@Override
	public void render(float delta) {
		batch.begin();
	    batch.draw( AssetLoader.bg_splash, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
	    batch.end();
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
    public void dispose() { batch.dispose(); }
	
}
