/*
 * Hands out ranges of one large typed Java array to Compactable owners and writes each owner's
 * array, offset and size back into it. Free ranges sit in a list of packed longs, and owners
 * placed in the heap sit in a used list. alloc looks for a fitting free range, may compact with
 * _gc or evict small owners, and otherwise gives the owner a private array. free returns a range.
 * While the console is open, both mark the strip that renderMonitor redraws at most once a second.
 */
package com.dorrenix.minifc.ministl;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.gdi.Bitmap;

import javax.microedition.lcdui.Graphics;

public class XBufHeap {
	/**
	 * Contract for an owner of a heap range: alloc, free and _gc read and rewrite its buffer,
	 * offset and size.
	 */
	public static interface Compactable {
		public void setBuffer(Object buffer);		
		public Object getBuffer();
		
		public void setBufferOffset(int offset);		
		public int getBufferOffset();
		
		public void setBufferSize(int size);
		public int getBufferSize();		
		public int getBufferType();
	}
	
	public static final String strType[] = {
		"Obj", "Long", "Int", "Short", "Char", "Byte"
	};
	
	public static final int bitMove[] = {	
		2, 3, 2, 1, 1, 0 	
	};
	
	public static final int TYPE_OBJ = 0;
	public static final int TYPE_LONG = 1;
	public static final int TYPE_INT = 2;
	public static final int TYPE_SHORT = 3;
	public static final int TYPE_CHAR = 4;
	public static final int TYPE_BYTE = 5;
	
	public Bitmap bmpMonitor;
	private long lastMonitorTime = 0L;
	/**
	 * Set by alloc and free only while the console is open, and cleared after each redraw.
	 */
	private boolean monitorDirty;
	
	public int type, capacity;
	/**
	 * The total free space: it grows as blocks join the free list and shrinks as they leave it.
	 */
	private int freeSize, compactThreshold;
	
	public Object buffer;
	/**
	 * Free ranges in the order they were added; adjacent ones are not merged here, only rebuilt by
	 * _gc.
	 */
	private ArrayListLong freeBlocks;
	private ArrayList usedBlocks;
	
	
	public XBufHeap(Application pApp, int type, int capacity) {
		this(pApp, type, capacity, 0);
	}
	/**
	 * A compactThreshold of 0 or less turns off eviction in alloc; otherwise only requests whose
	 * rounded size is at least compactThreshold may evict owners. The whole array starts as one
	 * free range.
	 */
	public XBufHeap(Application pApp, int type, int capacity, int compactThreshold) {
		this.type = type;
		this.capacity = capacity;
		this.compactThreshold = compactThreshold;
		this.buffer = getJavaArray(this.type, this.capacity);
		this.freeBlocks = new ArrayListLong(64, 50);
		this.usedBlocks = new ArrayList(64, 50, "XBufHeap.usedBlocks");
		addFreeBlock(0, this.capacity);
	}
	
	/**
	 * Scans from the last entry backwards and returns the first packed block whose low 32 bits are
	 * at least size, or 0 when none fits, so callers treat 0 as not found.
	 */
	private long findFreeBlock(int size)
	{
		int count = freeBlocks.size;
		long buffer[] = freeBlocks.buffer;
				
		for(int i=count-1; i>=0; --i) {
			long block = buffer[i];
			if((int)block >= size) return block;
		}
		
		return 0;	
	}
	
	private void resetFreeBlocks()
	{
		freeBlocks.removeAllElements();
		freeSize = 0;
	}
	
	private void addFreeBlock(int offset, int size)
	{
		// high 32 bits: offset, low 32 bits: size
		freeBlocks.addElement(((long) offset << 32) | size);
		// freeSize counts every range added, so a large total can still be split into pieces too
		// small for one request.
		freeSize += size;
	}
	
	private void removeUsedBlock(Object pObj, boolean clearContent)
	{
		// idx starts at the list's bufferOffset so buffer[idx] is logical element i, the index
		// removeElementAt expects.
		int count = usedBlocks.size, idx = usedBlocks.bufferOffset;
		Object buffer[] = usedBlocks.buffer;
		
		if(count != 0) {
			for(int i=0; i<count; ++i) {
				if(buffer[idx] == pObj) {
					usedBlocks.removeElementAt(i);
					
					// Only object heaps are cleared, nulling the owner's slots so the heap stops
					// holding those references.
					if(clearContent && type == TYPE_OBJ) {
						Compactable pXBuf = (Compactable) pObj;
						MathUtil.clearObjectBuffer((Object[])pXBuf.getBuffer(), pXBuf.getBufferOffset(), 
							pXBuf.getBufferSize(), null);
					}
					break;
				}
				idx++;
			}
		}
	}
	
