/*
 * Models a 13-by-17 grid for a six-point Chinese checkers star and the marbles on it, with move
 * lists for a player. The constructor lays out the holes, loads per-hole distance tables and
 * places each player's ten marbles in a home triangle. Moves are packed into ints by encodeMove
 * and turned back into holes by decodeMove. possibleMoves gathers a player's moves and sorts them
 * by how much they shrink the goal distance. performMoves and undoMoves apply and reverse a move
 * list on the shared holes and marbles, and getClone copies the board for separate search.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

import com.dorrenix.minifc.ministl.ArrayListInt;

/**
 * Represents the chinese checkers board
 */
public class Board {
	/**
	 * The grid is a rectangle that contains the star; every cell gets a Hole, and cells outside
	 * the star are flagged as dummies rather than left null.
	 */
	public static final int COL_NUM = 13, ROW_NUM = 17, MARBLES_PER_PLAYER = 10;
	/**
	 * Row 0 is a placeholder so a zone ID from 1 to 6 indexes its own row directly. Each other row
	 * holds ten (x, y) pairs, one for each home hole of a marble; for example, zone 1 puts marble
	 * 0 at (6,0) and marble 1 at (6,1).
	 */
	private static final int[][] zoneCoords = {
		// don't care
		{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		  -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
	
		// zone 1
		{ 6, 0,
		  6, 1, 7, 1,
		  5, 2, 6, 2, 7, 2,
		  5, 3, 6, 3, 7, 3, 8, 3 },
		
		// zone 2
		{ 10, 4,
		  11, 4, 12, 4,
		  9, 4, 10, 5, 11, 5, 12, 5,
		  10,6, 11, 6, 11,7 },
		
		// zone 3
		{ 10, 12,
		  11, 12, 12, 12,
		  9, 12, 10, 11, 11, 11, 12, 11,
		  10, 10, 11, 10, 11, 9 },
		
		// zone 4
		{ 7, 15,
		  5, 14, 6, 14, 7, 14,
		  5, 13, 6, 13, 7, 13, 8, 13,
		  6, 16,
		  6, 15 },
		
		// zone 5
		{ 0, 12,
		  1, 12, 2, 12, 3, 12,
		  1, 11, 2, 11, 3, 11,
		  1, 10, 2, 10, 2, 9 },
		
		// zone 6
		{ 0, 4,
		  1, 4, 2, 4, 3, 4,
		  1, 5, 2, 5, 3, 5,
		  1, 6, 2, 6, 2, 7 }
	};
	
	/**
	 * Indexed as holes[x][y], that is column first and then row, with x below COL_NUM and y below
	 * ROW_NUM.
	 */
	public Hole[][] holes;
	/**
	 * Player p owns indices (p-1)*10 through (p-1)*10+9. evaluate, isFinished and possibleMoves
	 * all find a player's marbles through this grouping.
	 */
	public Marble[] marbles;
	public ChineseCheckers game;
	/**
	 * Holds one score per player. evaluate reuses this array on every call and does not allocate a
	 * new one.
	 */
	private int[] scores;
	/**
	 * Only used while marbles are being placed, as the next free slot in marbles.
	 */
	private int nextMarbleIndex = 0;
	
	/**
	 * When isOriginal is false, the arrays are allocated but left empty; getClone fills them
	 * afterwards.
	 */
	public Board(ChineseCheckers game, boolean isOriginal) {
		holes = new Hole[Board.COL_NUM][Board.ROW_NUM];
		marbles = new Marble[game.numPlayers*Board.MARBLES_PER_PLAYER];
		scores = new int[game.numPlayers];
		this.game = game;
		
		// if this is the board in the game and not a clone of a board
		if(isOriginal) {
			// Each pass of k builds one row y and its mirror row 16-y. When k is 1, the rows are
			// 16, 15, 14, 13, 12, 11, 10 and 9, so rows 0–7 and 9–16 share the same layout. Row 8
			// is built after the loop.
			for(int k=0; k<=1; k++) {
				
				// Rows 0 to 3 are the top triangle, with 1, 2, 3 and 4 playable holes. Every other
				// column in these rows is created as a dummy so that no cell is left null.
				for(int i=0; i<6; i++) {
					createHole(i, 0+16*k, true, false);
				}
				for(int i=7; i<13; i++) {
					createHole(i, 0+16*k, true, false);
				}
				createHole(6, 0+16*k, false, true);
				
				for(int i=0; i<6; i++) {
					createHole(i, 1+14*k, true, false);
				}
				for(int i=8; i<13; i++) {
					createHole(i, 1+14*k, true, false);
				}
				createHole(6, 1+14*k, false, true);
				createHole(7, 1+14*k, false, true);
				
				for(int i=0; i<5; i++) {
					createHole(i, 2+12*k, true, false);
				}
				for(int i=8; i<13; i++) {
					createHole(i, 2+12*k, true, false);
				}
				for(int i=5; i<8; i++) {
					createHole(i, 2+12*k, false, true);
				}
	
				for(int i=0; i<5; i++) {
					createHole(i, 3+10*k, true, false);
				}
				for(int i=9; i<13; i++) {
					createHole(i, 3+10*k, true, false);
				}
				for(int i=5; i<9; i++) {
					createHole(i, 3+10*k, false, true);
				}
				
				// From row 4 to row 7, the side triangles shrink by one hole per row (4, 3, 2, 1),
				// and the central holes between them are neither dummy nor point-zone. Counting
				// all rows gives 121 playable holes.
				for(int i=0; i<4; i++) {
					createHole(i, 4+8*k, false, true);
				}
				for(int i=4; i<9; i++) {
					createHole(i, 4+8*k, false, false);
				}
				for(int i=9; i<13; i++) {
					createHole(i, 4+8*k, false, true);
				}
				
				createHole(0, 5+6*k, true, false);
				for(int i=1; i<4; i++) {
					createHole(i, 5+6*k, false, true);
				}
				for(int i=4; i<10; i++) {
					createHole(i, 5+6*k, false, false);
				}
				for(int i=10; i<13; i++) {
					createHole(i, 5+6*k, false, true);
				}
				
				createHole(0, 6+4*k, true, false);
				createHole(12, 6+4*k, true, false);
				for(int i=1; i<3; i++) {
					createHole(i, 6+4*k, false, true);
				}
				for(int i=3; i<10; i++) {
					createHole(i, 6+4*k, false, false);
				}
				for(int i=10; i<12; i++) {
					createHole(i, 6+4*k, false, true);
				}
				
				createHole(0, 7+2*k, true, false);
				createHole(1, 7+2*k, true, false);
				createHole(2, 7+2*k, false, true);
				for(int i=3; i<11; i++) {
					createHole(i, 7+2*k, false, false);
				}
				createHole(11, 7+2*k, false, true);
				createHole(12, 7+2*k, true, false);
				
			}
		
			// The middle row has nine playable holes, in columns 2 to 10. Together with the rows
			// above and below, it completes every one of the 13 × 17 cells.
			createHole(0, 8, true, false);
			createHole(1, 8, true, false);
			createHole(11, 8, true, false);
			createHole(12, 8, true, false);
			for(int i=2; i<11; i++) {
				createHole(i, 8, false, false);
			}
		
	        // These per-hole tables use six values for each hole and must run after every
	        // createHole call, because they dereference holes directly. Triangle holes get
	        // non-zero values in only two slots; for example, the tip hole (6,0) gets 20 in the
	        // fourth slot and 0 elsewhere.
	        holes[6][0].setGoalDis(0,0,0,20,0,0);
	        holes[6][1].setGoalDis(1,0,0,18,0,0);
	        holes[7][1].setGoalDis(1,0,0,18,0,0);
	        holes[5][2].setGoalDis(2,0,0,16,0,0);
	        holes[6][2].setGoalDis(2,0,0,16,0,0);
	        holes[7][2].setGoalDis(2,0,0,16,0,0);
	        holes[5][3].setGoalDis(3,0,0,14,0,0);
	        holes[6][3].setGoalDis(3,0,0,14,0,0);
	        holes[7][3].setGoalDis(3,0,0,14,0,0);
	        holes[8][3].setGoalDis(3,0,0,14,0,0);
	        holes[12][4].setGoalDis(0,0,0,0,20,0);
	        holes[11][4].setGoalDis(0,1,0,0,18,0);
	        holes[12][5].setGoalDis(0,1,0,0,18,0);
	        holes[10][4].setGoalDis(0,2,0,0,16,0);
	        holes[11][5].setGoalDis(0,2,0,0,16,0);
	        holes[11][6].setGoalDis(0,2,0,0,16,0);
	        holes[9][4].setGoalDis(0,3,0,0,14,0);
	        holes[10][5].setGoalDis(0,3,0,0,14,0);
	        holes[10][6].setGoalDis(0,3,0,0,14,0);
	        holes[11][7].setGoalDis(0,3,0,0,14,0);
	        holes[12][12].setGoalDis(0,0,0,0,0,20);
	        holes[11][12].setGoalDis(0,0,1,0,0,18);
	        holes[12][11].setGoalDis(0,0,1,0,0,18);
	        holes[11][10].setGoalDis(0,0,2,0,0,16);
	        holes[11][11].setGoalDis(0,0,2,0,0,16);
	        holes[10][12].setGoalDis(0,0,2,0,0,16);
	        holes[11][9].setGoalDis(0,0,3,0,0,14);
	        holes[10][10].setGoalDis(0,0,3,0,0,14);
	        holes[10][11].setGoalDis(0,0,3,0,0,14);
	        holes[9][12].setGoalDis(0,0,3,0,0,14);
	        holes[6][16].setGoalDis(20,0,0,0,0,0);
	        holes[6][15].setGoalDis(18,0,0,1,0,0);
	        holes[7][15].setGoalDis(18,0,0,1,0,0);
	        holes[5][14].setGoalDis(16,0,0,2,0,0);
	        holes[6][14].setGoalDis(16,0,0,2,0,0);
	        holes[7][14].setGoalDis(16,0,0,2,0,0);
	        holes[5][13].setGoalDis(14,0,0,3,0,0);
	        holes[6][13].setGoalDis(14,0,0,3,0,0);
	        holes[7][13].setGoalDis(14,0,0,3,0,0);
	        holes[8][13].setGoalDis(14,0,0,3,0,0);
	        holes[0][12].setGoalDis(0,20,0,0,0,0);
	        holes[1][12].setGoalDis(0,18,0,0,1,0);
	        holes[1][11].setGoalDis(0,18,0,0,1,0);
	        holes[2][12].setGoalDis(0,16,0,0,2,0);
	        holes[2][11].setGoalDis(0,16,0,0,2,0);
	        holes[1][10].setGoalDis(0,16,0,0,2,0);
	        holes[3][12].setGoalDis(0,14,0,0,3,0);
	        holes[3][11].setGoalDis(0,14,0,0,3,0);
	        holes[2][10].setGoalDis(0,14,0,0,3,0);
	        holes[2][9].setGoalDis(0,14,0,0,3,0);
	        holes[0][4].setGoalDis(0,0,20,0,0,0);
	        holes[1][4].setGoalDis(0,0,18,0,0,1);
	        holes[1][5].setGoalDis(0,0,18,0,0,1);
	        holes[2][4].setGoalDis(0,0,16,0,0,2);
	        holes[2][5].setGoalDis(0,0,16,0,0,2);
	        holes[1][6].setGoalDis(0,0,16,0,0,2);
	        holes[3][4].setGoalDis(0,0,14,0,0,3);
	        holes[3][5].setGoalDis(0,0,14,0,0,3);
	        holes[2][6].setGoalDis(0,0,14,0,0,3);
	        holes[2][7].setGoalDis(0,0,14,0,0,3);
	        
	        holes[6][0].setNewDis(0,0,0,16,0,0);
	        holes[6][1].setNewDis(1,0,0,15,0,0);
	        holes[7][1].setNewDis(1,0,0,15,0,0);
	        holes[5][2].setNewDis(2,0,0,14,0,0);
	        holes[6][2].setNewDis(2,0,0,14,0,0);
	        holes[7][2].setNewDis(2,0,0,14,0,0);
	        holes[5][3].setNewDis(3,0,0,13,0,0);
	        holes[6][3].setNewDis(3,0,0,13,0,0);
	        holes[7][3].setNewDis(3,0,0,13,0,0);
	        holes[8][3].setNewDis(3,0,0,13,0,0);
	        holes[12][4].setNewDis(0,0,0,0,16,0);
	        holes[11][4].setNewDis(0,1,0,0,15,0);
	        holes[12][5].setNewDis(0,1,0,0,15,0);
	        holes[10][4].setNewDis(0,2,0,0,14,0);
	        holes[11][5].setNewDis(0,2,0,0,14,0);
	        holes[11][6].setNewDis(0,2,0,0,14,0);
	        holes[9][4].setNewDis(0,3,0,0,13,0);
	        holes[10][5].setNewDis(0,3,0,0,13,0);
	        holes[10][6].setNewDis(0,3,0,0,13,0);
	        holes[11][7].setNewDis(0,3,0,0,13,0);
	        holes[12][12].setNewDis(0,0,0,0,0,16);
	        holes[11][12].setNewDis(0,0,1,0,0,15);
	        holes[12][11].setNewDis(0,0,1,0,0,15);
	        holes[11][10].setNewDis(0,0,2,0,0,14);
	        holes[11][11].setNewDis(0,0,2,0,0,14);
	        holes[10][12].setNewDis(0,0,2,0,0,14);
	        holes[11][9].setNewDis(0,0,3,0,0,13);
	        holes[10][10].setNewDis(0,0,3,0,0,13);
	        holes[10][11].setNewDis(0,0,3,0,0,13);
	        holes[9][12].setNewDis(0,0,3,0,0,13);
	        holes[6][16].setNewDis(16,0,0,0,0,0);
	        holes[6][15].setNewDis(15,0,0,1,0,0);
	        holes[7][15].setNewDis(15,0,0,1,0,0);
	        holes[5][14].setNewDis(14,0,0,2,0,0);
	        holes[6][14].setNewDis(14,0,0,2,0,0);
	        holes[7][14].setNewDis(14,0,0,2,0,0);
	        holes[5][13].setNewDis(13,0,0,3,0,0);
	        holes[6][13].setNewDis(13,0,0,3,0,0);
	        holes[7][13].setNewDis(13,0,0,3,0,0);
	        holes[8][13].setNewDis(13,0,0,3,0,0);
	        holes[0][12].setNewDis(0,16,0,0,0,0);
	        holes[1][12].setNewDis(0,15,0,0,1,0);
	        holes[1][11].setNewDis(0,15,0,0,1,0);
	        holes[2][12].setNewDis(0,14,0,0,2,0);
	        holes[2][11].setNewDis(0,14,0,0,2,0);
	        holes[1][10].setNewDis(0,14,0,0,2,0);
	        holes[3][12].setNewDis(0,13,0,0,3,0);
	        holes[3][11].setNewDis(0,13,0,0,3,0);
	        holes[2][10].setNewDis(0,13,0,0,3,0);
	        holes[2][9].setNewDis(0,13,0,0,3,0);
	        holes[0][4].setNewDis(0,0,16,0,0,0);
	        holes[1][4].setNewDis(0,0,15,0,0,1);
	        holes[1][5].setNewDis(0,0,15,0,0,1);
	        holes[2][4].setNewDis(0,0,14,0,0,2);
	        holes[2][5].setNewDis(0,0,14,0,0,2);
	        holes[1][6].setNewDis(0,0,14,0,0,2);
	        holes[3][4].setNewDis(0,0,13,0,0,3);
	        holes[3][5].setNewDis(0,0,13,0,0,3);
	        holes[2][6].setNewDis(0,0,13,0,0,3);
	        holes[2][7].setNewDis(0,0,13,0,0,3);
	        
	        // The central holes get six-value tables that run symmetrically across the board; for
	        // example, the middle hole (6,8) gets 8 in every slot, for both setNewDis and
	        // setGoalDis.
	        holes[4][4].setNewDis(4,8,12,12,8,4);
	        holes[5][4].setNewDis(4,7,11,12,9,5);
	        holes[6][4].setNewDis(4,6,10,12,10,6);
	        holes[7][4].setNewDis(4,5,9,12,11,7);
	        holes[8][4].setNewDis(4,4,8,12,12,8);
	        
	        holes[4][5].setNewDis(5,9,12,11,7,4);
	        holes[5][5].setNewDis(5,8,11,11,8,5);
	        holes[6][5].setNewDis(5,7,10,11,9,6);
	        holes[7][5].setNewDis(5,6,9,11,10,7);
	        holes[8][5].setNewDis(5,5,8,11,11,8);
	        holes[9][5].setNewDis(5,4,7,11,12,9);
	        
	        holes[3][6].setNewDis(6,10,12,10,6,4);
	        holes[4][6].setNewDis(6,9,11,10,7,5);
	        holes[5][6].setNewDis(6,8,10,10,8,6);
	        holes[6][6].setNewDis(6,7,9,10,9,7);
	        holes[7][6].setNewDis(6,6,8,10,10,8);
	        holes[8][6].setNewDis(6,5,7,10,11,9);
	        holes[9][6].setNewDis(6,4,6,10,12,10);
	        
	        holes[3][7].setNewDis(7,11,12,9,5,4);
	        holes[4][7].setNewDis(7,10,11,9,6,5);
	        holes[5][7].setNewDis(7,9,10,9,7,6);
	        holes[6][7].setNewDis(7,8,9,9,8,7);
	        holes[7][7].setNewDis(7,7,8,9,9,8);
	        holes[8][7].setNewDis(7,6,7,9,10,9);
	        holes[9][7].setNewDis(7,5,6,9,11,10);
	        holes[10][7].setNewDis(7,4,5,9,12,11);
	        
	        holes[2][8].setNewDis(8,12,12,8,4,4);
	        holes[3][8].setNewDis(8,11,11,8,5,5);
	        holes[4][8].setNewDis(8,10,10,8,6,6);
	        holes[5][8].setNewDis(8,9,9,8,7,7);
	        holes[6][8].setNewDis(8,8,8,8,8,8);
	        holes[7][8].setNewDis(8,7,7,8,9,9);
	        holes[8][8].setNewDis(8,6,6,8,10,10);
	        holes[9][8].setNewDis(8,5,5,8,11,11);
	        holes[10][8].setNewDis(8,4,4,8,12,12);
	        
	        holes[3][9].setNewDis(9,12,11,7,4,5);
	        holes[4][9].setNewDis(9,11,10,7,5,6);
	        holes[5][9].setNewDis(9,10,9,7,6,7);
	        holes[6][9].setNewDis(9,9,8,7,7,8);
	        holes[7][9].setNewDis(9,8,7,7,8,9);
	        holes[8][9].setNewDis(9,7,6,7,9,10);
	        holes[9][9].setNewDis(9,6,5,7,10,11);
	        holes[10][9].setNewDis(9,5,4,7,11,12);
	        
	        holes[3][10].setNewDis(10,12,10,6,4,6);
	        holes[4][10].setNewDis(10,11,9,6,5,7);
	        holes[5][10].setNewDis(10,10,8,6,6,8);
	        holes[6][10].setNewDis(10,9,7,6,7,9);
	        holes[7][10].setNewDis(10,8,6,6,8,10);
	        holes[8][10].setNewDis(10,7,5,6,9,11);
	        holes[9][10].setNewDis(10,6,4,6,10,12);
	        
	        holes[4][11].setNewDis(11,12,9,5,4,7);
	        holes[5][11].setNewDis(11,11,8,5,5,8);
	        holes[6][11].setNewDis(11,10,7,5,6,9);
	        holes[7][11].setNewDis(11,9,6,5,7,10);
	        holes[8][11].setNewDis(11,8,5,5,8,11);
	        holes[9][11].setNewDis(11,7,4,5,9,12);
	        
	        holes[4][12].setNewDis(12,12,8,4,4,8);
	        holes[5][12].setNewDis(12,11,7,4,5,9);
	        holes[6][12].setNewDis(12,10,6,4,6,10);
	        holes[7][12].setNewDis(12,9,5,4,7,11);
	        holes[8][12].setNewDis(12,8,4,4,8,12);
	        
	        holes[4][4].setGoalDis(4,12,12,12,12,4);
	        holes[5][4].setGoalDis(4,10,12,12,12,6);
	        holes[6][4].setGoalDis(4,8,12,12,12,8);
	        holes[7][4].setGoalDis(4,6,12,12,12,10);
	        holes[8][4].setGoalDis(4,4,12,12,12,12);
	        
	        holes[4][5].setGoalDis(6,12,12,12,10,4);
	        holes[5][5].setGoalDis(5,10,11,11,10,5);
	        holes[6][5].setGoalDis(5,8,10,11,10,6);
	        holes[7][5].setGoalDis(5,6,10,11,10,8);
	        holes[8][5].setGoalDis(5,5,10,11,11,10);
	        holes[9][5].setGoalDis(6,4,10,12,12,12);
	        
	        holes[3][6].setGoalDis(8,12,12,12,8,4);
	        holes[4][6].setGoalDis(6,10,11,10,8,5);
	        holes[5][6].setGoalDis(6,8,10,10,8,6);
	        holes[6][6].setGoalDis(6,7,9,10,9,7);
	        holes[7][6].setGoalDis(6,6,8,10,10,8);
	        holes[8][6].setGoalDis(6,5,8,10,11,10);
	        holes[9][6].setGoalDis(8,6,6,12,12,12);
	        
	        holes[3][7].setGoalDis(10,12,12,12,6,4);
	        holes[4][7].setGoalDis(8,10,11,10,6,5);
	        holes[5][7].setGoalDis(7,9,10,9,7,6);
	        holes[6][7].setGoalDis(7,8,9,9,8,7);
	        holes[7][7].setGoalDis(7,7,8,9,9,8);
	        holes[8][7].setGoalDis(7,6,7,9,10,9);
	        holes[9][7].setGoalDis(8,5,6,10,11,10);
	        holes[10][7].setGoalDis(10,4,6,12,12,12);
	        
	        holes[2][8].setGoalDis(12,12,12,12,4,4);
	        holes[3][8].setGoalDis(10,11,11,10,5,5);
	        holes[4][8].setGoalDis(8,10,10,8,6,6);
	        holes[5][8].setGoalDis(8,9,9,8,7,7);
	        holes[6][8].setGoalDis(8,8,8,8,8,8);
	        holes[7][8].setGoalDis(8,7,7,8,9,9);
	        holes[8][8].setGoalDis(8,6,6,8,10,10);
	        holes[9][8].setGoalDis(10,5,5,10,11,11);
	        holes[10][8].setGoalDis(12,4,4,12,12,12);
	        
	        holes[3][9].setGoalDis(11,12,12,9,4,6);
	        holes[4][9].setGoalDis(10,11,10,8,5,6);
	        holes[5][9].setGoalDis(9,10,9,7,6,7);
	        holes[6][9].setGoalDis(9,9,8,7,7,8);
	        holes[7][9].setGoalDis(9,8,7,7,8,9);
	        holes[8][9].setGoalDis(9,7,6,7,9,10);
	        holes[9][9].setGoalDis(10,6,5,8,10,11);
	        holes[10][9].setGoalDis(11,6,4,9,12,12);
	        
	        holes[3][10].setGoalDis(12,12,12,8,4,8);
	        holes[4][10].setGoalDis(10,11,10,6,5,8);
	        holes[5][10].setGoalDis(10,10,8,6,6,8);
	        holes[6][10].setGoalDis(10,9,7,6,7,9);
	        holes[7][10].setGoalDis(10,8,6,6,8,10);
	        holes[8][10].setGoalDis(10,8,5,6,10,11);
	        holes[9][10].setGoalDis(12,8,4,8,12,12);
	        
	        holes[4][11].setGoalDis(12,12,12,6,4,10);
	        holes[5][11].setGoalDis(11,11,10,5,5,10);
	        holes[6][11].setGoalDis(11,10,8,5,6,10);
	        holes[7][11].setGoalDis(11,10,6,5,8,10);
	        holes[8][11].setGoalDis(11,10,5,5,10,11);
	        holes[9][11].setGoalDis(12,10,4,6,12,12);
	        
	        holes[4][12].setGoalDis(12,12,12,4,4,12);
	        holes[5][12].setGoalDis(12,12,10,4,6,12);
	        holes[6][12].setGoalDis(12,12,8,4,8,12);
	        holes[7][12].setGoalDis(12,12,6,4,10,12);
	        holes[8][12].setGoalDis(12,12,4,4,12,12);
	        
			// Marbles are placed players 1 to n in order, so the shared index fills the marbles
			// array in the per-player blocks that the other methods rely on.
			nextMarbleIndex = 0;
			
			// The zone each player starts in depends on the player count; with 2 players, player 1
			// starts in zone 1 and player 2 in zone 4. For a count outside 2 to 6, no branch
			// matches and no marbles are placed.
			if(game.numPlayers==2) {
				placeMarbles(1, 1);
				placeMarbles(2, 4);
			}
			else if(game.numPlayers==3) {
				placeMarbles(1, 1);
				placeMarbles(2, 3);
				placeMarbles(3, 5);
			}
			else if(game.numPlayers==4) {
				placeMarbles(1, 1);
				placeMarbles(2, 4);
				placeMarbles(3, 3);
				placeMarbles(4, 6);
			}
			else if(game.numPlayers==5) {
				placeMarbles(1, 1);
				placeMarbles(2, 2);
				placeMarbles(3, 3);
				placeMarbles(4, 4);
				placeMarbles(5, 5);
			}
			else if(game.numPlayers==6) {
				placeMarbles(1, 1);
				placeMarbles(2, 2);
				placeMarbles(3, 3);
				placeMarbles(4, 4);
				placeMarbles(5, 5);
				placeMarbles(6, 6);
			}
		}
	}
	
	/**
	 * Place a players marbles down
	 * @param playerID
	 * @param zoneID
	 */
	private void placeMarbles(int playerID, int zoneID) {

		// Index 0 is a placeholder, as in zoneCoords. Index z gives the tip hole of the triangle
		// opposite zone z; for example, zone 1 maps to (6,16), which is the first hole of zone 4.
		final int[] oppositeZoneCoordsX = {
				-1,
				6, 0, 0, 6, 12, 12
		};
		final int[] oppositeZoneCoordsY = {
				-1,
				16, 12, 4, 0, 4, 12
		};
		
		for(int i=0; i<MARBLES_PER_PLAYER; i++) {
			// Marble i reads the pair at indices 2i and 2i+1; for example, i = 3 reads entries 6
			// and 7, which for zone 1 are (5,2).
			int x = zoneCoords[zoneID][i<<1];
			int y = zoneCoords[zoneID][(i<<1)+1];
			int goalX = oppositeZoneCoordsX[zoneID];
			int goalY = oppositeZoneCoordsY[zoneID];
			Marble m = new Marble(i, playerID, zoneID, holes[x][y]);
			// Every marble of the player gets the same goal hole, which is the far tip of the
			// opposite triangle.
			m.goalHole = holes[goalX][goalY];
			// The hole and the marble are linked in both directions, and moveMarble keeps the two
			// links in step.
			holes[x][y].marble = m;
			marbles[nextMarbleIndex] = m;
			
			nextMarbleIndex++;
		}
		
		// Records the player's home zone. playerID is 1-based, but the players array is indexed
		// from 0.
		game.players[playerID-1].triangle = zoneID;
	}
	
	/**
	 * Create a hole with the specified boolean values
	 * @param x the x position
	 * @param y the y position
	 * @param isDummy is it outside the star
	 * @param isInPointZone is it a triangle hole
	 */
	private void createHole(int x, int y, boolean isDummy, boolean isInPointZone) {
		// Also sets the back reference from the hole to this board.
		holes[x][y] = new Hole(x, y, isDummy, isInPointZone);
		holes[x][y].board = this;
	}
	
	/**
	 * A naive implementation of quicksort that sorts all the moves in parameter 'moves'
	 * and stores them into moves
	 * @param playerID
	 * @param moves
	 * @param lowerBound
	 * @param upperBound
	 */
	private void quickSort(int playerID, ArrayListInt moves, int lowerBound, int upperBound, int endGoal) {
		int i, j;
		
		// This is a Hoare-style partition on the inclusive range [lowerBound, upperBound]. The
		// left part is sorted by recursion, and the right part is handled by looping with a new
		// lowerBound. An empty list (upper -1) or a single element never enters the loop.
		while(upperBound > lowerBound) {
			int pivot = moves.elementAt(((lowerBound+upperBound)/2));
			// The sort key is the source hole's goal distance minus the destination's, both for
			// endGoal. A move from a hole valued 14 to one valued 10 has key 4, and larger keys
			// sort first.
			int pivotValue = decodeMove(pivot, 0).getGoalDis(endGoal, playerID, 0) - decodeMove(pivot, 1).getGoalDis(endGoal, playerID, 0),
				temp;
			
			j = upperBound;
			i = lowerBound;
			
			while(i<=j) {
				// Stops at the first element whose key is not greater than the pivot's, so
				// everything left of i has a key above the pivot.
				while(i<upperBound) {
					temp = moves.elementAt(i);
					if((decodeMove(temp, 0).getGoalDis(endGoal, playerID, 0) - decodeMove(temp, 1).getGoalDis(endGoal, playerID, 0)) <= pivotValue) {
						break;
					}
					i++;
				}
				
				// Stops at the first element whose key is not below the pivot's, so everything
				// right of j has a key below the pivot. The result is descending order.
				while(j>lowerBound) {
					temp = moves.elementAt(j);
					if((decodeMove(temp, 0).getGoalDis(endGoal, playerID, 0) - decodeMove(temp, 1).getGoalDis(endGoal, playerID, 0)) >= pivotValue) {
						break;
					}
					j--;
				}
				// Swapping and stepping both indexes past the pair keeps each pass moving forward,
				// even when both elements equal the pivot.
				if(i<=j) {
					temp = moves.elementAt(i);
					moves.setElementAt(moves.elementAt(j), i);
					moves.setElementAt(temp, j);
					j--;
					i++;
				}
			}
			// Recursion is used only for the left part, [lowerBound, j], when it has more than one
			// element.
			if(lowerBound < j) {
				quickSort(playerID, moves, lowerBound, j, endGoal);
			}
			
			// If i has reached the top of the range, the right part has at most one element and is
			// already in place.
			if(i>=upperBound) {
				break;
			}
			
			lowerBound = i;
		}
	}
	
	/**
	 * Encode a move of a marble into one integer. Each holes x and y are encoded into 8 bits.
	 * @param from
	 * @param to
	 * @return int
	 */
	public static int encodeMove(Hole from, Hole to) {
		// Each coordinate fits in 8 bits, since x is at most 12 and y at most 16. For example, a
		// move from (6,0) to (6,2) encodes as 0x06000602.
		return (from.x<<24) | (from.y<<16) | (to.x<<8) | to.y;
	}
	
	/**
	 * Decode a move stored as an integer
	 * @param move
	 * @param fromOrTo 0 for source, 1 for destination
	 * @return returns the hole specified
	 */
	public Hole decodeMove(int move, int fromOrTo) {
		// The unsigned shift reads the top byte for the source x, and the masks take single bytes
		// for the others. Because the lookup goes through getHoleAt, out-of-range coordinates give
		// null.
		return getHoleAt(
				(fromOrTo==0 ? (move>>>24) : ((move>>8)&0xff)),
						(fromOrTo==0 ? ((move>>16)&0xff) : (move&0xff)));
	}
	
	/**
	 * Deselect all the holes
	 */
	public void deselectAll() {
		// This relies on every cell of the grid holding a Hole, including dummies.
		for(int j=0; j<Board.ROW_NUM; j++) {
			for(int i=0; i<Board.COL_NUM; i++) {
				if(holes[i][j].isSelected()) {
					holes[i][j].setSelect(false);
				}
			}
		}
	}

	/**
	 * scores[i] belongs to player i+1 and is 300 minus the sum of that player's ten marble
	 * evaluations for moveCount; e.g. a sum of 120 gives 180. The same array is returned and
	 * overwritten on every call.
	 */
	public int[] evaluate(int moveCount) {
		// Player i+1's marbles are the block of ten starting at i*10, matching the placement
		// order.
		for(int i=0; i<game.numPlayers; i++) {
			int sum = 0, firstIdx;
			firstIdx = i*MARBLES_PER_PLAYER;
			for(int j=firstIdx; j<firstIdx+MARBLES_PER_PLAYER; j++) {
				sum += marbles[j].evaluate(moveCount);
			}
			sum = 300 - sum;
			
			scores[i] = sum;
		}
		
		return scores;
	}
	
	public Board getClone() {
		// Passing false skips the layout, the tables and marble placement, so this board starts
		// with empty arrays that the loops below fill.
		Board newBoard = new Board(game, false);
		
		for(int i=0; i<Board.COL_NUM; i++) {
			for(int j=0; j<Board.ROW_NUM; j++) {
				// Each hole is cloned with the new board as its owner, so the clone refers to the
				// copy and not to this board.
				newBoard.holes[i][j] = holes[i][j].getClone(newBoard);
			}
		}
		
		for(int i=0, len=marbles.length; i<len; i++) {
			Marble m = marbles[i];
			
			// A marble is found on the clone by its current coordinates and kept at the same
			// index, which preserves the per-player blocks. Both links are set again on the new
			// objects.
			Hole h = newBoard.getHoleAt(m.curHole.x, m.curHole.y);
			Marble clone = m.getClone(h);
			h.marble = clone;
			
			newBoard.marbles[i] = clone;
		}
		
		return newBoard;
	}
	
	/**
	 * Return the hole at x,y
	 * @param x
	 * @param y
	 * @return Hole
	 */
	public Hole getHoleAt(int x, int y) {
		// Returns null only outside the grid. Any cell inside the grid returns a Hole, even a
		// dummy one outside the star.
		if(x < 0 || x >= Board.COL_NUM) {
			return null;
		}
		if(y < 0 || y >= Board.ROW_NUM) {
			return null;
		}
		
		return holes[x][y];
	}
	
	/**
	 * Check if any player has all of their marbles in terminal holes
	 * @return boolean
	 */
	public boolean isFinished() {
		// Returns true as soon as any one player has all ten marbles terminal, and false only if
		// no player qualifies.
		for(int j=1; j<=game.numPlayers; j++) {
			int firstIdx = 0, startIdx;
			boolean won = true;
			firstIdx = startIdx  = (j-1)*MARBLES_PER_PLAYER;
				
			for(int i=firstIdx; i<startIdx+MARBLES_PER_PLAYER; i++) {
				if(!marbles[i].isTerminal()) {
					won = false;
					break;
				}
			}
				
			if(won) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Precondition: from holds a marble. Whatever to held is overwritten. The marble is linked
	 * into to before from is cleared, because from.marble is still needed to update curHole.
	 */
	public void moveMarble(Hole from, Hole to) {
		to.marble = from.marble;
		from.marble.curHole = to;
		from.marble = null;
	}
	
	/**
	 * Moves are applied in list order, so a chain of hops from one marble must be listed in the
	 * order it is made.
	 */
	public void performMoves(ArrayListInt moves) {
		for(int i=0, len=moves.size; i<len; i++) {
			int theMove = moves.elementAt(i);
			moveMarble(decodeMove(theMove, 0), decodeMove(theMove, 1));
		}
	}
	
	/**
	 * Create a list of possible moves for the given playerID
	 * @param playerID
	 */
	public void possibleMoves(int playerID, int numSteps, boolean allMoves, ArrayListInt moves) {
		// moves is filled in place; any earlier contents are dropped.
		moves.removeAllElements();
		
		// The goal zone is the one three zones away. Zone 1 maps to 4, 2 to 5, 4 to 1, 5 to 2 and
		// 6 to 3. Zone 3 is special-cased because (3+3)%6 is 0, so it maps to 6.
		int triangle = marbles[(playerID-1)*MARBLES_PER_PLAYER].triangle, endGoal;
		if(triangle!=3) {
			endGoal = (triangle+3)%6;
		}
		else {
			endGoal = 6;
		}
		
		int firstIdx = (playerID-1)*MARBLES_PER_PLAYER;
		// A scratch list is allocated on each call and refilled by each marble's hole.
		ArrayListInt tempMoves = new ArrayListInt(16, 50);
		
		for(int i=firstIdx; i<firstIdx+MARBLES_PER_PLAYER; i++) {
			Marble m = marbles[i];
			// The player's ten marbles are visited in index order, and each one's current hole
			// produces the candidate moves for the same goal zone and player.
			m.curHole.goodPossibleMoves(endGoal, playerID, numSteps, allMoves, tempMoves);
			// Without allMoves at most two moves per marble are taken. The combined list is sorted
			// afterwards either way.
			if(!allMoves) {
				// only the first two moves of each marble are kept
				if(tempMoves.size>0) {
					moves.addElement(tempMoves.elementAt(0));
				}
				if(tempMoves.size>1) {
					moves.addElement(tempMoves.elementAt(1));
				}
			}
			else {
				for(int j=0; j<tempMoves.size; j++) {
					moves.addElement(tempMoves.elementAt(j));
				}
			}
		}
		
		// The whole combined list is sorted so that the moves that reduce the goal distance most
		// come first.
		quickSort(playerID, moves, 0, moves.size-1, endGoal);
	}
	
	/**
	 * Sorts an existing list with the same descending key as possibleMoves, using a
	 * caller-supplied goal zone; an empty list is left unchanged.
	 */
	public void sort(int playerID, ArrayListInt moves, int endGoal) {
		quickSort(playerID, moves, 0, moves.size-1, endGoal);
	}
	
	/**
	 * Sums getNewDis over ten marbles and subtracts 20; for example, a sum of 100 gives 80.
	 */
	public int totalDistance(int playerIndex) {
		int firstIdx = (playerIndex-1)*MARBLES_PER_PLAYER;
		int distance = 0;
		for(int i=firstIdx; i<firstIdx+MARBLES_PER_PLAYER; i++) {
			Marble m = marbles[i+MARBLES_PER_PLAYER];
			distance += m.getNewDis();
		}
		
		return distance-20;
	}
	
	/**
	 * Walks the list from last to first and moves each marble from its destination back to its
	 * source. This restores the state before performMoves, provided the same list is passed and
	 * the board has not changed in between.
	 */
	public void undoMoves(ArrayListInt moves) {
		for(int i=moves.size-1; i>=0; i--) {
			int theMove = moves.elementAt(i);
			moveMarble(decodeMove(theMove, 1), decodeMove(theMove, 0));
		}
	}
}
