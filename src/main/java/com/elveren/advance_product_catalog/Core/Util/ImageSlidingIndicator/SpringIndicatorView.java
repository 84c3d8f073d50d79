/*
 * Renders a stretchy two-circle blob. Callers move and resize the head and foot SpringPoints
 * through their getters. Each onDraw rebuilds the joining outline from the points' current
 * positions and radii, then paints it. One shared Paint fills the outline and both circles, so a
 * colour change repaints all three at once.
 */
package com.elveren.advance_product_catalog.Core.Util.ImageSlidingIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Draws the spring indicator of ImageSpringIndicator: a head and a foot circle joined by a waist
 * whose curve follows the two radii, so the dot stretches as the pager scrolls.
 */
public class SpringIndicatorView extends View {

    private final SpringPoint headPoint = new SpringPoint();
    private final SpringPoint footPoint = new SpringPoint();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SpringIndicatorView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public SpringPoint getHeadPoint() {
        return headPoint;
    }

    public SpringPoint getFootPoint() {
        return footPoint;
    }

    /** Also the "indicatorColor" property animated by ImageSpringIndicator. */
    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getIndicatorColor() {
        return paint.getColor();
    }

    /** Rebuilds the waist between the two circles from their current positions and radii. */
    public void refreshPoints() {
        // Each offset is the circle's radius projected across the line from head to foot, which
        // gives the waist's edge points on either side of each centre. Example: head at (0,0),
        // foot at (10,0), radius 4: atan(0) is 0, so offsetX is 0 and offsetY is 4. That puts the
        // edge points straight above and below each centre.
        float headOffsetX = (float) (headPoint.getRadius() * Math.sin(Math.atan((footPoint.getY() - headPoint.getY()) / (footPoint.getX() - headPoint.getX()))));
        float headOffsetY = (float) (headPoint.getRadius() * Math.cos(Math.atan((footPoint.getY() - headPoint.getY()) / (footPoint.getX() - headPoint.getX()))));
        float footOffsetX = (float) (footPoint.getRadius() * Math.sin(Math.atan((footPoint.getY() - headPoint.getY()) / (footPoint.getX() - headPoint.getX()))));
        float footOffsetY = (float) (footPoint.getRadius() * Math.cos(Math.atan((footPoint.getY() - headPoint.getY()) / (footPoint.getX() - headPoint.getX()))));
        float x1 = headPoint.getX() - headOffsetX;
        float y1 = headPoint.getY() + headOffsetY;
        float x2 = headPoint.getX() + headOffsetX;
        float y2 = headPoint.getY() - headOffsetY;
        float x3 = footPoint.getX() - footOffsetX;
        float y3 = footPoint.getY() + footOffsetY;
        float x4 = footPoint.getX() + footOffsetX;
        float y4 = footPoint.getY() - footOffsetY;
        // Both curves bend toward the midpoint between the centres, which pinches the waist
        // narrower than the circles.
        float anchorX = (footPoint.getX() + headPoint.getX()) / 2;
        float anchorY = (footPoint.getY() + headPoint.getY()) / 2;
        // Clearing first matters because the path field is reused; without reset, every earlier
        // frame's outline would pile up in it.
        path.reset();
        path.moveTo(x1, y1);
        path.quadTo(anchorX, anchorY, x3, y3);
        path.lineTo(x4, y4);
        path.quadTo(anchorX, anchorY, x2, y2);
        path.lineTo(x1, y1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        refreshPoints();
        // When the centres share an x, the slope's denominator is zero, so the waist is skipped
        // and only the circles are painted.
        if (headPoint.getX() != footPoint.getX()) {
            canvas.drawPath(path, paint);
        }
        canvas.drawCircle(headPoint.getX(), headPoint.getY(), headPoint.getRadius(), paint);
        canvas.drawCircle(footPoint.getX(), footPoint.getY(), footPoint.getRadius(), paint);
        super.onDraw(canvas);
    }
}
