/*
 * Moves a block up and down between y 0 and 630 at a fixed speed, drawing it with its own
 * SpriteBatch and keeping a collision rectangle in step with it. update() is the per-frame entry
 * point. It draws first and moves afterwards, so the rectangle describes the position that was
 * just rendered, not the new one.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenvotro.obstacles.helpers.AssetLoader;

public class BlockMove {
    private float width;
    private float height;
    private float speed;
    private Vector2 position;
    private Rectangle colide;
    private boolean isMovingUp;
    private boolean isMovingDown;
    private SpriteBatch batch = new SpriteBatch();

    public BlockMove(float x, float y, int width, int height, float speed, OrthographicCamera cam) {
        this.width = width;
        this.height = height;
        this.speed = speed;
        position = new Vector2(x, y);
        colide = new Rectangle();
        batch.setProjectionMatrix(cam.combined);
        // A direction is set only when the block starts at exactly y 0 or y 630. Any other start
        // leaves both flags false, and the block never moves.
        if(getY() == 0) isMovingDown = true;
        if(getY() == 630) isMovingUp = true;
    }

    public void update(){
        draw();
        // The two checks run in order within one frame. At speed 100 the block climbs to 600, then
        // to 700. On the next frame the check turns it around and the upward branch moves it back
        // to 600 in that same frame. Reaching 0 turns it the other way, but the downward move
        // waits for the next frame.
        if(isMovingDown) {
            if (getY() < 630) {
                setY(getY() + getSpeed());
            } else {
                isMovingDown = false;
                isMovingUp = true;
            }
        }
        if(isMovingUp){
            if(getY() > 0){
                setY(getY()-getSpeed());
            } else {
                isMovingDown = true;
                isMovingUp = false;
            }
        }
    }

    public void draw(){
        batch.begin();
        batch.draw(AssetLoader.objBlock,getX(),getY(),getWidth(),getHeight());
        batch.end();
        colide.set(getX(), getY(), getWidth(), getHeight());
    }

    public float getX(){ return position.x; }

    public float getY(){
        return position.y;
    }

    public void setY(float val){ position.y = val; }

    public float getWidth(){ return width; }

    public float getHeight(){ return height; }

    public float getSpeed(){ return speed; }

    /**
     * Returns the same Rectangle every time, updated in place by draw().
     */
    public Rectangle getColision(){ return colide; }
}
