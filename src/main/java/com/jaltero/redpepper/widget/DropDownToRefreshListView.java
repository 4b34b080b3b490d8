/*
 * Adds a pull-to-refresh header row to a ListView and drives it from touch events.
 * onInterceptTouchEvent records where each press begins. onTouchEvent compares the finger's travel
 * with the header height: while moving it switches the tip text, and on release it either starts a
 * refresh or snaps back to row 1. refreshing is shared state: onRefreshBegin sets it and blocks
 * new pulls, and onRefreshComplete clears it and restores the arrow and tips.
 */
package com.jaltero.redpepper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltero.redpepper.R;

/**
 * A ListView whose first row is a refresh header, which rests out of view above the first row.
 * Dragging the list down further than the header is tall, with the header in full view, and
 * letting go calls the OnRefreshListener; letting go sooner, or the end of the refresh, hides the
 * header again.
 */
public class DropDownToRefreshListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private View header;
	private View arrow;
	private View progress;
	private TextView tips;
	private TextView lastUpdated;
	private boolean refreshing = false;
	private float downY;

	public DropDownToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public DropDownToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = LayoutInflater.from(context).inflate(
				R.layout.drop_down_to_refresh_list_header, this, false);
		arrow = header.findViewById(R.id.drop_down_to_refresh_list_image);
		progress = header.findViewById(R.id.drop_down_to_refresh_list_progress);
		tips = (TextView) header.findViewById(R.id.drop_down_to_refresh_list_text);
		lastUpdated = (TextView) header
				.findViewById(R.id.drop_down_to_refresh_list_last_updated_text);
		// Makes the header adapter position 0, which the setSelection(1) calls rely on.
		addHeaderView(header);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Position 1 is the first data row, so the list opens with the header scrolled out of
		// view.
		setSelection(1);
	}

	/** Sees every press, also one that a row's own view takes. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A pull counts only when no refresh is running, the list is at the top with the header
		// fully shown, and the finger has moved more than the header's height since the press; for
		// example, a 60px header needs over 60px of travel.
		boolean pulled = !refreshing && getFirstVisiblePosition() == 0
				&& header.getTop() >= 0 && ev.getY() - downY > header.getHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				tips.setText(pulled ? R.string.drop_down_to_refresh_list_release_tips
						: R.string.drop_down_to_refresh_list_pull_tips);
			}
			break;
		case MotionEvent.ACTION_UP:
			// With no listener set, a full pull falls through to the cancel branch below.
			if (pulled && onRefreshListener != null) {
				onRefreshBegin();
				onRefreshListener.onRefresh();
			} else if (!refreshing && getFirstVisiblePosition() == 0) {
				// let go as a cancel, so that no fling brings the header back
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				// Hides the header again by scrolling to the first data row.
				setSelection(1);
				return true;
			}
			break;
		}
		// Also reached while refreshing, so the list scrolls normally with the header shown.
		return super.onTouchEvent(ev);
	}

	public void onRefreshBegin() {
		refreshing = true;
		arrow.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		tips.setText(R.string.drop_down_to_refresh_list_refreshing_tips);
	}

	public void onRefreshComplete(String lastUpdated) {
		refreshing = false;
		progress.setVisibility(View.GONE);
		arrow.setVisibility(View.VISIBLE);
		tips.setText(R.string.drop_down_to_refresh_list_pull_tips);
		setLastUpdatedText(lastUpdated);
		// Only snaps back when the header may be in view; a user scrolled further down keeps their
		// place.
		if (getFirstVisiblePosition() == 0) {
			setSelection(1);
		}
	}

	/**
	 * A null time hides the line.
	 */
	public void setLastUpdatedText(String lastUpdated) {
		if (lastUpdated == null) {
			this.lastUpdated.setVisibility(View.GONE);
		} else {
			this.lastUpdated.setVisibility(View.VISIBLE);
			this.lastUpdated.setText(getContext().getString(R.string.last_refresh_time,
					lastUpdated));
		}
	}
}
