/*
 * Builds a rotating banner of system notices. getView inflates a ViewFlipper layout and adds one
 * row per notice: an icon followed by the notice text on a single line. Rotation starts only when
 * there are at least two notices, so one notice stays still and an empty list leaves the flipper
 * with no rows. Each getView call inflates a fresh view and replaces the stored flipper reference.
 */
package sdk.com.android.chat.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.chat.model.ChatNotice;

/**
 * 轮播系统公告条目View
 */
public class ChatNoticeBar {

	/**
	 * The constructor always replaces this initial list with its argument, which is kept by
	 * reference and read when getView runs.
	 */
	private ArrayList<ChatNotice> noticeList = new ArrayList<ChatNotice>();
	private Context mContext;
	private ViewFlipper mViewFlipper;// 公告切换控件
	
	public ChatNoticeBar(Context context, ArrayList<ChatNotice> noticeList) {
		this.mContext = context;
		this.noticeList = noticeList;
	}

	/**
	 * 初始化公告条目view
	 */
	public View getView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.jr_chat_notice_flipper, null);

		mViewFlipper = (ViewFlipper) v.findViewById(R.id.jr_vf_common);
		mViewFlipper.setPadding(5, 2, 2, 2);
		mViewFlipper.setBackgroundResource(R.drawable.jr_chat_black_bg);

		for (int i = 0; i < noticeList.size(); i++) {
			final ChatNotice notice = noticeList.get(i);
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// Each row is sized to fill the flipper, which shows one row at a time.
			LayoutParams param0 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			ImageView barIcon = new ImageView(mContext);
			barIcon.setAdjustViewBounds(true);
			barIcon.setImageResource(R.drawable.jr_chat_notice);
			LayoutParams param1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param1.gravity = Gravity.CENTER_VERTICAL;
			layout.addView(barIcon, param1);
			
			TextView content = new TextView(mContext);
			content.setText(notice.getContent());
			content.setTextSize(12);
			content.setTextColor(mContext.getResources().getColor(R.color.jr_chat_yellow));
			// Keeps long notices on one line so the bar does not grow taller.
			content.setSingleLine();
			LayoutParams param2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param2.setMargins(5, 0, 0, 0);
			layout.addView(content, param2);
			
			mViewFlipper.addView(layout, param0);
		}

		if (noticeList.size() > 1) {
			mViewFlipper.startFlipping();
		}
		return v;
	}
}
