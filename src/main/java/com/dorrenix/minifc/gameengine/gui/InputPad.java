/*
 * Shows an on-screen keyboard as a scene on a GameCanvas, with a single InputPad instance and a
 * scene and editBox built on first use. getUserInput loads the text, saves and replaces the
 * canvas's mouse and keyboard listeners, shows the scene and stops rendering. Key sprites, buttons
 * and physical keys then edit the text until OK or Cancel calls finish. finish restores the saved
 * listeners, writes the text into the target sprite on OK, replays a click on it, hides the scene,
 * calls pInputPadListener and restarts rendering if it ran before. init stores the images and
 * colour read when the scene is built.
 */
package com.dorrenix.minifc.gameengine.gui;

import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.Window;
import com.dorrenix.minifc.miniawt.Window.KeyboardListener;
import com.dorrenix.minifc.miniawt.Window.MouseListener;
import com.dorrenix.minifc.miniawt.gdi.Color;
import com.dorrenix.minifc.ministl.ArrayList;
import com.dorrenix.minifc.ministl.StrBuf;

public class InputPad implements KeyboardListener, MouseListener {

	/**
	 * Set by init and read when the scene is first built; a later init does not restyle a scene
	 * already on the canvas.
	 */
	private static int				foreColor;
	private static String			resourceBase;
	private static String			frameImage;
	private static String			keyImage;
	private static String			buttonImage;

	/**
	 * Created by the first getUserInput and reused after, so maxLength and allowEmpty keep the
	 * values from that first call.
	 */
	private static InputPad			instance;
	private GameCanvas				canvas;
	/**
	 * Whether the canvas was rendering when the pad opened; finish restarts rendering only if so.
	 */
	private boolean					wasRendering;
	
	private String					text, caption;
	private int						maxLength;
	private boolean					allowEmpty;

	private boolean					capsLock;
	private MouseListener			savedMouseListener;
	private KeyboardListener		savedKeyboardListener;

	private Sprite					targetSprite;
	private static Sprite			editBox;
	/**
	 * Index in scene.groups of the first key sprite; updateKeyLabels relies on all keys being
	 * added consecutively from there.
	 */
	private static int				keyStartIndex;
	/**
	 * 10 columns by 4 rows, matching the 40 characters of each label string in updateKeyLabels.
	 */
	private static int				keyCount = 10 * 4;

	public static interface InputPadListener {
		public void onClose(Sprite targetSprite, String text, boolean okPressed, String caption);
	}

	public static InputPadListener	pInputPadListener;

	/**
	 * appendChar refuses these characters, and updateKeyLabels greys out and disables any key
	 * whose label is among them.
	 */
	public static String			unallowedChar = "~!@#$%^&*()+`=[]\\{}|;':\",/<>?"; 

	private InputPad(GameCanvas canvas, int maxLength, boolean allowEmpty) {
		this.canvas = canvas;
		text = "";
		caption = null;
		// Length is capped at 20 whatever the caller asks for.
		this.maxLength = Math.min(maxLength, 20);
		this.allowEmpty = allowEmpty;
		capsLock = false;
		savedMouseListener = null;
		savedKeyboardListener = null;
	}
	
	private void clearText() {
		text = "";
		editBox.setText(text);
	}
	
	private void appendChar(StrBuf c) {
		final char c0 = c.charAt(0);
		// Only the first character counts; input is silently dropped when the text is full or the
		// character is refused.
		if ((text.length() < maxLength) && (unallowedChar.indexOf(c0) == -1)) {
			text += c0;
			editBox.setText(text);
		}
	}
	
