/*
 * Turns a horizontal scroll view into a three-pane slider: left and right panes each two thirds of
 * the screen wide, with a full-screen middle pane between them. After a layout change it sizes the
 * panes and shows the middle one. When a finger lifts, it snaps to the pane the scroll offset
 * falls in and records the visible side in GloballApplication's flags. Fling does nothing, so no
 * momentum scroll follows the snap.
 */
package com.jaltero.redpepper.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jaltero.redpepper.GloballApplication;
import com.jaltero.redpepper.common.Util;

@SuppressLint("NewApi")
public class MyHorizontalScrollView extends HorizontalScrollView {

	private boolean flag = false;
	private int screenWidth;
	private int leftLayoutWidth;
	private int RightLayoutWidth;
	private int scrollRange; // 当滚到滚动条滚动范围＜scrollRange/4时候，认为想要滚动到左边
	private Context context;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// With smooth scrolling off, the smoothScrollTo in onLayout jumps straight to its target
		// instead of animating.
		setSmoothScrollingEnabled(false);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scale = dm.density; // 屏幕密度
		leftLayoutWidth = screenWidth * 2 / 3;
		RightLayoutWidth = screenWidth * 2 / 3;
		// For a 720px screen each side pane is 480, so the content is 480+720+480 = 1680. The
		// largest offset is then 1680 - 720 = 960, equal to scrollRange, and the middle pane
		// starts at offset 480.
		scrollRange = leftLayoutWidth + RightLayoutWidth;

		Log.d("lunafling", "screenWidth" + screenWidth);
		Log.d("lunafling", "scale" + scale);
		Log.d("lunafling", "densityDpi" + dm.densityDpi);
		setOverScrollMode(OVER_SCROLL_NEVER); // 取消HorinzontalScrollView在边界时阴影的滚动
		this.context = context;
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSmoothScrollingEnabled(false);

	}

	public MyHorizontalScrollView(Context context) {
		this(context, null);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.d(Util.TAG_LIFE, "onlayout start");
		if (changed) {
			Log.d(Util.TAG_LIFE, "onlayout changed");
			// Expects a single LinearLayout child holding at least three LinearLayouts in left,
			// middle, right order; any other structure fails these casts.
			LinearLayout viewGroup = (LinearLayout) getChildAt(0);
			LinearLayout leftLayout = (LinearLayout) viewGroup.getChildAt(0);
			LinearLayout middleLayout = (LinearLayout) viewGroup.getChildAt(1);
			LinearLayout rightLayout = (LinearLayout) viewGroup.getChildAt(2);
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) leftLayout.getLayoutParams();
			lp1.width = leftLayoutWidth;
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) middleLayout.getLayoutParams();
			lp2.width = screenWidth;
			LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
			lp3.width = RightLayoutWidth;
			this.smoothScrollTo(leftLayoutWidth, 0);
			Log.d(Util.TAG_LIFE, "onlayout end ");
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The snap runs before super handles the release, and because fling is empty, the offset
		// set here is the one that stays.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			Log.d("luna", "computeHorizontalScrollOffset" + computeHorizontalScrollOffset());
			if (wantToLeft()) {
				scrollToLeft();
			} else if (wantToMiddle()) {
				Log.d("luna", "wantTomiddle");
				scrollToMiddle();
			} else {
				Log.d("luna", "wantToRight");

				scrollToRight();
			}

		}
		return super.onTouchEvent(ev);
	}

	// 滚到Left
	public void scrollToLeft() {
		Log.d("luna", "wantToLeft");
		GloballApplication.isLeftLayoutVisible = true;
		this.scrollTo(0, 0);// 瞬间
	}

	/**
	 * fullScroll moves to the largest offset, where the right pane fills the end of the viewport
	 * and part of the middle pane stays in view.
	 */
	public void scrollToRight() {
		GloballApplication.isRightLayoutVisible = true;
		this.fullScroll(View.FOCUS_RIGHT);

	}

	public void scrollToMiddle() {
		GloballApplication.isLeftLayoutVisible = false;
		GloballApplication.isRightLayoutVisible = false;
		Log.d("luna", "leftLayoutWidth" + leftLayoutWidth);
		this.scrollTo(leftLayoutWidth, 0);

		Log.d("lunafling", "computeHorizontalScrollOffset()" + this.computeHorizontalScrollOffset());

	}

	// 滚动位置小于scrollRange/4认为想要滚动到left，小于scrollRange*3/4认为想要滚动到中间，否则到right
	public boolean wantToLeft() {
		// With scrollRange 960, offsets 0 to 239 snap left, 240 to 719 snap to the middle, and 720
		// and up snap right.
		return this.computeHorizontalScrollOffset() >= 0 && this.computeHorizontalScrollOffset() < scrollRange / 4;
	}

	public boolean wantToMiddle() {
		return this.computeHorizontalScrollOffset() >= scrollRange / 4
				&& this.computeHorizontalScrollOffset() < scrollRange * 3 / 4;
	}

	@Override
	public void fling(int velocityX) { // 禁用手指离开后的惯性滑动

	}

}
