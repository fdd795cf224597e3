/*
 * Moves a block around a square path, first toward -x, then +y, then +x, then -y, and draws it
 * each frame with its own SpriteBatch. startPosX and startPosY hold the block's offset from where
 * it began, and each phase ends when its offset reaches the side length. distance and speed both
 * start at 0, so with no setter calls every phase ends at once in each frame and the block never
 * moves.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenvotro.obstacles.helpers.AssetLoader;

public class BlockRotateLeft {
    private float width;
    private float height;
    /**
     * Offsets from the starting point, not screen coordinates. They return to 0 at the end of
     * every lap.
     */
    private float startPosX;
    private float startPosY;
    private int distance;
    private int speed;
    private boolean isMovingLeft = true;
    private boolean isMovingDown = false;
    private boolean isMovingRight = false;
    private boolean isMovingUp = false;
    private Vector2 position;
    private SpriteBatch batch;
    private Rectangle colide;

    public BlockRotateLeft(float x, float y, int width, int height, OrthographicCamera cam){
        this.width = width;
        this.height = height;
        position = new Vector2(x, y);
        colide = new Rectangle();
        startPosX = 0f;
        startPosY = 0f;
        batch = new SpriteBatch();
        batch.setProjectionMatrix(cam.combined);
    }

    /**
     * The block is drawn at its current position and moved only afterwards, so the rectangle set
     * at the end is one step ahead of the image on screen.
     */
    public void draw(){
        batch.begin();
        batch.draw(AssetLoader.objBlock, getX(), getY(), getWidth(), getHeight());
        batch.end();
        // The phase checks are plain ifs in sequence, so the frame that ends one phase also takes
        // the first step of the next. A phase ends on the first step that reaches or passes the
        // side length. With distance 100 and speed 30, the block hits -120 on the fourth frame,
        // making a loop 120 wide that still closes because every side takes four steps.
        if(isMovingLeft) {
            setX(getX() - speed);
            startPosX-=speed;
            if(startPosX <= -distance) {
                isMovingLeft = false;
                isMovingDown = true;
            }
        }
        if(isMovingDown){
            setY(getY() + speed);
            startPosY+=speed;
            if(startPosY >= distance) {
                isMovingDown = false;
                isMovingRight = true;
            }
        }
        if(isMovingRight){
            setX(getX() + speed);
            startPosX+=speed;
            if(startPosX >= 0){
                isMovingRight = false;
                isMovingUp = true;
            }
        }
        if(isMovingUp){
            setY(getY() - speed);
            startPosY-=speed;
            if(startPosY <= 0){
                isMovingUp = false;
                isMovingLeft = true;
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
     * The same Rectangle instance on every call, refreshed at the end of each draw().
     */
    public Rectangle getColision(){ return colide; }
}
