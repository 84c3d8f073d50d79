/*
 * Draws a tab strip for a ViewPager: a spring-shaped indicator view sits behind a horizontal row
 * of text tabs, one per adapter page. setViewPager must be called with a pager that already has an
 * adapter; it builds the indicator and tabs, then installs the pager listener. Tab positions exist
 * only after layout, so onLayout puts the head and foot points on the current tab's center, and
 * each scroll callback then moves and resizes those two points between adjacent tabs with atan
 * easing. Tab taps go through the optional OnTabClickListener, and pager events are forwarded to
 * an optional outside listener.
 */
package com.elveren.advance_product_catalog.Core.Util.ImageSlidingIndicator;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.List;

public class ImageSpringIndicator extends FrameLayout {
    private List<TextView> tabs;
    private int textColorId;
    private int selectedTextColorId;
    private int tabBackgroundId;
    private LinearLayout tabContainer;
    private SpringIndicatorView springView;
    private float headMoveThreshold;
    private float footMoveThreshold;
    private float textSize;
    private int indicatorColorId;
    /**
     * Colors the indicator fades through across all pages; loaded only when indicatorColorsId is
     * non-zero, otherwise left null.
     */
    private int[] indicatorColors;
    private float radiusMax;
    private float radiusMin;
    private int indicatorColorsId;
    private ObjectAnimator colorAnimator;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Steepness of the atan easing curve; with 0.5 the head is exactly halfway at offset 0.3.
     */
    private float springFactor;
    /**
     * Span the point radii shrink and grow over while scrolling, from radiusMin up to radiusMax.
     */
    private float radiusOffset;
    private OnTabClickListener onTabClickListener;

