/*
 * Serializable patch description read by Patcher: block size, three MD5 digests, and the per-block
 * source index list.
 */
package com.norroro.jrgamelib.APKPatcher.Patch;

import java.io.Serializable;
import java.util.ArrayList;

public class PatchDefine implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int blockSize = 0;
	public byte[] newFileMD5;
	public byte[] originalFileMD5;
	public byte[] patchFileMd5;
	public ArrayList<Integer> patchSourceList = new ArrayList<Integer>();
}