	private void finish(boolean okPressed) {
		// Empty text with allowEmpty false turns an OK into a cancel for everything below.
		if (text.length() == 0 && !allowEmpty) {
			okPressed = false;
		}
		// Restore mouse listener
		MouseListener mouseListener = savedMouseListener;
		// The original listener is restored before the replayed click, so that click reaches it
		// and not the pad.
		canvas.pMouseListener = mouseListener;
		savedMouseListener = null;
		// Restore keyboard listener
		canvas.pKeyboardListener = savedKeyboardListener;
		savedKeyboardListener = null;
		// Hide this scene
		SceneSprite scene = (SceneSprite) canvas.getScene("$$$_scene_OG_InputPad_$$$");
		if (scene != null) {
			if (targetSprite != null) {
				if (okPressed) {
					targetSprite.setText(text);
					// The text is also stored as the "text" property, keyed by the sprite's name,
					// in the template of the target's container's container.
					targetSprite.container.container.getTemplate().setPropertyAttribute(targetSprite.name.toString(), "text", text);
				}
				if (mouseListener != null) {
					// Pretend that the user has clicked on the target sprite
					int x = scene.x + targetSprite.x + (targetSprite.width >> 1);
					int y = scene.y + targetSprite.y + (targetSprite.height >> 1);
					// The picked sprite is set only for the replay, so the listener sees the
					// target; button is 1 after OK and 0 after cancel.
					canvas.currentPickedSprite = targetSprite;
					mouseListener.handleMouseEvent(canvas, 0, okPressed ? 1 : 0, x, y);
					canvas.currentPickedSprite = null;
				}
			}
			// The caps lock is off again, on the button and keys of the reused scene too.
			capsLock = false;
			// Status 0 unchecks the caps checkbox, so a reused scene opens in lower case.
			Sprite sptCaps = scene.getSprite("btnCaps_INPUTPAD");
			sptCaps.status = 0;
			sptCaps.setText("Caps");
			updateKeyLabels();
			scene.visible = false;
			canvas.update();
		}
		// Called even when the scene is missing, with the possibly reset okPressed.
		if (pInputPadListener != null) {
			pInputPadListener.onClose(targetSprite, text, okPressed, caption);
		}
		if (wasRendering) {
			canvas.startRender();
		}
	}
	
	private void backspace() {
		int length = text.length();
		if (length > 0) {
			text = text.substring(0, length - 1);
			editBox.setText(text);
		}
	}
	
	private void updateKeyLabels() {
		SceneSprite scene = (SceneSprite) canvas.getScene("$$$_scene_OG_InputPad_$$$");
		if (scene != null) {
			// i walks the key sprites in scene.groups while char0 indexes the 40-character label
			// strings from 0.
			for (int i = keyStartIndex, char0 = 0; i < keyStartIndex + keyCount; i++, char0++) {
				Sprite key = (Sprite) scene.groups.elementAt(i);
				char c0;
				if (capsLock) {
					// Characters are laid out row by row, ten per row, in the order the keys were
					// added.
					c0 = "!@#$%^`*()QWERTYUIOPASDFGHJKL\\ZXCVBNM_+:".charAt(char0);
				} else {
					c0 = "1234567890qwertyuiopasdfghjkl/zxcvbnm-=.".charAt(char0);
				}
				key.setText(String.valueOf(c0));
				key.textOffsetX = 3;
				if (capsLock) {
					// The offset is 3, or 2 in caps lock.
					key.textOffsetX--;
				}
				if (unallowedChar.indexOf(c0) != -1) {
					// Grey out and disable keys that can't be typed
					key.textColorBright = key.textColor = 0x808080;
					// Switched from GUI_BUTTON to GUI_NONGUI; the else branch switches it back
					// once caps lock changes the label.
					key.guiType = Sprite.GUI_NONGUI;
				} else {
					key.textColorBright = key.textColor = foreColor;
					key.guiType = Sprite.GUI_BUTTON;
				}
			}
		}
	}
	