    /**
     * Tabs are built once from the adapter's count and titles, so the pager needs its adapter
     * before this call; installing the listener replaces whatever listener the pager had.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        createViews();
        setUpListener();
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public ImageSpringIndicator(Context context) {
        this(context, null);
    }

    public ImageSpringIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.springFactor = 0.5f;
        this.headMoveThreshold = 0.6f;
        // A head threshold of 0.6 gives a foot threshold of 0.4, so the head finishes travelling
        // by offset 0.6 while the foot only starts at 0.4; the gap between them stretches the
        // spring.
        this.footMoveThreshold = 1.0f - this.headMoveThreshold;
        initAttrs(attributeSet);
    }

    private void initAttrs(AttributeSet attributeSet) {
        this.textColorId = R.color.si_default_text_color;
        this.selectedTextColorId = R.color.si_default_text_color_selected;
        this.indicatorColorId = R.color.si_default_indicator_bg;
        this.textSize = getResources().getDimension(R.dimen.si_default_text_size);
        this.radiusMax = getResources().getDimension(R.dimen.si_default_radius_max);
        this.radiusMin = getResources().getDimension(R.dimen.si_default_radius_min);
        // Each read falls back to the resource default set above when the attribute is absent; the
        // tab background and the color array fall back to 0, meaning none. Recycle comes only
        // after the last read.
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.SpringIndicator);
        this.textColorId = styledAttributes.getResourceId(6, this.textColorId);
        this.selectedTextColorId = styledAttributes.getResourceId(4, this.selectedTextColorId);
        this.textSize = styledAttributes.getDimension(7, this.textSize);
        this.tabBackgroundId = styledAttributes.getResourceId(5, 0);
        this.indicatorColorId = styledAttributes.getResourceId(0, this.indicatorColorId);
        this.indicatorColorsId = styledAttributes.getResourceId(1, 0);
        this.radiusMax = styledAttributes.getDimension(2, this.radiusMax);
        this.radiusMin = styledAttributes.getDimension(3, this.radiusMin);
        styledAttributes.recycle();
        if (this.indicatorColorsId != 0) {
            this.indicatorColors = getResources().getIntArray(this.indicatorColorsId);
        }
        this.radiusOffset = this.radiusMax - this.radiusMin;
    }

    private void createViews() {
        // The spring view is added before the tab row so the FrameLayout draws it underneath the
        // tab text.
        addSpringView();
        addTabContainer();
        addTabItems();
    }

    private void addSpringView() {
        this.springView = new SpringIndicatorView(getContext());
        this.springView.setIndicatorColor(getResources().getColor(this.indicatorColorId));
        addView(this.springView);
    }

    private void setUpListener() {
        // Outside listeners are forwarded to by hand, because this setter gives the pager a single
        // listener and the indicator occupies it.
        this.viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only a tab with a right-hand neighbour can animate toward it; the last tab has
                // nothing to move to.
                if (position < tabs.size() - 1) {
                    // head grows back during the second half of the scroll
                    if (positionOffset < 0.5f) {
                        springView.getHeadPoint().setRadius(radiusMin);
                    } else {
                        // Example: offset 0.75 gives (0.25 / 0.5) * radiusOffset + radiusMin,
                        // halfway between the minimum and maximum radius.
                        springView.getHeadPoint().setRadius((positionOffset - 0.5f) / 0.5f * radiusOffset + radiusMin);
                    }
                    // foot shrinks during the first half of the scroll
                    if (positionOffset < 0.5f) {
                        // Example: offset 0.25 gives (1 - 0.5) * radiusOffset + radiusMin,
                        // halfway; by offset 0.5 the foot reaches radiusMin.
                        springView.getFootPoint().setRadius((1.0f - positionOffset / 0.5f) * radiusOffset + radiusMin);
                    } else {
                        springView.getFootPoint().setRadius(radiusMin);
                    }
                    // atan easing of the head and foot movement toward the next tab
                    float headProgress = positionOffset < headMoveThreshold
                            ? (float) ((Math.atan(positionOffset / headMoveThreshold * springFactor * 2.0f
                            - springFactor) + Math.atan(springFactor))
                            / (Math.atan(springFactor) * 2.0)) : 1.0f;
                    // The easing maps offset 0 to 0 and the threshold to 1; with springFactor 0.5
                    // and offset 0.3, (atan(0) + atan(0.5)) / (2 * atan(0.5)) gives 0.5. The
                    // distance is negative when the next tab lies to the right, so subtracting it
                    // moves the head right: a tab centered at 50 with the next one 100 px over
                    // puts the head at 100.
                    springView.getHeadPoint().setX(getTabCenterX(position) - headProgress * getPositionDistance(position));
                    float footProgress = positionOffset > footMoveThreshold
                            ? (float) ((Math.atan((positionOffset - footMoveThreshold)
                            / (1.0f - footMoveThreshold) * springFactor * 2.0f
                            - springFactor) + Math.atan(springFactor))
                            / (Math.atan(springFactor) * 2.0)) : 0.0f;
                    // Foot progress stays 0 until offset 0.4 and reaches 0.5 at offset 0.7, so the
                    // foot trails the head across the gap.
                    springView.getFootPoint().setX(getTabCenterX(position) - footProgress * getPositionDistance(position));
                    // At rest exactly on a page both circles return to full size, overriding the
                    // radii set above.
                    if (positionOffset == 0.0f) {
                        springView.getHeadPoint().setRadius(radiusMax);
                        springView.getFootPoint().setRadius(radiusMax);
                    }
                } else {
                    springView.getHeadPoint().setX(getTabCenterX(position));
                    springView.getFootPoint().setX(getTabCenterX(position));
                    springView.getHeadPoint().setRadius(radiusMax);
                    springView.getFootPoint().setRadius(radiusMax);
                }
                if (indicatorColorsId != 0) {
                    // Maps the scroll position onto the 3000 ms color animation: with 4 pages,
                    // position 1 and offset 0.5 give 1.5 / 4 * 3000 = 1125 ms.
                    int playTime = (int) ((position + positionOffset) / viewPager.getAdapter().getCount() * 3000.0f);
                    seekColorChange((long) playTime);
                }
                // Redraws the spring with the new point values.
                springView.postInvalidate();
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setSelectedTextColor(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    private void addTabContainer() {
        this.tabContainer = new LinearLayout(getContext());
        this.tabContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        this.tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.tabContainer.setGravity(Gravity.CENTER);
        addView(this.tabContainer);
    }

    private void addTabItems() {
        // All tabs share one params object with weight 1, so the row's width is split among them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        this.tabs = new ArrayList<>();
        if (!(this.viewPager == null || this.viewPager.getAdapter() == null)) {
            for (int i = 0; i < this.viewPager.getAdapter().getCount(); i++) {
                TextView textView = new TextView(getContext());
                if (this.viewPager.getAdapter().getPageTitle(i) != null) {
                    textView.setText(this.viewPager.getAdapter().getPageTitle(i));
                }
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
                textView.setTextColor(getResources().getColor(this.textColorId));
                if (this.tabBackgroundId != 0) {
                    textView.setBackgroundResource(this.tabBackgroundId);
                }
                textView.setLayoutParams(layoutParams);
                // Copied to a final local so each click listener keeps its own page index.
                final int tabIndex = i;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A listener returning false cancels the page change; with no listener
                        // every tap switches pages.
                        if (onTabClickListener == null || onTabClickListener.onTabClick(tabIndex)) {
                            viewPager.setCurrentItem(tabIndex);
                        }
                    }
                });
                this.tabs.add(textView);
                this.tabContainer.addView(textView);
            }
        }
    }

    public List<TextView> getTabs() {
        return this.tabs;
    }

    private float getTabCenterX(int i) {
        // Integer division halves the width in whole pixels before it is added to the float x.
        return this.tabs.get(i).getX() + this.tabs.get(i).getWidth() / 2;
    }

    /**
     * Negative when tab i + 1 lies to the right of tab i, e.g. x values 0 and 100 give -100; i + 1
     * must be a valid tab index.
     */
    private float getPositionDistance(int i) {
        float x = this.tabs.get(i + 1).getX();
        return this.tabs.get(i).getX() - x;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Tab positions are only known after layout, so points are placed here whenever a pager
        // is set, since tabs may be added without the indicator's own bounds changing.
        if (changed || this.viewPager != null) {
            createPoints();
            if (this.viewPager != null) {
                // Re-applied after each layout so the highlighted tab matches the pager's current
                // page.
                setSelectedTextColor(this.viewPager.getCurrentItem());
            }
        }
    }