	private void sortBlocksByOffset(Object buffer[], int left, int right)
	{
		int i, j;
				
		do {			
			// The pivot is the mean of the two end offsets, not an element: ends at 0 and 96 give
			// 48.
			int pivotOffset = ((XBufHeap.Compactable)buffer[left]).getBufferOffset() + 
				((XBufHeap.Compactable)buffer[right]).getBufferOffset();
			pivotOffset >>= 1;		
			
			i = left;
			j = right;
			
			do {
				while(((XBufHeap.Compactable)buffer[i]).getBufferOffset() < pivotOffset) i++;
				while(((XBufHeap.Compactable)buffer[j]).getBufferOffset() > pivotOffset) j--;
					
				if(i <= j) {
					Object blk = buffer[i]; buffer[i] = buffer[j]; buffer[j] = blk;
					i++; j--;
				}
			} while( i <= j);
						
			if(left < j) sortBlocksByOffset(buffer, left, j);
			left = i;
			if(right <= left) break;
			
		} while(true);
	}
	
	public static Object getJavaArray(int type, int size)
	{
		Object buffer = null;
		
		switch(type)
		{
		case TYPE_OBJ:
			buffer = new Object[size];
			break;
		case TYPE_LONG:
			buffer = new long[size];
			break;
		case TYPE_INT:
			buffer = new int[size];
			break;
		case TYPE_SHORT:
			buffer = new short[size];
			break;
		case TYPE_CHAR:
			buffer = new char[size];
			break;
		case TYPE_BYTE: 
			buffer = new byte[size];
			break;
		}		
		return buffer;
	}
	
	/**
	 * Moves every used owner toward offset 0 and rebuilds the free list as a single range after
	 * the last owner. With fewer than two free ranges there is nothing to merge, so it returns at
	 * once.
	 */
	public void _gc()
	{
		if(freeBlocks.size < 2) return;
		
		int usedCount = usedBlocks.size, offset = 0;
		Object buffer[] = usedBlocks.buffer;
			
		if(usedCount == 0) {
			// flush the whole block if there are no used ones left
			resetFreeBlocks();
			addFreeBlock(0, capacity);
				
		   	return;
		}
		
		// sort by u.offset for ascend moving
		sortBlocksByOffset(buffer, usedBlocks.bufferOffset, usedBlocks.bufferOffset + usedCount - 1);		
					
		// Ascending order puts each destination at or below its source, so a move never overwrites
		// an owner not yet moved. Example: owners at 32 and 80, each 16 long, move to 0 and 16,
		// leaving one free range from 32.
		for(int i=0; i<usedCount; ++i) {
			Compactable pXBuf = (Compactable) buffer[i];
			int uOffset = pXBuf.getBufferOffset(), uSize = pXBuf.getBufferSize();	

			if(uOffset != offset) {
				System.arraycopy(this.buffer, uOffset, this.buffer, offset, uSize);
				pXBuf.setBufferOffset(offset);
			}
			offset += uSize; 
		}
		
		resetFreeBlocks();
		addFreeBlock(offset, capacity - offset);
	}


