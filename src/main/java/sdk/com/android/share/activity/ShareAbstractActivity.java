/*
 * Base class for share screens. Subclasses call findViews, initData and initViews in that order,
 * each override calling the base step first. The base step wires the close button to finish the
 * activity and loads the shared account info. It also builds two non-cancelable progress dialogs,
 * one for id 103 and one for id 101.
 */
package sdk.com.android.share.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import sdk.com.android.R;
import sdk.com.android.activity.AbstractActivity;
import sdk.com.android.share.model.ShareAcctInfo;
import sdk.com.android.share.util.ShareUtils;

public abstract class ShareAbstractActivity extends AbstractActivity{

	protected Button btn_close;
	protected ShareAcctInfo mShareAcctInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}
	
	protected void findViews(){
		btn_close = (Button)findViewById(R.id.jr_btn_close);
	}
	
	protected void initData(){
		
		mShareAcctInfo = ShareUtils.getInstance(getApplicationContext()).getShareAcctInfo();
		
	}
	
	protected void initViews(){
		
		// btn_close is assigned in findViews, so initViews must run after it.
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
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		
		Dialog dialog = null;
		switch (id) {
		case 103:
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			((ProgressDialog)dialog).setMessage("正在分享,请稍等...");
			break;
		case 101:
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			((ProgressDialog)dialog).setMessage("请求中,请稍等...");
			break;
		// Any other dialog id is left to the superclass.
		default:
			dialog = super.onCreateDialog(id,bundle);
			break;
		}
		return dialog;
	}
	
}
