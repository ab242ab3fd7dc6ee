/*
 * Keeps a growable list of objects in a slice of a block obtained from Application._allocBlock, so
 * every access adds bufferOffset to the index and bufferSize is the capacity. Additions call
 * grow() when size reaches bufferSize, and grow() enlarges the block by growthPercent. The
 * Compactable getters and setters let the buffer, offset and size be read and replaced from
 * outside. load() fills the list with the trimmed, non-empty lines of a resource, using readLine()
 * and the eof flag to end its loop. destruct() frees the block.
 */
package com.dorrenix.minifc.ministl;

import com.dorrenix.minifc.miniawt.Application;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 
 * Dynamic array list implementation
 *
 *
 */
public class ArrayList
implements XBufHeap.Compactable
{
	public ArrayList()
	{
		// The no-argument and one-int constructors set name to "", while the two-int constructor
		// leaves it null.
		this(8,50,"");
	}
	
	public ArrayList(int initialSize)
	{
		this(initialSize,50,"");
	}
	
	public ArrayList(int initialSize, int growthPercent)
	{
		this(initialSize,growthPercent,null);
	}
	
	public ArrayList(int initialSize, int growthPercent, String name)
	{
		this.name = name;
		
		this.initialSize = initialSize;
		// initialSize is kept so removeAllElements can return to it; false is passed here and in
		// removeAllElements, where no elements need keeping, while grow and trimToSize pass true.
		Application._allocBlock(this,initialSize,false);
		this.growthPercent = growthPercent;
	}
	
	public ArrayList(int initialSize, String name)
	{
		this(initialSize,50,name);
	}
	
	//---------------------------------------------------
	// Inner functions
	//---------------------------------------------------
	
	private StrBuf readLine(InputStreamReader reader)
	{
		// Read line
	    StrBuf line = StrBuf.newInstance(256);
	    int ch;
		try
		{
		    // eof is reset on every call; load keeps calling until a read returns -1 or throws.
		    eof = false;
		    
		    while (true)
		    {
		    	ch = reader.read();
		    	if (ch==-1)
		    	{
		    		eof = true;
		    		break;
		    	}
			    // Either CR or LF ends a line, so a CRLF pair yields an empty second line, which
			    // returns null below and is skipped by load.
			    if ((char)ch=='\r' || (char)ch=='\n')
			        break;
			    // Collect line data
			    line.append((char)ch);
		    }
		    if (line.length()==0)
		    {
		    	line.destruct();
		    	return null;
		    }
		    line.trim();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			// A read error ends the load as the end of the stream does.
			eof = true;
		}
		
		return line;
	}
	
	private void grow()
	{
		int cap = bufferSize;
		// Example: cap 8 at 50% gives incr 4 and newcap 12; cap 1 gives incr 0, so newcap is
		// bumped to 2; cap 0 becomes 1, so a full list always gains at least one slot.
		int incr = (cap*growthPercent)/100;
		int newcap = cap + incr;
		if (newcap==cap) // Tiny increment?
			newcap++; // Quick grow;
		Application._allocBlock(this,newcap,true);
	}
	
	//---------------------------------------------------
	// Public functions
	//---------------------------------------------------

	public void addElement(Object obj)
	{
		if (size>=bufferSize)
			grow();
		buffer[bufferOffset+size] = obj;
	    ++size;
	}

	public boolean contains(Object obj)
	{
		int offset = bufferOffset;
		int i;
		for (i=0;i<size;++i)
		{
			// equals is called on the stored element, so stored elements must be non-null.
			if (buffer[offset++].equals(obj))
				return true;
		}
		return false;
	}
	
	public void destruct()
	{
		if (buffer!=null)
		{
		    size = 0;
		    Application._freeBlock(this);
		    buffer = null;
		}
	}

	public Object elementAt(int index)
	{
		if (index>=0 && index<size)
			return buffer[bufferOffset + index];
	    return null;
	}

	/**
	 * Matches an element equal to the given string through indexOf; it does not look at the name
	 * field.
	 */
	public Object elementByName(String name)
	{
		int idx = indexOf(name);
		return (idx==-1)?null:buffer[bufferOffset + idx];
	}

	public int indexOf(Object obj)
	{
		int offset = bufferOffset;
		int i;
		for (i=0;i<size;++i)
		{
			if (buffer[offset++].equals(obj))
				return i;
		}
		return -1;
	}
	
	public void insertElementAt(int index,Object obj)
	{
		if (size>=bufferSize)
			grow();
		// Shifts elements index..size-1 one slot right after making room; index must lie in
		// 0..size.
		System.arraycopy(buffer,bufferOffset+index,buffer,bufferOffset+index+1,size-index);
		buffer[bufferOffset+index] = obj;
	    ++size;
	}
	
	/**
	 * Returns false only when the resource is missing; the list is cleared only after the stream
	 * is found, so a failed load keeps the old contents.
	 */
	public boolean load(String path, String name)
	{
		String fullname = StringUtil.makeFullResourceName(path,name);
		InputStream is = Application.getResourceAsStream(fullname);
		if (is==null)
		{
		    Application.throwException("Error: can not find resource: "+fullname);
		    return false;
		}
		removeAllElements();
		InputStreamReader reader = new InputStreamReader(is);
		// A do-while, so a final line without a line break is still added even though readLine set
		// eof while reading it.
		do
		{
			StrBuf line = readLine(reader);
			if (line!=null && line.length()!=0)
			{
				addElement(line.toString());
				line.destruct();
			}
		}
		while (!eof);
		
		try
		{
			reader.close();
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	public void removeAllElements()
	{
		removeAllElements(true);
	}
	

	public void removeAllElements(boolean deallocBlock)
	{
		// Stored references are set to null before size is reset; the block is reallocated only
		// when capacity has drifted from initialSize.
		MathUtil.clearObjectBuffer(buffer,bufferOffset,size,null);
		size = 0;
		if (deallocBlock && bufferSize!=initialSize)
		{
			Application._allocBlock(this,initialSize,false);
		}
	}

	public boolean removeElement(Object obj)
	{
		int offset = bufferOffset;
		int i;
		for (i=0;i<size;++i)
		{
			if (buffer[offset++].equals(obj))
			{
			    // Remove it!
			    System.arraycopy(buffer,bufferOffset+i+1,buffer,bufferOffset+i,size-(i+1));
				--size;
				return true;
			}
		}
		return false;
	}

	public void removeElementAt(int index)
	{
	    System.arraycopy(buffer,bufferOffset+index+1,buffer,bufferOffset+index,size-(index+1));
		--size;
	}

	public void setElementAt(Object obj,int index)
	{
		buffer[bufferOffset+index] = obj;
	}

	public void setElementAt(int index,Object obj)
	{
		buffer[bufferOffset+index] = obj;
	}

	public Object[] toArray(Object[] array)
	{
		// The caller's array must hold at least size elements.
		System.arraycopy(buffer,bufferOffset,array,0,size);
		return array;
	}
	
	public void trimToSize()
	{
		if (bufferSize!=size)
		{
			// Example: size 5 in capacity 12 shrinks the block to 5; an empty list asks for a
			// block of 0.
			Application._allocBlock(this,size,true);
		}
	}
	
	/**
	 * Elements live at buffer[bufferOffset] through buffer[bufferOffset+size-1]; slots beyond size
	 * up to bufferSize are spare capacity.
	 */
	public Object[] buffer;
	public int bufferOffset;
	public int bufferSize;
	public int size;
	public String name;
	
	private int initialSize;
	private int growthPercent;
	private boolean eof;

	
	//---------------------------------------------------
	// Compactable interface
	//---------------------------------------------------

	public Object getBuffer()
	{
		return buffer;
	}

	public void setBuffer(Object o)
	{
		this.buffer = (Object[])o;
	}

	public int getBufferSize()
	{
		return bufferSize;
	}

	public void setBufferSize(int bufferSize)
	{
		this.bufferSize = bufferSize;
	}

	public int getBufferOffset()
	{
		return bufferOffset;
	}

	public void setBufferOffset(int bufferOffset)
	{
		this.bufferOffset = bufferOffset;
	}

	public int getBufferType()
	{
		return XBufHeap.TYPE_OBJ;
	}
	
	public ArrayList getClone()
	{
		// A shallow copy whose capacity equals size, with growth fixed at 50% and no name,
		// whatever the original used.
		ArrayList dup = new ArrayList(size,50);
		System.arraycopy(buffer,bufferOffset,dup.buffer,dup.bufferOffset,size);
		dup.size = size;
		return dup;
	}
}
