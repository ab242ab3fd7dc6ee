/*
 * Plays the Chinese checkers game end to end through AppDriver, checking the board, the focus, the
 * buttons and the message pad after real taps, drags and key presses. Each test starts the app and
 * binds the App, Canvas and ChineseCheckers objects, reaching the game through a private field by
 * reflection. It then drives input and reads the state back, and tearDown stops any activity that
 * is still alive. Helper methods turn board coordinates into screen taps and marble counts, and
 * place rewrites the board to set up end-game positions without playing up to them.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorrenix.minifc.MidpTestRunner;
import com.dorrenix.minifc.gameengine.gui.MessagePad;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.ministl.ArrayListInt;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The game's jobs played through the running app (2 players, the default options): the human
 * owns triangle 1 (top, rows 0..3), the computer triangle 4 (bottom, rows 13..16).
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = AppDriver.SCREEN)
public class GameTest
{
	private AppDriver app;
	private App pApp;
	private Canvas canvas;
	private ChineseCheckers game;

	private void start(String args) throws Exception
	{
		app = new AppDriver(args);
		pApp = (App)Application.instance;
		bind();
	}

	/**
	 * Reads the current canvas and its game. It is called again after the menu starts a game,
	 * because the test then needs the objects in use at that point.
	 */
	private void bind() throws Exception
	{
		canvas = (Canvas)pApp.pCanvas;
		game = (ChineseCheckers)field(canvas, "game");
	}

	@After
	public void tearDown()
	{
		// Skips a test that failed before the app started, and an activity that is already
		// destroyed.
		if(app != null && !app.activity.isDestroyed())
			app.stop();
	}

	/**
	 * getDeclaredField finds only fields declared by the object's own runtime class, not inherited
	 * ones.
	 */
	private static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private int currentPlayer() throws Exception
	{
		return (Integer)field(game, "currentPlayer");
	}

	private Hole hole(int x, int y)
	{
		return game.board.holes[x][y];
	}

	private Sprite sprite(String name)
	{
		return canvas.sceneGame.getSprite(name);
	}

	private void tap(SceneSprite scene, Sprite s)
	{
		// Taps the sprite's centre: the scene position plus the sprite position plus half the
		// sprite's size.
		app.tap(scene.x + s.x + s.width / 2, scene.y + s.y + s.height / 2);
	}

	private void tap(String name)
	{
		tap(canvas.sceneGame, sprite(name));
	}

	private void tap(int x, int y)
	{
		tap(canvas.sceneGame, hole(x, y).sprite);
	}

	private void answer(int button)
	{
		tap(MessagePad.getScene(), MessagePad.getButton(button));
	}

	private Hole focused()
	{
		Sprite s = canvas.sceneGame.focusedItem;
		// Returns null when nothing is focused or the focused sprite carries no userDefined value,
		// so only sprites that have userDefined set are looked up as holes.
		return s == null || s.userDefined == null ? null : game.getHoleFromSprite(s);
	}

	private static void assertHole(int x, int y, Hole h)
	{
		assertNotNull(h);
		assertEquals(x + "," + y, h.x + "," + h.y);
	}

	/** Player of the marble in each hole, or 0. */
	private int owner(int x, int y)
	{
		Marble m = hole(x, y).marble;
		return m == null ? 0 : m.player;
	}

	/** Marbles of player p in the holes of rows from..to. */
	private int count(int p, int from, int to)
	{
		int n = 0;
		// Scans every column of each row; a hole without a marble counts as owner 0.
		for(int y = from; y <= to; y++)
			for(int x = 0; x < Board.COL_NUM; x++)
				if(owner(x, y) == p)
					n++;
		return n;
	}

	private void assertStartPosition() throws Exception
	{
		// Ten marbles for each side at home and none anywhere else.
		assertEquals(10, count(1, 0, 3));
		assertEquals(10, count(2, 13, 16));
		assertEquals(0, count(1, 4, 16) + count(2, 0, 12));
		for(int i = 0; i < game.board.marbles.length; i++)
			assertFalse(game.board.marbles[i].selected);
		assertTrue(game.isHumansTurn);
		assertEquals(1, currentPlayer());
		assertFalse(MessagePad.isOpened());
	}

	private boolean menuShown()
	{
		// The menu page is visible with its MainMenu scene, while the game canvas is hidden.
		return pApp.pPage.visible && pApp.pPage.getScene("MainMenu") != null && !canvas.visible;
	}

	/** Empties the board, then puts the marbles of player 1 and 2 on the given holes (x,y pairs). */
	private void place(int[] human, int[] computer)
	{
		// Clears every marble's current hole first, so that no hole keeps a stale marble.
		Marble[] m = game.board.marbles;
		for(int i = 0; i < m.length; i++)
			m[i].curHole.marble = null;
		for(int i = 0; i < m.length; i++)
		{
			// Marbles 0 to 9 go to the human's list and marbles 10 onward to the computer's. Each
			// list holds ten x,y pairs, so marble i uses pair i % 10; for example, marble 13 uses
			// entries 6 and 7.
			int[] xy = i < 10 ? human : computer;
			Hole h = hole(xy[(i % 10) * 2], xy[(i % 10) * 2 + 1]);
			h.marble = m[i];
			m[i].curHole = h;
		}
	}

	/** The move (6,3) to (6,4) by touch; the computer answers at once. */
	private void humanMoves()
	{
		// Selects the marble, plans the step, then taps the destination again to play it.
		tap(6, 3);
		tap(6, 4);
		tap(6, 4);
	}

	@Test
	public void startGameFromMenuShowsBoard() throws Exception
	{
		start(null);
		assertTrue(menuShown());
		SceneSprite menu = (SceneSprite)pApp.pPage.getScene("MainMenu");
		tap(menu, menu.getSprite("btnStartGame"));
		// The game started from the menu may use different objects from those bound at start.
		bind();

		assertFalse(pApp.pPage.visible);
		assertTrue(canvas.visible && canvas.sceneGame.visible);
		assertStartPosition();
		// Triangles 0 and 3 belong to the two seated players; only the side to move, 0, shows its
		// triangle marker.
		for(int t = 0; t < 6; t++)
		{
			boolean seated = t == 0 || t == 3;
			assertEquals(seated, canvas.sptPlayerInfo[t].visible);
			assertEquals(seated, canvas.sptProgress[t].visible);
			assertEquals(t == 0, canvas.sptTriangle[t].visible);
		}
		assertEquals("You", canvas.sptPlayerInfo[0].getText().toString());
		assertEquals("Computer", canvas.sptPlayerInfo[3].getText().toString());
		// Marble textures follow the seat: the human's home tip uses texture 0 and the computer's
		// home tip uses texture 3.
		assertSame(canvas.txtMarbles[0], hole(6, 0).sprite.texture);
		assertSame(canvas.txtMarbles[3], hole(6, 16).sprite.texture);
		assertTrue(canvas.btnPickTool.visible && canvas.btnTPad.visible);
		assertFalse(canvas.btnUndo.visible || canvas.sptPickTool.visible || canvas.sptTPad.visible);
	}

	@Test
	public void touchSelectsPlansMovesAndComputerReplies() throws Exception
	{
		start("Action:startGame");
		tap(6, 3);
		assertTrue(hole(6, 3).marble.selected);
		// A selected marble switches to its player's bright texture.
		assertSame(canvas.txtMarblesBright[0], hole(6, 3).sprite.texture);

		tap(6, 4); // a step: planned, not yet played
		assertEquals(2, game.jumpingPath.size);
		assertSame(hole(6, 4), game.jumpingPath.elementAt(1));
		assertSame(canvas.txtMarbleDest, hole(6, 4).sprite.texture);
		// A step marker exists for the direction of the planned step.
		assertNotNull(canvas.txtMoveMarker[Hole.NEIGHBOUR_LOWER_RIGHT]);

		tap(6, 8); // elsewhere: selection cleared
		assertEquals(0, game.jumpingPath.size);
		assertFalse(hole(6, 3).marble.selected);
		assertEquals(1, owner(6, 3));

		tap(7, 2); // a hop over (7,3)
		tap(6, 4);
		assertSame(hole(7, 2), game.jumpingPath.elementAt(0));
		assertSame(hole(6, 4), game.jumpingPath.elementAt(1));
		assertNotNull(canvas.txtJumpMarker[Hole.NEIGHBOUR_LOWER_LEFT]);
		// The second tap on the planned destination plays the move; the computer's reply happens
		// within the same idle period.
		tap(6, 4);

		assertEquals(0, owner(7, 2));
		assertEquals(1, owner(6, 4));
		assertFalse(hole(6, 4).marble.selected);
		assertEquals(9, count(2, 13, 16)); // the computer has moved one marble out
		// All ten of the computer's marbles are still on the board.
		assertEquals(10, count(2, 0, 16));
		assertTrue(game.isHumansTurn);
		assertEquals(1, currentPlayer());
		// Back on the human's turn, only triangle 0 is marked, and undo becomes available.
		assertTrue(canvas.sptTriangle[0].visible && !canvas.sptTriangle[3].visible);
		assertTrue(canvas.btnUndo.visible);
	}

	@Test
	public void keysMoveFocusAlongLinesAndSelect() throws Exception
	{
		start("Action:startGame");
		app.key("DPAD_DOWN"); // the first key focuses the board
		Hole first = focused();
		assertNotNull(first);
		// One right press per column, from the first focused hole's x up to 6, is expected to
		// reach (6,4).
		for(int i = first.x; i < 6; i++)
			app.key("DPAD_RIGHT");
		assertHole(6, 4, focused());
		app.key("DPAD_LEFT");
		assertHole(5, 4, focused());
		app.key("DPAD_RIGHT");
		app.key("DPAD_UP"); // right after down turned the preference leftward: upper left of (6,4)
		assertHole(6, 3, focused());
		app.key("DPAD_CENTER");
		assertTrue(hole(6, 3).marble.selected);
		app.key("DPAD_DOWN"); // back along the same line
		assertHole(6, 4, focused());
		// The first ENTER plans the step to the focused hole and the second plays it.
		app.key("ENTER");
		assertEquals(2, game.jumpingPath.size);
		app.key("ENTER");
		assertEquals(0, owner(6, 3));
		assertEquals(1, owner(6, 4));
		assertEquals(9, count(2, 13, 16));
		assertTrue(game.isHumansTurn);
	}

	@Test
	public void pickToolMovesFocusAndSelects() throws Exception
	{
		start("Action:startGame");
		tap("btnPickTool");
		Sprite tool = canvas.sptPickTool;
		assertTrue(tool.visible);
		assertFalse(canvas.sptTPad.visible);

		// Dragging the tool's tip onto a marble focuses and selects it; dragging it onto an empty
		// neighbour plans the step.
		dragToolTo(6, 3);
		assertHole(6, 3, focused());
		assertTrue(hole(6, 3).marble.selected);
		dragToolTo(6, 4);
		assertHole(6, 4, focused());
		assertEquals(2, game.jumpingPath.size);
		// Tapping the tool itself plays the planned move.
		tap("sptPickTool");
		assertEquals(1, owner(6, 4));
		assertEquals(0, owner(6, 3));
		assertEquals(9, count(2, 13, 16));
		assertTrue(game.isHumansTurn);
	}

	/** Drags the pick tool so that its tip (its corner, moved by the texture offset) is over the hole. */
	private void dragToolTo(int x, int y)
	{
		Sprite tool = canvas.sptPickTool, h = hole(x, y).sprite;
		int sx = canvas.sceneGame.x, sy = canvas.sceneGame.y;
		int fromX = sx + tool.x + tool.width / 2, fromY = sy + tool.y + tool.height / 2;
		// The drag distance moves the tool's corner plus its texture offset onto the hole's
		// centre. The drag starts from the tool's centre so that the touch lands on the tool.
		int dx = h.x + h.width / 2 - tool.textureOffsetX - tool.x;
		int dy = h.y + h.height / 2 - tool.textureOffsetY - tool.y;
		app.drag(fromX, fromY, fromX + dx, fromY + dy);
	}

	@Test
	public void padMovesFocusAndSelects() throws Exception
	{
		start("Action:startGame");
		tap("btnTPad");
		assertTrue(canvas.sptTPad.visible);
		assertTrue(sprite("sptTPadBtnC").visible && sprite("sptTPadBtnLR").visible);
		assertFalse(canvas.sptPickTool.visible);

		app.key("DPAD_DOWN"); // the pad drops presses while nothing is focused
		Hole first = focused();
		for(int i = first.x; i < 6; i++)
			tap("sptTPadBtnR");
		assertHole(6, 4, focused());
		// The pad's diagonal buttons follow the board's lines: the upper right of (6,4) is (7,3),
		// and the lower left of (7,3) is (6,4).
		tap("sptTPadBtnUR");
		assertHole(7, 3, focused());
		tap("sptTPadBtnC");
		assertTrue(hole(7, 3).marble.selected);
		tap("sptTPadBtnLL");
		assertHole(6, 4, focused());
		// The first C plans the step to (6,4) and the second C plays it.
		tap("sptTPadBtnC");
		tap("sptTPadBtnC");
		assertEquals(1, owner(6, 4));
		assertEquals(9, count(2, 13, 16));
		assertTrue(game.isHumansTurn);
	}

	@Test
	public void undoTakesBackTheRound() throws Exception
	{
		start("Action:startGame");
		humanMoves();
		assertEquals(1, owner(6, 4));
		tap("btnUndo");
		// Undo takes back both the human's move and the computer's reply, which leaves both
		// histories empty and hides the undo button.
		assertStartPosition();
		assertEquals(0, game.players[0].jumpingHistory.size + game.players[1].jumpingHistory.size);
		assertFalse(canvas.btnUndo.visible);
	}

	@Test
	public void helpOpensAndCloses() throws Exception
	{
		start("Action:startGame");
		// The help scene is built only on first use.
		assertNull(canvas.sceneHelp);
		tap("btnHelp");
		assertTrue(canvas.sceneHelp.visible);
		tap(canvas.sceneHelp, canvas.sceneHelp.getSprite("btnHelpClose"));
		assertFalse(canvas.sceneHelp.visible);
		assertTrue(canvas.sceneGame.visible);
		humanMoves(); // the board takes taps again
		assertEquals(1, owner(6, 4));
	}

	@Test
	public void soundSwitchesSpeaker() throws Exception
	{
		start("Action:startGame");
		assertTrue(speakerOn());
		tap("btnSound");
		// Status 1 is the muted button and status 0 the sounding one; the speaker's private on
		// flag follows it.
		assertEquals(1, sprite("btnSound").status);
		assertFalse(speakerOn());
		tap("btnSound");
		assertEquals(0, sprite("btnSound").status);
		assertTrue(speakerOn());
	}

	private static boolean speakerOn() throws Exception
	{
		return (Boolean)field(Application.speaker, "on");
	}

	@Test
	public void exitAsksThenGoesOnOrQuits() throws Exception
	{
		start("Action:startGame");
		tap("btnExit");
		assertTrue(MessagePad.isOpened());
		assertEquals("Quit Game Now?", MessagePad.getMessageSprite().getText().toString());
		// NO closes the pad and keeps the game running.
		answer(MessagePad.MSGPAD_BUTTON_NO);
		assertFalse(MessagePad.isOpened());
		assertTrue(canvas.visible && !pApp.pPage.visible);
		humanMoves();
		assertEquals(1, owner(6, 4));

		tap("btnExit");
		// YES closes the pad and returns to the menu.
		answer(MessagePad.MSGPAD_BUTTON_YES);
		assertFalse(MessagePad.isOpened());
		assertTrue(menuShown());
	}

	// zone 4 (the human's goal) and zone 1 (the computer's goal)
	private static final int[] ZONE4 = {7,15, 5,14, 6,14, 7,14, 5,13, 6,13, 7,13, 8,13, 6,16, 6,15};
	private static final int[] ZONE1 = {6,0, 6,1, 7,1, 5,2, 6,2, 7,2, 5,3, 6,3, 7,3, 8,3};
	/**
	 * MIDDLE keeps a side away from both goal zones.
	 */
	private static final int[] MIDDLE = {2,8, 3,8, 4,8, 5,8, 6,8, 7,8, 8,8, 9,8, 10,8, 6,10};

	@Test
	public void gameOverHumanWins() throws Exception
	{
		start("Action:startGame");
		int[] human = ZONE4.clone();
		// Pair 7 (entries 14 and 15) is (8,13); moving it to (8,12) leaves the human one step
		// short.
		human[14] = 8; human[15] = 12; // (8,13) still to reach
		place(human, MIDDLE);
		tap(8, 12);
		tap(8, 13);
		tap(8, 13);

		assertEquals(1, owner(8, 13));
		assertEquals(0, owner(8, 12));
		assertTrue(MessagePad.isOpened());
		// The context tells which question the pad is showing, here the win notice, which is
		// answered with OK.
		assertEquals("GAME_OVER_WON", MessagePad.getContext());
		assertEquals("Congratulations! You are the winner!", MessagePad.getMessageSprite().getText().toString());
		assertEquals("Winner", canvas.sptPlayerInfo[0].getText().toString());
		answer(MessagePad.MSGPAD_BUTTON_OK);
		assertTrue(menuShown());
	}

	@Test
	public void gameOverComputerWinsPlayAgainOrQuit() throws Exception
	{
		start("Action:startGame");
		loseOneGame();
		answer(MessagePad.MSGPAD_BUTTON_YES);
		assertStartPosition();
		assertEquals("You", canvas.sptPlayerInfo[0].getText().toString());

		loseOneGame();
		answer(MessagePad.MSGPAD_BUTTON_NO);
		assertTrue(menuShown());
	}

	// the computer shut in its goal, whose tip the human holds; (9,5) is free
	private static final int[] CORNERED = {6,1, 7,1, 5,2, 6,2, 7,2, 5,3, 6,3, 7,3, 8,3, 8,5};
	/**
	 * AROUND fills the rows below the computer's marbles and the tip (6,0), which boxes the
	 * computer in.
	 */
	private static final int[] AROUND = {6,0, 4,4, 5,4, 6,4, 7,4, 8,4, 4,5, 5,5, 6,5, 7,5};

	@Test
	public void theComputerPicksOneOfItsFewMoves() throws Exception
	{
		start("Action:startGame");
		place(AROUND, CORNERED);
		// legal collects the moves the board gives for player 2 in this position.
		ArrayListInt legal = new ArrayListInt(16, 50);
		game.board.possibleMoves(2, 0, false, legal);
		// fewer moves than the search looks at: 8 at its root, 5 one level down
		assertTrue(legal.size < 5);
		// The move found must be one of the legal ones; its hex form is the failure message.
		int move = new Ai().search(2, game.board.getClone(), 0, 1, false);
		boolean found = false;
		for(int i = 0; i < legal.size; i++)
			found |= legal.elementAt(i) == move;
		assertTrue(Integer.toHexString(move), found);
	}

	@Test
	public void aMarbleOffersItsTwoBestMovesOnce() throws Exception
	{
		start("Action:startGame");
		ArrayListInt moves = new ArrayListInt(4, 50);
		// The marble at (6,3) is expected to offer exactly two distinct moves.
		hole(6, 3).goodPossibleMoves(4, 1, 0, false, moves);
		assertEquals(2, moves.size);
		assertTrue(moves.elementAt(0) != moves.elementAt(1));
	}

	/** The computer lacks one step to (8,3); the human steps (6,10) to (6,11), the computer ends the game. */
	private void loseOneGame() throws Exception
	{
		int[] computer = ZONE1.clone();
		// Entry 19 is the y of pair 9, which turns (8,3) into (8,4), one step from the goal.
		computer[19] = 4; // (8,4)
		place(MIDDLE, computer);
		// The human's step from (6,10) to (6,11) hands the turn to the computer, which then fills
		// its zone.
		tap(6, 10);
		tap(6, 11);
		tap(6, 11);
		assertEquals(1, owner(6, 11));
		assertEquals(10, count(2, 0, 3));
		assertTrue(MessagePad.isOpened());
		// A computer win asks whether to play again: YES restarts from the start position and NO
		// returns to the menu.
		assertEquals("MSG_PLAY_AGAIN", MessagePad.getContext());
		assertEquals("Game over! The winner is the cyan computer player. Play the game again?",
				MessagePad.getMessageSprite().getText().toString());
		assertEquals("Winner", canvas.sptPlayerInfo[3].getText().toString());
	}
}
