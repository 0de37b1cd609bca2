/*
 * Adapts a list to a RecyclerView, optionally led by one header view that takes adapter position 0
 * and shifts every data row down by one. Subclasses build and fill the rows through onCreate and
 * onBind. The base handles the header, maps adapter positions to data indexes and sets a click
 * handler on each bound row that reports the data index and item. The list is held by reference,
 * so a caller that changes it must notify the adapter itself.
 */
package com.fendevel.tradition.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView adapter over the given list, with an optional header view in front of the rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private final ArrayList<T> mData;
    /**
     * Null means no header; setting it refreshes everything because every row position moves by
     * one.
     */
    private View mHeaderView;
    private OnItemClickListener<T> mListener;

    public BaseRecyclerAdapter(ArrayList<T> data) {
        mData = data;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only while a header is set, is a header row.
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The holder wraps the header view itself; the empty anonymous body is there because
            // ViewHolder is abstract.
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // The row's position in the data, past the header.
        final int realPosition = mHeaderView == null ? position : position - 1;
        final T data = mData.get(realPosition);
        onBind(holder, realPosition, data);
        // Set again on every bind because holders are recycled across rows; mListener is read at
        // click time, so a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(realPosition, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so 20 items with a header give a count of 21.
        return mHeaderView == null ? mData.size() : mData.size() + 1;
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, T data);

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
