/*
 * Draws the line_divider drawable below each visible RecyclerView child. Each divider spans the
 * list's width inside its padding and starts below the child's bottom margin. It is drawn in
 * onDrawOver, after the children, so it paints on top of them.
 */
package dev.andro.video.downloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration
{
    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context)
    {
        mDivider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // For example, with a child bottom of 200, a bottomMargin of 8 and an intrinsic height
            // of 2, the divider covers y from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }
}
