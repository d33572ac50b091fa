/*
 * Help centre screen that lists five built-in questions and, when one is tapped, swaps the list
 * for a scrolling view of its answer. initData must run before initViews, because it builds the
 * adapter that initViews attaches to the list. The close button and the hardware back key both go
 * through back(). back() first returns from an answer to the list, and finishes the activity only
 * when the list is already showing.
 */
package sdk.com.android.account.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.account.adapter.AcctHelpInstructionAdapter;
import sdk.com.android.account.model.AcctHelp;

/**
 * 帮助中心
 */
public class AcctHelpInstructionActivity extends AcctAbstractAcctManageActivity {

	private Button btn_close ;
	private ListView lv_help_list ;
	
	private ScrollView sv_answer ;
	private TextView tv_answer ;

	private AcctHelpInstructionAdapter adapter ;
	/**
	 * Positions in helpList match the list rows, so the click handler looks up the answer by row
	 * position.
	 */
	private ArrayList<AcctHelp> helpList = new ArrayList<AcctHelp>() ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_acct_help_instruction_activity);
		
	
		// Order matters: adapter stays null until initData runs, and the views must be found
		// before initViews uses them.
		initData() ;
		findViews() ;
		initViews() ;
	}
	

	@Override
	protected void findViews() {
		btn_close = (Button) findViewById(R.id.jr_btn_close);
		
		lv_help_list = (ListView) findViewById(R.id.jr_lv_help_list);
		sv_answer = (ScrollView) findViewById(R.id.jr_sv_answer);
		
	    tv_answer = (TextView) findViewById(R.id.jr_tv_answer);
	}

	@Override
	protected void initViews() {
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		lv_help_list.setAdapter(adapter);
		lv_help_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only one of the two views is visible at a time, and back() reads sv_answer's
				// visibility to tell which one is showing.
				sv_answer.setVisibility(View.VISIBLE);
				lv_help_list.setVisibility(View.GONE);
				tv_answer.setText(helpList.get(position).getAnswer());
				
			}
		});
		
		
	}

	
	private void initData() {
		AcctHelp help_0 = new AcctHelp() ;
		help_0.setQuestion("如何注册新用户？");
		help_0.setAnswer("答：点击\"注册\"按钮，支持手机注册和邮箱注册两种方式，注册成功后可用手机号或邮箱账号登录，一个手机号仅支持注册一个账号。");
		helpList.add(help_0) ;
		
		AcctHelp help_1 = new AcctHelp() ;
		help_1.setQuestion("忘记密码了，怎么办？");
		help_1.setAnswer("答：忘记密码时，进入登录页面，点击\"忘记密码\"即可进入找回密码选项，您可以通过绑定的手机号找回和密保问题找回两种方式。如果您没有绑定手机或者设置密保，请可以致电官方客服进行密码找回：0000-00000000");
		helpList.add(help_1) ;
		
		AcctHelp help_2 = new AcctHelp() ;
		help_2.setQuestion("如何修改密码？");
		help_2.setAnswer("答：需要您登录账号，选择\"账号管理\"，点击\"修改密码\"，进入页面后输入原密码和新密码进行修改。");
		helpList.add(help_2) ;
		
		AcctHelp help_3 = new AcctHelp() ;
		help_3.setQuestion("如何取消自动登录？");
		help_3.setAnswer("答：账号默认为自动登录，首次登录如勾选则自动登录，如若取消需进入\"账号管理\"页面，点击\"账号设置\"，关闭\"自动登录\"选项即可。");
		helpList.add(help_3) ;

		AcctHelp help_4 = new AcctHelp() ;
		help_4.setQuestion("我想换账号怎么办？");
		help_4.setAnswer("答：进入\"账号管理\"页面，点击\"切换账号\"，确认切换后进入登录页面。");
		helpList.add(help_4) ;
		
		// The adapter is handed helpList only after all five entries have been added.
		adapter = new AcctHelpInstructionAdapter(getApplicationContext());
		adapter.setHelpList(helpList);
	
	}
	
	private void back() {
		// GONE means the question list is showing, so back leaves the screen; otherwise it returns
		// from an answer to the list.
		if (sv_answer.getVisibility() == View.GONE)
			finish() ;
		else {
			sv_answer.setVisibility(View.GONE) ;	// 返回问题列表
			lv_help_list.setVisibility(View.VISIBLE) ;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back() ;
			// Returning true consumes the back key, so the default finish does not skip the return
			// to the list.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