    private void createPoints() {
        if (this.viewPager != null) {
            // Both points start on the current item's tab, so the indicator sits under the page
            // already showing.
            View view = this.tabs.get(this.viewPager.getCurrentItem());
            this.springView.getHeadPoint().setX(view.getX() + view.getWidth() / 2);
            this.springView.getHeadPoint().setY(view.getY() + view.getHeight() / 2);
            this.springView.getFootPoint().setX(view.getX() + view.getWidth() / 2);
            this.springView.getFootPoint().setY(view.getY() + view.getHeight() / 2);
            this.springView.refreshPoints();
        }
    }

    private void seekColorChange(long j) {
        // The animator is created lazily on the first scroll that needs it, and that call is made
        // only when a color array was loaded.
        if (this.colorAnimator == null) {
            createColorAnimator();
        }
        this.colorAnimator.setCurrentPlayTime(j);
    }

    private void createColorAnimator() {
        // The "indicatorColor" property name drives the spring view's setIndicatorColor setter;
        // ArgbEvaluator blends each color channel instead of interpolating the packed int.
        this.colorAnimator = ObjectAnimator.ofInt(this.springView, "indicatorColor", this.indicatorColors);
        this.colorAnimator.setEvaluator(new ArgbEvaluator());
        this.colorAnimator.setDuration(3000);
    }

    private void setSelectedTextColor(int i) {
        // Resets every tab to the normal color before highlighting the one at i, which must be a
        // valid tab index.
        for (TextView textColor : this.tabs) {
            textColor.setTextColor(getResources().getColor(this.textColorId));
        }
        this.tabs.get(i).setTextColor(getResources().getColor(this.selectedTextColorId));
    }
}
