/*
 * Shows the user's feedback conversation as a chat list and keeps it current. initData loads the
 * stored entries for the account's user, adding a service-side welcome entry when there are none,
 * and builds the adapter and the polling thread. onCreate starts that thread only after the list
 * view has its adapter. GetRespThread sends a get-feedback request every three minutes, and
 * getHandler, on the main thread, appends the answers returned by insertAnswerToDB to the shared
 * contentList. Submitting sends the typed text with the account's stored contact, and on success
 * submitHandler appends it as a user entry; quit(), called from onDestroy, stops the polling.
 */
package sdk.com.android.feedback.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import edu.weltedor.cap.feedback.bto.xip.GetFeedbackResp;

import java.util.ArrayList;
import java.util.List;

import sdk.com.android.R;
import sdk.com.android.feedback.listener.JrFeedbackSDK;
import sdk.com.android.feedback.model.FeedbackContent;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.util.Logger;

/**
 * 客服界面Activity
 * 
 */
public class FeedbackCustomActivity extends FeedbackAbstractActivity {
	public static final String TAG = "FeedbackCustomActivity";
	
	private Button btn_back;
	private ListView lv_content;
	private String mContent;
	private FeedbackContentAdapter adapter;
	private List<FeedbackContent> contentList;
	/**
	 * Loop condition for GetRespThread; it is set to false only in quit().
	 */
	private Boolean needGetResp = true;
	private Thread mGetRespThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_feedback_custom_service_activity);
		findViews();
		initData();
		initViews();
		// Started last so that the adapter and list which getHandler updates already exist.
		mGetRespThread.start();
	}

	@Override
	protected void findViews() {
		super.findViews();
		lv_content = (ListView)findViewById(R.id.jr_lv_feedback_list);
		btn_back = (Button)findViewById(R.id.jr_btn_feedback_title);
	}

	@Override
	protected void initData() {
		super.initData();
		// Entries are loaded for the current account's user id; getFrom() of 0 marks the user's
		// own messages, and any other value marks the service side.
		contentList = mFeedbackDBUtils.queryFeedbackContentList(JrFeedbackSDK.getInstance().getAcctInfo().getUserId());
		// Only an empty history gets the welcome entry, and it is inserted with from = 1 so that
		// getView draws it on the service side.
		if (contentList.size() == 0) {
			// 第一个item固定为客服的欢迎词
			FeedbackContent newContent = mFeedbackUtils.insertQuestionToDB(
					"您好，欢迎您给我们的产品提各种意见哦~",
					System.currentTimeMillis(),
					1);
			contentList.add(newContent);
		}
		adapter = new FeedbackContentAdapter(this, contentList);
		mGetRespThread = new Thread(new GetRespThread());
	}

	@Override
	protected void initViews() {
		super.initViews();
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContent = et_content.getText().toString();
				// Only an empty string is rejected; whitespace-only text passes TextUtils.isEmpty
				// and is sent.
				if (TextUtils.isEmpty(mContent)) {
					toast(R.string.jr_str_feedback_not_null);
				} else {
					showDialog(9);
					// Unlike the submit screen, this sends the contact stored on the account
					// rather than one typed here.
					mFeedbackUtils.sendSubmitFeedbackReq(submitHandler, mContent,
							JrFeedbackSDK.getInstance().getAcctInfo().getContact());
				}
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title button swaps to the submit screen and closes this one, so the two
				// screens replace each other instead of stacking.
				Intent intent = new Intent(FeedbackCustomActivity.this, FeedbackSubmitActivity.class);
				startActivity(intent);
				finish();
			}
		});
		lv_content.setAdapter(adapter);
	}

	@Override
	protected void quit() {
		super.quit();
		// The loop checks this flag only between sleeps; the interrupt wakes the current sleep, so
		// join returns at once.
		needGetResp = false;
		if (mGetRespThread != null && mGetRespThread.isAlive()) {
			try {
				mGetRespThread.interrupt();
				mGetRespThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		quit();
		super.onDestroy();
	}

	/**
	 * Renders contentList as chat rows; the list object is shared, so the handlers add to it and
	 * then call notifyDataSetChanged.
	 */
	class FeedbackContentAdapter extends BaseAdapter {

		public List<FeedbackContent> list;
		private Context context;

		LayoutInflater inflater;

		public FeedbackContentAdapter(Context context,
				List<FeedbackContent> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		public int getCount() {
			return (null == list) ? 0 : list.size();
		}

		public Object getItem(int location) {
			return list.get(location);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the six row views in the row's tag so that recycled rows skip findViewById.
		 */
		public final class ViewHolder {
			public ImageView iv_user;
			public TextView tv_user_time;
			public TextView tv_user_content;
			public ImageView iv_custom;
			public TextView tv_custom_time;
			public TextView tv_custom_content;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			FeedbackContent item = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.jr_feedback_content_list_item, null);
				holder.iv_user = (ImageView) convertView.findViewById(R.id.jr_iv_feedback_list_user);
				holder.tv_user_time = (TextView) convertView.findViewById(R.id.jr_tv_feedback_list_user_time);
				holder.tv_user_content = (TextView) convertView.findViewById(R.id.jr_tv_feedback_list_user_content);
				holder.iv_custom = (ImageView) convertView.findViewById(R.id.jr_iv_feedback_list_custom);
				holder.tv_custom_time = (TextView) convertView.findViewById(R.id.jr_tv_feedback_list_custom_time);
				holder.tv_custom_content = (TextView) convertView.findViewById(R.id.jr_tv_feedback_list_custom_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Logger.e(TAG, "pos=" + position);
			Logger.e(TAG, "item.getFrom()=" + item.getFrom());
			// from == 0 shows the user side; every other value, such as the welcome entry's 1,
			// shows the service side.
			if (item.getFrom() == 0) {
				holder.iv_user.setVisibility(View.VISIBLE);
				holder.tv_user_time.setVisibility(View.VISIBLE);
				holder.tv_user_content.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the hidden side's space in the row layout.
				holder.iv_custom.setVisibility(View.INVISIBLE);
				holder.tv_custom_time.setVisibility(View.INVISIBLE);
				holder.tv_custom_content.setVisibility(View.INVISIBLE);
				holder.tv_user_time.setText(item.getCreateTime());
				holder.tv_user_content.setText(item.getContent());
				// The other side's text is cleared because a recycled row may still hold text from
				// a row of the other kind.
				holder.tv_custom_time.setText(null);
				holder.tv_custom_content.setText(null);
			} else {
				holder.iv_user.setVisibility(View.INVISIBLE);
				holder.tv_user_time.setVisibility(View.INVISIBLE);
				holder.tv_user_content.setVisibility(View.INVISIBLE);
				holder.iv_custom.setVisibility(View.VISIBLE);
				holder.tv_custom_time.setVisibility(View.VISIBLE);
				holder.tv_custom_content.setVisibility(View.VISIBLE);
				holder.tv_user_time.setText(null);
				holder.tv_user_content.setText(null);
				holder.tv_custom_time.setText(item.getCreateTime());
				holder.tv_custom_content.setText(item.getContent());
			}

			return convertView;
		}
	}
	
	/**
	 * Created on the main thread with the no-argument Handler constructor, so its messages are
	 * handled there and can touch the list and the dialog.
	 */
	private Handler submitHandler = new Handler() {
		public void handleMessage(Message msg) {
			Logger.e(TAG, "submitHandler msg.what="+msg.what);
			// Dismissed before the switch so that the dialog also closes on failure.
			dismissDialog(9);
			switch (msg.what) {
			// Any value other than 1 counts as failure.
			case 1:
				toast(R.string.jr_str_feedback_success);
				FeedbackContent newContent = mFeedbackUtils.insertQuestionToDB(
						mContent,
						System.currentTimeMillis(),
						0);
				// The submitted text is recorded with from = 0 and appended, so it appears as the
				// user's latest row.
				contentList.add(newContent);
				adapter.notifyDataSetChanged();
				// Scrolls to the newest row; with 5 entries that is position 4.
				lv_content.setSelection(contentList.size()-1);
				break;
			default:
				toast(R.string.jr_str_feedback_failed);
				break;
			}
		}
	};
	
	private Handler getHandler = new Handler() {
		public void handleMessage(Message msg) {
			Logger.e(TAG, "getHandler msg.what="+msg.what);
			switch (msg.what) {
			case 1:
				// The response itself is read from mFeedbackUtils, not from the message.
				GetFeedbackResp mGetFeedbackResp = mFeedbackUtils.getGetFeedbackResp();
				ArrayList<FeedbackContent> ansList = mFeedbackUtils.insertAnswerToDB(mGetFeedbackResp.getInfoList());
				Logger.e(TAG, "ansList.size()="+ansList.size());
				 // Nothing is redrawn when no answers came back.
				 if (ansList.size() != 0) {
					 contentList.addAll(ansList);
					 adapter.notifyDataSetChanged();
					 lv_content.setSelection(contentList.size()-1);
				 }
				 break;
			}
		}
	};
	
	/**
	 * Polls for service answers until needGetResp is cleared; each pass sends one request and then
	 * sleeps.
	 */
	class GetRespThread implements Runnable {
		@Override
		public void run() {
			NetworkService networkService;
			while(needGetResp) {
				try {
					networkService = mFeedbackUtils.getNetworkService();
					try {
						// A failed connection is only printed; the request below is still sent.
						networkService.establishConnection();
					} catch (NetworkException e1) {
						e1.printStackTrace();
					}
					mFeedbackUtils.sendGetFeedbackReq(getHandler);
					// 3 * 60 * 1000 = 180,000 ms, so one poll every three minutes.
					Thread.sleep(3*60*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
