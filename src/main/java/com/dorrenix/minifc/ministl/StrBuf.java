/*
 * Instances come from newInstance, which reuses a pooled object before allocating one, and go back
 * through destruct. Storage grows through ensureCapacity, which asks the char heap for a block and
 * receives the array, offset and size through the Compactable setters. Every access therefore goes
 * through buffer[bufferOffset + i], and length counts only the live characters within bufferSize.
 * Most edits work in place on that slice, while replace and equalsIgnoreCase go through String
 * copies.
 */
package com.dorrenix.minifc.ministl;

import com.dorrenix.minifc.miniawt.Application;

/**
 * Pooled, mutable text. The characters sit in a char[] at an offset, handed out by
 * Application._allocBlock (the char heap), so the array may be shared with other StrBufs and the
 * offset may move when the heap compacts. Equality and hashCode go by content (the same hash as
 * String). Ranges are given as (start, count), never (start, end).
 */
public final class StrBuf implements XBufHeap.Compactable
{
	/**
	 * At most 32 idle StrBufs are kept for reuse.
	 */
	private static final int POOL_SIZE = 32;
	/** a pooled StrBuf keeps a buffer up to this size for its next user */
	private static final int POOL_KEEP_SIZE = 256;
	private static final StrBuf[] pool = new StrBuf[POOL_SIZE];
	/**
	 * The number of filled slots at the front of pool; the next newInstance takes pool[poolCount -
	 * 1].
	 */
	private static int poolCount;

	private char[] buffer;
	private int bufferOffset;
	/**
	 * The capacity in chars of the block held from the heap; 0 when no block is held.
	 */
	private int bufferSize;
	private int length;
	/**
	 * True while the object sits in the pool, so a second destruct does not add it twice.
	 */
	private boolean pooled;

	private StrBuf()
	{
	}

	//---------------------------------------------------
	// Factory
	//---------------------------------------------------

	public static StrBuf newInstance()
	{
		if (poolCount != 0)
		{
			StrBuf st = pool[--poolCount];
			// Cleared so the pool slot no longer refers to an object that is now in use.
			pool[poolCount] = null;
			st.pooled = false;
			// The kept buffer's old characters remain, but they lie beyond length.
			st.length = 0;
			return st;
		}
		return new StrBuf();
	}

	public static StrBuf newInstance(int capacity)
	{
		StrBuf st = newInstance();
		st.ensureCapacity(capacity);
		return st;
	}

	/**
	 * null gives null.
	 */
	public static StrBuf newInstance(String s)
	{
		if (s == null) return null;
		StrBuf st = newInstance();
		st.set(s);
		return st;
	}

	/**
	 * null gives null.
	 */
	public static StrBuf newInstance(StrBuf s)
	{
		if (s == null) return null;
		StrBuf st = newInstance();
		st.set(s);
		return st;
	}

	public static StrBuf newInstance(char[] chars, int offset, int count)
	{
		StrBuf st = newInstance();
		// Copies through a String first; the chars array itself is not kept.
		st.set(new String(chars, offset, count));
		return st;
	}

	/**
	 * Empties the text and gives the object back to the pool (a second call does nothing). When
	 * the pool is full, or the buffer is large, the buffer goes back to the heap.
	 */
	public void destruct()
	{
		if (pooled) return;
		length = 0;
		if (poolCount < POOL_SIZE)
		{
			// Small buffers stay with the pooled object so its next user need not allocate; for
			// example, size 300 is freed and 200 is kept.
			if (bufferSize > POOL_KEEP_SIZE) releaseBuffer();
			pooled = true;
			pool[poolCount++] = this;
		}
		else
		{
			releaseBuffer();
		}
	}

	private void releaseBuffer()
	{
		if (buffer != null)
		{
			// Passes this object so the heap can find and free its block.
			Application._freeBlock(this);
			buffer = null;
			bufferOffset = 0;
			bufferSize = 0;
		}
	}

	private void ensureCapacity(int capacity)
	{
		if (capacity > bufferSize)
		{
			// Grows by half again, and at least to the request and to 16; for example, size 20
			// needing 21 gets 30, and an empty StrBuf needing 3 gets 16.
			int size = bufferSize + (bufferSize >> 1);
			if (size < capacity) size = capacity;
			if (size < 16) size = 16;
			// The heap hands the block back through the Compactable setters, so buffer and
			// bufferOffset are valid only after this call; append relies on the first length
			// characters surviving the move.
			Application._allocBlock(this, size, true);
		}
	}

