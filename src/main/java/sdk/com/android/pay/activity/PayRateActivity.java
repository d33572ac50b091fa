/*
 * Lets the user type an amount for an order without a fixed total, then asks for Alipay data
 * through PayUtils. It builds its own PayInfo from the order held by JrPaySDK, using the pay type
 * passed in the intent. On send it shows the progress dialog, and alipayHandler from the base
 * class closes it and starts the payment when the reply arrives.
 */
package sdk.com.android.pay.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import edu.weltedor.cap.pay.bto.PayInfo;

import sdk.com.android.R;
import sdk.com.android.pay.listener.JrPaySDK;
import sdk.com.android.pay.util.PayUtils;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.PhoneInfoUtils;

public class PayRateActivity extends AbstractPayActivity {
	public static final String TAG = "PayHomeActivity";
	private Button btn_back, btn_send;
	private EditText et_input;
	private PayInfo payInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_pay_rate_activity);
		initData();
		findViews();
		initViews();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		int payType = getIntent().getIntExtra("pay_bundle_pay_type", 101);
		// Reads the order kept in JrPaySDK; PayHomeActivity opens this screen only after checking
		// that order is not null.
		payInfo = JrPaySDK.getInstance().getOrderInfo().thisToPayInfo(null);
		payInfo.setMoneyType(payType);
		payInfo.setAppId(PhoneInfoUtils.getAppId(getApplicationContext()));
		try {
			payInfo.setAppVersion(AppInfoUtils.getPackageVersionCode(getApplicationContext()));
			payInfo.setAppVersionDetail(AppInfoUtils.getPackageVersionName(getApplicationContext()));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		payInfo.setChannelId(PhoneInfoUtils.getApkChannelId(getApplicationContext()));
	}

	/**
	 * 寻找views
	 */
	private void findViews() {
		btn_back = (Button) findViewById(R.id.jr_btn_back);
		btn_send = (Button) findViewById(R.id.jr_btn_send);
		et_input = (EditText) findViewById(R.id.jr_et_input);
	}

	/**
	 * 初始化views
	 */
	private void initViews() {
		btn_back.setText(getString(R.string.jr_back));
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PayRateActivity.this.finish();
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int payAmount;	//充值额
				try {
					// Empty input, non-digits and values outside int range all throw here and end
					// the click with a toast.
					payAmount = Integer.parseInt(et_input.getText().toString());
				} catch (java.lang.NumberFormatException e) {
					toast("请输入正确格式的金额");
					return;
				}
				// Zero and negative amounts are rejected, while a parsed 50 sets totalPrice to 50.
				if (payAmount <= 0) {
					toast("金额必须为1元的整数倍");
				} else {
					payInfo.setTotalPrice(payAmount);
					// The dialog is shown before the request so alipayHandler can dismiss it when
					// the reply comes back.
					showPayProDialog();
					switch (payInfo.getMoneyType()) {
					case 101:
						// 支付宝支付
						PayUtils.getInstance(getApplicationContext()).reqAlipayInfo(alipayHandler, payInfo);
						break;
					default:
						break;
					}
				}
			}
		});
	}
}
