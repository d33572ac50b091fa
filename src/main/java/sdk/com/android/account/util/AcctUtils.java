/*
 * Provides one shared entry point for account operations against the account server, and keeps a
 * local list of remembered logins. Each send method builds a request object and encodes it with
 * the shared encoder. It then opens a fresh NetworkService connection to the account address and
 * posts the request. The callback closes the connection, decodes the reply with the shared decoder
 * and reports to the caller's Handler as what 1 (success) or 2 (failure), with a Bundle in obj.
 * Login records live both in the AcctDBUtils database and in a properties file on external
 * storage, and reads prefer database records while taking user order from the file. getInstance
 * must be called with a Context before anything else, because the constructor, terminal info and
 * file paths all read the static Context.
 */
package sdk.com.android.account.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import edu.weltedor.cap.account.bto.xip.BindEmailReq;
import edu.weltedor.cap.account.bto.xip.BindEmailResp;
import edu.weltedor.cap.account.bto.xip.BindPhoneReq;
import edu.weltedor.cap.account.bto.xip.BindPhoneResp;
import edu.weltedor.cap.account.bto.xip.BindSecureQaReq;
import edu.weltedor.cap.account.bto.xip.BindSecureQaResp;
import edu.weltedor.cap.account.bto.xip.CheckPhonePwdReq;
import edu.weltedor.cap.account.bto.xip.CheckPhonePwdResp;
import edu.weltedor.cap.account.bto.xip.CheckSecureQaPwdReq;
import edu.weltedor.cap.account.bto.xip.CheckSecureQaPwdResp;
import edu.weltedor.cap.account.bto.xip.GetProfileReq;
import edu.weltedor.cap.account.bto.xip.GetProfileResp;
import edu.weltedor.cap.account.bto.xip.GetSecureQaReq;
import edu.weltedor.cap.account.bto.xip.GetSecureQaResp;
import edu.weltedor.cap.account.bto.xip.LoginReq;
import edu.weltedor.cap.account.bto.xip.LoginResp;
import edu.weltedor.cap.account.bto.xip.LogoutReq;
import edu.weltedor.cap.account.bto.xip.LogoutResp;
import edu.weltedor.cap.account.bto.xip.MobileRegRecReq;
import edu.weltedor.cap.account.bto.xip.MobileRegRecResp;
import edu.weltedor.cap.account.bto.xip.ModifyPwdReq;
import edu.weltedor.cap.account.bto.xip.ModifyPwdResp;
import edu.weltedor.cap.account.bto.xip.RegisterReq;
import edu.weltedor.cap.account.bto.xip.RegisterResp;
import edu.weltedor.cap.account.bto.xip.ResetEmailPwdReq;
import edu.weltedor.cap.account.bto.xip.ResetEmailPwdResp;
import edu.weltedor.cap.account.bto.xip.ResetPhonePwdReq;
import edu.weltedor.cap.account.bto.xip.ResetPhonePwdResp;
import edu.weltedor.cap.account.bto.xip.ResetSecureQaPwdReq;
import edu.weltedor.cap.account.bto.xip.ResetSecureQaPwdResp;
import edu.weltedor.cap.download.bto.TerminalInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.UUID;

import sdk.com.android.R;
import sdk.com.android.account.data.AcctDBUtils;
import sdk.com.android.account.listener.JrAccountSDK;
import sdk.com.android.account.model.AcctLoginInfo;
import sdk.com.android.account.model.AcctMobileRegErrorInfo;
import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.net.INetworkEvent;
import sdk.com.android.net.NetworkAddr;
import sdk.com.android.net.NetworkEvent;
import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.listener.NetworkCallBackListener;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.CommReqUtils;
import sdk.com.android.util.PasswordUtils;
import sdk.com.android.util.PhoneInfoUtils;
import sdk.com.android.util.codec.XipDecoder;
import sdk.com.android.util.codec.XipEncoder;

/**
 * 账号登录工具类
 * 
 */
public class AcctUtils {

	/**
	 * Log tag used when a remembered login entry cannot be rebuilt from the file.
	 */
	public final static String TAG = "AccountUtils";

