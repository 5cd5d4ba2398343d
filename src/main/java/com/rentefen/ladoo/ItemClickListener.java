/*
 * Callbacks for a tap or a long press on a list child, with its adapter position.
 */
package com.rentefen.ladoo;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
