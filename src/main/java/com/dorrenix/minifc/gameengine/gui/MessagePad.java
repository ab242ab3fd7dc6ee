/*
 * Shows one message pad at a time as a hidden-or-visible scene registered on a GameCanvas under a
 * fixed key. init stores colors, texture names and font names in static fields, and open reads
 * them only when it first builds the scene (frame, title, message and three buttons); later opens
 * only replace the texts, button visibility and focus. While the pad is open, the canvas mouse
 * listener is swapped for the pad, and the previous listener is saved. handleMouseEvent nudges a
 * pressed button and, on release, calls closeWithResult. closeWithResult restores the saved
 * listener, hides the scene and reports the result to the static MessagePadListener.
 */
package com.dorrenix.minifc.gameengine.gui;

import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.Window;
import com.dorrenix.minifc.miniawt.gdi.BitmapFont;
import com.dorrenix.minifc.miniawt.gdi.Color;
import com.dorrenix.minifc.ministl.ArrayList;
import com.dorrenix.minifc.ministl.StrBuf;

/**
 * MessagePad 提供一个显示信息的图层，使用前应先调用init来设置基本参数
 * 目前该类只支持一个实例，即同一时刻只能打开一个信息窗口，可设置监听器接收打开/关闭事件
 */
public class MessagePad implements Window.MouseListener {
    /**
     * onOpen receives the context after the pad is shown; onClose receives the same context and
     * one of the result codes below.
     */
    public static interface MessagePadListener {
        public void onOpen(String context);
        public void onClose(String context, int result);
    }

    /**
     * MSGPAD_BUTTON_OK and MSGPAD_NONE are both 0, so a result of 0 in onClose comes both from the
     * Ok button and from close().
     */
    public static final int MSGPAD_BUTTON_NO  = 2;
    public static final int MSGPAD_BUTTON_OK  = 0;
    public static final int MSGPAD_BUTTON_YES = 1;
    /**
     * Button layouts for open's buttons argument; any other value keeps the previous visibility
     * and focus.
     */
    public static final int MSGPAD_NONE       = 0;
    public static final int MSGPAD_OK         = 1;
    public static final int MSGPAD_YESNO      = 2;
    /**
     * Created by the first open and dropped by uninit; every static accessor reaches the canvas
     * through it.
     */
    private static MessagePad instance         = null;
    /**
     * textColor is used for title and message; textColorBright is used for button text in both
     * normal and focused states.
     */
    private static int textColor            = 0x00000000;
    private static int textColorBright      = 0x00ffffff;
    /**
     * init replaces texturePath only when it is given; uninit leaves it as it is.
     */
    private static String  texturePath;
    private static String  frameTextureName;
    private static String  buttonTextureName;
    private static String  buttonBrightTextureName = null;
    private static String fontName = null;
    private static String fontBrightName = null;
    /**
     * Replaced on every open, even with null, so only the latest caller hears onClose.
     */
    private static MessagePadListener listener = null;
    private GameCanvas canvas;
    /**
     * The canvas listener in place before the pad took over; it is null whenever no pad is open.
     */
    private Window.MouseListener savedMouseListener;
    private String context;

    private MessagePad(GameCanvas canvas) {
        this.canvas = canvas;
        context = null;
    }

    /**
     * The listener is restored before the scene lookup, so input goes back to the canvas even if
     * the scene is gone; clearing savedMouseListener lets the next open capture the canvas's
     * current listener.
     */
    private void closeWithResult(int result) {
        canvas.pMouseListener = savedMouseListener;
        savedMouseListener = null;

        // Hide the scene only when it exists.
        SceneSprite scene = (SceneSprite) canvas.getScene("$$$_scene_OG_MsgPad_$$$");
        if (scene != null) {
            scene.visible = false;
            canvas.update();
        }

        if (listener != null) {
            // Passes the context stored by the last open, not a fresh value.
            listener.onClose(instance.context, result);
        }
    }

    /**
     * Reports MSGPAD_NONE to the listener as the result.
     */
    public static void close() {
        MessagePad msgBox = instance;
        // A pad that is not showing is left alone, so the canvas keeps its listener.
        if (msgBox != null && isOpened()) {
            msgBox.closeWithResult(MSGPAD_NONE);
        }
    }

