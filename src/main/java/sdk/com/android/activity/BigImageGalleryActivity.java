/*
 * Shows a full-screen, swipeable gallery of images whose URLs and starting position come from the
 * intent extras, with a row of page dots along the bottom. initImageViews builds the gallery and
 * the dots only when the URL list is non-empty. The adapter creates each image view the first time
 * it is needed and binds its URL through the shared image loader. Touch events go to the gallery,
 * and when the finger lifts, index takes the gallery's current position and the dots are redrawn.
 */
package sdk.com.android.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.util.SessionUtils;
import sdk.com.android.widget.HorizontalFlingGallery;

public class BigImageGalleryActivity extends AbstractActivity {

	/**
	 * Position of the shown image. The intent extra sets it at first, and each ACTION_UP in
	 * onTouchEvent updates it.
	 */
	private int index;// 大图片展示位置
	private RelativeLayout rl_big_images;// 大图片显示
	private HorizontalFlingGallery fg_big_images; // 解决水平滑动
	private ArrayList<String> urls;// 大图片url网址
	/**
	 * Entries start as null and the adapter fills them. Each position is created and bound once,
	 * then reused.
	 */
	private ImageView[] imageViews;// 大图片视图
	private ImageView[] adIconViews;// 页面指示图标
	private LinearLayout ll_image_icons;// 页面指示图标布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jr_big_image_gallery_activity);

		// If the extra is missing, urls is null and no gallery or dots are added. The index
		// defaults to 0.
		urls = this.getIntent().getStringArrayListExtra(
				"bundle_big_image_urls");
		index = this.getIntent().getIntExtra("bundle_big_image_index",0);

		rl_big_images = (RelativeLayout) findViewById(R.id.jr_rl_big_images);
		// The gallery is built in code and only added to the layout by initImageViews.
		fg_big_images = new HorizontalFlingGallery(this.getApplicationContext());
		initImageViews();
	}

	/**
	 * 初始化大图片及页面指示图标
	 */
	private void initImageViews() {
		if (urls != null && urls.size() > 0) {
			int length = urls.size();
			imageViews = new ImageView[length];

			fg_big_images.setPaddingWidth(5);
			// Wrap-around is on only for three or more images. With 2 images, swiping past the
			// last one doesn't return to the first.
			fg_big_images.setIsGalleryCircular(length>=3);// 图片少于3张时不循环滚动
			fg_big_images.setAdapter(
					new ArrayAdapter<ImageView>(getApplicationContext(),
							android.R.layout.simple_list_item_1, imageViews) {
						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							ImageView iv = imageViews[position];
							// A view is created and bound on the first request for a position.
							// Later requests return the cached view and ignore convertView.
							if (iv == null) {
								iv = new ImageView(getApplicationContext());
								iv.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.FILL_PARENT));
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								imageViews[position] = iv;
								// 图片资源绑定设置
								SessionUtils.getImageLoader().bind(iv,urls.get(position),null);
							}

							return iv;
						}

					}, index);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			rl_big_images.addView(fg_big_images, params);

			ll_image_icons = new LinearLayout(getApplicationContext());
			ll_image_icons.setOrientation(LinearLayout.HORIZONTAL);
			ll_image_icons.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins in LayoutParams are in pixels, so the dots sit 10 pixels apart.
			param.rightMargin = 10;

			adIconViews = new ImageView[length];
			for (int i = 0; i < length; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// The dot at index gets the selected drawable and the rest get the unselected one.
				// For example, with 4 URLs and index 2 the third dot is selected. An index outside
				// the range selects no dot.
				if (i == index) {
					imageView
							.setBackgroundResource(R.drawable.jr_icon_page_select);
				} else {
					imageView
							.setBackgroundResource(R.drawable.jr_icon_page_unselect);
				}
				adIconViews[i] = imageView;
				ll_image_icons.addView(imageView, param);
			}

			RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Pins the dot row to the bottom of the container, 10 pixels up from the edge.
			para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			para.bottomMargin = 10;
			rl_big_images.addView(ll_image_icons, para);
		}
	}

	/**
	 * 刷新页面指示图标
	 */
	private void refreshAdIconListView() {
		// Null when there were no URLs, so nothing is redrawn.
		if (adIconViews != null) {
			for (int i = 0; i < adIconViews.length; i++) {
				ImageView imageView = adIconViews[i];
				if (i == index) {
					imageView
							.setBackgroundResource(R.drawable.jr_icon_page_select);
				} else {
					imageView
							.setBackgroundResource(R.drawable.jr_icon_page_unselect);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gallery handles the event first, and its result is returned.
		boolean retvalue = fg_big_images.onGalleryTouchEvent(event);

		// Only a finger lift updates index, so the dots don't move during a drag.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			index = fg_big_images.getmCurrentPosition();
			// 刷新页面指示图标
			refreshAdIconListView();
		}

		return retvalue;
	}

	/**
	 * The body is empty, so the dialog buttons that call quit only finish this screen.
	 */
	@Override
	protected void quit() {
	}
}
