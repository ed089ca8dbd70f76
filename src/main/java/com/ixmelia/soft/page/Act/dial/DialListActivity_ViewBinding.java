/*
 * Binds the views of DialListActivity's layout into its fields, connects btn_edit to the
 * activity's click method, and undoes both in unbind. Each required lookup fails during
 * construction if its id is missing from the layout, and timeUpDown holds the top, middle and
 * bottom time icons at indexes 0, 1 and 2.
 */
package com.ixmelia.soft.page.Act.dial;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelia.soft.R;
import com.ixmelia.soft.base.TitleActivity_ViewBinding;

public class DialListActivity_ViewBinding extends TitleActivity_ViewBinding {
  private DialListActivity target;

  /**
   * Keeps the btn_edit view so that unbind can detach its listener.
   */
  private View view7f0900e9;

  /**
   * Binds against the window's decor view, so the activity's content must already be set.
   */
  public DialListActivity_ViewBinding(DialListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DialListActivity_ViewBinding(final DialListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rv_dial_recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_dial_recyclerView, "field 'rv_dial_recyclerView'", RecyclerView.class);
    target.ll_wallpaper_layout = Utils.findRequiredView(source, R.id.ll_wallpaper_layout, "field 'll_wallpaper_layout'");
    target.dial_for_p70_p80 = Utils.findRequiredView(source, R.id.dial_for_p70_p80, "field 'dial_for_p70_p80'");
    target.rl_dial_bg = Utils.findRequiredViewAsType(source, R.id.rl_dial_bg, "field 'rl_dial_bg'", RelativeLayout.class);
    target.skv_dial = Utils.findRequiredViewAsType(source, R.id.skv_dial, "field 'skv_dial'", ImageView.class);
    target.ll_time_content_layout = Utils.findRequiredViewAsType(source, R.id.ll_time_content_layout, "field 'll_time_content_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_edit, "method 'click'");
    view7f0900e9 = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // previous one, so a rapid double tap calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.timeUpDown = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.iv_time_top, "field 'timeUpDown'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'timeUpDown'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_time_bottom, "field 'timeUpDown'", ImageView.class));
  }

  @Override
  public void unbind() {
    DialListActivity target = this.target;
    // A second unbind throws; after the first, every bound field is null, including
    // rv_dial_recyclerView, which DialListActivity checks before doing UI work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_dial_recyclerView = null;
    target.ll_wallpaper_layout = null;
    target.dial_for_p70_p80 = null;
    target.rl_dial_bg = null;
    target.skv_dial = null;
    target.ll_time_content_layout = null;
    target.timeUpDown = null;

    view7f0900e9.setOnClickListener(null);
    view7f0900e9 = null;

    super.unbind();
  }
}
