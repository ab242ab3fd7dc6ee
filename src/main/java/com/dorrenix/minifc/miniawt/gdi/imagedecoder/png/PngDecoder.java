/*
 * The platform Image decoder provides the pixels, while a separate scan of the raw chunk list
 * finds the tRNS colour key. Callers get both the decoded image and its single transparent colour
 * this way. getTransparencyInfo needs its own stream positioned at the PNG signature, and it reads
 * only as far as the first IDAT or IEND.
 */
package com.dorrenix.minifc.miniawt.gdi.imagedecoder.png;

import com.dorrenix.minifc.miniawt.gdi.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngDecoder
{
	/**
	 * Decodes through Android's BitmapFactory, which applies tRNS as alpha. An undecodable stream
	 * throws IOException.
	 */
	public static Image decode(InputStream in) throws IOException
	{
		return Image.createImage(in);
	}

	/**
	 * Reads the chunks up to the image data and, when there is a tRNS chunk, sets
	 * bmp.hasTransparentColor and bmp.transparentColor to the transparent colour as 0x00RRGGBB:
	 * the grey or RGB value of a grey or truecolour PNG (16-bit samples give their high byte), or
	 * for a palette PNG the first palette entry whose alpha is 0. The stream is closed.
	 */
	public static void getTransparencyInfo(Bitmap bmp, DataInputStream in) throws IOException
	{
		try
		{
			in.readLong(); // signature
			// Defaults that hold if tRNS comes before IHDR.
			int colorType = 0, bitDepth = 8;
			byte[] palette = null;
			while (true)
			{
				int length = in.readInt();
				int type = in.readInt();
				if (type == 0x49444154 || type == 0x49454E44) // IDAT, IEND: tRNS comes before these
				{
					// Ends without reading any image data, so a stream with no tRNS costs only its
					// header chunks.
					return;
				}
				byte[] data = new byte[length];
				in.readFully(data);
				in.readInt(); // CRC
				if (type == 0x49484452) // IHDR
				{
					// IHDR holds width and height in bytes 0 to 7, followed by bit depth and
					// colour type.
					bitDepth = data[8];
					colorType = data[9];
				}
				else if (type == 0x504C5445) // PLTE
				{
					palette = data;
				}
				else if (type == 0x74524E53) // tRNS
				{
					// -1 means no colour was found, as for colour types 4 and 6, or a palette with
					// no fully transparent entry. It cannot clash with a found colour, which is
					// 24-bit.
					int color = -1;
					if (colorType == 0)
					{
						int grey = sample(data, 0, bitDepth);
						color = grey << 16 | grey << 8 | grey;
					}
					else if (colorType == 2)
					{
						// Truecolour tRNS holds three two-byte samples, red, green and blue, at
						// offsets 0, 2 and 4.
						color = sample(data, 0, bitDepth) << 16 | sample(data, 2, bitDepth) << 8 | sample(data, 4, bitDepth);
					}
					else if (colorType == 3 && palette != null)
					{
						// tRNS may list fewer alphas than the palette has entries; the loop stops
						// at whichever ends first.
						for (int i = 0; i < data.length && i * 3 + 2 < palette.length; i++)
						{
							if (data[i] == 0)
							{
								color = (palette[i * 3] & 0xFF) << 16 | (palette[i * 3 + 1] & 0xFF) << 8 | (palette[i * 3 + 2] & 0xFF);
								break;
							}
						}
					}
					if (color != -1)
					{
						bmp.hasTransparentColor = true;
						bmp.transparentColor = color;
					}
					return;
				}
			}
		}
		finally
		{
			in.close();
		}
	}

	/** A two-byte tRNS sample as 0..255: its high byte at depth 16, scaled up from 1, 2 or 4 bits. */
	private static int sample(byte[] data, int offset, int bitDepth)
	{
		int v = (data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF);
		// Example: depth 4 with sample 0x0005 gives 5 * 255 / 15 = 85; depth 16 with 0xABCD gives
		// 0xAB; depth 8 keeps the value.
		return bitDepth == 16 ? v >> 8 : v * 255 / ((1 << bitDepth) - 1);
	}
}
