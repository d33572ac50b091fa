/*
 * Lets the user type feedback and a contact and send them, and links to the chat screen. The
 * contact field is prefilled from the account. On submit both texts are sent with submitHandler.
 * On success (what == 1) the handler saves the contact for the account's user and records the text
 * as a user entry in the chat history.
 */
package sdk.com.android.feedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import sdk.com.android.R;
import sdk.com.android.feedback.listener.JrFeedbackSDK;

/**
 * 意见反馈界面Activity
 * 
 */
public class FeedbackSubmitActivity extends FeedbackAbstractActivity {
	public static final String TAG = "FeedbackSubmitActivity";
	
	private EditText et_contact;
	private Button btn_custom;
	
	private String contact;
	private String content;
	
	private Handler submitHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_feedback_submit_suggest_activity);
		findViews();
		initData();
		initViews();
	}

	@Override
	protected void findViews() {
		super.findViews();
		et_contact = (EditText)findViewById(R.id.jr_et_feedback_contact);
		btn_custom = (Button)findViewById(R.id.jr_btn_feedback_title);
	}

	@Override
	protected void initData() {
		super.initData();
		submitHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Dismissed first so the progress dialog closes on success or failure; message
				// values other than 1 and 2 only close it.
				dismissDialog(9);
				switch (msg.what) {
				case 1:
					toast(R.string.jr_str_feedback_success);
					// An account with no contact yet gets an insert and has its in-memory contact
					// set; otherwise the stored contact is updated.
					if (TextUtils.isEmpty(JrFeedbackSDK.getInstance().getAcctInfo().getContact())) {
						mFeedbackDBUtils.insertContact(
								JrFeedbackSDK.getInstance().getAcctInfo().getUserId(),
								contact);
						JrFeedbackSDK.getInstance().getAcctInfo().setContact(contact);
					} else {
						mFeedbackDBUtils.updateFeedbackContact(
								JrFeedbackSDK.getInstance().getAcctInfo().getUserId(),
								contact);
					}
					// Recorded with from = 0, so the chat screen shows this text on the user side.
					mFeedbackUtils.insertQuestionToDB(
			    			content,
			    			System.currentTimeMillis(),
			    			0);
					break;
				case 2:
					toast(R.string.jr_str_feedback_failed);
					break;
				}
			}
		};
		// Read after the handler is built and before initViews prefills the contact field.
		contact = JrFeedbackSDK.getInstance().getAcctInfo().getContact();
	}

	@Override
	protected void initViews() {
		super.initViews();
		if (!TextUtils.isEmpty(contact)) {
			et_contact.setText(contact);
		}
		btn_custom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the chat screen's title button: it opens that screen and finishes this
				// one.
				Intent intent = new Intent(FeedbackSubmitActivity.this, FeedbackCustomActivity.class);
				startActivity(intent);
				finish();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = et_content.getText().toString();
				// The contact is whatever is typed, possibly empty; only the content must be
				// non-empty.
				contact = et_contact.getText().toString();
				if (TextUtils.isEmpty(content)) {
					toast(R.string.jr_str_feedback_not_null);
				} else {
					showDialog(9);
					mFeedbackUtils.sendSubmitFeedbackReq(
							submitHandler,
							content,
							contact);
				}
			}
		});
	}
}
