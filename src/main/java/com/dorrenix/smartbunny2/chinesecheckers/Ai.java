/*
 * Chooses a computer player's next move with a bounded game-tree search over a Board. search
 * stores the shared state (player, turn, board, depth, quickMode) in fields and adjusts the depth.
 * It then calls searchWide or searchNarrow, which apply a move line to the board, score it at the
 * leaves, undo it, and keep whichever result scores highest for the searching player. A result is
 * a Vector holding a score array followed by its move line.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

import com.dorrenix.minifc.ministl.ArrayListInt;

import java.util.Vector;

public class Ai {
  private int player, depth, turn;
  private Board board;
  private boolean quickMode;
  private Vector results;
  
  /**
   * The starting result holds six -9999 scores and no move line, so a result of size 1 means no
   * real line beat it.
   */
  public Ai() {
    results = new Vector();
    int[] scores = new int[6];
    for (int i = 0; i < 6; i++)
      scores[i] = -9999;
    results.addElement(scores);
  }
  
  private static ArrayListInt copyMoves(ArrayListInt moves) {
    ArrayListInt newMoves = new ArrayListInt(16, 50);
    for (int i = 0; i < moves.size; i++)
      newMoves.addElement(moves.elementAt(i));
    return newMoves;
  }
  
  private Vector searchNarrow(int player, int level, ArrayListInt moves) {
    // Each call applies the whole line from the starting position and undoes it before returning,
    // so the board is unchanged afterwards.
    board.performMoves(moves);
    Vector result;
    if ((level > depth) || board.isFinished()) {
      result = new Vector(4);
      result.addElement(board.evaluate(turn + level));
      result.addElement(moves);
      board.undoMoves(moves);
    } else {
      ArrayListInt possible = new ArrayListInt(16, 50);
      board.possibleMoves(player, turn + level, quickMode, possible);
      // Picks are copied each time, so this shared starting result is never returned and changed.
      result = results;

      board.undoMoves(moves);

      // Branching per level: normally 8 at the root, then 5, 4 and 2 below level 2; quick mode
      // tries every root move, then 4.
      int n = 8;
      if (!quickMode) {
        if (level == 1)
          n = 5;
        else if (level == 2)
          n = 4;
        else if (level >= 3)
          n = 2;
      } else {
        n = possible.size;
        if (level > 0)
          n = 4;
      }
      // No more lines than there are moves.
      if (n > possible.size)
        n = possible.size;
      for (int i = 0; i < n; i++) {
        ArrayListInt newMoves = copyMoves(moves);
        newMoves.addElement(possible.elementAt(i));
        result = copyResult(pickBetter(result, searchNarrow(player, level + 1, newMoves), player));
      }
    }
    return result;
  }
  
  private Vector copyResult(Vector result) {
    int[] scores = (int[]) result.elementAt(0);
    int[] newScores = new int[scores.length];
    for (int i = 0; i < scores.length; i++)
      newScores[i] = scores[i];
    Vector newResult = new Vector(4);
    newResult.addElement(newScores);
    if (result.size() == 2)
      newResult.addElement(copyMoves((ArrayListInt) result.elementAt(1)));
    return newResult;
  }
  
  private static Vector pickBetter(Vector result1, Vector result2, int player) {
    int[] scores1 = (int[]) result1.elementAt(0);
    int[] scores2 = (int[]) result2.elementAt(0);
    // Only the searching player's score, at index player-1, is compared; ties keep result1, so the
    // earlier line wins.
    return (scores2[player - 1] > scores1[player - 1]) ? result2 : result1;
  }
  
  private Vector searchWide(int player, int level, ArrayListInt moves) {
    board.performMoves(moves);
    Vector result;
    if ((level > depth) || board.isFinished()) {
      result = new Vector(4);
      result.addElement(board.evaluate(turn + level));
      result.addElement(moves);
      board.undoMoves(moves);
    } else {
      ArrayListInt possible = new ArrayListInt(16, 50);
      board.possibleMoves(player, turn + level, quickMode, possible);
      result = results;

      board.undoMoves(moves);

      int n = 8;
      // Unlike searchNarrow, the branching here is 8 at the root and 4 below, whatever quickMode
      // is.
      if (level > 0)
        n = 4;
      if (n > possible.size)
        n = possible.size;
      for (int i = 0; i < n; i++) {
        ArrayListInt newMoves = copyMoves(moves);
        newMoves.addElement(possible.elementAt(i));
        result = copyResult(pickBetter(result, searchWide(player, level + 1, newMoves), player));
      }
    }
    return result;
  }

  public int search(int player, Board board, int turn, int depth, boolean quickMode) {
    this.player = player;
    this.turn = turn;
    this.board = board;
    this.quickMode = quickMode;
    this.depth = depth;

    // For example, four players at turn 20 get depth 1, and depth 3 at turn 20 drops to 2.
    if ((this.board.game.numPlayers > 3) && (this.turn <= 30))
      this.depth = 1;
    if ((this.depth == 3) && (this.turn > 10) && (this.turn <= 30))
      this.depth = 2;
    else if (quickMode)
      this.depth = 1;

    ArrayListInt moves = new ArrayListInt(16, 50);
    moves.removeAllElements();
    Vector result;
    if (this.depth == 3)
      result = searchWide(this.player, 0, moves);
    else
      result = searchNarrow(this.player, 0, moves);
    // If no line beat the starting scores, retry one level deeper with the narrow search.
    if (result.size() < 2) {
      this.depth++;
      moves.removeAllElements();
      result = searchNarrow(this.player, 0, moves);
    }
    // Returns only the first move of the best line, or 0 when there is no move at all.
    return result.size() < 2 ? 0 : ((ArrayListInt) result.elementAt(1)).elementAt(0);
  }
}
