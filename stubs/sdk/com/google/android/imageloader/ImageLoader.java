// Stands in for Google's android-imageloader (not served): bind() shows the image at a URL in an ImageView and
// reports to the callback; the loading is handed to Universal Image Loader.
package com.google.android.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoader {

	public interface Callback {
		void onImageLoaded(ImageView view, String url);

		void onImageError(ImageView view, String url, Throwable error);
	}

	public void bind(final ImageView view, final String url, final Callback callback) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		loader.displayImage(url, view, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				if (callback != null) {
					callback.onImageLoaded(view, url);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				if (callback != null) {
					callback.onImageError(view, url, failReason.getCause());
				}
			}
		});
	}
}
