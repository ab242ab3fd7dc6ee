/*
 * Position contract for the minimax search: scoring, move listing, end test and successor states.
 */
package com.dorrenix.smartbunny2._gamebase.ai;

import java.util.Vector;

/**
 * Common gaming state.
 */
public interface GameState {

	int evaluate(); 
	boolean generateMoves(Vector pMoves);
	boolean isTerminal();
	GameState simulateMove(Move m);

}