	//---------------------------------------------------
	// Content
	//---------------------------------------------------

	public void clear()
	{
		length = 0;
	}

	public int length()
	{
		return length;
	}

	/**
	 * Outside the text gives 0.
	 */
	public char charAt(int i)
	{
		return (i >= 0 && i < length) ? buffer[bufferOffset + i] : 0;
	}

	public void setCharAt(int i, char c)
	{
		// No range check: i must be inside the buffer, and writing past length does not extend the
		// text.
		buffer[bufferOffset + i] = c;
	}

	/**
	 * Cuts the text, or pads it with '\0'.
	 */
	public void setLength(int len)
	{
		if (len > length)
		{
			ensureCapacity(len);
			for (int i = length; i < len; ++i)
				buffer[bufferOffset + i] = 0;
		}
		length = len;
	}

	public void append(char c)
	{
		ensureCapacity(length + 1);
		buffer[bufferOffset + length++] = c;
	}

	public void append(int i)
	{
		append(Integer.toString(i));
	}

	public void append(String s)
	{
		if (s == null || s.length() == 0) return;
		int n = s.length();
		ensureCapacity(length + n);
		// getChars copies straight into the slice right after the current text.
		s.getChars(0, n, buffer, bufferOffset + length);
		length += n;
	}

	public void append(StrBuf s)
	{
		if (s == null || s.length == 0) return;
		int n = s.length;
		ensureCapacity(length + n);
		// s may be this StrBuf; its buffer is read after the grow
		System.arraycopy(s.buffer, s.bufferOffset, buffer, bufferOffset + length, n);
		length += n;
	}

	/**
	 * null empties the text.
	 */
	public void set(String s)
	{
		length = 0;
		append(s);
	}

	public void set(StrBuf s)
	{
		// Setting to itself would clear length before the copy, so it returns early.
		if (s == this) return;
		length = 0;
		append(s);
	}

	public void set(String s, int start, int count)
	{
		length = 0;
		// start and count must lie within s, or String.getChars throws.
		if (count <= 0) return;
		ensureCapacity(count);
		s.getChars(start, start + count, buffer, bufferOffset);
		length = count;
	}

	public void set(StrBuf s, int start, int count)
	{
		if (count <= 0)
		{
			length = 0;
			return;
		}
		ensureCapacity(count);
		// arraycopy copes with s == this (an overlapping move down)
		System.arraycopy(s.buffer, s.bufferOffset + start, buffer, bufferOffset, count);
		length = count;
	}

	public int indexOf(char c)
	{
		for (int i = 0; i < length; ++i)
		{
			if (buffer[bufferOffset + i] == c) return i;
		}
		return -1;
	}

	public int indexOf(String s)
	{
		return indexOf(s, 0);
	}

	public int indexOf(String s, int from)
	{
		return indexOf(s, null, from);
	}

	/** finds s, or b when s is null */
	private int indexOf(String s, StrBuf b, int from)
	{
		// Matching against whichever of s or b is given lets one loop serve both key types.
		int n = (s != null) ? s.length() : b.length;
		if (from < 0) from = 0;
		// last is the final start at which n chars still fit; an empty key matches at from.
		for (int i = from, last = length - n; i <= last; ++i)
		{
			int j = 0;
			while (j < n && buffer[bufferOffset + i + j] == ((s != null) ? s.charAt(j) : b.buffer[b.bufferOffset + j]))
				++j;
			if (j == n) return i;
		}
		return -1;
	}

	public int lastIndexOf(char c)
	{
		for (int i = length - 1; i >= 0; --i)
		{
			if (buffer[bufferOffset + i] == c) return i;
		}
		return -1;
	}

	/**
	 * As String.compareTo: 0 when equal.
	 */
	public int compareTo(String s)
	{
		int n = s.length(), lim = (length < n) ? length : n;
		for (int i = 0; i < lim; ++i)
		{
			// Char differences decide, as in String.compareTo: "abc" against "abd" gives 'c' - 'd'
			// = -1, and "ab" against "abc" gives the length difference of -1.
			int d = buffer[bufferOffset + i] - s.charAt(i);
			if (d != 0) return d;
		}
		return length - n;
	}

	public boolean equals(String s)
	{
		// Length is checked first, so the compare loop runs only on text of the same length.
		return s != null && s.length() == length && compareTo(s) == 0;
	}

