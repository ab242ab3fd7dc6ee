/*
 * Keeps at most one dialog canvas at a time in a static instance, centred on the desktop by open,
 * which does nothing while an instance exists. onCreate, the canvas creation callback, loads the
 * template, tells the listener, remembers the focused window and takes focus. Type 0 mouse events
 * on a picked sprite go to the listener with the shared context and the sprite's name. close
 * restores the remembered focus, unloads and destroys the instance and refreshes the desktop.
 */
package com.dorrenix.minifc.gameengine.gui;

import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.Window;
import com.dorrenix.minifc.miniawt.Window.MouseListener;

public class DialogWindow extends GameCanvas implements MouseListener {

	private String								templatePath;
	private String								templateFile;
	public static interface DialogWindowListener {
		public void handleMouseEvent(String context, String spriteName);
		public void onTemplateLoaded(String context);
	}

	private DialogWindowListener	listener;
	
	/**
	 * Static, so it is shared by every call and outlives close until the next open overwrites it.
	 */
	private static String					context;	// Sender's info
	private static DialogWindow		instance;
	/**
	 * Captured in onCreate, before focus moves to the dialog, and handed back to the desktop in
	 * close.
	 */
	private static Window					previousFocusedWindow;
	
	private DialogWindow(DialogWindowListener listener) {
		super();
		this.listener = listener;
		// Registers the dialog as its own mouse listener so canvas clicks reach handleMouseEvent
		// below.
		pMouseListener = this;
	}
 	
	public static void close() {
		if (instance != null) {
			Desktop desktop = Application.desktop;
			// Focus is restored before the window is destroyed, so the desktop never keeps focus
			// on a destroyed window.
			desktop.setFocusedWindow(previousFocusedWindow);
			instance.unloadTemplate();
			instance.destroy();
			instance = null;
			desktop.refresh(true);
		}
	}
	
	public static String getContext() {
		return context;
	}

	public static GameCanvas getWindow() {
		return instance;
	}

	public static boolean isOpened() {
		return instance != null;
	}

	public static void open(String templatePath, String templateFile, String context, int width, int height, DialogWindowListener listener) {
		if (instance == null) {
			instance = new DialogWindow(listener);
			instance.templatePath = templatePath;
			instance.templateFile = templateFile;
			DialogWindow.context = context;
			// Centres the dialog, e.g. a desktop 320 wide and a dialog 200 wide give x = (320 -
			// 200) >> 1 = 60.
			int x = (Desktop.width - width) >> 1;
			int y = (Desktop.height - height) >> 1;
			// Create the dialog window
			instance.create(x, y, width, height);
		}
	}

	@Override
	public void handleMouseEvent(Window window, int type, int button,
			int mouseX, int mouseY) {
		// Only event type 0 is forwarded, and only when a sprite is under the pointer.
		if (type == 0) {
			Sprite sprite = getCurrentPickedSprite();
			if (sprite != null) {
				String spriteName = sprite.name.toString();
				if (listener != null) {
					listener.handleMouseEvent(DialogWindow.context, spriteName);
				}
			}
		}
	}

	@Override
	public void onCreate() {
		loadTemplate(templatePath, templateFile);
		if (listener != null) {
			listener.onTemplateLoaded(DialogWindow.context);
		}
		Desktop desktop = Application.desktop;
		previousFocusedWindow = desktop.getFocusedWindow();
		desktop.setFocusedWindowByMessage(this);
		repaint();
	}

}
