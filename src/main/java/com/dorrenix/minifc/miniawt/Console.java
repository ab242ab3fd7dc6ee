/*
 * A console with no output: render draws nothing and isOpen always returns false.
 */
package com.dorrenix.minifc.miniawt;

public final class Console
{
	public void render()
	{
	}

	public boolean isOpen()
	{
		return false;
	}
}
