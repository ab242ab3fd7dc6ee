package com.dorrenix.smartbunny2._gamebase;

import com.dorrenix.minifc.gameengine.Scene;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.ministl.ArrayList;
import com.dorrenix.minifc.ministl.MathUtil;

import java.util.Vector;

/**
 * Some utility routines.
 */
public class MiscUtil {

	/**
	 * Bring the specified sprite 'pSprite' to the exact top layer of its parent scene.
	 */
	public static void bringToTop(Sprite pSprite) {
		// The sprite must already belong to a scene; its container is used without a null check.
		// Removing and re-adding it by name is what moves it to the top layer.
		Scene pScene = pSprite.container;
		pScene.removeGroup(pSprite);
		pScene.addGroup(pSprite.name.toString(), pSprite);
	}

	/**
	 * Get two numbers from the byte field: 16|16
	 * @param oNums 32-bit 16|16 signed integer
	 * @param pPoint To store the two retrieved numbers
	 */
	public static void getNumbersFrom1616(Object oNums, Point pPoint) {
		// The arithmetic shift keeps the sign of the high half, so x can be negative. The mask
		// keeps y in 0..65535. For example, 196613 gives x = 3 and y = 5.
		int iNums = ((Integer) oNums).intValue();
		pPoint.x = (iNums >> 16);
		pPoint.y = (iNums & 65535);
	}

	/**
	 * Get two numbers from the byte field: 8|8
	 * @param iNums 8|8 signed integer
	 * @param pPoint To store the two retrieved numbers
	 */
	public static void getNumbersFrom88(int iNums, Point pPoint) {
		// The shift keeps every bit above the low byte, so x is not limited to 8 bits. The mask
		// keeps y in 0..255.
		pPoint.x = (iNums >> 8);
		pPoint.y = (iNums & 255);
	}

	/**
	 * Get the desktop scaling (16.16 fixed point) as a float ratio.
	 */
	public static float getScalingRatio() {
		// Casting before dividing avoids integer truncation. 65536 means 1.0, so 98304 gives 1.5.
		return (float) Desktop.scaling / 65536;
	}

	/**
	 * Print to sprite's text use a number.
	 */
	public static void printToSprite(Sprite pSprite, int iNumber) {
		pSprite.setText(String.valueOf(iNumber));
	}

	/**
	 * Put two numbers into one integer.
	 */
	public static int putNumbersTo1616(int iNum1, int iNum2) {
		// iNum2 must lie in 0..65535, or its upper bits overwrite iNum1. For example, (3, 5) gives
		// 196613.
		return (iNum1 << 16) | iNum2; 
	}

	/**
	 * Put total three numbers into one integer.
	 */
	public static int putNumbersTo1688(int iNum1, int iNum2, int iNum3) {
		// iNum2 and iNum3 must each fit in 0..255. For example, (1, 2, 3) gives 65536 + 512 + 3 =
		// 66051.
		return putNumbersTo1616(iNum1, (iNum2 << 8) | iNum3);
	}

	/**
	 * Scramble a vector in place.
	 * @param pList Original list
	 */
	public static void scrambleList(Vector pList) {
		scrambleList(pList, 1);
	}

	/**
	 * Scramble a vector in place.
	 * @param pList Original list
	 * @param iPasses Number of shuffling passes
	 */
	public static void scrambleList(Vector pList, int iPasses) {
		// A pass count of zero or less leaves the list unchanged, and an empty list is never
		// touched.
		for (int i = 0; i < iPasses; i++) {
			for (int k = 0; k < pList.size(); k++) {
				// Each slot k is swapped with a random slot from k to the end, so earlier slots
				// stay fixed.
				int iRand = MathUtil.random(0, pList.size() - k - 1) + k;
				Object oCurrent = pList.elementAt(iRand);
				pList.setElementAt(pList.elementAt(k), iRand);
				pList.setElementAt(oCurrent, k);
			}
		}
	}

	/**
	 * Sinusoidally wave those entry text.
	 * @param pScene Corresponding scene
	 * @param fCurrentTime Current time
	 * @param fInterval Last frame time
	 */
	public static void waveEntryText(Scene pScene, float fCurrentTime, float fInterval) {
		ArrayList pGroups = pScene.groups;
		int iNumSprites = pGroups.size;
		for (int i = 0; i < iNumSprites; i++) {
			Sprite pSprite = (Sprite) pGroups.elementAt(i);
			// Sprites with guiType 0 are not entries and keep their z and text offset.
			if (pSprite.guiType != Sprite.GUI_NONGUI) {
				// Activated entries rise up to z = 10000, the others sink back to 0.
				if (pSprite.status == 1) {
					if (pSprite.z < 10000) {
						// Rising takes 20000 per second and sinking takes 10000, so an entry rises
						// twice as fast as it falls.
						pSprite.z += (int) (20000 * fInterval);
						if (pSprite.z > 10000) {
							pSprite.z = 10000;
						}
					}
				} else {
					if (pSprite.z > 0) {
						pSprite.z -= (int) (10000 * fInterval);
						if (pSprite.z < 0) {
							pSprite.z = 0;
						}
					}
				}
				// The wave amplitude grows with z. At z = 10000 it is 10000 * 0.0003 = 3 virtual
				// units.
				pSprite.textOffsetX = pSprite.z == 0 ? 0 : Desktop.virtualToDesktop((int) (MathUtil.sin(10.0f * fCurrentTime) * pSprite.z * 0.0003f));
			}
		}
	}
}
