/*
 * Hosts a stack of 2D scenes inside a window, builds them from a template properties file, and
 * drives their rendering and their keyboard and pointer input. loadTemplate reads each template
 * entry's attributes and creates scenes, GUI sprites, textures, sounds and bitmap fonts, keeping
 * shared resources in image, model and sound warehouses and in key-to-object maps. animate ticks
 * the timer and renders every visible scene in list order, while the key and mouse handlers search
 * the list from its last scene downward. Key events update a pressed-key bitmask and then either
 * trigger sprites through their index key or move DVD-style focus. Mouse events pick a sprite and
 * apply button, edit box, checkbox, hyperlink or tip link behavior, and checkbox state is written
 * back into the template.
 */
package com.dorrenix.minifc.gameengine.gui;

import com.dorrenix.minifc.gameengine.Group;
import com.dorrenix.minifc.gameengine.Scene;
import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.VirtualDevice;
import com.dorrenix.minifc.miniawt.Window;
import com.dorrenix.minifc.miniawt.gdi.BitmapFont;
import com.dorrenix.minifc.miniawt.sound.Sound;
import com.dorrenix.minifc.ministl.ArrayList;
import com.dorrenix.minifc.ministl.Attributes;
import com.dorrenix.minifc.ministl.HashMap;
import com.dorrenix.minifc.ministl.MathUtil;
import com.dorrenix.minifc.ministl.Properties;
import com.dorrenix.minifc.ministl.StrBuf;
import com.dorrenix.minifc.ministl.StringUtil;

import java.util.Enumeration;

/**
 * Subclasses customize behavior through empty hooks: preRender, postRender, doIdleTask,
 * templatePreLoad, templateOnLoad, templateOnUnload and processUnknownProperty.
 */
public class GameCanvas extends Window {
	/**
	 * Game action codes as returned by the desktop's getGameAction; defaultKeyboardProc maps each
	 * one to a bit of pressedKeys.
	 */
	public final static int GAME_UP = 1, GAME_DOWN = 6, GAME_LEFT = 2, GAME_RIGHT = 5,
			GAME_A = 9, GAME_B = 10, GAME_C = 11, GAME_D = 12, GAME_ACTION = 8;
	/**
	 * The KEY_ direction and enter codes are aliases of the game action codes, so a switch over
	 * game actions can use either name.
	 */
	public final static int KEY_DOWN = GAME_DOWN;
	public final static int KEY_LEFT = GAME_LEFT;
	public final static int KEY_RIGHT = GAME_RIGHT;
	public final static int KEY_UP = GAME_UP;
	/**
	 * Star, pound and digit keys use their character codes, which is how defaultKeyboardProc and
	 * index matching compare raw key codes; e.g. KEY_NUM5 is '5', which is 53.
	 */
	public final static int KEY_STAR = '*';
	public final static int KEY_POUND = '#';
	public final static int KEY_NUM0 = '0';
	public final static int KEY_NUM1 = '1';
	public final static int KEY_NUM2 = '2';
	public final static int KEY_NUM3 = '3';
	public final static int KEY_NUM4 = '4';
	public final static int KEY_NUM5 = '5';
	public final static int KEY_NUM6 = '6';
	public final static int KEY_NUM7 = '7';
	public final static int KEY_NUM8 = '8';
	public final static int KEY_NUM9 = '9';
	public final static int KEY_ENTER = GAME_ACTION;
	/**
	 * Has the same value as GAME_ACTION and KEY_ENTER.
	 */
	public final static int KEY_SPACE = 8;

	/**
	 * Bits of pressedKeys for the direction and game action keys, occupying bits 0 to 8.
	 */
	public final static int GAME_UP_MASK = 1 << 0; // (1), 0x01
	public final static int GAME_DOWN_MASK = 1 << 1; // (2), 0x02
	public final static int GAME_LEFT_MASK = 1 << 2; // (4), 0x04
	public final static int GAME_RIGHT_MASK = 1 << 3; // (8), 0x08
	public final static int GAME_A_MASK = 1 << 5; // (32), 0x20
	public final static int GAME_B_MASK = 1 << 6; // (64), 0x40
	public final static int GAME_C_MASK = 1 << 7; // (128), 0x80
	public final static int GAME_D_MASK = 1 << 8; // (256), 0x100
	public final static int GAME_ACTION_MASK = 1 << 4;

	/**
	 * Digit, pound and star keys use bits 20 to 31. KEY_STAR_MASK is the sign bit, so pressedKeys
	 * reads as negative while star is held.
	 */
	public final static int KEY_POUND_MASK = 1 << 30;
	public final static int KEY_STAR_MASK = 1 << 31;
	public final static int KEY_NUM0_MASK = 1 << 20;
	public final static int KEY_NUM1_MASK = 1 << 21;
	public final static int KEY_NUM2_MASK = 1 << 22;
	public final static int KEY_NUM3_MASK = 1 << 23;
	public final static int KEY_NUM4_MASK = 1 << 24;
	public final static int KEY_NUM5_MASK = 1 << 25;
	public final static int KEY_NUM6_MASK = 1 << 26;
	public final static int KEY_NUM7_MASK = 1 << 27;
	public final static int KEY_NUM8_MASK = 1 << 28;
	public final static int KEY_NUM9_MASK = 1 << 29;
	/**
	 * The KEY_ mask aliases share bits with the game masks, so a directional key sets the same bit
	 * whichever name is tested.
	 */
	public final static int KEY_UP_MASK = GAME_UP_MASK;
	public final static int KEY_DOWN_MASK = GAME_DOWN_MASK;
	public final static int KEY_LEFT_MASK = GAME_LEFT_MASK;
	public final static int KEY_RIGHT_MASK = GAME_RIGHT_MASK;
	public final static int KEY_ENTER_MASK = GAME_ACTION_MASK;

	/**
	 * Tip box currently shown by a tip link, shared by every canvas. While it is set, DVD arrow
	 * navigation is ignored, and when autoCloseTipBox is off the next press closes it.
	 */
	public static Sprite _pPoppedOutTipBox;
	public static boolean disableBitmapFont;
	/**
	 * When true, pointer picking and the index-key search stop at the topmost visible 2D scene,
	 * even when nothing in it matches. When false, lower scenes are searched as well.
	 */
	public boolean pickingInTopScene = true;
	/**
	 * Lets a repeated press of an arrow or enter key reach DVD navigation even when lastKey equals
	 * that key code.
	 */
	public boolean continousDvdAction = false;
	/**
	 * When true, releasing a tip link hides its tip box. When false, the box stays until the next
	 * press anywhere.
	 */
	public boolean autoCloseTipBox = false;
	/**
	 * Forces texture normalization for every loaded non-tiled sprite whenever Desktop.scaling
	 * differs from 65536.
	 */
	public boolean autoNormalizeTexture = false;
	public ImageWarehouse imageWarehouse = new ImageWarehouse();
	public ModelWarehouse modelWarehouse = new ModelWarehouse();
	public SoundWarehouse soundWarehouse = new SoundWarehouse();
	/**
	 * Scenes in drawing order: index 0 is rendered first, and the last element is searched first
	 * for input.
	 */
	public ArrayList scenes = new ArrayList(8, "GameCanvas._scenes");
	public boolean displayDefaultLoadingProgressBar = true;
	/**
	 * Five textures set by setDVDActionToken; null until it is first called.
	 */
	public static Texture[] _DVDActionTokens;
	/**
	 * Called by handleDvdNavigation when an arrow press finds no sprite to move the focus to.
	 */
	public static interface DvdNavigationBoundaryListener {
		public void onReachBoundary(SceneSprite scene, int event, int keyCode);
	}

	/**
	 * Receives loading percentages from setLoadingProgress; when a listener is set, it replaces
	 * the default progress bar refresh.
	 */
	public static interface TemplateLoadingProgressListener {
		public void handleProgressEvent(String templateName, int progress);
	}

	public DvdNavigationBoundaryListener pDvdNavigationBoundaryListener; // DVD导航焦点移动到边界时的侦听器
	public TemplateLoadingProgressListener pTemplateLoadingProgressListener; // 加载模版时进度的侦听器

	/**
	 * Parsed template of the current page, null before the first load and after unloadTemplate.
	 * The checkbox getters and setters read and write attributes of its entries, so they need a
	 * loaded template.
	 */
	private Properties template;
	/**
	 * Set when a persistent edit box or checkbox changes; saveIfModified writes the template only
	 * while this is set.
	 */
	private boolean templateModified;
	private String templateName = "";
	private String templateDocBase = "";
	/**
	 * Textures and sounds declared by the template, keyed by StrBuf instances that clearResources
	 * destructs.
	 */
	private HashMap userObjects = new HashMap();
	/**
	 * Bitmap fonts keyed by their entry names, looked up while later sprite entries load.
	 */
	private HashMap bitmapFonts = new HashMap();
	public int pressedKeys; // 当前按键状态的掩码若需要得到当前被点击的扩展键（如‘END’键或输入'#'，'5'等数字键）名，则需要调用getCurrentClickedKey()方法
	private StrBuf loadingMessage;
	private boolean loading;
	private int loadingProgress; // in percentage
	/**
	 * Valid only during loadTemplate, which destructs it at the end; adjustSpriteClipping reads it
	 * before that happens.
	 */
	private ArrayList loadedSprites; // 暂时记录被加载的精灵
	/**
	 * Text defaults for sprites. A resetting load restores them, a PageSetting entry can override
	 * them, and later Sprite entries inherit them.
	 */
	private int defaultTextSize;
	private int defaultTextColor;
	private int defaultTextColorBright;
	/**
	 * Key code of the last press that triggered an index sprite. Further presses of that key are
	 * skipped until it is released or a different key is pressed.
	 */
	private int lastKey;
	/**
	 * Game action of the last released key, or its raw key code when it has no game action; zero
	 * after a press. It is read and cleared through getClickedKey.
	 */
	public int clickedKey;
	/**
	 * Interval from the last ticker tick, passed to unbuffered scenes when a frame is rendered.
	 */
	private float frameInterval;
	/**
	 * Sprite under the last pick or virtual click; the mouse handling that runs after the listener
	 * acts on it.
	 */
	Sprite currentPickedSprite;

