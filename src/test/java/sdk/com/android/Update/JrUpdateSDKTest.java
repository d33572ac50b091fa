package sdk.com.android.Update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.weltedor.cap.info.bto.xip.GetChannelReq;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.com.android.Update.data.UpdateDBUtils;
import sdk.com.android.Update.listener.JrUpdateSDK;
import sdk.com.android.util.PhoneInfoUtils;
import sdk.com.android.util.constant.Session;

@RunWith(RobolectricTestRunner.class)
public class JrUpdateSDKTest extends UpdateTestBase {

	@Test
	public void initSettlesTheChannelId() throws Exception {
		// nothing stored: the APK's channel is adopted and stored
		JrUpdateSDK.getInstance().init(app, callback);
		String apkId = PhoneInfoUtils.getApkChannelId(app);
		assertEquals("0", results.toString());
		assertEquals(apkId, Session.channelId);
		assertEquals(apkId, PhoneInfoUtils.getNativeChannelId(PKG));

		// a stored channel unlike the APK's is settled by the server, and init's callback hears it
		PhoneInfoUtils.saveNativeChannelId(PKG, "old");
		update.channels.put(PKG, "held");
		Session.channelId = null;
		JrUpdateSDK.getInstance().init(app, callback);
		waitFor(() -> results.length() == 2);
		assertEquals("00", results.toString());
		assertEquals("held", Session.channelId);
		assertEquals("held", PhoneInfoUtils.getNativeChannelId(PKG));
		GetChannelReq req = server.received(GetChannelReq.class).get(0);
		assertEquals(apkId, req.getApkChannelId());
		assertEquals("old", req.getConfigChannelId());
	}

	@Test
	public void resourcesAreExtractedCopiedAndRepaired() throws Exception {
		JrUpdateSDK sdk = JrUpdateSDK.getInstance();
		sdk.init(app, callback);
		results.setLength(0);
		assertFalse(sdk.isResUncompressed());
		// first run: copyRes copies the assets' folder to where checkRes, validRes and the game look
		sdk.copyRes(callback);
		waitFor(() -> results.length() == 2);
		assertEquals("40", results.toString());
		assertTrue(sdk.isResUncompressed());
		assertEquals("PlantWar\n", read("ui/title.txt"));
		assertEquals(100.0f, sdk.getCopyProgressBySize(), 0);
		assertEquals(100.0f, sdk.getCopyProgressByCount(), 0);

		// files without rows: checkRes extracts res.zip again, one row per file, also on a second extraction
		sdk.checkRes(callback);
		waitFor(() -> results.length() == 3);
		assertEquals(3, UpdateDBUtils.getInstance(app).queryResList().size());
		sdk.uncompressRes(callback);
		waitFor(() -> results.length() == 4);
		assertEquals("4000", results.toString());
		assertEquals(3, UpdateDBUtils.getInstance(app).queryResList().size());

		// validRes puts back a file gone from disk
		new File(resPath(), "level/level1.txt").delete();
		sdk.validRes(callback);
		waitFor(() -> results.length() == 5);
		assertEquals("40000", results.toString());
		assertEquals("level=1\nwaves=3\n", read("level/level1.txt"));
		assertTrue(sdk.getMissResList().isEmpty());
		assertEquals(3, sdk.getCurCopyCount());
		assertEquals(resPath() + "/", JrUpdateSDK.getResourcePath());
	}

	@Test
	public void callsBeforeInitAnswerNotInitialised() throws Exception {
		JrUpdateSDK.getInstance().init(null, callback);
		JrUpdateSDK.getInstance().checkRes(callback);
		assertEquals("11", results.toString());
	}

	@Test
	public void extractionFailureIsReported() throws Exception {
		JrUpdateSDK.getInstance().init(app, callback);
		results.setLength(0);
		// a file where the resource folder should be: res.zip cannot be written
		new File(resPath()).getParentFile().mkdirs();
		new File(resPath()).createNewFile();
		JrUpdateSDK.getInstance().uncompressRes(callback);
		waitFor(() -> results.length() == 1);
		assertEquals("1", results.toString());
		assertFalse(JrUpdateSDK.getInstance().isResUncompressed());
	}

	private static String read(String sub) throws Exception {
		return new String(Files.readAllBytes(new File(resPath(), sub).toPath()), "UTF-8");
	}
}