    /**
     * 直接获得按钮精灵，不可对其执行删除操作
     *
     * @param which MSGPAD_BUTTON_OK, MSGPAD_BUTTON_YES or MSGPAD_BUTTON_NO
     * @return 指定的按钮精灵
     */
    public static Sprite getButton(int which) {
        SceneSprite scene = getScene();

        // Any value other than OK or YES selects the No button; null comes back before the first
        // open has built the scene.
        return scene != null
                ? (which == MSGPAD_BUTTON_OK
                    ? scene.getSprite("btnOk_MSGBOX")
                    : (which == MSGPAD_BUTTON_YES
                        ? scene.getSprite("btnYes_MSGBOX")
                        : scene.getSprite("btnNo_MSGBOX")
                    )
                   )
                : null;
    }

    /**
     * 获取当前打开的信息窗口上下文
     *
     * @return 当前信息窗口上下文，如没有打开任何场景则返回null
     */
    public static String getContext() {
        // The context survives close and is only replaced by the next open or dropped by uninit.
        return instance != null ? instance.context : null;
    }

    /**
     * 直接获取信息内容精灵，不可对其执行删除操作
     *
     * @return 信息为内容精灵
     */
    public static Sprite getMessageSprite() {
        // Dereferences getScene directly, so it needs a prior open; with no instance or scene this
        // throws NullPointerException.
        return getScene().getSprite("pSptMessage_MSGBOX");
    }

    /**
     * 获得场景精灵，不可对其执行删除操作
     *
     * @return 信息窗口场景精灵，如没有打开则为null
     */
    public static SceneSprite getScene() {
        // After the first open the scene stays registered on the canvas and is only hidden by
        // close, so this stays non-null.
        return instance == null ? null : (SceneSprite) instance.canvas.getScene("$$$_scene_OG_MsgPad_$$$");
    }

    /**
     * 直接获取标题精灵，不可对其执行删除操作
     *
     * @return 标题精灵
     */
    public static Sprite getTitleSprite() {
        // Same precondition as getMessageSprite: open must have built the scene.
        return getScene().getSprite("pSptTitle_MSGBOX");
    }

    /**
     * 初始化
     *
     * @param textColor       窗口文字颜色，采用RGB值
     * @param textColorBright 聚焦文字颜色
     * @param texturePath 纹理路径
     * @param frameTextureName        窗口背景
     * @param buttonTextureName       按钮图片
     */
    public static void init(int textColor, int textColorBright, String texturePath, String frameTextureName, String buttonTextureName) {
        // Passes null for the bright button texture and both font names.
        init(textColor, textColorBright, texturePath, frameTextureName, buttonTextureName, null, null, null);
    }

    /**
     * 初始化
     *
     * @param textColor             窗口文字颜色，采用RGB值
     * @param textColorBright       聚焦文字颜色
     * @param texturePath 纹理路径
     * @param frameTextureName              窗口背景
     * @param buttonTextureName             按钮图片
     * @param buttonBrightTextureName       聚焦按钮图片
     */
    public static void init(int textColor, int textColorBright, String texturePath, String frameTextureName, String buttonTextureName, String buttonBrightTextureName) {
        init(textColor, textColorBright, texturePath, frameTextureName, buttonTextureName, buttonBrightTextureName, null, null);
    }

    /**
     * 初始化
     *
     * @param textColor               窗口文字颜色，采用RGB值
     * @param textColorBright         聚焦文字颜色
     * @param texturePath     纹理路径
     * @param frameTextureName         窗口背景
     * @param buttonTextureName        按钮图片
     * @param buttonBrightTextureName  聚焦按钮图片
     * @param fontName                 字体
     * @param fontBrightName           聚焦字体
     */
    public static void init(int textColor, int textColorBright, String texturePath, String frameTextureName, String buttonTextureName, String buttonBrightTextureName, String fontName, String fontBrightName) {
        // Every string is copied, and a null argument clears its field, except texturePath, which
        // keeps its earlier value.
        MessagePad.textColor = textColor;
        MessagePad.textColorBright = textColorBright;
        if (texturePath != null) {
            MessagePad.texturePath = new String(texturePath);
        }
        if (frameTextureName != null) {
            MessagePad.frameTextureName = new String(frameTextureName);
        } else {
            MessagePad.frameTextureName = null;
        }
        if (buttonTextureName != null) {
            MessagePad.buttonTextureName = new String(buttonTextureName);
        } else {
            MessagePad.buttonTextureName = null;
        }
        if (buttonBrightTextureName != null) {
            MessagePad.buttonBrightTextureName = new String(buttonBrightTextureName);
        } else {
            MessagePad.buttonBrightTextureName = null;
        }
        if (fontName != null) {
            MessagePad.fontName = new String(fontName);
        } else {
            MessagePad.fontName = null;
        }
        if (fontBrightName != null) {
            MessagePad.fontBrightName = new String(fontBrightName);
        } else {
            MessagePad.fontBrightName = null;
        }
    }

