/*
 * A TextView whose reported focus can be overridden. With marquee mode on, isFocused returns the
 * force flag instead of the real focus state. setForce also sets the selected state, which
 * TextView checks together with focus when it decides whether to scroll marquee text; both flags
 * start false.
 */
package com.calmeno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

	private boolean marqueeMode;
	private boolean force;

	public MarqueeTextView(Context context) {
		super(context);
	}
	
	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return marqueeMode ? force : super.isFocused();
	}
	
	public void setForce(boolean force) {
		this.force = force;
		setSelected(force);
	}
	public void setMarqueeMode(boolean marqueeMode) {
		this.marqueeMode = marqueeMode;
	}

}
