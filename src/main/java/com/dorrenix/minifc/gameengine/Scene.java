package com.dorrenix.minifc.gameengine;

import com.dorrenix.minifc.gameengine.gui.GameCanvas;
import com.dorrenix.minifc.miniawt.gdi.Bitmap;
import com.dorrenix.minifc.ministl.ArrayList;
import com.dorrenix.minifc.ministl.StrBuf;

public class Scene
{
	public StrBuf name;
	public int type;
	public boolean visible;
	public boolean buffered;
	public int x, y, width, height;
	public int bkgColor;
	public Texture bkgTexture;
	public int transparentColor;
	public RenderPipeline renderPipeline;
	public GameCanvas container;
	public ArrayList groups;
	public Bitmap _targetBitmap;

	public Group getGroup(String name) { return null; }
	public void addGroup(String name, Group group) {}
	public void removeGroup(Group group) {}
	public Bitmap getBitmap() { return null; }
	public void updateBuffer() {}
	public void updateBuffer(boolean b) {}
	public void updateBuffer(boolean b, float dt) {}
	public void flipBuffer() {}
	public void render(float dt) {}
	public void renderBackground() {}
	public int getXOnDesktop() { return 0; }
	public int getYOnDesktop() { return 0; }
	public void destruct() {}
}
