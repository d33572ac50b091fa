package sdk.com.android.thirdSdk.listener;

/**
 * 第三方平台(新浪微博、腾讯微博、QQ互联)授权、获取用户信息和分享的结果回调
 */
public interface IThirdSdkListener {

	public void onSuccess(Object data);

	/**
	 * @param code 错误码
	 * @param data 错误信息(String)，可为null
	 */
	public void onFail(int code, Object data);
}
