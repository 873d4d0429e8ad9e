/*
 * Lays items out in one row through LinearLayoutManager and turns that row into a snapping gallery
 * once attach is called. attach installs three things on the recycler view: a decoration that pads
 * the first and last items, the snap helper, and a scroll listener. The scroll listener reports
 * the centred child to the selection listener each time scrolling comes to rest. After every
 * scroll step and every completed layout, transformChildren measures how far each visible child
 * sits from the centre and hands that distance to the transformer. The transformer and listener
 * are read when they are used, so they can be set before or after attach.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A snapping gallery: items in a row (0 horizontal, 1 vertical), the one nearest the centre is
 * selected, and a transformer styles each item by its distance from the centre (-1..1).
 */
public class GalleryLayoutManager extends LinearLayoutManager {
    /**
     * When this is null, transformChildren returns at once and items keep whatever look they have.
     */
    private ItemTransformer transformer;
    /**
     * When this is null, settled scrolls are not reported.
     */
    private OnItemSelectedListener selectedListener;
    /**
     * The same helper both snaps flings and, at idle, picks the child that counts as selected.
     */
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    public GalleryLayoutManager(int orientation) {
        // Only 0 means horizontal, so 1, 2 or any other value gives a vertical row.
        super(null, orientation == 0 ? HORIZONTAL : VERTICAL, false);
    }

    /** Lays the recycler view out with this manager and selects the item at position. */
    public void attach(RecyclerView recyclerView, int position) {
        recyclerView.setLayoutManager(this);
        // The first and last items get room on their outer side, so that every item can reach the centre.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                boolean horizontal = getOrientation() == HORIZONTAL;
                int size = horizontal ? view.getLayoutParams().width : view.getLayoutParams().height;
                // Wrap-content and match-parent sizes are negative, and Math.max turns them into
                // 0, so those items get half the parent as padding. Example: parent width 1080 and
                // item width 600 give an edge of (1080 - 600) / 2 = 240, and the first item's
                // centre then lies at 240 + 300 = 540, the parent's centre.
                int edge = Math.max(0, ((horizontal ? parent.getWidth() : parent.getHeight()) - Math.max(size, 0)) / 2);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    if (horizontal) outRect.left = edge; else outRect.top = edge;
                }
                // When there is only one item it is both first and last, so it gets padding on
                // both sides.
                if (position == state.getItemCount() - 1) {
                    if (horizontal) outRect.right = edge; else outRect.bottom = edge;
                }
            }
        });
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Selection is reported only once a scroll has settled, not on every frame of a
                // drag or fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // findSnapView returns the child nearest the centre, or null when there are no
                    // children.
                    View centre = snapHelper.findSnapView(GalleryLayoutManager.this);
                    if (centre != null && selectedListener != null) {
                        selectedListener.onItemSelected(rv, centre, getPosition(centre));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                transformChildren();
            }
        });
        // Jumps to the position without animation; onLayoutCompleted then styles the children that
        // are laid out.
        scrollToPosition(position);
    }

    /** Scrolls until the item is in the centre, where the gallery selects it. */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the shift that puts the view's centre on the box's centre. Example: box
                // 0..1080 (centre 540) and view 100..700 (centre 400) give 540 - 400 = 140.
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        // When the scroll ends, the idle state makes the scroll listener report the item.
        startSmoothScroll(scroller);
    }

    public void setItemTransformer(ItemTransformer transformer) {
        this.transformer = transformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // super runs first so the children are in their final places before their distances are
        // measured.
        super.onLayoutCompleted(state);
        transformChildren();
    }

    private void transformChildren() {
        if (transformer == null) return;
        boolean horizontal = getOrientation() == HORIZONTAL;
        // The centre is taken from the manager's own width or height, in the same coordinates as
        // the children's edges, and padding is ignored.
        float centre = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            float size = horizontal ? child.getWidth() : child.getHeight();
            // Distance is measured in item sizes and clamped to -1..1, and a zero size gives 0 so
            // there is no division by zero. Example: centre 540 and a child at 100..700 (centre
            // 400, size 600) give (400 - 540) / 600 ≈ -0.23, which is negative because the child
            // lies before the centre.
            float fraction = size == 0 ? 0 : Math.max(-1f, Math.min(1f, (childCentre - centre) / size));
            transformer.transformItem(this, child, fraction);
        }
    }
}
