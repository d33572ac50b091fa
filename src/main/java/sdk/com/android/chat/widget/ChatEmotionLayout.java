/*
 * Grid of emotion icons, built entirely in the constructor. Each emotion becomes a 48dp ImageView.
 * The icons go seven to a horizontal row, and the rows stack vertically at 72dp each. Touching an
 * icon records its emotion in ChatSession.clickedEmotion. An icon's image comes from its file path
 * when one is set, otherwise from its resource id.
 */
package sdk.com.android.chat.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import java.util.List;

import sdk.com.android.chat.model.ChatEmotion;
import sdk.com.android.chat.util.ChatSession;

public class ChatEmotionLayout extends TableLayout{
	public final static int ROW = 2;
	public final static int COW = 7;
	public final static int ROW_HEIGHT = 72;
	private float density;
	private DisplayMetrics metrics = new DisplayMetrics();
	private int width;
	private int height;
	public ChatEmotionLayout(Context context,List<? extends ChatEmotion> emolist) {
		super(context);
		metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// Row height in pixels is 72dp times density, for example 216 at density 3.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (ROW_HEIGHT * density));
		linearParams.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams paraEmoBtnParams = new LinearLayout.LayoutParams(
				(int) (48 * density), (int) (48 * density));
		paraEmoBtnParams.gravity = Gravity.CENTER_VERTICAL;
		// 每行7个表情，剩余宽度平分为8份作为间距
		int divideW = (int) (width - 7 * 48 * density);
		divideW = divideW / 8;
		// On a screen narrower than seven icons the division gives zero or less, so the margin
		// stays at its default of 0.
		if (divideW > 0) {
			paraEmoBtnParams.leftMargin = (int) divideW;
		}

		LinearLayout linearLayout = null;
		for (int i = 0; i < emolist.size(); i++) {
			final ChatEmotion emo = emolist.get(i);
			ImageView mImageView = new ImageView(context);
			mImageView.setAdjustViewBounds(true);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ChatSession.clickedEmotion = emo;
					// Returning false leaves the touch unconsumed, so the view's own handling and
					// its parents' handling still run after the emotion is recorded.
					return false;
				}
			});
			if(emo.getPath() != null ){
				// The file is decoded on the constructing thread, one icon at a time. If decoding
				// fails, decodeFile returns null and the icon shows no image.
				mImageView.setImageBitmap(BitmapFactory.decodeFile(emo.getPath()));
			} else {
				mImageView.setImageResource(emo.getResourceId());
			}
			// Indexes 0, 7, 14 and so on each open a new row. Ten emotions, for example, give one
			// row of 7 and one row of 3.
			if (i % COW == 0) {
				linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				this.addView(linearLayout, linearParams);
			}
			linearLayout.addView(mImageView, paraEmoBtnParams);
		}
	}
}
