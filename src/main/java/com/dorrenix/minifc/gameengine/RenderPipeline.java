/*
 * Base for a scene's drawing step: render draws one frame for dt, and destruct frees resources.
 */
package com.dorrenix.minifc.gameengine;

public abstract class RenderPipeline
{
	public int type;
	protected boolean cycleParity;

	public RenderPipeline(int type)
	{
		this.type = type;
	}

	public abstract void render(float dt);

	public void destruct()
	{
	}
}
