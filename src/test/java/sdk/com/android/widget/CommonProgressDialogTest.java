package sdk.com.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdk.com.android.R;

@RunWith(RobolectricTestRunner.class)
public class CommonProgressDialogTest {

	@Test
	public void showsTitleMessagesIconButtonAndProgress() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CommonProgressDialog dialog = new CommonProgressDialog(activity);
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.jr_iv_dialog_icon).getVisibility());

		dialog.setTitle("下载");
		dialog.setMessage("正在下载游戏资源");
		dialog.setProgressText("40%");
		dialog.setIconId(R.drawable.jr_chat_icon_vip);
		dialog.setButtonText("后台下载");
		dialog.setProgress(40);

		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.jr_iv_dialog_icon).getVisibility());
		assertEquals("下载", ((TextView) dialog.findViewById(R.id.jr_tv_title)).getText().toString());
		assertEquals("正在下载游戏资源", ((TextView) dialog.findViewById(R.id.jr_tv_msg_1)).getText().toString());
		assertEquals("40%", ((TextView) dialog.findViewById(R.id.jr_tv_msg_2)).getText().toString());
		assertEquals("后台下载", ((Button) dialog.findViewById(R.id.jr_btn_dialog_m)).getText().toString());
		assertEquals(40, ((ProgressBar) dialog.findViewById(R.id.jr_pb_progress)).getProgress());
	}
}
