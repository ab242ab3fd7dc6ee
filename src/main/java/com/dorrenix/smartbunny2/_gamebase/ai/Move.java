package com.dorrenix.smartbunny2._gamebase.ai;

/**
 * Game move.
 */
public class Move {

}