	/**
	 * Delegates to Application.getTextFromLT with the key and the default text.
	 */
	public static String LT_TEXT(String key, String defaultText) {
		return Application.getTextFromLT(key, defaultText);
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String _TEXT(String text) {
		return text;
	}

	public static char _TEXT(char ch) {
		return ch;
	}

	/**
	 * Only the loading message buffer is created here; the template and the scenes come later from
	 * loadTemplate or addScene.
	 */
	public GameCanvas() {
		loadingMessage = StrBuf.newInstance();
	}

	/**
	 * Adds a scene only once: an instance already in the list is ignored and keeps its old name.
	 * The scene is bound to this canvas and to the desktop's graphic buffer before it is appended
	 * on top, and a buffered scene gets its bitmap up front.
	 */
	public void addScene(String name, Scene scene) {
		if (scenes.indexOf(scene) == -1) {
			scene.name.set(name);
			scene.container = this;
			scene._targetBitmap = Application.desktop.graphicBuffer;
			if (scene.buffered)
				scene.getBitmap();
			scenes.addElement(scene);
		}
	}

	/**
	 * One frame: advance the inherited ticker, store its interval, then run preRender, render and
	 * postRender in that order. doIdleTask runs only when tick reports idle, and receives
	 * idleTaskInterval scaled by 0.001.
	 */
	public void animate() {
		boolean idle = _ticker.tick();
		frameInterval = _ticker.interval;
		preRender(frameInterval);
		render(false);
		postRender(frameInterval);

		if (idle)
			doIdleTask(_ticker.idleTaskInterval * 0.001f);
	}

	/**
	 * Drops every held-key bit and the pending clicked key.
	 */
	public void clearKeyEvent() {
		pressedKeys = 0;
		clickedKey = 0;
	}

	/**
	 * Only activation has an effect; deactivation does nothing.
	 */
	public void defaultActivationProc(boolean activate) {
		if (activate) {
			// GUI窗口被激活时刷新一下屏幕
			if (!_isRendering)
				repaint();

			// 重置计时器时钟
			_ticker.reset();
		}
	}

	public void defaultCreateProc() {
	}

	public void defaultDestroyProc() {
	}

	/**
	 * Handles one key event, where 1 is a press and 0 a release, in three stages. It records the
	 * clicked key on release, updates the pressedKeys bitmask, then hands the key to the topmost
	 * visible 2D scene for index-key triggering or DVD focus navigation.
	 */
	public void defaultKeyboardProc(int event, int keyCode) {
		int gameActionMask, numberKeyMask, keyMask, keysToClear;
		int gameAction = getGameAction(keyCode);

		// Only a release yields a clicked key. E.g. releasing a key the desktop maps to GAME_LEFT
		// stores 2, while releasing '5' with no game action stores 53.
		clickedKey = (event == 0) ? ((gameAction != 0) ? gameAction : keyCode) : 0;

		// Raw key codes for the digits, star and pound pick a bit between 20 and 31; any other key
		// gets no number bit.
		switch (keyCode) {
		case KEY_NUM0:
			numberKeyMask = KEY_NUM0_MASK;
			break;
		case KEY_NUM1:
			numberKeyMask = KEY_NUM1_MASK;
			break;
		case KEY_NUM2:
			numberKeyMask = KEY_NUM2_MASK;
			break;
		case KEY_NUM3:
			numberKeyMask = KEY_NUM3_MASK;
			break;
		case KEY_NUM4:
			numberKeyMask = KEY_NUM4_MASK;
			break;
		case KEY_NUM5:
			numberKeyMask = KEY_NUM5_MASK;
			break;
		case KEY_NUM6:
			numberKeyMask = KEY_NUM6_MASK;
			break;
		case KEY_NUM7:
			numberKeyMask = KEY_NUM7_MASK;
			break;
		case KEY_NUM8:
			numberKeyMask = KEY_NUM8_MASK;
			break;
		case KEY_NUM9:
			numberKeyMask = KEY_NUM9_MASK;
			break;
		case KEY_STAR:
			numberKeyMask = KEY_STAR_MASK;
			break;
		case KEY_POUND:
			numberKeyMask = KEY_POUND_MASK;
			break;
		default:
			numberKeyMask = 0;
			break;
		}

		// A game action takes precedence over the number bit, and a key with no game action falls
		// back to numberKeyMask. Each direction also names its opposite as keysToClear.
		switch (gameAction) {
		case GAME_UP:
			keyMask = GAME_UP_MASK;
			keysToClear = GAME_DOWN_MASK;
			break;
		case GAME_DOWN:
			keyMask = GAME_DOWN_MASK;
			keysToClear = GAME_UP_MASK;
			break;
		case GAME_LEFT:
			keyMask = GAME_LEFT_MASK;
			keysToClear = GAME_RIGHT_MASK;
			break;
		case GAME_RIGHT:
			keyMask = GAME_RIGHT_MASK;
			keysToClear = GAME_LEFT_MASK;
			break;
		case GAME_ACTION:
			gameActionMask = GAME_ACTION_MASK;
			keysToClear = 0;
			keyMask = gameActionMask;
			break;
		case GAME_A:
			gameActionMask = GAME_A_MASK;
			keysToClear = 0;
			keyMask = gameActionMask;
			break;
		case GAME_B:
			gameActionMask = GAME_B_MASK;
			keysToClear = 0;
			keyMask = gameActionMask;
			break;
		case GAME_C:
			gameActionMask = GAME_C_MASK;
			keysToClear = 0;
			keyMask = gameActionMask;
			break;
		case GAME_D:
			gameActionMask = GAME_D_MASK;
			keysToClear = 0;
			keyMask = gameActionMask;
			break;
		default:
			gameActionMask = 0;
			keysToClear = 0;
			keyMask = numberKeyMask;
			break;
		}

		// A press sets the key's bit and drops the opposite direction, so pressing UP and then
		// DOWN without releasing leaves only GAME_DOWN_MASK. A release clears only its own bit.
		if (event == 1) {
			pressedKeys |= keyMask;
			pressedKeys &= ~keysToClear;
		} else {
			pressedKeys &= ~keyMask;
		}

		// Arrows and enter are the only keys that DVD navigation reacts to.
		boolean actionForDVDIndexRequired = false;
		switch (gameAction) {
		case KEY_UP:
		case KEY_DOWN:
		case KEY_LEFT:
		case KEY_RIGHT:
		case KEY_ENTER:
			actionForDVDIndexRequired = true;
			break;

		default:
			break;
		}

		// 以下处理允许'index'关键字的内容索引
		if (lastKey != keyCode || event == 0 || actionForDVDIndexRequired && continousDvdAction) {
			// Because && binds before ||, the scene search runs for a release, for a key that
			// differs from lastKey, or for a repeated DVD key when continousDvdAction is set.
			// Scenes are searched starting from the last one added.
			for (int i = scenes.size - 1; i >= 0; --i) {
				Scene scene = (Scene) scenes.elementAt(i);
				if (scene.visible && scene.type == 0) {
					// Any navigation mode other than index entry is treated as DVD navigation
					// below.
					boolean searchForGroupIndex = ((SceneSprite) scene).keyboardNavigationMode == SceneSprite.NAVIGATION_INDEXENTRY;
					if (searchForGroupIndex) {
						ArrayList groups = scene.groups;
						for (int j = 0, n = groups.size; j < n; ++j) {
							Sprite sprite = (Sprite) groups.elementAt(j);
							int index = sprite._index;
							// Only visible GUI sprites with a nonzero index can be triggered; the
							// index holds either a key character or a game action code set from
							// the template.
							if (sprite.visible && sprite.guiType != Sprite.GUI_NONGUI && index != 0) {
								// Matching either value means that index ACTION fires for any key
								// the desktop maps to GAME_ACTION, while index '7' fires only for
								// the '7' key code.
								if (index == keyCode || index == gameAction) {
									// The triggering key is consumed: key state is cleared and, on
									// a press, lastKey blocks repeats of this key until it is
									// released.
									virtuallyClickButton(sprite, event == 0 ? 0 : 1);
									pressedKeys = 0;
									clickedKey = 0;
									lastKey = event == 0 ? 0 : keyCode;
									return;
								}
							}
						}
					} else if (actionForDVDIndexRequired) {
						handleDvdNavigation((SceneSprite) scene, event, gameAction);
					}
					// The search stops at this scene, clearing lastKey, unless this is an index
					// scene and pickingInTopScene is false; in that case a miss lets lower scenes
					// try.
					if (pickingInTopScene || !searchForGroupIndex) {
						lastKey = 0;
						return;
					}
				}
			}
		}
	}

	/**
	 * Applies GUI behavior to the sprite picked before the event listener ran; event 3 is ignored.
	 * When autoCloseTipBox is off, a press first closes any popped-out tip box and goes no
	 * further.
	 */
	public void defaultMouseProcAfterEventListener(int event, int x, int y) {
		if (event == 3)
			return;

		if (!autoCloseTipBox && _pPoppedOutTipBox != null) {
			if (event == 1) {
				// 关闭弹出的提示
				handleTipLink(_pPoppedOutTipBox, false);
				_pPoppedOutTipBox = null;
				update(); // 更新显示背景
				return;
			}
		}

		Sprite sprite = currentPickedSprite;
		if (sprite != null && sprite.groupType == 0) // 此处只处理精灵
		{
			int type = sprite.guiType;
			if (type != Sprite.GUI_NONGUI) {
				if (type == Sprite.GUI_BUTTON) {
					if (event == 1) { // 按下时切换至高亮显示
						sprite.status = 1;
					} else if (event == 0) { // 弹起时恢复正常显示
						sprite.status = 0;
					}
				}

				// An edit box opens the input pad on release. _extraInfo holds 'maxLen,title' as
				// built in loadTemplate, and a negative length means empty input is not allowed;
				// e.g. '-8,Name' gives maxLen 8, allowEmpty false and the title 'Name'.
				if (type == Sprite.GUI_EDITBOX) {
					if (event == 0) {
						StrBuf buf = (StrBuf) sprite._extraInfo;
						// 读当前编辑的字符限制和选项标题
						int index = buf.indexOf(',');
						StrBuf numberPart = buf.substring(0, index);
						int maxLen = numberPart.parseInt();
						numberPart.destruct();
						boolean allowEmpty = true;
						if (maxLen < 0) {
							allowEmpty = false;
							maxLen = -maxLen;
						}

						StrBuf captionPart = buf.substring(index + 1);
						String title = captionPart.toString();
						InputPad.getUserInput(this, title, sprite, sprite.getText().toString(), title, maxLen, allowEmpty);
						captionPart.destruct();

						// Only persistent edit boxes mark the template for saving.
						if (sprite._persistent)
							templateModified = true;
					}
				} else if (type == Sprite.GUI_CHECKBOX) {
					// A checkbox acts on press. One with a group name behaves as a radio button
					// within its scene, and one without a group flips its own status.
					if (event == 1) {
						StrBuf buf = (StrBuf) sprite._extraInfo;
						if (buf != null)
							setCheckboxGroupStatus(buf.toString(), sprite);
						else
							setCheckboxStatus(sprite, sprite.status == 0);
					}
				} else if (type == Sprite.GUI_HYPERLINK) {
					// A hyperlink follows its href on release only if the press landed on it,
					// which status 1 tracks. When the link is non-empty, handleHyperLink replaces
					// the whole page.
					if (event == 1) {
						sprite.status = 1;
					} else if (event == 0) {
						if (sprite.status == 1) {
							sprite.status = 0;
							StrBuf link = (StrBuf) sprite._extraInfo;
							if (link != null && link.length() != 0)
								handleHyperLink(link);
						}
					}
				}

				// A tip link names another group through its href. A press shows that group and
				// records it in _pPoppedOutTipBox. A release after a press unmarks the link, and
				// hides the box only when autoCloseTipBox is set.
				if (type == Sprite.GUI_TIPLINK) {
					StrBuf link = (StrBuf) sprite._extraInfo;
					if (link != null) {
						boolean show = (event == 1);
						Sprite tipper = currentPickedSprite; // 指向当前被按下的Sprite
						Sprite tipBox = (Sprite) getGroup(link.toString());
						if (tipBox != null) {
							if (show) {
								tipper.status = 1;
								handleTipLink(tipBox, true);
								_pPoppedOutTipBox = tipBox;
							} else if (tipper.status == 1) {
								tipper.status = 0;
								if (autoCloseTipBox) {
									handleTipLink(tipBox, false);
									_pPoppedOutTipBox = null;
								}
							}
						}
					}
				}

				// Any interaction with a GUI sprite refreshes the buffered scenes and the window,
				// since status or visibility may have changed.
				updateBuffers();
				update();
			}
		}
	}

	/**
	 * Runs before the mouse listener, so the listener and the after-handler both see the sprite
	 * under the pointer in currentPickedSprite.
	 */
	public void defaultMouseProcBeforeEventListener(int event, int x, int y) {
		if (event == 3)
			return;

		Sprite prevSprite = currentPickedSprite;
		pickGroupAt(x, y);
		if (currentPickedSprite != null) {
			if (event == 1) {
				SceneSprite scene = (SceneSprite) currentPickedSprite.container;
				if (scene.keyboardNavigationMode == SceneSprite.NAVIGATION_DVDMENU) // Click上传递焦点信息以更新DVD模式的光标位置
					scene._setDVDNavigationFocus(currentPickedSprite, false);
			}
		} else // 如果在未点击到任何精灵上，则取原Sprite的中点作为替代点击位置。
		{
			// A release that misses every sprite is retried at the center of the previously picked
			// sprite in canvas coordinates, so dragging off a button before releasing can still
			// resolve to it. E.g. a scene at x 10 with a sprite at x 20 and width 40 gives x = 10
			// + 20 + 20 = 50.
			if (event == 0 && prevSprite != null) {
				SceneSprite prevScene = (SceneSprite) prevSprite.container;
				x = prevScene.x + prevSprite.x + (prevSprite.width >> 1);
				y = prevScene.y + prevSprite.y + (prevSprite.height >> 1);
				pickGroupAt(x, y);
			}
		}
	}

	/**
	 * Releases the three warehouses and the scene list before the window itself; each warehouse
	 * field is checked before use and nulled after it is destructed.
	 */
	public void destruct() {
		if (imageWarehouse != null) {
			imageWarehouse.destruct();
			imageWarehouse = null;
		}

		if (modelWarehouse != null) {
			modelWarehouse.destruct();
			modelWarehouse = null;
		}

		if (soundWarehouse != null) {
			soundWarehouse.destruct();
			soundWarehouse = null;
		}

		userObjects = null;
		bitmapFonts = null;

		scenes.destruct();
		scenes = null;
		super.destruct();
	}

	public void displayLoadingMessage(String message, int progress) {
	}

	public void doIdleTask(float interval) {
	}

	/**
	 * Looks up by StrBuf key; a null key gives null.
	 */
	public BitmapFont getBitmapFont(StrBuf key) {
		return (key == null) ? null : (BitmapFont) bitmapFonts.get(key);
	}

	/**
	 * Wraps the String in a temporary StrBuf to match the map's key type, and destructs it after
	 * the lookup.
	 */
	public BitmapFont getBitmapFont(String key) {
		BitmapFont font = null;
		if (key != null) {
			StrBuf proxy = StrBuf.newInstance(key);
			font = getBitmapFont(proxy);
			proxy.destruct();
		}
		return font;
	}

	/**
	 * Counts the checkboxes in every 2D scene whose group name equals key; this count bounds the
	 * index that setCheckboxGroupStatus(String, int) accepts.
	 */
	public int getCheckboxGroupItemNumber(String key) {
		int number = 0;
		for (int i = 0, size = scenes.size; i < size; ++i) {
			Scene scene = (Scene) scenes.elementAt(i);
			if (scene.type == 0) {
				ArrayList groups = scene.groups;
				for (int id = 0, n = groups.size; id < n; ++id) {
					Sprite sprite = (Sprite) groups.elementAt(id);
					if (sprite.guiType == Sprite.GUI_CHECKBOX) {
						StrBuf buf = (StrBuf) sprite._extraInfo;
						if (buf != null && buf.equals(key))
							++number;
					}
				}
			}
		}
		return number;
	}

	/**
	 * Returns the first checked member of the group, searching scenes and their groups in list
	 * order, or null when no member is checked.
	 */
	public Sprite getCheckboxGroupSprite(String key) {
		for (int i = 0, size = scenes.size; i < size; ++i) {
			Scene scene = (Scene) scenes.elementAt(i);
			if (scene.type == 0) {
				ArrayList groups = scene.groups;
				for (int id = 0, n = groups.size; id < n; ++id) {
					Sprite sprite = (Sprite) groups.elementAt(id);
					if (sprite.guiType == Sprite.GUI_CHECKBOX) {
						StrBuf buf = (StrBuf) sprite._extraInfo;
						if (buf != null && buf.equals(key) && sprite.status == 1)
							return sprite;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Reads the group's 'selected' attribute from the template, which is the index written by
	 * setCheckboxGroupStatus; returns -1 when the attribute is absent.
	 */
	public int getCheckboxGroupStatus(String key) {
		StrBuf buf = template.getPropertyAttribute(key, "selected");
		int selected = (buf == null) ? -1 : buf.parseInt();
		if (buf != null)
			buf.destruct();
		return selected;
	}

	public boolean getCheckboxStatus(String key) {
		return getCheckboxStatus(key, false);
	}

	/**
	 * The != acts as an exclusive or: with reverse set, a stored true reads as false.
	 */
	public boolean getCheckboxStatus(String key, boolean reverse) {
		return template.getPropertyAttributeBool(key, "status") != reverse;
	}

	/**
	 * Read and clear: a second call returns 0 until another key is released.
	 */
	public int getClickedKey() {
		int code = clickedKey;
		clickedKey = 0;
		return code;
	}

	/**
	 * Same read and clear as getClickedKey.
	 */
	public int getCurrentClickedKey() {
		int code = clickedKey;
		clickedKey = 0;
		return code;
	}

	public Sprite getCurrentPickedSprite() {
		return currentPickedSprite;
	}

	public int getCurrentPressedKeys() {
		return pressedKeys;
	}

	/**
	 * Key codes the desktop rejects with IllegalArgumentException map to 0, meaning no game
	 * action.
	 */
	public int getGameAction(int keyCode) {
		int gameAction = 0;
		try {
			gameAction = Application.desktop.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}
		return gameAction;
	}

	/**
	 * Searches scenes from first to last, so when names are duplicated the group in the lowest
	 * scene wins.
	 */
	public Group getGroup(String key) {
		for (int i = 0, size = scenes.size; i < size; ++i) {
			Scene scene = (Scene) scenes.elementAt(i);
			Group group = scene.getGroup(key);
			if (group != null)
				return group;
		}
		return null;
	}

	public int getPressedKeys() {
		return pressedKeys;
	}

	public Scene getScene(String key) {
		return (Scene) ((key != null) ? scenes.elementByName(key) : null);
	}

	public ArrayList getScenes() {
		return scenes;
	}

	/**
	 * Sounds and textures share the user object map, so the key must name an entry of the expected
	 * type or the cast fails.
	 */
	public Sound getSound(StrBuf key) {
		return (key == null) ? null : (Sound) getUserObject(key);
	}

	public Sound getSound(String key) {
		Sound sound = null;
		if (key != null) {
			StrBuf proxy = StrBuf.newInstance(key);
			sound = getSound(proxy);
			proxy.destruct();
		}
		return sound;
	}

	public Sprite getSprite(String key) {
		return (Sprite) getGroup(key);
	}

	public Properties getTemplate() {
		return template;
	}

	public String getTemplateDocBase() {
		return templateDocBase;
	}

	public String getTemplateName() {
		return templateName;
	}

	/**
	 * Shares the user object map with sounds, and wraps String keys the same way as getSound.
	 */
	public Texture getTexture(StrBuf key) {
		return (key == null) ? null : (Texture) getUserObject(key);
	}

	public Texture getTexture(String key) {
		Texture texture = null;
		if (key != null) {
			StrBuf proxy = StrBuf.newInstance(key);
			texture = getTexture(proxy);
			proxy.destruct();
		}
		return texture;
	}

	/**
	 * Reads the list's backing array directly, offset by bufferOffset, and returns the last
	 * visible 2D scene.
	 */
	public SceneSprite getTopVisibleSceneSprite() {
		ArrayList scenes = this.scenes;
		Object[] array = scenes.buffer;
		int off = scenes.bufferOffset;

		for (int i = scenes.size - 1; i >= 0; --i) {
			Scene scene = (Scene) array[off + i];
			if (scene.visible && scene.type == 0)
				return (SceneSprite) scene;
		}

		return null;
	}

	public Object getUserObject(StrBuf key) {
		return userObjects.get(key);
	}

	/**
	 * Follows a link as a full resetting load of the named file, relative to the current document
	 * base.
	 */
	public void handleHyperLink(StrBuf link) {
		if (link != null)
			loadTemplate(templateDocBase, link.toString());
	}

	/**
	 * Shows or hides the tip box by its visibility alone.
	 */
	public void handleTipLink(Sprite tipBox, boolean show) {
		tipBox.visible = show;
	}

	/**
	 * 载入页面模版
	 * 
	 * @param resourcePath
	 *            资源路径
	 * @param fileName
	 *            模版文件名
	 */
	public void loadTemplate(String resourcePath, String fileName) {
		// Always performs a resetting load.
		loadTemplate(resourcePath, fileName, true);
	}

	/**
	 * 用指定的模版属性文件更新当前页面模版或重载一个新的模版
	 * 
	 * @param docBase
	 *            资源路径
	 * @param fileName
	 *            模版文件名
	 * @param reset
	 *            是否先清除页面中现有的全部资源再进行载入
	 */
	public void loadTemplate(String docBase, String fileName, boolean reset) {
		// Entries are processed in file order, so a sprite's container scene and any bitmap font
		// it names must come from earlier entries or from an earlier load. Held keys and a pending
		// click are dropped before loading starts.
		pressedKeys = 0;
		clickedKey = 0;

		// A resetting load restores the text defaults of size 16 and white; a merging load keeps
		// the current ones.
		if (reset) {
			defaultTextSize = 16;
			defaultTextColor = 0xffffff;
			defaultTextColorBright = 0xffffff;
		}

		String docBaseOld = null;
		String fileNameOld = null;

		// 若模版不存在，则重载一个新的模版
		if (template == null) {
			// clearResources here also empties any scenes added through addScene before a template
			// existed.
			clearResources();
			template = new Properties();
		}
		// 若修改指令为'RESET'，则重置整个模版
		else if (reset) {
			// unloadTemplate runs templateOnUnload, saves pending changes and clears every
			// resource before the new template starts.
			unloadTemplate();
			template = new Properties();
		}
		// 若模版已存在且不需重置页面，则保存原有模版设定
		else {
			// Merge: the new file's name and base are used while loading, so relative resources
			// resolve against docBase, and the old ones are restored at the end.
			docBaseOld = this.templateDocBase;
			fileNameOld = this.templateName;
		}

		// 记录模版的路径与名称
		this.templateName = fileName;
		this.templateDocBase = docBase;

		Application.gc(); // 尝试回收一次垃圾空间
		Application.instance.openWaittingBox("Loading        ");
		// templatePreLoad receives true for a merge and false for a reset.
		templatePreLoad(!reset);
		loading = true;

		// template.load fills keys in file order. loadedSprites collects every sprite created, so
		// clipping can be adjusted once all textures are loaded.
		ArrayList keys = new ArrayList(128, "GameCanvas._newKeys");
		loadedSprites = new ArrayList(64, "GameCanvas._sptLoaded");
		template.load(docBase, fileName, keys);
		// A single Attributes parser is reused for every entry and cleared at the end of each
		// pass.
		Attributes ps = new Attributes();
		// rollingCounter advances together with h, including over skipped comment lines.
		for (int h = 0, size = keys.size, n = size, rollingCounter = 0; h < n; ++h, rollingCounter++) {
			StrBuf key = (StrBuf) keys.elementAt(h);

			// 跳过注释行
			if (key.indexOf("_COMMENT_LINE_") == 0)
				continue;

			StrBuf value = template.getProperty(key);

			ps.load(value);

			// Each entry is parsed inside its own try, so a failing entry is logged and the rest
			// of the template still loads.
			try {
				StrBuf type = ps.getAttribute("type");
				boolean show = true;
				// Entries with no type attribute are left alone and still count toward progress.
				if (type != null) {
					StrBuf name = key;
					StrBuf buf;

					if (type.equals("PageSetting")) {
						defaultTextColor = ps.getAttributeColor("defaultTextColor", defaultTextColor);
						defaultTextColorBright = ps.getAttributeColor("defaultTextColorBright", defaultTextColorBright);
						defaultTextSize = ps.getAttributeInt("defaultTextSize", defaultTextSize);
					} else if (type.equals("SceneSprite")) {
						createScene(name, ps, 0);
					} else if (type.equals("Scene3D")) {
						createScene(name, ps, 1);
					}
					// 创建Sprite
					else if (type.equals("Sprite")) {
						// A missing size is read as -1 before conversion to desktop units; the
						// converted width and height are tested for being negative after the
						// textures are set.
						int width = Desktop.virtualToDesktop(ps.getAttributeInt("width", -1));
						int height = Desktop.virtualToDesktop(ps.getAttributeInt("height", -1));
						Sprite sprite = new Sprite(0, 0, width, height);

						// GUIType picks the interaction, and each type stores its data in
						// _extraInfo for the mouse handler.
						buf = ps.getAttribute("GUIType");
						if (buf != null) {
							if (buf.equalsIgnoreCase("BUTTON")) {
								sprite.guiType = Sprite.GUI_BUTTON;
							} else if (buf.equalsIgnoreCase("EDITBOX")) {
								sprite.guiType = Sprite.GUI_EDITBOX;
								sprite._persistent = ps.getAttributeBool("persistent", false);

								// 读当前编辑的字符限制和选项标题
								int maxLen = ps.getAttributeInt("maxLength", 10); // 默认长度10
								// Length and empty rule are packed as 'length,title', and a length
								// of 0 or less becomes 1. E.g. maxLength 8 with allowEmpty false
								// and title Name gives '-8,Name'; maxLength 8 with no other
								// attributes gives '8, '.
								if (maxLen <= 0)
									maxLen = 1;
								boolean allowEmpty = ps.getAttributeBool("allowEmpty", true); // 默认为允许为空
								StrBuf title = ps.getAttribute("title");

								StringBuffer sb = new StringBuffer();
								if (!allowEmpty)
									maxLen = -maxLen;
								sb.append(maxLen).append(",");
								buf = StrBuf.newInstance(sb.toString());
								if (title != null)
									buf.append(title);
								else
									buf.append(" ");
								sprite._extraInfo = buf;
							} else if (buf.equalsIgnoreCase("CHECKBOX")) {
								sprite.guiType = Sprite.GUI_CHECKBOX;
								// The group name becomes _extraInfo, and checkboxes sharing it act
								// as one radio group.
								buf = ps.getAttribute("group");
								sprite._extraInfo = StrBuf.newInstance(buf);
								sprite._persistent = ps.getAttributeBool("persistent", false);
							} else if (buf.equalsIgnoreCase("HYPERLINK") || buf.equalsIgnoreCase("TIPLINK")) {
								// Both link types keep their href target in _extraInfo: the mouse
								// handler loads it as a page for hyperlinks and looks it up as a
								// group name for tip links.
								sprite.guiType = buf.equalsIgnoreCase("hyperlink") ? Sprite.GUI_HYPERLINK : Sprite.GUI_TIPLINK;
								buf = ps.getAttribute("href");
								sprite._extraInfo = StrBuf.newInstance(buf);
							}
						}

						// 国际化语言ID换取文字
						StrBuf text = ps.getAttribute("text");
						// LTID text replaces the text attribute only when the language table holds
						// a non-empty entry for it.
						boolean textLTWasFound = false;
						if (Application.languageTable != null) {
							buf = ps.getAttribute("LTID");
							if (buf != null) {
								buf = (StrBuf) Application.languageTable.get(buf);
								textLTWasFound = buf != null && buf.length() != 0;
							}
						}
						sprite.setText(textLTWasFound ? buf : text);

						sprite.textSize = Desktop.virtualToDesktop(ps.getAttributeInt("textSize", defaultTextSize));
						// 下划线为4，斜体为2，粗体为1
						int textStyle = ((ps.getAttributeBool("textUnderline", (sprite.guiType == Sprite.GUI_HYPERLINK || sprite.guiType == Sprite.GUI_TIPLINK))) ? 4 : 0)
								| ((ps.getAttributeBool("textItalic", false)) ? 2 : 0) | ((ps.getAttributeBool("textBold", false)) ? 1 : 0);
						// E.g. a hyperlink with textBold true gives 4 | 1 = 5, since underline
						// defaults to on for both link types.
						sprite.textFontStyle = textStyle;

						sprite.textOffsetX = Desktop.virtualToDesktop(ps.getAttributeInt("textOffsetX", 0));
						sprite.textOffsetY = Desktop.virtualToDesktop(ps.getAttributeInt("textOffsetY", 0));
						sprite.textPadding = Desktop.virtualToDesktop(ps.getAttributeInt("textPadding", 0));
						sprite.textFormatted = ps.getAttributeBool("textFormatted", false);
						sprite.textColor = ps.getAttributeColor("textColor", defaultTextColor);
						sprite.textColorBright = ps.getAttributeColor("textColorBright", defaultTextColorBright);
						sprite.textShadow = ps.getAttributeColor("textShadow", 0xffffffff);

						// An unrecognized alignment leaves both the alignment and textFormatted
						// unchanged.
						buf = ps.getAttribute("textAlignment");
						if (buf != null) {
							textLTWasFound = false; // 重用该变量标示为文字对齐方式的设置
							if (buf.equalsIgnoreCase("LEFT")) {
								sprite.textAlignment = Sprite.ALIGN_LEFT;
								textLTWasFound = true;
							} else if (buf.equalsIgnoreCase("CENTER")) {
								sprite.textAlignment = Sprite.ALIGN_CENTER;
								textLTWasFound = true;
							} else if (buf.equalsIgnoreCase("RIGHT")) {
								sprite.textAlignment = Sprite.ALIGN_RIGHT;
								textLTWasFound = true;
							}
							// 手动设置文字对齐方式时需指定自动换行方式
							if (textLTWasFound)
								sprite.textFormatted = true;
						}

						// Fonts are looked up by name among those already loaded, and
						// bitmapFontBright falls back to the normal font.
						buf = ps.getAttribute("bitmapFont");
						if (buf != null)
							sprite.bitmapFont = getBitmapFont(buf);

						buf = ps.getAttribute("bitmapFontBright");
						if (buf != null)
							sprite.bitmapFontBright = getBitmapFont(buf);
						else
							sprite.bitmapFontBright = sprite.bitmapFont;

						sprite.visible = ps.getAttributeBool("visible", true);

						sprite.color = ps.getAttributeColor("color", 0xffffffff);
						sprite.colorBright = ps.getAttributeColor("colorBright", sprite.color);
						sprite.frame = ps.getAttributeColor("frame", 0xffffffff);
						sprite.frameBright = ps.getAttributeColor("frameBright", sprite.frame);
						sprite.frameBevel = ps.getAttributeInt("frameBevel", 0);
						sprite.frameBevelBright = ps.getAttributeInt("frameBevelBright", 0);
						sprite.frameBevelThickness = ps.getAttributeInt("frameBevelThickness", 1);

						// status accepts STATUS_NORMAL, STATUS_BRIGHT or a plain integer; the
						// checkbox and link handling treat 1 as checked or pressed.
						int status = 0;
						buf = ps.getAttribute("status");
						if (buf != null) {
							if (buf.equals("STATUS_NORMAL"))
								status = 0;
							else if (buf.equals("STATUS_BRIGHT"))
								status = 1;
							else
								status = buf.parseInt();
						}
						sprite.status = status;

						boolean firstFrameOnly = ps.getAttributeBool("firstFrameOnly", false);
						boolean reserveTextureInWarehouse = ps.getAttributeBool("reserveTextureInWarehouse", false);

						// A missing texture attribute yields a null texture, and
						// reserveTextureInWarehouse marks any texture that does load as reserved.
						Texture texture = loadTexture(ps.getAttribute("texture"), false, firstFrameOnly, reserveTextureInWarehouse);
						Texture textureBright = loadTexture(ps.getAttribute("textureBright"), false, firstFrameOnly, reserveTextureInWarehouse);
						Texture textureAlpha = loadTexture(ps.getAttribute("textureAlpha"), false, firstFrameOnly, reserveTextureInWarehouse);

						sprite.textureTransparency = ps.getAttributeInt("textureTransparency", 0);
						sprite.textureTiling = ps.getAttributeBool("textureTiling", false);
						sprite.keepTextureSize = ps.getAttributeBool("keepTextureSize", false);

						sprite.textureOffsetX = Desktop.virtualToDesktop(ps.getAttributeInt("textureOffsetX", 0));
						sprite.textureOffsetY = Desktop.virtualToDesktop(ps.getAttributeInt("textureOffsetY", 0));
						boolean animationEnabled = ps.getAttributeBool("animationEnabled", true);

						// Textures are set only when a normal or bright one exists. The bright one
						// defaults to the normal one, and clip values of -1 are passed when
						// absent.
						if (texture != null || textureBright != null) {
							if (textureBright == null)
								textureBright = texture;

							Texture t[] = { texture, textureBright };
							for (int i = 0; i < 2; ++i) {
								Texture p = t[i];
								if (p != null)
									p.animationEnabled = animationEnabled;
							}

							sprite.setTextures(texture, textureBright, textureAlpha, ps.getAttributeInt("clipX", -1), ps.getAttributeInt("clipY", -1), ps.getAttributeInt("clipW", -1), ps.getAttributeInt("clipH", -1), true);

							if (texture == null)
								texture = textureBright;

							// The flag is reused here to mean that a size was missing and a
							// texture exists. In that case the size the sprite holds after
							// setTextures is converted to desktop units and divided by the
							// texture's resolutionLevel.
							reserveTextureInWarehouse = ((width < 0 || height < 0) && texture != null);
							if (reserveTextureInWarehouse) {
								sprite.width = Desktop.virtualToDesktop(sprite.width);
								sprite.height = Desktop.virtualToDesktop(sprite.height);
								sprite.width /= texture.resolutionLevel;
								sprite.height /= texture.resolutionLevel;
							}
						}

						// 宽屏设备上按400/320的比例拉伸精灵
						if (ps.getAttributeBool("wideScreenAutoFit", false) && VirtualDevice.screenAspectratio == 1) {
							// E.g. a sprite 240 pixels wide in orientation 2 becomes 240 * 400 /
							// 320 = 300; only sizes under 400 virtual units are stretched.
							if (VirtualDevice.screenOrientation == 2) {
								if (Desktop.desktopToVirtual(sprite.width) < 400) {
									sprite.width = sprite.width * 400 / 320;
								}
							} else if (VirtualDevice.screenOrientation == 0) {
								if (Desktop.desktopToVirtual(sprite.height) < 400) {
									sprite.height = sprite.height * 400 / 320;
								}
							}
						}

						// The container attribute must name a scene that already exists. Otherwise
						// scene is null and the entry fails inside the try.
						SceneSprite scene = (SceneSprite) getContainerScene(ps);

						buf = ps.getAttribute("x");
						if (buf != null) {
							// CENTER centers the sprite within its scene: a scene width of 240 and
							// a sprite width of 100 give x = 70.
							sprite.x = (buf.equals("CENTER")) ? ((scene.width - sprite.width) >> 1) : Desktop.virtualToDesktop(buf.parseInt());
						}

						buf = ps.getAttribute("y");
						if (buf != null) {
							sprite.y = (buf.equals("CENTER")) ? ((scene.height - sprite.height) >> 1) : Desktop.virtualToDesktop(buf.parseInt());
						}

						StrBuf zTemp = ps.getAttribute("z");
						boolean zReady = (zTemp != null);
						int z = zReady ? zTemp.parseInt() : 0;

						// 若支持Index模式，则读入控制索引
						if (scene.keyboardNavigationMode == SceneSprite.NAVIGATION_INDEXENTRY) {
							// Index keys are read only for index-entry scenes.
							buf = ps.getAttribute("index");
							if (buf != null) {
								int keyCode = 0;
								// Named keys map to game action codes, and anything else uses its
								// first character, so an index of 5 becomes '5'.
								if (buf.compareTo("LEFT") == 0)
									keyCode = KEY_LEFT;
								else if (buf.compareTo("RIGHT") == 0)
									keyCode = KEY_RIGHT;
								else if (buf.compareTo("UP") == 0)
									keyCode = KEY_UP;
								else if (buf.compareTo("DOWN") == 0)
									keyCode = KEY_DOWN;
								else if (buf.compareTo("ACTION") == 0 || buf.compareTo("ENTER") == 0)
									keyCode = KEY_ENTER;

								if (keyCode != 0)
									sprite._index = keyCode;
								else
									sprite._index = buf.charAt(0);
							}

							// 索引偏移加10000后分别存入高16位和低16位
							sprite._indexXY = ((Desktop.virtualToDesktop(ps.getAttributeInt("indexOffsetX", 0)) + 10000) << 16)
									| (Desktop.virtualToDesktop(ps.getAttributeInt("indexOffsetY", 0)) + 10000);
						}

						// Tiled sprites are never normalized.
						if (Desktop.scaling != 65536 && (ps.getAttributeBool("normalizeTexture", false) || autoNormalizeTexture)) {
							// 若需规范化纹理，则转换该Sprite的纹理
							if (sprite.textureTiling == false)
								sprite._normalizeTexture(autoNormalizeTexture);
						}

						ArrayList groups = scene.groups;

						// 若指定了'NUMBER'，则复制多个值
						int number = ps.getAttributeInt("number", 0);
						if (number > 0) {
							String prefix = key.toString();
							for (int i = 0; i < number; ++i) {
								Sprite clone;
								if (i == 0)
									clone = sprite;
								else
									clone = sprite.getClone();

								clone.z = zReady ? z : groups.size;
								scene.addGroup(prefix + i, clone);

								loadedSprites.addElement(clone); // 记录创建的Sprite
							}
						} else {
							// Without z, a sprite gets the current group count, which places later
							// entries above earlier ones.
							if (zReady == false)
								z = groups.size;
							sprite.z = z;
							scene.addGroup(key.toString(), sprite);

							loadedSprites.addElement(sprite); // 记录创建的Sprite
						}

						// defaultFocus on a GUI sprite makes it the scene's focused item; when
						// number is set, that is the first copy.
						if (sprite.guiType != Sprite.GUI_NONGUI) {
							boolean defaultFocus = ps.getAttributeBool("defaultFocus", false);
							if (defaultFocus)
								scene.focusedItem = sprite;
						}
					} else if (type.equals("Group3D") || type.equals("Chip3D")) {
						
					} else if (type.equals("Fog") || type.equals("Light") || type.equals("LOD")) {
					} else if (type.equals("Texture")) {
						// Texture entries are stored as user objects under their key, for
						// getTexture to find.
						name = key;

						buf = ps.getAttribute("src");
						if (buf != null)
							putUserObject(name, loadTexture(buf, ps.getAttributeBool("powerOf2", false), ps.getAttributeBool("firstFrameOnly", false), ps.getAttributeBool("reserveTextureInWarehouse", false)));
					} else if (type.equals("Sound")) {
						name = key;

						buf = ps.getAttribute("src");
						if (buf != null) {
							// prepared defaults to true, and the sound is resolved against the
							// current document base.
							boolean prepared = ps.getAttributeBool("prepared", true);
							Sound sound = soundWarehouse.getSound(templateDocBase, buf.toString(), prepared);
							putUserObject(name, sound);
						}
					} else if (type.equals("BitmapFont")) {
						// A font already registered under this key is kept, and the entry is
						// skipped.
						BitmapFont font = getBitmapFont(key);
						if (font == null) {
							buf = ps.getAttribute("bitmap");
							if (buf != null) {
								int columns = ps.getAttributeInt("columns", 0);
								int rows = ps.getAttributeInt("rows", 0);
								// Defaults are case conversion 1, first character code 32,
								// transparency 0 and monospace; columns and rows must both be
								// positive.
								int caseConvert = ps.getAttributeInt("caseConvertion", 1);
								int startCharacter = ps.getAttributeInt("startCode", 32);
								int transparency = ps.getAttributeInt("transparency", 0);
								boolean monospace = ps.getAttributeBool("monospace", true);

								if (buf != null && columns > 0 && rows > 0) {
									Texture texture = loadTexture(buf, false, true, ps.getAttributeBool("reserveTextureInWarehouse", false));
									font = new BitmapFont(texture.bitmap, columns, rows, caseConvert, startCharacter, transparency, monospace);
									// The font is stored under StrBuf.newInstance(key), one of the
									// keys that clearResources destructs.
									bitmapFonts.put(StrBuf.newInstance(key), font);
									if (Desktop.scaling != 65536 && ps.getAttributeBool("normalizeBitmap", false))
										font.resize(Desktop.scaling);
								}
							}
						}
					}
					// 'CHECKBOX'在此处忽略，由'CHECKBOX'类型的Sprite自动生成
					else if (type.equals("checkboxGroup")) {
						// checkboxGroup entries only resolve their container; the group's members
						// come from CHECKBOX sprites.
						getContainerScene(ps);
					} else {
						// Unknown types go to the processUnknownProperty hook and do not trigger a
						// progress update.
						show = false;
						processUnknownProperty(template, key);
					}
				}

				// Progress is reported on every fourth entry, and for those entries the inner test
				// always passes. E.g. with 50 keys, entry 20 reports 20 * 100 / 50 = 40.
				if (show && (rollingCounter & 0x3) == 0) {
					if ((rollingCounter >> 1 & 0x1) == 0) {
						// 更新进度
						setLoadingProgress(((h) * 100 / size));
					}
				}
			} catch (Exception ex) {
				Application.println("Exception in loading template:\t" + key + " = " + value);
				ex.printStackTrace();
			}

			ps.clear();
		}

		// 纹理尺寸被缩放时，调整已加载精灵的裁剪尺寸
		if (Desktop.scaling != 65536) {
			// Clip sizes are rescaled here, before loadedSprites is destructed below.
			adjustSpriteClipping();
		}

		setLoadingProgress(100); // Loading End
		keys.destruct();
		loadedSprites.destruct();
		// Clearing loading lets paint render the page again.
		loading = false;

		// Buffers are refreshed both before and after templateOnLoad, so changes made by the hook
		// reach the buffered scenes.
		updateBuffers();

		templateOnLoad();
		updateBuffers();

		// Each 2D scene with a focused item, for instance one set by defaultFocus, notifies its
		// focus listener, passing null as the previous item.
		for (int i = 0, size = scenes.size; i < size; ++i) {
			Scene scene = (Scene) scenes.elementAt(i);
			if (scene.type == 0) {
				SceneSprite sceneSprite = (SceneSprite) scene;
				if (sceneSprite.pFocusItemActiveListener != null && sceneSprite.focusedItem != null)
					sceneSprite.pFocusItemActiveListener.onItemGetFocus(null, sceneSprite.focusedItem);
			}
		}

		// A reset forgets the picked sprite. A merge restores the original name and base and
		// passes them to the template's setFileName.
		if (reset) {
			currentPickedSprite = null;
		} else {
			if (fileNameOld != null) {
				this.templateName = fileNameOld;
				this.templateDocBase = docBaseOld;
			}
			template.setFileName(this.templateDocBase, this.templateName);
		}

		// Events queued during loading are discarded, and the repeat guard is reset.
		Application.clearAllEvents();
		lastKey = 0;

		Application.gc();
		Application.instance.closeWaittingBox();
	}

	/**
	 * While loading, only the default bar is updated; otherwise every scene renders with a zero
	 * interval.
	 */
	public void paint() {
		if (!loading) {
			render(true);
			if (!Desktop.hasDoubleBuffer) {
			}
		} else if (displayDefaultLoadingProgressBar) {
			StrBuf buf = loadingMessage;
			buf.set("Loading ");
			// Shows one dot per 16 percent plus one, up to seven: progress 40 gives dots = 2 and
			// 'Loading ...', progress 100 gives seven dots, and progress 0 gives one dot.
			int dots = loadingProgress >> 4;
			for (int i = 0; i < 7; ++i)
				buf.append((i <= dots) ? '.' : ' ');
			Application.instance.setWaittingBoxMessage(buf.toString());
		}
	}

	public void postRender(float interval) {
	}

	public void preRender(float interval) {
	}

	/**
	 * Hook for entries with an unrecognized type; it does nothing by default.
	 */
	public void processUnknownProperty(Properties prop, StrBuf key) {
	}

	/**
	 * Stores the value under StrBuf.newInstance(key); clearResources destructs these keys.
	 */
	public void putUserObject(StrBuf key, Object value) {
		userObjects.put(StrBuf.newInstance(key), value);
	}

	public void removeScene(Scene scene) {
		scenes.removeElement(scene);
	}

	/**
	 * 刷新模版中的所有显示部分
	 * 
	 * @param repaint
	 *            为true时以0时间间隔渲染未缓冲的场景
	 */
	public void render(boolean repaint) {
		// Scenes draw in list order. Unbuffered ones render with the given interval, which is 0
		// when repaint is true, and buffered ones only flip their buffer.
		for (int i = 0, size = scenes.size; i < size; ++i) {
			Scene scene = (Scene) scenes.elementAt(i);
			if (scene.visible) {
				float interval = repaint ? 0 : frameInterval;

				if (!scene.buffered) {
					scene.render(interval);
				} else
					scene.flipBuffer();
			}
		}
	}

	/**
	 * Forces a save even when nothing was marked as modified.
	 */
	public void saveTemplate() {
		templateModified = true;
		saveIfModified();
	}

	/**
	 * Picks the DVD focus target in the pressed direction by scoring each candidate's center
	 * against the focused item's center. The distance across the direction is weighted by
	 * DvdNavigationDirectionPriorityLevel, clamped to 0 to 100, and added to the distance along
	 * it. The lowest score wins, and because of >= a tie goes to the later sprite.
	 */
	public Sprite searchFocusedSpriteForDVDNavigation(SceneSprite scene, int keyCode) {
		int rx, ry, score;
		Sprite item = scene.focusedItem;

		// 当前焦点精灵的中点
		if (item != null) {
			rx = item.x + (item.width >> 1);
			ry = item.y + (item.height >> 1);
		} else {
			// With no focus the reference point is (-16, -16), so any sprite whose center lies
			// right of or below it qualifies for RIGHT or DOWN.
			rx = ry = -0x10;
		}

		ArrayList groups = scene.groups;
		int minScore = Integer.MAX_VALUE;
		Desktop.virtualToDesktop(10);
		int dvdNavigationDirectionPriorityLevel = MathUtil.crop(scene.DvdNavigationDirectionPriorityLevel, 0, 100);

		Sprite newFocus = null;
		for (int i = 0, size = groups.size; i < size; ++i) {
			Sprite sprite = (Sprite) groups.elementAt(i);
			if (!sprite.visible || sprite.dvdNavigationUnreachable)
				continue;

			if (sprite.guiType == Sprite.GUI_NONGUI || sprite == item)
				continue;

			// The scene's filter listener can veto candidates; it receives the current focus,
			// which may be null.
			if (scene.pDvdNavigationItemFilterListener != null) {
				if (!scene.pDvdNavigationItemFilterListener.isItemQualified(item, sprite))
					continue;
			}

			// 0: 任意方向, 1: 仅左右, 2: 仅上下
			int mode = scene.DvdNavigationDirectionSupport;

			// 候选精灵的中点
			int xx = sprite.x + (sprite.width >> 1);
			int yy = sprite.y + (sprite.height >> 1);
			int dx = Math.abs(xx - rx);
			int dy = Math.abs(yy - ry);

			// 比较左右的方向键
			if ((keyCode == GAME_LEFT || keyCode == GAME_RIGHT)
					&& (mode == SceneSprite.X_NAVIGATION || mode == SceneSprite.FOUR_WAY_NAVIGATION)) {
				// Candidates on the wrong side, or level with the focus, are skipped. E.g.
				// pressing RIGHT from (50, 50) with priority 2: a sprite at (100, 60) scores 2 *
				// 10 + 50 = 70 and beats one at (80, 90), which scores 2 * 40 + 30 = 110.
				if ((keyCode == GAME_LEFT && xx >= rx) || (keyCode == GAME_RIGHT && xx <= rx))
					continue;
				score = dvdNavigationDirectionPriorityLevel * dy + dx;
				if (minScore >= score) {
					minScore = score;
					newFocus = sprite;
				}
			}
			// 而后比较上下的方向键
			else if ((keyCode == GAME_UP || keyCode == GAME_DOWN)
					&& (mode == SceneSprite.Y_NAVIGATION || mode == SceneSprite.FOUR_WAY_NAVIGATION)) {
				// The vertical case swaps the roles of the two distances: dx is weighted and dy is
				// added.
				if ((keyCode == GAME_UP && yy >= ry) || (keyCode == GAME_DOWN && yy <= ry))
					continue;
				score = dvdNavigationDirectionPriorityLevel * dx + dy;
				if (minScore >= score) {
					minScore = score;
					newFocus = sprite;
				}
			}
		}

		// Null when no candidate lies in the pressed direction or the key does not match the
		// scene's direction support; handleDvdNavigation then calls the boundary listener.
		return newFocus;
	}

	/**
	 * Selects the status-th checkbox of the group, counting from 0 through all 2D scenes in list
	 * order, and hands it to the sprite-based overload; an index outside the group changes
	 * nothing.
	 */
	public void setCheckboxGroupStatus(String key, int status) {
		Sprite sprite = null;
		int id = 0;

		loop: for (int i = 0, size = scenes.size; i < size; ++i) {
			Scene scene = (Scene) scenes.elementAt(i);
			if (scene.type == 0) {
				ArrayList groups = scene.groups;
				for (int n = 0, length = groups.size; n < length; ++n) {
					Sprite candidate = (Sprite) groups.elementAt(n);
					if (candidate.guiType == Sprite.GUI_CHECKBOX) {
						StrBuf buf = (StrBuf) candidate._extraInfo;
						if (buf != null && buf.equals(key)) {
							if (id == status) {
								sprite = candidate;
								break loop;
							}
							++id;
						}
					}
				}
			}
		}

		if (sprite != null)
			setCheckboxGroupStatus(key, sprite);
	}

	/**
	 * Radio selection within the checkbox's own scene: the given checkbox gets status 1 and every
	 * other member of the group gets 0. Only changed statuses are written to the template.
	 */
	public void setCheckboxGroupStatus(String key, Sprite checkbox) {
		SceneSprite scene = (SceneSprite) checkbox.container;
		int selected = -1;

		int id = 0;
		ArrayList groups = scene.groups;
		for (int i = 0, size = groups.size; i < size; ++i) {
			Sprite sprite = (Sprite) groups.elementAt(i);
			if (sprite.guiType == Sprite.GUI_CHECKBOX) {
				StrBuf buf = (StrBuf) sprite._extraInfo;
				if (buf != null && buf.equals(key)) {
					// selected becomes the checkbox's position among the members of its group, so
					// members before it compare against -1 and members after it have larger ids.
					// If the checkbox is not in the group, every member is cleared.
					if (sprite == checkbox)
						selected = id;

					int status = (id == selected) ? 1 : 0;
					if (sprite.status != status) {
						sprite.status = status;
						saveSpriteStatus(sprite);
					}
					++id;

					if (sprite._persistent)
						templateModified = true;
				}
			}
		}

		// The index, or -1 when nothing matched, is stored as the group entry's 'selected'
		// attribute, but only when such an entry exists.
		String value = String.valueOf(selected);
		if (template.getProperty(key) != null)
			template.setPropertyAttribute(key, "selected", value);
	}

	/**
	 * Writes the new status to the template entry named after the sprite; _persistent only decides
	 * whether the template is saved later.
	 */
	public void setCheckboxStatus(Sprite sprite, boolean status) {
		sprite.status = status ? 1 : 0;
		saveSpriteStatus(sprite);
		if (sprite._persistent)
			templateModified = true;
	}

	public void setCheckboxStatus(String name, boolean status) {
		setCheckboxStatus((Sprite) getGroup(name), status);
	}

	public void setCurrentPickedSprite(Sprite sprite) {
		currentPickedSprite = sprite;
	}

	public void setCurrentPressedKeys(int keys) {
		pressedKeys = keys;
	}

	/**
	 * Simulates a DOWN press. With no current focus, this picks the lowest score measured from
	 * (-16, -16), which favors sprites near the left edge and the top.
	 */
	public void setFocusOnFirstItem(SceneSprite scene) {
		handleDvdNavigation(scene, 1, KEY_DOWN);
	}

	public void templateOnLoad() {
	}

	public void templateOnUnload() {
	}

	public void templatePreLoad(boolean modify) {
	}

	/**
	 * Runs the unload hook and saves pending changes before discarding the template; resources are
	 * cleared even when no template is loaded.
	 */
	public void unloadTemplate() {
		if (template != null) {
			templateOnUnload();
			saveIfModified();
			template.unload();
			template = null;
		}
		clearResources();
	}

	/**
	 * Simulates a pointer event at the sprite's center without hit-testing. The mouse listener
	 * receives coordinates offset by the window position and the after-handler receives canvas
	 * coordinates, and key state is cleared afterwards. Non-GUI sprites are ignored.
	 */
	public void virtuallyClickButton(Sprite sprite, int eventType) {
		if (sprite.guiType == Sprite.GUI_NONGUI)
			return;

		currentPickedSprite = sprite;
		SceneSprite scene = (SceneSprite) currentPickedSprite.container;
		int x, y;
		x = scene.x + sprite.x + (sprite.width >> 1);
		y = scene.y + sprite.y + (sprite.height >> 1);

		if (eventType == 1) // 传递焦点信息以更新DVD模式的光标位置
			scene._setDVDNavigationFocus(currentPickedSprite, false);

		if (pMouseListener != null)
			pMouseListener.handleMouseEvent(this, eventType, 0, x + this.x, y + this.y);
		defaultMouseProcAfterEventListener(eventType, x, y);

		pressedKeys = 0;
		clickedKey = 0;
	}

	/**
	 * Picks from the top down through visible 2D scenes, using scene-local coordinates. With
	 * pickingInTopScene set, the first visible scene ends the search even when nothing in it
	 * matches, leaving currentPickedSprite null.
	 */
	private Group pickGroupAt(int x, int y) {
		currentPickedSprite = null;
		for (int k = scenes.size - 1; k >= 0; --k) {
			Scene scene = (Scene) scenes.elementAt(k);
			if (scene.type == 0) {
				SceneSprite scene2d = (SceneSprite) scene;
				if (scene2d.visible) // 只在可视场景中取点击中的精灵
				{
					currentPickedSprite = scene2d.pickSpriteAt(x - scene2d.x, y - scene2d.y);
					if (pickingInTopScene || (currentPickedSprite != null))
						return currentPickedSprite;
				}
			}
		}
		return null;
	}

	/**
	 * Resolves the container attribute to a scene by name, or returns null.
	 */
	private Scene getContainerScene(Attributes ps) {
		Scene scene = null;
		StrBuf bufContainer = ps.getAttribute("container");
		if (bufContainer != null)
			scene = getScene(bufContainer.toString());
		return scene;
	}

	/**
	 * Textures resolve against the current document base. The reserve flag is OR-ed in, so a
	 * shared texture stays reserved once any user reserves it.
	 */
	private Texture loadTexture(StrBuf src, boolean powerOf2, boolean firstFrameOnly, boolean reserveInWarehouse) {
		Texture texture = null;
		if (src != null)
			texture = imageWarehouse.getTexture(templateDocBase, src.toString(), powerOf2, firstFrameOnly);
		if (texture != null) {
			texture.reservedInWarehouse |= reserveInWarehouse;
		}
		return texture;
	}

	/**
	 * Only visible buffered scenes are redrawn into their buffers.
	 */
	private void updateBuffers() {
		for (int i = 0, size = scenes.size; i < size; ++i) {
			Scene scene = (Scene) scenes.elementAt(i);
			if (scene.visible)
				if (scene.buffered) {
					scene.updateBuffer(true);
				}
		}
	}

	/**
	 * A progress listener replaces the default bar's refresh.
	 */
	private void setLoadingProgress(int progress) {
		loadingProgress = progress;

		if (pTemplateLoadingProgressListener != null)
			pTemplateLoadingProgressListener.handleProgressEvent(templateName, progress);
		else if (displayDefaultLoadingProgressBar)
			update(); // 更新渐进进度条
	}

	/**
	 * Enter clicks the focused visible item on both press and release. Arrow keys move the focus
	 * on press only, and are ignored while a tip box is popped out.
	 */
	private void handleDvdNavigation(SceneSprite scene, int event, int keyCode) {
		// 按下DVD模式的OK时显示点击事件
		if (keyCode == KEY_ENTER) {
			Sprite item = scene.focusedItem;
			if (item != null && item.visible)
				virtuallyClickButton(item, (event == 0) ? 0 : 1);
		} else {
			// 若弹起Tip框，则不考虑DVD模式处理
			if (_pPoppedOutTipBox != null)
				return;

			// 只考虑按下
			if (event == 1) {
				Sprite newFocus = searchFocusedSpriteForDVDNavigation(scene, keyCode);
				if (newFocus != null) {
					// 设置移动后的焦点
					scene._setDVDNavigationFocus(newFocus, true);
				}
				// 找不到新的焦点时调用onReachBoundary回调
				else {
					if (pDvdNavigationBoundaryListener != null)
						pDvdNavigationBoundaryListener.onReachBoundary(scene, event, keyCode);
				}
			}
		}
	}

	/**
	 * Records the sprite's status in the template under the sprite's name.
	 */
	private void saveSpriteStatus(Sprite sprite) {
		String key = sprite.name.toString();
		String value = String.valueOf(sprite.status);
		template.setPropertyAttribute(key, "status", value);
	}

	/**
	 * Builds a 2D scene in desktop pixels. Sizes are virtual units or percentages of the canvas,
	 * and positions are virtual units, CENTER, or offsets centered inside a virtual container.
	 * Only type 0 builds a scene: for type 1 the background texture is loaded but nothing is
	 * added.
	 */
	private void createScene(StrBuf name, Attributes ps, int type) {
		boolean reserveTextureInWarehouse;
		int x, y, width, height;
		Scene scene = null;

		int layoutWidth, layoutHeight;
		layoutWidth = this.width;
		layoutHeight = this.height;
		StrBuf buf = ps.getAttribute("width");
		if (buf != null) {
			int widthTemp = ps.getAttributeInt("width", 0);
			// E.g. a width of 50% on a canvas 240 pixels wide gives 240 * 50 * 0.01 + 0.5 = 120.5,
			// which truncates to 120.
			if (buf.indexOf('%') != -1) // 百分比长度
				width = (int) (layoutWidth * widthTemp * 0.01f + 0.5f);
			else
				// 横向尺寸
				width = Desktop.virtualToDesktop(widthTemp);
		} else
			width = layoutWidth;

		buf = ps.getAttribute("height");
		if (buf != null) {
			int heightTemp = ps.getAttributeInt("height", 0);
			if (buf.indexOf('%') != -1) // 百分比长度
				height = (int) (layoutHeight * heightTemp * 0.01f + 0.5f);
			else
				// 纵向尺寸
				height = Desktop.virtualToDesktop(heightTemp);
		} else {
			height = layoutHeight;
		}

		buf = ps.getAttribute("x");
		if (buf != null && buf.equals("CENTER")) {
			x = (layoutWidth - width) >> 1;
		} else {
			x = Desktop.virtualToDesktop(ps.getAttributeInt("x", 0));

			// 根据虚拟容器的设定计算真实的x坐标
			int virtualContainerWidth = ps.getAttributeInt("virtualContainerWidth", 0);
			// Centers a container of that width: a canvas of 320, a container of 240 and an x of
			// 10 give 10 + (320 - 240) / 2 = 50, ignoring scaling.
			if (virtualContainerWidth > 0) {
				x += (layoutWidth - Desktop.virtualToDesktop(virtualContainerWidth)) >> 1;
			}
		}

		buf = ps.getAttribute("y");
		if (buf != null && buf.equals("CENTER")) {
			y = (layoutHeight - height) >> 1;
		} else {
			y = Desktop.virtualToDesktop(ps.getAttributeInt("y", 0));

			// 根据虚拟容器的设定计算真实的y坐标
			int virtualContainerHeight = ps.getAttributeInt("virtualContainerHeight", 0);
			if (virtualContainerHeight > 0) {
				y += (layoutHeight - Desktop.virtualToDesktop(virtualContainerHeight)) >> 1;
			}
		}

		int bkgColor = ps.getAttributeColor("bkgColor", 0xffffffff);
		reserveTextureInWarehouse = ps.getAttributeBool("reserveTextureInWarehouse", false);
		Texture texture = loadTexture(ps.getAttribute("bkgTexture"), false, true, reserveTextureInWarehouse);

		switch (type) {
		case 0: {
			int indexTextColor = ps.getAttributeColor("indexTextColor", 0xffff00);
			int indexTextSize = Desktop.virtualToDesktop(ps.getAttributeInt("indexTextSize", 14));
			int indexOffsetX = Desktop.virtualToDesktop(ps.getAttributeInt("indexOffsetX", 0));
			int indexOffsetY = Desktop.virtualToDesktop(ps.getAttributeInt("indexOffsetY", 0));

			buf = ps.getAttribute("navigationMode");
			// Index entry is the default navigation mode; any value other than the two names is
			// parsed as a number.
			int navigationMode = SceneSprite.NAVIGATION_INDEXENTRY;
			if (buf != null) {
				if (buf.equals("INDEX_MODE"))
					navigationMode = SceneSprite.NAVIGATION_INDEXENTRY;
				else if (buf.equals("DVD_MODE"))
					navigationMode = SceneSprite.NAVIGATION_DVDMENU;
				else
					navigationMode = buf.parseInt();
			}

			scene = new SceneSprite(x, y, width, height, bkgColor, texture, indexTextColor, indexTextSize, indexOffsetX, indexOffsetY, navigationMode);
		}
			break;
		}

		// Visibility, buffering and the transparent color are set before addScene, so a buffered
		// scene gets its bitmap there.
		if (scene != null) {
			scene.visible = ps.getAttributeBool("visible", true);
			scene.buffered = ps.getAttributeBool("buffered", false);
			scene.transparentColor = ps.getAttributeColor("transparentColor", 0);
			addScene(name.toString(), scene);
		}
	}

	/**
	 * Destructs every scene, empties the warehouse stocks, destructs the StrBuf keys of the user
	 * objects and both the fonts and the keys of the bitmap fonts, then clears both maps and the
	 * picked sprite.
	 */
	private void clearResources() {
		for (int i = 0, n = scenes.size; i < n; ++i) {
			Scene scene = (Scene) scenes.elementAt(i);
			scene.destruct();
		}
		scenes.removeAllElements();

		imageWarehouse.clearStock();
		modelWarehouse.clearStock();
		soundWarehouse.clearStock();

		// 清除全部UserObjects
		Enumeration en = userObjects.keys();
		while (en.hasMoreElements()) {
			Object o = en.nextElement();
			if (o instanceof StrBuf)
				((StrBuf) o).destruct();
		}
		userObjects.clear();

		// 清除全部BitmapFont
		en = bitmapFonts.keys();
		while (en.hasMoreElements()) {
			Object key = en.nextElement();
			((BitmapFont) bitmapFonts.get(key)).destruct();
			((StrBuf) key).destruct();
		}
		bitmapFonts.clear();

		currentPickedSprite = null;
		loadingMessage.clear();

		// 清空字符绘制缓冲
		Application._clearXBuffer();

		// 强制虚拟机垃圾回收，清除不必要的缓冲
		Application.gc();
	}

	/**
	 * Saves only when a change was marked, then clears the mark.
	 */
	private void saveIfModified() {
		if (templateModified) {
			template.save(true);
			templateModified = false;
		}
	}

	/**
	 * Scales each non-tiled sprite's clip size by how much its texture changed from its original
	 * size; e.g. a clipW of 32 on a texture grown from 64 to 96 becomes 32 * 96 / 64 = 48.
	 */
	private void adjustSpriteClipping() {
		for (int i = 0, size = loadedSprites.size; i < size; ++i) {
			Sprite sprite = (Sprite) loadedSprites.elementAt(i);
			if (sprite.textureTiling == false) {
				Texture texture = sprite.texture;
				if (texture == null)
					texture = sprite.textureBright;
				if (texture != null) {
					int widthDiff = texture.width - texture.originalWidth;
					int heightDiff = texture.height - texture.originalHeight;
					if (widthDiff != 0 || heightDiff != 0) {
						sprite.clipW = sprite.clipW * texture.width / texture.originalWidth;
						sprite.clipH = sprite.clipH * texture.height / texture.originalHeight;
					}
				}
			}
		}
	}

	/**
	 * Replaces the five DVD action textures: any existing ones are destructed, then each non-null
	 * file name is loaded relative to sourceName and resized to desktop units. fileNames needs at
	 * least five entries, and a null entry leaves its slot empty.
	 */
	public static void setDVDActionToken(String sourceName, String fileNames[]) {
		if (_DVDActionTokens != null) {
			for (int i = 0; i < 5; ++i)
				if (_DVDActionTokens[i] != null)
					_DVDActionTokens[i].destruct();
			_DVDActionTokens = null;
		}

		_DVDActionTokens = new Texture[5];
		for (int i = 0; i < 5; ++i) {
			if (fileNames[i] != null) {
				Texture texture = new Texture(StringUtil.makeFullResourceName(sourceName, fileNames[i]), false);
				texture.resize(Desktop.virtualToDesktop(texture.width), Desktop.virtualToDesktop(texture.height));
				_DVDActionTokens[i] = texture;
			} else {
				_DVDActionTokens[i] = null;
			}
		}
	}
}
