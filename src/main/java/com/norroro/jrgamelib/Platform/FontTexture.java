/*
 * Plain holder for a width, a height and an int pixel array.
 */
package com.norroro.jrgamelib.Platform;

public class FontTexture {
	public int width;
	public int height;
	public int[] pixelsArray;
}
