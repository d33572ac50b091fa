/*
 * Abstract bridge between static game-side calls and platform SDKs. The constructor records the
 * instance and builds a Handler. Static entry points reset a status field to WAITING and post a
 * message code, and the Handler runs the matching subclass method or SDK call. Callbacks or
 * subclasses then write the static status fields, which callers poll through the getters.
 */
package com.norroro.jrgamelib.Platform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.com.android.Update.listener.JrUpdateSDK;
import sdk.com.android.account.listener.JrAccountSDK;
import sdk.com.android.chat.listener.JrChatEnterInfo;
import sdk.com.android.chat.listener.JrChatSDK;
import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.listener.JrCallbackListener;
import sdk.com.android.pay.listener.JrPaySDK;

public abstract class PlatformFunction {
	/**
	 * Compile-time flag copied into JrSDKConfig.isDebugMode and both analytics debug modes, and
	 * returned by isDevBuild.
	 */
	protected static final boolean IS_DEV = false;

	protected static final String KEY_DL_RECHARGE_PARMSTR = "dl_recharge_parmstr";

	protected static final String KEY_ALI_RECHARGE_PUBLIC_KEY = "ali_publicKey";

	protected static final String KEY_ALI_RECHARGE_ORDER_INFO_STR = "ali_orderInfoStr";

	protected static final String KEY_RECHARGE_PRODUCT_NAME = "product_name";

	protected static final String KEY_RECHARGE_PRODUCT_DEC = "product_dec";
	
	protected static final String KEY_RECHARGE_SIGN = "sign";
	
	// message codes for m_jniHandler
	protected static final int HANDLER_UPGRADE = 1;
	protected static final int HANDLER_ACCOUNT_LOGIN = 2;
	protected static final int HANDLER_ACCOUNT_MANAGER = 3;
	protected static final int HANDLER_ACCOUNT_LOGOUT = 4;
	protected static final int HANDLER_RECHANGE = 5;
	protected static final int HANDLER_CHATROOM = 6;
	/**
	 * Values for m_UpgradeStatus. The groups reuse 0–3, so each status field must be compared only
	 * with its own group's constants.
	 */
	protected static final int UPGRADE_WAITING = 0;

	protected static final int UPGRADE_NOUPGRADE = 1;
	protected static final int UPGRADE_QUIT = 2;
	/**
	 * This class sets only LOGIN_WAITING and LOGIN_CANCEL; the protected static m_LoginStatus lets
	 * subclasses report success or failure.
	 */
	protected static final int LOGIN_WAITING = 0;
	protected static final int LOGIN_CANCEL = 2;
	protected static final int LOGIN_FAIL = 3;
	protected static final int LOGIN_SUCCESS = 1;
	
	/**
	 * Used by both copyResource and checkResource, which write the same m_ResStatus, so running
	 * both at once mixes their results.
	 */
	protected static final int RES_WAITING = 0;
	protected static final int RES_SUCCESS =  1;
	protected static final int RES_FAIL = 2;

	/**
	 * Only RECHANGE_WAITING is assigned here, in openRecharge.
	 */
	protected static final int RECHANGE_CANCEL = 2;
	protected static final int RECHANGE_FAIL = 3;
	protected static final int RECHANGE_SUCCESS = 1;
    protected static final int RECHANGE_WAITING = 0;
	/**
	 * Set by onCreate and refreshed by onResume and onPause. Before onCreate, getApkVersion and
	 * InstallApk throw, while the catching getters fall back to 0 or an empty string.
	 */
	protected static Context m_Context;
	protected static int m_UpgradeStatus;
	protected static int m_LoginStatus;
    protected static int m_RechargeStatus;
	protected static int m_ResStatus;

	/**
	 * Not assigned in this class; their getters return null until a subclass sets them.
	 */
	protected static String m_PlatformUserId;
	protected static String m_PlatformUserToken;
	protected static String m_PlatformSecurityKey;

	
    /**
     * Built by the constructor; every static method that posts a message throws
     * NullPointerException if no instance was constructed first.
     */
    protected static Handler m_jniHandler;
    
