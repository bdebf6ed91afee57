/*
 * Lays its children out on a circle around its own centre, at angles set through the two setters.
 * Each child keeps its natural size and is centred on its point of the circle.
 */
package com.dalsafen.game.window.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 圆形菜单：子 View 按角度排在圆周上，0 度朝右，90 度朝下。
 * 第 i 个（共 n 个）在 fromDegrees + i * (toDegrees - fromDegrees) / (n - 1)，只有一个时在 fromDegrees。
 */
public class circleLayoutMenu extends ViewGroup {
    private float mFromDegrees;
    private float mToDegrees;

    public circleLayoutMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * requestLayout makes the new angle take effect on the next layout pass.
     */
    public void setmFromDegrees(float fromDegrees) {
        mFromDegrees = fromDegrees;
        requestLayout();
    }

    public void setmToDegrees(float toDegrees) {
        mToDegrees = toDegrees;
        requestLayout();
    }

    public void addItem(View item, View.OnClickListener listener) {
        item.setOnClickListener(listener);
        addView(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets each child take its natural size, while the view's own size still comes
        // from the parent's specs.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int maxChildSize = 0;
        for (int i = 0; i < count; i++) {
            maxChildSize = Math.max(maxChildSize, Math.max(getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight()));
        }
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        // For a 200 by 200 view whose largest child is 40 px, the radius is (200 - 40) / 2 = 80;
        // max(0, …) keeps it from going negative when a child is bigger than the view.
        float radius = Math.max(0, Math.min(r - l, b - t) - maxChildSize) / 2F;
        // From -90 to 180 with 4 children, the step is 90, giving -90, 0, 90 and 180: top, right,
        // bottom and left.
        float step = count > 1 ? (mToDegrees - mFromDegrees) / (count - 1) : 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double radians = Math.toRadians(mFromDegrees + i * step);
            int x = centerX + (int) Math.round(radius * Math.cos(radians)) - child.getMeasuredWidth() / 2;
            int y = centerY + (int) Math.round(radius * Math.sin(radians)) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
