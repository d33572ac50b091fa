package sdk.com.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.com.android.R;
import sdk.com.android.widget.HorizontalFlingGallery;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class BigImageGalleryActivityTest {
	@Rule
	public TemporaryFolder images = new TemporaryFolder();
	private final PlatformServer server = new PlatformServer();

	@After
	public void stop() {
		server.stop();
	}

	private static int shown(HorizontalFlingGallery gallery) {
		ImageView page = (ImageView) gallery.getChildAt(0);
		return page.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(0, 0) : 0;
	}

	private static int selectedDot(LinearLayout dots) {
		int selected = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			int colour = ((BitmapDrawable) dots.getChildAt(i).getBackground()).getBitmap().getPixel(5, 5);
			if (colour == Color.WHITE) {
				assertEquals(-1, selected);
				selected = i;
			}
		}
		return selected;
	}

	private static void swipe(BigImageGalleryActivity activity, float fromX, float toX) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void pagesThroughTheImagesFromTheirUrlsWithThePageDots() throws Exception {
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE };
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < colours.length; i++) {
			BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
			for (int p = 0; p < 16; p++) {
				image.setRGB(p % 4, p / 4, colours[i]);
			}
			ImageIO.write(image, "png", new File(images.getRoot(), i + ".png"));
			urls.add("http://localhost:" + PlatformServer.HTTP_PORT + "/" + i + ".png");
		}
		server.serveFiles(images.getRoot());
		server.start();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigImageGalleryActivity.class)
				.putStringArrayListExtra("bundle_big_image_urls", urls).putExtra("bundle_big_image_index", 1);
		BigImageGalleryActivity activity = Robolectric.buildActivity(BigImageGalleryActivity.class, intent).setup()
				.get();
		RelativeLayout screen = (RelativeLayout) activity.findViewById(R.id.jr_rl_big_images);
		HorizontalFlingGallery gallery = (HorizontalFlingGallery) screen.getChildAt(0);
		LinearLayout dots = (LinearLayout) screen.getChildAt(1);
		assertEquals(3, dots.getChildCount());
		LooperWait.until(() -> shown(gallery) == Color.GREEN);
		assertEquals(1, selectedDot(dots));

		swipe(activity, 400, 100);
		LooperWait.until(() -> shown(gallery) == Color.BLUE);
		assertEquals(2, selectedDot(dots));
		// three images or more page round
		swipe(activity, 400, 100);
		LooperWait.until(() -> shown(gallery) == Color.RED);
		assertEquals(0, selectedDot(dots));
		swipe(activity, 100, 400);
		LooperWait.until(() -> shown(gallery) == Color.BLUE);
		assertEquals(2, selectedDot(dots));
	}

	@Test
	public void withoutUrlsTheScreenStaysEmpty() {
		BigImageGalleryActivity activity = Robolectric.buildActivity(BigImageGalleryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BigImageGalleryActivity.class)).setup().get();
		swipe(activity, 400, 100);
		assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.jr_rl_big_images)).getChildCount());
	}
}
