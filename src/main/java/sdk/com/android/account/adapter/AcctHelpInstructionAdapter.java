package sdk.com.android.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.account.model.AcctHelp;

/**
 * 帮助中心问题列表的适配器
 */
public class AcctHelpInstructionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<AcctHelp> helpList = new ArrayList<AcctHelp>();

	public AcctHelpInstructionAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void setHelpList(ArrayList<AcctHelp> helpList) {
		this.helpList = helpList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return helpList.size();
	}

	@Override
	public Object getItem(int position) {
		return helpList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jr_acct_help_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.jr_tv_question)).setText(helpList.get(position).getQuestion());
		return convertView;
	}
}
