/*
 * Serializable record pairing a fromOriginal flag with a block index.
 */
package com.norroro.jrgamelib.APKPatcher.Patch;

import java.io.Serializable;

public class PatchNode implements Serializable
{
	private static final long serialVersionUID = 2L;
	public boolean fromOriginal;
	public int blockIndex;
}
