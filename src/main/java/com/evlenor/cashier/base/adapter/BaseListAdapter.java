/*
 * RecyclerView adapter base that holds a list of items and one item listener for subclasses.
 * Holders are created through createViewHolder whatever the view type, and binding forwards only
 * the position to the holder's own bind.
 */
package com.evlenor.cashier.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {

    protected List<T> items = new ArrayList<>();
    protected ItemCallback listener;

    /**
     * Copies data into the existing list, so later edits to the caller's list go unseen; a null
     * list throws.
     */
    public void setData(List<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setListener(ItemCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every holder must be a BaseViewHolder, since binding casts to it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    protected abstract BaseViewHolder createViewHolder(ViewGroup parent);

    /**
     * An inner class, not static, so each holder can read its adapter's items and listener.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bind(int position);
    }
}
