/*
 * Keeps one shared instance that syncs a user's bound share accounts with a share server and holds
 * small bitmap, text and click helpers. initShareData opens a connection and posts a
 * GetBindShareReq; the network callback decodes the reply into mGetBindShareResp and signals
 * getBindShareHandler with 1 for success or 2 for failure. That handler copies each bound account
 * into mShareAcctInfo, initialises the matching third-party SDK, then forwards the same code to
 * the caller's handler. The updata methods change mShareAcctInfo locally and send a bind (0) or
 * unbind (1) HandleShareReq over a fresh connection.
 */
package sdk.com.android.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import edu.weltedor.cap.share.bto.ShareInfo;
import edu.weltedor.cap.share.bto.xip.GetBindShareReq;
import edu.weltedor.cap.share.bto.xip.GetBindShareResp;
import edu.weltedor.cap.share.bto.xip.HandleShareReq;
import edu.weltedor.cap.share.bto.xip.HandleShareResp;
import edu.weltedor.common.serialization.protocol.meta.MsgCode2TypeMetainfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.net.INetworkEvent;
import sdk.com.android.net.NetworkAddr;
import sdk.com.android.net.NetworkEvent;
import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.net.listener.NetworkCallBackListener;
import sdk.com.android.share.listener.JrShareSDK;
import sdk.com.android.share.model.ShareAcctInfo;
import sdk.com.android.share.model.ShareTokenInfo;
import sdk.com.android.thirdSdk.QQConnectSdk;
import sdk.com.android.thirdSdk.QQWeiboSdk;
import sdk.com.android.thirdSdk.SinaWeiboSdk;
import sdk.com.android.util.Logger;
import sdk.com.android.util.MetainfoUtils;
import sdk.com.android.util.codec.XipDecoder;
import sdk.com.android.util.codec.XipEncoder;

/**
 * 分享操作工具类
 */
public class ShareUtils {
	/**
	 * Created lazily by getInstance; every later call returns the same object, so account state
	 * and the encoder and decoder are shared by all callers.
	 */
	private static ShareUtils mInstance = null;
	private static Context mContext;
	/**
	 * Written by the network callback in sendGetBindShareReq and read by getBindShareHandler when
	 * it receives code 1, so it only holds valid data after a successful decode.
	 */
	private GetBindShareResp mGetBindShareResp;

	public static final String TAG = "ShareUtils";

	private XipEncoder encoder = new XipEncoder();
	private XipDecoder decoder = new XipDecoder();
	private MsgCode2TypeMetainfo typeMetaInfo = null;

	/**
	 * Static, so the double-click window is shared across all callers, not per view.
	 */
	private static long lastClickTime;

	private NetworkAddr acctNetworkAddr;

	/**
	 * Set by initShareData before the request is posted; getBindShareHandler forwards every result
	 * code to it, so it must be set before that handler runs.
	 */
	private Handler initHandler;

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs ShareUtils, so
	 * account updates run on that thread rather than the network thread.
	 */
	private Handler getBindShareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.e(TAG, "getBindShareHandler msg.what=" + msg.what);
			// 在开始前获取账号信息
			switch (msg.what) {
			case 1:
                // 处理远程信息数据
				ArrayList<ShareInfo> infoList = mGetBindShareResp.getInfoList();
				Logger.e(TAG, "infoList" + infoList);
				// Share type 0 is Sina Weibo, 1 is QQ Weibo and 2 is QQ Connect; field1 carries
				// the display nickname, and any other type is skipped without error.
				for (ShareInfo shareInfo : infoList) {

					ShareTokenInfo mShareTokenInfo = new ShareTokenInfo();
					mShareTokenInfo.setToken(shareInfo.getShareToken());
					mShareTokenInfo.setOpenId(shareInfo.getShareOpenId());
					mShareTokenInfo.setOpenKey(shareInfo.getShareOpenKey());

					if (shareInfo.getShareType() == 0) {
						mShareAcctInfo.setSinaWeiboInfo(mShareTokenInfo);
						mShareAcctInfo.setSinaWeiboStatus(1);
						mShareAcctInfo.setSinaWeiboName(shareInfo.getField1());
						SinaWeiboSdk.getInstance().init(
								mShareTokenInfo.getToken(),
								mShareTokenInfo.getOpenId());
						
					} else if (1 == shareInfo.getShareType()) {
						mShareAcctInfo.setQqWeiboInfo(mShareTokenInfo);
						mShareAcctInfo.setQqWeiboStatus(1);
						mShareAcctInfo.setQqWeiboName(shareInfo.getField1());
						QQWeiboSdk.getInstance().init(
								mShareTokenInfo.getToken(),
								mShareTokenInfo.getOpenId());
					} else if (2 == shareInfo.getShareType()) {

						mShareAcctInfo.setQqConnectInfo(mShareTokenInfo);
						mShareAcctInfo.setQqConnectStatus(1);
						//保存QQ昵称
						
						mShareAcctInfo.setQqConnectName(shareInfo.getField1());
						Logger.e(TAG,"shareInfo.getField1()"+shareInfo.getField1());
						QQConnectSdk.getInstance().init(
								mShareTokenInfo.getToken(),
								mShareTokenInfo.getOpenId());
					}
					// Cleared once for each returned entry, so it stays unchanged when the server
					// reports no bound accounts.
					ShareSession.isFirstStart = false;
				}
				break;
			case 2:
				break;

			}
			// Forwards 1 or 2 unchanged, so the caller learns success only after the local account
			// info and SDKs are updated.
			initHandler.sendEmptyMessage(msg.what);

