/*
 * Rebuilds a new file from an original file plus a patch file, driven by a serialized PatchDefine.
 * patchAPK reads the definition, optionally checks both inputs' MD5 digests, then writes one block
 * per patchSourceList entry and finally checks the output digest. Every mismatch throws, so a
 * normal return is always true.
 */
package com.norroro.jrgamelib.APKPatcher.Patcher;

import com.norroro.jrgamelib.APKPatcher.Patch.PatchDefine;
import com.norroro.jrgamelib.APKPatcher.Util.MD5Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.NoSuchAlgorithmException;

public class Patcher
{

	public boolean patchAPK(String origFilePath, String patchDefPath, String patchFilePath, String newFilePath, boolean bCheck)
			throws NoSuchAlgorithmException, IOException, Exception
	{
		System.out.println("read patch define" + patchDefPath);
		FileInputStream fi = new FileInputStream(patchDefPath);
		ObjectInputStream ois = new ObjectInputStream(fi);
		PatchDefine pdef = (PatchDefine) ois.readObject();
		fi.close();
		// check file
		if (bCheck)
		{
			System.out.println("check original file " + origFilePath);
			if (!compareFileMD5(pdef.originalFileMD5, origFilePath))
			{
				throw new Exception("original file md5 check fail");
			}
		}
		if (bCheck)
		{
			System.out.println("check patch file " + patchFilePath);
			if (!compareFileMD5(pdef.patchFileMd5, patchFilePath))
			{
				throw new Exception("patch file md5 check fail");
			}
		}

		System.out.println("patching...");
		FileInputStream origStream = new FileInputStream(origFilePath);
		FileInputStream patchStream = new FileInputStream(patchFilePath);

		int lastIndex = 0;
		byte bs[] = new byte[pdef.blockSize];
		FileOutputStream newStream;
		BufferedOutputStream bos;
		newStream = new FileOutputStream(new File(newFilePath));
		bos = new BufferedOutputStream(newStream);
		for (int i = 0; i < pdef.patchSourceList.size(); i++)
		{
			Integer index = pdef.patchSourceList.get(i);
			// Non-negative entries copy that block of the original. The stream sits just past
			// block lastIndex-1, so skipping (index - lastIndex) blocks reaches it. With blockSize
			// 4 and entries 0 then 3: copy bytes 0–3, lastIndex becomes 1, skip 8, copy bytes
			// 12–15. The stream only moves forward, so these indexes must rise.
			if (index >= 0)
			{
				origStream.skip((index - lastIndex) * pdef.blockSize);
				int readLength = origStream.read(bs);
				// Writing readLength rather than blockSize copies a short final block exactly.
				bos.write(bs, 0, readLength);
				lastIndex = index + 1;
			}
			else
			{
				// Negative entries take the next patch block in order, whatever their value.
				int readLength = patchStream.read(bs);
				bos.write(bs, 0, readLength);
			}
			bos.flush();
		}
		bos.flush();
		newStream.flush();
		origStream.close();
		patchStream.close();
		bos.close();
		newStream.close();
		// This check runs even when bCheck is false.
		System.out.println("check new file " + newFilePath);
		// check result
		if (!compareFileMD5(pdef.newFileMD5, newFilePath))
		{
			throw new Exception("new file check fail");
		}

		System.out.println("patch success");
		return true;
	}

	private boolean compareFileMD5(byte[] pdefFileMD5, String filePath) throws NoSuchAlgorithmException, IOException
	{
		FileInputStream fio = new FileInputStream(filePath);
		byte[] md5 = MD5Util.getInputStreamMD5(fio);
		fio.close();
		return compareByteArray(md5, pdefFileMD5);
	}

	/**
	 * Returns false on a differing length or any differing byte; a null array throws inside the
	 * try, which is printed and also yields false.
	 */
	private boolean compareByteArray(byte[] b1, byte[] b2)
	{
		boolean result = false;
		try
		{
			if (b1.length == b2.length)
			{
				for (int i = 0; i < b1.length; i++)
				{
					if (b1[i] != b2[i])
					{
						return false;
					}
				}
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;

	}
}
