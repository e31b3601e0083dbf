/*
 * Plays the slide animations of a bottom panel: sliding in makes the layout visible before
 * animating it, and sliding out hides a separate target view only when the animation ends.
 */
package com.prilania.grapeagency.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.prilania.grapeagency.activitys.R;

/**
 * Slides a bottom panel in and out.
 */
public class AnimUtils {

	public static void setlayoutVisibleAnim(LinearLayout layout, Context context) {
		// Made visible first, as a hidden view draws none of its animation.
		layout.setVisibility(View.VISIBLE);
		layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_bottomin_up));
	}

	/** Slides layout out, then hides target. */
	public static void setlayoutGoneAnim(LinearLayout layout, Context context, final View target) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottomout_up);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only target is hidden, so when it is neither layout nor a parent of it, layout
				// stays visible afterwards.
				target.setVisibility(View.GONE);
			}
		});
		layout.startAnimation(animation);
	}
}
