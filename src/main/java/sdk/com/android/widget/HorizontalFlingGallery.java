package sdk.com.android.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 水平翻页控件：每页显示适配器的一个视图，手指横向滑过一定距离翻到下一页或上一页。
 * 触摸事件由使用者通过onGalleryTouchEvent转交。
 */
public class HorizontalFlingGallery extends FrameLayout {

	/** 翻页需要滑过的最小距离(dp) */
	private static final int FLING_MIN_DISTANCE = 30;

	public interface OnTouchListener {
		void onPageClicked(int whichPage);

		void onPageMoved(int oldPage, boolean isFlingForward);
	}

	private Adapter mAdapter;
	private OnTouchListener mOnTouchListener;
	private int mCurrentPosition;
	private boolean isGalleryCircular = true;
	private int paddingWidth;
	private float downX;
	private float density;

	public HorizontalFlingGallery(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrentPosition = 0;
		showPage();
	}

	public void setOnTouchListener(OnTouchListener onTouchListener) {
		mOnTouchListener = onTouchListener;
	}

	/** 页面左右的间距 */
	public void setPaddingWidth(int paddingWidth) {
		this.paddingWidth = paddingWidth;
		showPage();
	}

	/** 是否从最后一页翻回第一页（反之亦然） */
	public void setIsGalleryCircular(boolean isGalleryCircular) {
		this.isGalleryCircular = isGalleryCircular;
	}

	public int getmCurrentPosition() {
		return mCurrentPosition;
	}

	public boolean onGalleryTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			if (Math.abs(dx) > FLING_MIN_DISTANCE * density) {
				// 向左滑为向后翻页
				movePage(dx < 0);
			} else if (mOnTouchListener != null) {
				mOnTouchListener.onPageClicked(mCurrentPosition);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void movePage(boolean forward) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int newPosition = mCurrentPosition + (forward ? 1 : -1);
		if (newPosition < 0 || newPosition >= count) {
			if (!isGalleryCircular || count < 2) {
				return;
			}
			newPosition = forward ? 0 : count - 1;
		}
		int oldPosition = mCurrentPosition;
		mCurrentPosition = newPosition;
		showPage();
		if (mOnTouchListener != null) {
			mOnTouchListener.onPageMoved(oldPosition, forward);
		}
	}

	private void showPage() {
		removeAllViews();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		View page = mAdapter.getView(mCurrentPosition, null, this);
		// 适配器缓存的页面可能还挂在别处
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.leftMargin = paddingWidth;
		params.rightMargin = paddingWidth;
		addView(page, params);
	}
}
