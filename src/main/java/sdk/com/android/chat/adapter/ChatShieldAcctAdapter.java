/*
 * Lists shielded accounts by name, with a delete icon on each row. Tapping the icon tells the
 * hosting ChatMainActivity to unshield the account, deletes its database record by name, removes
 * it from the list and refreshes the view. The context must be a ChatMainActivity for the tap to
 * work.
 */
package sdk.com.android.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.chat.activity.ChatMainActivity;
import sdk.com.android.chat.data.ChatDBUtils;
import sdk.com.android.chat.model.ChatAccount;

public class ChatShieldAcctAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<ChatAccount> mShieldAccts = new ArrayList<ChatAccount>();
    private LayoutInflater mInflater;
    
    /**
     * The list is kept by reference, so removals made in the click handler also change the
     * caller's list.
     */
    public ChatShieldAcctAdapter(Context context, ArrayList<ChatAccount> accts) {
        mContext = context;
        mShieldAccts = accts;
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return mShieldAccts.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mShieldAccts.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        String mUserName = mShieldAccts.get(position).getName();
        
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.jr_chat_shield_acct_list_item, null);
            mHolder.tv_account = (TextView) convertView.findViewById(R.id.jr_tv_text);
            mHolder.btn_del = (ImageView) convertView.findViewById(R.id.jr_iv_del);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.tv_account.setText(mUserName);
        // position is captured when the row is bound. notifyDataSetChanged after each removal
        // rebinds the rows, so every listener gets its current position again.
        mHolder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChatMainActivity)mContext).unshieldAccount(mShieldAccts.get(position));
                ChatDBUtils.getInstance(mContext).deleteShieldAcctByName(mShieldAccts.get(position).getName());
                mShieldAccts.remove(position);
                ChatShieldAcctAdapter.this.notifyDataSetChanged();
            }
        });
        
        return convertView;
    }

    /**
     * 内部类： 标准ListView的优化
     * */
    public class ViewHolder {
        public TextView tv_account;
        public ImageView btn_del;
    }

}
