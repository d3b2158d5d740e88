/*
 * A GridViewTV whose height can grow to fit all its rows. onMeasure keeps the parent's width spec
 * but replaces the height with an AT_MOST spec of a very large size, so the grid is not cut to the
 * parent's height limit.
 */
package com.calmeno.view;

import android.content.Context;
import android.util.AttributeSet;

public class NoScollGridView extends GridViewTV {

	public NoScollGridView(Context context) {
		super(context);
	}

	public NoScollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScollGridView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	
	@Override   
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // Integer.MAX_VALUE >> 2 is the largest size that fits under the two mode bits a
        // MeasureSpec packs into its top bits. A larger value would spill into those bits and
        // corrupt the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    } 

}
