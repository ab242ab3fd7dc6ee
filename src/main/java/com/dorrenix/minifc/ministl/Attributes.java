/*
 * Maps StrBuf keys to StrBuf values parsed from text such as "a:1,b:2", with the delimiters chosen
 * per load. The map owns every StrBuf it stores: replaced values and keys are destroyed in
 * _setAttribute, and clear destroys all of them. Typed getters look up through the one static
 * keyBuffer, then trim and convert the stored value in place. The delimiters remembered by load
 * are reused by convertToString to write the map back out.
 */
package com.dorrenix.minifc.ministl;

import java.util.Enumeration;

/**
 * 
 * General key/value mapping
 *
 *
 */
public class Attributes extends HashMap
{
	public Attributes()
	{
		super(128);
	}
	
	public Attributes(String paramString)
	{
		super(128);
		StrBuf paramBuf = StrBuf.newInstance(paramString);
		this.load(paramBuf,',',':');
		paramBuf.destruct();
	}
	
	public Attributes(String paramString,char paramDelimiter,char valueDelimiter)
	{
		super(128);
		StrBuf paramBuf = StrBuf.newInstance(paramString);
		this.load(paramBuf,paramDelimiter,valueDelimiter);
		paramBuf.destruct();
	}
	
	public Attributes(StrBuf paramString)
	{
		this(paramString,',',':');
	}
	
	public Attributes(StrBuf paramBuf,char paramDelimiter,char valueDelimiter)
	{
		super(128);
		load(paramBuf,paramDelimiter,valueDelimiter);
	}

	private static void trimValue(StrBuf valueBuf, boolean isStringCheck)
	{
		valueBuf.trim(isStringCheck?" \t\"":" \t()");
	}
	
	/**
	 * When the key exists, the new value replaces the old one; the old value and the passed key
	 * are then destroyed, so the caller gives up both buffers in every case.
	 */
	public void _setAttribute(StrBuf key, StrBuf value)
	{
		if (containsKey(key))
		{
			StrBuf oldVal = (StrBuf)get(key);
			put(key,value);
			oldVal.destruct();
			key.destruct();
		}
		else
			put(key,value);
	}

	public void clear()
	{
		Enumeration keys = keys();
		while (keys.hasMoreElements())
		{
			StrBuf key = (StrBuf)keys.nextElement();
			StrBuf val = (StrBuf)get(key);
			key.destruct();
			val.destruct();
		}
		keyBuffer.clear();
		super.clear();
	}

	/**
	 * Joins the entries in keys() order, e.g. "a:1,b:2", using the delimiters from the last load;
	 * they are '\0' if load never ran.
	 */
	public StrBuf convertToString()
	{
		StrBuf str = StrBuf.newInstance();
		Enumeration keys = keys();
		boolean firstTime = true;
		while (keys.hasMoreElements())
		{
			StrBuf key = (StrBuf)keys.nextElement();
			StrBuf value = (StrBuf)get(key);
			if (!firstTime)
				str.append(attributeDelimiter);
			str.append(key);
			str.append(keyValDelimiter);
			str.append(value);
			firstTime = false;
		}
		
		return str;
	}
	
	public StrBuf getAttribute(String key)
	{
		// Every lookup overwrites the shared static keyBuffer, so all Attributes instances use the
		// same lookup buffer.
		keyBuffer.set(key);
		StrBuf value = (StrBuf)get(keyBuffer);
		if (value!=null)
			Attributes.trimValue(value,true);
		return value;
	}
	
	public boolean getAttributeBool(String key)
	{
		return getAttributeBool(key,false);
	}
	
	public boolean getAttributeBool(String key,boolean defaultValue)
	{
		int tempInt = -1;
		keyBuffer.set(key);
		StrBuf value = (StrBuf)get(keyBuffer);
		if (value==null || value.equals(""))
			tempInt = defaultValue?1:0;
		else
		{
			// The exact texts "TRUE" and "FALSE" are matched before any trimming; anything else is
			// trimmed of spaces, tabs and parentheses and parsed, so "(2)" gives 2 and true, and a
			// missing or empty value gives the default.
			if (value.equals("TRUE"))
				tempInt =  1;
			else if (value.equals("FALSE"))
				tempInt =  0;
			else
			{
				trimValue(value,false);
				tempInt = value.parseInt();
			}
		}
		return tempInt!=0;
	}
	
	public int getAttributeColor(String key,int defaultValue)
	{
		keyBuffer.set(key);
		StrBuf value = (StrBuf)get(keyBuffer);
		int tempInt = defaultValue;
		if (value!=null)
		{
			trimValue(value,false);
			tempInt = value.toColor();
		}
		return tempInt;
	}
	
	public float getAttributeFloat(String key)
	{
		return getAttributeFloat(key,0);
	}

	public float getAttributeFloat(String key,float defaultValue)
	{
		float tempFloat = defaultValue;
		keyBuffer.set(key);
		StrBuf value = (StrBuf)get(keyBuffer);
		if (value!=null)
		{
			trimValue(value,false);
			// Float.parseFloat throws NumberFormatException on text that is not a number.
			tempFloat = Float.parseFloat(value.toString());
		}
		return tempFloat;
	}
	
	public int getAttributeInt(String key)
	{
		return getAttributeInt(key,0);
	}

	public int getAttributeInt(String key,int defaultValue)
	{
		int tempInt = defaultValue;
		keyBuffer.set(key);
		StrBuf value = (StrBuf)get(keyBuffer);
		if (value!=null)
		{
			trimValue(value,false);
			tempInt = value.parseInt();
		}
		return tempInt;
	}
	
	public String getAttributeString(String key)
	{
		StrBuf value = getAttribute(key);
		return (value==null)?null:value.toString();
	}
	
	public void load(StrBuf paramString)
	{
		load(paramString,',',':');
	}

	public void load(StrBuf paramString,char paramDelimiter,char valueDelimiter)
	{
		this.attributeDelimiter = paramDelimiter;
		this.keyValDelimiter = valueDelimiter;
		// Text without a key/value delimiter adds nothing, but the delimiters are still recorded.
		if (paramString.indexOf(keyValDelimiter)==-1)
			return;
		// Tokens are split on the attribute delimiter, with quoted parts kept together, into the
		// static 128-slot tokenBuffers; each token is destroyed once it is split into a new key
		// and value.
		int count = StringUtil.splitToArray(paramString,attributeDelimiter,keyValDelimiter,'\"',tokenBuffers);
		int i;
		for (i=0;i<count;++i)
		{
			StrBuf key = StrBuf.newInstance();
			StrBuf value = StrBuf.newInstance();
			StringUtil.getKeyAndValue(tokenBuffers[i],keyValDelimiter,key,value);
			_setAttribute(key,value);
			tokenBuffers[i].destruct();
		}
	}
	
	public void setAttribute(String key, String value)
	{
		StrBuf keyBuf = StrBuf.newInstance(key);
		StrBuf valueBuf = StrBuf.newInstance(value);
		_setAttribute(keyBuf,valueBuf);
	}

	private static StrBuf keyBuffer = StrBuf.newInstance();
	private static StrBuf[] tokenBuffers = new StrBuf[128];
	public char attributeDelimiter;
	public char keyValDelimiter;
}
