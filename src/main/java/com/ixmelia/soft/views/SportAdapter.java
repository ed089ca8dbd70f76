/*
 * Feeds a ListView with one row per HistoryData entry, turning each entry's strings into the text
 * views of an item layout. getView inflates a row only when no recycled view is offered; it caches
 * the row's text views in a ViewHolder stored as the view's tag, and reused rows are just
 * refilled. The backing LinkedList is the caller's own instance, stored without copying, so clear
 * and add change the caller's list as well. Each of them then calls notifyDataSetChanged to make
 * the ListView redraw. HistoryData holds only display strings, which are shown as they are without
 * formatting.
 */
package com.ixmelia.soft.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmelia.soft.R;

import java.util.LinkedList;

public class SportAdapter extends BaseAdapter {
    /**
     * Must be non-null before the ListView first queries the adapter: only add and add_trp create
     * a list when it is null.
     */
    private LinkedList<SportAdapter.HistoryData> mData;
    private Context mContext;

    public SportAdapter(LinkedList<SportAdapter.HistoryData> data, Context context) {

        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {

        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // LinkedList.get walks the nodes from the nearer end, so each lookup costs time
        // proportional to the distance from that end.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes whenever an item is inserted or
        // removed in front of it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Set on both branches: a fresh holder for an inflated row, or the one tagged on a
        // recycled row.
        SportAdapter.ViewHolder holder = null;

        // A null view means there is no recycled row, so one is inflated. Passing parent with
        // attachToRoot false keeps the item's layout params without adding the view to the list.
        if (view == null) {// listview is loading
            // 引入Layout
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sport_list, parent, false);

            // 初始化组件（View）
            holder = new SportAdapter.ViewHolder();
            holder.tt_yesterday = view.findViewById(R.id.tt_yesterday);
            holder.tt_yesterday_time = view.findViewById(R.id.tt_yesterday_time);
            holder.tt_run = view.findViewById(R.id.tt_run);
            holder.tt_when_long = view.findViewById(R.id.tt_when_long);
            holder.tt_distance = view.findViewById(R.id.tt_distance);
            holder.tt_consume = view.findViewById(R.id.tt_consume);
            holder.tt_hour_time = view.findViewById(R.id.tt_hour_time);
            holder.tt_distance_st = view.findViewById(R.id.tt_distance_st);
            holder.tt_km = view.findViewById(R.id.tt_km);
            holder.tt_num = view.findViewById(R.id.tt_num);

            // 设置Tag
            view.setTag(holder);
        } else {
            // The cast works because every row this adapter creates gets a ViewHolder tag before
            // it is returned.
            holder = (SportAdapter.ViewHolder) view.getTag();
        }

        // 设置内容（listview加载时）
        SportAdapter.HistoryData data = mData.get(position);
        // tradeYesterday is filled only through setTradeYesterday, because the constructor never
        // assigns it.
        holder.tt_yesterday.setText(data.getTradeYesterday());
        holder.tt_yesterday_time.setText(data.getTradeYTime());
        holder.tt_run.setText(data.getTradeRun());
        holder.tt_when_long.setText(data.getTradeWhenLong());
        holder.tt_distance.setText(data.getTradeDistance());
        holder.tt_consume.setText(data.getTradeConsune());
        holder.tt_hour_time.setText(data.getTradeHourTime());
        holder.tt_distance_st.setText(data.getTradeDistanceSt());
        holder.tt_num.setText(data.getTradeNum());
        return view;
    }

    /**
     * 清除条目重新加载
     */
    public void clear() {
        // Empties the caller's list too, since mData is that same instance.
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 单条数据更新
     *
     * @param historyData
     */
    public void add(SportAdapter.HistoryData historyData) {
        // A null list is replaced by a new empty one, which from then on is separate from anything
        // the caller holds.
        if (mData == null) {
            mData = new LinkedList<SportAdapter.HistoryData>();
        }

        mData.add(historyData);
        notifyDataSetChanged();
    }

    /**
     * 单条数据更新
     *
     * @param historyData
     */
    public void add_trp(int position, SportAdapter.HistoryData historyData) {
        if (mData == null) {
            mData = new LinkedList<SportAdapter.HistoryData>();
        }

        mData.add(historyData);
        notifyDataSetChanged();
    }

    /**
     * Mutable set of display strings for one row; every getter returns exactly what was stored,
     * and null stays null.
     */
    public static class HistoryData {

        private String tradeYesterday;
        private String tradeYTime;
        private String tradeRun;
        private String tradeWhenLong;
        private String tradeDistance;
        private String tradeConsune;
        private String tradeHourTime;
        private String tradeDistanceSt;
        private String tradeNum;

        /**
         * Parameters map to fields by order, not by name. For example, tv_hearts becomes
         * tradeConsune and is shown in tt_consume, and textView_speed becomes tradeDistanceSt.
         */
        public HistoryData(String trp_day, String tv_type, String tv_time, String tv_distance, String tv_hearts, String textView_hour, String textView_speed,String num) {
            this.tradeYTime = trp_day;
            this.tradeRun = tv_type;
            this.tradeWhenLong = tv_time;
            this.tradeDistance = tv_distance;
            this.tradeConsune = tv_hearts;
            this.tradeHourTime = textView_hour;
            this.tradeDistanceSt = textView_speed;
            this.tradeNum = num;
        }

        public String getTradeYesterday() {
            return tradeYesterday;
        }

        public void setTradeYesterday(String tradeYesterday) {
            this.tradeYesterday = tradeYesterday;
        }

        public String getTradeYTime() {
            return tradeYTime;
        }

        public void setTradeYTime(String tradeYTime) {
            this.tradeYTime = tradeYTime;
        }

        public String getTradeRun() {
            return tradeRun;
        }

        public void setTradeRun(String tradeRun) {
            this.tradeRun = tradeRun;
        }

        public String getTradeWhenLong() {
            return tradeWhenLong;
        }

        public void setTradeWhenLong(String tradeWhenLong) {
            this.tradeWhenLong = tradeWhenLong;
        }

        public String getTradeDistance() {
            return tradeDistance;
        }

        public void setTradeDistance(String tradeDistance) {
            this.tradeDistance = tradeDistance;
        }

        public String getTradeConsune() {
            return tradeConsune;
        }

        public void setTradeConsune(String tradeConsune) {
            this.tradeConsune = tradeConsune;
        }

        public String getTradeHourTime() {
            return tradeHourTime;
        }

        public void setTradeHourTime(String tradeHourTime) {
            this.tradeHourTime = tradeHourTime;
        }

        public String getTradeDistanceSt() {
            return tradeDistanceSt;
        }

        public void setTradeDistanceSt(String tradeDistanceSt) {
            this.tradeDistanceSt = tradeDistanceSt;
        }

        public String getTradeNum() {
            return tradeNum;
        }

        public void setTradeNum(String tradeNum) {
            this.tradeNum = tradeNum;
        }
    }

    /**
     * Caches the findViewById results so that a recycled row does not search its view tree again.
     */
    private class ViewHolder {
        TextView tt_yesterday;
        TextView tt_yesterday_time;
        TextView tt_run;
        TextView tt_when_long;
        TextView tt_distance;
        TextView tt_consume;
        TextView tt_hour_time;
        TextView tt_distance_st;
        TextView tt_km;
        TextView tt_num;
    }
}
