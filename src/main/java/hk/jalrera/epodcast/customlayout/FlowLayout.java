package hk.jalrera.epodcast.customlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import hk.jalrera.epodcast.customlayout.listner.OnRearrangeListener;

/**
 * Lays its children out left to right, starting a new row when the next child does not fit. A
 * child can be dragged onto another child's place: it is moved to that index, so the children
 * always stay in display order, and the OnRearrangeListener, when set, is told the old and new
 * index.
 */
public class FlowLayout extends ViewGroup {

    /** Gap in px between children, across and between rows. */
    private static final int SPACING = 10;

    private OnRearrangeListener onRearrangeListener;

    /** The child being dragged, or null. */
    private View dragged;

    private float downX, downY;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        onRearrangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Heights are left unspecified so each child takes its natural height. Widths still follow
        // the layout's width spec.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, unspecified);
        }
        // takes the whole width it is given; rows wrap within it
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With a width of 0, every child after the first wraps, so each one sits on its own row.
        setMeasuredDimension(width, resolveSize(placeChildren(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Walks the same rows as onMeasure did, so the laid-out height matches the measured one.
        placeChildren(r - l, true);
    }

    /**
     * Walks the children in order, wrapping to a new row when a child would pass the right padding,
     * and lays each out when layout is true. Returns the height used, paddings included.
     */
    private int placeChildren(int width, boolean layout) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The first child of a row is always placed, even when it is wider than the row, so
            // wrapping never loops on empty rows. A child that wide runs past the right padding.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                // For example, a first row 40 px tall puts the next row 50 px lower.
                y += rowHeight + SPACING;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + SPACING;
            rowHeight = Math.max(rowHeight, h);
        }
        // With no visible children, only the top and bottom padding are returned.
        return y + rowHeight + getPaddingBottom();
    }

    /**
     * A press on a child starts dragging it; the child follows the finger, and on release it
     * moves to the place of the child nearest to where it was let go.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int index = nearestChild(event.getX(), event.getY());
                // A press in a gap between children starts no drag. Returning false means the rest
                // of that gesture is not delivered here.
                if (index < 0 || !isInside(getChildAt(index), event.getX(), event.getY())) {
                    return false;
                }
                dragged = getChildAt(index);
                downX = event.getX();
                downY = event.getY();
                // keeps a scrolling parent from taking the drag over
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged == null) {
                    return false;
                }
                // Only the translation moves. The child keeps its laid-out place, which
                // nearestChild still uses.
                dragged.setTranslationX(event.getX() - downX);
                dragged.setTranslationY(event.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged == null) {
                    return false;
                }
                View view = dragged;
                // Cleared first, so any later move or up event of this gesture is ignored.
                dragged = null;
                view.setTranslationX(0);
                view.setTranslationY(0);
                int oldIndex = indexOfChild(view);
                // A cancel always keeps the child where it was. On release, the child nearest the
                // point may be the dragged one itself, and then nothing moves.
                int newIndex = event.getActionMasked() == MotionEvent.ACTION_UP
                        ? nearestChild(event.getX(), event.getY()) : oldIndex;
                if (newIndex != oldIndex) {
                    // The index is taken before removal, so dropping on a later child puts the
                    // view after it. For example, dragging A onto C in A B C D gives B C A D.
                    removeViewAt(oldIndex);
                    addView(view, newIndex);
                    if (onRearrangeListener != null) {
                        // Called after the view has already moved.
                        onRearrangeListener.onRearrange(oldIndex, newIndex);
                    }
                }
                return true;
        }
        return false;
    }

    /** Index of the visible child whose laid-out centre is nearest to the point, or -1. */
    private int nearestChild(float x, float y) {
        int nearest = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            float dx = x - (child.getLeft() + child.getRight()) / 2f;
            float dy = y - (child.getTop() + child.getBottom()) / 2f;
            // Squared distances are compared, which picks the same child without a square root.
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = i;
            }
        }
        return nearest;
    }

    private boolean isInside(View child, float x, float y) {
        // Right and bottom edges are exclusive.
        return x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom();
    }
}
