/*
 * Moves a block around a square path, first toward +x, then +y, then -x, then -y, and draws it
 * each frame with its own SpriteBatch. startPosX and startPosY track the offset from the starting
 * corner, and a phase ends when its offset reaches distance on the way out or 0 on the way back.
 * distance and speed start at 0, so setDistance() and setSpeed() need non-zero values before
 * draw() for the block to travel.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenvotro.obstacles.helpers.AssetLoader;

public class BlockRotateRight{
    private float width;
    private float height;
    /**
     * Offsets from the starting corner, not coordinates. Both are back at 0 once a lap is
     * complete.
     */
    private float startPosX;
    private float startPosY;
    private int distance;
    private int speed;
    private boolean isMovingRight;
    private boolean isMovingLeft;
    private boolean isMovingUp;
    private boolean isMovingDown;
    private Vector2 position;
    private SpriteBatch batch;
    private Rectangle colide;

    public BlockRotateRight(float x, float y, int width, int height, OrthographicCamera cam) {
        this.width = width;
        this.height = height;
        position = new Vector2(x, y);
        colide = new Rectangle();
        batch = new SpriteBatch();
        // Starts in the +x phase. Each transition hands the single true flag to the next phase, so
        // exactly one flag is true after every draw().
        isMovingRight = true;
        isMovingLeft = false;
        isMovingUp = false;
        isMovingDown = false;
        startPosX = 0f;
        startPosY = 0f;
        batch.setProjectionMatrix(cam.combined);
    }

    /**
     * The block is drawn before it moves, so the collision rectangle set at the end is one step
     * ahead of what was rendered.
     */
    public void draw() {
        batch.begin();
        batch.draw(AssetLoader.objBlock, getX(), getY(), getWidth(), getHeight());
        batch.end();
        // Distance 90 at speed 30 takes three frames. On the third frame startPosX reaches 90, and
        // the +y phase takes its first 30 px step in that same frame because the checks are
        // sequential ifs.
        if (isMovingRight) {
            setX(getX() + speed);
            startPosX+=speed;
            if(startPosX >= distance) {
                isMovingRight = false;
                isMovingDown  = true;
            }
        }
        if (isMovingDown){
            setY(getY() + speed);
            startPosY+=speed;
            if(startPosY >= distance) {
                isMovingDown = false;
                isMovingLeft = true;
            }
        }
        // Returning to offset 0 rather than to -distance keeps the loop anchored at the starting
        // corner, even when a step overshoots distance.
        if(isMovingLeft){
            setX(getX() - speed);
            startPosX-=speed;
            if(startPosX <= 0) {
                isMovingLeft = false;
                isMovingUp = true;
            }
        }
        if(isMovingUp){
            setY(getY() - speed);
            startPosY-=speed;
            if(startPosY <= 0) {
                isMovingUp = false;
                isMovingRight = true;
            }
        }
        colide.set(getX(),getY(),getWidth(),getHeight());
    }

    public float getX(){ return position.x; }
    public float getY(){ return position.y; }

    public void setX(float val){ position.x = val; }
    public void setY(float val){ position.y = val; }

    public float getWidth(){ return width; }
    public float getHeight(){ return height; }

    public void setDistance(int val){ distance = val; }

    public void setSpeed(int val){ speed = val; }

    /**
     * Returns the same Rectangle each call, updated in place at the end of draw().
     */
    public Rectangle getColision(){ return colide; }
}