    /**
     * True only when an instance exists, its scene has been built, and that scene is visible.
     */
    public static boolean isOpened() {
        if (instance == null) {
            return false;
        } else {
            SceneSprite scene = (SceneSprite) instance.canvas.getScene("$$$_scene_OG_MsgPad_$$$");

            return scene != null ? scene.visible : false;
        }
    }

    /**
     * 打开信息窗口，如果信息窗口已经创建则更新标题/信息/按钮
     *
     * @param canvas   GameCanvas实例
     * @param message  窗口内容
     * @param title    窗口标题
     * @param context  信息窗口上下文
     * @param buttons  信息窗口按钮
     * @param listener 信息监听器
     */
    public static void open(GameCanvas canvas, String message, String title, String context, int buttons, MessagePadListener listener) {
        // The canvas is fixed by the first call; later canvas arguments are ignored, because all
        // work goes through instance.canvas.
        if (instance == null) {
            instance = new MessagePad(canvas);
        }

        MessagePad.listener = listener;
        // Local alias shadowing the static field.
        MessagePad instance = MessagePad.instance;
        instance.context = context != null ? new String(context) : null;
        SceneSprite scene = (SceneSprite) instance.canvas.getScene("$$$_scene_OG_MsgPad_$$$");
        Sprite btnOk;
        Sprite btnYes;
        Sprite btnNo;

        // First open: the scene does not exist yet, so it is built from the init settings.
        if (scene == null) {
            ImageWarehouse imageWarehouse = instance.canvas.imageWarehouse;
            // A name containing '.' is loaded from texturePath through the image warehouse; any
            // other name is looked up as a canvas texture. A null name yields no texture.
            Texture frameTexture = (frameTextureName != null)
                                       ? (frameTextureName.indexOf('.') != -1
                                          ? imageWarehouse.getTexture(texturePath, frameTextureName, false)
                                          : instance.canvas.getTexture(frameTextureName)
                                         )
                                       : null;
            Texture buttonTexture = buttonTextureName != null
                                        ? (buttonTextureName.indexOf('.') != -1
                                           ? imageWarehouse.getTexture(texturePath, buttonTextureName, false)
                                           : instance.canvas.getTexture(buttonTextureName)
                                          )
                                        : null;
            Texture buttonBrightTexture = buttonBrightTextureName != null
                                              ? (buttonBrightTextureName.indexOf('.') != -1
                                                 ? imageWarehouse.getTexture(texturePath, buttonBrightTextureName, false)
                                                 : instance.canvas.getTexture(buttonBrightTextureName)
                                                )
                                              : null;
            // Without a bright texture, focused buttons reuse the normal button texture.
            if (buttonBrightTexture == null) {
                buttonBrightTexture = buttonTexture;
            }

            instance.canvas.getTemplate();
            // Sizes are in virtual units converted to desktop pixels, and the pad is centered; at
            // scale 1 on a 480-wide canvas, x = (480 − 220) >> 1 = 130.
            int w = Desktop.virtualToDesktop(220);
            int h = Desktop.virtualToDesktop(85);
            int x = (instance.canvas.width - w) >> 1;
            int y = (instance.canvas.height - h) >> 1;

            scene = new SceneSprite(x, y, w, h, -1, null, 0x00ffff00, 14, 10, -10, SceneSprite.NAVIGATION_DVDMENU);
            // Every later lookup finds the scene through this key.
            instance.canvas.addScene("$$$_scene_OG_MsgPad_$$$", scene);

            Sprite frameSpt = new Sprite(0, 0, w, h);
            scene.addGroup("sptFrame_MSGBOX", frameSpt);
            // With no frame texture, the frame is drawn as plain gray using frame 0.
            if (frameTexture == null) {
                frameSpt.color = 0x00808080;
                frameSpt.frame = 0;
            } else {
                frameSpt.setTextures(frameTexture, null, null);
            }

            // Layout in virtual units: title at (10, 8) sized 200×18, message at (10, 26) sized
            // 200×32, both inside the 220×85 pad.
            int bmpSize = Desktop.virtualToDesktop(16);
            BitmapFont font = instance.canvas.getBitmapFont(fontName);
            BitmapFont fontBright = instance.canvas.getBitmapFont(fontBrightName);
            Sprite titleSpt = new Sprite(Desktop.virtualToDesktop(10), Desktop.virtualToDesktop(8), Desktop.virtualToDesktop(200), Desktop.virtualToDesktop(18));
            titleSpt.textSize = bmpSize;
            titleSpt.textColor = textColor;
            titleSpt.bitmapFont = font;
            titleSpt.bitmapFontBright = fontBright;
            titleSpt.textAlignment = Sprite.ALIGN_CENTER;
            titleSpt.status = 1;
            titleSpt.textFormatted = true;
            titleSpt.setText(title);
            scene.addGroup("pSptTitle_MSGBOX", titleSpt);

            Sprite messageSpt = new Sprite(Desktop.virtualToDesktop(10), Desktop.virtualToDesktop(26), Desktop.virtualToDesktop(200), Desktop.virtualToDesktop(32));
            messageSpt.textSize = bmpSize;
            messageSpt.textColor = textColor;
            messageSpt.bitmapFont = font;
            messageSpt.bitmapFontBright = fontBright;
            messageSpt.textAlignment = Sprite.ALIGN_LEFT;
            messageSpt.textFormatted = true;
            messageSpt.setText(message);
            scene.addGroup("pSptMessage_MSGBOX", messageSpt);

            // One prototype button is configured and cloned, so Yes and No share its textures,
            // fonts, colors and GUI type.
            Sprite btns = new Sprite(0, 0, Desktop.virtualToDesktop(40), Desktop.virtualToDesktop(18));
            btns.setTextures(buttonTexture, buttonBrightTexture, null);
            btns.textSize = bmpSize;
            btns.bitmapFont = font;
            btns.bitmapFontBright = fontBright;
            btns.textOffsetY = Desktop.virtualToDesktop(1);
            btns.textColorBright = btns.textColor = textColorBright;
            btns.textAlignment = Sprite.ALIGN_CENTER;
            btns.textFormatted = true;
            btns.guiType = Sprite.GUI_BUTTON;
            // Solid colors replace textures only when both the frame and button textures are
            // missing.
            if (frameTexture == null && buttonTexture == null) {
                btns.color = Color.getColor(90, 80, 60);
                btns.colorBright = Color.getColor(50, 40, 20);
                btns.frame = 0;
                btns.frameBright = -1;
            }

            btnOk = btns;
            btnYes = btns.getClone();
            btnNo = btns.getClone();
            btnOk.setText("Ok");
            btnYes.setText("Yes");
            btnNo.setText("No");

            // Ok spans 90–130, so it is centered in the 220-wide pad (90 + 20 = 110); Yes spans
            // 60–100 and No spans 120–160, leaving a 20-unit gap.
            y = Desktop.virtualToDesktop(58);
            btnOk.setLocation(Desktop.virtualToDesktop(90), y);
            btnYes.setLocation(Desktop.virtualToDesktop(60), y);
            btnNo.setLocation(Desktop.virtualToDesktop(120), y);

            // original button position packed as (x << 16) + y, used to restore after the press offset
            btnOk.userDefined = new Integer((btnOk.x << 16) + btnOk.y);
            // For example, Ok at (90, 58) at scale 1 packs to 90·65536 + 58 = 5898298; y must fit
            // in 16 bits for handleMouseEvent to split it back.
            btnYes.userDefined = new Integer((btnYes.x << 16) + btnYes.y);
            btnNo.userDefined = new Integer((btnNo.x << 16) + btnNo.y);

            scene.addGroup("btnOk_MSGBOX", btnOk);
            scene.addGroup("btnYes_MSGBOX", btnYes);
            scene.addGroup("btnNo_MSGBOX", btnNo);
        } else {
            // Reopen: the existing sprites are retitled and refilled instead of being rebuilt, so
            // init changes made after the first open do not reach them.
            scene.getSprite("pSptTitle_MSGBOX").setText(title);
            scene.getSprite("pSptMessage_MSGBOX").setText(message);
            btnOk = scene.getSprite("btnOk_MSGBOX");
            btnYes = scene.getSprite("btnYes_MSGBOX");
            btnNo = scene.getSprite("btnNo_MSGBOX");

            // Moves the scene to the last entry of the canvas scene list, where addScene first
            // placed it, unless it is already there.
            ArrayList scenes = instance.canvas.scenes;
            int sceneIndex = scenes.indexOf(scene);
            if (sceneIndex < scenes.size - 1) {
                scenes.removeElement(scene);
                scenes.addElement(scene);
            }
        }

        // NONE hides every button and leaves focusedItem as it was.
        if (buttons == MSGPAD_NONE) {
            btnOk.visible = false;
            btnYes.visible = false;
            btnNo.visible = false;
        }
        if (buttons == MSGPAD_YESNO) {
            btnOk.visible = false;
            btnYes.visible = true;
            btnNo.visible = true;
            scene.focusedItem = btnYes;
        } else if (buttons == MSGPAD_OK) {
            btnOk.visible = true;
            btnYes.visible = false;
            btnNo.visible = false;
            scene.focusedItem = btnOk;
        }

        // The listener is saved only when none is saved, so calling open twice without close does
        // not record the pad itself as the listener to restore.
        if (instance.savedMouseListener == null) {
            instance.savedMouseListener = instance.canvas.pMouseListener;
        }
        instance.canvas.pMouseListener = instance;

        scene.visible = true;
        // A buffered scene is redrawn into its buffer, because its texts and button visibility may
        // have changed.
        if (scene.buffered) {
            scene.updateBuffer();
        }
        if (listener != null) {
            listener.onOpen(instance.context);
        }
        // Announces the initial focus, with null as the previously focused item.
        if (scene.pFocusItemActiveListener != null && scene.focusedItem != null) {
            scene.pFocusItemActiveListener.onItemGetFocus(null, scene.focusedItem);
        }

        // Drops a pick that points into the pad's scene, so handleMouseEvent does not act on a
        // button picked before this opening.
        Sprite pickedSpt = instance.canvas.getCurrentPickedSprite();
        if (pickedSpt != null && pickedSpt.container == getScene()) {
            instance.canvas.setCurrentPickedSprite(null);
        }
        instance.canvas.update();

        Application.clearAllEvents();
    }

