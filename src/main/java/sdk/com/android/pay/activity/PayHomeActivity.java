/*
 * Shows the first payment screen for the order handed to JrPaySDK. onCreate copies that order into
 * a PayInfo, adds the app id, version and channel, then fills a price tip and wires the back and
 * Alipay buttons. Tapping Alipay either pays at once with the order's own prebuilt order string
 * and public key, or opens PayRateActivity so the user can type an amount. initData has to succeed
 * before any view is touched; if it fails, the activity finishes at once.
 */
package sdk.com.android.pay.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.weltedor.cap.pay.bto.PayInfo;

import sdk.com.android.R;
import sdk.com.android.pay.alipay.AlixPay;
import sdk.com.android.pay.listener.JrOrderInfo;
import sdk.com.android.pay.listener.JrPaySDK;
import sdk.com.android.pay.util.PayUtils;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.PhoneInfoUtils;

public class PayHomeActivity extends AbstractPayActivity {
    public static final String TAG = "PayHomeActivity";
    private LinearLayout ll_alipay;
    private TextView tv_tip;
    private Button btn_back;
    private PayInfo payInfo;
    // 接入订单信息
    private JrOrderInfo orderInfo;
    private PayUtils payUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jr_pay_home_activity);
        payUtils = PayUtils.getInstance(this);
        // With no order set, the activity finishes before building views, because initViews reads
        // payInfo.
        if (!initData()) {
            finish();
        } else {
            findViews();
            initViews();
        }
    }

    /**
     * 初始化数据
     *
     * @return 订单信息是否存在
     */
    private boolean initData() {
        boolean flag = false;
        orderInfo = JrPaySDK.getInstance().getOrderInfo();
        if (orderInfo == null) {
            toast("订单信息为空！");
            flag = false;
        } else {
            flag = true;
            // A fresh PayInfo is built here, so later changes to payInfo don't reach orderInfo.
            payInfo = JrPaySDK.getInstance().getOrderInfo().thisToPayInfo(null);
            payInfo.setAppId(PhoneInfoUtils.getAppId(getApplicationContext()));
            // A NameNotFoundException only leaves the two version fields unset. The channel id is
            // still filled and the method still returns true.
            try {
                payInfo.setAppVersion(AppInfoUtils.getPackageVersionCode(getApplicationContext()));
                payInfo.setAppVersionDetail(AppInfoUtils.getPackageVersionName(getApplicationContext()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            payInfo.setChannelId(PhoneInfoUtils.getApkChannelId(getApplicationContext()));
        }
        return flag;
    }

    /**
     * 寻找views
     */
    private void findViews() {
        tv_tip = (TextView) findViewById(R.id.jr_tv_tip);
        btn_back = (Button) findViewById(R.id.jr_btn_back);
        ll_alipay = (LinearLayout) findViewById(R.id.jr_ll_alipay);
    }

    /**
     * 初始化views
     */
    private void initViews() {
        String tip = "";
        // A zero total means the user picks the amount, so the tip shows a rate instead. For
        // example, unit price 10 and name Gold give "注：1元=10Gold", while a total of 6 gives
        // "您需支付6元".
        if (payInfo.getTotalPrice() == 0) {
            tip = "注：" + 1 + "元=" + payInfo.getUnitPrice() + payInfo.getProductName();
        } else {
            tip = "您需支付" + payInfo.getTotalPrice() + "元";
        }
        tv_tip.setText(tip);

        btn_back.setText(getString(R.string.jr_label_back_game));
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 退回游戏
            	finish();
            }
        });
        ll_alipay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 支付宝支付
                pay(101);
            }
        });
    }

    /**
     * 逻辑处理及跳转进入下一页
     * @param payType
     * @return 是否直接发起支付（进入充值页时为false）
     */
    private boolean pay(int payType) {
    	boolean isInputRate = true;
        // Only pay type 1 with total 0 goes to the amount screen. Pay type 1 with total 6 pays
        // directly, and so does pay type 2 with total 0.
        if (payInfo.getPayType() != 1 || payInfo.getTotalPrice() != 0) {
            payInfo.setMoneyType(payType);
            switch (payType) {
                case 101:
                    // 支付宝支付
                    AlixPay alixpay = new AlixPay(this, orderInfo.getAliPublicKey());
                    // This path uses the orderInfoStr and aliPublicKey the caller set on
                    // JrOrderInfo, and no server request is made here.
                    alixpay.pay(orderInfo.getOrderInfoStr());
                    break;
                default:
                    break;
            }
        } else {
        	Intent intent = new Intent(this, PayRateActivity.class);
        	// The chosen pay type travels as an extra, and PayRateActivity falls back to 101 if it
        	// is absent.
        	intent.putExtra("pay_bundle_pay_type", payType);
        	startActivity(intent);
        	isInputRate = false;
        }
        return isInputRate;
    }
}
