/*
 * Shared base for the two feedback screens. Subclasses set their layout and then call findViews,
 * initData and initViews in that order, because initViews wires the close button that findViews
 * looks up. It supplies the two feedback helpers. It also builds the progress dialog that
 * subclasses show with id 9 while a submission is pending.
 */
package sdk.com.android.feedback.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import sdk.com.android.R;
import sdk.com.android.activity.AbstractActivity;
import sdk.com.android.feedback.data.FeedbackDBUtils;
import sdk.com.android.feedback.util.FeedbackUtils;

/**
 * 意见反馈Activity抽取类
 * 
 */
public class FeedbackAbstractActivity extends AbstractActivity {
	protected Button btn_close;
	protected Button btn_submit;
	protected EditText et_content;
	
	protected FeedbackUtils mFeedbackUtils;
	protected FeedbackDBUtils mFeedbackDBUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 初始化所有View
	 */
	protected void findViews() {
		btn_close = (Button)findViewById(R.id.jr_btn_close);
		btn_submit = (Button)findViewById(R.id.jr_btn_feedback_submit);
		et_content = (EditText)findViewById(R.id.jr_et_feedback_content);
	}
	
	/**
	 * 初始化数据
	 */
	protected void initData() {
		// Both helpers are requested with the application context, not this activity.
		mFeedbackUtils = FeedbackUtils.getInstance(getApplicationContext());
		mFeedbackDBUtils = FeedbackDBUtils.getInstance(getApplicationContext());
	}
	
	/**
	 * 初始化View
	 */
	protected void initViews() {
		// btn_close is null here unless findViews ran first.
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void quit() {
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		ProgressDialog proDialog = null;
		switch(id) {
		// Id 9 is the submitting dialog; subclasses show it before sending and dismiss it in their
		// submit handlers.
		case 9:
			proDialog = new ProgressDialog(this);
			proDialog.setMessage("正在提交...");
			dialog = proDialog;
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}
}
