/*
 * Stand-in for Flipboard's bottomsheet-commons MenuSheetView: a sheet that inflates a menu
 * resource into a list under a title (or a header view put in its place) and reports the item
 * clicked.
 */
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub MenuType has only LIST, and the list is always laid out one item per row. The
 * library's MenuSheetView also offers GRID.
 */
public class MenuSheetView extends LinearLayout {

    /** How the items are laid out. */
    public enum MenuType {
        /** One item a row. */
        LIST
    }

    /** Told of the item clicked. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final TextView titleView;
    private final ListView list;
    private final List<MenuItem> items = new ArrayList<>();
    private final ItemAdapter adapter = new ItemAdapter();
    private ColorStateList iconTint;

    public MenuSheetView(Context context, MenuType menuType, CharSequence title, final OnMenuItemClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        TypedValue background = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true)) {
            setBackgroundColor(background.data);
        }
        int padding = dp(16);
        titleView = new TextView(context);
        titleView.setPadding(padding, padding, padding, padding / 2);
        titleView.setText(title);
        titleView.setVisibility(title == null ? GONE : VISIBLE);
        addView(titleView);
        list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onMenuItemClick(items.get(position));
                }
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Inflates the menu resource into the list (visible items only). */
    public void inflateMenu(int menuRes) {
        MenuBuilder menu = new MenuBuilder(getContext());
        new MenuInflater(getContext()).inflate(menuRes, menu);
        items.clear();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.add(menu.getItem(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Shows the view above the list in place of the title. */
    public void setHeaderView(View header) {
        titleView.setVisibility(GONE);
        addView(header, 0);
    }

    public void setItemIconTintList(ColorStateList tint) {
        iconTint = tint;
        adapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private final class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            MenuItem item = items.get(position);
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(dp(48));
            row.setPadding(dp(16), 0, dp(16), 0);
            row.setCompoundDrawablePadding(dp(32));
            Drawable icon = item.getIcon();
            if (icon != null && iconTint != null) {
                icon = DrawableCompat.wrap(icon.mutate());
                DrawableCompat.setTintList(icon, iconTint);
            }
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            row.setEnabled(item.isEnabled());
            return row;
        }
    }
}
