/*
 * Builds the chat emotion panel as a vertical stack: a paged content area, a row of page dots and
 * a bottom bar of tab and delete buttons. The attribute-set constructor calls initEmotionLayout,
 * which sets curPageCount for the current emoType, before initPageIconListView, which reads that
 * count. The two must run in that order, and the tab click handler repeats the same pair after
 * changing emoType. Normal and magic emotions sit in swipeable pagers whose pages of 14 are built
 * lazily and cached, while phrases use a ListView. Swipes move curPageIndex and redraw the dots,
 * and taps on a phrase or the delete button call into the hosting AbstractGameActivity.
 */
package sdk.com.android.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sdk.com.android.AbstractGameActivity;
import sdk.com.android.R;
import sdk.com.android.chat.model.ChatEmotion;
import sdk.com.android.chat.model.ChatMagicEmotion;
import sdk.com.android.chat.util.ChatEmotionUtils;
import sdk.com.android.chat.util.ChatSession;
import sdk.com.android.util.PhoneInfoUtils;
import sdk.com.android.widget.HorizontalFlingGallery;

/**
 * 聊天窗口里面的表情View
 */
public class ChatEmotionView extends LinearLayout {

	/**
	 * Tab codes compared against emoType to choose what initEmotionLayout builds and which pager
	 * receives touches.
	 */
	private static final int EMO_TYPE_NORMAL = 1;
	private static final int EMO_TYPE_MAGIC = 2;
	private static final int EMO_TYPE_PHRASE = 3;

	private int emoType = EMO_TYPE_NORMAL;// 当前表情类别
	private Context mContext;
	private LayoutInflater inflater;

	private LinearLayout ll_emotion_layout, ll_page_icons;
	private HorizontalFlingGallery hfg_emo_normal, hfg_emo_magic;// 手势控制，表情页面滑动
	private ListView phraseListView;// 普通短语列表
	private ArrayList<ChatEmotion> emoList;
	private ArrayList<String> phraseList;
	/**
	 * Recomputed by each initEmotionLayout call: 0 when the current list is empty, 1 for phrases.
	 */
	private int curPageCount;// 总表情页数
	/**
	 * Changed only by swipes in onPageMoved, and shown as the highlighted dot.
	 */
	private int curPageIndex;// 当前表情页下标
	/**
	 * Used to turn the 144 dp content height into pixels.
	 */
	private float density;// 当前分辨率密度
	private PhraseAdapter mPhraseAdapter;// 常用短语适配器

	/**
	 * One slot per page, filled lazily by the pager adapter; the length is fixed when the pager is
	 * first built and also serves as the adapter's page count.
	 */
	private ChatEmotionLayout[] normalEmoLayouts;// 普通表情布局数组
	private ArrayList<ChatMagicEmotion> magicEmoList;// 魔法表情列表
	private ChatEmotionLayout[] magicEmoLayouts;// 魔法表情布局数组
	/**
	 * Kept so refreshPageIconListView can restyle the dots without rebuilding the row; stays null
	 * until a list with more than one page is shown.
	 */
	private ImageView[] pageIconViews;

	private LinearLayout ll_bottom_bar;
	private Button btn_normal_emotion, btn_magic_emotion, btn_normal_phrase,
			btn_del;

	/**
	 * Only stores the context and inflater; unlike the two-argument constructor it adds no child
	 * views.
	 */
	public ChatEmotionView(Context context) {
		super(context);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ChatEmotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.setOrientation(LinearLayout.VERTICAL);

		// Read before the content height below is computed from it.
		density = PhoneInfoUtils.getDensity(mContext);

		initEmotionLayout();
		// 表情层
		LayoutParams emotionParams = new LayoutParams(
				LayoutParams.FILL_PARENT, (int) (144 * density));
		// Content area is 144 dp tall, for example 288 px at density 2.0.
		this.addView(ll_emotion_layout, emotionParams);

		initPageIconListView();
		// 表情页面提示Icon条目
		LayoutParams pageIconParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pageIconParams.gravity = Gravity.CENTER_HORIZONTAL;
		this.addView(ll_page_icons, pageIconParams);

		initBottomBar();

		// 底部按钮布局
		LayoutParams bottomParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(ll_bottom_bar, bottomParams);
	}

