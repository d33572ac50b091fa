/*
 * Entry point for the messaging feature. It is a lazily created singleton that must receive a
 * context through init before startMessageMainActivity will open the main message screen, and it
 * keeps the caller's JrMessageEnterInfo for later retrieval.
 */
package sdk.com.android.message.listener;

import android.content.Context;
import android.content.Intent;

import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.message.activity.MessageMainActivity;

public class JrMessageSDK {
    private boolean isInit = false;//是否已经完成初始化
    private static JrMessageSDK instance = null;
    private Context mContext;//手机应用上下文
    private JrMessageEnterInfo enterInfo;
    private JrMessageSDK() {}
    /**
     * 单例模式，获取消息Sdk唯一实例对象
     * @return 唯一实例对象
     */
    public static JrMessageSDK getInstance() {
        if (instance == null) {
            instance = new JrMessageSDK();
        }
        return instance;
    }
    /**
     * 用于sdk初始化
     * @param context 上下文实例
     */
    public void init(Context context) {
        // A null context is ignored and leaves isInit false, so later start calls do nothing.
        if (context != null) {
            isInit = true;
            this.mContext = context;
            //设置SDK配置使用的上下文
            JrSDKConfig.getInstance().setContext(mContext);
        }
    }
    /**
     * 启动消息主界面
     */
    public void startMessageMainActivity(JrMessageEnterInfo enterInfo) {
        // Before init has succeeded, the call is silently dropped and the enter info is not
        // stored.
        if (isInit) {
            this.enterInfo = enterInfo;
            Intent intent = new Intent(this.mContext, MessageMainActivity.class);
            // Required because the stored context may not be an Activity, and starting an activity
            // from such a context needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    public JrMessageEnterInfo getEnterInfo() {
        return enterInfo;
    }

    public void setEnterInfo(JrMessageEnterInfo enterInfo) {
        this.enterInfo = enterInfo;
    }
}
