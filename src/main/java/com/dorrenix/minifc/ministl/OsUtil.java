/*
 * Shifts each printable ASCII character (0x21 to 0x7e) by an amount taken from a password,
 * wrapping within that range, with one sign for encryption and the other for decryption. A
 * watermark is an 8-character hex mask taken from the clock, followed by the application name
 * encrypted with that mask. verifyAppWatermark splits off the mask, decrypts the rest and compares
 * it with the name.
 */
package com.dorrenix.minifc.ministl;

import com.dorrenix.minifc.miniawt.Application;

public class OsUtil
{
	public final char CHR_LF = '\n';
	public final char CHR_CR = '\r';
	
	//---------------------------------------------------
	// Inner functions
	//---------------------------------------------------

	private static void applyCipher(StrBuf stringBuf, String passwd, boolean encrypt)
	{
		int encryptComp = encrypt?1:-1;
		int len = passwd.length();
		int i,passwdSum = 0;
		for (i=0;i<len;++i)
		{
			int c = passwd.charAt(i);
			if (c<0)
				c += 256;
			passwdSum += c;
		}
		// Example: password "0" sums to 48, and 48&0x1f is 16, so the base shift is 26.
		int passwordOffs = 10 + (passwdSum&0x1f);
		i = 0;
		int pIdx = 0;
		int len2 = stringBuf.length();
		while (i<len2)
		{
			int c,passwordChar;
			c = stringBuf.charAt(i);
			if (c<0)
				c += 256;
			if (c<0x21 || c>0x7e)
			{
				++i;
				continue;
			}
			passwordChar = passwd.charAt(pIdx);
			if (passwordChar<0)
				passwordChar += 256;
			// Each password character adds its hex digit value (0 to 15, or 0 when it is not a hex
			// digit) to the base shift; the largest total, 10+31+15=56, is below 94, so the single
			// wrap below is enough.
			if (passwordChar>=0x30 && passwordChar<=0x39) // Digit
				passwordChar -= 0x30;
			else if (passwordChar>=0x61 && passwordChar<=0x66) // Lower case digit
				passwordChar = 10 + (passwordChar-0x61);
			else if (passwordChar>=0x41 && passwordChar<=0x46) // Upper case digit
				passwordChar = 10 + (passwordChar-0x41);
			else
				passwordChar = 0;
			passwordChar += passwordOffs;
			c+=passwordChar*encryptComp;
			// Example with shift 26: 'A' (0x41) becomes '[' (0x5b), and 'z' (0x7a) reaches 148,
			// which wraps to 54, '6'.
			if (c>0x7e)
				c -= 94;
			else if (c<0x21)
				c += 94;
			stringBuf.setCharAt(i,(char)c);
			// The password index advances only on characters that were shifted, so skipped spaces
			// do not consume password characters.
			++pIdx;
			if (pIdx>len-1)
				pIdx = 0;
			++i;
		}
	}

	//---------------------------------------------------
	// Public functions
	//---------------------------------------------------

	public static void decryptString(StrBuf buf, String password)
	{
		applyCipher(buf,password,false);
	}

	public static void encryptString(StrBuf buf, String password)
	{
		applyCipher(buf,password,true);
	}

	public static String generateAppWatermark()
	{
		// The int cast keeps the low 32 bits of the clock.
		String mask = OsUtil.generateMaskString((int)System.currentTimeMillis());
		StrBuf tempBuf = StrBuf.newInstance(Application.getApplicationName());
		OsUtil.encryptString(tempBuf,mask);
		String out = mask + tempBuf;
		tempBuf.destruct();
		return out;
	}

	// Generate an 8 character hex mask from the given stamp
	public static String generateMaskString(int stamp)
	{
		// Example: stamp 0x1a2 gives "1a2", which is padded on the right to "1a200000"; a negative
		// stamp already gives 8 digits.
		String timerString = Integer.toHexString(stamp);
		int len = timerString.length();
		if (len>8)
		{
			timerString = timerString.substring(0,8);
		}
		else
		{
			for (int i=0;i<8-len;++i)
			{
				timerString += '0';
			}
		}
		return timerString;
	}
	
	public static void throwException(String error)
	{
		try
		{
			// The exception is caught at once and only its stack trace is printed; the caller
			// continues.
			throw new Exception(error);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static boolean verifyAppWatermark(String watermark)
	{
		String appname = Application.getApplicationName();
		// The watermark must be at least 8 characters long; the name comparison ignores case.
		String mask = watermark.substring(0,8);
		StrBuf encrypted = StrBuf.newInstance(watermark.substring(8));
		OsUtil.decryptString(encrypted,mask);
		String decrypted = encrypted.toString();
		encrypted.destruct();
		return decrypted.equalsIgnoreCase(appname);
	}
	
	//---------------------------------------------------
	// Variables
	//---------------------------------------------------
	
	public static String applicationName;
}