	public static void getUserInput(GameCanvas canvas, String caption, Sprite targetSprite, String defaultValue, String label, int maxLength, boolean allowEmpty) {
		// Read before anything changes, so a call made while the pad is already showing can be
		// told apart below.
		boolean opened = isOpened();
		if (instance == null) {
			instance = new InputPad(canvas, maxLength, allowEmpty);
		}
		InputPad inputPad = instance;
		inputPad.targetSprite = targetSprite;
		inputPad.caption = caption != null ? new String(caption) : null;
		if (defaultValue != null) {
			// Avoid HUGE strings
			int maxChars = Math.min(defaultValue.length(), inputPad.maxLength);
			inputPad.text = defaultValue.substring(0, maxChars);
		} else {
			inputPad.text = "";
		}
		// Make scene sprite
		SceneSprite scene = (SceneSprite) inputPad.canvas.getScene("$$$_scene_OG_InputPad_$$$");
		// The scene is built once and kept on the canvas under a fixed name; later calls reuse it
		// and only move it to the end of the scene list.
		if (scene == null) {
			ImageWarehouse imageWarehouse = inputPad.canvas.imageWarehouse;
			Texture texFrame;
			if (frameImage != null) {
				// A name containing '.' is loaded through the warehouse as a file, unreserved; any
				// other name is looked up as a canvas texture.
				if (frameImage.indexOf('.') != -1) {
					texFrame = imageWarehouse.getTexture(resourceBase, frameImage, false);
				} else {
					texFrame = inputPad.canvas.getTexture(frameImage);
				}
			} else {
				texFrame = null;
			}
			Texture texKey;
			if (keyImage != null) {
				if (keyImage.indexOf('.') != -1) {
					texKey = imageWarehouse.getTexture(resourceBase, keyImage, false);
				} else {
					texKey = inputPad.canvas.getTexture(keyImage);
				}
			} else {
				texKey = null;
			}
			Texture texButton;
			if (buttonImage != null) {
				if (buttonImage.indexOf('.') != -1) {
					texButton = imageWarehouse.getTexture(resourceBase, buttonImage, false);
				} else {
					texButton = inputPad.canvas.getTexture(buttonImage);
				}
			} else {
				texButton = null;
			}
			inputPad.canvas.getTemplate();
			int w = Desktop.virtualToDesktop(230);
			int h = Desktop.virtualToDesktop(160);
			// Centres the pad, e.g. canvas width 320 and w 230 give x = 90 >> 1 = 45.
			int x = (inputPad.canvas.width - w) >> 1;
			int y = (inputPad.canvas.height - h) >> 1;
			scene =
				new SceneSprite(
					x,
					y,
					w,
					h,
					-1,
					null,
					0xFFFF00,
					14,
					10,
					-10,
					SceneSprite.NAVIGATION_DVDMENU);
			// Add the scene to the canvas elements
			inputPad.canvas.addScene("$$$_scene_OG_InputPad_$$$", scene);
			// Scene sprites
			Sprite sptFrame = new Sprite(0, 0, w, h);
			scene.addGroup("sptFrame_INPUTPAD", sptFrame);
			// Without a frame texture the pad is dark grey with a white frame, both inverted when
			// foreColor is dark (average below 128) to keep contrast.
			if (texFrame == null) {
				scene.bkgColor = Color.getColor(75, 75, 75);
				sptFrame.frame = 0xFFFFFF;
				if (Color.getAverage(foreColor) < 128) {
					scene.bkgColor = Color.getNegative(scene.bkgColor);
					sptFrame.frame = Color.getNegative(sptFrame.frame);
				}
			} else {
				// Set textures for the frame (pressedTexture and bkgTexture
				// aren't necessary)
				sptFrame.setTextures(texFrame, null, null);
			}
			int textSize = Desktop.virtualToDesktop(16);
			Sprite sptMessage =
				new Sprite(
					Desktop.virtualToDesktop(6),
					Desktop.virtualToDesktop(5),
					Desktop.virtualToDesktop(220),
					Desktop.virtualToDesktop(16));
			sptMessage.textSize = textSize;
			sptMessage.textColorBright = foreColor;
			sptMessage.textColor = foreColor;
			sptMessage.textAlignment = Sprite.ALIGN_CENTER;
			sptMessage.textFormatted = true;
			// Add the message sprite
			scene.addGroup("sptMessage_INPUTPAD", sptMessage);
			// Edit box
			editBox = new Sprite(
					Desktop.virtualToDesktop(21),
					Desktop.virtualToDesktop(25),
					Desktop.virtualToDesktop(190),
					Desktop.virtualToDesktop(16));
			editBox.color = foreColor;
			editBox.frame = Color.getNegative(foreColor);
			editBox.textColorBright = editBox.textColor = Color.getNegative(foreColor);
			editBox.textSize = textSize;
			editBox.textFormatted = false;
			scene.addGroup("btnEditbox_INPUTPAD", editBox);
			// Button Caps lock
			Sprite sptCaps = new Sprite(
					0, 0,
					Desktop.virtualToDesktop(40),
					Desktop.virtualToDesktop(20));
			sptCaps.setTextures(texButton, texButton, null);
			sptCaps.textSize = textSize;
			sptCaps.textOffsetY = Desktop.virtualToDesktop(1);
			sptCaps.textColorBright = sptCaps.textColor = Color.getNegative(foreColor);
			sptCaps.textAlignment = Sprite.ALIGN_CENTER;
			sptCaps.textFormatted = true;
			sptCaps.guiType = Sprite.GUI_BUTTON;
			// If there isn't a bitmap background, we must set specific colors
			if (texButton == null) {
				sptCaps.color = Color.getColor(90, 80, 60);
				sptCaps.colorBright = Color.getColor(50, 40, 20);
				sptCaps.frame = 0;
				sptCaps.frameBright = -1;
				if (Color.getAverage(sptCaps.textColor) < 128) {
					sptCaps.color = Color.getNegative(sptCaps.color);
					sptCaps.colorBright = Color.getNegative(sptCaps.colorBright);
				}
			}
			// Clones are taken before the caps sprite becomes a checkbox, so Clear, Del, Cancel
			// and OK stay buttons.
			Sprite sptClear = sptCaps.getClone();
			Sprite sptDel = sptCaps.getClone();
			Sprite sptCancel = sptCaps.getClone();
			Sprite sptOk = sptCaps.getClone();
			sptCaps.guiType = Sprite.GUI_CHECKBOX;
			sptCaps.setText("Caps");
			sptClear.setText("Clear");
			sptDel.setText("Del");
			sptCancel.setText("Canc.");
			sptOk.setText("Ok");
			y = Desktop.virtualToDesktop(128);
			sptCaps.setLocation(Desktop.virtualToDesktop(10), y);
			sptClear.setLocation(Desktop.virtualToDesktop(51), y);
			sptDel.setLocation(Desktop.virtualToDesktop(92), y);
			sptOk.setLocation(Desktop.virtualToDesktop(140), y);
			sptCancel.setLocation(Desktop.virtualToDesktop(181), y);
			// Store sprite location
			sptCaps.userDefined = new Integer((sptCaps.x << 16) + sptCaps.y);
			sptClear.userDefined = new Integer((sptClear.x << 16) + sptClear.y);
			sptDel.userDefined = new Integer((sptDel.x << 16) + sptDel.y);
			sptCancel.userDefined = new Integer((sptCancel.x << 16) + sptCancel.y);
			sptOk.userDefined = new Integer((sptOk.x << 16) + sptOk.y);
			// Add buttons to the scene
			scene.addGroup("btnCaps_INPUTPAD", sptCaps);
			scene.addGroup("btnClear_INPUTPAD", sptClear);
			scene.addGroup("btnDel_INPUTPAD", sptDel);
			scene.addGroup("btnCancel_INPUTPAD", sptCancel);
			scene.addGroup("btnOk_INPUTPAD", sptOk);
			// Keyboard sprites
			keyStartIndex = scene.groups.size;
			int color = -1;
			int colorBright = -1;
			int frame = -1;
			// Keys are 18 virtual units square with a texture and 16 without.
			int size = Desktop.virtualToDesktop(18 - (texKey == null ? 2 : 0));
			if (texKey == null) {
				color = Color.getColor(100, 100, 100);
				colorBright = Color.getColor(60, 60, 60);
				frame = 0;
				if (Color.getAverage(foreColor) < 128) {
					color = Color.getNegative(color);
					colorBright = Color.getNegative(colorBright);
					frame = 0;
				}
			}
			for (int j = 0; j < 4; j++) {
				for (int i = 0; i < 10; i++) {
					// Keys sit on a 21-unit grid, e.g. row 1, column 2 lands at virtual (53, 66).
					x = Desktop.virtualToDesktop(i * 21 + 11);
					y = Desktop.virtualToDesktop(j * 21 + 45);
					Sprite key = new Sprite(x, y, size, size);
					// Store sprite location
					key.userDefined = new Integer((x << 16) + y);
					// Don't format the text
					key.textFormatted = false;
					// Set text size
					key.textSize = textSize;
					// Set background textures
					key.setTextures(texKey, texKey, null);
					key.guiType = Sprite.GUI_BUTTON;
					// If there aren't background textures, we must set
					// specific colors
					if (texKey == null) {
						key.color = color;
						key.colorBright = colorBright;
						key.frame = frame;
					}
					// Add the key to the scene
					scene.addGroup("key_" + ((j << 8) | i) + "_INPUTPAD", key);
				}
			}
			// Set key labels
			inputPad.updateKeyLabels();
		} else {
			// Move scene to the top of the visualization list
			ArrayList scenes = inputPad.canvas.scenes;
			// Moved to the end of the scene list only when it is not already last.
			if (scenes.indexOf(scene) < scenes.size - 1) {
				scenes.removeElement(scene);
				scenes.addElement(scene);
			}
		}
		// Edit box
		editBox.setText(inputPad.text);
		// Set message (sptMessage)
		scene.getSprite("sptMessage_INPUTPAD").setText(label);
		// Set focused item
		scene.focusedItem = scene.getSprite("btnOk_INPUTPAD");
	  // Store mouse listener
		if (inputPad.savedMouseListener == null) {
			// Saved only when empty, so reopening while shown cannot save the pad itself as the
			// listener finish restores.
			inputPad.savedMouseListener = inputPad.canvas.pMouseListener;
		}
		// Store keyboard listener
		if (inputPad.savedKeyboardListener == null) {
			inputPad.savedKeyboardListener = inputPad.canvas.pKeyboardListener;
		}
		// Set mouse listener
		inputPad.canvas.pMouseListener = inputPad;
		// Set keyboard listener
		inputPad.canvas.pKeyboardListener = inputPad;
		// Show this scene
		scene.visible = true;
		if (scene.buffered) {
			scene.updateBuffer();
		}
		// Rendering state is remembered for finish when the pad opens, and rendering is stopped
		// while the pad is shown.
		if (!opened) {
			// Captured only on a fresh open; on a repeat call rendering is already stopped, and
			// reading it would lose the original state.
			inputPad.wasRendering = inputPad.canvas.isRendering();
		}
		inputPad.canvas.stopRender();
		inputPad.canvas.update();
		// Avoid old input
		Application.clearAllEvents();
	}
	