	public boolean equals(Object o)
	{
		if (o instanceof StrBuf)
		{
			StrBuf b = (StrBuf) o;
			if (b.length != length) return false;
			for (int i = 0; i < length; ++i)
			{
				if (buffer[bufferOffset + i] != b.buffer[b.bufferOffset + i]) return false;
			}
			return true;
		}
		// A String with the same characters also counts as equal, which agrees with hashCode.
		return (o instanceof String) && equals((String) o);
	}

	public int hashCode()
	{
		int h = 0;
		// The same base-31 polynomial as String.hashCode, so "ab" gives 31 * 97 + 98 = 3105.
		for (int i = 0; i < length; ++i)
			h = 31 * h + buffer[bufferOffset + i];
		return h;
	}

	public boolean equalsIgnoreCase(String s)
	{
		return s != null && s.equalsIgnoreCase(toString());
	}

	public StrBuf substring(int start)
	{
		// substring(length) gives null, since count is then 0.
		return substring(start, length - start);
	}

	/**
	 * A new StrBuf of count chars from start (the caller destructs it); null when count is not
	 * positive.
	 */
	public StrBuf substring(int start, int count)
	{
		if (count <= 0) return null;
		StrBuf st = newInstance();
		st.set(this, start, count);
		return st;
	}

	public void delete(int start, int count)
	{
		if (count <= 0) return;
		// Shifts the tail left over the removed range; for example, "abcdef" with delete(1, 2)
		// moves "def" to index 1, leaving "adef".
		System.arraycopy(buffer, bufferOffset + start + count, buffer, bufferOffset + start, length - start - count);
		length -= count;
	}

	public void deleteFirst(int count)
	{
		delete(0, count);
	}

	public void deleteLast(int count)
	{
		// Only shortens length; count must not exceed length.
		length -= count;
	}

	public void replace(char a, char b)
	{
		for (int i = 0; i < length; ++i)
		{
			if (buffer[bufferOffset + i] == a) buffer[bufferOffset + i] = b;
		}
	}

	public void replace(String a, String b)
	{
		replace(a, null, b, null);
	}

	public void replace(StrBuf a, StrBuf b)
	{
		replace(null, a, null, b);
	}

	/**
	 * Every occurrence of the old text (sa or ba), from left to right, becomes the new text (sb or
	 * bb).
	 */
	private void replace(String sa, StrBuf ba, String sb, StrBuf bb)
	{
		int n = (sa != null) ? sa.length() : ba.length;
		// An empty pattern would match everywhere, so nothing is done.
		if (n == 0) return;
		int i = indexOf(sa, ba, 0);
		if (i == -1) return;
		String to = (sb != null) ? sb : bb.toString();
		// The text is copied out first because appending rebuilds the buffer in place. Each search
		// resumes after the replaced match, so inserted text is never rescanned; for example,
		// "aaa" with "a" replaced by "aa" gives "aaaaaa".
		String from = toString();
		length = 0;
		int last = 0;
		do
		{
			append(from.substring(last, i));
			append(to);
			last = i + n;
			i = from.indexOf((sa != null) ? sa : ba.toString(), last);
		} while (i != -1);
		append(from.substring(last));
	}

	/**
	 * Removes whitespace (and control chars) from both ends.
	 */
	public void trim()
	{
		// Every char at or below ' ' counts as whitespace, including the '\0' padding that
		// setLength adds.
		int s = 0, e = length;
		while (s < e && buffer[bufferOffset + s] <= ' ') ++s;
		while (e > s && buffer[bufferOffset + e - 1] <= ' ') --e;
		cut(s, e);
	}

	/**
	 * Removes any of the given chars from both ends.
	 */
	public void trim(String chars)
	{
		int s = 0, e = length;
		while (s < e && chars.indexOf(buffer[bufferOffset + s]) != -1) ++s;
		while (e > s && chars.indexOf(buffer[bufferOffset + e - 1]) != -1) --e;
		cut(s, e);
	}

	private void cut(int start, int end)
	{
		if (start != 0)
			System.arraycopy(buffer, bufferOffset + start, buffer, bufferOffset, end - start);
		length = end - start;
	}