    /**
     * The most recently constructed subclass; the type and logo getters dispatch through it.
     */
    protected static PlatformFunction m_Instance;
    
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so construct this on a thread
	 * that has one, or the Handler constructor throws. All posted requests then run on that
	 * thread.
	 */
	public PlatformFunction() {
		m_Instance = this;
		m_jniHandler = new Handler(){
	          
            @Override
            public void handleMessage(Message msg) {
            	
            	// Unknown codes reach default and are ignored.
            	switch (msg.what)
        		{
        		case HANDLER_UPGRADE:
        			{
        				openUpgrade();
        			}
        			break;
        			
        		case HANDLER_ACCOUNT_LOGIN:
        			{
        				openPlatformLogin();
        			}
        			break;
        		
        		case HANDLER_ACCOUNT_MANAGER:
        			{
        				openPlatformAccountManager();
        			}
        			break;	
        			
        		case HANDLER_ACCOUNT_LOGOUT:
        			{
        				openPlatformLogout();
        			}
        			break;
        			
        		case HANDLER_RECHANGE:
        			{
        				// Only openRecharge posts this code, always with a RechargeParm in obj.
        				RechargeParm parm = (RechargeParm)msg.obj;
        				openPlatformRecharge(parm);
        			}
        			break;		
        		case HANDLER_CHATROOM:{
        			
        			// Filled in by openChatRoom; the chat launch runs on the Handler's thread, not
        			// the caller's.
        			JrChatEnterInfo info = (JrChatEnterInfo)msg.obj;
        			JrChatSDK.getInstance().launchChat(info);
        		}
        			break;
                default:
                    break;
                }
            }
            
        };
        
        JrSDKConfig.isDebugMode = IS_DEV;
        
        Log.d("PlatformFunction", "Dev Build = " + IS_DEV);
	}
	
	protected abstract int getPlatformCode();

	protected abstract int getPlatformPayType();

	protected abstract int getPlatformMoneyType();

	public static boolean isDevBuild()
	{
		return IS_DEV;
	}
	
	/**
	 * Only the exact MEDIA_MOUNTED state counts, so read-only or removed storage returns false.
	 */
	public static boolean isExistSDCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Reads the version code from an APK file without installing it; returns -1 when the package
	 * manager cannot parse the file.
	 */
	public static int getApkVersion(String path) {
		PackageManager pm = m_Context.getPackageManager();
		PackageInfo pkgInfo = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		if (pkgInfo != null) {
			return pkgInfo.versionCode;
		} else {
			return -1;
		}

	}

	/**
	 * The file name is appended with no separator, so getResourcePath must end with one; if that
	 * call failed, the path is just the file name.
	 */
	public static void InstallApk() {
		String apkPath = "plantwar.apk";
		String path = PlatformFunction.getResourcePath() + apkPath;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		m_Context.startActivity(intent);
	}

	/**
	 * Returns an empty string after logging if the update SDK throws.
	 */
	public static String getResourcePath() {
		String path = "";
		try {
			path = JrUpdateSDK.getResourcePath();
		} catch (Exception e) {
			Log.d("PlatformFunction",
					"getResourcePath" + e.getLocalizedMessage());
		}
		return path;
	}	

	/**
	 * Returns 0 when the subclass throws or no instance exists, since the NullPointerException is
	 * caught too.
	 */
	public static int getPlatformType() {
		int type =0;
		try{
			type = m_Instance.getPlatformCode();
		}catch(Exception e)
		{
			Log.d("PlatformFunction",
					"getPlatformType" + e.getLocalizedMessage());
		}
		return type;
	}
	
	/**
	 * Same fallback to 0, through getPlatformPayType.
	 */
	public static int getPayType() {
		int type =0;
		try{
			type = m_Instance.getPlatformPayType();
		}catch(Exception e)
		{
			Log.d("PlatformFunction",
					"getPayType" + e.getLocalizedMessage());
		}
		return type;
	}
	
	/**
	 * Same fallback to 0, through getPlatformMoneyType.
	 */
	public static int getMoneyType() {
		int type =0;
		try{
			type = m_Instance.getPlatformMoneyType();
		}catch(Exception e)
		{
			Log.d("PlatformFunction",
					"getMoneyType" + e.getLocalizedMessage());
		}
		return type;
	}


	/**
	 * Returns 0 if m_Context is null or the lookup fails.
	 */
	public static int getPackageVersionCode() 
	{
		int version =0;
		try{
			PackageManager pm = m_Context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(m_Context.getPackageName(), 0) ;
			version = pi.versionCode;
		}catch(Exception e)
		{
			Log.d("PlatformFunction" + ".getPackageVersionCode", e.getLocalizedMessage());
		}
		return version;
	}
	
	/**
	 * Returns an empty string on failure, though a package without a version name can still yield
	 * null.
	 */
	public static String getPackageVersionName() 
	{
		String version ="";
		try{
			PackageManager pm = m_Context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(m_Context.getPackageName(), 0) ;
			version = pi.versionName;
		}catch(Exception e)
		{
			Log.d("PlatformFunction" + ".getPackageVersionName", e.getLocalizedMessage());
		}
		return version;
	}
	
	/**
	 * Falls back to an empty string if m_Context is null.
	 */
	public static String getPackageName() 
	{
		String version ="";
		try{
			version = m_Context.getPackageName();
		}catch(Exception e)
		{
			Log.d("PlatformFunction" + ".getPackageVersionName", e.getLocalizedMessage());
		}
		return version;
	}