	/**
	 * Search order: a fitting free range; then compaction and a second search if the total free
	 * space suffices; then eviction if a threshold allows; else a private array. The old heap
	 * range is freed only after the choice, so it never serves the same request.
	 */
	public void alloc(Compactable pXBuf, int size, boolean migrate) {
		// align to a multiple of 16
		int uSize = size; 
		// Example: size 20 gives uSize 32, and size 32 stays 32.
		uSize = (uSize + 0x0f) & ~0x0f;
		
		ArrayListLong pFreeList = freeBlocks;
		long block = 0L;		
		
		if(pFreeList.size != 0) {
			// find existing free block
			block = findFreeBlock(uSize);
			
			// no suitable free block exists now
			if(block == 0) {
				
				// if enough free space is left in total, try again after compacting
				if(this.freeSize >= uSize) {
					// freeSize is only a total, so the pieces are merged before searching again.
					_gc();
					block = findFreeBlock(uSize);
				}
				
				if(block == 0) {						
					// 
					// check the possibility of compacting scattered used blocks
					// 
					if(compactThreshold <= 0 || uSize < compactThreshold) { 						
						// Eviction is off or the request is below compactThreshold, so the owner
						// falls back to a private array.
						block = 0;						
					}
					else {																		
						// leftSize is the shortfall against the first free entry; only owners
						// under half of uSize (fillSize) count toward covering it.
						int leftSize = uSize - (pFreeList.size == 0 ? 0 : (int)(pFreeList.buffer[0])), 
							usedCount = usedBlocks.size, clearLen = 0, clearIdx = 0, fillSize = uSize >> 1;
						Object buffer[] = usedBlocks.buffer;
					
						boolean canCompact = false;
												
						// check whether de-allocating some used blocks smaller than half of uSize can make it compact												
						for(int i = 0; i < usedCount; ++i) {
							int blkSize = ((Compactable) buffer[i]).getBufferSize();
							
							if(blkSize < fillSize) {
								// Example: uSize 64 gives fillSize 32; with leftSize 40 and owners
								// of 16, 48, 16 and 16, the 48 is skipped and the sum reaches 48
								// at index 3, so clearIdx is 3.
								if((clearLen += blkSize) >= leftSize) {
									canCompact = true;
									clearIdx = i;
									break;
								}
							}
							clearIdx = i;
						}
						
						// try to de-allocate blocks to make compacting feasible
						if(canCompact) {
							// Walks back from clearIdx to 0 and evicts every owner in that range,
							// including those not under fillSize.
							for(int i = clearIdx; i >= 0; --i) {
								Compactable pClearXBuf = (Compactable) buffer[i];
								int offset = pClearXBuf.getBufferOffset(), clearSize = pClearXBuf.getBufferSize();
															
								// Each evicted block moves to a private array of its own, its
								// contents copied from the heap. The heap's old slots are nulled,
								// not the copy.
								pClearXBuf.setBufferOffset(0);
								pClearXBuf.setBuffer(getJavaArray(this.type, clearSize));
							
								System.arraycopy(this.buffer, offset, pClearXBuf.getBuffer(), 0, clearSize);																
								if(type == TYPE_OBJ) MathUtil.clearObjectBuffer((Object[])this.buffer, offset, clearSize, null);
								addFreeBlock(pClearXBuf.getBufferOffset(), pClearXBuf.getBufferSize());	
								removeUsedBlock(pClearXBuf, false);
							}
			
							// invoke _gc() for compacting
							_gc();							
							
							// try allocation again after compacting
							block = findFreeBlock(uSize);
						} else {
							/// compacting is impossible
							
							// try allocation again
							block = findFreeBlock(uSize);
							
							if(block == 0) block = 0;
						}
					}
				}	
			}
		}
		
		Object oldBuffer = pXBuf.getBuffer();
		int oldOffset = pXBuf.getBufferOffset(), oldSize = pXBuf.getBufferSize();
		// The old range belongs to this heap only when the owner's array is this very array; a
		// private array never returns to the free list.
		boolean inThisHeap = oldBuffer != null && oldBuffer == buffer;
		
		// de-allocate old one
		if(inThisHeap) addFreeBlock(oldOffset, oldSize);
		
		// allocate to new
		if(block != 0) {
			if(!inThisHeap) usedBlocks.addElement(pXBuf);

			// remove the chosen block from the free list
			{					
				int freeCount = pFreeList.size, idx = pFreeList.bufferOffset;
				long freeBuffer[] = pFreeList.buffer;
				for(int i = 0; i < freeCount; ++i) {
					if(freeBuffer[idx] == block) {
						pFreeList.removeElementAt(i);
						freeSize -= (int) block;
						break;
					}
					idx++;
				}
			}
													
			int pOffset = (int) (block >> 32);
			// Example: block at offset 64 of size 48 with size 20 puts the owner at 64 and frees
			// 28 from 84.
			int pSize = (int) block;
			
			// rest block to free
			if(pSize - size > 0) addFreeBlock(pOffset + size, pSize - size);
			
			pXBuf.setBuffer(buffer);
			pXBuf.setBufferOffset(pOffset);					
		} else {   			
			
			if(inThisHeap) removeUsedBlock(pXBuf, false);
			pXBuf.setBuffer(getJavaArray(this.type, size));
			pXBuf.setBufferOffset(0);	
		}
		
		pXBuf.setBufferSize(size);
		
		if(oldBuffer != null) {
			if(migrate) {
				System.arraycopy(oldBuffer, oldOffset, pXBuf.getBuffer(), pXBuf.getBufferOffset(), 
					(oldSize < size)? oldSize : size);
			}			
			// Old object slots are nulled whether or not migrate copied them.
			if(type == TYPE_OBJ) {
				MathUtil.clearObjectBuffer((Object[])oldBuffer, oldOffset, oldSize, null);
			}
		}
		
		if(Application.console.isOpen()) monitorDirty = true;		
	}
	