	public static void init(String resourceBase, int foreColor, String frameImage, String keyImage, String buttonImage) {
		InputPad.foreColor = foreColor;
		if (resourceBase != null) {
			InputPad.resourceBase = new String(resourceBase);
		}
		InputPad.frameImage = (frameImage != null ? new String(frameImage) : null);
		InputPad.keyImage = (keyImage != null ? new String(keyImage) : null);
		InputPad.buttonImage = (buttonImage != null ? new String(buttonImage) : null);
		// Don't create the GUI here, it will be created upon the first use
	}
	
	public static boolean isOpened() {
		if (instance == null) {
			return false;
		}
		SceneSprite scene = (SceneSprite) instance.canvas.getScene("$$$_scene_OG_InputPad_$$$");
		// Opened means the scene exists and is visible, not merely that an instance exists.
		return scene != null ? scene.visible : false;
	}
	
	public static void uninit() {
		frameImage = null;
		keyImage = null;
		buttonImage = null;
		// Only the configuration and instance are dropped; the scene and editBox stay as they are.
		instance = null;
	}

	@Override
	public void handleKeyboardEvent(Window window, int type, int keyCode) {
		// Only type 1 events act: 27 (Escape) clears, 127 (Delete) removes the last character, and
		// codes 48 to 90 or 32 (space) are typed in the case set by caps lock.
		if (type == 1) {
			if (keyCode == 27) {
				clearText();
				canvas.update();
			} else if (keyCode == 127) {
				backspace();
				canvas.update();
			} else if (((keyCode >= 48)	&& (keyCode <= 90)) || (keyCode == 32)) {
				StrBuf c = StrBuf.newInstance(new char[] { (char) keyCode }, 0, 1);
				if (capsLock) {
					c.toUpperCase();
				} else {
					c.toLowerCase();
				}
				appendChar(c);
				canvas.update();
			}
		}
	}
	
