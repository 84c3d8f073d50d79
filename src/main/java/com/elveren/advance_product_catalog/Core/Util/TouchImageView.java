/*
 * Keeps its own Matrix and a cumulative zoom factor. Pinches multiply the factor and scale the
 * matrix around the pinch focus. One-finger moves translate that same matrix, but only while
 * zoomed past 1x. Dropping back to 1x hands layout back to FIT_CENTER.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for the gallery and image previews: pinch to zoom (1x to 4x) and drag to pan.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    /**
     * A working copy, seeded from the view's fitted matrix each time a pinch starts outside MATRIX
     * mode.
     */
    private final Matrix imageMatrix = new Matrix();
    private final PointF last = new PointF();
    /**
     * Held between 1 and MAX_SCALE by the clamp in onScale.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Copying the fitted matrix before switching to MATRIX keeps the first pinch from
                // jumping away from the centred image.
                if (getScaleType() != ScaleType.MATRIX) {
                    imageMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The gesture factor is clamped so that the product stays within 1 to 4. Example:
                // at scale 3, a factor of 2 is cut to 4/3, which reaches exactly 4. At scale 2, a
                // factor of 0.25 is raised to 0.5, which lands on 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                // At 1x the custom matrix is abandoned. The next pinch recopies it, because the
                // scale type is no longer MATRIX.
                if (scale <= 1f) {
                    scale = 1f;
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(imageMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    // Moves are applied as deltas from the last point, so the image follows the
                    // finger rather than snapping to it.
                    imageMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(imageMatrix);
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the drag anchor moves to the finger that stays,
                // so the next move does not jump by the gap between the fingers. Index 0 lifting
                // picks 1; any other picks 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(remaining), event.getY(remaining));
                break;
            default:
                break;
        }
        // Returning true keeps the rest of each gesture coming to this view after ACTION_DOWN.
        return true;
    }
}
