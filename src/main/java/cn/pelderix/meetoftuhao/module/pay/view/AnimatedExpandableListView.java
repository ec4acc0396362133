/*
 * Adds fade animations to expanding and collapsing groups. Expanding first adds the child rows and
 * then fades them in; collapsing fades them out and removes them only after DURATION milliseconds.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ExpandableListView;

/**
 * 展开时子项淡入、收起时子项淡出后再收起的 ExpandableListView。
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final int DURATION = 200;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void expandGroupWithAnimation(final int group) {
        expandGroup(group);
        // Posted so that the new child rows are laid out and exist as views before they are looked
        // up.
        post(() -> animateChildren(group, 0f, 1f));
    }

    public void collapseGroupWithAnimation(final int group) {
        animateChildren(group, 1f, 0f);
        // The collapse waits DURATION milliseconds so the fade-out can finish before the rows are
        // removed.
        postDelayed(() -> collapseGroup(group), DURATION);
    }

    private void animateChildren(int group, float from, float to) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only rows on screen are child views of the list, so child rows scrolled out of view
            // are not animated.
            long position = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(position) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(position) == group) {
                AlphaAnimation animation = new AlphaAnimation(from, to);
                animation.setDuration(DURATION);
                getChildAt(i).startAnimation(animation);
            }
        }
    }
}
