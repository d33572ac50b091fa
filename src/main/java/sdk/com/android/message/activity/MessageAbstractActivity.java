/*
 * Base activity for the message screens: it gives subclasses empty findViews and initViews hooks
 * and an initData step that binds the shared MsgUtils and MessageDBUtils singletons. onCreate here
 * only defers to the parent, so none of these hooks runs unless a subclass calls it.
 */
package sdk.com.android.message.activity;

import android.app.Dialog;
import android.os.Bundle;

import sdk.com.android.AbstractGameActivity;
import sdk.com.android.message.data.MessageDBUtils;
import sdk.com.android.message.util.MsgUtils;

public abstract class MessageAbstractActivity extends AbstractGameActivity{

	protected MsgUtils mMsgUtils;
	protected MessageDBUtils mMessageDBUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return super.onCreateDialog(id, args);
	}

	protected void findViews() {
	}

	protected void initViews() {
	}

	/**
	 * Passes the application context rather than the activity, so MessageDBUtils, which keeps the
	 * context it was first built with, does not hold on to this screen.
	 */
	protected void initData() {
		mMsgUtils = MsgUtils.getInstance(getApplicationContext());
		mMessageDBUtils = MessageDBUtils.getInstance(getApplicationContext());
	}
}
