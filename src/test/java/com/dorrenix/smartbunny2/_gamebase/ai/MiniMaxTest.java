/*
 * Checks MiniMax.searchBestMove on a hand-built game tree whose nodes serve both as positions and
 * as moves, so that searching deeper changes the choice.
 */
package com.dorrenix.smartbunny2._gamebase.ai;

import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

public class MiniMaxTest
{
	/** A game tree: each node's score is for the side to move there, its moves lead to its children. */
	static class Node extends Move implements GameState
	{
		final int score;
		final Node[] children;

		Node(int score, Node... children)
		{
			this.score = score;
			this.children = children;
		}

		public int evaluate()
		{
			return score;
		}

		public boolean generateMoves(Vector pMoves)
		{
			for (Node child : children)
				pMoves.addElement(child);
			return children.length > 0;
		}

		public boolean isTerminal()
		{
			return children.length == 0;
		}

		public GameState simulateMove(Move m)
		{
			// A move is the child node itself, so playing it just returns that node.
			return (Node)m;
		}
	}

	@Test
	public void bestMoveDependsOnTheSearchDepth()
	{
		// a looks best one move ahead (the opponent is left at -5), but the reply to it gives -10
		Node a = new Node(-5, new Node(-10), new Node(3));
		Node b = new Node(1, new Node(2), new Node(4));
		Node c = new Node(0, new Node(-20));
		Node root = new Node(0, a, b, c);

		// At depth 1 the root prefers the child that is worst for the opponent: -5 beats 0 and 1.
		assertSame(a, MiniMax.searchBestMove(root, 1, new MoveList(root)));
		// At depth 2 the opponent's best reply leaves the root at -10 after a, at min(2, 4) = 2
		// after b and at -20 after c, so b wins.
		assertSame(b, MiniMax.searchBestMove(root, 2, new MoveList(root)));
	}
}
