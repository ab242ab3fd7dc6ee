/*
 * Keeps a growable list of bytes in a slice of a block from Application._allocBlock, indexed
 * through bufferOffset with bufferSize as capacity. addElement enlarges the block by
 * growthPercent, and always by at least one slot, when it is full. The Compactable getters and
 * setters expose the buffer, offset and size.
 */
package com.dorrenix.minifc.ministl;

import com.dorrenix.minifc.miniawt.Application;

/**
 * 
 * Dynamic array list implementation
 *
 *
 */
public class ArrayListByte implements XBufHeap.Compactable
{
	public ArrayListByte(int initialSize,int growthPercent)
	{
		this.initialSize = initialSize;
		Application._allocBlock(this,initialSize,false);
		this.growthPercent = growthPercent;
	}

	public void addElement(byte b)
	{
		if (size>=bufferSize)
		{
			int cap = bufferSize;
			// Example: capacity 10 at 25% grows to 12; capacity 3 gives an increment of 0, so it
			// grows to 4.
			int incr = (cap*growthPercent)/100;
			int newcap = cap + incr;
			if (newcap==cap) // Tiny increment?
				newcap++; // Quick grow;
			Application._allocBlock(this,newcap,true);
		}
		buffer[bufferOffset+size] = b;
	    ++size;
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

	public byte elementAt(int index)
	{
		// No range check: an index at or past size reads a spare slot or another list's part of
		// the block, and only an index outside the array throws.
		return buffer[bufferOffset + index];
	}
	
	public byte[] buffer;
	public int bufferOffset;
	public int bufferSize;
	public int size;

	private int initialSize;
	private int growthPercent;

	public Object getBuffer()
	{
		return buffer;
	}

	public void setBuffer(Object o)
	{
		this.buffer = (byte[])o;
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
		return XBufHeap.TYPE_BYTE;
	}

	/**
	 * The copy's capacity equals size and its growth is fixed at 50%.
	 */
	public ArrayListByte getClone()
	{
		ArrayListByte dup = new ArrayListByte(this.size,50);
		System.arraycopy(buffer,bufferOffset,dup.buffer,dup.bufferOffset,size);
		dup.size = size;
		return dup;
	}
	
	public void removeAllElements()
	{
		// Old bytes stay in the buffer and are only hidden by size 0; the block is reallocated
		// only if capacity differs from initialSize.
		this.size = 0;
		if (bufferSize!=initialSize)
		{
			Application._allocBlock(this,initialSize,false);
		}
	}
	
	public void removeElementAt(int index)
	{
	    // index must be below size; no check is made.
	    System.arraycopy(buffer,bufferOffset+index+1,buffer,bufferOffset+index,size-(index+1));
		--size;
	}

	public void setElementAt(byte b,int index)
	{
		buffer[bufferOffset+index] = b;
	}

	public void trimToSize()
	{
		if (bufferSize!=size)
		{
			Application._allocBlock(this,size,true);
		}
	}
}
