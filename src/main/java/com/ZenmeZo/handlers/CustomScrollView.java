package com.ZenmeZo.handlers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	public interface ScrollViewListener {
		void onScrollEnded(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		View view = getChildAt(getChildCount() - 1);
		int diff = (view.getBottom() - (getHeight() + getScrollY()));
		// the bottom of the child is reached
		if (diff <= 0 && scrollViewListener != null) {
			scrollViewListener.onScrollEnded(this, x, y, oldx, oldy);
		}
	}
}