	/**
	 * Keys in the properties file; each value holds every remembered entry joined by the separator
	 * #J2#, with each password at the same position as its user name.
	 */
	public final static String CONFIG_KEY_PASSWORD = "password";
	public final static String CONFIG_KEY_USER_NAME = "username";
	/**
	 * File name created inside the directory returned by getUserInfoPath.
	 */
	public final static String ACCOUNT_LOGIN_INFO_FILE_NAME = "userinfo.cfg";

	// 单例实体
	private static AcctUtils mInstance = null;
	// 网络地址
	private NetworkAddr acctNetworkAddr;
	// 终端信息
	private TerminalInfo mTerminalInfo = null;
	
	/**
	 * Static and overwritten by every getInstance call, so all later requests, database access and
	 * file paths use the most recently passed Context.
	 */
	private static Context mContext = null;

	// 编解码
	private XipEncoder encoder;
	/**
	 * Encoder and decoder are shared by every request; the decoder needs the type meta info to
	 * turn a reply body back into the matching response class.
	 */
	private XipDecoder decoder;
	
	/**
	 * Cached after the first non-empty read in getQqLoginAppId.
	 */
	private String qqLoginAppId;

	/**
	 * Runs only from getInstance, after mContext has been set, because CommReqUtils is given that
	 * Context to supply the decoder's type meta info.
	 */
	private AcctUtils() {

		encoder = new XipEncoder();
		decoder = new XipDecoder();
		decoder.setTypeMetaInfo(CommReqUtils.getInstance(mContext)
				.getTypeMetaInfo());
		// The debug flag is read here, when the instance is built, so changing
		// JrSDKConfig.isDebugMode later does not change the keys; both sides of the codec get the
		// same key for the chosen mode.
		if (JrSDKConfig.isDebugMode) {
			decoder.setEncryptKey("<debug_encrypt_key>");
			encoder.setEncryptKey("<debug_encrypt_key>");
		} else {
			decoder.setEncryptKey("<encrypt_key>");
			encoder.setEncryptKey("<encrypt_key>");
		}
		// Sets acctNetworkAddr at construction so every request already has an address.
		initAddress();
	}

	/**
	 * 获取单例
	 * 
	 * @param context
	 * @return
	 */
	public static AcctUtils getInstance(Context context) {
		// 初始化和发送请求都需要Context，这里只在getInstance时获取Context
		mContext = context;
		// The instance is built only after mContext is assigned above, since the constructor reads
		// it; later calls just return the existing instance.
		if (mInstance == null) {
			mInstance = new AcctUtils();
		}
		return mInstance;
	}

	/**
	 * //获取登录地址
	 * 
	 * @return
	 */
	public NetworkAddr getAcctNetworkAddr() {
		// The constructor already sets the address, so this normally returns the value chosen at
		// construction and only rebuilds it if the field is null.
		if (acctNetworkAddr == null) {
			initAddress();
		}

		return acctNetworkAddr;
	}

	/**
	 * //初始化登录地址
	 */
	private void initAddress() {

		// Debug and release modes point at different host and port pairs.
		if (JrSDKConfig.isDebugMode) {
			acctNetworkAddr = new NetworkAddr("debug.account-server.example", 7010);
		} else {
			acctNetworkAddr = new NetworkAddr("account-server.example", 60200);
		}
	}

	/**
	 * 获取终端信息
	 * 
	 * @return
	 */
	public TerminalInfo getTerminalInfo() {
		// The terminal info is read from the phone once and cached, but its cpu type field is
		// rewritten on every call with the app's package version code as a string, e.g. version
		// code 12 gives "12".
		if (mTerminalInfo == null) {
			mTerminalInfo = PhoneInfoUtils.getTerminalInfo(mContext);
		}
		try {
			mTerminalInfo.setCpuType(AppInfoUtils.getPackageVersionCode(
					mContext) + "");
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the field becomes an empty string rather than
			// keeping an older value.
			mTerminalInfo.setCpuType("");
		}
		return mTerminalInfo;
	}

