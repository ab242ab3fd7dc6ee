/*
 * Caches Texture objects in a map keyed by the bare file name, so repeated requests for an image
 * reuse the loaded texture. getTexture can pick one file from a semicolon-separated list by
 * desktop resolution level, loads only when nothing usable is cached, and records in
 * comesFromWarehouse whether the last call reused a cached texture. clearStock and destruct
 * destruct and drop every texture not flagged reservedInWarehouse; removeTexture drops a single
 * entry by object or by key.
 */
package com.dorrenix.minifc.gameengine.gui;

import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.ministl.HashMap;
import com.dorrenix.minifc.ministl.MathUtil;
import com.dorrenix.minifc.ministl.StringUtil;

import java.util.Enumeration;

public class ImageWarehouse {
	private HashMap				textures;
	/**
	 * Overwritten by every getTexture call given non-null names: true when a cached texture was
	 * returned.
	 */
	public boolean				comesFromWarehouse;
	
	private void removeUnusedTextures() {
		// Remove unused textures from the memory
		int size = textures.size();
		// Keys are copied first so that removing entries cannot disturb the enumeration still in
		// progress.
		String[] keys = new String[size];
		Enumeration e = textures.keys();
		for (int i = 0; e.hasMoreElements(); i++) {
			keys[i] = (String) e.nextElement();
		}
		for (int i = 0; i < size; i++) {
			Texture texture = (Texture)textures.get(keys[i]);
			if (!texture.reservedInWarehouse) {
				textures.remove(keys[i]);
				texture.destruct();
			}
		}
	}
	
	public void clearStock() {
		removeUnusedTextures();
	}

	public void destruct() {
		removeUnusedTextures();
	}

	public ImageWarehouse() {
		textures = new HashMap();
	}
	
	public Texture getTexture(String resourceBase, String name, boolean reservedInWarehouse) {
		return getTexture(resourceBase, name, reservedInWarehouse, false);
	}

	public Texture getTexture(String resourceBase, String names, boolean reservedInWarehouse, boolean firstFrameOnly) {
		if (names == null) {
			return null;
		}
		int resolutionLevel;
		String fileName;
		// A list such as "(a.png;b.png)" holds one file per resolution level; trim strips spaces,
		// tabs and parentheses before the split.
		if (names.indexOf(';') != -1) {
			// Extract the different versions of the same image
			String[] namesArray = StringUtil.strsplit(StringUtil.trim(names, " \t()").toString(), ';');
			// Select the correct version according to the current
			// resolution level
			int level = Desktop.resolutionLevel;
			int maxLevels = namesArray.length;
			// Each pass lowers the level by one and retries while the pick is empty or its
			// resource is missing, e.g. an empty third entry at level 3 makes the next pass use
			// level 2; at level 0 the loop stops and keeps its last pick unchecked.
			do {
				resolutionLevel = MathUtil.crop(level, 1, maxLevels);
				fileName = namesArray[resolutionLevel - 1];
			} while (--level > 0	&& (fileName.length() == 0 || !Application.checkResourceExistence(resourceBase, fileName)));
		} else {
			resolutionLevel = 1;
			fileName = names;
		}
		// The key is the file name alone, so the same file name under different resource bases
		// maps to one entry.
		String textureCode = StringUtil.getFileNameFromPath(fileName);
		Texture newTexture = (Texture)textures.get(textureCode);
		// A cached entry whose bitmap is null is reloaded and replaced in the map.
		if (newTexture == null || newTexture.bitmap == null) {
			// Load the texture if it's not in the stock of reserved textures
			newTexture = new Texture(StringUtil.makeFullResourceName(resourceBase, fileName), reservedInWarehouse, firstFrameOnly);
			textures.put(textureCode, newTexture);
			comesFromWarehouse = false;
		} else {
			comesFromWarehouse = true;
		}
		// The level is written onto the returned, possibly shared, texture on every call.
		newTexture.resolutionLevel = resolutionLevel;
		return newTexture;
	}
	
	public void removeTexture(Texture texture) {
		Enumeration e = textures.keys();
		while (e.hasMoreElements()) {
			String textureCode = (String) e.nextElement();
			// Matches by identity, not equality; only the first matching key is destructed and
			// removed.
			if (texture == (Texture)textures.get(textureCode)) {
				texture.destruct();
				textures.remove(textureCode);
				break;
			}
		}
	}

	public void removeTexture(String textureCode) {
		Texture texture = (Texture)textures.get(textureCode);
		if (texture != null) {
			texture.destruct();
			textures.remove(textureCode);
		}
	}

}
