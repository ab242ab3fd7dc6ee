/*
 * Base game canvas that shared game screens build on: it routes mouse and keyboard input, draws
 * custom focus boxes, styles and answers the message pad, and sets up an on-screen button pad.
 * Input comes in through handleKeyboardEvent/handleMouseEvent and is handed to overridable hooks,
 * while named buttons such as btnExit, btnHelp and btnSound are handled here. Rendering is paused
 * with stopCanvas before a dialog or help scene is shown and resumed with startCanvas afterwards.
 * Message pad results come back through onClose, and the quit and game-over ones end in exitGame,
 * which hands a result code to GenericApp.
 */
package com.dorrenix.smartbunny2._gamebase;

import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.gameengine.gui.GameCanvas;
import com.dorrenix.minifc.gameengine.gui.MessagePad;
import com.dorrenix.minifc.gameengine.gui.MessagePad.MessagePadListener;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite.FocusBoxPaintListener;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite.FocusItemActiveListener;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.VirtualDevice;
import com.dorrenix.minifc.miniawt.VirtualTPad;
import com.dorrenix.minifc.miniawt.VirtualTPad.TPadButton;
import com.dorrenix.minifc.miniawt.Window;
import com.dorrenix.minifc.miniawt.Window.KeyboardListener;
import com.dorrenix.minifc.miniawt.Window.MouseListener;
import com.dorrenix.minifc.miniawt.gdi.NativeGraphics;
import com.dorrenix.minifc.miniawt.sound.Sound;
import com.dorrenix.minifc.ministl.StrBuf;

import javax.microedition.lcdui.Graphics;

