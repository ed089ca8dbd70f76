/*
 * Feeds a ListView with rows of step data. Each ContentData entry supplies ten strings: seven set
 * in its constructor and three unit labels set through Set_Uint. getView inflates a row only when
 * no recycled view is offered, caches its ten text views in a ViewHolder kept as the view's tag,
 * and then copies the entry's strings into them. The adapter keeps the caller's LinkedList itself,
 * so clear and add change that list. Both call notifyDataSetChanged so the ListView redraws.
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

public class StepAdapter extends BaseAdapter {

    /**
     * Should be non-null when the ListView first asks for its count; only add creates a list when
     * it is null.
     */
    private LinkedList<ContentData> mData;
    private Context mContext;

    public StepAdapter(LinkedList<ContentData> data, Context context) {

        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {

        return mData.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        // A null view means there is no recycled row, so one is inflated. Passing parent with
        // attachToRoot false keeps the item's layout params without attaching the view.
        if (view == null) {// listview is loading
            // 引入Layout
            view = LayoutInflater.from(mContext).inflate(R.layout.vw_step_item, parent, false);

            // 初始化组件（View）
            holder = new ViewHolder();
            // The hour text comes from the view with id text_time; the other views use tt_ ids.
            holder.textView_hour = view.findViewById(R.id.text_time);
            holder.textView_stepnum = view.findViewById(R.id.tt_stepnum);
            holder.textView_kal = view.findViewById(R.id.tt_kal);
            holder.textView_km = view.findViewById(R.id.tt_km);

            holder.tt_stepnum_unit = view.findViewById(R.id.tt_stepnum_unit);
            holder.tt_kal_unit = view.findViewById(R.id.tt_kal_unit);
            holder.tt_km_unit = view.findViewById(R.id.tt_km_unit);

            holder.textView_step = view.findViewById(R.id.tt_step);
            holder.textView_engry = view.findViewById(R.id.tt_engry);
            holder.textView_dis = view.findViewById(R.id.tt_dis);

            // 设置Tag
            view.setTag(holder);
        } else {
            // Safe to cast because every row made above is tagged with a ViewHolder before it is
            // returned.
            holder = (ViewHolder) view.getTag();
        }

        // 设置内容（listview加载时）
        holder.textView_hour.setText(mData.get(position).getTextView_hour());
        // Each setText calls mData.get(position) again, and each call walks the LinkedList;
        // caching the entry once per row would avoid the repeated walks.
        holder.textView_stepnum.setText(mData.get(position).getTextView_stepnum());
        holder.textView_kal.setText(mData.get(position).getTextView_kal());
        holder.textView_km.setText(mData.get(position).getTextView_km());

        // The unit labels are read straight from public fields. They stay null until Set_Uint is
        // called on the entry.
        holder.tt_stepnum_unit.setText(mData.get(position).textView_stepnum_unit);
        holder.tt_kal_unit.setText(mData.get(position).textView_kal_unit);
        holder.tt_km_unit.setText(mData.get(position).textView_km_unit);

        holder.textView_step.setText(mData.get(position).getTextView_step());
        holder.textView_engry.setText(mData.get(position).getTextView_engry());
        holder.textView_dis.setText(mData.get(position).getTextView_dis());

        return view;
    }

    /**
     * 清除条目重新加载
     */
    public void clear() {
        // Clears the caller's list as well, since mData is that same instance.
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 单条数据更新
     *
     * @param contentData
     */
    public void add(ContentData contentData) {
        // A null list is replaced by a new empty one that the caller does not hold.
        if (mData == null) {
            mData = new LinkedList<ContentData>();
        }

        mData.add(contentData);
        notifyDataSetChanged();
    }

    /**
     * Display strings for one row. The three unit labels are public and are set together by
     * Set_Uint; the other seven are private, are set by the constructor and are changed one at a
     * time through setters.
     */
    public static class ContentData {

        public String textView_stepnum_unit;
          public String  textView_kal_unit;
          public String textView_km_unit;

        private String textView_hour;
        private String textView_step;
        private String textView_engry;

        public String getTextView_step() {
            return textView_step;
        }

        public void setTextView_step(String textView_step) {
            this.textView_step = textView_step;
        }

        public String getTextView_engry() {
            return textView_engry;
        }

        public void setTextView_engry(String textView_engry) {
            this.textView_engry = textView_engry;
        }

        public String getTextView_dis() {
            return textView_dis;
        }

        public void setTextView_dis(String textView_dis) {
            this.textView_dis = textView_dis;
        }

        private String textView_dis;
        private String textView_stepnum;
        private String textView_kal;
        private String textView_km;

        /**
         * Takes the seven values in row order. The three units are left null, so Set_Uint must be
         * called before the row is shown if unit labels are wanted.
         */
        public ContentData(String textView_hour, String textView_step, String textView_engry, String textView_dis, String textView_stepnum, String textView_kal, String textView_km) {
            this.textView_hour = textView_hour;
            this.textView_step = textView_step;
            this.textView_engry = textView_engry;
            this.textView_dis = textView_dis;
            this.textView_stepnum = textView_stepnum;
            this.textView_kal = textView_kal;
            this.textView_km = textView_km;
        }

        /**
         * Sets all three unit labels at once. A null argument clears that label.
         */
        public void Set_Uint(String stepnum_unit, String kal_unit, String km_unit) {

            this.textView_stepnum_unit = stepnum_unit;
            this.textView_kal_unit = kal_unit;
            this.textView_km_unit = km_unit;
        }

        public String getTextView_hour() {
            return textView_hour;
        }

        public void setTextView_hour(String textView_hour) {
            this.textView_hour = textView_hour;
        }

        public String getTextView_stepnum() {
            return textView_stepnum;
        }

        public void setTextView_stepnum(String textView_stepnum) {
            this.textView_stepnum = textView_stepnum;
        }

        public String getTextView_kal() {
            return textView_kal;
        }

        public void setTextView_kal(String textView_kal) {
            this.textView_kal = textView_kal;
        }

        public String getTextView_km() {
            return textView_km;
        }

        public void setTextView_km(String textView_km) {
            this.textView_km = textView_km;
        }


    }

    /**
     * Caches the ten text views of a row so that recycling needs no new lookups.
     */
    private class ViewHolder {
        TextView textView_hour;
        TextView textView_stepnum;
        TextView textView_kal, tt_stepnum_unit;
        TextView textView_km, tt_kal_unit;
        TextView textView_step, tt_km_unit;
        TextView textView_engry;
        TextView textView_dis;
    }
}
