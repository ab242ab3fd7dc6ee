/*
 * Runs a Chinese checkers match between one human, player index 0, and computer players on a
 * shared Board, and drives the sprites that show it. playNext moves the turn on. A human turn
 * returns and waits for taps, which humanPlans turns into a path in jumpingPath until humanGoes
 * commits it. A computer turn asks Ai.search for a move, replays its path and calls playNext
 * again. Each committed path is copied into the mover's jumpingHistory, which performUndo plays
 * backwards. initGame must run before startGame, and restartGame calls both.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.gameengine.gui.MessagePad;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.gdi.BitmapFont;
import com.dorrenix.minifc.miniawt.gdi.Color;
import com.dorrenix.minifc.ministl.ArrayList;
import com.dorrenix.minifc.ministl.MathUtil;

import java.util.Vector;

public class ChineseCheckers  {
    public int        aiSearchDepth = 1;
    public Board      board;
    private final String[] colorNames = { "red", "orange", "green", "cyan", "blue", "magenta" };
    public boolean    isHumansTurn;
    private boolean   humanPlanned;
    private boolean   gameFinished;
    private int       moveCount;
    /**
     * Set to 0 by startGame and 1-based after playNext advances it, so the mover is
     * players[currentPlayer - 1].
     */
    private int       currentPlayer;
    private Canvas    canvas;
    private Ai        ai;
    private Hole      selectedHole;
    /**
     * pickedHole holds the marble being moved and targetHole is the current end of its path, equal
     * to pickedHole before any step. previousTargetHole is the end before the latest tap.
     */
    private Hole      pickedHole, targetHole, previousTargetHole;
    public int        iWinner;
    /**
     * Flat list of (from, to) hole pairs, so entries 2k and 2k+1 form one step.
     */
    public ArrayList  jumpingPath;
    /**
     * Non-null only while performUndo replays a player's history, which keeps the undo button
     * hidden during the replay.
     */
    public ArrayList  undoJumpingPath;

    public int    numPlayers;
    public Player players[];
    
    /**
     * The players array must be filled before initGame, which resets each player's progress and
     * history.
     */
    public ChineseCheckers(Canvas c, int nPlayers, int depth) {
        canvas = c;
        numPlayers = nPlayers;
        aiSearchDepth = depth;
        players = new Player[numPlayers];
        for (int i = 0; i < numPlayers; i++) {
        	// Set up players information.
            boolean isHuman = (i == 0);
            String name = (isHuman ? "You" : "Computer");
            players[i] = new Player(i + 1, isHuman, name);
        }
        initGame();
    }

    /**
     * Moves each (from, to) pair on the board with a redraw and a 100 ms pause. A path of [A, B,
     * B, C] plays as A to B, then B to C.
     */
    private void animateJumpingPath() {
        int pathLen = jumpingPath.size;
        Hole h1, h2;
        for (int i = 0; i < pathLen / 2; i++) {
            h1 = (Hole) jumpingPath.elementAt(i * 2);
            h2 = (Hole) jumpingPath.elementAt(i * 2 + 1);
            board.moveMarble(h1, h2);
            canvas.update();
            Application.sleep(100);
        }
        // Copies the path into the mover's history because callers clear jumpingPath right after
        // this, and performUndo needs the steps later.
        Player player = players[currentPlayer - 1];
        ArrayList history = player.jumpingHistory;
        history.removeAllElements();
        for (int i = 0; i < pathLen; i++) {
            history.addElement(jumpingPath.elementAt(i));
        }
    }

    private void addJumpStep(Hole h1, Hole h2) {
        jumpingPath.addElement(h1);
        jumpingPath.addElement(h2);
        // Only computer steps are redrawn and paused here, so each step of its path shows as it is
        // built.
        if (!isHumansTurn) {
            canvas.update();
            Application.sleep(100);
        }
    }

    private void clearJumpingPath() {
        previousTargetHole = null;
        jumpingPath.removeAllElements();
    }

    public void destruct() {
    }

    public Hole getHoleFromSprite(Sprite spt) {
        // The sprite's user data holds the hole as (x << 8) | y.
        int userDefined = ((Integer) spt.userDefined).intValue();
        // For example, x 5 and y 3 are stored as 1283 and decode to holes[5][3]. A stored 0
        // returns null, and hole (0, 0) also encodes to 0.
        return userDefined != 0 ? board.holes[userDefined >> 8][userDefined & 0xff] : null;
    }

    public void humanGoes() {
		// A missing target, or a target equal to the start, means no step was made, so nothing is
		// committed.
		if (targetHole == null || (targetHole.x == pickedHole.x && targetHole.y == pickedHole.y)) {
		    return;
		}
	
		canvas.hidePickTool();
		canvas.hideTPad();
		// Animation must come before clearJumpingPath because it reads jumpingPath and copies it
		// into the history.
		animateJumpingPath();
		clearJumpingPath();
		board.deselectAll();
        int i = currentPlayer - 1;
        players[i].progress = board.totalDistance(i);
		pickedHole = targetHole = null;
		isHumansTurn = false;
		playNext();
    }

    /**
     * Handles one tap. With nothing picked, the tap picks one of the mover's marbles. After that,
     * an empty hole extends the path, tapping the current end commits the move, and any other tap
     * resets or re-picks.
     */
    public void humanPlans() {
        selectedHole = getHoleFromSprite(canvas.selectedHoleSprite);
        boolean hasSelectedHole = selectedHole != null && selectedHole.marble != null &&
            selectedHole.marble.player == currentPlayer;
        if (hasSelectedHole) {
            board.deselectAll();
            selectedHole.setSelect(true);
        }
        if (!humanPlanned) {
            humanPlanned = true;
        }
        if (pickedHole == null) {
    	    pickedHole = hasSelectedHole ? selectedHole : null;
    	    targetHole = pickedHole;
            previousTargetHole = null;
    	} else {
    	    boolean isOneStepJump = false;
    	    boolean isJumpAllowed = false;
    	    Vector oneStepTargets = new Vector();
    	    Vector possibleTargets = new Vector();
    	    // One-step targets are measured from the current path end, and possible moves from the
    	    // original pick. A step counts only if the tapped hole is in both lists.
    	    targetHole.getOneStepMoves(pickedHole.marble, oneStepTargets);
    	    pickedHole.getPossibleMoves(possibleTargets);
            previousTargetHole = targetHole;
    	    targetHole = selectedHole != null && selectedHole.marble == null ? selectedHole : null;
    	    
    	    if (targetHole != null) {
	    		for (int i = 0; i < possibleTargets.size(); i++) {
	    		    Hole h = (Hole)possibleTargets.elementAt(i);
	    		    if (h.x == targetHole.x && h.y == targetHole.y) {
	    		        isJumpAllowed = true;
	    		        break;
	    		    }
	    		}
	    		for (int i = 0; i < oneStepTargets.size(); i++) {
	    		    Hole h = (Hole)oneStepTargets.elementAt(i);
	    		    if (h.x == targetHole.x && h.y == targetHole.y) {
	    		        isOneStepJump = true;
	    		        break;
	    		    }
	    		}
	    		if (isOneStepJump && isJumpAllowed) {
	    			addJumpStep(previousTargetHole, targetHole);
	    		} else if (selectedHole == previousTargetHole) {
	    		    humanGoes();
	    		} else {
		    		clearJumpingPath();
		    		board.deselectAll();
		    		pickedHole = targetHole = null;
	    		}
    	    } else {
	    		clearJumpingPath();
	    	    board.deselectAll();
                // A tap on an occupied hole, or on no hole, restarts the pick with that marble if
                // it is the mover's, and otherwise leaves nothing picked.
                pickedHole = hasSelectedHole ? selectedHole : null;
                targetHole = pickedHole;
                if (pickedHole != null) {
                    pickedHole.setSelect(true);
                }
    	    }
    	}
    }

    /**
     * Resets turn state and players, builds a fresh Board and Ai, and binds each hole to its scene
     * sprite.
     */
    public void initGame() {
        selectedHole = null;
        gameFinished = false;
        humanPlanned = false;
        moveCount = 0;
        pickedHole = targetHole = null;
        jumpingPath = new ArrayList();

        for (int i = 0; i < numPlayers; i++) {
            players[i].progress = 0;
            players[i].jumpingHistory.removeAllElements();
        }

        board = new Board(this, true);
        ai = new Ai();

        int offsetX = Desktop.virtualToDesktop(8);
        int offsetY = Desktop.virtualToDesktop(3);
        SceneSprite scene = (SceneSprite)canvas.getScene("sceneGame");

        for (int j = 0; j < Board.ROW_NUM; j++) {
            for (int i = 0; i < Board.COL_NUM; i++) {
                Hole hole = board.holes[i][j];
                // Even rows shift right by 104 virtual units, about half the 209-unit column
                // pitch, which gives the staggered hex rows. Row 0, column 0 starts at 104 and row
                // 1, column 0 at 0, before the divisions by 13 and 17.
                int hole_x = Desktop.virtualToDesktop(i * 209 + ((j & 1) == 0 ? 104 : 0)) / 13 + offsetX;
                int hole_y = Desktop.virtualToDesktop(j * 233) / 17 + offsetY;
                hole.sprite = scene.getSprite("sptHole" + (hole.y * Board.COL_NUM + hole.x));
                // getHoleFromSprite reads this packed value back.
                hole.sprite.userDefined = new Integer((hole.x << 8) | hole.y);
                hole.sprite.setLocation(hole_x, hole_y);
                hole.sprite.visible = !hole.isDummy;
            }
        }
        // Every progress bar is emptied, and only the active players' panels, indexed by triangle
        // - 1, are shown again.
        for (int i = 0; i < Canvas.MAX_PLAYER_NUM; i++) {
            canvas.sptProgress[i].width = 0;
        }
        BitmapFont boldFont = canvas.getBitmapFont("bitmapfontProp");
        for (int i = 0; i < numPlayers; i++) {
            int t = players[i].triangle - 1;
            canvas.sptProgress[t].visible = true;
            Sprite sptPlayerInfo = canvas.sptPlayerInfo[t];
            sptPlayerInfo.visible        = true;
            sptPlayerInfo.bitmapFont = boldFont;
            sptPlayerInfo.setText(players[i].name);
        }
    }

    /**
     * A strict comparison keeps the earliest player on ties, so progress values of 40, 55 and 55
     * make index 1 the winner. Only index 0 is human, so any other winner gets the play-again
     * prompt.
     */
    public void onFinish() {
        int maxProgress = -1;
        for (int i = 0; i < numPlayers; i++) {
            Player player = players[i];
            if (maxProgress < player.progress) {
                maxProgress = player.progress;
                iWinner = i;
            }
        }
        boolean isHumanWinner = iWinner == 0;
        if (isHumanWinner) {
	        MessagePad.open(canvas, "Congratulations! You are the winner!", Application.getApplicationName(),
                    "GAME_OVER_WON", MessagePad.MSGPAD_OK, canvas);
        } else {
	        MessagePad.open(canvas, "Game over! The winner is the " + colorNames[players[iWinner].triangle - 1] +
	            " computer player. Play the game again?", Application.getApplicationName(),
                    "MSG_PLAY_AGAIN", MessagePad.MSGPAD_YESNO, canvas);
        }
    }

    /**
     * Walks players from last to first, and each player's history from its last step back. Each
     * pair is moved in reverse, and then the history is emptied.
     */
    public void performUndo() {
        clearJumpingPath();
        board.deselectAll();
        pickedHole = targetHole = null;
        canvas.hidePickTool();
        canvas.hideTPad();

        Hole from, to;
        for (int pl = numPlayers - 1; pl >= 0; pl--) {
            Player player = players[pl];
            ArrayList history = undoJumpingPath = player.jumpingHistory;
            for (int i = (history.size >> 1) - 1; i >= 0; i--) {
                from  = (Hole) history.elementAt(i * 2);
                to    = (Hole) history.elementAt(i * 2 + 1);
                board.moveMarble(to, from);
                canvas.update();
                Application.sleep(100);
            }
            history.removeAllElements();
            undoJumpingPath = null;
            // currentPlayer is switched for the redraw so the panel update shows this player's
            // recomputed progress, then restored.
            int cp = currentPlayer;
            currentPlayer = pl + 1;
            player.progress = board.totalDistance(pl);
            canvas.update();
            currentPlayer = cp;
            Application.sleep(100);
        }
        canvas.unhidePickTool();
        canvas.unhideTPad();
    }

    /**
     * A finished board ends the game before any turn is taken. Otherwise currentPlayer wraps to 0
     * and the post-increment makes it 1-based. With 3 players and currentPlayer at 3, it wraps to
     * 0, players[0] moves, and currentPlayer becomes 1.
     */
    public void playNext() {
        if (board.isFinished()) {
            gameFinished = true;
            onFinish();
            canvas.update();
            return;
        }
        if (currentPlayer >= numPlayers) {
            currentPlayer = 0;
        }
        Player player = players[currentPlayer++];
        int i = currentPlayer - 1;
        if (player.isHuman) {
            isHumansTurn = true;
            canvas.unhidePickTool();
            canvas.unhideTPad();
            return;
        }

        isHumansTurn = false;
        humanPlanned = false;
        int evaluation[] = board.evaluate(moveCount);
        // The search is told to try its best move when this player's evaluation entry is at least
        // 274.
        boolean tryBestMove = evaluation[i] >= 274;
        Board copyBoard = board.getClone();
        // Ai.search is given a clone of the board, not the live one. A returned 0 means no move.
        int move = ai.search(currentPlayer, copyBoard, moveCount, aiSearchDepth, tryBestMove);

        Hole start, end, prevHole;
        if (move != 0) {
            moveCount++;
            start = board.decodeMove(move, 0);
            end = board.decodeMove(move, 1);
            Vector steps = new Vector();
            Vector hist = new Vector();
            start.assemblePath(start, end, steps, hist);
            if (steps.size() > 0) {
                // Walks steps backwards from the second-to-last entry and chains each hop from
                // start. With steps [s0, s1, s2], the path is start to s1, s1 to s0, then s0 to
                // end, and s2 is unused.
                int here = steps.size() - 2;
                prevHole = start;
                while (here >= 0) {
                    // The hole is looked up on the live board by its coordinates, so the path
                    // refers to holes that moveMarble acts on.
                    start = board.holes[((Hole) steps.elementAt(here)).x][((Hole) steps.elementAt(here)).y];
                    addJumpStep(prevHole, start);
                    prevHole = start;
                    here--;
                }
                addJumpStep(prevHole, end);
            } else {
                addJumpStep(start, end);
            }
            animateJumpingPath();
        } else {
            // A turn without a move leaves nothing to undo.
            players[i].jumpingHistory.removeAllElements();
        }
        clearJumpingPath();
        players[i].progress = board.totalDistance(i);
        canvas.update();
        Application.sleep(100);
        // Computer turns call playNext in a chain until a human turn returns or the board is
        // finished.
        playNext();
    }

    public void restartGame() {
        initGame();
        startGame();
    }

    public void startGame() {
        currentPlayer = 0;
        playNext();
	}

    public void uninitGame() {}

    /**
     * Rebuilds every hole texture from the board. Selected marbles use the bright texture for
     * their triangle, and empty holes get no texture.
     */
    public void updateGamePresentation() {
        Texture[] bm = canvas.txtMarblesBright;
        Texture[] m  = canvas.txtMarbles;
        for (int j = 0; j < Board.ROW_NUM; j++) {
            for (int i = 0; i < Board.COL_NUM; i++) {
                Hole h = board.holes[i][j];
                Marble mbl = h.marble;
                Sprite p = h.sprite;
                if (mbl != null) {
                    int t = mbl.triangle - 1;
                    if (mbl.selected) {
                        Texture tc = bm[t];
                        p.setTextures(tc, tc, null);
                    } else {
                        Texture tc = m[t];
                        p.setTextures(tc, tc, null);
                    }                    
                } else {
                    p.setTextures(null, null, null);
                }
            }
        }
        // An empty path end gets the destination marker.
        if (targetHole != null && targetHole.marble == null) {
            targetHole.sprite.setTextures(canvas.txtMarbleDest, canvas.txtMarbleDest, null);
        }
        int frameColor = Color.getColor(130, 105, 80);
        for (int i = 0; i < Canvas.MAX_PLAYER_NUM; i++) {
            canvas.sptTriangle[i].visible = false;
            canvas.sptPlayerInfo[i].frame = frameColor;
        }
        if (!gameFinished) {
            int player = currentPlayer - 1;
            int triangle = players[player].triangle - 1;
            // Progress is scaled against 120, so with a 120-pixel panel a progress of 60 gives 60
            // pixels, and 150 is cropped to 120.
            int progress = (players[player].progress * canvas.playerInfoWidth) / 120;
            canvas.sptTriangle[triangle].visible = true;
            canvas.sptPlayerInfo[triangle].frame = Color.getColor(230, 220, 200);
            canvas.sptProgress[triangle].width = MathUtil.crop(progress, 0, canvas.playerInfoWidth);
        } else {
            int t = players[iWinner].triangle - 1;
            Sprite p = canvas.sptPlayerInfo[t];
            p.bitmapFont = canvas.getBitmapFont("bitmapfontPropBold");
            p.setText("Winner");
        }
        // Undo is offered only on the human's turn, when no replay is running and the mover has a
        // recorded path to reverse.
        canvas.btnUndo.visible = !gameFinished && undoJumpingPath == null && isHumansTurn &&
        players[currentPlayer - 1].jumpingHistory.size != 0;
    }
}
