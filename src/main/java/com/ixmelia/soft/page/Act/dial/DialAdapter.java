/*
 * Binds each DialBean to a cell: name, then a preview whose size comes from the screen width and
 * the watch's width/height ratio, then the picture loaded from the extranet base plus the bean's
 * preview URL. The screen sets the ratio and the round shape before binding; values set later
 * apply only to cells bound afterwards. Taps pass the bean and its current position to the
 * overridable onItemClick.
 */
package com.ixmelia.soft.page.Act.dial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.selvalio.smart.Constants;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Act.dial.bean.DialBean;

import java.util.List;

/**
 * Grid of the server's dials: preview picture (in the watch's width/height ratio, round for round
 * watches) and name. A tap goes to onItemClick, which the screen overrides.
 */
public class DialAdapter extends RecyclerView.Adapter<DialAdapter.DialHolder> {

    private final Context context;
    private final List<DialBean> dataList;
    /** Width over height of the watch screen. */
    private float widthHeightScale = 1f;
    private boolean isCircle = false;

    public DialAdapter(Context context, List<DialBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void refreshWidthHeightScale(float scale) {
        this.widthHeightScale = scale;
    }

    public void setCircleShape(boolean isCircle) {
        this.isCircle = isCircle;
    }

    protected void onItemClick(DialBean dialBean, int position) {
    }

    @NonNull
    @Override
    public DialHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dial_list, parent, false);
        return new DialHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DialHolder holder, int position) {
        DialBean dialBean = dataList.get(position);
        holder.tv_dial_name.setText(dialBean.getDialName());

        ViewGroup.LayoutParams lp = holder.iv_dial.getLayoutParams();
        // Three cells per row, each less 16 dp of margin: on a 1080-pixel-wide screen at density
        // 3, 360 - 2 × 24 = 312 pixels.
        int width = context.getResources().getDisplayMetrics().widthPixels / 3
                - 2 * (int) (8 * context.getResources().getDisplayMetrics().density);
        lp.width = width;
        // Height follows the watch's ratio, so 312 wide at 0.8 becomes 390 high. A ratio of zero
        // or less gives a square cell.
        lp.height = widthHeightScale > 0 ? (int) (width / widthHeightScale) : width;
        holder.iv_dial.setLayoutParams(lp);

        if (dialBean.getPrepicUrl() != null) {
            if (isCircle) {
                Glide.with(context).load(Constants.EXTRANET + dialBean.getPrepicUrl())
                        .transform(new CircleCrop()).into(holder.iv_dial);
            } else {
                Glide.with(context).load(Constants.EXTRANET + dialBean.getPrepicUrl()).into(holder.iv_dial);
            }
        } else {
            // Cells are reused, so a bean without a preview clears any request or picture left
            // from the cell's previous dial.
            Glide.with(context).clear(holder.iv_dial);
        }
        // The position is read at tap time, because items may have moved since this bind.
        holder.itemView.setOnClickListener(v -> onItemClick(dialBean, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    static class DialHolder extends RecyclerView.ViewHolder {
        final ImageView iv_dial;
        final TextView tv_dial_name;

        DialHolder(View itemView) {
            super(itemView);
            iv_dial = itemView.findViewById(R.id.iv_dial_item);
            tv_dial_name = itemView.findViewById(R.id.tv_dial_item_name);
        }
    }
}
