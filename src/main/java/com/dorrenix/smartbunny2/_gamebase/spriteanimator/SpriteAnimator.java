package com.dorrenix.smartbunny2._gamebase.spriteanimator;

import com.dorrenix.minifc.gameengine.gui.GameCanvas;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.ministl.ArrayList;

/**
 * A SpriteAnimator controls how Sprites are animated on the canvas. It uses SpriteMovers
 * to do basic animation functions on Sprites and it has a list of all Sprite Animators
 * to do animation functions on all Sprites.
 */
public class SpriteAnimator
{
/**
 * Null until init and again after uninit; every method below does nothing while it is null.
 */
private static ArrayList animators;
private static GameCanvas canvas;

/**
 * Set by addAnimator and recomputed by each animate call; doAnimate keeps looping while it stays
 * true.
 */
public static boolean isRunning;

//Listener type
/**
 * Used as an interface for Sprite Animator Listener.
 */
public static interface SpriteAnimatorListener
{
	/**
	 * This performs a callback function when animation ends
	 * 
	 * @param s a Sprite that has finished animating
	 */
	void onAnimationFinished(Sprite s);
}

/**
 * One shared listener for all movers, called from inside animate each time a non-looping mover
 * completes; may be null.
 */
public static SpriteAnimatorListener pSpriteAnimatorListener;

//public constants
/**
 * Animation type: the Sprite moves at a constant speed.
 */
public static final int FIXED_SPEED = 0;
/**
 * Animation type: the Sprite moves over a fixed time period.
 */
public static final int FIXED_DURATION = 1;

/**
 * BORDER_TO_BORDER and WAVING loop and never report finished; only WAVING oscillates instead of
 * sliding.
 */
public static final int COMING_IN = 0;
public static final int GOING_AWAY = 1;
public static final int MOVING_THROUGH = 2;
public static final int BORDER_TO_BORDER = 3;
public static final int WAVING = 4;

public static final int LEFTWARD = 0;
public static final int RIGHTWARD = 1;
public static final int UPWARD = 2;
public static final int DOWNWARD = 3;

/**
 * Returns the GameCanvas the SpriteAnimator was initialized with.
 */
static GameCanvas getCanvas()
{
    return canvas;
}

/**
 * Adds a SpriteAnimator with a name, mode(0 for come in, 1 for going away, 2 for moving through, 3 for boarder to boarder),
 * direction(0 for leftward, 1 for right ward, 2 for upward, 3 for down ward), type(0 for fixed speed, 1 for fixed duration),
 * speed(if using fixed speed, set the units/sec anim should move) and a duration(if using fixed duration
 * set the the time unit anim should move in).
 *
 * @param name the name of the sprite you want to add an animator to
 * @param waveAmount if the animation mode is WAVING set the number of units the sprite should wave(ignore if animation is not waving)
 * @param mode 0 for come in, 1 for go out, 2 for moving through, 3 for border to border, 4 for waving
 * @param durationType SpriteAnimator.FIXED_SPEED or SpriteAnimator.FIXED_DURATION
 * @param duration number of seconds the animation should last(if using duration, otherwise ignored)
 * @param direction the direction the sprite should move
 * @param speed the speed in units/sec that the anim should move (ignored if using fixed duration)
 */
public static void addAnimator(String name, int mode, int direction, int durationType, float speed, float duration, int waveAmount)
{
    // Same as the full overload with no mover to wait for.
    addAnimator(name, mode, direction, durationType, speed, duration, waveAmount, null);
}

/**
 * Adds a SpriteAnimator to the list of SpriteAnimators to be used when SpriteAnimator is animated. The animator
 * will start when the animator of 'waitForName'(the animator assigned to the sprite with waitForName) is finished.
 * This allows you to add many SpriteAnimators that come in at particular times without having to use timers, etc...
 *
 * @param name the name of the sprite you want to add an animator to(can never be null)
 * @param waveAmount if the animation mode is WAVING set the number of units the sprite should wave(ignore if animation is not waving)
 * @param mode 0 for come in, 1 for go out, 2 for moving through, 3 for border to border, 4 for waving
 * @param durationType SpriteAnimator.FIXED_SPEED or SpriteAnimator.FIXED_DURATION
 * @param duration number of seconds the animation should last(if using duration, otherwise ignored)
 * @param direction the direction the sprite should move
 * @param speed the speed in units/sec that the anim should move (ignored if using fixed duration)
 * 
 * @param waitForName can be null and represents the name of the Sprite you want to wait for. Set this when you want adding the animator
 * to be dependant on another animator finishing.
 */
public static void addAnimator(String name, int mode, int direction, int durationType, float speed, float duration, int waveAmount, String waitForName)
{
    // Before init or after uninit the call is ignored, as is a name with no sprite on the canvas.
    if(animators != null)
    {
        Sprite sprite = canvas.getSprite(name);
        if(sprite != null)
        {
            SpriteMover newSpriteMover = new SpriteMover(sprite, mode, direction, durationType, speed, duration, waveAmount, waitForName);
            //link the new mover to the mover of the sprite it waits for
            int length = animators.size;

            // Link to the already added mover whose sprite has waitForName; if several match, the
            // last one in the list wins. With no match the new mover runs without waiting.
            if(newSpriteMover.getWaitForName() != null)
            {
                for(int i = 0; i < length; i++)
                {
                    SpriteMover sm = (SpriteMover)animators.elementAt(i);

                    if(newSpriteMover.getWaitForName().compareTo(sm.getSprite().name.toString()) == 0)
                    {
                        newSpriteMover.setWaitFor(sm);
                    }
                }
            }

            //look for all other sprite movers that are waiting for the one just added and add them together
            for(int i = 0; i < length; i++)
            {
                SpriteMover sm = (SpriteMover)animators.elementAt(i);

                if(sm.getWaitForName() != null && sm.getWaitForName().compareTo(newSpriteMover.getSprite().name.toString()) == 0)
                {
                    sm.setWaitFor(newSpriteMover);
                }
            }

            animators.addElement(newSpriteMover);

            isRunning = true;
        }
    }
}

/**
 * Updates all SpriteMovers going forward.
 *
 * @param dt change in time
 */
public static void animate(float dt)
{
    animate(dt, false);
}

/**
 * Updates all SpriteMovers with change in time.
 *
 * @param playReverse whether to play the animation backwards
 * @param dt change in time
 */
public static void animate(float dt, boolean playReverse)
{
    if(animators != null)
    {
        int length = animators.size;

        // Cleared first so it ends true only if some mover is still unfinished; movers still
        // waiting count as unfinished.
        isRunning = false;

        for(int i = 0; i < length; i++)
        {
            SpriteMover sm = (SpriteMover)animators.elementAt(i);

            sm.update(dt, playReverse);
            if(!sm.finished)
                isRunning = true;
         }
    }
}

/**
 * Blocks the caller, redrawing each pass, until every non-looping mover has finished. Looping
 * movers are marked finished here, so they stay still, do not keep the loop alive and release any
 * mover waiting on them.
 */
public static void doAnimate(boolean playReverse)
{
    if(animators != null)
    {
        isRunning = true;
        int length = animators.size;

        //set all non-looping SpriteMovers to their starting position (end position when reversed)
        for(int i = 0; i < length; i++)
        {
            SpriteMover sm = (SpriteMover)animators.elementAt(i);

            if(!sm.isLooping())
            {
                sm.finished = false;

                if(!playReverse)
                {
                    sm.getSprite().setLocation(sm.getStartX(), sm.getStartY());
                }
                else
                {
                    sm.getSprite().setLocation(sm.getEndX(), sm.getEndY());
                }
            }
            else
            {
                sm.finished = true;
            }
        }

        // Milliseconds between passes are passed in seconds, e.g. 16 ms gives dt 0.016; the first
        // pass may see dt 0.
        long lastTimeMillis = System.currentTimeMillis();
        long currentTimeMillis;


        //continue to update Sprite Movers until they are all finished
        while(SpriteAnimator.isRunning)
        {
            currentTimeMillis = System.currentTimeMillis();
            animate((float)(currentTimeMillis - lastTimeMillis) * .001f, playReverse);
            lastTimeMillis = currentTimeMillis;

            canvas.update();
        }
    }
}

/**
 * Initializes a SpriteAnimator with a GameCanvas.
 * @param c a GameCanvas
 */
public static void init(GameCanvas c)
{
    // Re-initializing drops any movers already added.
    if(animators != null)
        uninit();

    canvas = c;

    animators = new ArrayList(32);
}

/**
 * Clears the list of SpriteAnimators.
 */
public static void removeAllAnimators()
{
    if(animators != null)
    {
        animators.removeAllElements();
        isRunning = false;
    }
}

/**
 *  Uninitializes a SpriteAnimator.
 */
public static void uninit()
{
    if(animators != null)
    {
        animators = null;
    }
}

}
