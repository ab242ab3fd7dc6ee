/*
 * The MNG chunk stream is walked once, keeping timing from MHDR and FRAM. Each chunk from IHDR
 * through IEND is copied into an in-memory PNG file, which PngDecoder and the platform Image
 * decode into an engine Bitmap. The same bytes are read a second time for tRNS, so the bitmap also
 * gets a transparent colour. A whole animation goes into the static frames array, replaced on each
 * targetless decode, while a target stops the walk after the first frame.
 */
package com.dorrenix.minifc.miniawt.gdi.imagedecoder.mng;

import com.dorrenix.minifc.miniawt.gdi.Bitmap;
import com.dorrenix.minifc.miniawt.gdi.imagedecoder.png.PngDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * MNG frames: each embedded PNG stream (IHDR to IEND) is split out, given a PNG signature and
 * decoded like a PNG file. frameTime comes from the FRAM interframe delay in MHDR ticks, in
 * seconds (one tick when no FRAM sets it). Other MNG chunks are skipped.
 */
public final class MngDecoder
{
	/**
	 * The eight bytes that open every PNG file, written ahead of each extracted stream.
	 */
	private static final long PNG_SIGNATURE = 0x89504E470D0A1A0AL;

	private static Bitmap[] frames;

	/**
	 * With a target, fills it with the first frame. With null, decodes every frame for
	 * getAllFrames. The stream is closed.
	 */
	public static void decode(InputStream in, Bitmap target)
	{
		if (target == null)
		{
			// Reset first, so that a failure leaves null and not an older animation.
			frames = null;
		}
		Vector all = new Vector();
		DataInputStream data = new DataInputStream(in);
		try
		{
			data.readLong(); // signature
			// delay is the tick count for the next frame, and defaultDelay is what it reverts to
			// after each frame.
			int ticksPerSecond = 0, delay = 1, defaultDelay = 1;
			ByteArrayOutputStream png = null;
			DataOutputStream out = null;
			while (true)
			{
				int length = data.readInt();
				int type = data.readInt();
				// Each chunk is read whole (length, type, data and CRC), so the stream stays on
				// chunk boundaries. A truncated stream throws EOFException and lands in the catch.
				byte[] chunk = new byte[length];
				data.readFully(chunk);
				int crc = data.readInt();
				if (type == 0x4D454E44) // MEND
				{
					break;
				}
				if (type == 0x4D484452) // MHDR
				{
					// Ticks per second follow the frame width and height, at byte 8.
					ticksPerSecond = readInt(chunk, 8);
				}
				else if (type == 0x4652414D && length > 1) // FRAM with more than the framing mode
				{
					// Byte 0 is the framing mode; the subframe name runs from byte 1 to a zero
					// byte.
					int i = 1;
					while (i < length && chunk[i] != 0) // subframe name
					{
						i++;
					}
					// change_interframe_delay: 1 for the next frame only, 2 from now on
					int change = i + 1 < length ? chunk[i + 1] : 0;
					// After the name's zero byte come change_interframe_delay and three more
					// change bytes, then the four-byte delay at i + 5; i + 9 <= length ensures all
					// four bytes are present. Example: an empty name gives i = 1, so the delay is
					// read from bytes 6 to 9.
					if (change != 0 && i + 9 <= length)
					{
						delay = readInt(chunk, i + 5);
						if (change == 2)
						{
							defaultDelay = delay;
						}
					}
				}
				else if (type == 0x49484452) // IHDR opens an embedded PNG
				{
					// Starts a fresh buffer, dropping any earlier PNG that never reached IEND.
					png = new ByteArrayOutputStream();
					out = new DataOutputStream(png);
					out.writeLong(PNG_SIGNATURE);
				}
				// Every chunk from IHDR through IEND is copied unchanged with its CRC, so the
				// rebuilt PNG keeps its original chunks.
				if (out != null)
				{
					out.writeInt(length);
					out.writeInt(type);
					out.write(chunk);
					out.writeInt(crc);
					if (type == 0x49454E44) // IEND closes it
					{
						Bitmap bmp = target == null ? new Bitmap() : target;
						byte[] bytes = png.toByteArray();
						Image image = PngDecoder.decode(new ByteArrayInputStream(bytes));
						int w = image.getWidth(), h = image.getHeight();
						bmp.init(w, h, true);
						bmp.hasAlphaChannel = image._androidBitmap.hasAlpha();
						// Parses the same bytes again from the start for the tRNS colour, using a
						// stream separate from the one the image read.
						PngDecoder.getTransparencyInfo(bmp, new DataInputStream(new ByteArrayInputStream(bytes)));
						image.getRGB(bmp.pixelBuffer, bmp.pixelOffset, w, 0, 0, w, h);
						image.destructForAndroid();
						// Example: MHDR ticks of 30 and a FRAM delay of 3 give 0.1 seconds; with 0
						// ticks, frameTime is 0.
						bmp.frameTime = ticksPerSecond > 0 ? (float) delay / ticksPerSecond : 0;
						// A delay set by change 1 applies to this frame only and reverts here.
						delay = defaultDelay;
						all.addElement(bmp);
						out = null;
						if (target != null)
						{
							// With a target only the first frame is wanted, so the remaining
							// chunks are never read.
							break;
						}
					}
				}
			}
			data.close();
		}
		catch (Exception e)
		{
			// a missing stream or broken data leaves no frames, as the GIF decoder does
			System.out.println("ERROR: MNG cannot be decoded");
			e.printStackTrace();
			return;
		}
		if (target == null)
		{
			frames = new Bitmap[all.size()];
			// copyInto fills the array in the order the frames were added.
			all.copyInto(frames);
		}
	}

	/** The frames of the last decode without a target, in order; null if it failed. */
	public static Bitmap[] getAllFrames()
	{
		return frames;
	}

	private static int readInt(byte[] b, int i)
	{
		// Big-endian, like every MNG and PNG integer.
		return (b[i] & 0xFF) << 24 | (b[i + 1] & 0xFF) << 16 | (b[i + 2] & 0xFF) << 8 | (b[i + 3] & 0xFF);
	}
}
