/*
 * Callers set the target view, frames, delay and loop flag, then call start(). start() posts one
 * Runnable to the Handler. Each time it runs it shows the current frame, advances the index and
 * reposts itself after duration milliseconds. Without looping it ends after the last frame. stop()
 * clears the run flag and removes any pending post.
 */
package sdk.com.android.util.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows a sequence of bitmaps in an ImageView frame by frame.
 */
public class MyAnimation {

	private ImageView imageView;
	
	private ArrayList<Bitmap> bitmapArray;
	
	private int duration = 150;
	
	private boolean run = false;
	
	private boolean looping = false;
	
	private int index;
	
	private Handler mHander = new Handler();
	
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
	
	public void setBitmapArray(ArrayList<Bitmap> bitmapArray) {
		this.bitmapArray = bitmapArray;
	}
	
	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void start() {
		// Lists with zero or one frame are ignored, so start() does nothing for them.
		if (imageView != null && bitmapArray != null && bitmapArray.size() > 1) {
			index = 0;
			run = true;
			mHander.post(runnable);
		}
	}
	
	public void stop() {
		if (run) {
			run = false;
			mHander.removeCallbacks(runnable);
		}
	}

	Runnable runnable  = new Runnable() {

		@Override
		public void run() {
			if (run) {
				imageView.setImageBitmap(bitmapArray.get(index));
				index++;
				if (looping == false) {
					if (index >= bitmapArray.size()) {
						stop();
					} else {
						mHander.postDelayed(runnable, duration);
					}
				} else {
					// With looping, the index wraps back to 0 after the last frame, so three
					// frames play 0, 1, 2, 0, 1 and so on.
					if (index >= bitmapArray.size()) {
						index = 0;
					}
					mHander.postDelayed(runnable, duration);
				}
			}
		}
		
	};
}
