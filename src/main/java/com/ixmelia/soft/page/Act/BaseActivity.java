/*
 * Base activity that registers each instance with the Applct singleton from creation to
 * destruction and marks the app as shown between resume and pause. It also hides the soft keyboard
 * when a touch goes down outside the focused EditText, and offers a finish that plays a custom
 * exit transition.
 */
package com.ixmelia.soft.page.Act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixmelia.soft.Applct;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Applct.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Applct.getInstance().setShow(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Applct.getInstance().removeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Applct.getInstance().setShow(false);
	}
	
	/**
	 * 点击EditText之外的空白区域隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the first touch of a gesture is checked, and the event is still dispatched normally
		// afterwards, so the touched view gets it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, event)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// v is non-null here because isShouldHideInput returns true only for a
					// non-null EditText.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(event);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);
	}

	/**
	 * The comparisons are strict, so a touch exactly on the box's edge counts as outside. For a
	 * box at left 100 with width 200, x of 100 or 300 hides the keyboard.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	//添加跳转动画  动态退出动画
		public void finish(int anim_a,int anim_b) {
			super.finish();
			// Called right after finish so the given enter and exit animations apply to this
			// closing screen.
			overridePendingTransition(anim_a,anim_b);
		}
	
}
