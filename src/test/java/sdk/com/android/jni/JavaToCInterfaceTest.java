package sdk.com.android.jni;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.norroro.plantwar.uc.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The native side's getters, once the game has started, answer what this host reports. */
@RunWith(RobolectricTestRunner.class)
public class JavaToCInterfaceTest {

	@Test
	public void gettersAnswerFromTheDevice() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setDeviceId("860000000000001");
		phone.setSubscriberId("460001234567890");
		phone.setSimOperatorName("中国移动");
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		ContentValues sms = new ContentValues();
		sms.put("address", "10086");
		sms.put("service_center", "+8613800100500");
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		Robolectric.buildActivity(MainActivity.class).setup();

		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertEquals(cm.getActiveNetworkInfo().getType(), JavaToCInterface.getNetworkType());
		assertEquals(1, JavaToCInterface.getVersionCode());
		assertEquals(Build.MANUFACTURER, JavaToCInterface.getHsman());
		assertEquals(Build.MODEL, JavaToCInterface.getHstype());
		assertEquals(Build.VERSION.RELEASE, JavaToCInterface.getOsVer());
		assertEquals(dm.widthPixels, JavaToCInterface.getScreenWidth());
		assertEquals(dm.heightPixels, JavaToCInterface.getScreenHeight());
		assertEquals("860000000000001", JavaToCInterface.getIMEI());
		assertEquals("460001234567890", JavaToCInterface.getIMSI());
		assertEquals("中国移动", JavaToCInterface.getServiceProvider());
		assertEquals("+8613800100500", JavaToCInterface.getSMScenter());
		assertEquals("10001", JavaToCInterface.getAppId());
		assertEquals("1000", JavaToCInterface.getChannelId());
	}

	/** Stand-in for the handset's SMS store (content://sms): the messages inserted, with the columns asked for. */
	public static class SmsStore extends ContentProvider {
		private final List<ContentValues> messages = new ArrayList<ContentValues>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			messages.add(values);
			return uri;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (ContentValues m : messages) {
				MatrixCursor.RowBuilder row = c.newRow();
				for (String column : projection) {
					row.add(m.get(column));
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
