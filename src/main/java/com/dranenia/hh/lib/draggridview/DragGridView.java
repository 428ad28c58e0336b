/*
 * Grid that lets the user reorder a DragAdapter's items by long-pressing one and moving the
 * finger. A long press records the pressed position and asks parents not to intercept touches;
 * each move over a different cell calls reorder, and lifting or cancelling clears the mark. While
 * no drag is active, touches get the normal GridView handling.
 */
package com.dranenia.hh.lib.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 长按后拖动即可调整格子顺序的网格：按住的项随手指在 DragAdapter 中逐格移动，
 * 直到手指抬起
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {

    private int mDragPosition = INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // With any other adapter the long press is not consumed and no drag starts.
        if (!(getAdapter() instanceof DragAdapter)) {
            return false;
        }
        mDragPosition = position;
        ((DragAdapter) getAdapter()).setDragPosition(position);
        if (getParent() != null) {
            // Keeps an enclosing scroll container from taking the gesture mid-drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // Example: dragging from cell 2 over cell 5 moves the item to 5 and the drag continues
            // from 5; moves over gaps or the same cell change nothing.
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION && position != mDragPosition) {
                ((DragAdapter) getAdapter()).reorder(mDragPosition, position);
                mDragPosition = position;
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDragPosition = INVALID_POSITION;
            ((DragAdapter) getAdapter()).setDragPosition(INVALID_POSITION);
            // Up and cancel are passed on to GridView after the mark is cleared.
            return super.onTouchEvent(ev);
        default:
            // Other actions during a drag are consumed without reaching GridView's own handling.
            return true;
        }
    }
}
