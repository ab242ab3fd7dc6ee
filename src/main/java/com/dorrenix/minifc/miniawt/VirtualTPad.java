/*
 * Draws six square buttons with the desktop's Graphics and turns touches into key events on
 * Application.eventQueue. A press claims the first visible button it hits and posts a key press.
 * Drags while a button is held are swallowed, and the release posts the matching key release.
 * state drives the pressed colour and can be overwritten by setState.
 */
package com.dorrenix.minifc.miniawt;

import javax.microedition.lcdui.Graphics;

/**
 * On-screen pad of six buttons (flags 1 OK, 2 left, 4 right, 8 up, 16 up-right, 32 up-left).
 * Button positions are relative to the pad's x, y, in desktop units. Touching a button posts
 * the key events of its game action; the state holds the flags of the buttons held down.
 */
public final class VirtualTPad
{
	public static final class TPadButton
	{
		public boolean visible;
		public int x, y, width, height;

		final int flag, gameAction;

		TPadButton(int flag, int gameAction, int size)
		{
			this.flag = flag;
			this.gameAction = gameAction;
			visible = true;
			width = height = size;
		}
	}

	// OK fires; up-left and up-right are GAME_A and GAME_B (keys 1 and 3)
	private static final int[] GAME_ACTIONS = {8, 2, 5, 1, 10, 9};

	public boolean active;
	public int x, y;

	private final TPadButton[] buttons = new TPadButton[6];
	private final int color, pressedColor, outArrowColor;
	private int state;
	private TPadButton heldButton;

	public VirtualTPad(int originX, int originY, int radius, int opacity, int knobOpacity, int outArrowColor)
	{
		x = originX;
		y = originY;
		this.outArrowColor = outArrowColor;
		// Plain grey buttons, brighter while held. Graphics has no alpha, so the opacities
		// are not used.
		color = 0x808080;
		pressedColor = 0xc0c0c0;
		// Every button starts at the pad origin, all overlapping, until moved through getButton.
		int size = Desktop.virtualToDesktop(30);
		for (int i = 0; i < 6; i++)
			buttons[i] = new TPadButton(1 << i, GAME_ACTIONS[i], size);
	}

	public void setVisible(boolean visible)
	{
		active = visible;
	}

	void _paint()
	{
		Graphics g = Application.desktop.getGraphics();
		for (int i = 0; i < 6; i++)
		{
			TPadButton b = buttons[i];
			if (!b.visible)
				continue;
			g.setColor((state & b.flag) != 0 ? pressedColor : color);
			g.fillRect(x + b.x, y + b.y, b.width, b.height);
			// A value of -1 draws no border.
			if (outArrowColor != -1)
			{
				g.setColor(outArrowColor);
				g.drawRect(x + b.x, y + b.y, b.width - 1, b.height - 1);
			}
		}
	}

	/**
	 * type 1 press, 0 release, 3 drag, at desktop coordinates. Returns true when the pad takes
	 * the event.
	 */
	boolean handleTouch(int type, int x, int y)
	{
		if (type == 1)
		{
			for (int i = 0; i < 6; i++)
			{
				TPadButton b = buttons[i];
				// Bounds are half-open: a 30-wide button at pad-relative x 10 covers 10 to 39, and
				// where buttons overlap the lower index wins.
				if (b.visible && x >= this.x + b.x && x < this.x + b.x + b.width
						&& y >= this.y + b.y && y < this.y + b.y + b.height)
				{
					heldButton = b;
					state |= b.flag;
					postKey(1, b);
					return true;
				}
			}
			return false;
		}
		// Moves and releases arriving with nothing held return false, leaving them to the caller.
		if (heldButton == null)
			return false;
		// A release frees the held button even if the touch ended elsewhere; drags are taken but
		// post nothing.
		if (type == 0)
		{
			state &= ~heldButton.flag;
			postKey(0, heldButton);
			heldButton = null;
		}
		return true;
	}

	private static void postKey(int subtype, TPadButton b)
	{
		// Posted as type 1 events, which dispatchEvents passes to the desktop's keyboard handling,
		// with subtype 1 for press and 0 for release.
		int keyCode = Application.desktop.getKeyCode(b.gameAction);
		Application.eventQueue.postEvent(EventQueue.createEvent(1, subtype, keyCode));
	}

	public TPadButton getButton(int flag)
	{
		// flag must be a single bit from 1 to 32; anything else returns null.
		for (int i = 0; i < 6; i++)
			if (buttons[i].flag == flag)
				return buttons[i];
		return null;
	}

	public void setState(int state)
	{
		// This changes only the pressed look; no key events are posted.
		this.state = state;
	}
}
