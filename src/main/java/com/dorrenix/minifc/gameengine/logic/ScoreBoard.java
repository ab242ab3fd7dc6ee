package com.dorrenix.minifc.gameengine.logic;

import com.dorrenix.minifc.gameengine.sprite.Sprite;

public final class ScoreBoard
{
	public static boolean isInitialized;

	public static void init(int rows) {}
	public static boolean willBeInHighScoreList(int score) { return false; }
	public static void addNewScore(String name, int score, Object a, Object b) {}
	public static void initDisplay(Sprite sprite, int columns, String[] colNames, String[] colTitles, int[] colWidths, Object a, Object b) {}
}