	@Override
	public void handleMouseEvent(Window window, int type, int button, int mouseX, int mouseY) {
		// Work only on event types 0 and 1
		if ((type == 0)	|| (type == 1)) {
			Sprite currentSprite = canvas.getCurrentPickedSprite();
			if (currentSprite != null) {
				// Handle click
				if (currentSprite.userDefined != null) {
					StrBuf name = currentSprite.name;
					int saveXy =
						((Integer) currentSprite.userDefined)	.intValue();
					// Unpacks the location stored when the sprite was built; y is the low 16 bits.
					int x = (saveXy >> 16);
					int y = (saveXy & 0x0000FFFF);
					int pressOffset = Desktop.virtualToDesktop(1);
					if (type == 1) {
						// Shift sprite down-right
						currentSprite.x = x + pressOffset;
						currentSprite.y = y + pressOffset;
					} else { 
						// Restore the sprite location and handle the button
						currentSprite.x = x;
						currentSprite.y = y;
						// Button Caps lock
						if (name.compareTo("btnCaps_INPUTPAD") == 0) {
							// Caps lock follows the checkbox status, 1 meaning on, and relabels
							// every key.
							capsLock = currentSprite.status == 1;
							currentSprite.setText(capsLock ? "CAPS" : "Caps");
							updateKeyLabels();
						} else if (name.compareTo("btnClear_INPUTPAD") == 0) {
							clearText();
						} else if (name.compareTo("btnDel_INPUTPAD") == 0) {
							backspace();
						} else if (name.compareTo("btnCancel_INPUTPAD") == 0) {
							finish(false);
						} else if (name.compareTo("btnOk_INPUTPAD") == 0) {
							finish(true);
						} else if (name.indexOf("key_") != -1) {
							// The key's own label is appended, so what is typed is exactly what
							// the key shows.
							appendChar(currentSprite.getText());
						}
					}
				}
			}
		}
	}

}
