/*
 * Keeps a 32-bit ARGB image either as a row-major slice of a shared int array (pixelBuffer from
 * pixelOffset) or as a platform Image with its Graphics, and lets it be loaded, drawn on, copied,
 * scaled, tiled, blended, mirrored and rotated. Most operations first test whether the source or
 * target has a pixel buffer. With one they run integer loops over the arrays; without one they
 * hand the work to Graphics calls. When drawing to a Graphics, a cached platform image in the
 * image field is used before the buffer, so pixel edits reach that cache only after updateImage
 * rebuilds it. The buffer, offset and size accessors let XBufHeap read and replace where the
 * pixels live.
 */
package com.dorrenix.minifc.miniawt.gdi;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.gdi.imagedecoder.gif.GifDecoder;
import com.dorrenix.minifc.miniawt.gdi.imagedecoder.mng.MngDecoder;
import com.dorrenix.minifc.miniawt.gdi.imagedecoder.png.PngDecoder;
import com.dorrenix.minifc.ministl.MathUtil;
import com.dorrenix.minifc.ministl.StringUtil;
import com.dorrenix.minifc.ministl.XBufHeap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every index into pixelBuffer starts at pixelOffset and steps rows by width, because the pixels
 * sit at an offset inside an array that is exposed through the Compactable accessors and can be
 * replaced through them.
 */
