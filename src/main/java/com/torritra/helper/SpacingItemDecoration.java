/*
 * Gives each item pixel offsets, scaled from dp, so that the columns of a grid get equal edge and
 * inner gaps and the rows are spaced evenly.
 */
package com.torritra.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Leaves spacing dp around each item of a list or a grid of spanCount columns. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacingDp;
    private final int spanCount;

    public SpacingItemDecoration(int spacingDp, int spanCount) {
        this.spacingDp = spacingDp;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Rounded to pixels on each call; for example, 8 dp at density 2.75 gives 22 px.
        int spacing = Math.round(spacingDp * view.getResources().getDisplayMetrics().density);
        int position = parent.getChildAdapterPosition(view);
        // A view being removed reports position -1, and clamping it keeps it in column 0; a
        // spanCount of 0 or less puts every item in column 0.
        int column = spanCount > 0 ? Math.max(position, 0) % spanCount : 0;
        // Left and right split each gap: with 3 columns and 30 px, the columns get 30/10, 20/20
        // and 10/30, so both the edges and the inner gaps come to 30.
        outRect.left = spacing - column * spacing / Math.max(spanCount, 1);
        outRect.right = (column + 1) * spacing / Math.max(spanCount, 1);
        // Only the first row gets a top gap, and every item a bottom one, so rows end up spacing
        // apart.
        outRect.top = position >= 0 && position < spanCount ? spacing : 0;
        outRect.bottom = spacing;
    }
}
