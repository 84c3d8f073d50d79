/*
 * Moves its child view up while a Snackbar layout is showing in the same CoordinatorLayout,
 * keeping it above the Snackbar. When the Snackbar is removed, it animates the child back to its
 * resting position.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.google.android.material.snackbar.Snackbar;

public class FabMoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {

    public FabMoveUpwardBehavior() {
    }

    /**
     * The context-and-attributes constructor lets the behavior be created from a layout_behavior
     * attribute in XML.
     */
    @SuppressWarnings("unused")
    public FabMoveUpwardBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        // For a 120px Snackbar at translation 0, the child moves to -120. While the Snackbar
        // slides in at translation 40, the child moves to -80. The min with 0 keeps the child from
        // ever moving down.
        float translationY = Math.min(0, ViewCompat.getTranslationY(dependency) - dependency.getHeight());

        ViewCompat.setTranslationY(child, translationY);
        // Returning true tells the parent that the child's position changed.
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {

        ViewPropertyAnimatorCompat viewAnimator = ViewCompat.animate(child);
        // Animates rather than jumping back, so the child slides down as the Snackbar leaves.
        viewAnimator.translationY(0).start();
    }
}