	/******************************************************************************
	 *  Update Package
	 ******************************************************************************/
	public static void checkPackageUpgrade() 
	{
		// Resetting before posting makes a poll right after see WAITING rather than a previous
		// result; the upgrade itself starts later in openUpgrade.
		m_UpgradeStatus = UPGRADE_WAITING;
		Message msg = new Message();
		msg.what = HANDLER_UPGRADE;
		m_jniHandler.sendMessage(msg);
	}

	/**
	 * The callback maps result code 0 to NOUPGRADE and 1 to QUIT. Any other code, or an exception
	 * from the SDK, leaves the status at WAITING.
	 */
	protected static void openUpgrade()
    {
		m_UpgradeStatus = UPGRADE_WAITING;
		try {

			JrUpdateSDK.getInstance().updateApk(
					new JrCallbackListener<String>() {        

						@Override
						public void onResult(int resultCode, String resultObject) {

							switch (resultCode){
							case 0:
								m_UpgradeStatus = UPGRADE_NOUPGRADE;
								break;
							case 1:
								m_UpgradeStatus = UPGRADE_QUIT;
								break;
							}
						}
					});

		} catch (Exception e) 
		{
			Log.d("PlatformFunction", "openUpgrade:"+e.getLocalizedMessage());
		}
	}

	public static int getPackageUpgradeStatus() {
		return m_UpgradeStatus;
	}
	
	
	/******************************************************************************
	 *  copy res
	 ******************************************************************************/
	public static boolean getIfNeedCopyRes(){
		// True only when the SDK reports resources not yet uncompressed; an exception yields
		// false.
		boolean need =false;
		try{
			if(JrUpdateSDK.getInstance().isResUncompressed()){
				need = false;
			}else{
				need = true;
			}
			
		}catch(Exception e)
		{
			Log.d("PlatformFunction", "getIfNeedCopyRes" + e.getLocalizedMessage());
		} 
		return need;
	}
	
	/**
	 * Runs on the caller's thread, not through the Handler. Code 0 sets SUCCESS and code 1 sets
	 * FAIL; other codes leave WAITING.
	 */
	public static void copyResource() 
	{
		m_ResStatus = RES_WAITING;
		try {

			JrUpdateSDK.getInstance().copyRes(
					new JrCallbackListener<String>() {
						@Override
						public void onResult(int resultCode, String resultObject) {

							switch (resultCode){
							case 0:
							{
								  m_ResStatus = RES_SUCCESS;
							}
								break;
							case 1:
							{
								m_ResStatus = RES_FAIL;
							}
								break;
							}
						}
					});

		} catch (Exception e) 
		{
			Log.d("PlatformFunction", "copyResource:"+e.getLocalizedMessage());
		}
	}
	
	
	/**
	 * Like copyResource, but code 4 also sets WAITING, so polling continues.
	 */
	public static void checkResource()
	{
		m_ResStatus = RES_WAITING;
		try{
			JrUpdateSDK.getInstance().validRes(
					new JrCallbackListener<String>() {
						@Override
						public void onResult(int resultCode, String resultObject) {

							switch (resultCode){
							case 0:
							{
								  m_ResStatus = RES_SUCCESS;
							}
								break;
							case 1:
							{
								m_ResStatus = RES_FAIL;
							}
							    break;
							case 4:
							    {
							    	m_ResStatus = RES_WAITING;
							    }
							    break;
							}
						}
					});

		}catch(Exception e)
		{
			Log.d("PlatformFunction", "checkResource" + e.getLocalizedMessage());
		}
	}
	
	public static int getResStatus()
	{
		return m_ResStatus;
	}
	
	/**
	 * Returns the SDK's size-based copy progress, or 0 after logging if the call throws.
	 */
	public static float getResCopyPercent() 
	{
		float percent = 0;
		try {

			percent = JrUpdateSDK.getInstance().getCopyProgressBySize();
		} catch (Exception e) 
		{
			Log.d("PlatformFunction" + ".getResCopyPercent", e.getLocalizedMessage());
		}
		return percent;
	}
	
	/******************************************************************************
	 *  account
	 ******************************************************************************/
	public static void openLogin() 
	{
		// Marks login as pending and defers openPlatformLogin to the Handler's thread.
		m_LoginStatus = LOGIN_WAITING;
		Message msg = new Message();
		msg.what = HANDLER_ACCOUNT_LOGIN;
		m_jniHandler.sendMessage(msg);
	}
	
	

	/**
	 * Runs on the Handler's thread; handleMessage discards the boolean it returns.
	 */
	protected abstract boolean openPlatformLogin();

	public static int getLoginResult()
	{
		return m_LoginStatus;
	}

