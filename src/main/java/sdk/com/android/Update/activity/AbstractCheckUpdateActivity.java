/*
 * Base class for the update-check screens. It holds the loading views and a list of resource paths
 * to uncompress, and it rotates the bottom loading text every ten seconds through mHandler.
 * UncompressRunnable copies resources on a worker thread, then posts the result to
 * uncompressHandler, so a subclass must create that handler before starting the runnable.
 * isRunningApp is true while the activity is resumed; the subclass handlers check it.
 */
package sdk.com.android.Update.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import edu.weltedor.cap.download.bto.xip.GetUpdateResResp;

import java.io.IOException;
import java.util.ArrayList;

import sdk.com.android.Update.data.UpdateDBUtils;
import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.net.NetworkService;

public abstract class AbstractCheckUpdateActivity extends AbstractUpdateActivity {
	public static final String TAG = "AbstractCheckUpdateActivity";

	/**
	 * Ten seconds, in milliseconds, between two changes of the bottom loading text.
	 */
	protected final static int TEXT_SCOLL_TIME = 10 * 1000;
	/**
	 * Result codes UncompressRunnable puts in msg.what: 1 when run with a null list (full
	 * uncompress), 2 when run with a path list (partial).
	 */
	protected final static int ABSOLUTE_UNCOMPRESS = 1;
	protected final static int PART_UNCOMPRESS = 2;

	protected ImageView iv_loading;
	protected TextView tv_loading_msg;
	protected int[] bottomTextIds;
	/**
	 * Index into bottomTextIds for the text now shown. With five ids, index 0 is shown first, and
	 * each 10 s step shows 1 to 4. The step that reaches 5 sets no text and does not reschedule
	 * itself, so the rotation ends.
	 */
	protected int curTextIndex = 0;
	protected ArrayList<String> uncompressFilePathList = new ArrayList<String>();
	protected AnimationDrawable ad;

	protected Handler mHandler = new Handler();
	protected Handler uncompressHandler = null;
	protected Handler updateHandler = null;

	protected GetUpdateResResp mGetUpdateResResp;

	protected NetworkService mNetworkService = null;
	protected Runnable loading_bottom_text_runnable = new Runnable() {
		@Override
		public void run() {
			curTextIndex++;
			if (curTextIndex < bottomTextIds.length) {
				tv_loading_msg.setText(bottomTextIds[curTextIndex]);
				mHandler.postDelayed(this, TEXT_SCOLL_TIME);
			}
		}
	};

	protected UpdateUtils mUpdateUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Set to true before super.onResume, so the SD card and network checks in
		// AbstractUpdateActivity.onResume can still turn it back to false.
		this.isRunningApp = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While paused, the subclass handlers see false and drop any check or uncompress results
		// that arrive.
		this.isRunningApp = false;
		if (mNetworkService != null) {
			mNetworkService.terminate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending text rotation so it stops posting to this activity after it is
		// destroyed.
		mHandler.removeCallbacks(loading_bottom_text_runnable);
	}

	/**
	 * Runs uncompressResToSDCard off the UI thread. A null list is reported as a full uncompress
	 * and a non-null list as a partial one.
	 */
	class UncompressRunnable implements Runnable {
		private ArrayList<String> uncompressFilePathList;

		public UncompressRunnable(ArrayList<String> uncompressFilePathList) {
			this.uncompressFilePathList = uncompressFilePathList;
		}

		@Override
		public void run() {
			boolean uncompressed = false;
			try {
				UpdateUtils.getInstance(AbstractCheckUpdateActivity.this).uncompressResToSDCard(
						this.uncompressFilePathList);
				uncompressed = true;
				System.gc();
				System.gc();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only a successful full uncompress records the copy flag; loadData reads it to decide
			// whether to copy again.
			if (uncompressed && this.uncompressFilePathList == null) {
				UpdateDBUtils.getInstance(AbstractCheckUpdateActivity.this.getApplicationContext()).insertCfg(
						"update_key_has_copy_res", "true");
			}
			// The result message is sent even after an IOException. Its code depends only on
			// whether the list was null.
			Message msg = new Message();
			msg.what = this.uncompressFilePathList == null ? ABSOLUTE_UNCOMPRESS : PART_UNCOMPRESS;
			uncompressHandler.sendMessage(msg);
		}
	}
}