public class Bitmap implements XBufHeap.Compactable{
	/**
	 * Defaults to all bits set. _setAlphaByTransparentColor compares it against the low 24 bits of
	 * each pixel, so with this default no pixel ever matches and every pixel becomes opaque.
	 */
	public int transparentColor = 0xFFFFFFFF;
	public int width;
	public int height;
	public int bitsPerPixel;
	public Graphics graphics;
	public Image image;
	public boolean hasTransparentColor;
	public boolean hasAlphaChannel;
	public float frameTime;
	/**
	 * Holds width*height ARGB pixels row by row from pixelOffset, so pixel (x, y) is at
	 * pixelOffset + y*width + x; it is null when the bitmap is backed by image and graphics, and
	 * most methods use that null test to choose between array loops and Graphics calls.
	 */
	public int[] pixelBuffer;
	public int pixelOffset;
	/**
	 * Set by init to width*height; the per-pixel loops over the whole bitmap run this many entries
	 * from pixelOffset.
	 */
	public int pixelNum;
	/**
	 * The mirror codes share their values with the rotation codes, and transformToBitmap reads
	 * them as one set: 0 flips left to right, 2 flips both axes, and any other value flips top to
	 * bottom.
	 */
	public static final int MIRROR_ALONG_X = 0;
	public static final int MIRROR_ALONG_Y = 1;
	public static final int MIRROR_ALONG_XY = 2;
	public static final int ROTATION_LEFT_90 = 0;
	public static final int ROTATION_RIGHT_90 = 1;
	public static final int ROTATION_180 = 2;
	public static final int CO_GRAYSCALE = 0;
	public static final int CO_INVERSE = 1;
	public static final int CO_COLADD = 2;
	public static final int CO_COLSUB = 3;
	public static final int CO_COLMULTIPLY = 4;
	public static final int CO_COLSCALE = 5;
	public static final int CO_COLMODULATE = 6;
	/**
	 * When true, loadFromFile keeps the decoded PNG or JPEG Image in the image field, so Graphics
	 * drawing uses it; when false that Image is released once its pixels are copied, and only the
	 * buffer remains.
	 */
	public static boolean createImageCanBoostPerformance = false;
	/**
	 * Leaves the size at 0 and all storage null; loadFromFile starts from this and passes it to
	 * init or a decoder.
	 */
	public Bitmap(){
		image = null;
		graphics = null;
	}
	/**
	 * Pool-allocates width_*height_ pixels; see init for what each flag selects.
	 */
	public Bitmap(int width_,
				  int height_){
		// default: with "poolAllocate", without "initWith"
		this(width_,
			 height_,
			 true,
			 null);
	}
	public Bitmap(int width_,
				  int height_,
				  boolean poolAllocate_){
		this(width_,
			 height_,
			 poolAllocate_,
			 null);
	}
	/**
	 * initWith, given with poolAllocate_ true, becomes the pixel array itself at offset 0 instead
	 * of a pool block; with poolAllocate_ false it is ignored and an Image is created.
	 */
	public Bitmap(int width_,
				  int height_,
				  boolean poolAllocate_,
				  int[] initWith){
		init(width_,
			 height_,
			 poolAllocate_,
			 initWith);
	}
	/**
	 * Copies size, transparency flags and frameTime. A buffer-backed source gets a new buffer
	 * filled with a raw pixel copy, while an image-backed source gets a new Image and graphics and
	 * is drawn onto it at (0, 0).
	 */
	public Bitmap(final Bitmap bitmap_){
		// 与另一位图相同
		init(bitmap_.width,
			 bitmap_.height,
			 (bitmap_.pixelBuffer != null));
		hasTransparentColor = bitmap_.hasTransparentColor;
		transparentColor = bitmap_.transparentColor;
		hasAlphaChannel = bitmap_.hasAlphaChannel;
		frameTime = bitmap_.frameTime;
		if(bitmap_.pixelBuffer != null){
			MathUtil.copyBuffer(pixelBuffer,
								pixelOffset,
								bitmap_.pixelBuffer,
								bitmap_.pixelOffset,
								pixelNum);
		}else{
			graphics.drawImage(bitmap_.image,
							   0,
							   0,
							   Graphics.TOP | Graphics.LEFT);
		}
		// createImage builds a platform image only for a buffer-backed copy and only when the
		// source had one cached; an image-backed copy already has its image, so nothing changes
		// there.
		if(bitmap_.image != null){
			createImage();
		}
	}
	/**
	 * A buffer-backed source is rendered with scaleToGraphics onto a temporary Image of the new
	 * size, and the result is read back with getRGB into the new buffer, using scaledWidth_ as the
	 * row stride.
	 */
	public Bitmap(final Bitmap bitmap_,
				  int scaledWidth_,
				  int scaledHeight_){
		// 与另一位图相同(缩放)
		
		init(scaledWidth_,
			 scaledHeight_,
			 (bitmap_.pixelBuffer != null));
		hasTransparentColor = bitmap_.hasTransparentColor;
		transparentColor = bitmap_.transparentColor;
		hasAlphaChannel = bitmap_.hasAlphaChannel;
		frameTime = bitmap_.frameTime;
		if(bitmap_.pixelBuffer != null){
			Image tmpImg = Image.createImage(scaledWidth_,
											 scaledHeight_);
			bitmap_.scaleToGraphics(tmpImg.getGraphics(),
								    0,
								    0,
								    scaledWidth_,
								    scaledHeight_);
			tmpImg.getRGB(pixelBuffer,
						  pixelOffset,
						  scaledWidth_,
						  0,
						  0,
						  scaledWidth_,
						  scaledHeight_);
			// The temporary Image is only needed for the read-back and is released once the pixels
			// are in the buffer.
			tmpImg.destructForAndroid();
		}else{
			graphics.drawImage(bitmap_.image,
							   0,
							   0,
							   Graphics.TOP | Graphics.LEFT);
		}
		if(bitmap_.image != null){
			createImage();
		}
	}
	/**
	 * Gives each pixel alpha 0 when its low 24 bits equal transparentColor and alpha 255
	 * otherwise, discarding any earlier alpha. For example, with transparentColor 0x00FF00FF,
	 * pixel 0x12FF00FF becomes 0x00FF00FF and pixel 0x00123456 becomes 0xFF123456. It walks
	 * pixelNum entries from pixelOffset, so it needs a buffer-backed bitmap.
	 */
	public static void _setAlphaByTransparentColor(Bitmap bitmap){
		int pixelOffset = bitmap.pixelOffset;
		int pixelNum = bitmap.pixelNum;
		int[] pixels = bitmap.pixelBuffer;
		int trans24bits = bitmap.transparentColor;
		for(int i = 0;
			i < pixelNum;
			i++){
			// 获取非透明色
			int rgb24bits = pixels[pixelOffset] & 0x00FFFFFF;
			// 设置透度通道：透明色的Alpha为0，其余为不透明
			if(trans24bits != rgb24bits){
				rgb24bits |= 0xFF000000;
			}
			// 写入像素
			pixels[pixelOffset] = rgb24bits;
			// 下一像素
			pixelOffset++;
		}
		return;
	}
	/**
	 * A null stream is reported through Application.resourceNotFoundException, and then whatever
	 * getResourceAsStream gave is returned to the decoder.
	 */
	private static InputStream openResource(String fileName_){
		InputStream ret = Application.getResourceAsStream(fileName_);
		if(ret == null){
			Application.resourceNotFoundException(fileName_);
		}
		return ret;
	}
	/**
	 * Wraps an ARGB_8888 Android bitmap, built from the buffer with width as the row stride and
	 * pixelOffset as the start, in a new Image, and only then releases any previous image. A
	 * bitmap without a buffer keeps its image untouched.
	 */
	private void createPlatformImage(){
		if(pixelBuffer != null){
			// int[] -> Bitmap
			Image androidImgWithAlpha = new Image(android.graphics.Bitmap.createBitmap(pixelBuffer,
															      	pixelOffset,
															      	width,
															      	width,
															      	height,
															      	android.graphics.Bitmap.Config.ARGB_8888));
			if(image != null){
				image.destructForAndroid();
			}
			image = androidImgWithAlpha;
		}
		return;
	}
	/**
	 * Without a buffer the call goes straight to Graphics with the colour as given. With a buffer,
	 * the colour is made opaque, a fill covering the whole bitmap becomes clear, and any other
	 * rectangle is clipped to the bitmap and written into the array. Non-positive sizes draw
	 * nothing.
	 */
	private void fillOrDrawRect(int color,
								int x,
								int y,
								int totalWidth,
								int totalHeight,
								boolean isFillRect){
		if(totalWidth > 0
		   && totalHeight > 0){
			if(pixelBuffer == null){
				// 为外部图片
				graphics.setColor(color);
				if(isFillRect){
					graphics.fillRect(x,
									  y,
									  totalWidth,
									  totalHeight);
				}else{
					graphics.drawRect(x,
									  y,
									  totalWidth,
									  totalHeight);
				}
			}else{
				// 为内部图片
				int opaqueColor = 0xFF000000 | color;
				if(x == 0
				   && y == 0
				   && totalWidth == width
				   && totalHeight == height
				   && isFillRect == true){
					// 绘制整个矩形
					clear(opaqueColor);
				}else{
					// 绘制部分矩形
					int endX = x + totalWidth;
					int endY = y + totalHeight;
					// Only rectangles that overlap the bitmap are drawn. For example, on an 8-wide
					// bitmap a rectangle starting at x 8, or one with endX 0, is skipped.
					if(x < width
					   && endX > 0
					   && y < height
					   && endY > 0){
						int offsetX,
							offsetY,
							rectWidth,
							rectHeight;
						boolean isLeftSideVisible, isTopSideVisible,
								isRightSideVisible, isBottomSideVisible;
						isLeftSideVisible = isTopSideVisible =
								isRightSideVisible = isBottomSideVisible = true;
						// 根据顶点左极值处理
						if(x < 0){
							offsetX = 0;
							rectWidth = totalWidth - (-x);
							isLeftSideVisible = false;
						}else{
							offsetX = x;
							rectWidth = totalWidth;
						}
						// 根据顶点上极值处理
						if(y < 0){
							offsetY = 0;
							rectHeight = totalHeight - (-y);
							isTopSideVisible = false;
						}else{
							offsetY = y;
							rectHeight = totalHeight;
						}
						// 根据顶点右极值处理
						if(endX > width){
							rectWidth -= endX - width;
							isRightSideVisible = false;
						}
						// 根据顶点下极值处理
						if(endY > height){
							rectHeight -= endY - height;
							isBottomSideVisible = false;
						}
						if(pixelBuffer != null){
							// 为整数缓冲图片
							int bitmapPixelOffset = offsetX + (width * offsetY + pixelOffset);
							if(isFillRect == true){
								// 填充整个矩形
								{
									// 绘制第一行
									int targetPixelOffset = bitmapPixelOffset;
									for(int i = 0;
										i < rectWidth;
										i++){
										pixelBuffer[targetPixelOffset] = opaqueColor;
										targetPixelOffset++;
									}
								}
								{
									// 复制填充剩余行
									int targetPixelOffset = bitmapPixelOffset + width;
									// The first row is written pixel by pixel, and each further
									// row is copied from it with System.arraycopy one width step
									// lower.
									for(int i = 1;
										i < rectHeight;
										i++){
										System.arraycopy(pixelBuffer,
														 bitmapPixelOffset,
														 pixelBuffer,
														 targetPixelOffset,
														 rectWidth);
										targetPixelOffset += width;
									}
								}
							}else{
								// 只绘制矩形可见边界
								if(isTopSideVisible){
									// 绘制矩形上边
									int targetPixelOffset = bitmapPixelOffset;
									for(int i = 0;
										i < rectWidth;
										i++){
										pixelBuffer[targetPixelOffset] = opaqueColor;
										targetPixelOffset++;
									}
								}
								if(isBottomSideVisible){
									// 绘制矩形下边
									int targetPixelOffset = bitmapPixelOffset + (rectHeight - 1) * width;
									for(int i = 0;
										i < rectWidth;
										i++){
										pixelBuffer[targetPixelOffset] = opaqueColor;
										targetPixelOffset++;
									}
								}
								if(isLeftSideVisible){
									// 绘制矩形左边
									int targetPixelOffset = bitmapPixelOffset;
									// Side edges start one row below the top and stop one row
									// above the bottom, leaving the corner rows to the top and
									// bottom edges; for example, rectHeight 5 writes rows 1 to 3.
									for(int i = 1;
										i < rectHeight - 1;
										i++){
										targetPixelOffset += width;
										pixelBuffer[targetPixelOffset] = opaqueColor;
									}
								}
								if(isRightSideVisible){
									// 绘制矩形右边
									int targetPixelOffset = bitmapPixelOffset + (rectWidth - 1);
									for(int i = 1;
										i < rectHeight - 1;
										i++){
										targetPixelOffset += width;
										pixelBuffer[targetPixelOffset] = opaqueColor;
									}
								}
							}
						}else{
							// 为DDB矩形图片
							graphics.setColor(opaqueColor);
							if(isFillRect == true){
								graphics.fillRect(offsetX,
												  offsetY,
												  rectWidth,
												  rectHeight);
							}else{
								graphics.drawRect(offsetX,
												  offsetY,
												  rectWidth,
												  rectHeight);
							}
						}
					}
				}				
			}
		}
		return;
	}
	/**
	 * Walks the destination row by row and reads the source with two strides, rowOffset within a
	 * destination row and columnOffset from one destination row to the next, writing each pixel to
	 * a flipped destination position chosen by the mode. The destination's width and height bound
	 * both loops, so they decide how many source pixels are read.
	 */
	private void transformToBitmap(Bitmap dstBitmap,
								   int mirrorOrRotateType_,
								   boolean isRotate90Degree){
		int srcWidth = width;
		int[] srcPixel = pixelBuffer;
		int srcPixelOffset = pixelOffset;
		int dstWidth = dstBitmap.width;
		int dstHeight = dstBitmap.height;
		int[] dstPixel = dstBitmap.pixelBuffer;
		int dstPixelOffset = dstBitmap.pixelOffset;
		int rowOffset, columnOffset;
		// For quarter turns, each destination row reads down one source column (stride width) and
		// the next row moves one column right; for mirrors, each destination row reads one source
		// row. For example, in a 3-wide, 2-tall source, destination row 1 of a rotation reads
		// source indexes 1 and 4.
		if(isRotate90Degree){
			// 旋转
			rowOffset = srcWidth;
			columnOffset = 1;
		}else{
			// 镜像
			rowOffset = 1;
			columnOffset = srcWidth;
		}
		// Code 2 writes to destination (H-1-y, W-1-x), flipping both axes; with the row-by-row
		// strides this is a 180-degree turn.
		if(mirrorOrRotateType_ == ROTATION_180){
			// 旋转180度(镜像XY轴)
			for(int y = 0;
				y < dstHeight;
				y++){
				int index = srcPixelOffset;
				for(int x = 0;
						x < dstWidth;
						x++){					
					dstPixel[dstPixelOffset + (dstHeight - 1 - y) * dstWidth + (dstWidth - 1 - x)] = srcPixel[index];
					index += rowOffset;
				}
				srcPixelOffset += columnOffset;
			}
		}else{
			// 左右翻转 或者 上下翻转
			boolean flipLeftRight = mirrorOrRotateType_ == ROTATION_LEFT_90;
			for(int y = 0;
				y < dstHeight;
				y++){
				if(flipLeftRight){
					// 左右翻转
					int index = srcPixelOffset;
					for(int x = 0;
						x < dstWidth;
						x++){
						dstPixel[dstPixelOffset + y * dstWidth + (dstWidth - 1 - x)]= srcPixel[index];
						index += rowOffset;
					}
				}else{
					// 上下翻转
					int index = srcPixelOffset;
					for(int x = 0;
						x < dstWidth;
						x++){					
						dstPixel[dstPixelOffset + (dstHeight - 1 - y) * dstWidth + x]= srcPixel[index];
						index += rowOffset;
					}
				}
				srcPixelOffset += columnOffset;
			}
		}
		return;
	}
	/**
	 * Always returns a bitmap. An unknown extension, a null decoded PNG or a caught exception
	 * leaves it with no buffer and zero size or only partly filled, and exceptions are only
	 * printed.
	 */
	public static Bitmap loadFromFile(String fileName_){
		Bitmap bmp = new Bitmap();
		String lowerCaseName = fileName_.toLowerCase();
		try{
			// The type is chosen by the first of .gif, .png, .mng and .jpg/.jpeg found anywhere in
			// the lowercased name, tested in that order; for example, "a.png.gif" is read as GIF.
			if(lowerCaseName.indexOf(".gif") != -1){
				// 动画扩展名
				GifDecoder.decode(openResource(fileName_),
								  bmp);
			}else if(lowerCaseName.indexOf(".png") != -1){
				// 静态扩展名
				Image image = PngDecoder.decode(openResource(fileName_));
				int width, height;
				if(image != null){
					
					// 取Bitmap大小
					width = image.getWidth();
					height = image.getHeight();
					
					// 初始化
					bmp.init(width, height,
							  true);
					
					// 取Alpha通道值
					bmp.hasAlphaChannel = image._androidBitmap.hasAlpha();
					
					// 取透明色
					// getTransparencyInfo reads a second stream of the same resource, since the
					// first was used by decode.
					PngDecoder.getTransparencyInfo(bmp,
											new DataInputStream(Application.getResourceAsStream(fileName_)));
					
					// 复制像素
					image.getRGB(bmp.pixelBuffer,
					     bmp.pixelOffset,
					     bmp.width,
					     0,
					     0,
					     bmp.width,
					     bmp.height);
					// Whether the decoded Image stays attached depends on
					// createImageCanBoostPerformance; either way the pixels have already been
					// copied into the pool buffer.
					if(createImageCanBoostPerformance){
						// 快速绘制
						bmp.image = image;
					}else{
						// 保守绘制
						image.destructForAndroid();
					}
				}
			}else if(lowerCaseName.indexOf(".mng") != -1){
				MngDecoder.decode(openResource(fileName_),
								  bmp);
			}else if(lowerCaseName.indexOf(".jpg") != -1
					|| lowerCaseName.indexOf(".jpeg") != -1){
				// A JPEG goes through Image.createImage and getRGB into a pool buffer. An
				// IOException is printed and leaves the bitmap empty, and no transparency or alpha
				// flags are set for this type.
				Image image = null;
				// 加载JPEG文件
				try{
					image = Image.createImage(openResource(fileName_));
					if(image != null){
						bmp.init(image.getWidth(),
								 image.getHeight(),
								 true);
						image.getRGB(bmp.pixelBuffer,
									 bmp.pixelOffset,
									 bmp.width,
									 0,
									 0,
									 bmp.width,
									 bmp.height);
					}
				}catch(IOException e){
					e.printStackTrace();	
				}
				if(image != null){
					if(createImageCanBoostPerformance){
						// 快速绘制
						bmp.image = image;
					}else{
						// 保守绘制
						image.destructForAndroid();
					}
				}
			}
		}catch(Exception e){
			System.out.println("ERROR: loading external image \"" + fileName_ + "\".");
			e.printStackTrace();
		}
		return bmp;
	}
	public static Bitmap loadFromFile(String resourceDir_,
									  String resourceFileName_){
		return loadFromFile(StringUtil.makeFullResourceName(resourceDir_,
															resourceFileName_));
	}
	/**
	 * Only all-lowercase or all-uppercase .gif and .mng names are recognized, and anything else
	 * returns null. The decoders run without a target bitmap and their frames are fetched
	 * afterwards with getAllFrames, so each fetch must follow its own decode call.
	 */
	public static Bitmap[] loadMultipleBitmapsFromFile(String fileName_){
		Bitmap[] ret = null;
		if(fileName_.indexOf(".gif") != -1
		   || fileName_.indexOf(".GIF") != -1){
			// 动画扩展名
			GifDecoder.decode(openResource(fileName_),
							  null);
			ret = GifDecoder.getAllFrames();
		}else if(fileName_.indexOf(".mng") != -1
				|| fileName_.indexOf(".MNG") != -1){
			MngDecoder.decode(openResource(fileName_),
					  		  null);
			ret = MngDecoder.getAllFrames();
		}
		return ret;
	}
	/**
	 * 将半透明色混合到目标位图中
	 */
	public void blendToBitmap(final Bitmap targetBitmap_,
							 int transparent_,
							 int targetX_,
							 int targetY_,
							 int targetWidth_,
							 int targetHeight_){
		// The short overloads pass -1 for the source rectangle, which the full overload reads as
		// the whole bitmap.
		blendToBitmap(targetBitmap_,
					 	null,
					 	transparent_,
					 	targetX_,
					 	targetY_,
					 	targetWidth_,
					 	targetHeight_,
					 	-1,
					 	-1,
					 	-1,
					 	-1);
		return;
	}
	public void blendToBitmap(final Bitmap targetBitmap_,
							 int transparent_,
							 int targetX_,
							 int targetY_,
							 int targetWidth_,
							 int targetHeight_,
							 int sourceX_,
							 int sourceY_,
							 int sourceWidth_,
							 int sourceHeight_){
		blendToBitmap(targetBitmap_,
					 	null,
					 	transparent_,
					 	targetX_,
					 	targetY_,
					 	targetWidth_,
					 	targetHeight_,
					 	sourceX_,
					 	sourceY_,
					 	sourceWidth_,
					 	sourceHeight_);
		return;
	}
	public void blendToBitmap(final Bitmap targetBitmap_,
							 Bitmap maskBitmap_,
							 int transparent_,
							 int targetX_,
							 int targetY_,
							 int targetWidth_,
							 int targetHeight_){
		blendToBitmap(targetBitmap_,
					 	maskBitmap_,
					 	transparent_,
					 	targetX_,
					 	targetY_,
					 	targetWidth_,
					 	targetHeight_,
					 	-1,
					 	-1,
					 	-1,
					 	-1);
		return;
	}
	/**
	 * Draws this bitmap stretched to targetWidth_ x targetHeight_ at (targetX_, targetY_) with
	 * nearest-neighbour sampling, weighting each pixel by its alpha, the optional mask and 255 -
	 * transparent_. A target without a buffer is sent to blendToGraphics; a buffer-backed target
	 * is clipped to its bounds first.
	 */
	public void blendToBitmap(final Bitmap targetBitmap_,
							 Bitmap maskBitmap_,
							 int transparent_,
							 int targetX_,
							 int targetY_,
							 int targetWidth_,
							 int targetHeight_,
							 int sourceX_,
							 int sourceY_,
							 int sourceWidth_,
							 int sourceHeight_){
		if(targetBitmap_.pixelBuffer == null){
			// 目标图片为外部图片
			blendToGraphics(targetBitmap_.graphics,
						   maskBitmap_,
						   transparent_,
						   targetX_,
						   targetY_,
						   targetWidth_,
						   targetHeight_,
						   sourceX_,
						   sourceY_,
						   sourceWidth_,
						   sourceHeight_);
		}else{
			// 目标图片为内部图片
			if(targetWidth_ > 0
			   && targetHeight_ > 0){
				int srcWidth = width;
				int srcHeight = height;
				// Any negative source argument selects the whole bitmap from (0, 0); otherwise
				// sourceWidth_ and sourceHeight_ set the span that is stretched over the target
				// size.
				if(sourceX_ < 0
				   || sourceY_ < 0
				   || sourceWidth_ < 0
				   || sourceHeight_ < 0){
					// 复制所有像素
					sourceX_ = 0;
					sourceY_ = 0;
				}else{
					// 复制部分像素
					srcWidth = sourceWidth_;
					srcHeight = sourceHeight_;
				}
				// The target point must leave some part of the rectangle overlapping the target,
				// or nothing is drawn.
				if(!(targetX_ < targetBitmap_.width
					&& targetY_ < targetBitmap_.height
					&& targetX_ >= -targetWidth_
					&& targetY_ >= -targetHeight_)){
					// 目标点越界
					return;
				}
				int x1, y1, tarX, tarY, tarWidth, tarHeight;
				x1 = y1 = tarX = tarY = tarWidth = tarHeight = 0;
				// Cutting x1 target columns skips x1*srcWidth/targetWidth_ source columns. For
				// example, a 50-wide source stretched to 100 at targetX_ -10 starts at source
				// column 5 with tarWidth 90.
				if(targetX_ < 0){
					x1 = 0 - targetX_;
					sourceX_ += x1 * srcWidth / targetWidth_;
					tarWidth = targetWidth_ - x1;
					tarX = 0;
				}else{
					tarX = targetX_;
					tarWidth = targetWidth_;
				}
				if(targetY_ < 0){
					y1 = 0 - targetY_;
					sourceY_ += y1 * srcHeight / targetHeight_;
					tarHeight = targetHeight_ - y1;
					tarY = 0;
				}else{
					tarY = targetY_;
					tarHeight = targetHeight_;
				}
				int x2, y2;
				x2 = targetX_ + targetWidth_;
				y2 = targetY_ + targetHeight_;
				// x2 and y2 are the unclipped far edges; any overshoot past the target's right or
				// bottom is taken off tarWidth and tarHeight without moving the source start.
				if(x2 > targetBitmap_.width){
					tarWidth -= x2 - targetBitmap_.width;
				}
				if(y2 > targetBitmap_.height){
					tarHeight -= y2 - targetBitmap_.height;
				}
				if(tarWidth > 0
					&& tarHeight > 0){
					int[] tarBitmap = targetBitmap_.pixelBuffer;
					int tarOffset = targetBitmap_.pixelOffset;
					int[] srcBitmap = pixelBuffer;
					int srcOffset = pixelOffset;
					int[] srcAlpha;
					int srcAlphaOffset;
					if(maskBitmap_ != null){
						// 使用掩模图形，替换Alpha通道值
						srcAlpha = maskBitmap_.pixelBuffer;
						srcAlphaOffset = maskBitmap_.pixelOffset;
					}else{
						// 不使用掩模图形
						srcAlpha = null;
						srcAlphaOffset = 0;
					}
					int srcBitmapWidth = width;
					int tarBitmapWidth = targetBitmap_.width;
					boolean srcHasAlphaChannel = hasAlphaChannel;
					int invertAlpha = 255 - transparent_;
					// 使用10bit定点小数
					int elementStepX = (srcWidth << 10) / targetWidth_;
					int elementStepY = (srcHeight << 10) / targetHeight_;
					// 掩模的当前行
					int srcAlphaRowOffset = sourceX_ + (sourceY_ * srcBitmapWidth + srcAlphaOffset);
					// 目标的当前行
					int tarRowOffset = tarY * tarBitmapWidth + tarOffset + tarX;
					// 源的剩余纵向跨度
					int remainedSpanY = 0;
					// 源的当前行
					int srcRowOffset = sourceY_ * srcBitmapWidth + srcOffset + sourceX_;
					for(int targetTotalY2 = 0;
						targetTotalY2 < tarHeight;
						targetTotalY2++){
						// The source index is carried shifted left by 10 and shifted back for each
						// pixel, so the buffer position times 1024 must fit in an int.
						int sourceTotalXAddr = srcRowOffset << 10;
						int srcAlphaTotalXAddr = srcAlphaRowOffset << 10;
						if(maskBitmap_ == null){
							int tarIndex = tarRowOffset;
							for(int targetX2 = 0;
								targetX2 < tarWidth;
								targetX2++){
								// 得到源与目标的RGB值
								int srcPixel = srcBitmap[sourceTotalXAddr >> 10];
								// The top byte comes out sign-extended, and adding 256 maps it to
								// 0..255; for example, 0x80 gives -128 and then 128. Pixels with
								// alpha 0 are skipped whatever hasAlphaChannel says.
								int srcAlphaValue = (srcPixel >> 24);
								if(srcAlphaValue < 0){
									srcAlphaValue += 256;
								}
								if(srcAlphaValue != 0){
									// 取Alpha通道合成
									int tarPixel = tarBitmap[tarIndex];
									// The weight passed to Color.modulate is the pixel's alpha (or
									// 255 when hasAlphaChannel is false) times invertAlpha,
									// shifted right by 8; alpha 255 with transparent_ 64 gives
									// 255*191>>8 = 190.
									tarBitmap[tarIndex] = Color.modulate(srcPixel,
																		tarPixel,
																		(srcHasAlphaChannel? srcAlphaValue: 255)
																		* invertAlpha
																		>> 8);
								}
								tarIndex++;
								sourceTotalXAddr += elementStepX;
							}
						}else{
							// 使用掩模位图
							int tarIndex = tarRowOffset;
							for(int targetX2 = 0;
								targetX2 < tarWidth;
								targetX2++){
								// 得到源与目标的RGB值
								int srcPixel = srcBitmap[sourceTotalXAddr >> 10];
								int srcAlphaValue = (srcPixel >> 24);
								if(srcAlphaValue < 0){
									srcAlphaValue += 256;
								}
								if(srcAlphaValue != 0){
									int tarPixel = tarBitmap[tarIndex];
									// The mask is read at the same offsets as the source, so it is
									// indexed with the source's width; Color.getAverage of the
									// mask pixel scales the alpha, divided by 256, before
									// invertAlpha is applied.
									int maskAlphaValue = Color.getAverage(srcAlpha[srcAlphaTotalXAddr >> 10]);
									tarBitmap[tarIndex] =
										Color.modulate(srcPixel,
														tarPixel,
														(((srcHasAlphaChannel? srcAlphaValue: 255)
													     * maskAlphaValue
													     >> 8))
													     * invertAlpha
													     >> 8);	
								}
								tarIndex++;
								sourceTotalXAddr += elementStepX;
								srcAlphaTotalXAddr += elementStepX;
							}
						}
						// remainedSpanY accumulates the vertical step in 10-bit fixed point, and
						// each whole 1024 moves the source and mask rows down one; with a 20-row
						// source on 10 target rows the step is 2048, so every other source row is
						// skipped.
						remainedSpanY += elementStepY;
						while(remainedSpanY >= 1 << 10){
							// 达到整数，源移至下一行
							srcRowOffset += srcBitmapWidth;
							srcAlphaRowOffset += srcBitmapWidth;
							remainedSpanY -= (1 << 10);
						}
						tarRowOffset += tarBitmapWidth;
					}
				}
			}
		}
		return;
	}
	public void blendToGraphics(Graphics targetGraphics_,
								int transparent_,
								int targetX_,
								int targetY_,
								int targetWidth_,
								int targetHeight_){
		blendToGraphics(targetGraphics_,
						null,
						transparent_,
						targetX_,
						targetY_,
						targetWidth_,
						targetHeight_,
						-1,
						-1,
						-1,
						-1);
	}
	public void blendToGraphics(Graphics targetGraphics_,
								int transparent_,
								int targetX_,
								int targetY_,
								int targetWidth_,
								int targetHeight_,
								int sourceX_,
								int sourceY_,
								int sourceWidth_,
								int sourceHeight_){
		blendToGraphics(targetGraphics_,
						null,
						transparent_,
						targetX_,
						targetY_,
						targetWidth_,
						targetHeight_,
						sourceX_,
						sourceY_,
						sourceWidth_,
						sourceHeight_);
	}
	public void blendToGraphics(Graphics targetGraphics_,
								Bitmap maskBitmap_,
								int transparent_,
								int targetX_,
								int targetY_,
								int targetWidth_,
								int targetHeight_){
		blendToGraphics(targetGraphics_,
						maskBitmap_,
						transparent_,
						targetX_,
						targetY_,
						targetWidth_,
						targetHeight_,
						-1,
						-1,
						-1,
						-1);
	}
	/**
	 * 将半透明色混合到图形上下文中
	 * @param targetGraphics_ 目标图形上下文
	 * @param maskBitmap_ 透度掩模图形
	 * @param transparent_ 半透度[0-255]
	 * @param targetX_ 目标X
	 * @param targetY_ 目标Y
	 * @param targetWidth_ 目标宽度
	 * @param targetHeight_ 目标高度
	 * @param sourceX_ 起始X
	 * @param sourceY_ 起始Y
	 * @param sourceWidth_ 原宽度
	 * @param sourceHeight_ 原高度
	 */
	public void blendToGraphics(Graphics targetGraphics_,
								Bitmap maskBitmap_,
								int transparent_,
								int targetX_,
								int targetY_,
								int targetWidth_,
								int targetHeight_,
								int sourceX_,
								int sourceY_,
								int sourceWidth_,
								int sourceHeight_){
		// 检测图片尺寸
		if(!(targetWidth_ > 0
			&& targetHeight_ > 0)){
			return;
		}
		// 取源(左上角,大小)
		if(sourceX_ < 0
		   || sourceY_ < 0
		   || sourceWidth_ < 0
		   || sourceHeight_ < 0){
			// 复制所有像素
			sourceWidth_ = width;
			sourceHeight_ = height;
			sourceX_ = 0;
			sourceY_ = 0;
		}
		
		// The platform image path is taken only when image exists and transparent_ is 0, drawing
		// the chosen region scaled through scaleRegion. Otherwise the buffer is drawn with
		// scaleRGB, with the paint alpha set to 255 - transparent_ and put back to 255 afterwards.
		// With an image but no buffer and a nonzero transparent_, nothing is drawn.
		if(image != null
		   && transparent_ == 0){
			// 使用Android引擎
			if(transparent_ != 0){
				targetGraphics_.getAndroidPaint().setAlpha(255 - transparent_);
			}
			targetGraphics_.scaleRegion(image,
					   					sourceX_,
					   					sourceY_,
					   					sourceWidth_,
					   					sourceHeight_,
					   					0,
					   					targetX_,
					   					targetY_,
					   					targetWidth_,
					   					targetHeight_,
					   					Graphics.TOP | Graphics.LEFT);
			if(transparent_ != 0){
				targetGraphics_.getAndroidPaint().setAlpha(255);
			}
		}else if(pixelBuffer != null){
			// 来源于内部图片
			if(transparent_ != 0){
				targetGraphics_.getAndroidPaint().setAlpha(255 - transparent_);
			}
			targetGraphics_.scaleRGB(pixelBuffer,
									pixelOffset + (width * sourceY_ + sourceX_),
									width,
									targetX_,
									targetY_,
									sourceWidth_,
									sourceHeight_,
									targetWidth_,
									targetHeight_,
									hasTransparentColor || hasAlphaChannel);
			if(transparent_ != 0){
				targetGraphics_.getAndroidPaint().setAlpha(255);
			}
		}
		return;
	}
	public void clear(){
		// 根据pixel为0清空
		clear(0);
		return;
	}
	/**
	 * The colour is written as given, top byte included, so clear(0) leaves every buffer pixel
	 * with alpha 0, and the transparent-colour paths of the copy and scale loops skip such pixels.
	 */
	public void clear(int color_){
		if(pixelBuffer == null){
			// 来源于外部图片
			graphics.setColor(color_);
			graphics.fillRect(0,
							  0,
							  width,
							  height);
		}else{
			MathUtil.clearBuffer(pixelBuffer,
					  pixelOffset,
					  pixelNum,
					  color_);
		}
	}
	/**
	 * 以单色填充矩形区域
	 */
	public void clear(int color24BitRGB_,
					  int srcBitmapX_,
					  int srcBitmapY_,
					  int srcBitmapWidth_,
					  int srcBitmapHeight_){
		// Writes color24BitRGB_ unchanged, without forcing an opaque top byte as fillRect does.
		// Left and top are clamped to 0, the cut-off part taken off the width and height, before
		// right and bottom are trimmed.
		if(pixelBuffer != null){
			// 来源于内部图片
			if(srcBitmapX_ < width){
				if(srcBitmapY_ < height){
					if(srcBitmapWidth_ > 0){
						if(srcBitmapHeight_ > 0){
							// 检测边界，保证复制区域在图片范围内
							if(srcBitmapX_ < 0){
								srcBitmapWidth_ += srcBitmapX_;
								srcBitmapX_ = 0;
							}
							if(srcBitmapY_ < 0){
								srcBitmapHeight_ += srcBitmapY_;
								srcBitmapY_ = 0;
							}
							if(srcBitmapX_ + srcBitmapWidth_ > width){
								srcBitmapWidth_ = width - srcBitmapX_;
							}
							if(srcBitmapY_ + srcBitmapHeight_ > height){
								srcBitmapHeight_ = height - srcBitmapY_;
							}
							if(srcBitmapWidth_ > 0 && srcBitmapHeight_ > 0){
								// 计算源图像中矩形的缓冲区地址
								int bitmapPixelOffset = srcBitmapX_ + (width * srcBitmapY_ + pixelOffset);
								{
									// 复制第一行像素
									int targetPixelOffset = bitmapPixelOffset;
									// The first clipped row is filled pixel by pixel, and the
									// remaining rows are copied from it, each one width step
									// further down.
									for(int i = 0;
										i < srcBitmapWidth_;
										i++){
										pixelBuffer[targetPixelOffset] = color24BitRGB_;
										targetPixelOffset++;
									}
								}
								{
									// 复制剩余行像素
									int targetPixelOffset = bitmapPixelOffset + width;
									for(int i = 1;
										i < srcBitmapHeight_;
										i++){
										System.arraycopy(pixelBuffer,
														 bitmapPixelOffset,
														 pixelBuffer,
														 targetPixelOffset,
														 srcBitmapWidth_);
										targetPixelOffset += width;
									}
								}
							}
						}
					}
				}
			}
		}else{
			// 来源于外部图片
			graphics.setColor(color24BitRGB_);
			graphics.fillRect(srcBitmapX_,
							  srcBitmapY_,
							  srcBitmapWidth_,
							  srcBitmapHeight_);
		}
		return;
	}
	/**
	 * Only CO_COLADD and CO_COLMULTIPLY change pixels; every other operationID_ leaves the buffer
	 * as it is but still reaches updateImage. Both cases run over all pixelNum entries from
	 * pixelOffset and force each result opaque by setting the top byte.
	 */
	public void colorOperate(int operationID_,
			  int channel_,
			  int specifyColor_){
		// transColor keeps only the low 24 bits and is compared with the whole pixel, so a pixel
		// is left alone only when its top byte is 0 and its colour matches. For example,
		// transparentColor 0xFFFF00FF leaves 0x00FF00FF unchanged but alters 0xFFFF00FF.
		int transColor = (0x00FFFFFF & transparentColor);
		int pixelIndex = pixelOffset;
		switch(operationID_){
		case CO_COLADD:{
			// 颜色叠加
			for(int i = 0;
				i < pixelNum;
				i++){
				int curColor = pixelBuffer[pixelIndex];
				if(transColor != curColor){
					// 只要不是透明色，就需要叠加
					pixelBuffer[pixelIndex] = Color.add(curColor,
							  							 specifyColor_)
							  					   | 0xFF000000;
				}
				pixelIndex++;
			}
			break;
		}
		case CO_COLMULTIPLY:{
			for(int i = 0;
				i < pixelNum;
				i++){
				int curColor = pixelBuffer[pixelIndex];
				if(transColor != curColor){
					// 只要不是透明色，就需要乘色
					pixelBuffer[pixelIndex] = Color.multiply(curColor,
							  								  specifyColor_)
							  					   | 0xFF000000;
				}
				pixelIndex++;
			}
			break;
		}
		}

		// Refreshes a cached platform image, if there is one, so Graphics drawing shows the new
		// colours.
		updateImage();
	}
	public void copyToBitmap(final Bitmap targetBitmap_){
		// 同大小完全复制
		copyToBitmap(targetBitmap_,
					 0,
					 0,
					 -1,
					 -1,
					 -1,
					 -1);
		return;
	}
	public void copyToBitmap(final Bitmap targetBitmap_,
							 int targetX_,
							 int targetY_){
		// 大小不一定相同，不一定完全复制，从(0,0)开始复制
		copyToBitmap(targetBitmap_,
				 	  targetX_,
				 	  targetY_,
				 	  -1,
				 	  -1,
				 	  -1,
				 	  -1);
		return;
	}
	/**
	 * 复制图片/图形至另一图片/图形
	 * @param targetBitmap_ 目标图形
	 * @param targetX_ 目标X
	 * @param targetY_ 目标Y
	 * @param srcPixelOffsetX_ 源起始X
	 * @param srcPixelOffsetY_ 源起始Y
	 * @param srcWidth_ 源宽度
	 * @param srcHeight_ 源高度
	 */
	public void copyToBitmap(final Bitmap targetBitmap_,
							 int targetX_,
							 int targetY_,
							 int srcPixelOffsetX_,
							 int srcPixelOffsetY_,
							 int srcWidth_,
							 int srcHeight_){
		// Here the route depends on the target's graphics field, unlike blendToBitmap and
		// scaleToBitmap: any target with graphics is drawn through copyToGraphics, even if it also
		// has a buffer.
		if(targetBitmap_.graphics != null){
			// 目标图形为外部图片
			copyToGraphics(targetBitmap_.graphics,
					 	   targetX_,
					 	   targetY_,
					 	   srcPixelOffsetX_,
					 	   srcPixelOffsetY_,
					 	   srcWidth_,
					 	   srcHeight_);
		}else{
			// 目标图形为内部图片
			int tarWidth = targetBitmap_.width;
			int tarHeight = targetBitmap_.height;
			int srcWidth = width;
			int srcHeight = height;
			// Any negative source argument selects the whole bitmap from (0, 0).
			if(srcPixelOffsetX_ < 0
			   || srcPixelOffsetY_ < 0
			   || srcWidth_ < 0
			   || srcHeight_ < 0){
				// 复制所有像素
				srcPixelOffsetX_ = 0;
				srcPixelOffsetY_ = 0;
				srcWidth_ = srcWidth;
				srcHeight_ = srcHeight;
			}
			// The copy goes ahead only if the size is positive and the target point lies from
			// minus the source size up to just inside the target's right and bottom edges; for
			// example, a 10-wide source passes on a 50-wide target for targetX_ from -10 to 49.
			if(srcWidth_ > 0
			   && srcHeight_ > 0
			   && targetX_ < tarWidth
			   && targetY_ < tarHeight
			   && targetX_ >= -srcWidth_
			   && targetY_ >= -srcHeight_){
				int x1, y1, tarX, tarY, copyWidth, copyHeight;
				x1 = y1 = tarX = tarY = copyWidth = copyHeight = 0;
				// For example, targetX_ -4 with srcWidth_ 10 gives copyWidth 6 and moves
				// srcPixelOffsetX_ 4 to the right with tarX 0, so the four left columns are cut
				// off.
				if(targetX_ < 0){
					x1 = 0 - targetX_;
					copyWidth = srcWidth_ - x1;
					srcPixelOffsetX_ += -targetX_;
					tarX = 0;
				}else{
					tarX = targetX_;
					copyWidth = srcWidth_;
				}
				if(targetY_ < 0){
					y1 = 0 - targetY_;
					copyHeight = srcHeight_ - y1;
					srcPixelOffsetY_ += -targetY_;
					tarY = 0;
				}else{
					tarY = targetY_;
					copyHeight = srcHeight_;
				}
				int x2, y2;
				x2 = srcWidth_ + targetX_;
				y2 = srcHeight_ + targetY_;
				// x2 is the unclipped right edge; with targetX_ 45, srcWidth_ 10 and a 50-wide
				// target, x2 is 55 and copyWidth drops from 10 to 5.
				if(x2 > tarWidth){
					// 宽度超出右边界
					copyWidth = copyWidth - (x2 - tarWidth);
				}
				if(y2 > tarHeight){
					// 高度超出下边界
					copyHeight = copyHeight - (y2 - tarHeight);
				}
				if(copyWidth > 0
				   && copyHeight > 0){
					// With hasTransparentColor false, whole rows are copied with their alpha.
					// Otherwise pixels are copied one by one, and any pixel with a top byte of 0
					// is left out so the target keeps its own pixel there.
					boolean noTransparentColor = !hasTransparentColor;
					int[] tarBitmap = targetBitmap_.pixelBuffer;
					int tarOffset = targetBitmap_.pixelOffset;
					int[] srcBitmap = pixelBuffer;
					int srcOffset = pixelOffset;
					if(noTransparentColor){
						int srcRowOffset = (srcWidth * srcPixelOffsetY_
						 						   + srcPixelOffsetX_
						 						   + srcOffset);
						int tarRowOffset = (tarWidth * tarY
						 						   + tarX
						 						   + tarOffset);
						// A copy within one buffer that moves down goes from the bottom row up, so
						// each row is read before it is overwritten.
						int rowStep = (tarBitmap == srcBitmap && tarRowOffset > srcRowOffset) ? -1 : 1;
						if(rowStep < 0){
							tarRowOffset += tarWidth * (copyHeight - 1);
							srcRowOffset += srcWidth * (copyHeight - 1);
						}
						for(int i = 0;
							i < copyHeight;
							i++){
							System.arraycopy(srcBitmap,
											 srcRowOffset,
											 tarBitmap,
											 tarRowOffset,
											 copyWidth);
							// 移动到下一行
							tarRowOffset += tarWidth * rowStep;
							srcRowOffset += srcWidth * rowStep;
						}
					}else{
						// 跳过Alpha为0的像素
						int tarRowOffset = (tarWidth * tarY
						   				       + tarX
											   + tarOffset);
						int srcRowOffset = (srcWidth * srcPixelOffsetY_
								            + srcPixelOffsetX_
								            + srcOffset);
						for(int targetTotalY = 0;
							targetTotalY < copyHeight;
							targetTotalY++){
							int srcIndex = srcRowOffset;
							int targetOffset = tarRowOffset;
							for(int x = 0;
								x < copyWidth;
								x++){
								int srcPixel = srcBitmap[srcIndex];
								// srcPixel >> 24 is a signed shift, so it is nonzero for any top
								// byte but 0; partly transparent pixels are written as they are,
								// not blended.
								int alpha = srcPixel >> 24;
								if(alpha != 0){
									// 只要不是透明色就绘制
									tarBitmap[targetOffset] = srcPixel;
								}
								// 目标像素递增
								targetOffset++;
								// 源像素递增
								srcIndex++;
							}
							// 移至下一行
							tarRowOffset += tarWidth;
							srcRowOffset += srcWidth;
						}
					}
				}
			}
		}
	}
	public void copyToGraphics(Graphics targetGraphics_,
							   int targetX_,
							   int targetY_){
		copyToGraphics(targetGraphics_,
				 	   targetX_,
				 	   targetY_,
				 	   -1,
				 	   -1,
				 	   -1,
				 	   -1);
	}
	public void copyToGraphics(Graphics targetGraphics_,
								int targetX_,
								int targetY_,
								int srcPixelOffsetX_,
								int srcPixelOffsetY_,
								int srcWidth_,
								int srcHeight_){
		// Any negative source argument selects the whole bitmap, and a region running past the
		// right or bottom edge is then trimmed; for example, srcPixelOffsetX_ 30 with srcWidth_ 20
		// on a 40-wide bitmap gives 10.
		if(srcPixelOffsetX_ < 0
		   || srcPixelOffsetY_ < 0
		   || srcWidth_ < 0
		   || srcHeight_ < 0){
			srcWidth_ = width;
			srcHeight_ = height;
			// 复制所有像素
			srcPixelOffsetX_ = 0;
			srcPixelOffsetY_ = 0;
		}
		// 得到最大边界尺寸
		if(srcPixelOffsetX_ + srcWidth_ > width){
			srcWidth_ -= (srcPixelOffsetX_ + srcWidth_) - width;
		}
		if(srcPixelOffsetY_ + srcHeight_ > height){
			srcHeight_ -= (srcPixelOffsetY_ + srcHeight_) - height;
		}
		// The platform image is drawn with drawRegion when present; otherwise the buffer is drawn
		// with drawRGB, with alpha processed when the bitmap has a transparent colour or an alpha
		// channel.
		if(image != null){
			// 使用Android引擎
			targetGraphics_.drawRegion(image,
								   	srcPixelOffsetX_,
								   	srcPixelOffsetY_,
								   	srcWidth_,
								   	srcHeight_,
								   	0,
								   	targetX_,
								   	targetY_,
								   	Graphics.TOP | Graphics.LEFT);
		}else if(pixelBuffer != null){
			targetGraphics_.drawRGB(pixelBuffer,
					  			 pixelOffset + (width * srcPixelOffsetY_ + srcPixelOffsetX_),
					  			 width,
					  			 targetX_,
					  			 targetY_,
					  			 srcWidth_,
					  			 srcHeight_,
					  			 hasTransparentColor || hasAlphaChannel);
		}
		return;
	}
	/**
	 * Builds the platform image only if none exists, so after pixel edits updateImage is what
	 * replaces an existing one.
	 */
	public void createImage(){
		// 只在调用时创建image
		if(image == null){
			createPlatformImage();
		}
		return;
	}
	public void destruct(){
		destruct(false);
		return;
	}
	/**
	 * 清除图形
	 */
	public void destruct(boolean onlyClearInternalBitmap_){
		// The bitmap is handed to Application._freeBlock before pixelBuffer is dropped, then any
		// image is released and image and graphics cleared, so the bitmap is left with neither
		// backing.
		Application._freeBlock(this);
		// 释放内存
		pixelBuffer = null;
		if(image != null){
			image.destructForAndroid();
		}
		image = null;
		graphics = null;
	}
	/**
	 * Draws the outline only; the six-argument drawRect and fillRect go through the same
	 * fillOrDrawRect.
	 */
	public void drawRect(int color_,
			  int x_,
			  int y_,
			  int totalWidth_,
			  int totalHeight_){
		fillOrDrawRect(color_,
				   x_,
				   y_,
				   totalWidth_,
				   totalHeight_,
				   false);
		return;
	}
	/**
	 * 绘制矩形或填充矩形
	 * @param color_ 颜色
	 * @param x_ 顶点X
	 * @param y_ 顶点Y
	 * @param totalWidth_ 总宽度
	 * @param totalHeight_ 总高度
	 * @param isFillRect_ 是否填充
	 */
	public void drawRect(int color_,
						 int x_,
						 int y_,
						 int totalWidth_,
						 int totalHeight_,
						 boolean isFillRect_){
		fillOrDrawRect(color_,
					   x_,
					   y_,
					   totalWidth_,
					   totalHeight_,
					   isFillRect_);
		return;
	}
	public void fillRect(int color_,
			             int x_,
			             int y_,
			             int totalWidth_,
			             int totalHeight_){
		fillOrDrawRect(color_,
					   x_,
					   y_,
					   totalWidth_,
					   totalHeight_,
					   true);
		return;
	}
	/**
	 * These accessors and the setters below expose the buffer, offset, size and int element type
	 * to XBufHeap through Compactable.
	 */
	public Object getBuffer(){
		return pixelBuffer;
	}
	public int getBufferOffset(){
		return pixelOffset;
	}
	public int getBufferSize(){
		return pixelNum;
	}
	public int getBufferType() {
		return XBufHeap.TYPE_INT;
	}
	public void init(int width_,
					 int height_,
					 boolean allocInInternalBuf_){
		// default: without "initWith"
		init(width_,
			 height_,
			 allocInInternalBuf_,
			 null);
		return;
	}
	public void init(int width_,
					 int height_,
					 boolean allocInInternalBuf_,
					 int[] initialBuffer_){
		// Does nothing once a buffer exists, so calling it again does not resize. An image-backed
		// bitmap has no buffer, so init on it runs in full again.
		if(pixelBuffer == null){
			// 32位色
			width = width_;
			height = height_;
			pixelNum = width * height;
			bitsPerPixel = 32;
			if(allocInInternalBuf_){
				// 申请缓冲区内存
				if(initialBuffer_ == null){
					// The buffer is requested from Application._allocBlock for this bitmap with
					// pixelNum ints; graphics is cleared because a buffer-backed bitmap draws
					// through its arrays.
					Application._allocBlock(this,
											 pixelNum,
											 false);
				}else{
					// The given array is used as it is, from index 0, and must hold at least
					// width_*height_ entries for the loops in this class.
					pixelBuffer = initialBuffer_;
					pixelOffset = 0;
				}
				graphics = null;
			}else{
				// 申请外部图片内存
				image = Image.createImage(width,
											   height);
				// Without the internal buffer, the pixels live in a new platform Image that
				// graphics draws into; pixelBuffer stays null, which sends later calls down the
				// Graphics paths.
				graphics = image.getGraphics();
			}
		}
		return;
	}
	/**
	 * The mirror code goes straight to transformToBitmap: MIRROR_ALONG_X (0) flips left to right,
	 * MIRROR_ALONG_Y (1) top to bottom and MIRROR_ALONG_XY (2) both. destBitmap_ must be
	 * buffer-backed, and its size sets how many pixels are read.
	 */
	public void mirrorToBitmap(Bitmap destBitmap_,
							   int mirrorAlongWhichAxis_){
		transformToBitmap(destBitmap_,
				  mirrorAlongWhichAxis_,
				  false);
		return;
	}
	/**
	 * For quarter turns the codes are swapped before transformToBitmap: ROTATION_RIGHT_90 becomes
	 * the left-right flip of a column-wise read, which turns the image clockwise, and any other
	 * value becomes the top-bottom flip, which turns it counter-clockwise. The destination must
	 * have this bitmap's height as its width and its width as its height.
	 */
	public void rotateToBitmap(Bitmap destBitmap_,
							   int rotationDegree_){
		if(rotationDegree_ == ROTATION_180){
			transformToBitmap(destBitmap_,
					  ROTATION_180,
					  false);
		}else{
			transformToBitmap(destBitmap_,
					  rotationDegree_ == ROTATION_RIGHT_90? ROTATION_LEFT_90: ROTATION_RIGHT_90,
					  true);
		}
		return;
	}
	public void scaleToBitmap(Bitmap destBitmap_,
							 int targetX_,
							 int targetY_,
							 int targetWidth_,
							 int targetHeight_){
		scaleToBitmap(destBitmap_,
					  targetX_,
					  targetY_,
					  targetWidth_,
					  targetHeight_,
					  -1,
					  -1,
					  -1,
					  -1);
	}
	/**
	 * 缩放至图片
	 * @param destBitmap_ 目标图片
	 */
	public void scaleToBitmap(final Bitmap destBitmap_,
							 int targetX_,
							 int targetY_,
							 int targetWidth_,
							 int targetHeight_,
							 int sourceX_,
							 int sourceY_,
							 int sourceWidth_,
							 int sourceHeight_){
		// A target without a buffer goes to scaleToGraphics, and equal sizes go to copyToBitmap.
		// Otherwise pixels are sampled nearest-neighbour with 10-bit fixed-point steps.
		if(destBitmap_.pixelBuffer == null){
			// 目标图形为外部图片
			scaleToGraphics(destBitmap_.graphics,
					  		targetX_,
					  		targetY_,
					  		targetWidth_,
					  		targetHeight_,
					  		sourceX_,
					  		sourceY_,
					  		sourceWidth_,
					  		sourceHeight_);
		}else{
			// 目标图形为内部图片
			if(targetWidth_ > 0
			   && targetHeight_ > 0){
				int srcScaledWidth = width;
				int srcScaledHeight = height;
				if(sourceX_ < 0
				   || sourceY_ < 0
				   || sourceWidth_ < 0
				   || sourceHeight_ < 0){
					// 复制所有像素
					sourceX_ = 0;
					sourceY_ = 0;
				}else{
					// 复制部分像素
					srcScaledWidth = sourceWidth_;
					srcScaledHeight = sourceHeight_;
				}
				if(!(targetX_ < destBitmap_.width
					&& targetY_ < destBitmap_.height
					&& targetX_ >= -targetWidth_
					&& targetY_ >= -targetHeight_)){
					// 目标点越界
					return;
				}
				// When the target size equals the source span, the pixels are copied unscaled
				// through copyToBitmap, which also does the clipping.
				if(targetWidth_ == srcScaledWidth
					&& targetHeight_ == srcScaledHeight){
					// 原图大小，直接复制
					copyToBitmap(destBitmap_,
					 	  	   targetX_,
					 	  	   targetY_,
					 	  	   sourceX_,
					 	  	   sourceY_,
					 	  	   srcScaledWidth,
					 	  	   srcScaledHeight);
				}else{
					int x1, y1, tarX, tarY, tarWidth, tarHeight;
					x1 = y1 = tarX = tarY = tarWidth = tarHeight = 0;
					if(targetX_ < 0){
						x1 = 0 - targetX_;
						tarWidth = targetWidth_ - x1;
						// Skipped target columns map back through the scale; for example, 40
						// source columns on 80 target columns at targetX_ -8 advance sourceX_ by
						// 8*40/80 = 4.
						sourceX_ += -targetX_ * srcScaledWidth / targetWidth_;
						tarX = 0;
					}else{
						tarX = targetX_;
						tarWidth = targetWidth_;
					}
					if(targetY_ < 0){
						y1 = 0 - targetY_;
						tarHeight = targetHeight_ - y1;
						sourceY_ += -targetY_ * srcScaledHeight / targetHeight_;
						tarY = 0;
					}else{
						tarY = targetY_;
						tarHeight = targetHeight_;
					}
					int x2, y2;
					x2 = targetX_ + targetWidth_;
					y2 = targetY_ + targetHeight_;
					if(x2 > destBitmap_.width){
						tarWidth -= x2 - destBitmap_.width;
					}
					if(y2 > destBitmap_.height){
						tarHeight -= y2 - destBitmap_.height;
					}
					if(tarWidth > 0
						&& tarHeight > 0){
						boolean noTransparentColor = !hasTransparentColor;
						int[] tarBitmap = destBitmap_.pixelBuffer;
						int tarOffset = destBitmap_.pixelOffset;
						int[] srcBitmap = pixelBuffer;
						int srcBitmapWidth = width;
						int tarBitmapWidth = destBitmap_.width;
						int srcOffset = pixelOffset;
						final int fixedPointNum = 10;
						// 使用10bit定点小数
						int elementStepX = (srcScaledWidth << fixedPointNum) / targetWidth_;
						int elementStepY = (srcScaledHeight << fixedPointNum) / targetHeight_;
						int targetOffset = tarX + (tarY * tarBitmapWidth + tarOffset);
						int srcRowOffset = sourceX_ + (sourceY_ * srcBitmapWidth + srcOffset);
						// 目标的剩余纵向跨度
						int remainedSpanY = 0;
						final int fixedTarBufHeight = tarHeight;
						// Without a transparent colour every sampled pixel is written. A target
						// row whose source row equals the previous one is copied from the target
						// row above instead of being sampled again; with a 10-row source stretched
						// to 20 rows, elementStepY is 512 and every second row is such a copy.
						if(noTransparentColor){
							int lastSrcRowOffset = -1;
							for(int tarBufY = 0;
								tarBufY < fixedTarBufHeight;
								tarBufY++){
								if(lastSrcRowOffset != srcRowOffset){
									// 源行改变，需要计算所有像素
									int tarIndex = targetOffset;
									int sourceTotalX = srcRowOffset << fixedPointNum;
									for(int tarBufX = 0;
										tarBufX < tarWidth;
										tarBufX++){
										tarBitmap[tarIndex] = srcBitmap[sourceTotalX >> fixedPointNum];
										// 源像素递增
										sourceTotalX += elementStepX;
										// 目标像素递增
										tarIndex++;
									}
									lastSrcRowOffset = srcRowOffset;
								}else{
									// 源行不变，复制上一行像素
									System.arraycopy(tarBitmap,
													 targetOffset - tarBitmapWidth,
													 tarBitmap,
													 targetOffset,
													 tarWidth);
								}
								// 达到整数，进位
								remainedSpanY += elementStepY;
								// Each whole 1024 of accumulated step moves the source down one
								// row, and a step above 1024 skips source rows when shrinking.
								while(remainedSpanY >= (1 << fixedPointNum)){
									srcRowOffset += srcBitmapWidth;
									remainedSpanY -= (1 << fixedPointNum);
								}
								// 移至下一行
								targetOffset += tarBitmapWidth;
							}
						}else{
							for(int tarBufY = 0;
								tarBufY < fixedTarBufHeight;
								tarBufY++){
								int tarIndex = targetOffset;
								int sourceTotalX = srcRowOffset << fixedPointNum;
								for(int tarBufX = 0;
									tarBufX < tarWidth;
									tarBufX++){
									int srcRGB32bits = srcBitmap[sourceTotalX >> fixedPointNum];
									// With a transparent colour, sampled pixels whose top byte is
									// 0 are skipped and the target keeps its pixel; partly
									// transparent pixels are written unblended.
									if(srcRGB32bits >> 24 != 0){
										// 只要不是透明色就绘制
										tarBitmap[tarIndex] = srcRGB32bits;
									}
									tarIndex++;
									sourceTotalX += elementStepX;
								}
								// 达到整数，进位
								remainedSpanY += elementStepY;
								while(remainedSpanY >= (1 << fixedPointNum)){
									srcRowOffset += srcBitmapWidth;
									remainedSpanY -= (1 << fixedPointNum);
								}
								// 移至下一行
								targetOffset += tarBitmapWidth;
							}
						}
					}
				}
			}
		}
		return;
	}
	public void scaleToGraphics(Graphics targetGraphics_,
								   int targetX_,
								   int targetY_,
								   int targetWidth_,
								   int targetHeight_){
		scaleToGraphics(targetGraphics_,
						 targetX_,
						 targetY_,
						 targetWidth_,
						 targetHeight_,
						 -1,
						 -1,
						 -1,
						 -1);
	}
	/**
	 * 缩放至图形上下文中
	 * @param targetGraphics_ 目标图形上下文
	 * @param targetX_ 目标X
	 * @param targetY_ 目标Y
	 * @param targetWidth_ 目标宽度
	 * @param targetHeight_ 目标高度
	 * @param sourceX_ 起始X
	 * @param sourceY_ 起始Y
	 * @param sourceWidth_ 原宽度
	 * @param sourceHeight_ 原高度
	 */
	public void scaleToGraphics(Graphics targetGraphics_,
								final int targetX_,
								final int targetY_,
							    int targetWidth_,
							    int targetHeight_,
							    int sourceX_,
							    int sourceY_,
							    int sourceWidth_,
							    int sourceHeight_){
		// 检测图片尺寸
		if(!(targetWidth_ > 0
			&& targetHeight_ > 0)){
			return;
		}
		// 取源(左上角,大小)
		if(sourceX_ < 0
		   || sourceY_ < 0
		   || sourceWidth_ < 0
		   || sourceHeight_ < 0){
			// 复制所有像素
			sourceWidth_ = width;
			sourceHeight_ = height;
			sourceX_ = 0;
			sourceY_ = 0;
		}
		// Equal sizes go to copyToGraphics with its edge trimming; otherwise scaleRegion draws the
		// platform image if there is one, and scaleRGB draws the buffer if not.
		if(targetWidth_ == sourceWidth_
		   && targetHeight_ == sourceHeight_){
			// 在源和目标同样大小时，进行快速复制
			copyToGraphics(targetGraphics_,
						   targetX_,
						   targetY_,
						   sourceX_,
						   sourceY_,
						   sourceWidth_,
						   sourceHeight_);
		}else{
			// 在尺寸不同时，进行缩放绘制
			if(image != null){
				// 使用Android引擎
				targetGraphics_.scaleRegion(image,
									   	sourceX_,
									   	sourceY_,
									   	sourceWidth_,
									   	sourceHeight_,
									   	0,
									   	targetX_,
									   	targetY_,
									   	targetWidth_,
									   	targetHeight_,
									   	Graphics.TOP | Graphics.LEFT);
			}else if(pixelBuffer != null){
				// 来源于内部图片
				int[] rgbArr = pixelBuffer;
				final int scanlength = width;
				int offset = pixelOffset + (scanlength * sourceY_ + sourceX_);
				// Alpha is processed when the bitmap has a transparent colour or an alpha channel,
				// matching copyToGraphics.
				boolean processAlpha = hasTransparentColor
										   || hasAlphaChannel;
				targetGraphics_.scaleRGB(rgbArr,
								   offset,
								   scanlength,
								   targetX_,
								   targetY_,
								   sourceWidth_,
								   sourceHeight_,
								   targetWidth_,
								   targetHeight_,
								   processAlpha);
			}
		}
		return;
	}
	/**
	 * The object must be an int array, because it is cast here.
	 */
	public void setBuffer(Object buffer){
		pixelBuffer = (int [])buffer;
	}
	public void setBufferOffset(int offset_){
		pixelOffset = offset_;
	}
	public void setBufferSize(int size_){
		pixelNum = size_;
	}
	public void tileToBitmap(Bitmap targetBitmap_,
							   int targetX_,
							   int targetY_,
							   int targetWidth_,
							   int targetHeight_){
		tileToBitmap(targetBitmap_,
						  targetX_,
						  targetY_,
						  targetWidth_,
						  targetHeight_,
						  -1,
						  -1,
						  -1,
						  -1);
	}
	/**
	 * Covers targetWidth_ x targetHeight_ with copies of the source rectangle laid out from
	 * (targetX_, targetY_); every tile reads from the same source corner, and the last column and
	 * row are cut short. Each tile goes through copyToBitmap, which clips it to the target.
	 */
	public void tileToBitmap(Bitmap targetBitmap_,
							 int targetX_,
							 int targetY_,
							 int targetWidth_,
							 int targetHeight_,
							 int srcPixelOffsetX_,
							 int srcPixelOffsetY_,
							 int srcWidth_,
							 int srcHeight_){
		int srcWidth = width;
		int srcHeight = height;
		if(srcPixelOffsetX_ < 0
		   || srcPixelOffsetY_ < 0
		   || srcWidth_ < 0
		   || srcHeight_ < 0){
			// 复制所有像素
			srcPixelOffsetX_ = 0;
			srcPixelOffsetY_ = 0;
		}else{
			srcWidth = srcWidth_;
			srcHeight = srcHeight_;
		}
		if(srcWidth > 0
			&& srcHeight > 0){
			// Only a start left of and above the target's far edges is checked here; negative
			// starts are left to the clipping in copyToBitmap.
			if(targetX_ < targetBitmap_.width
				&& targetY_ < targetBitmap_.height){
				// 得到平铺次数与剩余尺寸
				int maxX = targetWidth_ / srcWidth;
				int maxY = targetHeight_ / srcHeight;
				// For example, targetWidth_ 100 with a 30-wide source gives maxX 3 and
				// lastTileWidth 10, so tiles sit at x offsets 0, 30, 60 and 90 with widths 30, 30,
				// 30 and 10.
				int lastTileWidth = targetWidth_ - (maxX * srcWidth);
				int lastTileHeight = targetHeight_ - (maxY * srcHeight);
				for(int y = 0;
					y <= maxY;
					y++){
					for(int x = 0;
						x <= maxX;
						x++){
						// When the size divides evenly, the last tile has size 0; for a target
						// without graphics, copyToBitmap's positive-size test then copies nothing.
						copyToBitmap(targetBitmap_,
								   (targetX_ + srcWidth * x),
								   (targetY_ + srcHeight * y),
								   srcPixelOffsetX_,
								   srcPixelOffsetY_,
								   (x == maxX? lastTileWidth: srcWidth),
								   (y == maxY? lastTileHeight: srcHeight));
					}
				}
			}
		}
		return;
	}
	public void tileToGraphics(Graphics targetGraphics_,
				  			   int targetX_,
				  			   int targetY_,
				  			   int targetWidth_,
				  			   int targetHeight_){
		tileToGraphics(targetGraphics_,
				  targetX_,
				  targetY_,
				  targetWidth_,
				  targetHeight_,
				  -1,
				  -1,
				  -1,
				  -1);
	}
	/**
	 * 平铺图片至图形上下文
	 * @param srcPixelOffsetX_ X位移
	 * @param srcPixelOffsetY_ Y位移
	 * @param srcWidth_ 源宽度
	 * @param srcHeight_ 源高度
	*/
	public void tileToGraphics(Graphics targetGraphics_,
			  				   int targetX_,
			  				   int targetY_,
			  				   int targetWidth_,
			  				   int targetHeight_,
			  				   int srcPixelOffsetX_,
			  				   int srcPixelOffsetY_,
			  				   int srcWidth_,
			  				   int srcHeight_){
		// Only exactly -1 selects the full width or height; the offsets are passed on unchanged.
		if(srcWidth_ == -1){
			srcWidth_ = width;
		}
		if(srcHeight_ == -1){
			srcHeight_ = height;
		}
		// 得到平铺次数与剩余尺寸
		int maxX = targetWidth_ / srcWidth_;
		// srcWidth_ and srcHeight_ divide the target size, so after the -1 defaults they must be
		// nonzero.
		int maxY = targetHeight_ / srcHeight_;
		int lastTileWidth = targetWidth_ - (maxX * srcWidth_);
		int lastTileHeight = targetHeight_ - (maxY * srcHeight_);
		for(int y = 0;
			y <= maxY;
			y++){
			for(int x = 0;
				x <= maxX;
				x++){
				int copyWidth = srcWidth_;
				int copyHeight = srcHeight_;
				if(x == maxX){
					// 只截取宽度
					copyWidth = lastTileWidth;
				}
				if(y == maxY){
					// 只截取高度
					copyHeight = lastTileHeight;
				}
				// Zero-sized last tiles are skipped here rather than passed on to copyToGraphics.
				if(copyWidth != 0
				   && copyHeight != 0){
					copyToGraphics(targetGraphics_,
							  		 targetX_ + srcWidth_ * x,
							  		 targetY_ + srcHeight_ * y,
							  		 srcPixelOffsetX_,
							  		 srcPixelOffsetY_,
							  		 copyWidth,
							  		 copyHeight);
				}
			}
		}
	}
	/**
	 * Rebuilds the platform image from the buffer only when one already exists, so a bitmap that
	 * never had a cached image stays buffer-only; colorOperate calls this after changing pixels.
	 */
	public void updateImage(){
		// 已有image时重新创建
		if(image != null){
			createPlatformImage();
		}
		return;
	}
}
