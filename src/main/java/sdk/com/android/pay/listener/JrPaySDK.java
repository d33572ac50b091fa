/*
 * Single entry point for the game. init stores the context and passes it to JrSDKConfig. launchPay
 * stores the order and starts PayHomeActivity, which reads the order back through getInstance. A
 * launchPay call before init does nothing.
 */
package sdk.com.android.pay.listener;

import android.content.Context;
import android.content.Intent;

import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.pay.activity.PayHomeActivity;

/**
 * SDK总接口类<br>
 * 游戏内使用SDK的接口入口
 */
public class JrPaySDK {

    /**
     * 单例
     */
    private static JrPaySDK instance;
    /**
     * 接入的订单数据
     */
    private JrOrderInfo orderInfo;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 是否已经初始化
     */
    private boolean isInit;

    /**
     * 得到单例
     */
    public static JrPaySDK getInstance() {
        // Created on the first call, after which every call returns that same object.
        if (instance == null) {
            instance = new JrPaySDK();
        }
        return instance;
    }

    /**
     * 游戏进入时的初始化方法，对应在游戏进入时调用<br/>
     * 该方法能重复调用，每次调用时应用最新的参数
     *
     * @param context       游戏内的上下文
     */
    public void init(Context context) {
        // Repeat calls replace the stored context with the newest one.
        isInit = true;
        mContext = context;
        JrSDKConfig.getInstance().setContext(mContext);
    }

    /**
     * 执行充值<br/>
     * 需要初始化后，才能调用
     *
     * @param orderInfo 接入平台的订单实体
     */
    public void launchPay(JrOrderInfo orderInfo) {
        // Before init there is no context, so the call is dropped without storing the order or
        // showing anything.
        if (isInit) {
            this.orderInfo = orderInfo;
            Intent intent = new Intent();
            intent.setClass(mContext, PayHomeActivity.class);
            // Started from the stored game context, so PayHomeActivity finds the order just stored
            // above.
            mContext.startActivity(intent);
        }
    }

    public JrOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(JrOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
