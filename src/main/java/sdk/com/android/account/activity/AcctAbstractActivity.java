/*
 * Common base for account screens. It captures the SDK's current account info on creation and
 * reports each resume and pause to the Umeng and Lotuseed analytics libraries.
 */
package sdk.com.android.account.activity;

import android.content.Context;
import android.os.Bundle;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import sdk.com.android.account.listener.JrAccountSDK;
import sdk.com.android.account.model.AcctInfo;
import sdk.com.android.activity.AbstractActivity;

public class AcctAbstractActivity extends AbstractActivity{

	
	protected AcctInfo acctInfo;
	protected Context mContext;
	
	/**
	 * Fixed security-question prompts shared by subclasses.
	 */
	protected String[] questions = new String[]{"您母亲的姓名？","您的小学名称？","您的出生地是哪里？"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Read once in onCreate, so the field holds whatever the SDK returned at creation time.
		acctInfo = JrAccountSDK.getInstance().getAcctInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each analytics onResume is paired with the onPause below to bound the session.
		MobclickAgent.onResume(this);
		Lotuseed.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Lotuseed.onPause(this);
	}
	
	@Override
	protected void quit() {
		
	}

}
