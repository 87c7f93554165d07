/*
 * Shows ticker entries as one text row each: the list view sizes itself from getItemCount, gets
 * rows from onCreateViewHolder and fills each from the entry at its position.
 */
package com.selrivo.digibyte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Recycleradapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<ModelATC> listing;

    public Recycleradapter(Context context, List<ModelATC> listing) {
        this.context = context;
        this.listing = listing;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated platform row.
        return new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The platform row's root is a TextView; an entry named DigiByte with rank 92 reads
        // "DigiByte:  92".
        ModelATC entry = listing.get(position);
        ((TextView) holder.itemView).setText(entry.getName() + ":  " + entry.getRank());
    }

    @Override
    public int getItemCount() {
        return listing.size();
    }
}