	/**
	 * Collapses "dir/../" (also "dir//../") to nothing, repeatedly; a leading "../" or one after
	 * another "../" stays.
	 */
	public void trimTwoDot()
	{
		int from = 0;
		for (;;)
		{
			// from moves one past each match, so a skipped match is not found again.
			int i = indexOf("../", from);
			if (i == -1) return;
			from = i + 1;
			// A match must start the text or follow a '/', so "a../" is left alone.
			if (i != 0 && buffer[bufferOffset + i - 1] != '/') continue;
			// e steps back over the slashes before "../", then s steps back to the start of the
			// segment in front of them.
			int e = i;
			while (e > 0 && buffer[bufferOffset + e - 1] == '/') --e;
			int s = e;
			while (s > 0 && buffer[bufferOffset + s - 1] != '/') --s;
			// Nothing to collapse: an empty segment (a leading "../" or only slashes) or a ".."
			// segment stays, so "../../x" is unchanged.
			if (s == e || (e - s == 2 && buffer[bufferOffset + s] == '.' && buffer[bufferOffset + s + 1] == '.'))
				continue;
			// Example: "a/b/../c" has i 4 and s 2, and deleting 5 chars from 2 gives "a/c".
			// Scanning restarts from 0, since earlier pairs may now collapse.
			delete(s, i + 3 - s);
			from = 0;
		}
	}

	public void toUpperCase()
	{
		for (int i = 0; i < length; ++i)
			buffer[bufferOffset + i] = Character.toUpperCase(buffer[bufferOffset + i]);
	}

	public void toLowerCase()
	{
		for (int i = 0; i < length; ++i)
			buffer[bufferOffset + i] = Character.toLowerCase(buffer[bufferOffset + i]);
	}

	/**
	 * Lenient: an optional sign and the digits that follow ("12px" gives 12); no digits give 0.
	 */
	public int parseInt()
	{
		return parseInt(0, length);
	}

	private int parseInt(int start, int end)
	{
		while (start < end && buffer[bufferOffset + start] <= ' ') ++start;
		boolean negative = false;
		if (start < end && (buffer[bufferOffset + start] == '-' || buffer[bufferOffset + start] == '+'))
			negative = buffer[bufferOffset + start++] == '-';
		int v = 0;
		while (start < end)
		{
			char c = buffer[bufferOffset + start++];
			// Stops at the first non-digit, so "3.7" gives 3 and "x12" gives 0.
			if (c < '0' || c > '9') break;
			v = v * 10 + (c - '0');
		}
		return negative ? -v : v;
	}

	/**
	 * "R,G,B" in decimal gives (R<<16)|(G<<8)|B (each part one byte; "A,R,G,B" likewise); "0x.."
	 * is hexadecimal ("0xffffffff" gives -1); anything else is read as parseInt.
	 */
	public int toColor()
	{
		if (indexOf(',') != -1)
		{
			int color = 0, start = 0;
			// Runs up to i == length so the last part is taken too. Each part is masked to a byte
			// and shifted in, so "255,128,0" gives 0xFF8000, and a fifth part pushes the first one
			// out of the top.
			for (int i = 0; i <= length; ++i)
			{
				if (i == length || buffer[bufferOffset + i] == ',')
				{
					color = (color << 8) | (parseInt(start, i) & 0xff);
					start = i + 1;
				}
			}
			return color;
		}
		String s = toString().trim();
		boolean negative = s.startsWith("-");
		if (negative) s = s.substring(1);
		// Hex digits stop at the first non-hex character; eight digits fill all 32 bits, so
		// "0xff000000" gives a negative int.
		if (s.startsWith("0x") || s.startsWith("0X"))
		{
			int v = 0;
			for (int i = 2; i < s.length(); ++i)
			{
				int d = Character.digit(s.charAt(i), 16);
				if (d < 0) break;
				v = (v << 4) | d;
			}
			return negative ? -v : v;
		}
		return parseInt();
	}

	public byte[] toByteArray()
	{
		// Encodes with the platform default charset.
		return toString().getBytes();
	}

	public String toString()
	{
		return (length == 0) ? "" : new String(buffer, bufferOffset, length);
	}

	//---------------------------------------------------
	// Compactable interface
	//---------------------------------------------------

	public Object getBuffer()
	{
		return buffer;
	}

	public int getBufferOffset()
	{
		return bufferOffset;
	}

	public void setBuffer(Object buffer)
	{
		this.buffer = (char[]) buffer;
	}

	/**
	 * The char heap calls this when it places or moves this object's block, and the next access
	 * uses the new offset.
	 */
	public void setBufferOffset(int offset)
	{
		this.bufferOffset = offset;
	}

	public void setBufferSize(int size)
	{
		this.bufferSize = size;
	}

	public int getBufferSize()
	{
		return bufferSize;
	}

	public int getBufferType()
	{
		// Tells the heap that this object takes char storage.
		return XBufHeap.TYPE_CHAR;
	}
}
