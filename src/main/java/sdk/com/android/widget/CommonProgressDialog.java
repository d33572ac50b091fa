/*
 * A themed dialog with an optional icon, a title, two message lines, a button and a progress bar.
 * onCreate inflates the layout and then looks up every view. Until that has happened all view
 * fields are null, so each setter here must be called only after the dialog has been created, for
 * example after show().
 */
package sdk.com.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import sdk.com.android.R;

public class CommonProgressDialog extends Dialog {

	private Button btn_dialog_m;

	private ProgressBar pb_progress;

	private TextView tv_title;

	private TextView tv_msg_1;

	private TextView tv_msg_2;

	private ImageView iv_icon;

	public CommonProgressDialog(Context context) {
		super(context, R.style.jr_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_common_progress_dialog_layout);
		findViews();
	}

	private void findViews() {
		iv_icon = (ImageView) findViewById(R.id.jr_iv_dialog_icon);
		tv_title = (TextView) findViewById(R.id.jr_tv_title);
		tv_msg_1 = (TextView) findViewById(R.id.jr_tv_msg_1);
		tv_msg_2 = (TextView) findViewById(R.id.jr_tv_msg_2);
		btn_dialog_m = (Button) findViewById(R.id.jr_btn_dialog_m);
		pb_progress = (ProgressBar) findViewById(R.id.jr_pb_progress);

		// The icon starts hidden, and only setIconId or setIconDrawable make it visible.
		iv_icon.setVisibility(View.GONE);
	}

	public void setIconId(int iconId) {
		iv_icon.setVisibility(View.VISIBLE);
		iv_icon.setBackgroundResource(iconId);
	}

	public void setIconDrawable(Drawable drawable) {
		iv_icon.setVisibility(View.VISIBLE);
		iv_icon.setBackgroundDrawable(drawable);
	}

	/**
	 * Overloads Dialog.setTitle with a String parameter and writes to the layout's own title view
	 * rather than the window title.
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setMessage(String msg) {
		tv_msg_1.setText(msg);
	}

	public void setProgressText(String text) {
		tv_msg_2.setText(text);
	}

	public void setButtonText(String text) {
		btn_dialog_m.setText(text);
	}
	
	/**
	 * Unlike setButtonText, this also forces the button to be visible.
	 */
	public void setButtonDrawable(Drawable drawable) {
		btn_dialog_m.setVisibility(View.VISIBLE);
		btn_dialog_m.setBackgroundDrawable(drawable);
	}

	/**
	 * The value is read against the bar's maximum, which comes from the layout and is 100 by
	 * default.
	 */
	public void setProgress(int progress) {
		pb_progress.setProgress(progress);
	}
}
