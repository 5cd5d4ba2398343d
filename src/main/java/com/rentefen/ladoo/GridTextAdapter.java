/*
 * RecyclerView adapter that shows each string of the given array as one grid cell, inflated from
 * the gridtext layout. The item count is the array length, and binding writes items[position] into
 * the cell's text view.
 */
package com.rentefen.ladoo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class GridTextAdapter extends RecyclerView.Adapter<GridTextAdapter.GridTextHolder>{
    private String[] items;
    /**
     * Overwritten by each createHolder call, so it only holds the most recently inflated cell.
     */
    private View itemView;

    public GridTextAdapter(String[] items){
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public GridTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(GridTextHolder holder, int position) {
        bindText(holder, position);
    }

    public void bindText(GridTextHolder holder,int position){
        holder.label.setText(items[position]);
    }

    public GridTextHolder createHolder(ViewGroup parent, int viewType){
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridtext, parent, false);
        return new GridTextHolder(itemView);
    }

    public class GridTextHolder extends  RecyclerView.ViewHolder {
        public TextView label;
        public GridTextHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder, so rebinding a recycled cell only sets
            // its text.
            label =(TextView) itemView.findViewById(R.id.text);
        }
    }


}
