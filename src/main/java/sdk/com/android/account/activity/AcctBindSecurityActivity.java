/*
 * Lets the user choose a security question from a drop-down list and type an answer, then submits
 * both through AcctUtils and waits for the reply on mHandler. The question field opens a popup
 * instead of a keyboard, and that popup is built once, on first use. Picking a row fills the field
 * and records a 1-based question id. Submit first checks that both fields are filled and shows a
 * progress dialog the user cannot cancel. On a success reply (what 1) it stores the id and answer
 * in the SDK's account info and closes the screen.
 */
package sdk.com.android.account.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.account.adapter.AcctPlainTextAdapter;
import sdk.com.android.account.listener.JrAccountSDK;
import sdk.com.android.account.util.AcctUtils;

public class AcctBindSecurityActivity extends AcctAbstractAcctManageActivity {
	private EditText et_question;
	private EditText et_answer;
	private Button btn_close;
	private Button btn_submit;
	/**
	 * 1-based id of the chosen question, equal to the row position plus one; it stays 0 until a
	 * row is picked.
	 */
	private int questionId;
	private String answer;
	private PopupWindow questionPopWindow;
	private AcctPlainTextAdapter adapter;
	/**
	 * True while the question popup is showing. It is set just before showing and cleared only by
	 * the popup's dismiss listener, so the question field and the arrow toggle the same state.
	 */
	private boolean isShowAccounts = false;
	private ImageView iv_unfold_or_fold;
	private ProgressDialog proDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_acct_bind_security_activity);
		findViews();
		initViews();
	}

	@Override
	protected void findViews() {
		et_question = (EditText) findViewById(R.id.jr_et_question);
		et_answer = (EditText) findViewById(R.id.jr_et_answer);
		btn_close = (Button) findViewById(R.id.jr_btn_close);
		btn_submit = (Button) findViewById(R.id.jr_btn_submit);
		iv_unfold_or_fold = (ImageView) findViewById(R.id.jr_iv_unfold_or_fold);
	}

	@Override
	protected void initViews() {
		// TYPE_NULL keeps the soft keyboard from opening, so the question is filled from the list
		// rather than typed.
		et_question.setInputType(InputType.TYPE_NULL);
		et_question.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(isShowAccounts)  //已经展开，则关闭
				{
					questionPopWindow.dismiss();
				} else {
					iv_unfold_or_fold.setBackgroundResource(R.drawable.jr_acct_fold);
					isShowAccounts = true;
					showPopupWindow(); //展开未打开的，点击则为打开
				}
			}
		});
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AcctBindSecurityActivity.this.finish();
			}
		});
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The answer is trimmed before it is checked, so an answer of only spaces counts
				// as empty.
				answer = et_answer.getText().toString().trim();
				if(checkInput()) {
					proDialog = ProgressDialog.show(AcctBindSecurityActivity.this, "正在提交..", "请稍后....", true, false);
					AcctUtils.getInstance(getApplicationContext()).sendBindSecurityReq(mHandler, questionId, answer);
				}
			}
		});
		
		iv_unfold_or_fold.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShowAccounts)  //已经展开，则关闭
				{
					questionPopWindow.dismiss();
				} else {
					iv_unfold_or_fold.setBackgroundResource(R.drawable.jr_acct_fold);
					isShowAccounts = true;
					showPopupWindow(); //展开未打开的，点击则为打开
				}				
			}
		});
	}
	
	private void showPopupWindow() {
		if(questionPopWindow == null)
		{
			View ll_question = getLayoutInflater().inflate(R.layout.jr_acct_common_popup_list_layout, null);
			
			// The width follows the divider's measured width at the first opening; the height is
			// fixed at 200 pixels.
			questionPopWindow = new PopupWindow(ll_question,
					findViewById(R.id.jr_iv_divider).getWidth(), 200);
			questionPopWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jr_acct_unfold_bg));
			questionPopWindow.setTouchable(true);
			// Being focusable with a background lets a touch outside close the popup, which also
			// runs the dismiss listener below.
			questionPopWindow.setFocusable(true);
			questionPopWindow.setAnimationStyle(R.style.jr_style_acct_popup_anim);
		
			questionPopWindow.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Restores the unfold arrow and clears the flag, however the popup was closed.
					iv_unfold_or_fold.setBackgroundResource(R.drawable.jr_acct_unfold);
					isShowAccounts = false;
				}
			});
			
			adapter = new AcctPlainTextAdapter(getApplicationContext());
			ArrayList<String> questionList = new ArrayList<String>();
			for(String s : questions) {
				questionList.add(s);
			}
			
			adapter.setContents(questionList);
			
			ListView lv_question = (ListView) ll_question.findViewById(R.id.jr_lv_account_list);
			lv_question.setAdapter(adapter);
			lv_question.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Example: tapping the third row (position 2) sets questionId to 3 and shows
					// questions[2] in the field.
					questionId = position + 1;
					et_question.setText(questions[position]);
					questionPopWindow.dismiss();
				}
			});

		}
		questionPopWindow.showAsDropDown(findViewById(R.id.jr_iv_divider));
	}
	
	
	private boolean checkInput() {
		boolean isValid = false;
		if(TextUtils.isEmpty(et_question.getText().toString().trim())) {
			toast(getString(R.string.jr_error_question_empty));
		} else if (TextUtils.isEmpty(answer)) {
			toast(getString(R.string.jr_error_answer_empty));
		} else {
			isValid = true;
		}
		return isValid;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String toastText = null;
			if(proDialog != null) {
				proDialog.dismiss();
			}
			
			switch (msg.what) {
			case 1:
				// The id and answer are saved locally only after a success reply.
				JrAccountSDK.getInstance().getAcctInfo().setSecurityQestion(questionId);
				JrAccountSDK.getInstance().getAcctInfo().setSecurityAnswer(answer);
				toastText = getString(R.string.jr_tip_reset_security_success);
				finish();
				break;
				
			case 2:
				// Error replies carry a Bundle whose bundle_error string becomes the toast.
				Bundle data = (Bundle) msg.obj;
				toastText = data.getString("bundle_error");
				break;
			}
			
			toast(toastText);
		}
		
	};

}
