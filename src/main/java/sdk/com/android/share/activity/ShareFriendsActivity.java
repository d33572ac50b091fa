/*
 * Lets the user pick contacts that have phone numbers and opens the SMS app addressed to them with
 * a preset body. initData reads name and number from the contacts provider into itemList and
 * stores each entry as unchecked in isCheckedMap under a running id. The adapter's check boxes
 * update that map, and the confirm button joins the checked numbers into one smsto URI. Each id
 * equals the item's index in itemList, because only rows with a number are added and the counter
 * advances only for those.
 */
package sdk.com.android.share.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sdk.com.android.R;
import sdk.com.android.util.Logger;

public class ShareFriendsActivity extends ShareAbstractActivity {

	private static final String TAG = "ShareFriendsActivity";
	
	// 联系人显示名称索引  
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;  
  
	// 手机号码索引  
	private static final int PHONES_NUMBER_INDEX = 1;
	
	// 查询的列：联系人显示名称、手机号码  
	private static final String[] PHONES_PROJECTION = new String[] {  
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
	
	private ListView lv_friends;
	private List<Item> itemList;
	private ShareFriendsContactAdapter adapter;
	/**
	 * Keyed by Item.id, which doubles as the index into itemList.
	 */
	private Map<Integer ,Boolean> isCheckedMap;
	
	private Button btn_confirm;
	private String smsBody = null;
	private TextView tv_tips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_share_friends_activity);
		
		// Order matters: initViews uses the views and the adapter that the two earlier steps
		// create.
		findViews();
		initData();
		initViews();
		
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		lv_friends = (ListView)this.findViewById(R.id.jr_lv_share_friends);
		btn_confirm = (Button)this.findViewById(R.id.jr_btn_share_friends_confirm);
		tv_tips = (TextView)this.findViewById(R.id.jr_tv_share_friends_tips);
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		Cursor phoneCursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		
		itemList = new ArrayList<Item>();
		isCheckedMap = new HashMap<Integer, Boolean>();
		
		// A null cursor leaves itemList empty, so initViews shows the tips text.
		if(phoneCursor != null){
			int id = 0;
			phoneCursor.moveToFirst();
			while(!phoneCursor.isAfterLast()){
				Item item = new Item();
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// Rows with an empty number are skipped without using an id; rows A (number), B
				// (empty), C (number) give ids 0 and 1.
				if(!TextUtils.isEmpty(phoneNumber)){
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					item.id = id++;
					item.name = contactName;
					item.phoneNum = phoneNumber;
					itemList.add(item);
					isCheckedMap.put(item.id, false);
					Logger.e(TAG,"item.id="+String.valueOf(item.id));
				}
			
				phoneCursor.moveToNext();
			}
			phoneCursor.close();
		}

		adapter = new ShareFriendsContactAdapter(this, itemList);
		
		// smsBody stays null when the intent has no extras.
		if(this.getIntent().getExtras()!=null)
			smsBody = this.getIntent().getExtras().getString("share_bundle_sms_body");
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		if(itemList.size() == 0){
			tv_tips.setVisibility(View.VISIBLE);
		}else{
			tv_tips.setVisibility(View.GONE);
		}
		
		lv_friends.setAdapter(adapter);
		
		btn_confirm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String smsto = "smsto:";
				// HashMap key order is not guaranteed, so the numbers can appear in any order; two
				// checked contacts give "smsto:111;222;".
				Set<Integer> key = isCheckedMap.keySet();
				Iterator<Integer>it = key.iterator();
				 while (it.hasNext()){
					 Integer k = it.next();
					 if(isCheckedMap.get(k)){
						 // Uses the key as a list index, which works only because each id equals
						 // its position.
						 smsto += itemList.get(k.intValue()).phoneNum;
						 smsto += ";";
					 }
				 }
				 
				Uri smsToUri = Uri.parse(smsto);
			     Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);  
			     intent.putExtra("sms_body", smsBody);  
			     startActivity(intent);//短信界面  
			}
			
		});
	}
	
	@Override
	protected void quit() {
		
	}
	
	class Item {
		private Integer id;
		private String name;
		private String phoneNum;
	}
	
	class ShareFriendsContactAdapter extends BaseAdapter {

		public List<Item> list;

		private Context context;
		LayoutInflater inflater;

		public ShareFriendsContactAdapter(Context context, List<Item> list) {
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// A null list shows no rows.
			return list == null ? 0 : list.size();
		}
		
		@Override
		public Object getItem(int location) {
			return list.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Item item = list.get(position);
			ViewHolder holder = null;
			// Captured as final so the check listener writes to this row's entry even after the
			// view is recycled.
			final int id = item.id;
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.jr_share_friends_list_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.jr_tv_share_friends_list);
				holder.tv_phone_num = (TextView) convertView.findViewById(R.id.jr_tv_share_friends_list_2);
				holder.cb_select  = (CheckBox) convertView.findViewById(R.id.jr_cb_share_friends_list);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Logger.e(TAG,"id="+id+";pos="+position);
			
			// The listener is replaced before setChecked, so restoring the state below is recorded
			// under this row's id rather than the previous row's id for a recycled view.
			holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					Logger.e(TAG,"onCheckedChanged id="+id+";isChecked="+isChecked);
					if(isChecked){
						isCheckedMap.put(id,true);
					}else{
						isCheckedMap.put(id,false);
					}
				}
				
			});
			
			// Restores the box from the map, since a recycled view still shows the old row's
			// state.
			holder.cb_select.setChecked(isCheckedMap.get(id));
			holder.tv_name.setText(item.name);
			holder.tv_phone_num.setText(item.phoneNum);
			
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_name;
			public TextView tv_phone_num;
			public CheckBox cb_select;
		}
	}
	
}
