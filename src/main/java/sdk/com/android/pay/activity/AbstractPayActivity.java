/*
 * Base for the payment screens. It shows a blocking progress dialog while a payment request runs.
 * Its Handler closes that dialog and then either starts an AlixPay payment from the reply carried
 * in the message or shows the reply's error text.
 */
package sdk.com.android.pay.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.pay.bto.xip.AliPayResp;

import sdk.com.android.activity.AbstractActivity;
import sdk.com.android.pay.alipay.AlixPay;

/**
 * 支付代理
 */
public class AbstractPayActivity extends AbstractActivity {
    /**
     * 支付中dialog
     */
    protected ProgressDialog payPDialog;
    /**
     * 支付宝支付操作Handler
     */
    protected Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissPayProDialog();
            // The message object must be a Bundle. what 1 carries an AliPayResp under
            // "pay_bundle_alipay_resp", and any other value is treated as failure, with the text
            // under "bundle_error".
            Bundle bund = (Bundle) msg.obj;
            if (msg.what == 1) {
                AliPayResp resp = (AliPayResp) bund.getSerializable("pay_bundle_alipay_resp");
                AlixPay alixpay = new AlixPay(AbstractPayActivity.this, resp.getAliPublicKey());
                alixpay.pay(resp.getOrderInfo());
            } else {
                toast(bund.getString("bundle_error"));
            }
        }
    };

    @Override
    protected void quit() {

    }

    /**
     * 显示支付进度条
     */
    protected void showPayProDialog() {
        // The dialog is indeterminate and not cancelable, so it stays until dismissPayProDialog
        // runs. Each call replaces the dialog held in payPDialog.
        payPDialog = ProgressDialog.show(this, "数据上传中..", "请稍后..", true, false);
    }

    /**
     * 隐藏进度条
     */
    protected void dismissPayProDialog() {
        if (payPDialog != null) {
            payPDialog.dismiss();
        }
    }
}
