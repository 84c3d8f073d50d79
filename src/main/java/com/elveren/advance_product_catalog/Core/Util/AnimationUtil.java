package com.elveren.advance_product_catalog.Core.Util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expand/collapse animations for the foldable form sections and drawer groups, and the hooks the
 * order screens call when their amount summary appears or goes.
 */
public class AnimationUtil {

    /** Grows the view from 0 to its measured height (about 1 ms per dp). */
    public static void expand(Context context, final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (targetHeight / context.getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    /** Shrinks the view from its height to 0, then hides it. */
    public static void collapse(Context context, final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (initialHeight / context.getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    // The callers show and hide the summary views themselves; these keep the activity's
    // indeterminate progress indicator in step with them.
    public static void showBanner(Activity activity) {
        activity.setProgressBarIndeterminateVisibility(true);
    }

    public static void hideBanner(Activity activity) {
        activity.setProgressBarIndeterminateVisibility(false);
    }

    public static void showProgress(Activity activity) {
        activity.setProgressBarIndeterminateVisibility(true);
    }

    public static void hideProgress(Activity activity) {
        activity.setProgressBarIndeterminateVisibility(false);
    }
}
