/*
 * Connects the edit-dial screen's layout to DialEditActivity. The constructor looks up nine single
 * views, the three time-position icons and nine colour bars, and stores them in the activity's
 * fields. It then attaches click listeners to eighteen views, which forward to the activity's
 * click, choiceInnerImage and colorClick methods. The superclass binds its own views first,
 * through super(target, source). Each clickable view is also kept in a field of its own so that
 * unbind can later detach its listener, and unbind may succeed only once.
 */
package com.ixmelia.soft.page.Act.dial;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelia.soft.R;
import com.ixmelia.soft.base.TitleActivity_ViewBinding;

/**
 * Binds DialEditActivity's fields and its three click handlers by view id, written by hand in the
 * form of DialListActivity_ViewBinding. Every lookup is required and throws if the layout lacks
 * that id.
 */
public class DialEditActivity_ViewBinding extends TitleActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind treats null here as the sign that the bindings
   * were already cleared.
   */
  private DialEditActivity target;

  /**
   * Held only so unbind can remove the listener; each listener closes over target, so a listener
   * left attached keeps the activity reachable from the view.
   */
  private View view_rl_time_position;
  private View view_rl_time_top;
  private View view_rl_time_bottom;
  private View view_btn_select_img;
  private View view_btn_default_img;
  private View view_iv_two;
  private View view_iv_three;
  private View view_iv_one;
  private View view_iv_four;
  private View view_ll_color_1;
  private View view_ll_color_2;
  private View view_ll_color_3;
  private View view_ll_color_4;
  private View view_ll_color_5;
  private View view_ll_color_6;
  private View view_ll_color_7;
  private View view_ll_color_8;
  private View view_ll_color_9;

  /**
   * Searches under the window's decor view, so it has to run after the activity has set its
   * content view; before that, the required lookups find nothing and throw.
   */
  public DialEditActivity_ViewBinding(DialEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id; it can be any view that contains the whole layout.
   */
  public DialEditActivity_ViewBinding(final DialEditActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType also casts to the given class, so a view with this id but of another
    // type fails here rather than at first use.
    target.tv_time_position = Utils.findRequiredViewAsType(source, R.id.tv_time_position, "field 'tv_time_position'", TextView.class);
    target.tv_time_top = Utils.findRequiredViewAsType(source, R.id.tv_time_top, "field 'tv_time_top'", TextView.class);
    target.tv_time_bottom = Utils.findRequiredViewAsType(source, R.id.tv_time_bottom, "field 'tv_time_bottom'", TextView.class);
    target.rl_dial_bg = Utils.findRequiredViewAsType(source, R.id.rl_dial_bg, "field 'rl_dial_bg'", RelativeLayout.class);
    target.skv_dial = Utils.findRequiredViewAsType(source, R.id.skv_dial, "field 'skv_dial'", ImageView.class);
    target.ll_time_content_layout = Utils.findRequiredViewAsType(source, R.id.ll_time_content_layout, "field 'll_time_content_layout'", LinearLayout.class);
    // These three are looked up as plain View, so the layout may use any view type for them.
    target.ll_custom_area = Utils.findRequiredView(source, R.id.ll_custom_area, "field 'll_custom_area'");
    target.rl_inner_area = Utils.findRequiredView(source, R.id.rl_inner_area, "field 'rl_inner_area'");
    target.ll_text_color = Utils.findRequiredView(source, R.id.ll_text_color, "field 'll_text_color'");
    // The description string names what needed the id and goes into the exception message when the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.rl_time_position, "method 'click'");
    view_rl_time_position = view;
    // ButterKnife's debouncing listener drops a click on any debounced view that arrives before
    // the previous click's re-enable step has run on the main thread, so a fast double tap reaches
    // click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_time_top, "method 'click'");
    view_rl_time_top = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_time_bottom, "method 'click'");
    view_rl_time_bottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The two image buttons share the click method with the three time rows; click tells them
    // apart by the view passed in as p0.
    view = Utils.findRequiredView(source, R.id.btn_select_img, "method 'click'");
    view_btn_select_img = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_default_img, "method 'click'");
    view_btn_default_img = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The four inner-image views share choiceInnerImage. They are bound in the order two, three,
    // one, four, which changes nothing, since each listener passes its own view.
    view = Utils.findRequiredView(source, R.id.iv_two, "method 'choiceInnerImage'");
    view_iv_two = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiceInnerImage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_three, "method 'choiceInnerImage'");
    view_iv_three = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiceInnerImage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_one, "method 'choiceInnerImage'");
    view_iv_one = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiceInnerImage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_four, "method 'choiceInnerImage'");
    view_iv_four = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiceInnerImage(p0);
      }
    });
    // All nine colour rows go to colorClick with the tapped row as argument; the bar views bound
    // at the end of the constructor are separate views with matching numbers.
    view = Utils.findRequiredView(source, R.id.ll_color_1, "method 'colorClick'");
    view_ll_color_1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.colorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color_2, "method 'colorClick'");
    view_ll_color_2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.colorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color_3, "method 'colorClick'");
    view_ll_color_3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.colorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color_4, "method 'colorClick'");
    view_ll_color_4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.colorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color_5, "method 'colorClick'");
    view_ll_color_5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.colorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color_6, "method 'colorClick'");
    view_ll_color_6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.colorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color_7, "method 'colorClick'");
    view_ll_color_7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.colorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color_8, "method 'colorClick'");
    view_ll_color_8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.colorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color_9, "method 'colorClick'");
    view_ll_color_9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.colorClick(p0);
      }
    });
    // Array order follows the annotations: top, time, bottom; then colour bars 1 to 9.
    target.timeUpDown = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.iv_time_top, "field 'timeUpDown'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'timeUpDown'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_time_bottom, "field 'timeUpDown'", ImageView.class));
    // arrayFilteringNull drops null entries, but each required lookup throws instead of returning
    // null. So colorBars always holds nine entries and timeUpDown three; for example, colorBars[4]
    // is bar_color_5.
    target.colorBars = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.bar_color_1, "field 'colorBars'"),
        Utils.findRequiredView(source, R.id.bar_color_2, "field 'colorBars'"),
        Utils.findRequiredView(source, R.id.bar_color_3, "field 'colorBars'"),
        Utils.findRequiredView(source, R.id.bar_color_4, "field 'colorBars'"),
        Utils.findRequiredView(source, R.id.bar_color_5, "field 'colorBars'"),
        Utils.findRequiredView(source, R.id.bar_color_6, "field 'colorBars'"),
        Utils.findRequiredView(source, R.id.bar_color_7, "field 'colorBars'"),
        Utils.findRequiredView(source, R.id.bar_color_8, "field 'colorBars'"),
        Utils.findRequiredView(source, R.id.bar_color_9, "field 'colorBars'"));
  }

  @Override
  public void unbind() {
    // Read into a local before the field is cleared, so the rest of the method can still reach the
    // activity's fields.
    DialEditActivity target = this.target;
    // Only a repeated call lands here, because the first call set the field to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so if a later step throws, any further call still stops at the
    // check above.
    this.target = null;

    // Every field the constructor set on the activity is cleared here, including both arrays; a
    // view added to the constructor needs a matching line here.
    target.tv_time_position = null;
    target.tv_time_top = null;
    target.tv_time_bottom = null;
    target.rl_dial_bg = null;
    target.skv_dial = null;
    target.ll_time_content_layout = null;
    target.ll_custom_area = null;
    target.rl_inner_area = null;
    target.ll_text_color = null;
    target.timeUpDown = null;
    target.colorBars = null;

    // Each listener is removed before its field is dropped; once the field is null, the view can
    // no longer be reached from here.
    view_rl_time_position.setOnClickListener(null);
    view_rl_time_position = null;
    view_rl_time_top.setOnClickListener(null);
    view_rl_time_top = null;
    view_rl_time_bottom.setOnClickListener(null);
    view_rl_time_bottom = null;
    view_btn_select_img.setOnClickListener(null);
    view_btn_select_img = null;
    view_btn_default_img.setOnClickListener(null);
    view_btn_default_img = null;
    view_iv_two.setOnClickListener(null);
    view_iv_two = null;
    view_iv_three.setOnClickListener(null);
    view_iv_three = null;
    view_iv_one.setOnClickListener(null);
    view_iv_one = null;
    view_iv_four.setOnClickListener(null);
    view_iv_four = null;
    view_ll_color_1.setOnClickListener(null);
    view_ll_color_1 = null;
    view_ll_color_2.setOnClickListener(null);
    view_ll_color_2 = null;
    view_ll_color_3.setOnClickListener(null);
    view_ll_color_3 = null;
    view_ll_color_4.setOnClickListener(null);
    view_ll_color_4 = null;
    view_ll_color_5.setOnClickListener(null);
    view_ll_color_5 = null;
    view_ll_color_6.setOnClickListener(null);
    view_ll_color_6 = null;
    view_ll_color_7.setOnClickListener(null);
    view_ll_color_7 = null;
    view_ll_color_8.setOnClickListener(null);
    view_ll_color_8 = null;
    view_ll_color_9.setOnClickListener(null);
    view_ll_color_9 = null;

    // Runs last, the reverse of the constructor where super ran first, so the superclass releases
    // its own bindings after this class has released its own.
    super.unbind();
  }
}