	public void dumpInfo(boolean detailed)
	{
		int usedCount = usedBlocks.size, freeCount = freeBlocks.size;
		
		System.out.println("***** XBufHeap: " + strType[type] + ", Used: " + (100 * (capacity - freeSize) / capacity) + "%, "
			+ "Total Used Blocks: " + usedCount + ", Total free Blocks: " + freeCount + " *****"); 		
		
		if(detailed) {
			Object buffer[] = usedBlocks.buffer;
			
			if(usedCount != 0) {
				System.out.println("Used Block List\n====================");
				for(int i=0; i<usedCount; ++i) {
					Compactable pXBuf = (Compactable) buffer[i];
					String msg = "offset=" + pXBuf.getBufferOffset() + ", size=" + pXBuf.getBufferSize() + ", owner=";
					if(pXBuf instanceof StrBuf)
						msg += ((StrBuf)pXBuf);	
					else if(pXBuf instanceof Bitmap)
						msg += ((Bitmap)pXBuf).toString();
					else if(pXBuf instanceof ArrayList)
						msg += ((ArrayList)pXBuf).name;
					else
						msg += pXBuf;
					
					System.out.println(msg);
				}
				System.out.println("====================");
			}
		}
	 }
	
	public void dumpInfo()
	{
		dumpInfo(true);
	}
	
	/**
	 * Finds pXBuf by identity among used owners; if it is absent, no range is freed. Otherwise its
	 * range rejoins the free list and object slots are nulled.
	 */
	public void free(Compactable pXBuf)
	{
		int count = usedBlocks.size;
		Object buffer[] = usedBlocks.buffer;
		
		for(int i=0; i<count; ++i) {
			if(buffer[i] == pXBuf) {
				Compactable ppXBuf = (Compactable) buffer[i];
				addFreeBlock(ppXBuf.getBufferOffset(), ppXBuf.getBufferSize());
				removeUsedBlock(ppXBuf, true);
				break;
			}
		}
		
		if(Application.console.isOpen()) monitorDirty = true;
	}
	
	/**
	 * Redraws only when dirty and 1000 ms have passed since the last redraw, but blits the bitmap
	 * on every call once it exists. Until Desktop.width is known, nothing is drawn.
	 */
	public void renderMonitor(Graphics g, int x, int y)
	{
		long currentTimeMillis;

		if(monitorDirty && 
		   (currentTimeMillis = System.currentTimeMillis()) - lastMonitorTime >= 1000L) {
					
			int usedCount, freeCount, mw, mh;
			Object buffer[];
			long block, freeBuffer[];
			ArrayListLong _freeBlocks;

			lastMonitorTime = currentTimeMillis;
			
			if(bmpMonitor == null && Desktop.width != 0)  {
				bmpMonitor = new Bitmap(Desktop.width, 4, false);
			}
			else if(bmpMonitor == null) {
				return;
			} 
			
			mw = bmpMonitor.width - 1; mh = bmpMonitor.height;
			bmpMonitor.clear(0x000000);
						
			Graphics g2 = bmpMonitor.graphics; mh--;
			_freeBlocks = freeBlocks; freeCount = _freeBlocks.size; freeBuffer = _freeBlocks.buffer;
			g2.setColor(0xffffff);
			for(int i = 0; i < freeCount; ++i) {
				block = freeBuffer[i];
				// Values scale to pixels as value * mw / capacity, multiplying first to keep
				// precision: mw 240, capacity 1200, offset 600 gives x 120. Used owners are drawn
				// red over the white free ranges.
				g2.drawRect((int)(block >> 32) * mw / capacity, 0, (int)block * mw / capacity, mh);
			}
			
			usedCount = usedBlocks.size; buffer = usedBlocks.buffer; g2.setColor(0xff0000);
			for(int i = 0; i < usedCount; ++i) {
				Compactable pXBuf = (Compactable) buffer[i];
				g2.drawRect(pXBuf.getBufferOffset() * mw / capacity, 0, pXBuf.getBufferSize() * mw / capacity, mh);
			}
						
			monitorDirty = false;
		} 
		
		if(bmpMonitor != null) g.drawImage(bmpMonitor.image, x, y, Graphics.TOP|Graphics.LEFT);
	}

}
