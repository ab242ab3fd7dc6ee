package com.dorrenix.smartbunny2._gamebase.ai;

/**
 * Uniform MiniMax algorithm class.
 */
public class MiniMax {

	/**
	 * Using MAX_VALUE keeps -INFINITY and its negation inside the int range.
	 */
	public final static int INFINITY = Integer.MAX_VALUE;

	/**
	 * This is shared static state, reset by searchBestMove before each search.
	 */
	private static Move bestMove;

	private static int alphaBeta(GameState p, int depth, int a, int b, MoveList pMoveList) {
		if ((depth <= 0) || p.isTerminal()) {
			return p.evaluate();
		}
		MoveList pMoves = pMoveList;
		if (pMoves == null) {
			pMoves = new MoveList(p);
		}
		int iNumMoves = pMoves.size();
		if (iNumMoves == 0) {
			return p.evaluate();
		}

		// Start iterating.
		for (int i = 0; i < iNumMoves; i++) {
			// Negamax step: the child's score is negated and the window is swapped.
			int x = -alphaBeta(p.simulateMove(pMoves.getMoveAt(i)), depth - 1, -b, -a, null);
			if (x > a) {
				a = x;
				// Only the top level, which receives a list, records the best move.
				if (pMoveList != null) {
					// Taken from the caller's list; the list built at this level holds the same
					// moves only when generateMoves is deterministic.
					bestMove = pMoveList.getMoveAt(i);
				}
			}
			// The opponent will avoid this line, so the remaining moves are skipped.
			if (b <= a) {
				break;
			}
		}
		return a;
	}

	/**
	 * Search for a best move.
	 * @param p A GameState implementation.
	 * @param depth How many steps to go forward.
	 * @param pMoveList The moves to choose from. The best move is only recorded
	 * 					from this list, so null yields no move.
	 */
	public static Move searchBestMove(GameState p, int depth, MoveList pMoveList) {
		bestMove = null;
		alphaBeta(p, depth, -INFINITY, INFINITY, pMoveList);
		return bestMove;
	}

}
