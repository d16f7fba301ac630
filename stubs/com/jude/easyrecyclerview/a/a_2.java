/*
 * Stand-in for jude easyrecyclerview's BaseViewHolder (com.jude.easyrecyclerview.a, ProGuard name
 * a_2): a holder that inflates its row layout and is handed its item on bind.
 */
package com.jude.easyrecyclerview.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class a_2 extends RecyclerView.ViewHolder {

    public a_2(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    a_2(View itemView) {
        super(itemView);
    }

    /** Binds the item; subclasses show it. */
    public void a(Object data) {
    }

    /** The position of the bound item in the adapter's data. */
    public int a() {
        int position = getAdapterPosition();
        return position != RecyclerView.NO_POSITION ? position : getLayoutPosition();
    }
}
