package com.dorrenix.smartbunny2._gamebase.sceneanimator;

import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.ministl.MathUtil;

/**
 * SceneMovers control animation of Scene's from one point to another point.
 */
final class SceneMover
{
private SceneSprite sprite;

private boolean looping;

private float elapsed;

private float duration;

public boolean finished;

private int mode;
private int direction;

private int startX;
private int startY;
private int endX;
private int endY;

/**
 * Used to construct a SceneMover with a scene,
 * a mode(0 for come in, 1 for going away, 2 for moving through, 3 for boarder to boarder),
 * direction(0 for leftward, 1 for right ward, 2 for upward, 3 for down ward), type(0 for fixed speed, 1 for fixed duration),
 * speed(if using fixed speed, set the units/sec anim should move) and a duration(if using fixed duration
 * set the the time unit anim should move in).
 */
SceneMover(SceneSprite scene, int mode, int direction, int type, float speed, float duration)
{
    sprite = scene;

    finished = false;

    elapsed = 0f;

    this.mode = mode;
    this.direction = direction;

    // Modes outside COMING_IN..MOVING_THROUGH loop, so BORDER_TO_BORDER and WAVING repeat and
    // never report finished; WAVING gets no special motion here.
    looping = (mode < SceneAnimator.COMING_IN || mode > SceneAnimator.MOVING_THROUGH);

    //Calculate the starting and ending values for the SceneMover
    final int offscreenMargin = Desktop.virtualToDesktop(4);
    // Off-screen points sit one margin past the canvas edge so the scene is fully hidden, e.g.
    // canvas width 240, sprite width 40, margin 4 gives leftOff -44 and rightOff 244.
    final int leftOff = 0 - sprite.width - offscreenMargin;
    final int rightOff = SceneAnimator.getCanvas().width + offscreenMargin;
    final int upOff = 0 - sprite.height - offscreenMargin;
    final int downOff = SceneAnimator.getCanvas().height + offscreenMargin;

    final int middleX = sprite.x;
    final int middleY = sprite.y;

    // An unknown direction leaves start and end at 0.
    switch(direction)
    {
        case SceneAnimator.LEFTWARD:
            startX = rightOff;
            endX = leftOff;

            startY = middleY;
            endY = middleY;
        break;

        case SceneAnimator.RIGHTWARD:
            startX = leftOff;
            endX = rightOff;

            startY = middleY;
            endY = middleY;
        break;

        case SceneAnimator.UPWARD:
            startX = middleX;
            endX = middleX;

            startY = downOff;
            endY = upOff;
        break;

        case SceneAnimator.DOWNWARD:
            startX = middleX;
            endX = middleX;

            startY = upOff;
            endY = downOff;
        break;
    }

    // COMING_IN ends at the scene's current position, GOING_AWAY starts there; other modes run
    // edge to edge.
    if(mode == SceneAnimator.COMING_IN)
    {
        endX = middleX;
        endY = middleY;
    }
    else if(mode == SceneAnimator.GOING_AWAY)
    {
        startX = middleX;
        startY = middleY;
    }

    // Non-looping movers jump to the start point at once; looping ones stay where they are until
    // updated.
    if(!looping)
    {
        sprite.x = startX;
        sprite.y = startY;
    }

    if(type == SceneAnimator.FIXED_SPEED)
    {
        // Duration comes from the longer axis, e.g. 288 units at 144 units/sec gives 2 s. A speed
        // of 0 makes it infinite, so progress stays at 0.
        int dist = Math.max(MathUtil.abs(startX - endX), MathUtil.abs(startY - endY));
        this.duration = (float)dist / speed;
    }
    else
    {
        this.duration = duration;
    }
}

boolean isLooping()
{
    return looping;
}

SceneSprite getSprite()
{
    return sprite;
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
 * Updates a SceneMover with a change in time and whether or not the animation should be played backwards.
 * 
 * @param playReverse whether to play the animation backwards
 * @param dt change in time
 */
final void update(float dt, boolean playReverse)
{
    if(!finished)
    {
    //add the elapsed time
	elapsed += dt;
    
        //set the value that represent the current progress in the animation
        float progress = elapsed / duration;
        
        // Progress past 1 ends a non-looping mover: it snaps to the end, resets elapsed and
        // notifies the listener once. Progress of exactly 1 is not yet finished.
        if(progress > 1.0f && !looping)
        {
            elapsed = 0f;
            finished = true;
            progress = 1f;

            if(SceneAnimator.pSceneAnimatorListener != null)
                SceneAnimator.pSceneAnimatorListener.onAnimationFinished(sprite);
        }
    
        if(playReverse)
        {
            // Mirrors progress so the scene runs from end back to start.
            progress = 1 - progress;
        }

        //interpolate the position between start and end
        int newX = (int)(startX + (endX - startX) * progress);
        // Linear interpolation truncated toward zero, e.g. start -44, end 120, progress 0.5 gives
        // 38.
        int newY = (int)(startY + (endY - startY) * progress);
            sprite.x = newX;
            sprite.y = newY;

        //if animation is supposed to loop over animation (past its duration either way)
        if(elapsed > duration && looping)
        {
	   //reset the time elapsed
       	   elapsed = 0;
        }
    }//end if playing
}
}
