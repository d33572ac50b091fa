/*
 * Connects the game's login, account center and recharge requests to the game SDK. Results are
 * reported by setting inherited status fields from SDK callbacks, not through return values. Login
 * has two stages: the first openPlatformLogin call runs SDK init, whose success callback chains
 * into ucSdkLogin, while later calls go straight to login. The three flags carry state between a
 * call and its callbacks, so a closing callback can tell whether a success code came before it.
 */
package com.norroro.plantwar.uc;

import android.app.ProgressDialog;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.norroro.jrgamelib.Platform.PlatformFunction;
import com.norroro.jrgamelib.Platform.RechargeParm;

public class UCPlatformFunction extends PlatformFunction {

	private final int UC_CP_ID_DEBUG = 1;
	private final int UC_GAME_ID_DEBUG = 156;
	
	
	private final int UC_SERVER_ID_DEBUG = 160;
	
	private final int UC_CP_ID_RELEASE = 701;
	private final int UC_GAME_ID_RELEASE = 502843;
	
	
	
	private final int UC_SERVER_ID_RELEASE = 1576;

	/**
	 * Set before init starts so that a second login call goes to ucSdkLogin. Cleared when init
	 * fails so that the next call retries init.
	 */
	private boolean sdkInit = false;
	/**
	 * Records whether a success code arrived before the closing code in the login callback.
	 */
	private boolean sdkLoginSuccess = false;
	private boolean sdkRechargeSuccess = false;

	public UCPlatformFunction() {
		super();
	}

	@Override
	public int getPlatformCode() {
		return 5;
	}

	@Override
	public byte[] GetMarketLogo() {
		return null;
	}

	@Override
	public boolean openPlatformLogin() {

		// Reset flags
		sdkLoginSuccess = false;

		if (!sdkInit)
		{
			sdkInit = true;		
			ucSdkInit();	
		}
		else
		{
			ucSdkLogin();
		}

		// Always returns false; the outcome is reported later through m_LoginStatus.
		return false;
	}

	@Override
	public void openPlatformLogout() {
		
	}

	@Override
	public void openPlatformAccountManager() {
		try {
			UCGameSDK.defaultSDK().enterUserCenter(m_Context.getApplicationContext(),new UCCallbackListener<String>() {  
				@Override  
				public void callback(int statucode, String dumpdata) {
					Log.e("UCGameSDK", "UCGameSdk用户管理接口返回数据:code="+statucode+",msg="+dumpdata);  
				}  
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}  
	}

	@Override
	public int getPlatformPayType() {
		return 1;
	}

	@Override
	public int getPlatformMoneyType() {
		return 100;
	}

	@Override
	protected void openPlatformRecharge(RechargeParm parm) {
		// Reset flags
		sdkRechargeSuccess = false;

		PaymentInfo pInfo = new PaymentInfo();
		
		pInfo.setAllowContinuousPay(true);  
		pInfo.setCustomInfo(parm.orderId);
		pInfo.setRoleId(parm.userId);
		pInfo.setAmount(parm.amount);
		try {
			UCGameSDK.defaultSDK().pay(m_Context.getApplicationContext(),pInfo,new UCCallbackListener<OrderInfo>() {
				@Override
				public void callback(int s, OrderInfo order) {
					Log.e("UCGameSDK", "UCGameSdk充值接口返回数据:code=" + s);                       
					// Trace: code 0 sets status 1 and the flag, so a later -500 keeps status 1. A
					// -500 with no earlier 0 sets status 2, -10 sets 3, and any other code leaves
					// the status unchanged.
					if (s == -10) {
						m_RechargeStatus = 3;
					} else if (s == 0) {
						m_RechargeStatus = 1;
						sdkRechargeSuccess = true;
					} else if (s == -500){
						if (sdkRechargeSuccess) {
							m_RechargeStatus = 1;
						}
						else
						{
							m_RechargeStatus = 2;
						}
					} 
				}    
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
			m_RechargeStatus = 3;
		}
	}

	private void ucSdkInit()
	{
		// This non-cancelable dialog is dismissed in the callback and in both catch blocks, so
		// every path closes it.
		final ProgressDialog dialog = ProgressDialog.show(m_Context, "", "正在初始化", true);
		dialog.setCancelable(false);
		try {
			GameParamInfo gpi = new GameParamInfo();
			gpi.setCpId(UC_CP_ID_RELEASE);
			gpi.setGameId(UC_GAME_ID_RELEASE);						
			gpi.setServerId(UC_SERVER_ID_RELEASE);

			// Only the release IDs are passed here, and the result comes back through the
			// callback.
			UCGameSDK.defaultSDK().initSDK(m_Context.getApplicationContext(), UCLogLevel.DEBUG, false, gpi, new UCCallbackListener<String>() {

				@Override
				public void callback(int code, String msg) {
					dialog.dismiss();
					Log.e("UCGameSDK", "UCGameSDK初始化接口返回msg:" + msg + ",code:" + code);
					switch (code) {
					case 0:
						ucSdkLogin();
						break;
					// Clearing sdkInit on -100 makes the next openPlatformLogin call run init
					// again instead of login.
					case -100:
						sdkInit = false;
						m_LoginStatus = 3;
						break;
					default:
						break;
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
			dialog.dismiss();
			sdkInit = false;
			m_LoginStatus = 3;
		} catch (Exception e) {
			e.printStackTrace();
			dialog.dismiss();
			sdkInit = false;
			m_LoginStatus = 3;
		}	
	}


	private void ucSdkLogin()
	{
		// Cleared again here because the -600 branch below decides the status from this flag.
		sdkLoginSuccess = false;

		try {
			UCGameSDK.defaultSDK().login(m_Context.getApplicationContext(), new UCCallbackListener<String>() {
				@Override
				public void callback(int statuscode, String data) {
					Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code=" + statuscode);             
					switch (statuscode) {
					case 0: {
						sdkLoginSuccess = true;
						// The user id is fixed to "0", and the token is the SID read from the SDK
						// after success.
						m_PlatformUserId = "0";
						m_PlatformUserToken = UCGameSDK.defaultSDK().getSid();
						Log.d("UCGameSDK","SID received");
						}
						break;
					case -600:
						// Trace: code 0 followed by -600 gives status 1, while -600 with no
						// earlier 0 gives status 2.
						if (sdkLoginSuccess) {
							m_LoginStatus = 1;	
						}
						else
						{
							m_LoginStatus = 2;	
						}
						break;
					case -10:
						sdkLoginSuccess = false;
						m_LoginStatus = 3;						
						break;
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {

			e.printStackTrace();
			m_LoginStatus = 3;
		}
	}

}
