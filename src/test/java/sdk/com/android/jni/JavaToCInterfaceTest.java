package sdk.com.android.jni;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.norroro.plantwar.uc.MainActivity;

import sdk.com.android.activity.DeviceStore;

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
		DeviceStore.install("sms");
		DeviceStore.put("content://sms/inbox", "address", "10086", "service_center", "+8613800100500");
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

}
