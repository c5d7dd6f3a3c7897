package com.ralsavo.android.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image view the game's layouts use for its tappable pictures.
 */
public class ImageView extends android.widget.ImageView {

	public ImageView(Context context) {
		super(context);
	}

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
