/*
 * Draws a plus-shaped obstacle from two walls that start as the same 50x50 square and pulse in and
 * out together. wall1 stretches along x and wall2 along y. Each draw() is one frame of growth or
 * shrinking. After that, both walls are tested against the player, and any overlap sets the
 * collision flag for good.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

public class BlockCross {
    private Vector2 position;
    private Boolean isColided;
    private Wall wall1;
    private Wall wall2;
    private boolean flag;
    private int counter;

    private Player player;

    public BlockCross(float x, float y, OrthographicCamera cam, Player player){
        position = new Vector2(x, y);
        isColided = false;
        this.player = player;
        flag = false;
        wall1 = new Wall(x, y, 50, 50, cam);
        wall2 = new Wall(x, y, 50, 50, cam);
    }

    /**
     * Growing by 10 while shifting by 5 keeps each wall centred on the starting square. After 35
     * frames wall1 is 400 wide and spans x-175 to x+225, then it shrinks back over the next 35
     * frames.
     */
    public void draw(){
        if(!flag){
            wall1.setWidth(wall1.getWidth() + 10);
            wall1.setX(wall1.getX() - 5);
            wall2.setHeight(wall2.getHeight() + 10);
            wall2.setY(wall2.getY() - 5);
            counter++;
        } else {
            wall1.setWidth(wall1.getWidth() - 10);
            wall1.setX(wall1.getX() + 5);
            wall2.setHeight(wall2.getHeight() - 10);
            wall2.setY(wall2.getY() + 5);
            counter--;
        }
        // counter counts frames of growth. Reaching 35 switches to shrinking and returning to 0
        // switches back, so one full pulse takes 70 frames.
        if(counter == 35) flag = true;
        if(counter == 0) flag = false;
        wall1.draw();
        wall2.draw();
        if( Intersector.overlaps(player.getColision(), wall1.getColision()) ) isColided = true;
        if( Intersector.overlaps(player.getColision(), wall2.getColision()) ) isColided = true;
    }

    public float getX(){ return position.x; }
    public float getY(){ return position.y; }

    public void setX(float val){ position.x = val; }
    public void setY(float val){ position.y = val; }

    public Boolean getColision(){ return isColided; }
}
