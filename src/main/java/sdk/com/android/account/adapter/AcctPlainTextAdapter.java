package sdk.com.android.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sdk.com.android.R;

/**
 * 纯文本列表的适配器
 */
public class AcctPlainTextAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> contents = new ArrayList<String>();

	public AcctPlainTextAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void setContents(ArrayList<String> contents) {
		this.contents = contents;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jr_acct_plain_text_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.jr_tv_text)).setText(contents.get(position));
		return convertView;
	}
}
