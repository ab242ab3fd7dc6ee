package com.dorrenix.minifc.gameengine;

import com.dorrenix.minifc.ministl.StrBuf;

public class Group
{
	public StrBuf name;
	public int status;
	public boolean visible;
	public int x, y, z, width, height;
	public int groupType;
	public Object userDefined;
	public Scene container;

	public void destruct()
	{
	}
}
