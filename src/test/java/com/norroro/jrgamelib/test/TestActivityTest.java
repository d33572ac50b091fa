package com.norroro.jrgamelib.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norroro.jrgamelib.APKPatcher.Patch.PatchDefine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** TestActivity patches the installed APK with /sdcard/1_2.def + 1_2.patch into /sdcard/temp.apk and installs it. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	private static final int BLOCK = 1024;
	private static final File[] MADE = { new File("/sdcard/com.norroro.plantwar.uc_r1.apk"),
			new File("/sdcard/1_2.def"), new File("/sdcard/1_2.patch"), new File("/sdcard/temp.apk") };

	private final Application app = RuntimeEnvironment.getApplication();
	private final byte[] patch = new byte[BLOCK];
	/** Blocks 0 and 2 of the installed APK, then the patch's block, then block 4. */
	private byte[] expected;

	@Before
	public void writePatch() throws Exception {
		byte[] installed = Files.readAllBytes(new File(app.getApplicationInfo().sourceDir).toPath());
		Arrays.fill(patch, (byte) 'x');
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(installed, 0, BLOCK);
		out.write(installed, 2 * BLOCK, BLOCK);
		out.write(patch);
		out.write(installed, 4 * BLOCK, BLOCK);
		expected = out.toByteArray();
		MADE[2].getParentFile().mkdirs();
		Files.write(MADE[2].toPath(), patch);
	}

	@After
	public void clean() {
		for (File f : MADE) {
			f.delete();
		}
	}

	@Test
	public void patchesTheInstalledApkAndHandsItToTheInstaller() throws Exception {
		writeDef(md5(expected));

		Robolectric.buildActivity(TestActivity.class).setup();

		assertEquals("version code = 1", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(expected, Files.readAllBytes(MADE[3].toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(MADE[3].getAbsolutePath(), new File(install.getData().getPath()).getAbsolutePath());
	}

	@Test
	public void patchWhoseMd5DoesNotMatchIsNotInstalled() throws Exception {
		byte[] other = Arrays.copyOf(expected, expected.length);
		other[0]++;
		writeDef(md5(other));

		Robolectric.buildActivity(TestActivity.class).setup();

		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private void writeDef(byte[] newFileMd5) throws Exception {
		PatchDefine def = new PatchDefine();
		def.blockSize = BLOCK;
		def.newFileMD5 = newFileMd5;
		def.patchSourceList.addAll(Arrays.asList(0, 2, -1, 4));
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(MADE[1]));
		out.writeObject(def);
		out.close();
	}

	private static byte[] md5(byte[] data) throws Exception {
		return MessageDigest.getInstance("MD5").digest(data);
	}
}
