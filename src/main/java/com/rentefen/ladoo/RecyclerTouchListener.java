/*
 * Turns raw touches on a RecyclerView into item callbacks. A GestureDetector watches every
 * intercepted event: a completed single tap reports the child under the finger through
 * onItemClick, and a long press reports it through onItemLongClick.
 */
package com.rentefen.ladoo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private  ItemClickListener listener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final  ItemClickListener listener){
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes onTouchEvent return true for the lifting event of a tap,
                // which is what triggers onItemClick below.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child=recyclerView.findChildViewUnder(e.getX(),e.getY());
                if(child !=null && listener !=null)
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));

            }
        });
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child=rv.findChildViewUnder(e.getX(),e.getY());
        // The child is found from the event coordinates; touches over empty space reach no
        // callback.
        if(child !=null && listener !=null && gestureDetector.onTouchEvent(e))
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        // Always false, so the RecyclerView keeps receiving every event and can still scroll.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case  MotionEvent.ACTION_UP:
                break;
            default:
                break;

        }
    }
}