	/**
	 * 发送登录请求
	 * 
	 * @param handler
	 * @param userName
	 * @param password
	 */
	public void sendLoginReq(final Handler handler, String userName,
			String password) {

		// 登录对象
		final LoginReq req = new LoginReq();
		// On success the handler gets what 1 with the LoginResp under acct_bundle_resp_login.
		// Otherwise it gets what 2 with text under bundle_error.
		req.setUserName(userName);
		req.setTerminalInfo(getTerminalInfo());
		// With a null password both password parts are left unset. Otherwise the password is
		// turned into a UUID by PasswordUtils and sent as its high and low 64 bits.
		if (password != null) {
			UUID pwUUID = PasswordUtils.encryptPassword(password);
			req.setPasswdPart1(pwUUID.getMostSignificantBits());
			req.setPasswdPart2(pwUUID.getLeastSignificantBits());
		}

		// Message and Bundle are created before the network call so that both the send-failure
		// catch and the asynchronous callback fill the same objects.
		final Message msg = new Message();
		final Bundle b = new Bundle();
		// A new service is obtained for each request with argument 0 and pointed at the account
		// address; it is closed either in the callback or in the catch.
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			// Connecting, encoding and posting all sit in one try, so a failure at any of these
			// steps ends in terminate and a what 2 message with the send-failure text.
			service.establishConnection();

			// The event id comes from the request object, and the encoded request becomes the
			// body.
			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					// The connection is closed before decoding, so it is released even when the
					// reply cannot be parsed.
					service.terminate();
					try {
						// A non-zero transport error number is reported with the event's own error
						// text; only error number 0 goes on to decoding.
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							// The decoded body is cast to LoginResp; a reply of another type
							// throws ClassCastException, which the catch below reports as a parse
							// error.
							LoginResp mLoginResp = (LoginResp) decoder
									.decode(event.getMessageBody());
							// Server error code 0 means success; any other code passes the
							// server's error message through to the handler.
							if (mLoginResp.getErrorCode() == 0) {
								msg.what = 1;
								b.putSerializable("acct_bundle_resp_login",
										mLoginResp);
							} else {
								b.putString("bundle_error",
										mLoginResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						// Any exception while decoding or reading the reply produces what 2 with
						// the parse-error text, so the handler always gets exactly one message
						// from the callback.
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送注销请求
	 * 
	 * @param handler
	 */
	public void sendLogoutReq(final Handler handler) {

		// 注销对象
		final LogoutReq req = new LogoutReq();
		// User id and token are read from JrAccountSDK at call time, so the session sent is
		// whatever the SDK holds now.
		req.setUserId(JrAccountSDK.getInstance().getUserID());
		req.setToken(JrAccountSDK.getInstance().getToken());

		final Message msg = new Message();
		final Bundle b = new Bundle();
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							LogoutResp mLogoutResp = (LogoutResp) decoder
									.decode(event.getMessageBody());

							// Success carries no payload, only what 1 and an empty Bundle; nothing
							// in the SDK state is cleared here.
							if (mLogoutResp.getErrorCode() == 0) {
								msg.what = 1;
							} else {
								b.putString("bundle_error",
										mLogoutResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送注册请求
	 * 
	 * @param handler
	 */
	public void sendRegisterReq(final Handler handler, int type, int source, String userName,
			String password) {
		final RegisterReq req = new RegisterReq();
		// The source id comes from the login info held by JrAccountSDK, so that info must exist
		// before registering.
		req.setType(type);
		req.setSource(JrAccountSDK.getInstance().getLoginInfo().getSourceID());
		req.setUserName(userName);
		// The password is sent as given, unlike login, which converts it into two UUID parts.
		req.setPasswd(password);
		req.setTerminalInfo(getTerminalInfo());

		final Message msg = new Message();
		final Bundle b = new Bundle();
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							RegisterResp mRegisterResp = (RegisterResp) decoder
									.decode(event.getMessageBody());
							// On success the RegisterResp is put under acct_bundle_resp_register
							// for the handler.
							if (mRegisterResp.getErrorCode() == 0) {
								msg.what = 1;
								b.putSerializable("acct_bundle_resp_register",
										mRegisterResp);
							} else {
								b.putString("bundle_error",
										mRegisterResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送修改密码请求
	 * 
	 * @param handler
	 */
	public void sendModifyPwdReq(final Handler handler, final String oldPasswd,
			final String newPasswd) {

		final ModifyPwdReq req = new ModifyPwdReq();
		// Needs a logged-in session: the user id and token from JrAccountSDK go out together with
		// both passwords as given.
		req.setUserId(JrAccountSDK.getInstance().getUserID());
		req.setToken(JrAccountSDK.getInstance().getToken());
		req.setOldPasswd(oldPasswd);
		req.setNewPasswd(newPasswd);

		final Message msg = new Message();
		final Bundle b = new Bundle();
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							ModifyPwdResp mModifyPwdResp = (ModifyPwdResp) decoder
									.decode(event.getMessageBody());

							// Success is what 1 with no payload.
							if (mModifyPwdResp.getErrorCode() == 0) {
								msg.what = 1;
							} else {
								b.putString("bundle_error",
										mModifyPwdResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送校验手机号请求
	 * 
	 * @param handler
	 */
	public void sendCheckMobileReq(final Handler handler, String mobileNum) {

		final CheckPhonePwdReq req = new CheckPhonePwdReq();
		// The mobile number fills both the user name field and the phone field.
		req.setUserName(mobileNum);
		req.setPhone(mobileNum);
		req.setTerminalInfo(getTerminalInfo());

		final Message msg = new Message();
		final Bundle b = new Bundle();
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							CheckPhonePwdResp mCheckPhonePwdResp = (CheckPhonePwdResp) decoder
									.decode(event.getMessageBody());

							// Only the error code matters; a successful reply sends what 1 with an
							// empty Bundle.
							if (mCheckPhonePwdResp.getErrorCode() == 0) {
								msg.what = 1;
							} else {
								b.putString("bundle_error",
										mCheckPhonePwdResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送通过手机方式重置密码请求
	 * 
	 * @param handler
	 */
	public void sendResetPwdByMobileReq(final Handler handler,
			String mobileNum, String pwd) {

		final ResetPhonePwdReq req = new ResetPhonePwdReq();
		// As in the mobile check, the number serves as both user name and phone; the new password
		// is sent as given, with terminal info attached.
		req.setUserName(mobileNum);
		req.setPhone(mobileNum);
		req.setPassword(pwd);
		req.setTerminalInfo(getTerminalInfo());

		final Message msg = new Message();
		final Bundle b = new Bundle();
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							ResetPhonePwdResp mResetPhonePwdResp = (ResetPhonePwdResp) decoder
									.decode(event.getMessageBody());

							if (mResetPhonePwdResp.getErrorCode() == 0) {
								msg.what = 1;
							} else {
								b.putString("bundle_error",
										mResetPhonePwdResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送通过邮箱方式重置密码请求
	 * 
	 * @param handler
	 */
	public void sendResetPwdByEmailReq(final Handler handler, String userName, String email) {

		final ResetEmailPwdReq req = new ResetEmailPwdReq();
		// No terminal info or session is attached; only the user name and email are sent.
		req.setUserName(userName);
		req.setEmail(email);

		final Message msg = new Message();
		final Bundle b = new Bundle();
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							ResetEmailPwdResp mResetEmailPwdResp = (ResetEmailPwdResp) decoder
									.decode(event.getMessageBody());

							// Unlike most requests here, success also puts the server's message
							// under bundle_error, so a handler reading that key on what 1 gets the
							// server text.
							if (mResetEmailPwdResp.getErrorCode() == 0) {
								msg.what = 1;
								b.putString("bundle_error",
										mResetEmailPwdResp.getErrorMessage());
							} else {
								b.putString("bundle_error",
										mResetEmailPwdResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送获取密保问题请求
	 * 
	 * @param handler
	 */
	public void sendGetSecurityReq(final Handler handler, String userName) {

		final GetSecureQaReq req = new GetSecureQaReq();
		// Only the user name is sent; no session is needed.
		req.setUserName(userName);

		final Message msg = new Message();
		final Bundle b = new Bundle();
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							GetSecureQaResp mGetSecureQaResp = (GetSecureQaResp) decoder
									.decode(event.getMessageBody());

							// The whole GetSecureQaResp goes under acct_bundle_resp_security_info
							// for the handler to read.
							if (mGetSecureQaResp.getErrorCode() == 0) {
								msg.what = 1;
								b.putSerializable(
										"acct_bundle_resp_security_info",
										mGetSecureQaResp);
							} else {
								b.putString("bundle_error",
										mGetSecureQaResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送校验密保问题答案请求
	 * 
	 * @param handler
	 */
	public void sendCheckSecurityReq(final Handler handler, String userName,
			int questionId, String answer) {

		final CheckSecureQaPwdReq req = new CheckSecureQaPwdReq();
		// User name, question id and answer are sent unchanged, without a session or terminal
		// info.
		req.setUserName(userName);
		req.setQuestionId(questionId);
		req.setAnswer(answer);

		final Message msg = new Message();
		final Bundle b = new Bundle();
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							CheckSecureQaPwdResp mCheckSecureQaPwdResp = (CheckSecureQaPwdResp) decoder
									.decode(event.getMessageBody());

							// Success is reported as what 1 with no payload.
							if (mCheckSecureQaPwdResp.getErrorCode() == 0) {
								msg.what = 1;
							} else {
								b.putString(
										"bundle_error",
										mCheckSecureQaPwdResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送通过密保方式重置密码请求
	 * 
	 * @param handler
	 */
	public void sendResetPwdBySecurityReq(final Handler handler,
			String userName, int questionId, String answer, String pwd) {

		final ResetSecureQaPwdReq req = new ResetSecureQaPwdReq();
		// The question id and answer are sent together with the new password in one request.
		req.setUserName(userName);
		req.setQuestionId(questionId);
		req.setAnswer(answer);
		req.setPassword(pwd);

		final Message msg = new Message();
		final Bundle b = new Bundle();
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							ResetSecureQaPwdResp mResetSecureQaPwdResp = (ResetSecureQaPwdResp) decoder
									.decode(event.getMessageBody());

							if (mResetSecureQaPwdResp.getErrorCode() == 0) {
								msg.what = 1;
							} else {
								b.putString("bundle_error",
										mResetSecureQaPwdResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送绑定手机请求
	 * 
	 * @param handler
	 */
	public void sendBindMobileReq(final Handler handler, String mobileNum) {

		final BindPhoneReq req = new BindPhoneReq();
		// Binding needs the current session's user id and token; terminal info is attached as it
		// is for login.
		req.setPhone(mobileNum);
		req.setUserId(JrAccountSDK.getInstance().getUserID());
		req.setToken(JrAccountSDK.getInstance().getToken());
		req.setTerminalInfo(getTerminalInfo());

		final Message msg = new Message();
		final Bundle b = new Bundle();
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							BindPhoneResp mBindPhoneResp = (BindPhoneResp) decoder
									.decode(event.getMessageBody());

							if (mBindPhoneResp.getErrorCode() == 0) {
								msg.what = 1;
							} else {
								b.putString("bundle_error",
										mBindPhoneResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送绑定邮箱请求
	 * 
	 * @param handler
	 */
	public void sendBindEmailReq(final Handler handler, String email) {

		final BindEmailReq req = new BindEmailReq();
		// Sent with the session's user id and token but without terminal info.
		req.setEmail(email);
		req.setUserId(JrAccountSDK.getInstance().getUserID());
		req.setToken(JrAccountSDK.getInstance().getToken());

		final Message msg = new Message();
		final Bundle b = new Bundle();
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							BindEmailResp mBindEmailResp = (BindEmailResp) decoder
									.decode(event.getMessageBody());

							// As with the email reset, success also carries the server message
							// under bundle_error.
							if (mBindEmailResp.getErrorCode() == 0) {
								msg.what = 1;
								b.putString("bundle_error",
										mBindEmailResp.getErrorMessage());
							} else {
								b.putString("bundle_error",
										mBindEmailResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送绑定密保请求
	 * 
	 * @param handler
	 */
	public void sendBindSecurityReq(final Handler handler, int questionId,
			String answer) {

		final BindSecureQaReq req = new BindSecureQaReq();
		// The question id and answer are bound to the session from JrAccountSDK.
		req.setAnswer(answer);
		req.setQuestionId(questionId);
		req.setUserId(JrAccountSDK.getInstance().getUserID());
		req.setToken(JrAccountSDK.getInstance().getToken());

		final Message msg = new Message();
		final Bundle b = new Bundle();
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							BindSecureQaResp mBindSecureQaResp = (BindSecureQaResp) decoder
									.decode(event.getMessageBody());

							if (mBindSecureQaResp.getErrorCode() == 0) {
								msg.what = 1;
							} else {
								b.putString("bundle_error",
										mBindSecureQaResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送获取账号信息请求
	 * 
	 * @param handler
	 */
	public void sendProfileReq(final Handler handler) {

		final GetProfileReq req = new GetProfileReq();
		// The profile is fetched for the current session only; no user name is sent.
		req.setUserId(JrAccountSDK.getInstance().getUserID());
		req.setToken(JrAccountSDK.getInstance().getToken());

		final Message msg = new Message();
		final Bundle b = new Bundle();
		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							b.putString("bundle_error", event.getErrorInfo());
						} else {
							GetProfileResp mGetProfileResp = (GetProfileResp) decoder
									.decode(event.getMessageBody());

							// On success the GetProfileResp is put under
							// acct_bundle_resp_user_info.
							if (mGetProfileResp.getErrorCode() == 0) {
								msg.what = 1;
								b.putSerializable("acct_bundle_resp_user_info",
										mGetProfileResp);
							} else {
								b.putString("bundle_error",
										mGetProfileResp.getErrorMessage());
								msg.what = 2;
							}
						}
						msg.obj = b;
						handler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = 2;
						b.putString("bundle_error", "数据解析错误！");
						msg.obj = b;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			service.terminate();
			msg.what = 2;
			b.putString("bundle_error", "发送失败！");
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 提交手机号注册错误信息
	 * 
	 * @param errorInfo
	 */
	public void sendMobileRegErrorReq(final AcctMobileRegErrorInfo errorInfo) {

		// Fire-and-forget report with no handler, so the caller learns the outcome only through
		// errorInfo and the database.
		final MobileRegRecReq req = new MobileRegRecReq();
		req.setTerminalInfo(getTerminalInfo());
		// The numeric error code is sent as its decimal string, e.g. 500 becomes "500".
		req.setErrorCode(new StringBuilder(String.valueOf(
				errorInfo.getErrorCode())).toString());
		req.setErrorMsg(errorInfo.getErrorMsg());
		req.setMobile(errorInfo.getMobile());

		final NetworkService service = NetworkFactoty
				.getNetManager(0);
		service.setNetworkAddr(getAcctNetworkAddr());
		final INetworkEvent event = new NetworkEvent();
		try {
			service.establishConnection();

			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));
			service.postEvent(event, new NetworkCallBackListener() {
				@Override
				public void onNetResponse(INetworkEvent event) {
					service.terminate();
					try {
						// Only transport error 0 followed by server error code 0 marks errorInfo
						// as sent and stores it through addMobileRegError; every other outcome,
						// including exceptions, is dropped silently.
						if (event.getErrorNo() == 0) {
							MobileRegRecResp mGetProfileResp = (MobileRegRecResp) decoder
									.decode(event.getMessageBody());
							if (mGetProfileResp.getErrorCode() == 0) {
								errorInfo.setHasSend(true);
								AcctDBUtils.getInstance(mContext)
										.addMobileRegError(errorInfo);
							}
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
			// If sending fails, the connection is closed and nothing is recorded.
			service.terminate();
		}
	}

	/**
	 * 获取用户信息存储配置文件的路径
	 * 
	 * @return
	 */
	public String getUserInfoPath() {
		// The directory depends on the package name and the channel id, so each app and channel
		// keeps its own userinfo directory under a fixed external storage root.
		return "/sdcard/.com.android.app/" + mContext.getPackageName() + "/"
				+ PhoneInfoUtils.getChannelId(mContext) + "/userinfo";
	}

	/**
	 * 保存用户登录信息
	 * 
	 * @param loginInfo
	 */
	public void saveLoginInfo(AcctLoginInfo loginInfo) {

		// The database record is written first; then the file list is rewritten with this user
		// moved to the front.
		AcctDBUtils.getInstance(mContext).addAcctLoginInfo(loginInfo);

		String path = getUserInfoPath();
		File fPath = new File(path);
		// A missing directory and file are created so the load below has something to read; if
		// creation fails, the load throws, the catch logs it and the properties stay empty.
		if (!fPath.exists()) {
			fPath.mkdirs();
		}

		File cfgFile = new File(fPath, ACCOUNT_LOGIN_INFO_FILE_NAME);
		if (!cfgFile.exists()) {
			try {
				cfgFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Properties p = new Properties();
		try {
			// Loading an empty file leaves both keys absent, which the null checks below turn into
			// empty lists.
			p.load(new FileInputStream(cfgFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Missing keys become empty strings so that removeLoginEntry always gets non-null input.
		String oriUserName = p.getProperty(CONFIG_KEY_USER_NAME);
		String oriPassword = p.getProperty(CONFIG_KEY_PASSWORD);
		if (oriUserName == null) {
			oriUserName = "";
		}

		if (oriPassword == null) {
			oriPassword = "";
		}

		// 存入properties文件中
		String[] others = removeLoginEntry(oriUserName, oriPassword,
				loginInfo.getUserName());
		// The new entry is prepended. For example, stored names "a#J2#b#J2#" with passwords
		// "p1#J2#p2#J2#" and saving b with p3 give names "b#J2#a#J2#" and passwords
		// "p3#J2#p1#J2#", so the latest login comes first and repeated saves never duplicate a
		// name.
		p.setProperty(CONFIG_KEY_USER_NAME, loginInfo.getUserName() + "#J2#"
				+ others[0]);
		p.setProperty(CONFIG_KEY_PASSWORD, loginInfo.getPassword() + "#J2#"
				+ others[1]);

		try {
			// Properties.save does not throw on write errors, so only a failure to open the file
			// reaches this catch.
			p.save(new FileOutputStream(cfgFile), "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 去掉用户名列表中该用户的那一项，及密码列表中同一位置的密码
	 * 
	 * @return 其余的用户名列表和密码列表
	 */
	private String[] removeLoginEntry(String userNames, String passwords,
			String userName) {
		// Splitting with limit -1 keeps trailing empty strings, so names and pwds stay aligned by
		// index even when the stored text ends with the separator.
		String[] names = userNames.split("#J2#", -1);
		String[] pwds = passwords.split("#J2#", -1);
		StringBuilder restNames = new StringBuilder();
		StringBuilder restPwds = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			// Empty names and the given user are dropped, and each kept name carries the password
			// at the same index, or an empty string if the password list is shorter. Example:
			// names "a#J2#b#J2#", passwords "p1#J2#p2#J2#" and user a give {"b#J2#", "p2#J2#"}.
			if (names[i].length() > 0 && !names[i].equals(userName)) {
				restNames.append(names[i]).append("#J2#");
				restPwds.append(i < pwds.length ? pwds[i] : "").append("#J2#");
			}
		}
		// Each non-empty result ends with the separator, which lets saveLoginInfo prepend a new
		// entry directly.
		return new String[] { restNames.toString(), restPwds.toString() };
	}

	/**
	 * 删除用户登录信息
	 * 
	 * @param loginInfo
	 */
	public void delLoginInfo(AcctLoginInfo loginInfo) {

		// Uses the same load steps as saveLoginInfo, but the user's entry is only removed, and the
		// database row is deleted after the file is written.
		String path = getUserInfoPath();
		File fPath = new File(path);
		if (!fPath.exists()) {
			fPath.mkdirs();
		}

		File cfgFile = new File(fPath, ACCOUNT_LOGIN_INFO_FILE_NAME);
		if (!cfgFile.exists()) {
			try {
				cfgFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Properties p = new Properties();
		try {
			p.load(new FileInputStream(cfgFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String oriUserName = p.getProperty(CONFIG_KEY_USER_NAME);
		String oriPassword = p.getProperty(CONFIG_KEY_PASSWORD);
		if (oriUserName == null) {
			oriUserName = "";
		}

		if (oriPassword == null) {
			oriPassword = "";
		}

		// 存入properties文件中
		String[] others = removeLoginEntry(oriUserName, oriPassword,
				loginInfo.getUserName());
		// Writing back the remaining lists, possibly as empty strings, keeps both keys present in
		// the file.
		p.setProperty(CONFIG_KEY_USER_NAME, others[0]);
		p.setProperty(CONFIG_KEY_PASSWORD, others[1]);

		try {
			p.save(new FileOutputStream(cfgFile), "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// The database delete runs last and runs even if the file write failed.
		AcctDBUtils.getInstance(mContext).deleteAcctLoginInfoByUserName(
				loginInfo.getUserName());
	}

	/**
	 * 获取用户登录信息列表
	 * 
	 * @return
	 */
	public ArrayList<AcctLoginInfo> getLoginInfoList() {

		// The file decides which users appear and in what order, and the database supplies the
		// full record for each. Only when the file is absent is the database list returned as is.
		ArrayList<AcctLoginInfo> ret = new ArrayList<AcctLoginInfo>();

		String path = getUserInfoPath();
		boolean isFileExists = false;

		File fPath = new File(path);
		if (fPath.exists()) {
			File cfgFile = new File(fPath, ACCOUNT_LOGIN_INFO_FILE_NAME);
			if (cfgFile.exists()) {
				isFileExists = true;
				Properties p = new Properties();
				try {
					p.load(new FileInputStream(cfgFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				String oriUserNames = p.getProperty(CONFIG_KEY_USER_NAME);
				String oriPasswords = p.getProperty(CONFIG_KEY_PASSWORD);

				// If either key is missing, the result stays empty; the database fallback is used
				// only when the file itself does not exist.
				if (oriUserNames != null && oriPasswords != null) {
					// A plain split drops trailing empty strings, so "b#J2#a#J2#" gives [b, a].
					String[] usernames = oriUserNames.split("#J2#");
					String[] passwords = oriPasswords.split("#J2#");

					for (int i = 0; i < usernames.length; i++) {
						try {
							String username = usernames[i];
							// Blank names, such as those produced by doubled separators, are
							// skipped.
							if (TextUtils.isEmpty(username.trim())) {
								continue;
							}

							AcctLoginInfo loginInfo = AcctDBUtils.getInstance(
									mContext).queryAcctLoginInfoByUserName(
									username);

							// Without a database row, a record is rebuilt from the file with the
							// password at the same index and automatic login off. If that index is
							// past the end of passwords, the exception is logged and that user is
							// left out.
							if (loginInfo == null) {
								loginInfo = new AcctLoginInfo();
								loginInfo.setUserName(usernames[i]);
								loginInfo.setPassword(passwords[i]);
								loginInfo.setAutoLogin(false);
							}

							ret.add(loginInfo);
						} catch (Exception e) {
							Log.e(TAG, "getLoginInfo error!!!");
						}
					}
				}
			}
		}

		if (!isFileExists) {
			ret = AcctDBUtils.getInstance(mContext).queryAllAcctLoginInfos();
		}

		return ret;
	}
	
	/**
	 * Reads qq_login_app_id from the raw config resource only while the cached value is null or
	 * empty, so a failed or missing lookup is retried on the next call.
	 */
	public String getQqLoginAppId() {
		if (TextUtils.isEmpty(qqLoginAppId)) {
			Properties p = new Properties();
			try {
				p.load(mContext.getResources().openRawResource(R.raw.config));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// If loading failed, the Properties object is empty and this returns null.
			qqLoginAppId = p.getProperty("qq_login_app_id");
		}
		
		return qqLoginAppId;
	}
}