	/**
	 * 初始化表情布局视图，每页14个表情
	 */
	private void initEmotionLayout() {
		// The first call creates the container and hooks its touch listener; later calls from tab
		// switches only empty it so the new tab's child can be added.
		if (ll_emotion_layout == null) {
			ll_emotion_layout = new LinearLayout(mContext);
			ll_emotion_layout.setOnTouchListener(onTouchListener);
		} else {
			ll_emotion_layout.removeAllViews();
		}
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		layoutParams.weight = 1;

		int count;
		// An empty list adds no page, so no page icons are drawn.
		curPageCount = 0;
		// Each branch sets curPageCount and adds one child. Pagers, list and page caches are
		// created once and reused, so revisiting a tab re-reads its list from ChatEmotionUtils but
		// keeps the pages already built.
		switch (emoType) {
		case EMO_TYPE_NORMAL:
			emoList = ChatEmotionUtils.getEmotionList();
			count = emoList.size();
			// Pages are the ceiling of count / 14: 28 items give 2 pages, 30 give 30 / 14 + 1 = 3.
			if (count > 0) {
				// 初始化页面
				if (count % 14 == 0) {
					curPageCount = count / 14;
				} else {
					curPageCount = count / 14 + 1;
				}

				if (hfg_emo_normal == null) {
					normalEmoLayouts = new ChatEmotionLayout[curPageCount];
					hfg_emo_normal = new HorizontalFlingGallery(mContext);

					hfg_emo_normal.setAdapter(new ArrayAdapter<ChatEmotionLayout>(
							mContext, android.R.layout.simple_list_item_1,
							normalEmoLayouts) {
						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							// Ignores convertView and builds each page on first request, then
							// caches it; page n holds items n*14 up to the list end, so page 2 of
							// 30 items covers indices 28 and 29.
							if (normalEmoLayouts[position] == null) {
								int endIndex = (position + 1) * 14 > emoList.size() ? emoList
										.size() : (position + 1) * 14;
								List<ChatEmotion> list = emoList.subList(
										position * 14, endIndex);
								ChatEmotionLayout layout = new ChatEmotionLayout(
										mContext, list);
								normalEmoLayouts[position] = layout;
								return layout;
							} else {
								return normalEmoLayouts[position];
							}
						}
					});

					// Swipe results come back through hfgOnTouchListener, which moves the page
					// dots.
					hfg_emo_normal.setOnTouchListener(hfgOnTouchListener);
				}
				// Weight 1 with fill-parent params lets the pager take the whole content area.
				ll_emotion_layout.addView(hfg_emo_normal, layoutParams);
			}
			break;
		// Same steps as the normal branch, using the magic list, its own pager and its own page
		// cache.
		case EMO_TYPE_MAGIC:
			magicEmoList = ChatEmotionUtils.getMagicEmotionList();
			count = magicEmoList.size();
			if (count > 0) {
				// 初始化页面
				if (count % 14 == 0) {
					curPageCount = count / 14;
				} else {
					curPageCount = count / 14 + 1;
				}

				if (hfg_emo_magic == null) {
					magicEmoLayouts = new ChatEmotionLayout[curPageCount];
					hfg_emo_magic = new HorizontalFlingGallery(mContext);

					hfg_emo_magic.setAdapter(new ArrayAdapter<ChatEmotionLayout>(
							mContext, android.R.layout.simple_list_item_1,
							magicEmoLayouts) {
						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							if (magicEmoLayouts[position] == null) {
								int endIndex = (position + 1) * 14 > magicEmoList
										.size() ? magicEmoList.size()
										: (position + 1) * 14;
								List<ChatMagicEmotion> list = magicEmoList
										.subList(position * 14, endIndex);
								ChatEmotionLayout layout = new ChatEmotionLayout(
										mContext, list);
								magicEmoLayouts[position] = layout;
								return layout;
							} else {
								return magicEmoLayouts[position];
							}
						}
					});

					hfg_emo_magic.setOnTouchListener(hfgOnTouchListener);
				}
				ll_emotion_layout.addView(hfg_emo_magic, layoutParams);
			}
			break;
		// Phrases form one scrolling list, so curPageCount is 1 and the dot row is hidden.
		case EMO_TYPE_PHRASE:
			phraseList = ChatEmotionUtils.getNormalPhraseList();
			curPageCount = 1;

