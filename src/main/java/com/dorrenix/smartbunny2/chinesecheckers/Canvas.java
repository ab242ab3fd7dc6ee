/*
 * Runs the Chinese checkers game screen on top of GenericCanvas. templateOnLoad binds the
 * template's sprites and textures, builds a ChineseCheckers game from Setting.txt and starts it.
 * From then on, keyboard, mouse, drag and on-screen pad input all move sceneGame.focusedItem
 * between hole sprites. A chosen hole is stored in selectedHoleSprite before game.humanPlans() is
 * called. During rendering, the game refreshes its presentation, and the sptPath sprite calls back
 * into this class to draw step markers. The game field stays null until the GameCanvas.txt
 * template loads, so input and rendering depend on that load having run first.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.gameengine.gui.MessagePad;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.VirtualDevice;
import com.dorrenix.minifc.miniawt.Window;
import com.dorrenix.minifc.ministl.ArrayList;
import com.dorrenix.minifc.ministl.MathUtil;
import com.dorrenix.minifc.ministl.Properties;
import com.dorrenix.smartbunny2._gamebase.GenericApp;
import com.dorrenix.smartbunny2._gamebase.GenericCanvas;
import com.dorrenix.smartbunny2._gamebase.pagetransition.PageTransition;

/**
 * Registered as the rendering listener of the sptPath sprite, so render(Sprite, ...) draws the
 * path markers in that sprite's place.
 */
