package com.dorrenix.minifc.gameengine;

import com.dorrenix.minifc.miniawt.gdi.Bitmap;

public class Texture
{
	public int width, height, originalWidth, originalHeight;
	public int resolutionLevel;
	public boolean animationEnabled;
	public boolean cycleParity;
	public boolean reservedInWarehouse;
	public Bitmap bitmap;
	public int surfaceNum;
	public Bitmap[] surfaces;

	public Texture(Texture src) {}
	public Texture(int width, int height, int color, boolean flag) {}
	public Texture(String resourceName, boolean flag) {}
	public Texture(String resourceName, boolean reservedInWarehouse, boolean isDuplicated) {}
	public void destruct() {}
	public Bitmap getCurrentSurface() { return null; }
	public int getCurrentSurfaceNo() { return 0; }
	public Bitmap getSurface(int i) { return null; }
	public void switchToNextSurface(float dt) {}
	public void resize(int w, int h) {}
	public void mirror(int mode) {}
}
