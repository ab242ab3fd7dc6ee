package com.dorrenix.minifc.ministl;

public class StringUtil
{
	private static ArrayList strings = new ArrayList(64, "StringUtil._strings");

	/**
	 * Results go into the static strings list, which each call empties first, so every method
	 * built on it is not reentrant. Empty input yields an empty list, and input without splitChar
	 * yields one trimmed copy. Empty pieces between adjacent separators are skipped.
	 */
	private static void splitToList(StrBuf st, char splitChar, char joinChar, char bracketing)
	{
		strings.removeAllElements();
		
		if (st.length() == 0)
		{
			return;
		}
		else if (st.indexOf(splitChar) == -1)
		{
			StrBuf piece = StrBuf.newInstance(st);
			strings.addElement(piece);
			piece.trim();
			return;
		}
		
		int limit = st.length();
		int start = 0;
		boolean inBrackets = false;
		int i;
		for (i=0; i<limit; ++i)
		{
			char c = st.charAt(i);
			
			// Separators between a pair of bracketing chars are ignored.
			if (bracketing != 0 && c == bracketing)
				inBrackets = !inBrackets;
			
			if (c != splitChar || inBrackets == true)
				continue;
			
			if (i-start != 0)
			{
				StrBuf piece = st.substring(start, i-start);
				// A piece lacking joinChar is glued to the previous piece with the separator, or
				// dropped if there is none. For example, "a:1,b,c:2" split on ',' and joined on
				// ':' gives "a:1,b" and "c:2".
				if (joinChar != 0 && piece.indexOf(joinChar) == -1)
				{
					if (strings.size != 0)
					{
						StrBuf previous = (StrBuf)strings.elementAt(strings.size-1);
						previous.append(splitChar);
						previous.append(piece);
					}
				}
				else
				{
					strings.addElement(piece);
				}
			}
			start = i + 1;
		}
		
		if (start < limit)
		{
			StrBuf piece = st.substring(start, limit-start);
			if (piece != null)
			{
				if (joinChar != 0 && piece.indexOf(joinChar) == -1)
				{
					if (strings.size != 0)
					{
						StrBuf previous = (StrBuf)strings.elementAt(strings.size-1);
						previous.append(splitChar);
						previous.append(piece);
					}
				}
				else
				{
					strings.addElement(piece);
				}
			}
		}
		
		// trim spaces
		for (i=0; i<strings.size; ++i)
		{
			StrBuf piece = (StrBuf) strings.elementAt(i);
			if (piece != null)
				piece.trim();
		}
	}

	/**
	 * 字符串转换成颜色值,去除" \t\"()"这些字符
	 */
	public static int atocolor(StrBuf st)
	{
		st.trim(" \t\"()");
		return st.toColor();
	}
	
	/**
	 * When the whole string does not parse, falls back to its leading digits: "12px" gives 12 and
	 * "+7x" gives 7. Without leading digits, as in "px" or "-x", and for an all-digit string that
	 * overflows int, it returns 0.
	 */
	public static int atoi(String s)
	{
		try
		{
			return Integer.parseInt(s);
		} catch (NumberFormatException e)
		{
			// OK
		}
		
		int start = 0;
		int end = -1;
		int limit = s.length();
		int i = 0;
		for (i=0; i<limit; ++i)
		{
			char c = s.charAt(i);
			if (i == 0)
			{
				if (c == '-')
					continue;
				if (c == '+')
				{
					start = 1;
					continue;
				}
			}
			
			if (c >= '0' && c <= '9')
				continue;
			
			end = i;
			break;
		}
		
		return (end<=start || s.charAt(end-1)<'0' || s.charAt(end-1)>'9')?0:Integer.parseInt(s.substring(start, end));
	}
	
	/**
	 * Only '/' is treated as a separator.
	 */
	public static String getFileNameFromPath(String path)
	{
		String fn = null;
		int slash = path.lastIndexOf('/');
		if (slash == -1)
		{
			fn = path;
		}
		else
		{
			fn = path.substring(slash+1);
		}
        return fn;
	}
	
