/*
 * An item decoration that adds vertical spacing to RecyclerView rows. The dp value is converted to
 * pixels once, in the constructor.
 */
package de.belrator.partymapapp.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts space dp below every row; spaceFirstRow other than 0 puts it above the first row too.
 */
public class SpacesItemDecorator extends RecyclerView.ItemDecoration {
    private int space;
    private boolean spaceFirst;

    public SpacesItemDecorator(Context context, int space, int spaceFirstRow) {
        // The cast truncates. For example, 5 dp at density 1.5 gives 7.5, stored as 7 px.
        this.space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space, context.getResources().getDisplayMetrics());
        this.spaceFirst = spaceFirstRow != 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        // Only adapter position 0 gets the top offset as well.
        if (spaceFirst && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
