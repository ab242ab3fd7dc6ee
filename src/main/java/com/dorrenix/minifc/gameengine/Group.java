/*
 * Holds the name, placement, status and free userDefined slot of one item in a scene;
 * Scene.addGroup fills in the name and container, and destruct releases them.
 */
package com.dorrenix.minifc.gameengine;

import com.dorrenix.minifc.ministl.StrBuf;

/**
 * Something placed in a scene: a name, a position and size, a status and visibility. The name
 * and container are set when a scene adds the group.
 */
public class Group
{
	public StrBuf name;
	public int status;
	public boolean visible;
	public int x, y, z, width, height;
	public int groupType;
	public Object userDefined;
	public Scene container;

	public Group()
	{
		name = StrBuf.newInstance();
		visible = true;
	}

	/**
	 * A destructed group has no name left, so addGroup would fail if it were given this group
	 * again.
	 */
	public void destruct()
	{
		if (name != null)
		{
			name.destruct();
			name = null;
		}
		userDefined = null;
		container = null;
	}
}