	/**
	 * Splits at the first delim only, so the value may contain further delimiters. With no
	 * delimiter, or one at position 0, the whole input becomes the key and the value is empty.
	 */
	public static void getKeyAndValue(StrBuf input, char delim, StrBuf key, StrBuf value)
	{
		int defPos = input.indexOf(delim);
		if (defPos <= 0)
		{
			key.set(input);
			value.set("");
		}
		else
		{
			key.set(input, 0, defPos);
			value.set(input, defPos+1, input.length()-defPos-1);
		}
		key.trim();
		value.trim();
	}

	public static void getKeyAndValue(String input, char delim, StrBuf key, StrBuf value)
	{
		int defPos = input.indexOf(delim);
		if (defPos <= 0)
		{
			key.set(input);
			value.set("");
		}
		else
		{
			key.set(input, 0, defPos);
			value.set(input, defPos+1, input.length()-defPos-1);
		}
		key.trim();
		value.trim();
	}
	
	/**
	 * 判断是否是ANSI内码，如果是返回true
	 */
	public static boolean isANSIString(StrBuf st)
	{
		int limit = st.length();
		char[] buffer = (char[])st.getBuffer();
		for (int i=st.getBufferOffset(), c=0; c<limit; ++i, ++c)
		{
			if ((buffer[i]&0xff) > 0x7f || (buffer[i] >> 8) > 0x7f)
				return false;
		}
		return true;
	}
	
	/**
	 * path is prepended as is, so it must end with its own separator. Backslashes become '/'
	 * before doubled slashes are collapsed.
	 */
	public static String makeFullResourceName(String path, String fileName)
	{
		if (fileName == null) return null;
		StrBuf st = StrBuf.newInstance(path);
		st.append(fileName);
		st.replace('\\', '/');
		st.trimTwoDot();
		st.replace("//", "/");
		String s = st.toString();
		st.destruct();
		return s;
	}

	/**
	 * 每分隔符分隔字符串
	 * @param splitBy 分隔符
	 * @return 分隔后的字符串数组
	 */
	public static StrBuf[] split(StrBuf st, char splitBy)
	{
		return split(st, splitBy, (char)0, (char)0);
	}
	
	/**
	 * split statement to series of statements separated by splitBy which are not between bracketing chars
	 * @param st the statement
	 * @param splitBy
	 * @param joinCharCode if not 0, a piece without this char is appended to the previous piece
	 * @param bracketing 分隔括号 
	 * @return seperated statements
	 */
	public static StrBuf[] split(StrBuf st, char splitBy, char joinCharCode, char bracketing)
	{
		splitToList(st, splitBy, joinCharCode, bracketing);
		
		// When no piece survived, one copy of the whole input is returned instead.
		return strings.size==0?new StrBuf[]{StrBuf.newInstance(st)}:
			(StrBuf[])strings.toArray(new StrBuf[strings.size]);
	}
	
	/**
	 * statement seperated by splitBy. Return sperated length
	 * @param st the source statement want to be seperated
	 * @param splitBy the seperate char
	 * @param bufs the return sperated statement buffer array, only filled if it is large enough
	 * @return the sperated length
	 */
	public static int splitToArray(StrBuf st, char splitBy, char joinCharCode, char bracketing, StrBuf[] bufs)
	{
		splitToList(st, splitBy, joinCharCode, bracketing);
		
		int ret = 0;
		if (strings.size == 0)
		{
			ret = 1;
			bufs[0] = StrBuf.newInstance(st);
		}
		else
		{
			ret = strings.size;
			if (bufs.length >= strings.size)
				strings.toArray(bufs);
		}
		
		return ret;
	}
	
	public static int splitToArray(StrBuf st, char splitChar, StrBuf[] bufs)
	{
		return splitToArray(st, splitChar, (char)0, (char)0, bufs);
	}
	
	public static String[] strsplit(String s, char splitBy)
	{
		StrBuf st = StrBuf.newInstance(s);
		StrBuf[] pieces = split(st, splitBy);
		String[] retStrArray = new String[pieces.length];
		for (int i=0, limit=pieces.length; i<limit; ++i)
		{
			retStrArray[i] = pieces[i].toString();
			pieces[i].destruct();
		}
		st.destruct();
		return retStrArray;
	}
	
	public static String trim(String str, String trimChars)
	{
		StrBuf buf = StrBuf.newInstance(str);
		buf.trim(trimChars);
		String ret = buf.toString();
		buf.destruct();
		return ret;
	}
}
