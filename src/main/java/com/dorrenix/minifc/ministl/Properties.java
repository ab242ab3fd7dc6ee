/*
 * Keeps string settings as a map of StrBuf keys to StrBuf values, read from a text resource and
 * overlaid with entries from a per-file RMS record store. Loading detects the encoding and reads
 * line by line. It drops comments, joins backslash-continued lines and expands {name} placeholders
 * from entries already read or from a parent table. Each line is then split at propDelimiter, and
 * record-store entries replace file values after the file is done. Saving reloads the file into a
 * temporary table and keeps in the record store only the entries that differ from it. Typed
 * getters read a value directly or through the shared Attributes parser for named sub-entries, and
 * every lookup by String reuses one static key buffer.
 */
package com.dorrenix.minifc.ministl;

import com.dorrenix.minifc.miniawt.Application;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class Properties extends HashMap
{
	/**
	 * Values for savingMothod.
	 */
	public static final int WRITE_BACK_WHOLE_FILE = 0;
	public static final int WRTTE_DIFF_TO_RECORDSTORE = 1;
	
	/**
	 * One lookup key shared by every instance: String lookups copy the name into it instead of
	 * allocating a new StrBuf each time.
	 */
	private static StrBuf keyBuffer = StrBuf.newInstance();
	/**
	 * Shared parser, loaded with a value before each use and cleared right after it.
	 */
	private static Attributes attributes = new Attributes();
	
	/**
	 * Second table searched for placeholder names; save points a temporary table here so file
	 * lines resolve against this table's current values.
	 */
	private Properties parent;
	/**
	 * Non-null only while loadProperties runs; put appends each newly added key to it.
	 */
	private ArrayList loadedKeys;
	private String fileName;
	/**
	 * Set by readLine when the stream runs out, and checked by loadProperties after each line.
	 */
	private boolean endOfFile;
	
	public int savingMothod = WRTTE_DIFF_TO_RECORDSTORE;
	public int commentLineNumber;
	public char propDelimiter;
	public char attriDelimiter;
	public char keyValDelimiter;
	
	public Properties()
	{
		// '=' splits key from value; the other two are only handed on to tables built by save.
		this('=', ',', ':');
	}

	public Properties(char propDelimiter, char attriDelimiter, char keyValueDelimiter)
	{
		super(256);
		this.propDelimiter = propDelimiter;
		this.attriDelimiter = attriDelimiter;
		this.keyValDelimiter = keyValueDelimiter;
	}

	/**
	 * 返回0表示没有BOM，1为UNICODE BOM，2为UNICODE BIG ENDIAN BOM，3为UTF-8 BOM
	 */
	private static int detectBom(InputStream is)
	{
		int bom = 0;
		try
		{
			// mark and reset rewind the stream, so the BOM bytes are still read later and the
			// first line starts with the mark character. A read of fewer than 2 bytes, or an
			// IOException, leaves bom at 0.
			is.mark(4);
			byte[] buffer = new byte[3];
			int size = is.read(buffer);
			if (size >= 2)
			{
				if (buffer[0] == (byte)0xff && buffer[1] == (byte)0xfe) bom = 1;
				else if (buffer[0] == (byte)0xfe && buffer[1] == (byte)0xff) bom = 2;
			}
			if (size >= 3)
			{
				// Checked after the two-byte tests, so a three-byte UTF-8 mark sets 3 whatever
				// they found.
				if (buffer[0] == (byte)0xef && buffer[1] == (byte)0xbb && buffer[2] == (byte)0xbf) bom = 3;
			}
			is.reset();
		} catch (IOException e)
		{
			// OK
		}
		return bom;
	}

	/**
	 * 搜索含有key字符串标识的记录号
	 * @return 如果未找到返回-1
	 */
	private int findRecordId(RecordStore rs, StrBuf key)
	{
		try
		{
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while(re.hasNextElement())
			{
				int id = re.nextRecordId();
				byte[] rec = rs.getRecord(id);
				StrBuf st = StrBuf.newInstance(new String(rec));
				// The key with its delimiter, so a key that only begins another key's record
				// does not match it.
				int index = st.indexOf(key.toString() + propDelimiter);
				st.destruct();
				// Index 0 requires the key to start the record, as save writes records in the form
				// key, propDelimiter, value.
				if (index == 0)
				{
					return id;
				}
			}
		} catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
		return -1;
	}
	
	private StrBuf readLine(InputStreamReader ir, int bom)
	{
		StrBuf st = StrBuf.newInstance(256);
		try
		{
			// Reset on every call, so the flag only reflects the line just read.
			endOfFile = false;
			if (bom == 0 || bom == 3)
			{
				for (;;)
				{
					int ch = ir.read();
					if (ch == -1)
					{
						endOfFile = true;
						break;
					}

					// Either '\r' or '\n' ends a line, so "\r\n" also yields an empty line between
					// them; it comes back as null and loadProperties skips it.
					if ((char) ch == '\r')
					{
						break;
					}
					else if ((char) ch == '\n')
					{
						break;
					}
					else
					{
						st.append((char) ch);
					}
				}
			}
			else
			{
				// With a UTF-16 mark each character takes two reads, low byte first; for the
				// big-endian mark (bom 2) the pair is swapped so ch1 is always the low byte.
				boolean isHighFirst = bom == 2;
				for (;;)
				{
					int ch1 = ir.read();
					int ch2 = ir.read();
					if (ch1 == -1 || ch2 == -1)
					{
						endOfFile = true;
						break;
					}

					if (isHighFirst)
					{
						int temp = ch2;
						ch2 = ch1;
						ch1 = temp;
					}
					if ((char) ch1 == '\r')
					{
						break;
					}
					else if ((char) ch1 == '\n')
					{
						break;
					}
					else
					{
						st.append((char) (ch1 | (ch2 << 8)));
					}
				}
			}

			// An empty line gives null; otherwise everything from the first "//" on is cut, even
			// inside a value, and the rest is trimmed.
			if (st.length() == 0)
			{
				st.destruct();
				st = null;
			}
			else
			{
				int commentStrStart = st.indexOf("//", 0);
				if (commentStrStart != -1)
				{
					st.setLength(commentStrStart);
				}
				st.trim();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return st;
	}

	private String getRecordStoreName()
	{
		// Builds the application name, '-', then the file's base name without folders or
		// extension; for example "res/cfg.txt" under application "Game" gives "Game-cfg".
		StrBuf st = StrBuf.newInstance(OsUtil.applicationName);
		st.append('-');
		StrBuf fn = StrBuf.newInstance(fileName);
		int sepIndex = fn.lastIndexOf('/');
		if (sepIndex != -1)
		{
			fn.deleteFirst(sepIndex + 1);
		}
		sepIndex = fn.lastIndexOf('\\');
		if (sepIndex != -1)
		{
			fn.deleteFirst(sepIndex + 1);
		}
		sepIndex = fn.lastIndexOf('.');
		if (sepIndex != -1)
		{
			fn.deleteLast(fn.length() - sepIndex);
		}
		st.append(fn);
		int len = st.length();
		// Keeps the name near 20 characters by cutting half the excess from each end. A 25
		// character name gives trim = 2 and leaves 21 characters; an odd excess keeps one extra
		// character.
		if (len > 20)
		{
			int trim = len-20;
			trim >>= 1;
			st.deleteFirst(trim);
			st.deleteLast(trim);
		}
		String s = st.toString();
		fn.destruct();
		st.destruct();
		return s;
	}

	/**
	 * When the key already exists, the old value and the passed-in key buffer are both destructed
	 * and true is returned, so callers must not use that key afterwards. Otherwise both buffers go
	 * into the table.
	 */
	private boolean putProperty(StrBuf key, StrBuf val)
	{
		boolean overwritten = false;
		if (containsKey(key))
		{
			StrBuf oldVal = (StrBuf) get(key);
			put(key, val);
			oldVal.destruct();
			key.destruct();
			overwritten = true;
		}
		else
		{
			put(key, val);
		}
		return overwritten;
	}
	
	private boolean loadProperties(String fileName, boolean loadRecordStore, ArrayList loadedKeys)
	{
		this.setFileName(fileName);

		InputStream is = Application.getResourceAsStream(this.fileName);
		if (is != null)
		{
			// detectBom needs mark and reset.
			if (!is.markSupported())
			{
				is = new BufferedInputStream(is);
			}

			int bom = detectBom(is);

			InputStreamReader ir = null;
			try
			{
				String enc = null;
				// Only a UTF-8 mark chooses an explicit charset; without one, or with a UTF-16
				// mark, the reader uses the platform default, and readLine builds UTF-16
				// characters from pairs of reads.
				if (bom == 3)
				{
					enc = "UTF-8";
				}
				if (enc != null)
				{
					ir = new InputStreamReader(is, enc);
				}
				else
				{
					ir = new InputStreamReader(is);
				}
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			
			this.loadedKeys = loadedKeys;

			boolean first = true;
			for (;;)
			{
				// 读取文件一行
				StrBuf st = readLine(ir, bom);
				// Empty lines come back as null and are skipped, though the end-of-file check
				// below still runs.
				if (st == null)
				{
				}
				else
				{
					if (first)
					{
						if (bom != 0)
						{
							// Drops the byte-order mark character left at the start of the first
							// line because detectBom rewound the stream.
							st.deleteFirst(1);
						}
						first = false;
					}

					// 读取一个有效的key-value pair
					if (st.length() > 0)
					{
						while (true)
						{
							int len = st.length() - 1;
							// A trailing backslash joins the next line: the backslash is deleted
							// and the next line appended, repeating while the result still ends in
							// one.
							boolean continued = st.lastIndexOf('\\') == len;
							if (!continued) break;
							
							StrBuf cont = readLine(ir, bom);
							
							if (cont != null)
							{
								st.delete(len, 1);
								st.append(cont);
								cont.destruct();
							}
						}
					}
	
					// 注释: '#' lines, and lines left empty once their "//" comment is cut off
					if (st.length() == 0 || st.charAt(0) == '#')
					{
						// Counts each comment line; the count is not reset by clear or unload.
						commentLineNumber++;
						st.destruct();
						continue;
					}
	
					while (true)
					{
						boolean done = true;
						// Expands the first {name} pair from this table, then the parent. After a
						// replacement the line is scanned again, so nested or repeated
						// placeholders expand. The loop stops at the first name that is found in
						// neither table.
						int i1 = st.indexOf('{');
						int i2 = st.indexOf('}');
						if (i1 != -1 && i2 != -1 && i1 < i2)
						{
							StrBuf key = st.substring(i1 + 1, i2 - i1 - 1);
							key.trim();
							StrBuf val = (StrBuf) get(key);
							// 如果整个properties没有找到，继续在父properties中找
							if (val == null && parent != null)
								val = (StrBuf) parent.get(key);
							if (val != null)
							{
								StrBuf subst = st.substring(i1, i2 - i1 + 1);
								st.replace(subst, val);
								subst.destruct();
								key.destruct();
								done = false;
							}
							else
							{
								key.destruct();
								if (done) break;
							}
						}
						if (done) break;
					}
	
					// value
					StrBuf key = StrBuf.newInstance();
					StrBuf value = StrBuf.newInstance();
					// Splits at the first delimiter: "a=b=c" gives key "a" and value "b=c". A line
					// with no delimiter, or one at position 0, becomes a key with an empty value.
					StringUtil.getKeyAndValue(st, propDelimiter, key, value);
					putProperty(key, value);
					st.destruct();
				}

				// Checked after the line is stored, so a last line with no line break is still
				// kept.
				if (endOfFile)
				{
					try
					{
						ir.close();
						is.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}

					// 追加从本地记录存储读取记录
					if (loadRecordStore)
					{
						try
						{
							RecordStore rs = null;
							try
							{
								// Opened without creating it, so a file that was never saved just
								// skips this pass.
								rs = RecordStore.openRecordStore(getRecordStoreName(), false, RecordStore.AUTHMODE_PRIVATE, false);
							} catch (RecordStoreNotFoundException e)
							{
								rs = null;
							}
							if (rs != null)
							{
								RecordEnumeration re = rs.enumerateRecords(null, null, false);
								while(re.hasNextElement())
								{
									int id = re.nextRecordId();
									byte[] rec = rs.getRecord(id);
									StrBuf recSt = StrBuf.newInstance(new String(rec));
									StrBuf key = StrBuf.newInstance();
									StrBuf value = StrBuf.newInstance();
									StringUtil.getKeyAndValue(recSt, propDelimiter, key, value);
									// Record entries replace file values with the same key,
									// restoring what save wrote.
									putProperty(key, value);
									recSt.destruct();
								}
								rs.closeRecordStore();
							}
						} catch (RecordStoreException e)
						{
							e.printStackTrace();
						}
					}
					
					// Record-store keys are added before this, so they are reported too.
					this.loadedKeys = null;
					
					return true;
				}
			}
		}
		else
		{
			// If throwException returns, the result is false.
			Application.throwException("Error: can not find resource: " + fileName);
		}

		return false;
	}
	
	/**
	 * 清空properties表，释放StrBuf的内存，注意表中可能有来自其他properties表的StrBuf，所有这些地方的StrBuf都有可能被释放了，
	 * 在使用这些StrBuf时要注意可能出现的StrBuf已经被释放问题。
	 */
	@Override
	public void clear()
	{
		// Destructs every key and value buffer, including any shared with another table, before
		// the map itself is emptied.
		Enumeration enume = keys();
		while (enume.hasMoreElements())
		{
			StrBuf key = (StrBuf) enume.nextElement();
			StrBuf val = (StrBuf) get(key);
			key.destruct();
			val.destruct();
		}
		keyBuffer.clear();
		super.clear();
	}

	/**
	 * 读取properties文件路径
	 */
	public String getFileName()
	{
		return fileName;
	}
	
	public StrBuf getProperty(StrBuf key)
	{
		return (StrBuf) get(key);
	}
	
	public StrBuf getProperty(String key)
	{
		keyBuffer.set(key);
		return getProperty(keyBuffer);
	}
	
	public StrBuf getPropertyAttribute(String key, String attriName)
	{
		StrBuf val = getProperty(key);
		if (val == null)
		{
			return null;
		}
		else
		{
			attributes.load(val);
			// Returns a new buffer the caller owns; the shared parser is cleared again before
			// returning.
			StrBuf attrValue = StrBuf.newInstance(attributes.getAttribute(attriName));
			attributes.clear();
			return attrValue;
		}
	}
	
	/**
	 * 获取属性项值(类似注册表格式)
	 * @param itemName 名字
	 * @param entryName 属性值名字
	 */
	public boolean getPropertyAttributeBool(String itemName, String entryName)
	{
		return getPropertyAttributeBool(itemName, entryName, false);
	}
	
	public boolean getPropertyAttributeBool(String itemName, String entryName, boolean def)
	{
		boolean b = def;
		
		if (entryName != null)
		{
			StrBuf val = getProperty(itemName);
			if (val != null)
			{
				attributes.load(val);
				b = attributes.getAttributeBool(entryName, def);
				attributes.clear();
			}
		}
		else
		{
			// With no entry name the whole value is read as a boolean.
			b = getPropertyBool(itemName, def);
		}
		
		return b;
	}
	
	/**
	 * 获取属性项值(类似注册表格式)
	 * @param itemName 名字
	 * @param entryName 属性值名字
	 */
	public int getPropertyAttributeColor(String itemName, String entryName)
	{
		return getPropertyAttributeColor(itemName, entryName, 0);
	}
	
	public int getPropertyAttributeColor(String itemName, String entryName, int def)
	{
		int i = def;
		
		StrBuf val = getProperty(itemName);
		if (val != null)
		{
			if (entryName != null)
			{
				attributes.load(val);
				i = attributes.getAttributeColor(entryName, def);
				attributes.clear();
			}
			else
			{
				// A copy is trimmed of spaces, tabs and parentheses, so the stored value is left
				// as it was.
				StrBuf st = StrBuf.newInstance(val);
				st.trim(" \t()");
				i = st.toColor();
				st.destruct();
			}
		}
		
		return i;
	}
	
	public float getPropertyAttributeFloat(String itemName, String entryName)
	{
		return getPropertyAttributeFloat(itemName, entryName, 0f);
	}
	
	public float getPropertyAttributeFloat(String itemName, String entryName, float def)
	{
		float f = def;
		
		if (entryName != null)
		{
			StrBuf val = getProperty(itemName);
			if (val != null)
			{
				attributes.load(val);
				f = attributes.getAttributeFloat(entryName, def);
				attributes.clear();
			}
		}
		else
		{
			f = getPropertyFloat(itemName, def);
		}
		
		return f;
	}
	
	/**
	 * 获取属性项值(类似注册表格式)
	 * @param itemName 名字
	 * @param entryName 属性值名字
	 */
	public int getPropertyAttributeInt(String itemName, String entryName)
	{
		return getPropertyAttributeInt(itemName, entryName, 0);
	}
	
	public int getPropertyAttributeInt(String itemName, String entryName, int def)
	{
		int i = def;
		if (entryName != null)
		{
			StrBuf val = getProperty(itemName);
			if (val != null)
			{
				attributes.load(val);
				i = attributes.getAttributeInt(entryName, def);
				attributes.clear();
			}
		}
		else
		{
			i = getPropertyInt(itemName, def);
		}
		return i;
	}
	
	public boolean getPropertyBool(String propName, boolean def)
	{
		keyBuffer.set(propName);
		StrBuf st = getProperty(keyBuffer);
		
		// A missing or empty value gives def; exactly "TRUE" or "FALSE" give true or false, and
		// any other text is true when it parses to a non-zero integer, so "1" gives true and "0"
		// false.
		if (st == null || st.equals(""))
		{
			return def;
		}

		if ( st.equals("TRUE"))
		{
			return true;
		}
		else if (st.equals( "FALSE"))
		{
			return false;
		}

		return st.parseInt() != 0;
	}
	
	public float getPropertyFloat(String propName, float def)
	{
		keyBuffer.set(propName);
		StrBuf st = getProperty(keyBuffer);
		
		if (st == null || st.equals(""))
		{
			return def;
		}

		// Unlike the int getter, text that does not parse throws NumberFormatException.
		return Float.parseFloat(st.toString());
	}
	
	public int getPropertyInt(String propName, int def)
	{
		keyBuffer.set(propName);
		StrBuf st = getProperty(keyBuffer);
		
		if (st == null || st.equals(""))
		{
			return def;
		}

		return st.parseInt();
	}
	
	/**
	 * 读取properties文件
	 * 
	 * @param path
	 *            文件夹路径
	 * @param fileName
	 *            文件名字
	 */
	public boolean load(String path, String fileName)
	{
		return load(path, fileName, null, false);
	}
	
	public boolean load(String path, String fileName, ArrayList loadedKeys)
	{
		return load(path, fileName, loadedKeys, false);
	}
	
	public boolean load(String path, String fileName, ArrayList loadedKeys, boolean noFree)
	{
		// Loads both the file and the record-store overrides; the fourth argument is not passed
		// on.
		return loadProperties(StringUtil.makeFullResourceName(path, fileName), true, loadedKeys);
	}
	
	/**
	 * 返回注释行以外的行数
	 */
	public int propertyNumber()
	{
		// Comment lines are counted but never stored, so every entry is a property.
		return size();
	}
	
	@Override
	public Object put(Object key, Object value)
	{
		// Only keys that are new to the table are recorded, so an overwritten key appears once.
		if (loadedKeys != null && !containsKey(key))
		{
			loadedKeys.addElement(key);
		}
		return super.put(key, value);
	}
	
	@Override
	public Object remove(Object key)
	{
		return super.remove(key);
	}
	
	public void removeProperty(StrBuf key)
	{
		remove(key);
	}
	
	public void save()
	{
		save(false);
	}
	
	public void save(boolean deleteLoadedKeys)
	{
		if (this.fileName != null)
		{
			// The file is read fresh into a separate table, without the record store, so its
			// values serve as the baseline to compare against.
			Properties tempProp = new Properties(propDelimiter, attriDelimiter, keyValDelimiter);
			tempProp.parent = this;
			tempProp.loadProperties(fileName, false, null);
			tempProp.parent = this;
			
			try
			{
				RecordStore rs = RecordStore.openRecordStore(getRecordStoreName(), true, RecordStore.AUTHMODE_PRIVATE, true);

				Enumeration enume = keys();
				while (enume.hasMoreElements())
				{
					StrBuf key = (StrBuf) enume.nextElement();
					StrBuf value = getProperty(key);
					
					//判断原来文件是否不存在此记录，或者内容发生变更
					boolean needsWrite = false;
					// A key absent from the file is written unless deleteLoadedKeys is set; a key
					// whose value differs from the file's is always written.
					StrBuf fileValue = (StrBuf) tempProp.get(key);
					if (fileValue == null)
					{
						if (!deleteLoadedKeys)
							needsWrite = true;
					}
					else
					{
						if (!value.equals(tempProp.getProperty(key)))
							needsWrite = true;
					}
					
					if (needsWrite)
					{
						// An existing record for the key is overwritten in place; otherwise a new
						// one is added.
						int recId = findRecordId(rs, key);
						try
						{
							StrBuf st = StrBuf.newInstance(key);
							st.append(propDelimiter);
							st.append(value);
							byte[] b = st.toByteArray();
							int len = b.length;
							if (recId != -1)
							{
								rs.setRecord(recId, b, 0, len);
							}
							else
							{
								rs.addRecord(b, 0, len);
							}
							st.destruct();
						} catch (RecordStoreException e)
						{
							e.printStackTrace();
						}
					}
				}
				
				// Second pass: a record is deleted when its key is gone from this table or its
				// value no longer matches, so records equal to the table survive.
				RecordEnumeration re = rs.enumerateRecords(null, null, false);
				while(re.hasNextElement())
				{
					int id = re.nextRecordId();
					byte[] rec = rs.getRecord(id);
					StrBuf st = StrBuf.newInstance(new String(rec));
					StrBuf key = StrBuf.newInstance();
					StrBuf value = StrBuf.newInstance();
					StringUtil.getKeyAndValue(st, propDelimiter, key, value);
					st.destruct();
					
					StrBuf current = getProperty(key);
					if (current == null || !current.equals(value))
					{
						rs.deleteRecord(id);
					}
					
					key.destruct();
					value.destruct();
				}
				
				rs.closeRecordStore();
			} catch (RecordStoreException e)
			{
				e.printStackTrace();
			}
			
			// Releases the buffers the temporary table created.
			tempProp.clear();
		}
	}

	/**
	 * 设置文件全名路径
	 */
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setFileName(String path, String fileName)
	{
		// Joins path and name, turns backslashes into slashes and collapses "//"; a null fileName
		// stores null.
		this.fileName = StringUtil.makeFullResourceName(path, fileName);
	}
	
	public void setProperty(String key, String value)
	{
		putProperty(StrBuf.newInstance(key), StrBuf.newInstance(value));
	}
	
	/** 
	 * 设置属性项值(类似注册表格式)
	 * @param itemName 属性项名字
	 * @param entryName 属性值名字
	 * @param newValue 新属性值
	 */
	public void setPropertyAttribute(String itemName, String entryName, String newValue)
	{
		// Only an item that already exists is changed; the rebuilt value replaces the old one
		// through putProperty, which destructs the old value.
		StrBuf val = getProperty(itemName);
		if (val != null)
		{
			attributes.load(val);
			attributes.setAttribute(entryName, newValue);
			putProperty(StrBuf.newInstance(itemName), attributes.convertToString());
			attributes.clear();
		}
	}
	
	/**
	 * 清空properties表，释放StrBuf的内存，注意表中可能有来自其他properties表的StrBuf，所有这些地方的StrBuf都有可能被释放了，
	 * 在使用这些StrBuf时要注意可能出现的StrBuf已经被释放问题。
	 * <br>
	 * 该函数与clear不同的是，释放后fileName为null，不能再继续使用该properties读取属性，只能重新load后再使用。
	 */
	public void unload()
	{
		clear();
		// With fileName null, save does nothing until the next load.
		fileName = null;
	}
}
