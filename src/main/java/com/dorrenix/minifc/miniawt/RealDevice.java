/*
 * Holds process-wide facts about the device as static fields, with named integer codes for screen
 * layouts, Java platforms and device vendors. Desktop.setRealResolution writes screenWidth and
 * screenHeight, and Desktop.updateScaling reads them to center the desktop.
 */
package com.dorrenix.minifc.miniawt;

public class RealDevice
{
	public static boolean hasTouchScreen;
	public static boolean hasKeyboard;
	public static boolean nokiaUiApiAvailable;

	public static String strDeviceInfo;
	public static String javaPlatformName;
	public static int screenOrientation;
	
	public static int osType;
	public static int osSubtype;
	public static int osVersionMajor;
	public static int osVersionMinor;

	/**
	 * Matches Application.width/height after setRealResolution, including the snapped height.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Screen layout codes run from 0 to 31 without gaps.
	 */
	public static final int QVGA_P = 0;
	public static final int QVGA_L = 1;
	public static final int QVGA_S = 2;
	public static final int QVGA_S_BIG = 3;
	public static final int WQVGA_P = 4;
	public static final int WQVGA_L = 5;
	public static final int FWQVGA_P = 6;
	public static final int FWQVGA_L = 7;
	public static final int VGA_P = 8;
	public static final int VGA_L = 9;
	public static final int VGA_S = 10;
	public static final int WVGA_P = 11;
	public static final int WVGA_L = 12;
	public static final int FWVGA_P = 13;
	public static final int FWVGA_L = 14;
	public static final int HVGA_P = 15;
	public static final int HVGA_L = 16;
	public static final int SVGA_P = 17;
	public static final int SVGA_L = 18;
	public static final int XGA_P = 19;
	public static final int XGA_L = 20;
	public static final int SXGA_P = 21;
	public static final int SXGA_L = 22;
	public static final int WSXGA_P = 23;
	public static final int WSXGA_L = 24;
	public static final int FWSXGA_P = 25;
	public static final int FWSXGA_L = 26;
	public static final int TRADITIONAL_176X220 = 27;
	public static final int NOKIA_LOWRES = 28;
	public static final int NOKIA_HIGHRES = 29;
	public static final int BLACKBERRY_HVGA_P = 30;
	public static final int BLACKBERRY_HVGA_L = 31;

	
	/**
	 * Codes in different groups share values, for example ANDROID, JAVA_ME_CDC and MOTO_JAVAME, so
	 * compare a code only with constants from its own group.
	 */
	public static final int JAVA_SE = 1000;

	/**
	 * Java SE codes are offsets from JAVA_SE; GENERIC_JAVASE is offset 0, so it equals 1000.
	 */
	public static final int GENERIC_JAVASE = JAVA_SE + 0;

	public static final int JAVA_ME_CLDC = 1;
	public static final int JAVA_ME_CDC = 2;

	public static final int NOKIA_JAVAME = 1;
	public static final int SEMC_JAVAME = 2;
	public static final int MOTO_JAVAME = 3;
	public static final int BLACKBERRY_JAVAME = 4;
	public static final int TAO_JAVAME = 5;
	public static final int ESMERTEC_JAVAME = 6;
	public static final int SUN_JAVAME = 7;
	public static final int GENERIC_JAVAME = 8;
	public static final int ANDROID_JVM = 9;
	public static final int LG_JAVAME = 10;
	public static final int SAMSUNG_JAVAME = 11;
	public static final int KINDLE_JAVAME = 12;

	public static final int ANDROID = 3;
	
	
	
}
