/*
 * Snapshot of the moves a state generates, filled once at construction; getMoveAt returns null for
 * any index out of range.
 */
package com.dorrenix.smartbunny2._gamebase.ai;

import java.util.Vector;

/**
 * Game move list.
 */
public class MoveList {

	private Vector moves;

	public MoveList(GameState p) {
		moves = new Vector();
		p.generateMoves(moves);
	}

	public Move getMoveAt(int index) {
		return ((index >= moves.size()) || (index < 0)) ? null : (Move) moves.elementAt(index);
	}

	public int size() {
		return moves.size();
	}

}