			if (phraseListView == null) {
				phraseListView = new ListView(mContext);
				phraseListView.setDividerHeight(0);
				phraseListView.setDivider(null);
				phraseListView.setCacheColorHint(mContext.getResources()
						.getColor(R.color.jr_transparent));
			}
			// The adapter is attached once and reads the phraseList field on every call.
			if (mPhraseAdapter == null) {
				mPhraseAdapter = new PhraseAdapter();
				phraseListView.setAdapter(mPhraseAdapter);
			}
			ll_emotion_layout.addView(phraseListView, layoutParams);
			break;
		}
	}

	/**
	 * 初始化页数提示icon条目，横向排列
	 */
	private void initPageIconListView() {
		// Created once; later calls remove the old dots so the row matches the new curPageCount.
		if (ll_page_icons == null) {
			ll_page_icons = new LinearLayout(mContext);
			ll_page_icons.setOrientation(LinearLayout.HORIZONTAL);
			ll_page_icons.setPadding(0, 0, 0, 2);
		} else {
			ll_page_icons.removeAllViews();
		}
		// Dots appear only for two or more pages; otherwise the row is set INVISIBLE, which keeps
		// its slot in the layout.
		if (curPageCount > 1) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.rightMargin = 5;
			pageIconViews = new ImageView[curPageCount];
			for (int i = 0; i < curPageCount; i++) {
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				if (i == curPageIndex) {
					iv.setBackgroundResource(R.drawable.jr_chat_page_select);
				} else {
					iv.setBackgroundResource(R.drawable.jr_chat_page_unselect);
				}
				pageIconViews[i] = iv;
				ll_page_icons.addView(iv, params);
			}
			ll_page_icons.setVisibility(View.VISIBLE);
		} else {
			ll_page_icons.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 刷新页数提示icon条目
	 */
	private void refreshPageIconListView() {
		// Only restyles the dots already built, so it relies on initPageIconListView having run
		// for the current page count.
		if (pageIconViews != null) {
			for (int i = 0; i < pageIconViews.length; i++) {
				ImageView iv = pageIconViews[i];
				if (i == curPageIndex) {
					iv.setBackgroundResource(R.drawable.jr_chat_page_select);
				} else {
					iv.setBackgroundResource(R.drawable.jr_chat_page_unselect);
				}
			}
		}
	}

	/**
	 * 初始化底部按钮：普通表情、魔法表情、常用短语、删除
	 */
	private void initBottomBar() {
		// Inflated with no parent; the constructor adds it afterwards with its own layout params.
		ll_bottom_bar = (LinearLayout) inflater.inflate(
				R.layout.jr_chat_emotion_bottom_bar, null);
		btn_normal_emotion = (Button) ll_bottom_bar
				.findViewById(R.id.jr_btn_normal_emotion);
		btn_magic_emotion = (Button) ll_bottom_bar
				.findViewById(R.id.jr_btn_magic_emotion);
		btn_normal_phrase = (Button) ll_bottom_bar
				.findViewById(R.id.jr_btn_normal_phrase);
		btn_del = (Button) ll_bottom_bar.findViewById(R.id.jr_btn_del);

		// All four buttons share one listener that dispatches on view id.
		btn_normal_emotion.setOnClickListener(onClickListener);
		btn_magic_emotion.setOnClickListener(onClickListener);
		btn_normal_phrase.setOnClickListener(onClickListener);
		btn_del.setOnClickListener(onClickListener);
	}

	/**
	 * 表情布局上的触摸事件，转交给当前表情类别的滑动控件处理
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns true only when the current tab's pager consumed the event; the phrase tab
			// always returns false.
			boolean flag = false;
			switch (emoType) {
			case EMO_TYPE_NORMAL:
				flag = hfg_emo_normal != null && hfg_emo_normal.onGalleryTouchEvent(event);
				break;
			case EMO_TYPE_MAGIC:
				// The magic list may be empty, and then no pager was built.
				flag = hfg_emo_magic != null && hfg_emo_magic.onGalleryTouchEvent(event);
				break;
			}
			return flag;
		}
	};

	/**
	 * 表情滑动控件监听器
	 */
	HorizontalFlingGallery.OnTouchListener hfgOnTouchListener = new HorizontalFlingGallery.OnTouchListener() {
		@Override
		public void onPageClicked(int whichPage) {

		}

		@Override
		public void onPageMoved(int oldPage, boolean isFlingForward) {
			// Wraps at both ends: with 3 pages, forward from page 2 goes to 0, and back from page
			// 0 goes to 2.
			int newPage;
			if (isFlingForward) {
				newPage = oldPage + 1;
				if (newPage >= curPageCount) {
					newPage = 0;
				}
			} else {
				newPage = oldPage - 1;
				if (newPage < 0) {
					newPage = curPageCount - 1;
				}
			}
			// With curPageCount 0, going back from page 0 yields -1, which this clamps to 0.
			if (newPage < 0) {
				newPage = 0;
			}
			curPageIndex = newPage;
			refreshPageIconListView();
			// Clears the shared clicked-emotion field in ChatSession whenever the page changes.
			ChatSession.clickedEmotion = null;
		}
	};

	/**
	 * 表情view上的按钮监听器
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tab branch does nothing if its tab is already selected. Otherwise it highlights
			// its button, resets the other two, then rebuilds content before dots because the dots
			// need the new curPageCount. The delete button casts the context to
			// AbstractGameActivity, so the host must be one.
			if (v.getId() == R.id.jr_btn_normal_emotion) {
				if (emoType != EMO_TYPE_NORMAL) {
					emoType = EMO_TYPE_NORMAL;
					btn_normal_emotion
							.setBackgroundResource(R.drawable.jr_game_btn_blue);
					btn_normal_emotion.setTextColor(mContext.getResources()
							.getColor(R.color.jr_black));

					btn_magic_emotion.setBackgroundDrawable(null);
					btn_magic_emotion.setTextColor(mContext.getResources()
							.getColor(R.color.jr_white));
					btn_normal_phrase.setBackgroundDrawable(null);
					btn_normal_phrase.setTextColor(mContext.getResources()
							.getColor(R.color.jr_white));

					initEmotionLayout();
					initPageIconListView();
				}
			} else if (v.getId() == R.id.jr_btn_magic_emotion) {
				if (emoType != EMO_TYPE_MAGIC) {
					emoType = EMO_TYPE_MAGIC;
					btn_magic_emotion
							.setBackgroundResource(R.drawable.jr_game_btn_blue);
					btn_magic_emotion.setTextColor(mContext.getResources()
							.getColor(R.color.jr_black));

					btn_normal_emotion.setBackgroundDrawable(null);
					btn_normal_emotion.setTextColor(mContext.getResources()
							.getColor(R.color.jr_white));
					btn_normal_phrase.setBackgroundDrawable(null);
					btn_normal_phrase.setTextColor(mContext.getResources()
							.getColor(R.color.jr_white));

					initEmotionLayout();
					initPageIconListView();
				}
			} else if (v.getId() == R.id.jr_btn_normal_phrase) {
				if (emoType != EMO_TYPE_PHRASE) {
					emoType = EMO_TYPE_PHRASE;
					btn_normal_phrase
							.setBackgroundResource(R.drawable.jr_game_btn_blue);
					btn_normal_phrase.setTextColor(mContext.getResources()
							.getColor(R.color.jr_black));

					btn_magic_emotion.setBackgroundDrawable(null);
					btn_magic_emotion.setTextColor(mContext.getResources()
							.getColor(R.color.jr_white));
					btn_normal_emotion.setBackgroundDrawable(null);
					btn_normal_emotion.setTextColor(mContext.getResources()
							.getColor(R.color.jr_white));

					initEmotionLayout();
					initPageIconListView();
				}
			} else if (v.getId() == R.id.jr_btn_del) {
				((AbstractGameActivity)mContext).delEditText();
			}
		}
	};

	/**
	 * Shows phraseList as white text rows; tapping a row passes its text to the hosting activity's
	 * addEditText.
	 */
	class PhraseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return phraseList.size();
		}

		@Override
		public Object getItem(int position) {
			return phraseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Captured as final by the row's click listener; every getView sets a new listener, so
			// a recycled row inserts its current phrase.
			final String phrase = phraseList.get(position);
			TextView tv;
			if (convertView == null) {
				tv = new TextView(mContext);
				convertView = tv;
			} else {
				tv = (TextView) convertView;
			}
			tv.setText(phrase);
			tv.setTextColor(mContext.getResources().getColor(R.color.jr_white));
			tv.setTextSize(18);
			// Text size and padding are given as plain numbers, not scaled by density here.
			tv.setPadding(15, 5, 5, 5);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((AbstractGameActivity)mContext).addEditText(phrase);
				}
			});
			return convertView;
		}
	}
}
