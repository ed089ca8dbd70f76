/*
 * Builds custom toasts from the vw_toast layout, with a text line and, in some variants, a visible
 * icon that may also be animated. Each static makeText or makeTextAnim inflates a fresh view on
 * the application context and stores the new Toast in the shared static field. It returns that
 * toast unshown, so the caller must call show. An instance built by the constructor keeps its own
 * TextView, but setDuration and show act on the static field, which holds whichever toast was
 * created last.
 */
package com.ixmelia.soft.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelia.soft.Applct;
import com.ixmelia.soft.R;

public class Vw_Toast {

	static Toast toast;
	Context mContext;
	TextView tv;

	public Vw_Toast() {
		mContext = Applct.getInstance().getApplicationContext();
		toast = new Toast(mContext);
		// Centered horizontally, 80 pixels above the bottom edge.
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
		toast.setDuration(2000);
		LayoutInflater inflater = (LayoutInflater) Applct.getInstance()
				.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.vw_toast, null);
		tv = (TextView) view.findViewById(R.id.tv);
		toast.setView(view);
	}

	static public Toast makeText(int resId) {
		// The int is a string resource id passed to setText, not a number to print.
		toast = new Toast(Applct.getInstance().getApplicationContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
		LayoutInflater inflater = (LayoutInflater) Applct.getInstance()
				.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.vw_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(resId);
		toast.setView(view);
		toast.setDuration(1500);
		return toast;
	}

	static public Toast makeText(String text) {
		toast = new Toast(Applct.getInstance().getApplicationContext());
		// This overload sits 200 pixels above the bottom, higher than the others, and asks for
		// duration 1000.
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 200);
		LayoutInflater inflater = (LayoutInflater) Applct.getInstance()
				.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.vw_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(text);
		toast.setView(view);
		toast.setDuration(1000);
		return toast;
	}

	static public Toast makeText(String text, int x, int y) {
		toast = new Toast(Applct.getInstance().getApplicationContext());
		// Anchored to the top instead: x shifts horizontally from center and y is the distance
		// below the top edge, both in pixels.
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, x, y);
		LayoutInflater inflater = (LayoutInflater) Applct.getInstance()
				.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.vw_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(text);
		toast.setView(view);
		toast.setDuration(1500);
		return toast;
	}

	static public Toast makeText(int resId, int imgresId) {
		toast = new Toast(Applct.getInstance().getApplicationContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
		LayoutInflater inflater = (LayoutInflater) Applct.getInstance()
				.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.vw_toast, null);
		// Only the image variants make the icon visible; the text-only ones leave it as the layout
		// declares it.
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(imgresId);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(resId);
		toast.setView(view);
		toast.setDuration(1500);
		return toast;
	}

	static public Toast makeText(String text, int imgresId) {
		toast = new Toast(Applct.getInstance().getApplicationContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
		LayoutInflater inflater = (LayoutInflater) Applct.getInstance()
				.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.vw_toast, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(imgresId);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(text);
		toast.setView(view);
		toast.setDuration(1500);
		return toast;
	}

	static public Toast makeTextAnim(int resId, int imgresId, int anim) {
		toast = new Toast(Applct.getInstance().getApplicationContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
		LayoutInflater inflater = (LayoutInflater) Applct.getInstance()
				.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.vw_toast, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(imgresId);
		// Animation.start marks the animation to begin on the first frame the icon is drawn, so it
		// plays once the toast appears rather than right away.
		Animation animation = AnimationUtils.loadAnimation(Applct.getInstance()
				.getApplicationContext(), anim);
		iv.setAnimation(animation);
		animation.start();
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(resId);
		toast.setView(view);
		toast.setDuration(1500);
		return toast;
	}

	static public Toast makeTextAnim(String text, int imgresId,
                                     int anim) {
		// Same as the resource-id version, but with literal text.
		toast = new Toast(Applct.getInstance().getApplicationContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
		LayoutInflater inflater = (LayoutInflater) Applct.getInstance()
				.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.vw_toast, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(imgresId);
		Animation animation = AnimationUtils.loadAnimation(Applct.getInstance()
				.getApplicationContext(), anim);
		iv.setAnimation(animation);
		animation.start();
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(text);
		toast.setView(view);
		toast.setDuration(1500);
		return toast;
	}

	public void setText(String text) {
		// Changes this instance's own TextView; if a static factory has since replaced the shared
		// toast, show displays that other toast instead.
		tv.setText(text);
	}

	public void setText(int text) {
		// The int is looked up as a string resource id, not printed as a number.
		tv.setText(text);
	}

	public void setDuration(int duration) {
		// Acts on the shared static toast, not necessarily the one this instance built.
		toast.setDuration(duration);
	}

	public void show() {
		toast.show();
	}

}
