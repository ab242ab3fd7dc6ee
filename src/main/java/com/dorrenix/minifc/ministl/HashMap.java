/*
 * Adds no behaviour to Hashtable; both constructors pass straight through.
 */
package com.dorrenix.minifc.ministl;

import java.util.Hashtable;

/**
 * The engine's hash table, keyed by StrBuf or String.
 */
public class HashMap extends Hashtable
{
	public HashMap()
	{
		super();
	}

	public HashMap(int initialCapacity)
	{
		super(initialCapacity);
	}
}
