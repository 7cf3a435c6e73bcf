/*
 * Binds a linked list of MessageItem records to rows with the content, a send time and a new or
 * read marker, and opens a detail screen when the content is tapped. getView fills the shared
 * holder, picks which time to show, and checks the local SQLite record to decide the marker. It
 * also attaches a listener that holds only the row position. The listener passes the whole item to
 * MessageDetailActivity and waits for a result with request code 1.
 */
package com.torbelor.gwtkey.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.activity.MessageDetailActivity;
import com.torbelor.gwtkey.data.bean.MessageItem;
import com.torbelor.gwtkey.database.SQLiteDataController;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * 消息列表适配器
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * Kept as an Activity because the click path calls startActivityForResult and
	 * overridePendingTransition on it.
	 */
	private Activity mContext;
	private MessageItem messageInfo;
	/**
	 * Indexed by position; on a LinkedList each get walks the list, so a lookup costs time in
	 * proportion to the position.
	 */
	private LinkedList<MessageItem> mMessageInfo;
	private LayoutInflater inflater = null;
	/**
	 * Reassigned by each getView call; the click listener compares view ids against it.
	 */
	private ViewHolder holder = null;

	public MessageAdapter(Activity context, LinkedList<MessageItem> messageInfos) {
		this.mContext = context;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mMessageInfo = messageInfos;
	}

	@Override
	public int getCount() {

		return mMessageInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		messageInfo = mMessageInfo.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_message_item, null);
			holder.mTvMsg = (TextView) convertView.findViewById(R.id.message_tv_msg);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.message_item_tv_sendtime_msg);
			holder.mTvOldSms = (TextView) convertView.findViewById(R.id.message_tv_old_msg);
			holder.mIvNewSms = (ImageView) convertView.findViewById(R.id.message_iv_new_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTvMsg.setText(messageInfo.getContent());
		Calendar calendar = Calendar.getInstance();
		// A send_time of 0 means the create_time is shown instead; either value is in seconds and
		// is multiplied by 1000, so 60 becomes 60000 ms. A non-numeric value throws
		// NumberFormatException.
		if(!TextUtils.equals(messageInfo.getSend_time(), "0")){ 
			calendar.setTimeInMillis(Long.parseLong(messageInfo.getSend_time()) * 1000); 
		}else{ 
			calendar.setTimeInMillis(Long.parseLong(messageInfo.getCreate_time()) * 1000); 
		} 
		holder.mTvTime.setText(dateToString(calendar.getTime()));
		holder.mTvMsg.setOnClickListener(new OnClickListenerMsg(position));
		// 本地未记录且服务端未读时显示新消息标识
		if (!SQLiteDataController.isUserSmsExist(messageInfo.getId())
				&& !"1".equals(messageInfo.getIs_read())) {
			holder.mIvNewSms.setVisibility(View.VISIBLE);
			holder.mTvOldSms.setVisibility(View.GONE);
		} else {
			// Otherwise the read label replaces the badge; both views are set each time, so a
			// recycled row never shows both.
			holder.mTvOldSms.setVisibility(View.VISIBLE);
			holder.mIvNewSms.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	@SuppressLint("SimpleDateFormat")
	public String dateToString(Date time) {
		// A new formatter is built on each call and uses the default locale and time zone, with
		// 24-hour time and seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ctime = formatter.format(time);
		return ctime;
	}
	
	/**
	 * 沿父视图向上查找带有ViewHolder标签的视图
	 */
	public ViewHolder getViewHolder(View v) {
		// Recurses up the parent chain until it finds a tagged view; for views inside a row, that
		// is the row root set up in getView.
		return (v.getTag() == null) ? getViewHolder((View) v.getParent())
				: (ViewHolder) v.getTag();
	}

	public class ViewHolder {
		private TextView mTvTime;
		private TextView mTvMsg;
		private TextView mTvOldSms;
		private ImageView mIvNewSms;
	}

	/**
	 * 消息点击事件
	 */
	private class OnClickListenerMsg implements View.OnClickListener {
		private int position;

		OnClickListenerMsg(int pos) {
			this.position = pos;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// Every row's content view shares this id, so a tap on any row passes; the item opened
			// comes from the stored position, not from the holder.
			if (v.getId() == holder.mTvMsg.getId()) {
				Intent intent = new Intent(mContext,MessageDetailActivity.class) ;
				// The item is cast to Serializable to go in as an extra, and a TAG extra of
				// Message is added next to it.
				intent.putExtra("messageInfo", (Serializable) mMessageInfo
						.get(position)) ;
				intent.putExtra("TAG",
						"Message") ;
				// Started for a result with request code 1, so the host's onActivityResult gets
				// the outcome; the transition override comes right after the start call so that it
				// applies to this launch.
				mContext.startActivityForResult(intent, 1) ;
				mContext.overridePendingTransition(R.anim.main_menu_pop_in,R.anim.main_set_stay);
			}
		}
	}

}
