/*
 * An ItemTouchHelper callback for left swipes with no drag. While a row slides left, onChildDraw
 * draws the subclass's buttons in the uncovered space and stops the slide at their total width. A
 * finished swipe makes onSwiped mark the row open and place each button's screen bounds; the touch
 * listener that attachSwipe sets then takes the next finger-up, runs the button under it and
 * closes the row through recover.
 */
package com.lanmefen.superbowl.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiping a row to the left uncovers the buttons that the subclass puts under it; a tap on one
 * calls its listener with the row's position, a tap elsewhere closes the row.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Pixels come from the display density, e.g. 80 dp at 2.0 gives 160 px.
     */
    private static final int BUTTON_WIDTH_DP = 80;

    private final RecyclerView recyclerView;
    private final int buttonWidth;
    private final List<UnderlayButton> buttons = new ArrayList<>();
    /**
     * -1 when no row is open; onTouch then passes every event on.
     */
    private int swipedPosition = -1;

    @SuppressLint("ClickableViewAccessibility")
    private boolean onTouch(MotionEvent event) {
        // Down and move events go on to the list, so it still scrolls while a row is open.
        if (swipedPosition < 0 || event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // A row scrolled out of sight has no holder and leaves an empty rectangle, so the tap in
        // nearly every case just closes the row.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(swipedPosition);
        Rect row = new Rect();
        if (holder != null) {
            holder.itemView.getGlobalVisibleRect(row);
        }
        Rect list = new Rect();
        recyclerView.getGlobalVisibleRect(list);
        // Event coordinates are relative to the list; adding its screen offset matches the bounds,
        // e.g. y 50 in a list whose top is at 200 gives 250.
        float x = event.getX() + list.left;
        float y = event.getY() + list.top;
        if (y >= row.top && y <= row.bottom) {
            for (UnderlayButton button : buttons) {
                if (button.bounds != null && x >= button.bounds.left && x <= button.bounds.right) {
                    button.listener.onClick(swipedPosition);
                    break;
                }
            }
        }
        // Any finger-up closes the open row, hit or miss.
        recover();
        return true;
    }

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        this.buttonWidth = (int) (BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Called with an empty list in onSwiped and on every drawn frame, so it should add the same
     * buttons each time; the first one added sits at the row's right end.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    public void attachSwipe() {
        recyclerView.setOnTouchListener((view, event) -> onTouch(event));
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // Swiping another row closes the open one first.
        if (swipedPosition != position) {
            recover();
        }
        swipedPosition = position;
        buttons.clear();
        instantiateUnderlayButton(viewHolder, buttons);
        // The row stays open until a tap: the buttons' bounds are the row's right end, where
        // onChildDraw draws them (the row's place in the list, not where it is slid to).
        View item = viewHolder.itemView;
        Rect list = new Rect();
        recyclerView.getGlobalVisibleRect(list);
        // E.g. a list at screen left 0, a row whose right is 1080 and 160 px buttons: the first
        // spans 920 to 1080, the second 760 to 920.
        float right = list.left + item.getRight();
        for (UnderlayButton button : buttons) {
            button.bounds = new RectF(right - buttonWidth, list.top + item.getTop(), right, list.top + item.getBottom());
            right -= buttonWidth;
        }
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // Half a button as a share of the row, e.g. 160 px on a 1080 px row is about 0.074, so an
        // 80 px drag counts as a swipe; max guards a width of 0.
        return 0.5f * buttonWidth / Math.max(1, viewHolder.itemView.getWidth());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        float translationX = dX;
        View item = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> drawn = new ArrayList<>();
            instantiateUnderlayButton(viewHolder, drawn);
            // Two 160 px buttons hold the row at -320 however far the finger goes.
            translationX = Math.max(dX, -drawn.size() * buttonWidth);
            float right = item.getRight();
            for (UnderlayButton button : drawn) {
                button.draw(c, new RectF(right - buttonWidth, item.getTop(), right, item.getBottom()));
                right -= buttonWidth;
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    /** Closes the open row. */
    private void recover() {
        int position = swipedPosition;
        swipedPosition = -1;
        buttons.clear();
        // Skips positions the adapter no longer has.
        if (position >= 0 && recyclerView.getAdapter() != null && position < recyclerView.getAdapter().getItemCount()) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    /** A button under a swiped row: a colour with an image, and what a tap on it does. */
    public static class UnderlayButton {
        private final Drawable image;
        private final int color;
        private final UnderlayButtonClickListener listener;
        private RectF bounds;

        public UnderlayButton(Drawable image, int color, UnderlayButtonClickListener listener) {
            this.image = image;
            this.color = color;
            this.listener = listener;
        }

        void draw(Canvas canvas, RectF rect) {
            Paint paint = new Paint();
            paint.setColor(color);
            canvas.drawRect(rect, paint);
            if (image != null) {
                // A centred square half the shorter side: a 160 by 120 cell gets a 60 px image.
                int size = (int) Math.min(rect.width(), rect.height()) / 2;
                int left = (int) rect.centerX() - size / 2;
                int top = (int) rect.centerY() - size / 2;
                image.setBounds(left, top, left + size, top + size);
                image.draw(canvas);
            }
        }
    }
}