	/**
	 * Sets LOGIN_CANCEL at once, before openPlatformLogout has run.
	 */
	public static void openLogout() 
	{
		m_LoginStatus = LOGIN_CANCEL;
		Message msg = new Message();
		msg.what = HANDLER_ACCOUNT_LOGOUT;
		m_jniHandler.sendMessage(msg);
	}
	
	protected abstract void openPlatformLogout();
	
	/**
	 * Posts without touching any status field, so there is no result to poll.
	 */
	public static void openAccountManager() 
	{
		Message msg = new Message();
		msg.what = HANDLER_ACCOUNT_MANAGER;
		m_jniHandler.sendMessage(msg);
	}
	
	/**
	 * Packs the arguments into a JrChatEnterInfo, with playerInfoId as the user id, and defers the
	 * launch to the Handler.
	 */
	public static void openChatRoom(int playerInfoId,String appToken,int channelGroupId,String signature,String playInfoStr,String chatHost,int chatPort)
	{

		JrChatEnterInfo info = new JrChatEnterInfo();
		info.setUserId(playerInfoId);
		info.setAppToken(appToken);
		info.setChannelGroupId(channelGroupId);
		info.setSignature(signature);
		info.setPlayInfoStr(playInfoStr);
		info.setChatHost(chatHost);
		info.setChatPort(chatPort);

		Message msg = new Message();
		msg.what = HANDLER_CHATROOM;
		msg.obj = info;
		m_jniHandler.sendMessage(msg);
		
	}
	
	public static String getUserId()
	{
		return m_PlatformUserId;
	}

	public static String getUserToken()
	{
		return m_PlatformUserToken;
	}
	
	public static String getUserSecurityKey()
	{
		return m_PlatformSecurityKey;
	}
	
	

	/******************************************************************************
	 *  Recharge
	 ******************************************************************************/
	
	public static void openRecharge(String serverID, String topupID, String playerID,float amount, String jsonParms)
	{
		// Records a RechargeMoney analytics event before marking the recharge pending. topupID
		// becomes orderId and playerID becomes userId. customParms stays null when jsonParms is
		// null, empty or not valid JSON.
		MobclickAgent.onEvent(m_Context, "RechargeMoney");
		m_RechargeStatus = RECHANGE_WAITING;
		Message msg = new Message();
		msg.what = HANDLER_RECHANGE;
		RechargeParm parm = new RechargeParm();
		parm.serverID = serverID;
		parm.orderId  = topupID;
		parm.userId   = playerID;	
		parm.amount   = amount;
		if(jsonParms!=null && jsonParms.length()>0){
			parm.customParms = json2Map(jsonParms);
		}
		msg.obj = parm;
		m_jniHandler.sendMessage(msg);
	}

	/**
	 * Unlike the type getters, this does not catch, so it throws if no instance exists.
	 */
	public static byte[] GetMarketLogoByte() {
		return m_Instance.GetMarketLogo();
	}
	
	/**
	 * Copies each top-level key and its string value into a new HashMap, so {"k":"v"} gives k to
	 * v. A JSONException is printed and null is returned.
	 */
	private static Map<String,String> json2Map(String jsonString){
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			Iterator<String> keyIter = jsonObject.keys();
			Map<String,String> map =  new HashMap<String, String>();
			while (keyIter.hasNext()) {
				String key = (String) keyIter.next();
				String value = jsonObject.getString(key);
				map.put(key, value);
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected abstract void openPlatformAccountManager(); 
	/**
	 * Receives the RechargeParm built by openRecharge, on the Handler's thread.
	 */
	protected abstract void openPlatformRecharge(RechargeParm data);
	protected abstract byte[] GetMarketLogo();  

	public static int getRechargeStatus() {
		return m_RechargeStatus;
	}

	/**
	 * Stores the context, then initializes the update, chat, account and pay SDKs and both
	 * analytics libraries; it must precede static calls that need m_Context.
	 */
	public void onCreate(Context context) {
		m_Context = context;
		
		JrUpdateSDK.getInstance().init(context, null);
		JrChatSDK.getInstance().init(context);
		JrAccountSDK.getInstance().init(context);
		JrPaySDK.getInstance().init(context);
		MobclickAgent.onError(context);
		Lotuseed.onCreate(context);
		Lotuseed.onCrashLog(context);
		MobclickAgent.setDebugMode(IS_DEV);
		Lotuseed.setDebugMode(context, IS_DEV);
	}


	/**
	 * Refreshes m_Context and forwards the resume to both analytics libraries.
	 */
	public void onResume(Context context) {
			m_Context = context;
			MobclickAgent.onResume(context);
			Lotuseed.onResume(context);
	}


	/**
	 * Refreshes m_Context and forwards the pause to both analytics libraries.
	 */
	public void onPause(Context context) {
			m_Context = context;
			MobclickAgent.onPause(context);
			Lotuseed.onPause(context);
	}
}
