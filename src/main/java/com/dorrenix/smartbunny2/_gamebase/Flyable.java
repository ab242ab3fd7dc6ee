/*
 * Drives a sprite of floating text: start shows it at a point, flying moves it up or down each
 * frame while speed grows by speed times dt, and it hides after three seconds.
 */
package com.dorrenix.smartbunny2._gamebase;

import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.ministl.MathUtil;

public class Flyable {
	public static final float FLYABLE_SPEED = 100.0f;
	public static final float FLYABLE_LIFE_CYCLE = 3.0f;
	
	public Sprite pGrp;
	private float speed, elapsedTime;
	
	public Flyable()
	{}
	
	public Flyable(Sprite pGrp)
	{
		this.pGrp = pGrp;
	}
	
	public void expire()
	{
		elapsedTime = 0.f;
		pGrp.visible = false; pGrp.setText("");
	}
	
	public void flying(float dt)
	{
		if(pGrp.visible) {
			if((elapsedTime += dt) > FLYABLE_LIFE_CYCLE) { expire(); return; }
		
			// A step that truncates to 0 is forced to one unit in speed's direction: speed 100 and
			// dt 0.005 give 0, then 1.
			int v = (int)(speed * dt); if(v == 0) v = MathUtil.sign((int)speed);
			pGrp.y -= Desktop.virtualToDesktop(v);	
			speed += speed * dt;
		}
	}
	
	public void start(int x, int y, String text)
	{
		start(x, y, text, true);
	}	
	
	public void start(int x, int y, String text, boolean rising)
	{
		if(!pGrp.visible) {
			pGrp.visible = true;
			pGrp.setLocation(x, y); pGrp.setText(text);
			elapsedTime = 0.f;
			speed = rising? FLYABLE_SPEED : -FLYABLE_SPEED;
		}
	}
}