    /**
     * Clears the names and the singleton, but the colors, texturePath and listener stay set; the
     * scene also stays on the canvas, and a later open on the same canvas reuses it.
     */
    public static void uninit() {
        frameTextureName = null;
        buttonTextureName = null;
        buttonBrightTextureName = null;
        fontName = null;
        fontBrightName = null;
        instance = null;
    }

    @Override
    public void handleMouseEvent(Window source, int eventType, int button, int x, int y) {
        // eventType 1 shifts the picked button; eventType 0 puts it back and closes the pad.
        if (eventType == 1 || eventType == 0) {
            Sprite spt = canvas.getCurrentPickedSprite();

            // In this class only the three buttons carry a packed position in userDefined; other
            // picked sprites are ignored.
            if (spt != null && spt.userDefined != null) {
                StrBuf name = spt.name;
                int xy = ((Integer) spt.userDefined).intValue();
                // Splits the packed value back apart: 5898298 >> 16 = 90 and 5898298 & 0xffff =
                // 58.
                int originalX = xy >> 16;
                int originalY = xy & 0xffff;
                // While pressed, the button moves one virtual unit right and down.
                int offset = Desktop.virtualToDesktop(1);

                if (eventType == 1) {
                    spt.x = originalX + offset;
                    spt.y = originalY + offset;
                } else {
                    spt.x = originalX;
                    spt.y = originalY;

                    // The result is chosen by the picked sprite's name; a name matching none of
                    // the three buttons gives MSGPAD_NONE.
                    closeWithResult(name.compareTo("btnYes_MSGBOX") == 0
                                    ? MSGPAD_BUTTON_YES
                                    : (name.compareTo("btnNo_MSGBOX") == 0
                                       ? MSGPAD_BUTTON_NO
                                       : (name.compareTo("btnOk_MSGBOX") == 0
                                          ? MSGPAD_BUTTON_OK
                                          : MSGPAD_NONE
                                         )
                                      )
                        );
                }
            }
        }
    }
}
