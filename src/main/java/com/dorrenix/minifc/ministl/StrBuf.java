package com.dorrenix.minifc.ministl;

public final class StrBuf implements XBufHeap.Compactable
{
	public static StrBuf newInstance() { return new StrBuf(); }
	public static StrBuf newInstance(int capacity) { return new StrBuf(); }
	public static StrBuf newInstance(String s) { return new StrBuf(); }
	public static StrBuf newInstance(StrBuf s) { return new StrBuf(); }
	public static StrBuf newInstance(char[] chars, int offset, int count) { return new StrBuf(); }
	public void destruct() {}
	public void clear() {}
	public int length() { return 0; }
	public char charAt(int i) { return 0; }
	public void setCharAt(int i, char c) {}
	public void setLength(int len) {}
	public void append(char c) {}
	public void append(int i) {}
	public void append(String s) {}
	public void append(StrBuf s) {}
	public void set(String s) {}
	public void set(StrBuf s) {}
	public void set(String s, int start, int count) {}
	public void set(StrBuf s, int start, int count) {}
	public int indexOf(char c) { return -1; }
	public int indexOf(String s) { return -1; }
	public int indexOf(String s, int from) { return -1; }
	public int lastIndexOf(char c) { return -1; }
	public int compareTo(String s) { return 0; }
	public boolean equalsIgnoreCase(String s) { return false; }
	public StrBuf substring(int start) { return null; }
	public StrBuf substring(int start, int count) { return null; }
	public void delete(int start, int count) {}
	public void deleteFirst(int count) {}
	public void deleteLast(int count) {}
	public void replace(char a, char b) {}
	public void replace(String a, String b) {}
	public void replace(StrBuf a, StrBuf b) {}
	public void trim() {}
	public void trim(String chars) {}
	public void trimTwoDot() {}
	public void toUpperCase() {}
	public void toLowerCase() {}
	public int parseInt() { return 0; }
	public int toColor() { return 0; }
	public byte[] toByteArray() { return null; }
	public Object getBuffer() { return null; }
	public int getBufferOffset() { return 0; }
	public void setBuffer(Object buffer) {}
	public void setBufferOffset(int offset) {}
	public void setBufferSize(int size) {}
	public int getBufferSize() { return 0; }
}
