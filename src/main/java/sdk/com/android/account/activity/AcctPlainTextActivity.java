/*
 * Shows the registration terms as fixed text: the title and body come from string resources, and
 * the close button finishes the activity.
 */
package sdk.com.android.account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sdk.com.android.R;

/**
 * 普通文本类Activity
 */
public class AcctPlainTextActivity extends AcctAbstractActivity {

	private TextView tv_title;
	private TextView tv_text;
	private Button btn_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_acct_plain_text_activity);
		findViews();
		initViews();
	}

	private void findViews() {
		tv_title = (TextView) findViewById(R.id.jr_tv_title);
		tv_text = (TextView) findViewById(R.id.jr_tv_text);
		btn_close = (Button) findViewById(R.id.jr_btn_close);
	}

	private void initViews() {
		// Both texts are fixed resources, so this screen shows the same content every time it
		// opens.
		tv_title.setText(R.string.jr_reg_accept);
		tv_text.setText(R.string.jr_server_rule);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
