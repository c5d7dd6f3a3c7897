package com.ralsavo.android.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The baby's picture: its background and its drawable are both frame animations.
 */
public class ImageViewBackground extends ImageView {

	public ImageViewBackground(Context context) {
		super(context);
	}

	public ImageViewBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewBackground(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