public class GenericCanvas
	extends GameCanvas
	implements MessagePadListener, FocusBoxPaintListener, FocusItemActiveListener, KeyboardListener, MouseListener
{
	public static final String MSG_TRIAL_OVER = "TRIAL_OVER";
	
	// message pad types
	public static final int MSG_OK = 0;
	public static final int MSG_YES_NO = 1;
	public static final int MSG_NONE = 2;
	
	// focus box types
	public static final int FOCUSBOX_UNDERLINE = 0;
	public static final int FOCUSBOX_OUTLINE = 1;
	public static final int FOCUSBOX_MENU = 2;
	
	/**
	 * Focus textures stay null until useCustomFocusBox loads them; while one is null,
	 * drawCustomFocusBox returns false for the cases that use it.
	 */
	public Texture txtFocus_underline, txtFocus_outline, txtFocus_menu;

	public GenericApp pApp;
	public Sprite sptScore, sptTime, sptLevel;
	public boolean isAnimated, isGameInitialized, showFPS;
	public Graphics graphics;
	public SceneSprite sceneGame, sceneHelp;
	
	/**
	 * One buffer shared by every instance: onCreate creates it and onDestroy destructs it, so
	 * printTime only works between those two calls.
	 */
	private static StrBuf textBuffer;
	
	public GenericCanvas(GenericApp pApp) {
		super();
		this.pApp = pApp;
		txtFocus_underline = txtFocus_outline = txtFocus_menu = null;
	}
	
	// turns the speaker on or off according to the sound checkbox
	private void updateSoundSwitch() {
		// The speaker switch is set to the opposite of the status getCheckboxStatus reports for
		// btnSound, and sounds are stopped before the switch is turned off.
		boolean checked = !getCheckboxStatus("btnSound", false);
		if (!checked) {
			Application.speaker.stopAllSounds();
		}
		Application.speaker.setSwitch(checked);
	}
	
	// draws the focus texture around or below the sprite into the scene's bitmap
	private static void drawFocusBox(SceneSprite pScene, Sprite pSprite, Texture img, int boxType) {
		int x, y, w, h;
		// A buffered scene draws into its own bitmap, whose origin is the scene's top-left, so no
		// offset is needed; otherwise the scene position is added to the sprite position.
		int offsetX = pScene.buffered ? 0 : pScene.x, offsetY = pScene.buffered ? 0 : pScene.y;
		if (boxType == FOCUSBOX_MENU) {
			// Menu and outline boxes use the texture's size divided by its resolution level and
			// are centred on the sprite: a 40-wide box around a 20-wide sprite starts 10 pixels
			// left of it.
			w = Desktop.virtualToDesktop(img.width / img.resolutionLevel);
			h = Desktop.virtualToDesktop(img.height / img.resolutionLevel);
			x = offsetX + pSprite.x - ((w - pSprite.width) >> 1);
			y = offsetY + pSprite.y - ((h - pSprite.height) >> 1);
		}
		else if (boxType == FOCUSBOX_OUTLINE) {
			w = Desktop.virtualToDesktop(img.width / img.resolutionLevel);
			h = Desktop.virtualToDesktop(img.height / img.resolutionLevel);
			x = offsetX + pSprite.x - ((w - pSprite.width) >> 1);
			y = offsetY + pSprite.y - ((h - pSprite.height) >> 1);
		}
		else if (boxType == FOCUSBOX_UNDERLINE) {
			// The underline is at least 32 virtual units wide, centred horizontally, and its top
			// sits 3 virtual units above the sprite's bottom edge.
			w = Math.max(pSprite.width, Desktop.virtualToDesktop(32));
			h = Desktop.virtualToDesktop(img.height / img.resolutionLevel);
			x = offsetX + pSprite.x - ((w - pSprite.width) >> 1);
			y = offsetY + pSprite.y + pSprite.height - Desktop.virtualToDesktop(3);
		}
		else {
			x = y = w = h = 0;
		}
		
		// The texture is copied as is when the computed box matches its pixel size, and scaled
		// into the box otherwise.
		if (w == img.width && h == img.height) {
			img.bitmap.copyToBitmap(pScene.getBitmap(), x, y);
		}
		else {
			img.bitmap.scaleToBitmap(pScene.getBitmap(), x, y, w, h);
		}
	}
			
	public void onCreate() {
		autoCloseTipBox = false;
		textBuffer = StrBuf.newInstance(64);
		pMouseListener = this;
		pKeyboardListener = this;
		graphics = getGraphics();
		continousDvdAction = false;
		isAnimated = false;
		showFPS = false;
		isGameInitialized = false;
		sptScore = sptTime = sptLevel = null;
	}
	
	public void onDestroy() {
		textBuffer.destruct();
	}
	
	public void _handleKeyboard(float dt) {
		int pressedKeys = getCurrentPressedKeys();
		int clickedKey = getCurrentClickedKey();
		
		// Held keys are handled before the key clicked this frame.
		handlePressedKeys(pressedKeys, dt);
		handleClickedKey(clickedKey, dt);
	}
	
	// called by _handleKeyboard()
	public void handlePressedKeys(int pressedKeys, float dt) {
	}
	
	public void handleClickedKey(int clickedKey, float dt) {
		switch (clickedKey) {
			// The F key turns the frame-rate overlay that printFPS draws on and off.
			case 'F':
				showFPS = !showFPS;
				break;
		}
	}
	
	public void handleKeyboardEvent(Window source, int type, int keyCode) {
		handleCanvasKeyboardEvent(source, type, keyCode);
	}
	
	public void handleCanvasKeyboardEvent(Window source, int type, int keyCode) {
	}
	
	public void defaultKeyboardProc(int type, int keyCode) {
		// The pressed-key mask is saved before the base class changes it, so a change can be
		// detected.
		int oldPressedKeys = pressedKeys;
		super.defaultKeyboardProc(type, keyCode);
		// When nothing is rendering, a press or release would not be drawn, so a single update()
		// repaints the frame while the virtual pad is on screen.
		if (!_isRendering && oldPressedKeys != pressedKeys) {
			if (Application.desktop.getVirtualTPad() != null) {	// if the TPad is displayed
				update();
			}
		}
	}
	
	public void handleMouseEvent(Window source, int eventType, int buttonFlags, int x, int y) {
		handleCanvasMouseEvent(source, eventType, x, y);
	}
	
	public void handleCanvasMouseEvent(Window source, int eventType, int x, int y) {
		Sprite pSprite = getCurrentPickedSprite();
		String name = pSprite.name.toString();
		
		// The exit button stops rendering and sound and then asks for confirmation; the answer
		// arrives in onClose under the ID MSG_QUIT_GAME.
		if (name.compareTo("btnExit") == 0) {
			stopCanvas();
			MessagePad.open(this, Application.LT_TEXT("QUIT_GAME", "Quit Game Now?"), Application.getApplicationName(), "MSG_QUIT_GAME", MessagePad.MSGPAD_YESNO, this);
		}
		else if (name.compareTo("btnHelp") == 0) {
			// The help scene is loaded the first time only. The template file name is then set
			// back to GameCanvas.txt, which is the name onItemGetFocus tests.
			if (sceneHelp == null) {
				loadTemplate(pApp.gameBase, "Help.txt", false);
				getTemplate().setFileName(pApp.gameBase, "GameCanvas.txt");
				sceneHelp = (SceneSprite)getScene("sceneHelp");
				sceneHelp.pFocusBoxPaintListener = this;
			}
			stopCanvas();
			sceneHelp.visible = true;
		}
		else if (name.compareTo("btnSound") == 0) {
			updateSoundSwitch();
		}
		else if (name.compareTo("btnHelpClose") == 0) {
			sceneHelp.visible = false;
			startCanvas();
		}
	}
	
	/**
	 * Returns true when it has drawn the focus box itself. For the message pad scene it returns
	 * true without drawing anything.
	 */
	public boolean drawCustomFocusBox(SceneSprite pScene, Sprite pSprite, float dt) {
		if (pScene == sceneGame) {
			// In the game scene, sprites with z of 1000 or more get the menu texture and lower
			// sprites get the outline texture.
			if (pSprite.z >= 1000) {
				if (txtFocus_menu != null) {
					drawFocusBox(pScene, pSprite, txtFocus_menu, FOCUSBOX_MENU);
					return true;
				}
				return false;
			}
			else {
				if (txtFocus_outline != null) {
					drawFocusBox(pScene, pSprite, txtFocus_outline, FOCUSBOX_OUTLINE);
					return true;
				}
				return false;
			}
		}
		else if (pScene == sceneHelp) {
			if (txtFocus_underline != null) {
				drawFocusBox(pScene, pSprite, txtFocus_underline, FOCUSBOX_UNDERLINE);
				return true;
			}
			return false;
		}
		else if (pScene == MessagePad.getScene()) {
			return true;
		}
		
		return false;
	}
	
	public void onItemGetFocus(Sprite pOldItem, Sprite pNewItem) {
		// Only on the game canvas template: items below z 1000 get status 1 while focused and go
		// back to 0 when focus leaves them.
		if (getTemplate().getFileName().indexOf("GameCanvas.txt") != -1) {
			if (pOldItem != null && pOldItem.z < 1000) {
				pOldItem.status = 0;
			}
			if (pNewItem != null && pNewItem.z < 1000) {
				pNewItem.status = 1;
			}
		}
	}
	
	public void playSound(String name) {
		playSound(name, true);
	}
	
	/**
	 * A name that getSound does not find is ignored without any sound; the overloads without a
	 * flag stop all other sounds first.
	 */
	public void playSound(String name, boolean stopOtherSounds) {
		Sound snd = getSound(name);
		if (snd != null)
			playSound(snd, stopOtherSounds);
	}
	
	public void playSound(Sound snd) {
		playSound(snd, true);
	}
	
	public void playSound(Sound snd, boolean stopOtherSounds) {
		if (stopOtherSounds)
			Application.speaker.stopAllSounds();
		Application.speaker.playSound(snd);
	}
	
	public void printFPS() {
		if (showFPS) {
			// A new string is built on each call while the overlay is on and drawn at pixel (8,
			// 4).
			String str = new StringBuffer().append("FPS:").append(getTicker().getFpsInt()).toString();
			NativeGraphics.drawText(graphics, 8, 4, str);
		}
	}
	
	public void printTime(float playTime) {
		if (sptTime != null) {
			// Seconds are split into zero-padded minutes and seconds: 125.7 gives min 2 and sec 5,
			// shown as "02:05"; from 100 minutes up the minutes take three digits.
			int min = (int)(playTime / 60f), sec = (int)(playTime - min * 60f);
			textBuffer.clear();
			if (min < 10) {
				textBuffer.append("0");
			}
			textBuffer.append(min);
			textBuffer.append(":");
			if (sec < 10) {
				textBuffer.append("0");
			}
			textBuffer.append(sec);
			sptTime.setText(textBuffer);
		}
	}
	
	public void handleTipLink(Sprite pTipBox, boolean internalLink) {
		super.handleTipLink(pTipBox, internalLink);
	}
	
	public void onOpen(String msgID) {
		SceneSprite pMsgScene = MessagePad.getScene();
		
		// The message pad scene is styled once: a null listener means this canvas has not yet set
		// it up. The white bright text colour, 13-unit text size and 3-unit button text offset
		// then stay in place for every later pad.
		if (pMsgScene.pFocusItemActiveListener == null) {
			pMsgScene.pFocusItemActiveListener = this;
			pMsgScene.pFocusBoxPaintListener = this;
			
			Sprite pMsg = MessagePad.getMessageSprite(), pTitle = MessagePad.getTitleSprite();
			Sprite pButtons[] = new Sprite[3];
			pButtons[0] = MessagePad.getButton(MessagePad.MSGPAD_BUTTON_YES);
			pButtons[1] = MessagePad.getButton(MessagePad.MSGPAD_BUTTON_NO);
			pButtons[2] = MessagePad.getButton(MessagePad.MSGPAD_BUTTON_OK);
			
			for (int i = 0; i < pButtons.length; i++)
				pButtons[i].textColorBright = 0xffffff;
			
			int textSize = Desktop.virtualToDesktop(13);
			pMsg.textSize = pTitle.textSize = textSize;
			for (int i = 0; i < pButtons.length; i++)
				pButtons[i].textSize = textSize;
			
			textSize = Desktop.virtualToDesktop(3);
			for (int i = 0; i < pButtons.length; i++)
				pButtons[i].textOffsetY = textSize;

		}
		
		// The subclass hook runs on every open, not only the first.
		onMessagePadOpen(msgID);
	}
	
	public void onMessagePadOpen(String msgID) {
	}
	
	public void onClose(String msgID, int btn) {
		if (msgID.compareTo("MSG_QUIT_GAME") == 0) {
			// Yes confirms the quit; any other button resumes the canvas.
			if (btn == MessagePad.MSGPAD_BUTTON_YES) {
				exitGame(GenericApp.QUIT_BYPLAYER);
			}
			else {
				startCanvas();
			}
		}
		else if (msgID.indexOf("GAME_OVER_") != -1) {
			// "WON" is checked before "LOST"; a game-over ID containing neither counts as a tie,
			// so "GAME_OVER_WON" ends with QUIT_WON.
			int roundResult = (msgID.indexOf("WON") != -1 ? GenericApp.QUIT_WON : (msgID.indexOf("LOST") != -1 ? GenericApp.QUIT_LOST : GenericApp.QUIT_TIE));
			exitGame(roundResult);
		}
		else if (msgID.compareTo(MSG_TRIAL_OVER) == 0) {
			exitGame(4);
		}
		// The subclass hook is called after every close, including ones that have just called
		// exitGame.
		onMessagePadClose(msgID, btn);
	}
	
	public void onMessagePadClose(String msgID, int btn) {
	}
	
	public void startCanvas() {
		startCanvas(false);
	}
	
	public void startCanvas(boolean forceUpdate) {
		// Animated canvases, or a forced update, start the render loop again; static ones are
		// redrawn once with update().
		if (isAnimated || forceUpdate) {
			startRender();
		}
		else {
			update();
		}
	}
	
	public void stopCanvas() {
		stopCanvas(true);
	}
	
	public void stopCanvas(boolean stopSounds) {
		if (stopSounds)
			Application.speaker.stopAllSounds();
		// A final update() repaints the frame once rendering has stopped, so the last state, such
		// as an opened dialog, appears on screen.
		stopRender();
		update();
	}
	
	public void exitGame(int roundResult) {
		// Rendering and sound stop and the virtual pad is removed before the flags are reset and
		// the application gets the round result.
		stopCanvas();
		Application.desktop.uninitVirtualTPad();
		showFPS = false;
		isGameInitialized = false;
		pApp.exitGame(roundResult);
	}
	
	public void showTrialOverMsgBox() {
		// The ID "TRIAL_OVER" equals MSG_TRIAL_OVER, so closing this pad leads onClose to call
		// exitGame(4).
		MessagePad.open(this, Application.LT_TEXT("TRIAL_OVER", "Trial Expired. Thank You."), Application.getApplicationName(), "TRIAL_OVER", 1, this);
	}
	
	public void initSingleLineTPad(int initState, boolean captureGlobalKeyboardEvents,
								   int dx, int dy, int leftPadding, int topPadding, int leftSpacing, int topSpacing,
								   int maxButtonWidth, int maxButtonHeight)
	{
		Application.desktop.initVirtualTPad(0x808080, 0xff0000, 0, 0, 0xffff);
		VirtualTPad pTPad = Application.desktop.getVirtualTPad();
		// The pad's buttons are looked up by single-bit IDs 1 to 32; only these six are placed
		// here.
		TPadButton	pBtnOK = pTPad.getButton(1),
					pBtnL = pTPad.getButton(2),
					pBtnR = pTPad.getButton(4),
					pBtnU = pTPad.getButton(8),
					pBtnUR = pTPad.getButton(16),
					pBtnUL = pTPad.getButton(32);
		pTPad.setState(initState);
		pTPad.x = Desktop.virtualToDesktop(dx);
		pTPad.y = Desktop.virtualToDesktop(dy);
		// The OK button is shown only when the pad should catch global keyboard events.
		pBtnOK.visible = captureGlobalKeyboardEvents;	// the OK button serves as the capture event zone
		
		if (maxButtonWidth >= 0) {
			int buttonWidth = Desktop.virtualToDesktop(maxButtonWidth);
			// OK is scaled by the same ratio as L before L's width is replaced; a 60-wide OK with
			// L going from 40 to 30 becomes 45. A negative maximum leaves the sizes unchanged.
			pBtnOK.width = (int)(1.0f * pBtnOK.width * buttonWidth / pBtnL.width);
			pBtnUL.width = pBtnUR.width = pBtnU.width = pBtnR.width = pBtnL.width = buttonWidth;
		}
		if (maxButtonHeight >= 0) {
			int buttonHeight = Desktop.virtualToDesktop(maxButtonHeight);
			pBtnOK.height = (int)(1.0f * pBtnOK.height * buttonHeight / pBtnL.height);
			pBtnUL.height = pBtnUR.height = pBtnU.height = pBtnR.height = pBtnL.height = buttonHeight;
		}
		
		// With orientation 0 the buttons form one row in the order L, R, UL, U, UR, OK, one button
		// width plus the spacing apart, and OK is centred vertically on the row; otherwise the
		// same order runs down a column and OK is centred horizontally.
		if (VirtualDevice.screenOrientation == 0) {
			int itemX = Desktop.virtualToDesktop(leftPadding);
			int itemSpacingX = pBtnL.width + Desktop.virtualToDesktop(leftSpacing);
			pBtnL.x = itemX;
			pBtnR.x = itemX + itemSpacingX;
			pBtnUL.x = itemX + itemSpacingX * 2;
			pBtnU.x = itemX + itemSpacingX * 3;
			pBtnUR.x = itemX + itemSpacingX * 4;
			pBtnOK.x = itemX + itemSpacingX * 5;
			int itemY = Desktop.virtualToDesktop(topPadding);
			pBtnOK.y = itemY + ((pBtnL.height - pBtnOK.height) >> 1);
			pBtnUL.y = pBtnUR.y = pBtnU.y = pBtnR.y = pBtnL.y = itemY;
		}
		else {
			int itemY = Desktop.virtualToDesktop(topPadding);
			int itemSpacingY = pBtnL.height + Desktop.virtualToDesktop(topSpacing);
			pBtnL.y = itemY;
			pBtnR.y = itemY + itemSpacingY;
			pBtnUL.y = itemY + itemSpacingY * 2;
			pBtnU.y = itemY + itemSpacingY * 3;
			pBtnUR.y = itemY + itemSpacingY * 4;
			pBtnOK.y = itemY + itemSpacingY * 5;
			int itemX = Desktop.virtualToDesktop(leftPadding);
			pBtnOK.x = itemX + ((pBtnL.width - pBtnOK.width) >> 1);
			pBtnUL.x = pBtnUR.x = pBtnU.x = pBtnR.x = pBtnL.x = itemX;
		}
	}
	
	public void templateOnLoad() {
		// Only the game canvas template syncs the speaker and builds the pad; sceneGame has to be
		// set before this runs.
		if (getTemplateName().indexOf("GameCanvas.txt") != -1) {
			updateSoundSwitch();
			if (pApp.needVirtualTPad) {
				// The pad is placed 230 virtual units past the game scene's top edge with
				// orientation 0, and past its left edge otherwise, with 30-unit buttons and
				// 15-unit padding and spacing.
				if (VirtualDevice.screenOrientation == 0)
					initSingleLineTPad(0, false, 0, Desktop.desktopToVirtual(sceneGame.y) + 230, 15, 15, 15, 15, 30, 30);
				else
					initSingleLineTPad(0, false, Desktop.desktopToVirtual(sceneGame.x) + 230, 0, 15, 15, 15, 15, 30, 30);
			}
		}
	}
	
	public void templatePreLoad(boolean ctnRendering) {
		// Global template variables are set only when the template has no LOADED_CHECKE property.
		if (getTemplate().getProperty("LOADED_CHECKE") == null) {
			pApp.setGolbalTemplateVariables(this);
		}
	}
	
	public void useCustomFocusBox() {
		// sceneGame must not be null here; the help scene is hooked only if it has already been
		// loaded.
		sceneGame.pFocusBoxPaintListener = this;
		if (sceneHelp != null)
			sceneHelp.pFocusBoxPaintListener = this;
		txtFocus_menu = getTexture("focus_menu");
		txtFocus_underline = getTexture("focus_line");
		txtFocus_outline = getTexture("focus_outline");
	}
    
}
