/*
 * Mutable integer coordinate pair whose constructors, clone and reset all assign through set.
 */
package com.dorrenix.smartbunny2._gamebase;

/**
 * Point class stores x,y coordinates.
 */
public class Point {

	public int x;
	public int y;

	public Point() {
		reset();
	}

	public Point(int x, int y) {
		set(x, y);
	}

	public Point(Point pPoint) {
		clone(pPoint);
	}

	/**
	 * Copies the other point's values into this one instead of returning a new point.
	 */
	public void clone(Point pPoint) {
		set(pPoint.x, pPoint.y);
	}

	public void reset() {
		set(0, 0);
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

}
