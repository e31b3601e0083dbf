package com.prilania.grapeagency.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search box beside a letter-indexed list (its search icon sits to the left, in the layout).
 */
public class LeftEditText extends EditText {

	/**
	 * Only the inflation constructor exists, so the box comes from layouts.
	 */
	public LeftEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
