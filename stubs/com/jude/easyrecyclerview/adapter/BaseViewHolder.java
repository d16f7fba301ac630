/*
 * Stand-in for jude easyrecyclerview's BaseViewHolder: a holder that inflates its row layout and
 * is handed its item on bind.
 */
package com.jude.easyrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Binds the item; subclasses show it. */
    public void setData(Object data) {
    }

    /** The position of the bound item in the adapter's data. */
    public int getDataPosition() {
        int position = getAdapterPosition();
        return position != RecyclerView.NO_POSITION ? position : getLayoutPosition();
    }
}