public class Canvas extends GenericCanvas
	implements Sprite.RenderingListener
{
	/**
	 * Sizes every per-player array; templateOnLoad looks up six numbered sprites and marker
	 * textures for each kind.
	 */
	public static final int MAX_PLAYER_NUM = 6;

	// Game actions: 1 up, 2 left, 5 right, 6 down, 8 select

	public Texture txtMarbles[] = new Texture[MAX_PLAYER_NUM];
	/**
	 * Only the marble of the first player gets a bright texture in templateOnLoad, stored at that
	 * player's triangle minus one.
	 */
	public Texture txtMarblesBright[] = new Texture[MAX_PLAYER_NUM];
	/**
	 * Set first from the template and then replaced by the warehouse texture loaded after the game
	 * is initialised.
	 */
	public Texture txtMarbleDest;
	/**
	 * Indexed by the direction from Hole.getNeighbourType; entries the template lacks are loaded
	 * lazily in render.
	 */
	public Texture txtJumpMarker[] = new Texture[MAX_PLAYER_NUM];
	public Texture txtMoveMarker[] = new Texture[MAX_PLAYER_NUM];
	public Texture txtPickTool[] = new Texture[2]; // 0: Up, 1: Down

	/**
	 * Filled by name suffix 0 to 5, for example "sptTriangle3".
	 */
	public Sprite sptTriangle[] = new Sprite[MAX_PLAYER_NUM];
	public Sprite sptPlayerInfo[] = new Sprite[MAX_PLAYER_NUM];
	public Sprite sptProgress[] = new Sprite[MAX_PLAYER_NUM];
	/**
	 * Captured from the first player-info sprite when the template loads.
	 */
	int playerInfoWidth;
	public Sprite btnUndo;
	/**
	 * selectedHoleSprite is written just before game.humanPlans(), which runs only on the human's
	 * turn.
	 */
	public Sprite btnPickTool, sptPickTool, selectedHoleSprite;
	public Sprite btnTPad, sptTPad;

	// Pick tool position and pointer position when dragging started
	private int pickToolOriginX, pickToolOriginY;
	private int pressX, pressY;

	/**
	 * Replaced, after destruct(), each time the game template loads.
	 */
	private ChineseCheckers game = null;
	private boolean preferRightward = true;
		// Used for determine whether using top-right hole or top-left hole
		// while pressing the up key.
	private int lastGameAction = 0;

	public Canvas(GenericApp app)
	{
		super(app);
	}

	/**
	 * Chooses the up or down pick-tool image with hysteresis around the vertical middle of the
	 * scene. With the up image it switches to down once the tool centre reaches the middle plus
	 * about one tool height; with the down image it switches back only below the middle minus that
	 * height. For example, with scene height 400 and tool height 40, up becomes down at centre
	 * 240, and down becomes up below 160. Between those values the current image is kept. A null
	 * texture always yields the up image.
	 */
	private void updateBuffers()
	{
		// Decide which PickTool image(up or down) should be displayed
		boolean useUpImage = true;
		if (sptPickTool.texture == null)
			useUpImage = true;
		else if (sptPickTool.texture == txtPickTool[0])
		{
			int halfSceneHeight = sceneGame.height >> 1;
			if (sptPickTool.y + (sptPickTool.height >> 1) < halfSceneHeight
					+ ((sptPickTool.height >> 1) << 1))
				useUpImage = true;
			else
				useUpImage = false;
		}
		else
		{
			int halfSceneHeight = sceneGame.height >> 1;
			if (sptPickTool.y + (sptPickTool.height >> 1) < halfSceneHeight
						- ((sptPickTool.height >> 1) << 1))
				useUpImage = true;
			else
				useUpImage = false;
		}

		if (useUpImage)
		{
			// The up image is shifted 5 virtual units up and left; the down image 5 left and 5
			// down.
			sptPickTool.setTextures(txtPickTool[0], txtPickTool[0], null);
			sptPickTool.textureOffsetX =
				Desktop.virtualToDesktop(-5);
			sptPickTool.textureOffsetY =
				Desktop.virtualToDesktop(-5);
		}
		else
		{
			sptPickTool.setTextures(txtPickTool[1], txtPickTool[1], null);
			sptPickTool.textureOffsetX =
				Desktop.virtualToDesktop(-5);
			sptPickTool.textureOffsetY =
				Desktop.virtualToDesktop(5);
		}
	}

	private void setPickToolVisible(boolean isVisible)
	{
		sptPickTool.visible = isVisible;
	}

	/**
	 * Each pad button is looked up by name on every call, so all seven names must exist in the
	 * scene.
	 */
	private void setTPadVisible(boolean isVisible)
	{
		sptTPad.visible = isVisible;
		sceneGame.getSprite("sptTPadBtnUL").visible = isVisible;
		sceneGame.getSprite("sptTPadBtnUR").visible = isVisible;
		sceneGame.getSprite("sptTPadBtnLL").visible = isVisible;
		sceneGame.getSprite("sptTPadBtnLR").visible = isVisible;
		sceneGame.getSprite("sptTPadBtnL").visible = isVisible;
		sceneGame.getSprite("sptTPadBtnR").visible = isVisible;
		sceneGame.getSprite("sptTPadBtnC").visible = isVisible;
	}

	/**
	 * Returning true suppresses the default focus box for the two toggle buttons, the pick tool
	 * and any sprite named with "sptTPadBtn". Every other sprite defers to the base class.
	 */
	public boolean drawCustomFocusBox(
			SceneSprite scene, Sprite sprite, float currentAlpha)
	{
		if (sprite != btnPickTool && sprite != btnTPad
				&& sprite != sptPickTool
				&& sprite.name.indexOf("sptTPadBtn") == -1) // Not TPad buttons
			return super.drawCustomFocusBox(scene, sprite, currentAlpha);
		return true;
	}

	/**
	 * For type 0 events, a vertical direction followed by a horizontal one fixes the diagonal
	 * preference. Down then left, or up then right, sets preferRightward to true. Down then right,
	 * or up then left, sets it to false.
	 */
	public void handleCanvasKeyboardEvent(Window win, int type, int code)
	{
		if (type == 0)
		{
			int gameAction = getGameAction(code);
			if (gameAction == 2 || gameAction == 5
					|| gameAction == 1 || gameAction == 6)
			{
				if ((gameAction == 2 && lastGameAction == 6)
					|| (gameAction == 5 && lastGameAction == 1))
					preferRightward = true;
				else if ((gameAction == 5 && lastGameAction == 6)
						|| (gameAction == 2 && lastGameAction == 1))
					preferRightward = false;
			}
			// Updated for every type 0 event, so a non-direction key between two directions breaks
			// the pairing.
			lastGameAction = gameAction;
		}

		super.handleCanvasKeyboardEvent(win, type, code);
	}

	/**
	 * Type 0 acts on the sprite under the pointer, type 1 starts a pick-tool drag and type 3
	 * follows the pointer. Sprite kinds are recognised by name fragments such as "sptHole" and
	 * "sptTPadBtn".
	 */
	public void handleCanvasMouseEvent(Window win, int type, int x, int y)
	{
		if (type == 0)
		{
			Sprite sprite = getCurrentPickedSprite();
			if (sprite != null)
			{
				String spriteName = sprite.name.toString();
				if (spriteName.indexOf("sptHole") != -1)
				{
					if (game.isHumansTurn)
					{
						selectedHoleSprite = sprite;
						game.humanPlans();
					}
				}
				else if (spriteName.indexOf("sptTPadBtn") != -1) // TPad button
				{
					// With no focused sprite, the pad press is dropped; the btnExit group lookup
					// result is not used.
					Sprite currentFocusSprite = sceneGame.focusedItem;
					if (currentFocusSprite == null)
					{
						sceneGame.getGroup("btnExit");
						return;
					}

					Desktop desktop = Application.desktop;
					if (currentFocusSprite.name.indexOf("sptHole") != -1) // Focused hole & TPad button pressed...
					{
						Hole currentHole =
							game.getHoleFromSprite(currentFocusSprite);
						if (spriteName.compareTo("sptTPadBtnC") == 0)
						{
							// The centre button replays the key bound to game action 8 as a type 0
							// keyboard event.
							int keyCode = desktop.getKeyCode(8);
							Application.desktop._handleKeyboardEvent(
									0, keyCode);
						}
						else
						{
							Hole nextHole = null;
							if (spriteName.compareTo("sptTPadBtnL") == 0)
								nextHole = currentHole.leftHole();
							else if (spriteName.compareTo("sptTPadBtnR") == 0)
								nextHole = currentHole.rightHole();
							else if (spriteName.compareTo("sptTPadBtnUL") == 0)
								nextHole = currentHole.upperLeftHole();
							else if (spriteName.compareTo("sptTPadBtnUR") == 0)
								nextHole = currentHole.upperRightHole();
							else if (spriteName.compareTo("sptTPadBtnLL") == 0)
								nextHole = currentHole.lowerLeftHole();
							else if (spriteName.compareTo("sptTPadBtnLR") == 0)
								nextHole = currentHole.lowerRightHole();
							// Null or dummy neighbours are skipped, so focus stays on the current
							// hole at the board edge.
							if (nextHole != null && !nextHole.isDummy)
							{
								sceneGame.focusedItem = nextHole.sprite;
								update();
							}
						}
					}
					else if (spriteName.compareTo("sptTPadBtnC") == 0)
					{
						int keyCode = Application.desktop.getKeyCode(8);
						Application.desktop._handleKeyboardEvent(
								0, keyCode);
					}
					else
					{
						// When no hole has focus, pad directions are turned into key codes (UL/UR
						// to action 1, LL/LR to action 6) and sent as type 1 events. The
						// navigation in searchFocusedSpriteForDVDNavigation then handles them.
						int keyCode = 0;
						if (spriteName.compareTo("sptTPadBtnL") == 0)
							keyCode = desktop.getKeyCode(2);
						else if (spriteName.compareTo("sptTPadBtnR") == 0)
							keyCode = desktop.getKeyCode(5);
						else if (spriteName.compareTo("sptTPadBtnUL") == 0
								|| spriteName.compareTo("sptTPadBtnUR") == 0)
							keyCode = desktop.getKeyCode(1);
						else if (spriteName.compareTo("sptTPadBtnLL") == 0
								|| spriteName.compareTo("sptTPadBtnLR") == 0)
							keyCode = desktop.getKeyCode(6);
						Application.desktop._handleKeyboardEvent(
								1, keyCode);
					}
				}
				else if (sprite == btnUndo)
					game.performUndo();
				else if (sprite == btnPickTool)
				{
					setPickToolVisible(true);
					setTPadVisible(false);
				}
				else if (sprite == btnTPad)
				{
					setTPadVisible(true);
					setPickToolVisible(false);
				}
				else if (sprite == sptPickTool)
				{
					Sprite currentSprite = sceneGame.focusedItem;
					if (currentSprite != null
							&& currentSprite.name.indexOf("sptHole") != -1)
					{
						if (game.isHumansTurn)
						{
							selectedHoleSprite = currentSprite;
							game.humanPlans();
						}
					}
				}
				else
				{
					super.handleCanvasMouseEvent(win, type, x, y);
				}
			}
		}
		else if (type == 1)
		{
			Sprite currentActiveItem = getCurrentPickedSprite();
			if (currentActiveItem == sptPickTool)
			{
				// Pointer and tool positions at press time anchor the later type 3 drag
				// arithmetic.
				pressX = x; pressY = y;
				pickToolOriginX = sptPickTool.x; pickToolOriginY = sptPickTool.y;

				Sprite currentSprite = null;
				boolean useUpImage = (sptPickTool.texture == txtPickTool[0]);
				// The tool is made non-GUI only for the pick and is restored to a button right
				// after, so it can overlap the holes during the probe.
				sptPickTool.guiType = Sprite.GUI_NONGUI; // Special case, let me overlap with the holes
				// The probe point is the tool corner plus its texture offset. With the down image
				// it moves further down by the height minus 3 virtual units, e.g. 40 - 3 = 37 at a
				// 1:1 scale, so it lands near the drawn tip.
				currentSprite = sceneGame.pickSpriteAt(
						sptPickTool.x + sptPickTool.textureOffsetX,
						sptPickTool.y + sptPickTool.textureOffsetY
							+ (useUpImage ? 0
								: sptPickTool.height
									- Desktop.virtualToDesktop(3)));
				sptPickTool.guiType = Sprite.GUI_BUTTON;
				if (currentSprite != null
						&& currentSprite.name.indexOf("sptHole") != -1)
				{
					if (game.isHumansTurn
							&& sceneGame.focusedItem != currentSprite)
						sceneGame.focusedItem = currentSprite;
				}
			}
		}
		else if (type == 3)
		{
			Sprite currentActiveItem = getCurrentPickedSprite();
			if (currentActiveItem == sptPickTool)
			{
				// Example: origin (100,200), press (50,60), pointer now (54,60) gives (104,200).
				// The 4-pixel change exceeds the 1-virtual-unit threshold, so the tool moves.
				int deltaX = x - pressX;
				int deltaY = y - pressY;
				int currentX = deltaX + pickToolOriginX;
				int currentY = deltaY + pickToolOriginY;
				int moveThreshold = Desktop.virtualToDesktop(1);
				if (MathUtil.abs(currentX - sptPickTool.x) > moveThreshold
						|| MathUtil.abs(currentY - sptPickTool.y) > moveThreshold)
				{
					sptPickTool.setLocation(currentX, currentY);
					// Moving can flip the image, so the probe below reads the texture again after
					// updateBuffers.
					updateBuffers();

					Sprite currentSprite = null;
					boolean useUpImage = (sptPickTool.texture == txtPickTool[0]);
					sptPickTool.guiType = Sprite.GUI_NONGUI; // Special case, let me overlap with the holes
					currentSprite = sceneGame.pickSpriteAt(
							sptPickTool.x + sptPickTool.textureOffsetX,
							sptPickTool.y + sptPickTool.textureOffsetY
								+ (useUpImage ? 0
									: sptPickTool.height
										- Desktop.virtualToDesktop(3)));
					sptPickTool.guiType = Sprite.GUI_BUTTON;
					if (currentSprite != null
							&& currentSprite.name.indexOf("sptHole") != -1)
					{
						if (game.isHumansTurn
								&& sceneGame.focusedItem != currentSprite)
							sceneGame.focusedItem = currentSprite;
					}
					update();
				}
			}
			else
			{
				// Outside a tool drag, pointer coordinates are made scene-relative and hovering a
				// hole moves focus during the human's turn.
				Sprite currentSprite = sceneGame.pickSpriteAt(
						x - sceneGame.x, y - sceneGame.y);
				if (currentSprite != null
						&& currentSprite.name.indexOf("sptHole") != -1)
				{
					if (game.isHumansTurn
							&& sceneGame.focusedItem != currentSprite)
					{
						sceneGame.focusedItem = currentSprite;
						update();
					}
				}
			}
		}
	}

	/**
	 * Clears the texture slot that matches status 1 or not. unhidePickTool later copies whichever
	 * slot is still set into the empty one.
	 */
	public void hidePickTool()
	{
		btnPickTool.visible = false;
		if (sptPickTool.status == 1)
			sptPickTool.textureBright = null;
		else
			sptPickTool.texture = null;
	}

	/**
	 * unhideTPad restores the pad from textureBright, so that slot must keep the pad image while
	 * it is hidden.
	 */
	public void hideTPad()
	{
		btnTPad.visible = false;
		sptTPad.texture = null;
	}

	public void onClose(String messageName, int result)
	{
		// Any GAME_OVER_ message and MSG_PLAY_AGAIN restart on Yes and exit on any other
		// result.
		if (messageName.indexOf("GAME_OVER_")!=-1
				|| messageName.compareTo("MSG_PLAY_AGAIN") == 0)
		{
			// Messages other than these two go to the base class.
			if (result == MessagePad.MSGPAD_BUTTON_YES)
				game.restartGame();
			else
				exitGame(GenericApp.QUIT_BYPLAYER);
		}
		else
			super.onClose(messageName, result);
	}

	public void onCreate()
	{
		super.onCreate();
	}

	public void onDestroy()
	{}

	/**
	 * Game state is pushed into the sprites before every base render, so game must already exist.
	 */
	public void render(boolean repaint)
	{
		game.updateGamePresentation();
		super.render(repaint);
	}

	/**
	 * The path is read as pairs: elements 2i and 2i+1 are the source and destination of one step.
	 * A marker is drawn centred on the source hole. With 5 elements, two markers are drawn and the
	 * last element is ignored. Returns true in every case, including an empty path.
	 */
	public boolean render(Sprite sprite, Object renderTarget,
			boolean isBuffered, int absoluteX, int absoluteY,
			float dt, boolean cycleParity)
	{
		// New path
		ArrayList path = game.jumpingPath;
		int pathCount = path.size;

		// Undo path
		if (pathCount == 0 &&
				game.undoJumpingPath != null
				&& game.undoJumpingPath.size != 0)
		{
			// The undo path is shown only while the current path is empty.
			path = game.undoJumpingPath;
			pathCount = path.size;
		}

		// Draw a marker for each step of the path
		int i;
		for (i = 0; i < (pathCount >> 1); i++)
		{
			Hole prev = (Hole)(path.elementAt((i<<1)));
			Hole hole = (Hole)(path.elementAt((i<<1) + 1));

			Sprite sptMarker = prev.sprite;
			int direction = prev.getNeighbourType(hole);
			// A destination that is not an adjacent neighbour counts as a hop and uses the jump
			// marker.
			boolean isHopping = !prev.isNeighbour(hole.x, hole.y);

			Texture txtMarker =
				(isHopping ? txtJumpMarker[direction]
					: txtMoveMarker[direction]);
			if (txtMarker == null)
			{
				Texture txtMarkers[] =
					(isHopping ?  txtJumpMarker:  txtMoveMarker);
				String markerStr = (isHopping ? "jump": "move");
				// The three paths name one image per resolution level (X1 to X3); the loaded
				// texture is cached back into the array so later frames reuse it.
				String texturePaths = "marker/" + markerStr + "/X1/"
								+ markerStr + "" + direction + ".png; "
								+ "marker/" + markerStr + "/X2/"
								+ markerStr + "" + direction + ".png; "
								+ "marker/" + markerStr + "/X3/"
								+ markerStr + "" + direction + ".png";
				txtMarkers[direction] =
					imageWarehouse.getTexture(pApp.gameBase,
						texturePaths, false);
				txtMarker = txtMarkers[direction];
			}
			// Size is texture pixels divided by resolution level, in virtual units; e.g. width 60
			// at level 3 gives 20 virtual units before conversion.
			sprite.setSize(Desktop.virtualToDesktop(txtMarker.width
						/ txtMarker.resolutionLevel),
					Desktop.virtualToDesktop(txtMarker.height
							/ txtMarker.resolutionLevel));
			sprite.setLocation(
					sptMarker.x + (sptMarker.width >> 1) - (sprite.width >> 1),
					sptMarker.y + (sptMarker.height >> 1)
								- (sprite.height >> 1));
			sprite.setTextures(txtMarker, txtMarker, null);
			
			// The listener sprite is reused for every marker, so position, size and texture are
			// reset before each render call.
			sprite.render(renderTarget, isBuffered,
					sceneGame.x + sprite.x, sceneGame.y + sprite.y,
					dt, cycleParity);
		}

		return true;
	}

	/**
	 * Moves hole focus along the board topology instead of screen geometry. Left and right follow
	 * the row. Up tries the preferred upper diagonal and then the other one. Down tries lower-left
	 * first when preferRightward is set, otherwise lower-right, then the other. Null or dummy
	 * targets are never returned.
	 */
	public Sprite searchFocusedSpriteForDVDNavigation(
			SceneSprite scene, int gameAction)
	{
		Sprite currentSprite = scene.focusedItem;
		if (currentSprite != null
				&& currentSprite.name.indexOf("sptHole") != -1)
		{
			// Navigate along the game board's topology.
			Hole currentHole = game.getHoleFromSprite(currentSprite);
			if (gameAction == 2 || gameAction == 5)
			{
				Hole nextFocusedHole = null;
				if (gameAction == 2)
					nextFocusedHole = currentHole.leftHole();
				else
					nextFocusedHole = currentHole.rightHole();
				if (nextFocusedHole != null && !nextFocusedHole.isDummy)
					return nextFocusedHole.sprite;
			}
			else if (gameAction == 1 || gameAction == 6)
			{
				Hole nextFocusedHole = null;
				if (gameAction == 1)
				{
					if (preferRightward)
						nextFocusedHole = currentHole.upperRightHole();
					else
						nextFocusedHole = currentHole.upperLeftHole();
					if (nextFocusedHole == null || nextFocusedHole.isDummy)
					{
						if (preferRightward)
							nextFocusedHole = currentHole.upperLeftHole();
						else
							nextFocusedHole = currentHole.upperRightHole();
					}
				}
				else
				{
					if (preferRightward)
						nextFocusedHole = currentHole.lowerLeftHole();
					else
						nextFocusedHole = currentHole.lowerRightHole();
					if (nextFocusedHole == null || nextFocusedHole.isDummy)
					{
						if (preferRightward)
							nextFocusedHole = currentHole.lowerRightHole();
						else
							nextFocusedHole = currentHole.lowerLeftHole();
					}
				}
				if (nextFocusedHole != null && !nextFocusedHole.isDummy)
					return nextFocusedHole.sprite;
			}

			// Exit game here
			if (gameAction == 5 && currentSprite != null
					&& (currentSprite == game.board.holes[6][0].sprite
							|| currentSprite == game.board.holes[7][1].sprite))
				return (Sprite)scene.getGroup("btnExit");
		}
		else
			return super.searchFocusedSpriteForDVDNavigation(scene, gameAction);
		// Non-directional actions, and directions that found no hole, fall back to the base
		// navigation.
		return super.searchFocusedSpriteForDVDNavigation(scene, gameAction);
	}

	/**
	 * Does work only for the GameCanvas.txt template. Sprites and pad layout are bound first, then
	 * the game is created and initialised, then marble textures are loaded per player. startGame,
	 * base loading and the page transition follow in that order.
	 */
	public void templateOnLoad()
	{
		if (getTemplateName().indexOf("GameCanvas.txt")!=-1)
		{
			sceneGame = (SceneSprite)getScene("sceneGame");
			sceneHelp = (SceneSprite)getScene("sceneHelp");

			useCustomFocusBox();

			for (int i = 0; i < MAX_PLAYER_NUM; i++)
			{
				sptTriangle[i] = sceneGame
					.getSprite("sptTriangle" + i);
				sptPlayerInfo[i] = sceneGame
					.getSprite("sptPlayerInfo" + i);
				sptProgress[i] = sceneGame
					.getSprite("sptProgress" + i);
			}

			for (int i = 0; i < MAX_PLAYER_NUM; i++)
			{
				txtJumpMarker[i] = getTexture("jumpMarker" + i);
				txtMoveMarker[i] = getTexture("moveMarker" + i);
			}

			txtPickTool[0] = getTexture("picktoolUp");
			txtPickTool[1] = getTexture("picktoolDn");

			txtMarbleDest = getTexture("txtMarbleDest");

			playerInfoWidth = sptPlayerInfo[0].width;

			btnUndo = sceneGame.getSprite(_TEXT("btnUndo"));
			(sceneGame.getSprite("sptPath")).pRenderingListener = this;
			
			btnPickTool = sceneGame
				.getSprite("btnPickTool");
			btnTPad = sceneGame
				.getSprite("btnTPad");
			// btnTPad and sptPickTool are dereferenced only inside this check, so the template is
			// expected to contain both whenever btnPickTool exists.
			if (btnPickTool != null)
			{
				btnPickTool.dvdNavigationUnreachable = true;
				btnTPad.dvdNavigationUnreachable = true;

				sptPickTool = sceneGame
					.getSprite("sptPickTool");
				sptPickTool.dvdNavigationUnreachable = true;
				updateBuffers();
			}
			sptTPad = sceneGame
				.getSprite("sptTPad");
			if (sptTPad != null)
			{
				int x, y;
				int originalGameX = sceneGame.x;
				int originalGameY = sceneGame.y;
				// Orientation 2 places the pad at the right edge, centred vertically and 15
				// virtual units further right, and shifts the scene 15 left. Other orientations
				// put it at the bottom-right, 18 units lower, with the scene raised 15.
				if (VirtualDevice.screenOrientation == 2)
				{
					x = width - sptTPad.width - originalGameX
								+ Desktop.virtualToDesktop(15);
					y = ((height - sptTPad.height) >> 1) - originalGameY;
					sceneGame.x -= Desktop.virtualToDesktop(15);
				}
				else
				{
					x = width - sptTPad.width - originalGameX
								- Desktop.virtualToDesktop(0);
					y = height - sptTPad.height - originalGameY
								+ Desktop.virtualToDesktop(18);
					sceneGame.y -= Desktop.virtualToDesktop(15);
				}
				// The pad position is relative to the scene, so the original scene offsets are
				// subtracted before the scene is shifted.
				sptTPad.setLocation(x, y);

				String btnNames[] = new String[]{
						"sptTPadBtnUL", "sptTPadBtnUR", "sptTPadBtnLL",
						"sptTPadBtnLR", "sptTPadBtnL", "sptTPadBtnR",
						"sptTPadBtnC"};
				Sprite btnSprite;

				for (int i = 0; i < btnNames.length; i++)
				{
					btnSprite =
						sceneGame.getSprite(btnNames[i]);
					// Pad buttons are positioned relative to the pad, so the pad position is added
					// to each one.
					btnSprite.setLocation(
							btnSprite.x + x, btnSprite.y + y);
					btnSprite.dvdNavigationUnreachable = true;
				}
			}

			// Create game
			Properties props = new Properties();
			props.load(pApp.gameBase, "Setting.txt");
			// Stored selections are zero-based: playerNumber adds 2 and difficultyLevel adds 1, so
			// the default 1 means 3 players at level 2.
			int playerNumber = props.getPropertyAttributeInt(
					"playerNumber", "selected", 1) + 2;
			int difficultyLevel = props.getPropertyAttributeInt(
					"difficultyLevel", "selected", 1) + 1;

			if (game != null)
				game.destruct(); // Free resources
			game = new ChineseCheckers(
					this, playerNumber, difficultyLevel);

			// Initialize it
			game.initGame();
			isGameInitialized = true;

			String texturePaths;
			for (int i = 0; i < game.numPlayers; i++)
			{
				// The image index comes from the player's triangle, not the loop index, so
				// txtMarbles can have gaps.
				int marbleImageIndex = game.players[i].triangle - 1; // Marble images are saved with different triangle numbers.

				texturePaths = "marble/X1/marble" + marbleImageIndex + ".png; "
						+ "marble/X2/marble" + marbleImageIndex + ".png; "
						+ "marble/X3/marble" + marbleImageIndex + ".png";
				txtMarbles[marbleImageIndex] =
					imageWarehouse.getTexture(
							pApp.gameBase, texturePaths, false);

				if (i == 0)
				{
					texturePaths = "marble/X1/marbleBright" + marbleImageIndex
						+ ".png; marble/X2/marbleBright" + marbleImageIndex
						+ ".png; marble/X3/marbleBright" + marbleImageIndex
						+ ".png";
					txtMarblesBright[marbleImageIndex] =
						imageWarehouse.getTexture(
								pApp.gameBase, texturePaths, false);
				}
			}
			
			texturePaths = "marble/X1/marbleDst.png; "
					+ "marble/X2/marbleDst.png; "
					+ "marble/X3/marbleDst.png";
			txtMarbleDest =
				imageWarehouse.getTexture(
						pApp.gameBase, texturePaths, false);

			game.startGame();

			super.templateOnLoad();

			PageTransition.performTransition(
					this, pApp.transitionMode);
		}
	}

	/**
	 * Keeps the same template-name check as templateOnLoad but releases nothing.
	 */
	public void templateOnUnload()
	{
		if (getTemplateName().indexOf("GameCanvas.txt")!=-1)
		{
		}
	}

	public void unhidePickTool()
	{
		btnPickTool.visible = true;
		if (sptPickTool.texture != null)
			sptPickTool.textureBright = sptPickTool.texture;
		else
			sptPickTool.texture = sptPickTool.textureBright;
	}

	public void unhideTPad()
	{
		btnTPad.visible = true;
		sptTPad.texture = sptTPad.textureBright;
	}
}
