package com.dorrenix.smartbunny2._gamebase.spriteanimator;

import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.ministl.MathUtil;

/**
 * Sprite Movers control animation of Sprites from one point to another point.
 */
final class SpriteMover
{
private Sprite sprite;

private boolean looping;

private float elapsed;

private float duration;

private int amount;

public boolean finished;

private int mode;
private int direction;

private String waitForName;
private SpriteMover waitFor;

private int startX;
private int startY;
private int endX;
private int endY;

/**
 * Used to construct a SpriteMover with a Sprite, a mode(0 for come in, 1 for going away, 2 for moving through, 3 for boarder to boarder, 4 for waving),
 * direction(0 for leftward, 1 for right ward, 2 for upward, 3 for down ward), type(0 for fixed speed, 1 for fixed duration),
 * speed(if using fixed speed, set the units/sec anim should move), a duration(if using fixed duration
 * set the the time unit anim should move in), an 'amount' set the number of units the sprite should wave when the waveing animation is in effect
 * and the name of the sprite whose animation must finish first (can be null).
 */
public SpriteMover(Sprite sprite, int mode, int direction, int type, float speed, float duration, int amount, String waitForName)
{
    this.sprite = sprite;

    waitFor = null;
    if(waitForName != null)
    {
        this.waitForName = new String(waitForName);
    }
    else
    {
        this.waitForName = null;
    }

    finished = false;

    elapsed = 0f;

    this.mode = mode;
    this.direction = direction;

    this.amount = amount;

    // Modes outside COMING_IN..MOVING_THROUGH loop; these never set finished.
    looping = (this.mode < SpriteAnimator.COMING_IN || this.mode > SpriteAnimator.MOVING_THROUGH);

    //Calculate the starting and ending values relative to the sprite's container
    final int offscreenMargin = Desktop.virtualToDesktop(4);
    // The sprite's container must be a SceneSprite. Points are relative to it, so its position is
    // subtracted, e.g. container x 100, canvas width 240, sprite width 40, margin 4 gives leftOff
    // -144 and rightOff 144.
    SceneSprite container = (SceneSprite)sprite.container;
    final int leftOff = 0 - sprite.width - offscreenMargin - container.x;
    final int rightOff = SpriteAnimator.getCanvas().width + offscreenMargin - container.x;
    final int upOff = 0 - sprite.height - offscreenMargin - container.y;
    final int downOff = SpriteAnimator.getCanvas().height + offscreenMargin - container.y;

    final int middleX = sprite.x;
    final int middleY = sprite.y;

    // An unknown direction leaves start and end at 0.
    switch(direction)
    {
        case SpriteAnimator.LEFTWARD:
            startX = rightOff;
            endX = leftOff;

            startY = middleY;
            endY = middleY;
        break;

        case SpriteAnimator.RIGHTWARD:
            startX = leftOff;
            endX = rightOff;

            startY = middleY;
            endY = middleY;
        break;

        case SpriteAnimator.UPWARD:
            startX = middleX;
            endX = middleX;

            startY = downOff;
            endY = upOff;
        break;

        case SpriteAnimator.DOWNWARD:
            startX = middleX;
            endX = middleX;

            startY = upOff;
            endY = downOff;
        break;
    }

    // COMING_IN ends at the sprite's current position, GOING_AWAY starts there.
    if(mode == SpriteAnimator.COMING_IN)
    {
        endX = middleX;
        endY = middleY;
    }
    else if(mode == SpriteAnimator.GOING_AWAY)
    {
        startX = middleX;
        startY = middleY;
    }
    else if(mode == SpriteAnimator.WAVING)
    {
        // WAVING keeps only the side of each off-screen point and uses amount as the distance,
        // e.g. LEFTWARD, x 50, amount 10 gives start 60 and end 40; the axis not moved keeps its
        // middle.
        startX = middleX + MathUtil.sign(startX - middleX) * this.amount;
        endX = middleX + MathUtil.sign(endX - middleX) * this.amount;

        startY = middleY + MathUtil.sign(startY - middleY) * this.amount;
        endY = middleY + MathUtil.sign(endY - middleY) * this.amount;
    }

    // Non-looping movers jump to the start point at once; looping ones, including WAVING, stay put
    // until updated.
    if(!looping)
    {
        sprite.setLocation(startX, startY);
    }

    if(type == SpriteAnimator.FIXED_SPEED)
    {
        // Duration comes from the longer axis, so for WAVING it is 2*amount/speed. A speed of 0
        // makes it infinite and progress stays at 0.
        int dist = Math.max(MathUtil.abs(startX - endX), MathUtil.abs(startY - endY));
        this.duration = (float)dist / speed;
    }
    else
    {
        this.duration = duration;
    }
}

public SpriteMover setWaitFor(SpriteMover waitFor)
{
    this.waitFor = waitFor;
    return waitFor;
}

String getWaitForName()
{
    return waitForName;
}

Sprite getSprite()
{
    return sprite;
}

boolean isLooping()
{
    return looping;
}

int getStartX()
{
    return startX;
}

int getStartY()
{
    return startY;
}

int getEndX()
{
    return endX;
}

int getEndY()
{
    return endY;
}

/**
 * Updates a SpriteMover with a change in time and whether or not the animation should be played backwards.
 *
 * @param playReverse whether to play the animation backwards
 * @param dt change in time
 */
public final void update(float dt, boolean playReverse)
{
    // A linked mover waits until the one it depends on is finished; a looping one counts only once
    // doAnimate marks it finished.
    if(!finished && (waitFor == null || waitFor.finished))
    {
       if(mode != SpriteAnimator.WAVING)
       {
           //add the elapsed time
           elapsed += dt;

            //set the value that represent the current progress in the animation
            float progress = elapsed / duration;

            // Progress past 1 ends a non-looping mover: it snaps to the end, resets elapsed and
            // notifies the listener once.
            if(progress > 1.0f && !looping)
            {
                elapsed = 0f;
                finished = true;
                progress = 1f;

                if(SpriteAnimator.pSpriteAnimatorListener != null)
                    SpriteAnimator.pSpriteAnimatorListener.onAnimationFinished(sprite);
            }

            if(playReverse)
            {
                // Mirrors progress so the sprite runs from end back to start.
                progress = 1 - progress;
            }

            //interpolate the position between start and end
            int newX = (int)(startX + (endX - startX) * progress);
            int newY = (int)(startY + (endY - startY) * progress);
              sprite.setLocation(newX, newY);

            //if animation is supposed to loop over animation (past its duration either way)
            if(elapsed > duration && looping)
            {
               //reset the time elapsed
               elapsed = 0;
            }
        }//end normal animation
        else //play waveing animation
        {
            // Waving never finishes and ignores playReverse; elapsed serves as the sine phase,
            // advancing 2/duration per second.
            elapsed += 2f * dt / duration;
            float wave = MathUtil.sin(elapsed);

            //oscillate around the midpoint between start and end
            int newX = ((startX + endX) >> 1) + (int)(wave * .5f * (endX - startX));
            int newY = ((startY + endY) >> 1) + (int)(wave * .5f * (endY - startY));

            //update the sprite to the new position
            sprite.setLocation(newX, newY);
        }//end waveing animation

    }//end if playing
}
}
