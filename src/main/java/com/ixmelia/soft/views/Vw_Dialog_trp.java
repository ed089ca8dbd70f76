/*
 * Shows a full-width countdown dialog that animates a number down to "GO" and then closes itself.
 * onCreate reads the starting count from shared preferences and starts an animation on the text.
 * ReStartAnimationListener advances the count on every second animation end. After "GO" it
 * dismisses the dialog and passes 0 to the callback given to set_EndCB, which must be set by then.
 */
package com.ixmelia.soft.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ixmelia.soft.R;
import com.ixmelia.soft.utils.SharedPreferenceUtil;

public class Vw_Dialog_trp extends Dialog implements View.OnClickListener {

	private String title;
	private Activity context;
	private TextView tv_tick_cnt;

	public int num;
	Itf_EndCB mItfCB;

	private SharedPreferenceUtil sp;

	public interface Itf_EndCB {
		public void endcbFunc(int inResult);
	}

	public Vw_Dialog_trp(Activity context, String title) {
		super(context, R.style.transparentFrameWindowStyle);
		this.title = title;
		this.context = context;
	}

	public Vw_Dialog_trp(Activity context) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
	}


	public Vw_Dialog_trp(Activity context, String title, int hour_select,
			int minute_select) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = new SharedPreferenceUtil(context);
		View view = getLayoutInflater().inflate(R.layout.vw_dlg_tickon, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(view, params);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Pushes the edited attributes to the window so the dialog spans the screen width.
		onWindowAttributesChanged(p);
		setCanceledOnTouchOutside(true);
		tv_tick_cnt = (TextView) findViewById(R.id.tv_tick_cnt);
		try {
			// A stored value that does not parse as an integer, null included, falls back to 5
			// steps.
			num = Integer.parseInt(sp.getReciprocal());
		} catch (NumberFormatException e) {
			num = 5;
		}
		tick_step = 0;
		end_flg = 1;
		// With num 5 the text reads 4, 3, 2, 1, then "GO", and the dialog closes after "GO".
		tv_tick_cnt.setText(num - 1 + "");
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.anim_set_ab1);
		// 动画循环次数
		anim.setRepeatCount(Animation.INFINITE);
		// 开始动画
		tv_tick_cnt.startAnimation(anim);
		anim.setAnimationListener(new ReStartAnimationListener());

	}

	private class ReStartAnimationListener implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {

			// Each shown value lasts two animation runs: the first end only restarts the
			// animation, and the second resets tick_step and advances end_flg.
			tick_step++;
			if (tick_step > 1) {
				end_flg++;
				tick_step = 0;
				if (end_flg == num) {
					tv_tick_cnt.setText("GO");
					animation.reset();
					animation.setAnimationListener(new ReStartAnimationListener());
					animation.start();
				} else if (end_flg < (num + 1)) {
					tv_tick_cnt.setText((num - end_flg) + "");
					animation.reset();
					animation.setAnimationListener(new ReStartAnimationListener());
					animation.start();
				} else {
					// Past num the dialog closes, the shared counters are reset and the callback
					// receives 0, so mItfCB must be non-null here.
					dismiss();
					animation.cancel();
					end_flg = 1;
					tick_step = 0;
					mItfCB.endcbFunc(0);
				}
			} else {
				animation.start();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	public void set_EndCB(Itf_EndCB inItfCB) {
		mItfCB = inItfCB;
	}

	/**
	 * These are static, so every dialog instance shares them; onCreate and the completion branch put
	 * them back to 0 and 1.
	 */
	static int tick_step = 0;
	/**
	 * end_flg counts the steps shown so far; the dialog closes once it exceeds num.
	 */
	static int end_flg = 1;

	@Override
	public void onClick(View v) {

	}

}
