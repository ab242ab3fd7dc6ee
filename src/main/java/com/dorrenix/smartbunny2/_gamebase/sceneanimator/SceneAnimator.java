package com.dorrenix.smartbunny2._gamebase.sceneanimator;

import com.dorrenix.minifc.gameengine.gui.GameCanvas;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.minifc.ministl.ArrayList;

/**
 * A SceneAnimator controls how Scene's are animated on the canvas. It uses SceneMovers
 * to do basic animation functions on Scene sprites and it has a list of all Scene Animators
 * to do animation functions on all Scenes.
 */
public class SceneAnimator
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

//public constants
public static final int FIXED_SPEED = 0;
public static final int FIXED_DURATION = 1;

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
 * Returns the GameCanvas the SceneAnimator was initialized with.
 */
static GameCanvas getCanvas()
{
    return canvas;
}

/**
 * Adds a SceneAnimator with a name, mode(0 for come in, 1 for going away, 2 for moving through, 3 for boarder to boarder),
 * direction(0 for leftward, 1 for right ward, 2 for upward, 3 for down ward), type(0 for fixed speed, 1 for fixed duration),
 * speed(if using fixed speed, set the units/sec anim should move) and a duration(if using fixed duration
 * set the the time unit anim should move in).
 *
 * @param name the name of the scene you want to add an animator to
 * @param mode 0 for come in, 1 for go out, 2 for moving through, 3 for border to border
 * @param durationType 0 for fixed speed, 1 for fixed duration
 * @param duration number of seconds the animation should last(if using duration, otherwise ignored)
 * @param direction the direction the scene should move
 * @param speed the speed in units/sec that the anim should move (ignored if using fixed duration)
 */
public static void addAnimator(String name, int mode, int direction, int durationType, float speed, float duration)
{
    // Before init or after uninit the call is silently ignored, as is a name with no matching
    // scene on the canvas.
    if(animators != null)
    {
        SceneSprite scene = (SceneSprite)canvas.getScene(name);
        if(scene != null)
        {
            SceneMover newSceneMover = new SceneMover(scene, mode, direction, durationType, speed, duration);
            animators.addElement(newSceneMover);
            isRunning = true;
        }
    }
}

/**
 * Updates all SceneMovers going forward.
 *
 * @param dt change in time
 */
public static void animate(float dt)
{
    animate(dt, false);
}

/**
 * Updates all SceneMovers with change in time.
 *
 * @param playReverse whether to play the animation backwards
 * @param dt change in time
 */
public static void animate(float dt, boolean playReverse)
{
    if(animators != null)
    {
        int length = animators.size;

        // Cleared first so it ends true only if some mover is still unfinished; an empty list
        // leaves it false.
        isRunning = false;

        for(int i = 0; i < length; i++)
        {
            SceneMover sm = (SceneMover)animators.elementAt(i);

            sm.update(dt, playReverse);
            if(!sm.finished)
                isRunning = true;
         }
    }
}

/**
 * Blocks the caller, redrawing the canvas each pass, until every non-looping mover has finished.
 * Looping movers are marked finished here, so they stay still and do not keep the loop alive.
 */
public static void doAnimate(boolean playReverse)
{
    if(animators != null)
    {
        isRunning = true;
        int length = animators.size;

        //set all non-looping SceneMovers to their starting position (end position when reversed)
        for(int i = 0; i < length; i++)
        {
            SceneMover sm = (SceneMover)animators.elementAt(i);

            if(!sm.isLooping())
            {
                sm.finished = false;

                if(!playReverse)
                {
                    sm.getSprite().x = sm.getStartX();
                    sm.getSprite().y = sm.getStartY();
                }
                else
                {
                    sm.getSprite().x = sm.getEndX();
                    sm.getSprite().y = sm.getEndY();
                }
            }
            else
            {
                sm.finished = true;
            }
        }

        // Frame time is measured in milliseconds and passed in seconds, e.g. 16 ms gives dt 0.016;
        // the first pass may see dt 0.
        long lastTimeMillis = System.currentTimeMillis();
        long currentTimeMillis;


        //continue to update Scene Movers until they are all finished
        while(SceneAnimator.isRunning)
        {
            currentTimeMillis = System.currentTimeMillis();
            animate((float)(currentTimeMillis - lastTimeMillis) * .001f, playReverse);
            lastTimeMillis = currentTimeMillis;

            canvas.update();
        }
    }
}

/**
 * Initializes a SceneAnimator with a GameCanvas.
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
 * Clears the list of SceneMovers.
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
 *  Uninitializes a SceneAnimator.
 */
public static void uninit()
{
    if(animators != null)
    {
        animators = null;
    }
}

/**
 * Used as an interface for Scene Animator Listener.
 */
public static interface SceneAnimatorListener
{
	/**
	 * This performs a callback function when animation ends
	 * 
	 * @param s a Scene that has finished animating
	 */
	void onAnimationFinished(SceneSprite s);
}

/**
 * One shared listener for all movers, called from inside animate when a non-looping mover
 * completes; may be null.
 */
public static SceneAnimatorListener pSceneAnimatorListener;

}