			super.handleMessage(msg);
		}
	};
	/**
	 * Only logs the bind or unbind result; the local account status has already been changed
	 * before the request is sent.
	 */
	private Handler sendBindInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Logger.e(TAG, "sendBindInfoHandler msg.what=" + msg.what);
		}
	};
	private ShareAcctInfo mShareAcctInfo = new ShareAcctInfo();

	private ShareUtils() {
		Set<String> packages = new HashSet<String>();
		packages.add("edu.weltedor.cap.share.bto.xip.*");
		// The decoder needs the message type table from this package to map each incoming message
		// code to its response class before it can decode replies.
		typeMetaInfo = MetainfoUtils.createTypeMetainfo(packages);
		decoder.setTypeMetaInfo(typeMetaInfo);
		decoder.setEncryptKey("KEY_HERE");
		encoder.setEncryptKey("KEY_HERE");
	}

	public static ShareUtils getInstance(Context context) {
		mContext = context;
		if (mInstance == null) {
			mInstance = new ShareUtils();

		}
		return mInstance;
	}

	/**
	 * @return the acctNetworkAddr
	 */
	public NetworkAddr getShareNetworkAddr() {
		// The address is resolved on first use and cached; the debug flag is read only once, so
		// switching modes later has no effect on this instance.
		if (acctNetworkAddr == null) {
			initAddress();
		}
		return acctNetworkAddr;
	}

	private void initAddress() {
		try {
			if (JrSDKConfig.isDebugMode) {
				acctNetworkAddr = new NetworkAddr("debug.share-server.example", 8888);
			} else {
				acctNetworkAddr = new NetworkAddr("share-server.example",60200);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化分享信息
	 * 
	 * @param userId
	 * @param handler
	 */
	public void initShareData(long userId, Handler handler) {
		// The user id is stored on the SDK entry info first because the later updata methods read
		// it from there, not from this call.
		JrShareSDK.getInstance().getEnterInfo().setUserId(userId);
		initHandler = handler;
		NetworkService mNetworkService = NetworkFactoty
				.getNetManager(0);
		mNetworkService.setNetworkAddr(getShareNetworkAddr());

		// A failed connection is only logged; the request is still posted, and its failure comes
		// back through the callback as code 2.
		try {
			mNetworkService.establishConnection();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		sendGetBindShareReq(mNetworkService, getBindShareHandler, userId);
	}

	/**
	 * When binding, the token object already held in mShareAcctInfo is updated in place, so the
	 * cached account and the outgoing request carry the same token, open id and nickname. When
	 * unbinding, the request carries only the type and user id.
	 */
	public void updataQQConnectData(boolean isBind) {
		ShareInfo mShareInfo = new ShareInfo();
		mShareInfo.setShareType(2);
		mShareInfo.setUserId(JrShareSDK.getInstance().getEnterInfo()
				.getUserId());
		if (isBind) {
			ShareTokenInfo mShareTokenInfo = mShareAcctInfo.getQqConnectInfo();
			mShareTokenInfo.setToken(QQConnectSdk.getInstance()
					.getmAccessToken());
			mShareTokenInfo.setOpenId(QQConnectSdk.getInstance().getmOpenId());
			mShareAcctInfo
					.setQqConnectName(QQConnectSdk.getInstance().getNickName());
			mShareAcctInfo.setQqConnectStatus(1);
			mShareInfo.setField1(QQConnectSdk.getInstance().getNickName());
			ShareTokenInfo2ShareInfo(mShareTokenInfo, mShareInfo);
		} else {
			mShareAcctInfo.setQqConnectStatus(0);
		}

		int shareAction = isBind ? 0 : 1;
		sendBindInfo(mShareInfo, shareAction);
	}

	/**
	 * Same flow as the QQ Connect update with share type 1; QQ Weibo also copies the open key into
	 * the token.
	 */
	public void updataQQWeiboData(boolean isBind) {
		ShareInfo mShareInfo = new ShareInfo();
		mShareInfo.setShareType(1);
		mShareInfo.setUserId(JrShareSDK.getInstance().getEnterInfo()
				.getUserId());
		if (isBind) {
			ShareTokenInfo mShareTokenInfo = mShareAcctInfo.getQqWeiboInfo();
			mShareTokenInfo.setToken(QQWeiboSdk.getInstance().getToken());
			mShareTokenInfo.setOpenId(QQWeiboSdk.getInstance().getOpenId());
			mShareTokenInfo.setOpenKey(QQWeiboSdk.getInstance().getOpenKey());
			mShareAcctInfo.setQqWeiboName(QQWeiboSdk.getInstance()
					.getNickName());
			mShareAcctInfo.setQqWeiboStatus(1);
			mShareInfo.setField1(QQWeiboSdk.getInstance().getNickName());

			ShareTokenInfo2ShareInfo(mShareTokenInfo, mShareInfo);
		} else {
			mShareAcctInfo.setQqWeiboStatus(0);
		}
		int shareAction = isBind ? 0 : 1;
		sendBindInfo(mShareInfo, shareAction);
	}

	/**
	 * Same flow with share type 0; no open key is set here, so the request carries whatever the
	 * cached token already holds.
	 */
	public void updataSinaWeiboData(boolean isBind) {
		ShareInfo mShareInfo = new ShareInfo();
		mShareInfo.setShareType(0);
		mShareInfo.setUserId(JrShareSDK.getInstance().getEnterInfo()
				.getUserId());
		if (isBind) {
			ShareTokenInfo mShareTokenInfo = mShareAcctInfo.getSinaWeiboInfo();
			mShareTokenInfo.setToken(SinaWeiboSdk.getInstance().getToken());
			mShareTokenInfo.setOpenId(SinaWeiboSdk.getInstance().getOpenId());
			mShareAcctInfo.setSinaWeiboName(SinaWeiboSdk.getInstance()
					.getNickName());
			mShareAcctInfo.setSinaWeiboStatus(1);
			mShareInfo.setField1(SinaWeiboSdk.getInstance().getNickName());

			ShareTokenInfo2ShareInfo(mShareTokenInfo, mShareInfo);
		} else {
			mShareAcctInfo.setSinaWeiboStatus(0);
		}
		int shareAction = isBind ? 0 : 1;
		sendBindInfo(mShareInfo, shareAction);
	}

	/**
	 * 设置TextView一行显示大字，一行显示小字
	 * 
	 * @param tv
	 * @param firstLine
	 * @param secondLine
	 */
	public void setTextView(TextView tv, final String firstLine, final String secondLine) {
		// With no second line, the first is shown plain at 18sp. Otherwise the first line is dark
		// grey, followed by four spaces and at most six characters of a lighter grey second line.
		// For example, a second line of "abcdefgh" is shown as "abcdef..".
		if (TextUtils.isEmpty(secondLine)) {
			tv.setText(firstLine);
			tv.setTextSize(18);
		} else {
			SpannableString firstToSpan = new SpannableString(firstLine);
			firstToSpan.setSpan(new ForegroundColorSpan(0xff333333), 0,
					firstLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			SpannableString secondToSpan = new SpannableString(secondLine);
			secondToSpan.setSpan(new ForegroundColorSpan(0xff696868), 0,
					secondLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv.setText(firstToSpan);
			tv.append("    ");
			tv.append(secondToSpan, 0,
					secondToSpan.length() > 6 ? 6 : secondToSpan.length());
			if (secondToSpan.length() > 6) {
				tv.append("..");
			}
			tv.setTextSize(18);
		}

	}

	/**
	 * 旋转图片
	 * 
	 * @param bmp
	 *            位图
	 * @param dstWidth
	 *            需要调整的宽度
	 * @param dstHeight
	 *            需要调整的高度
	 * @param degrees
	 *            旋转的度数
	 * @return
	 */
	public Bitmap rotateBitmap(Bitmap bmp, int dstWidth, int dstHeight,
			float degrees) {
		// The bitmap is scaled first so that the rotation works on the target size; createBitmap
		// with the matrix computes the rotated bounds, so a 90-degree turn of a 200x100 bitmap
		// yields 100x200.
		Bitmap resize = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight,
				true);
		Matrix m = new Matrix();
		int width = resize.getWidth();
		int height = resize.getHeight();
		m.setRotate(degrees);
		Logger.e(TAG, "width=" + width);
		Logger.e(TAG, "height=" + height);
		Bitmap ret = Bitmap.createBitmap(resize, 0, 0, width, height, m, true);
		// The scaled copy is recycled only if it is a separate object from both the input and the
		// result, because either call may return its source bitmap unchanged.
		if (resize != bmp && resize != ret && !resize.isRecycled()) {
			resize.recycle();
		}
		return ret;
	}

	/**
	 * 利用动态采样获得新的位图
	 * 
	 * @param picPath
	 *            图片路径
	 * @param dstWidth
	 *            调整至的图片宽度
	 * @param dstHeight
	 *            调整至的图片高度
	 * @return
	 */
	public Bitmap getBitmapByFile(String picPath, int dstWidth, int dstHeight) {
		Bitmap result;
		// 根据图片的filepath获取到一个File对象
		File picture = new File(picPath);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding allocates no pixels and returns null, but it fills outWidth and
		// outHeight for the scale calculation below.
		options.inJustDecodeBounds = true;
		result = BitmapFactory.decodeFile("" + picture, options);

		options.inJustDecodeBounds = false;
		// 修正采样率并计算从文件中求图
		int heightScale = (int) ((float) options.outHeight / (float) dstHeight);
		if (heightScale <= 0) {
			heightScale = 1;
		}
		int widthScale = (int) ((float) options.outWidth / (float) dstWidth);
		if (widthScale <= 0) {
			widthScale = 1;
		}
		options.inSampleSize = (heightScale > widthScale) ? heightScale
				: widthScale;
		result = BitmapFactory.decodeFile("" + picture, options);

		return result;
	}

	/**
	 * 利用动态采样获得新的位图
	 * 
	 * @param picPath
	 *            图片路径
	 * @param maxSize
	 *            图片需要压缩到的最大值,单位KB
	 * @return
	 */
	public Bitmap getBitmapByFile(String picPath, double maxSize) {
		Bitmap result;
		int adjustsize;
		// 根据图片的filepath获取到一个File对象
		File picture = new File(picPath);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		result = BitmapFactory.decodeFile("" + picture, options);

		options.inJustDecodeBounds = false;

		// Pixel count divided by 1024, by integer division. A 4000x3000 image gives 11718; with
		// maxSize 2000 the ratio 5.859 truncates to 5. Since inSampleSize divides each side, the
		// pixel count falls by about the square of this value.
		long size = (options.outWidth * options.outHeight) / 1024;
		if (size > maxSize) {
			adjustsize = (int) (size / maxSize);
		} else {
			adjustsize = 0;
		}

		// Covers images at or under the limit and ratios that truncate to 0, since the decoder
		// needs a sample size of at least 1.
		if (adjustsize <= 0) {
			adjustsize = 1;
		}
		options.inSampleSize = adjustsize;
		result = BitmapFactory.decodeFile("" + picture, options);
		return result;
	}

	/**
	 * 将bitmap保存成png格式的图片
	 * 
	 * @param pathName
	 *            保存的图片的路径
	 * @param mBitmap
	 *            需要保存的bitmap格式
	 * @param quality
	 *            需要保存的图片质量
	 */
	public boolean saveBitmapToPng(String pathName, Bitmap mBitmap, int quality) {
		String filename = pathName;
		try {
			File f = new File(filename);
			// The return value is ignored; FileOutputStream below creates or truncates the file
			// either way.
			f.createNewFile();
			FileOutputStream fOut;
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			// PNG is lossless, so the quality value has no effect on the output.
			mBitmap.compress(Bitmap.CompressFormat.PNG, quality, fOut);

			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Logger.e(TAG, "f.length()=" + f.length());
			// Returns true once compress has run, even if flush or close failed; false only when
			// opening the stream fails or the file creation throws.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public ShareAcctInfo getShareAcctInfo() {
		return mShareAcctInfo;
	}

	public void setShareAcctInfo(ShareAcctInfo mShareAcctInfo) {
		this.mShareAcctInfo = mShareAcctInfo;
	}

	/**
	 * 向服务器发送分享初始化请求,获取绑定的账户
	 * 
	 * @param service
	 * @param handler
	 */
	public void sendGetBindShareReq(final NetworkService service,
			final Handler handler, long userId) {
		Logger.e(TAG, "sendGetBindShareReq");

		// One Message is shared by the callback and the outer catch; each path sets what and sends
		// it once.
		final Message msg = new Message();
		GetBindShareReq req = new GetBindShareReq();
		req.setUserId(userId);
		INetworkEvent event = new NetworkEvent();
		try {
			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					Logger.error(TAG, "event:" + event.getErrorInfo());
					// The connection is closed before decoding because each service instance
					// serves a single request.
					service.terminate();
					try {

						if (event.getErrorNo() == 0) {
							mGetBindShareResp = (GetBindShareResp) decoder
									.decode(event.getMessageBody());

							// A transport error, a nonzero server error code or a decoding
							// exception all map to code 2.
							if (mGetBindShareResp.getErrorCode() == 0) {
								msg.what = 1;
							} else {
								msg.what = 2;
							}
						} else {
							msg.what = 2;
						}
						handler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			service.terminate();
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 发送绑定或解除绑定信息至服务器
	 */
	public void sendBindInfo(ShareInfo shareInfo, int shareAction) {
		// Each bind or unbind call opens its own connection, which sendHandleShareReq closes when
		// the reply or an error arrives.
		NetworkService mNetworkService = NetworkFactoty
				.getNetManager(0);
		mNetworkService.setNetworkAddr(getShareNetworkAddr());
		try {
			mNetworkService.establishConnection();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		sendHandleShareReq(mNetworkService, sendBindInfoHandler, shareInfo,
				shareAction);

	}

	/**
	 * 向服务器发送绑定或删除分享帐号
	 * 
	 * @param service
	 * @param handler
	 * @param shareInfo
	 * 
	 * @param shareAction
	 *            0 绑定，1 解除绑定
	 */
	public void sendHandleShareReq(final NetworkService service,
			final Handler handler, ShareInfo shareInfo, int shareAction) {
		final Message msg = new Message();

		HandleShareReq req = new HandleShareReq();
		req.setInfo(shareInfo);
		req.setShare_action(shareAction);
		INetworkEvent event = new NetworkEvent();

		try {
			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));

			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					HandleShareResp mHandleShareResp;
					// Result codes follow the same 1 or 2 rule as sendGetBindShareReq.
					service.terminate();
					try {
						if (event.getErrorNo() == 0) {
							mHandleShareResp = (HandleShareResp) decoder
									.decode(event.getMessageBody());

							if (mHandleShareResp.getErrorCode() == 0) {
								msg.what = 1;
							} else {
								msg.what = 2;
							}
						} else {
							msg.what = 2;
						}

						handler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			service.terminate();
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Copies only the token, open id and open key; the type, user id and nickname are set by the
	 * caller.
	 */
	public void ShareTokenInfo2ShareInfo(ShareTokenInfo mShareTokenInfo,
			ShareInfo mShareInfo) {
		mShareInfo.setShareToken(mShareTokenInfo.getToken());
		mShareInfo.setShareOpenId(mShareTokenInfo.getOpenId());
		mShareInfo.setShareOpenKey(mShareTokenInfo.getOpenKey());
	}

	/**
	 * 判断是否为双重点击
	 * 
	 * @return
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A gap of 0 ms or less, as with an equal or earlier clock reading, is not counted as
		// fast. A fast click does not update lastClickTime, so taps at 0, 300 and 600 ms report
		// false, true and false.
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;

	}

}
