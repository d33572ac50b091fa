/*
 * Keeps one shared instance that holds the host app's account state: the context, the login
 * parameters, the current account info and the login callback. Call init with a non-null context
 * first. Until then login only reports code 1 to its listener, and logout, isAutoLogin,
 * setAutoLogin and launchAcctMannage do nothing. login stores its parameters and listener and then
 * starts the login screen. Later code reads the stored state through the getters and getListener.
 * logout clears the account info and the parameters. onDestroy drops the shared instance, so the
 * next getInstance call returns a fresh, uninitialized object.
 */
package sdk.com.android.account.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import sdk.com.android.R;
import sdk.com.android.account.activity.AcctLoginActivity;
import sdk.com.android.account.activity.AcctModifyPwdActivity;
import sdk.com.android.account.data.AcctDBUtils;
import sdk.com.android.account.model.AcctInfo;
import sdk.com.android.account.model.AcctLoginInfo;
import sdk.com.android.account.util.AcctUtils;
import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.listener.JrCallbackListener;

public class JrAccountSDK {
	/**
	 * Created lazily by getInstance and cleared by onDestroy.
	 */
	private static JrAccountSDK instance = null;
	private Context mContext;// 上下文对象
	/**
	 * Set only by init when it gets a non-null context, and never reset to false on this instance.
	 */
	private boolean isInit = false; // 是否完成初始化
	/**
	 * Holds default parameters until login replaces it. After logout it is null, so getLoginInfo
	 * returns null until the next login.
	 */
	private JrLoginParams loginInfo = new JrLoginParams();
	/**
	 * Every user getter reads from this object. It starts empty and logout replaces it with a new
	 * empty one.
	 */
	private AcctInfo acctInfo = new AcctInfo();
	
	/**
	 * Stored only on the successful login path and read back through getListener.
	 */
	private JrCallbackListener<String> listener; // 回调函数监听

	private JrAccountSDK() {
	}
	
	/**
	 * 获取用户昵称
	 * @return
	 */
	public String getNickName() {
		return this.acctInfo.getNickName();
	}
	
	/**
	 * 获取用户名
	 * @return
	 */
	public String getUserName() {
		return this.acctInfo.getUserName();
	}
	
	/**
	 * 获取游戏用户ID
	 * @return
	 */
	public long getUserID() {
		return this.acctInfo.getUserId();
	}
	
	/**
	 * 获取登陆令牌
	 * @return
	 */
	public String getToken() {
		return this.acctInfo.getToken();
	}
	
	/**
	 * 获取游戏用户TOKEN
	 * @return
	 */
	public String getGameToken() {
		return this.acctInfo.getGameToken();
	}

	/**
	 * 获取帐号管理对象实例
	 */
	public static JrAccountSDK getInstance() {
		// The first call creates the instance and later calls return the same one until onDestroy
		// clears it.
		if (instance == null) {
			instance = new JrAccountSDK();
		}
		return instance;
	}
	
	/**
	 * 初始化数据方法
	 * @param context
	 * 
	 */
	public void init(Context context){
		// A null context is ignored, which leaves the SDK uninitialized. The same context is also
		// passed to JrSDKConfig.
		if (context != null) {
			this.isInit = true;
			this.mContext = context;
			JrSDKConfig.getInstance().setContext(context);
		}
	}
	
	/**
	 * 获得登陆参数
	 * @return
	 */
	public JrLoginParams getLoginInfo(){
		return loginInfo;
	}
	
	/**
	 * 获得用户信息
	 * @return
	 */
	public AcctInfo getAcctInfo(){
		return acctInfo;
	}
	
	/**
	 * 设置用户信息
	 * @param info
	 */
	public void setAcctInfo(AcctInfo info){
		this.acctInfo = info;
	}

	/**
	 * 调用登陆Intent
	 * 
	 * @param loginInfo
	 * @param listener
	 */
	public void login(JrLoginParams loginInfo, JrCallbackListener<String> listener) {
		// 是否初始化
		if (!isInit) {
			// 防止未初始化提供给调用函数，调用一次回调函数
			if (listener != null) {
				// 未初始化时上下文可能为空
				listener.onResult(1, mContext == null ? null : mContext.getResources().getString(
						R.string.jr_update_no_init));//使用APP上下文访问引用资源文件
			}
		} else if (listener == null) {
			// Reached when init has run but no listener was given. It shows a toast, starts no
			// activity and leaves the stored parameters unchanged.
			Toast.makeText(this.mContext, R.string.jr_no_callback,
					Toast.LENGTH_SHORT).show();
		} else {
			// 设置相关
			if (loginInfo == null) {
				// A null argument falls back to default params, whose source is
				// ACCT_REG_SOURCE_NORRORO (1).
				this.loginInfo = new JrLoginParams();
			} else {
				this.loginInfo = loginInfo;
			}
		
			// The listener is saved before the login screen starts, so getListener returns it
			// while that screen runs.
			this.listener = listener;
			Intent intent = new Intent();
			intent.setClass(mContext,AcctLoginActivity.class);
			// Android needs NEW_TASK here because mContext may be an application context rather
			// than an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * 登出处理
	 */
	public void logout(){
		// 是否初始化
		if (isInit) {
			// Steps must run in this order. setAutoLogin looks up the record by acctInfo's user
			// name, so it has to run before acctInfo is replaced with an empty object.
			AcctUtils.getInstance(mContext).sendLogoutReq(new Handler());
			setAutoLogin(false);
			this.acctInfo = new AcctInfo();
			this.loginInfo = null;
		}
	}
	
	/**
	 * 自动登陆检查
	 * 
	 * @return true:自动登陆;false:非自动登陆
	 */
	public boolean isAutoLogin(){
		boolean result = false;
		// 是否初始化
		if (isInit) {
			// Reads the stored login record for the current user name. The result is true only
			// when a record exists and its flag is set.
			AcctLoginInfo loginInfo = AcctDBUtils.getInstance(mContext).queryAcctLoginInfoByUserName(
					acctInfo.getUserName());
			result = loginInfo != null && loginInfo.isAutoLogin();
		}
		return result;
	}
	
	/**
	 * 自动登陆设置
	 */
	public void setAutoLogin(boolean isAutoLogin){
		// 是否初始化
		if (isInit) {
			// Uses the same lookup as isAutoLogin, keyed by the current acctInfo user name.
			AcctLoginInfo loginInfo = AcctDBUtils.getInstance(mContext).queryAcctLoginInfoByUserName(
					acctInfo.getUserName());
			// QQ登录的用户没有保存的登录信息
			if (loginInfo == null) return;
			// 更新自动登陆标识，数据库保存
			loginInfo.setAutoLogin(isAutoLogin);
			AcctDBUtils.getInstance(mContext).updateAcctLoginInfo(loginInfo);
		}
	}
	
	/**
	 * Opens the password-change screen, and does nothing before init.
	 */
	public void launchAcctMannage() {
		// 是否初始化
		if (isInit) {
			// 跳转修改密码页面
			Intent intent = new Intent();
			intent.setClass(mContext,
					AcctModifyPwdActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * 返回listener指针
	 * @return
	 */
	public JrCallbackListener<String> getListener() {
		return this.listener;
	}
	
	public void onDestroy(){
		// Only the static reference is cleared. Code still holding the old instance keeps its
		// state.
		instance = null;
	}
}
