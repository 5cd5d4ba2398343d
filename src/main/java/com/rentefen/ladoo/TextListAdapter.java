/*
 * RecyclerView adapter that shows each string of the given array as one row inflated from the text
 * layout, matching GridTextAdapter apart from the layout. The item count is the array length, and
 * rows display items[position].
 */
package com.rentefen.ladoo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextHolder> {
    private String[] items;
    /**
     * Holds only the most recently inflated row, since each createHolder call overwrites it.
     */
    private View itemView;

    public TextListAdapter(String[] items){
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        bindText(holder, position);
    }

    public void bindText(TextHolder holder,int position){
        holder.label.setText(items[position]);
    }

    public TextHolder createHolder(ViewGroup parent, int viewType){
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.text, parent, false);
        return new TextHolder(itemView);
    }

    public class TextHolder extends  RecyclerView.ViewHolder {
        public TextView label;
        public TextHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding a recycled row only sets its text.
            label =(TextView) itemView.findViewById(R.id.text);
        }
    }


}
