package com.dorrenix.minifc.miniawt.gdi;

public final class Color
{
	public static int add(int c1, int c2)
	{
		return 0;
	}

	public static int sub(int c1, int c2)
	{
		return 0;
	}

	public static int multiply(int c1, int c2)
	{
		return 0;
	}

	public static int modulate(int c1, int c2, int weight)
	{
		return 0;
	}

	public static int getAverage(int c)
	{
		return 0;
	}

	public static int getColor(int r, int g, int b)
	{
		return 0;
	}

	public static int getColor(int a, int r, int g, int b)
	{
		return 0;
	}

	public static int getNegative(int c)
	{
		return 0;
	}
}
