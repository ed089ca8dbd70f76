/*
 * Fills list rows from a shared LinkedList of ContentData, each row showing time, name and value.
 * Each row also holds a footer block, which stays hidden unless the item's flag is 1 and the item
 * is the last one. Rows are reused through a ViewHolder kept in the view tag. add and add_trp
 * append items and notify the list, and add_trp also stores the flag. addFooterView_fromXML works
 * separately, attaching an inflated layout to a ListView as that list's own footer.
 */
package com.ixmelia.soft.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelia.soft.R;

import java.util.LinkedList;

public class HeartRateAdapter extends BaseAdapter {
	private LinkedList<ContentData> mData;
	private Context mContext;
	private int fresh_cnt;

	public HeartRateAdapter(LinkedList<ContentData> mData, Context mContext) {
		super();
		this.mData = mData;
		this.mContext = mContext;
		fresh_cnt = 0;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can query the adapter before add creates
		// the list.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.vw_heartrate_item, parent, false);
			holder = new ViewHolder();
			holder.textView_time = (TextView) convertView
					.findViewById(R.id.tvId_heartrate_time);
			holder.textView_valueName = (TextView) convertView
					.findViewById(R.id.tvId_heartrate_name);
			holder.textView_value = (TextView) convertView
					.findViewById(R.id.tvId_heartrateInfo1);
			// Looked up once together with the text views, so getView can show or hide the block
			// on every bind of a recycled row.
			holder.rl_end_trp=(RelativeLayout) convertView.findViewById(R.id.rl_end_trp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView_time.setText(mData.get(position).getTextView_t());
		holder.textView_valueName.setText(mData.get(position).getTextView_n());
		holder.textView_value.setText(mData.get(position).getTextView_v());
		// judge whether to show the footerview
		holder.rl_end_trp.setVisibility(View.GONE);
		// Both conditions must hold: a flagged item stops showing the block as soon as another
		// item is appended after it, and an unflagged last item never shows it.
		if (mData.get(position).get_itemFlg() == 1) {
			// With 5 items, the footer part is shown when the flagged item is at position 4.
			if((position+1)==mData.size()){
				holder.rl_end_trp.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	public static class ContentData {
		private int icon;
		private String textView_time;
		private String textView_name, textView_value;
		private int trp_flg;      //  1:touch the end flag

		public ContentData(int icon, String tV_t, String tV_n, String tV_v) {
			super();
			this.icon = icon;
			this.textView_time = tV_t;
			this.textView_name = tV_n;
			this.textView_value = tV_v;
		}

		/**
		 * Arguments are time, name, value, in the same order as the four-argument form, and the
		 * flag stays 0.
		 */
		public ContentData(String tV_t, String tV_n, String tV_v) {
			super();
			this.textView_time = tV_t;
			this.textView_name = tV_n;
			this.textView_value = tV_v;
		}
		
		/**
		 * add_trp overwrites the flag set here with its own argument, so this value counts only
		 * for items passed to add.
		 */
		public ContentData(String tV_t, String tV_n, String tV_v, int trp) {
			super();
			this.textView_time = tV_t;
			this.textView_name = tV_n;
			this.textView_value = tV_v;
			this.trp_flg = trp;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public String getTextView_t() {
			return textView_time;
		}

		public String getTextView_n() {
			return textView_name;
		}

		public String getTextView_v() {
			return textView_value;
		}

		public int get_itemFlg() {
			return trp_flg;
		}

		public void setTextView_t(String textView) {
			this.textView_time = textView;
		}

		public void setTextView_n(String textView) {
			this.textView_name = textView;
		}

		public void setTextView_v(String textView) {
			this.textView_value = textView;
		}

		public int set_itemFlg(int invalue) {
			this.trp_flg = invalue;
			return invalue;
		}
	}

	private class ViewHolder {
		ImageView imageView;
		TextView textView_time;
		TextView textView_valueName;
		TextView textView_value;
		RelativeLayout rl_end_trp;
	}

	// 清空ListView集合的方法
	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	// 刷新ListView集合的方法
	public void add(ContentData astItem) {
		if (mData == null) {
			mData = new LinkedList<ContentData>();
		}
		mData.add(astItem);
		notifyDataSetChanged();
	}

	// 刷新ListView集合的方法,附带journey end
	public void add_trp(int flg,ContentData astItem) {
		// Same on-demand creation as in add, so add_trp also works when the adapter was built with
		// no list.
		if (mData == null) {
			mData = new LinkedList<ContentData>();
		}
		// The flag is stored before the item is appended, so the redraw triggered below already
		// reads it.
		astItem.set_itemFlg(flg);
		mData.add(astItem);
		notifyDataSetChanged();
	}

	
	/**
	 * 从xml中加载lv的footerview
	 * @param icontext context used to inflate the footer
	 * @param resource layout resource of the footer
	 * @param inlistV list view receiving the footer
	 */
	public void addFooterView_fromXML(final Context icontext,final int resource,ListView inlistV) {
		// Inflated without a parent; the layout must contain rl_end_trp, which is made visible
		// explicitly rather than left to the layout's initial state.
		View v = View.inflate(icontext, resource, null);
		RelativeLayout rl_loadmore = (RelativeLayout) v.findViewById(R.id.rl_end_trp);
		rl_loadmore.setVisibility(View.VISIBLE);
		// ListView draws this footer after the adapter's rows, and getCount does not include it.
		inlistV.addFooterView(v);
	}

}
