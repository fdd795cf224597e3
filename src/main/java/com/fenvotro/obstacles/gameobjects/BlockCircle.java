/*
 * Animates four deadly blocks that chase each other around the edges of a square whose side is the
 * spacing, and records whether the player has touched any of them. Each draw() call is one frame.
 * It picks the phase from counter, moves every block one speed step along its current edge, draws
 * the blocks and then tests each one against the player's collision shape. A full lap is four
 * phases of getDistance() frames each. The direction value only changes the order in which the
 * edges are walked.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

public class BlockCircle {
    /**
     * Values for setDirection(). With any other value neither branch in draw() runs, so the blocks
     * are drawn standing still.
     */
    public static final int ROTATE_LEFT = 1;
    public static final int ROTATE_RIGHT = 2;

    /**
     * Pixels moved per frame. The spacing is divided by this to get frames per phase: spacing 100
     * gives 20 frames at SPEED_NORMAL and 10 at SPEED_FAST.
     */
    public static final int SPEED_NORMAL = 5;
    public static final int SPEED_FAST = 10;

    private int spacing;
    private int speed;
    private int direction;
    /**
     * Frame number within the current lap, running from 1 to getDistance()*4.
     */
    private int counter;
    /**
     * Set to true on the first overlap, and nothing in this class clears it.
     */
    private boolean isColided;
    private Vector2 position;
    private BlockDead block1;
    private BlockDead block2;
    private BlockDead block3;
    private BlockDead block4;

    private Player player;

    public BlockCircle(float x, float y, int spacing, OrthographicCamera cam, Player player){
        this.player = player;
        position = new Vector2(x, y);
        counter = 1;
        this.spacing = spacing;
        speed = SPEED_NORMAL;
        direction = ROTATE_LEFT;
        // The blocks start on the four corners of the square: block1 at the origin, block2 offset
        // on x, block3 offset on y, and block4 offset on both.
        block1 = new BlockDead(x, y, 50, 50, cam);
        block2 = new BlockDead(x + spacing, y, 50, 50, cam);
        block3 = new BlockDead(x, y + spacing, 50, 50, cam);
        block4 = new BlockDead(x + spacing, y + spacing, 50, 50, cam);
        SpriteBatch batch = new SpriteBatch();
        batch.setProjectionMatrix(cam.combined);
        batch.dispose();
    }

    public void draw(){
        // Left rotation walks block1 through +y, +x, -y, -x. The other blocks follow the same loop
        // from their own corners, so after four phases every block is back where it started.
        if(getDirection() == ROTATE_LEFT) {
            // Phase 1 covers frames 1 to getDistance(). With spacing 100 at speed 5 that is frames
            // 1 to 20, and at 5 px per frame each block travels 100 px, exactly one edge.
            if (counter <= getDistance()){
                block1.setY(block1.getY() + getSpeed());
                block2.setX(block2.getX() - getSpeed());
                block3.setX(block3.getX() + getSpeed());
                block4.setY(block4.getY() - getSpeed());
            }
            if (counter > getDistance() && counter <= getDistance() * 2) {
                block1.setX(block1.getX() + getSpeed());
                block2.setY(block2.getY() + getSpeed());
                block3.setY(block3.getY() - getSpeed());
                block4.setX(block4.getX() - getSpeed());
            }
            if (counter > getDistance() * 2 && counter <= getDistance() * 3) {
                block1.setY(block1.getY() - getSpeed());
                block2.setX(block2.getX() + getSpeed());
                block3.setX(block3.getX() - getSpeed());
                block4.setY(block4.getY() + getSpeed());
            }
            if (counter > getDistance() * 3 && counter <= getDistance() * 4) {
                block1.setX(block1.getX() - getSpeed());
                block2.setY(block2.getY() - getSpeed());
                block3.setY(block3.getY() + getSpeed());
                block4.setX(block4.getX() + getSpeed());
            }
        }
        // Right rotation runs the loop the other way round: block1 goes +x first, then +y, -x and
        // -y.
        if(getDirection() == ROTATE_RIGHT) {
            if (counter <= getDistance()){
                block1.setX(block1.getX() + getSpeed());
                block2.setY(block2.getY() + getSpeed());
                block3.setY(block3.getY() - getSpeed());
                block4.setX(block4.getX() - getSpeed());
            }
            if (counter > getDistance() && counter <= getDistance() * 2) {
                block1.setY(block1.getY() + getSpeed());
                block2.setX(block2.getX() - getSpeed());
                block3.setX(block3.getX() + getSpeed());
                block4.setY(block4.getY() - getSpeed());
            }
            if (counter > getDistance() * 2 && counter <= getDistance() * 3) {
                block1.setX(block1.getX() - getSpeed());
                block2.setY(block2.getY() - getSpeed());
                block3.setY(block3.getY() + getSpeed());
                block4.setX(block4.getX() + getSpeed());
            }
            if (counter > getDistance() * 3 && counter <= getDistance() * 4) {
                block1.setY(block1.getY() - getSpeed());
                block2.setX(block2.getX() + getSpeed());
                block3.setX(block3.getX() - getSpeed());
                block4.setY(block4.getY() + getSpeed());
            }
        }
        // The reset comes after the moves and before counter++, so every cycle starts at counter 1.
        if(counter == getDistance()*4) counter = 0;
        block1.draw();
        block2.draw();
        block3.draw();
        block4.draw();
        counter++;
        // Each block is tested on its own after drawing. Any overlap sets the flag, and a frame
        // with no overlap leaves it unchanged.
        if( Intersector.overlaps(player.getColision(), block1.getColision()) ) isColided = true;
        if( Intersector.overlaps(player.getColision(), block2.getColision()) ) isColided = true;
        if( Intersector.overlaps(player.getColision(), block3.getColision()) ) isColided = true;
        if( Intersector.overlaps(player.getColision(), block4.getColision()) ) isColided = true;
    }

    public float getX(){ return position.x; }
    public float getY(){ return position.y; }

    public void setX(float val){ position.x = val; }
    public void setY(float val){ position.y = val; }

    public void setSpeed(int val){ speed = val; }
    public int getSpeed(){ return speed; }
    /**
     * Integer division gives the frames per phase. Spacing 100 at speed 15 gives 6 frames, so each
     * edge covers 90 px, yet the lap still closes because opposite phases cancel. A speed of 0
     * makes this throw ArithmeticException.
     */
    public int getDistance(){ return spacing/speed; }

    public void setDirection(int val){ direction = val; }
    public int getDirection(){ return direction; }

    /**
     * The flag set by draw(); it stays false until the first overlap.
     */
    public boolean getColision(){ return isColided; }
}
