/*
 * Four deadly blocks start stacked on one point, move straight apart along -y, +y, -x and +x, then
 * come back together, over and over. Each draw() moves them one speed step, turns them at the ends
 * of the run, draws them, and sets a collision flag if the player overlaps any block. setSpeed()
 * must be given a non-zero value before the first draw(). Speed starts at 0 and the turn-around
 * test divides by it.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

public class BlockExpand {
    private Vector2 position;
    private int distance;
    private boolean flag;
    private int counter;
    private int speed;
    private SpriteBatch batch;
    private BlockDead block1;
    private BlockDead block2;
    private BlockDead block3;
    private BlockDead block4;
    private boolean isColided;

    private Player player;

    public BlockExpand(float x, float y, int distance, OrthographicCamera cam, Player player){
        this.player = player;
        this.distance = distance;
        position = new Vector2(x, y);
        batch = new SpriteBatch();
        flag = false;
        counter = 0;
        // Starts at zero, so the first draw() throws ArithmeticException unless setSpeed() has set
        // a non-zero speed.
        speed = 0;
        isColided = false;
        block1 = new BlockDead(x, y, 50, 50, cam);
        block2 = new BlockDead(x, y, 50, 50, cam);
        block3 = new BlockDead(x, y, 50, 50, cam);
        block4 = new BlockDead(x, y, 50, 50, cam);
        batch.setProjectionMatrix(cam.combined);
    }

    public void draw(){
        batch.begin();
        if(!flag){
            block1.setY(block1.getY() - getSpeed());
            block2.setY(block2.getY() + getSpeed());
            block3.setX(block3.getX() - getSpeed());
            block4.setX(block4.getX() + getSpeed());
            counter++;
        } else {
            block1.setY(block1.getY() + getSpeed());
            block2.setY(block2.getY() - getSpeed());
            block3.setX(block3.getX() + getSpeed());
            block4.setX(block4.getX() - getSpeed());
            counter--;
        }
        // distance/speed is integer division, so Math.round receives a number that is already
        // whole. Distance 100 at speed 3 gives 33 outward frames and a 99 px spread each way
        // before the blocks turn back.
        if(counter >= Math.round(distance/speed)) flag = true;
        // After the same number of frames on the way back, counter is 0 and the blocks are stacked
        // again on the start point.
        if(counter == 0) flag = false;
        block1.draw();
        block2.draw();
        block3.draw();
        block4.draw();
        // Once any block overlaps the player the flag stays true; nothing here resets it.
        if( Intersector.overlaps(player.getColision(), block1.getColision()) ) isColided = true;
        if( Intersector.overlaps(player.getColision(), block2.getColision()) ) isColided = true;
        if( Intersector.overlaps(player.getColision(), block3.getColision()) ) isColided = true;
        if( Intersector.overlaps(player.getColision(), block4.getColision()) ) isColided = true;
        batch.end();
    }

    public void setSpeed(int val){ speed = val; }
    public int getSpeed(){ return speed; }

    public float getX(){ return position.x; }
    public float getY(){ return position.y; }

    public void setX(float val){ position.x = val; }
    public void setY(float val){ position.y = val; }

    public Boolean getColision(){ return isColided; }
}
