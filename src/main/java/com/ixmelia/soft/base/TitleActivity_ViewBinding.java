/*
 * Binds TitleActivity's titleBar for ButterKnife: the one-argument constructor searches the
 * window's decor view, the lookup requires a TitleBar, and unbind clears the field, throwing if
 * called a second time.
 */
package com.ixmelia.soft.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmelia.soft.R;

import libs.tjd_module_base.widget.TitleBar;

public class TitleActivity_ViewBinding implements Unbinder {
  private TitleActivity target;

  public TitleActivity_ViewBinding(TitleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TitleActivity_ViewBinding(TitleActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    TitleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
