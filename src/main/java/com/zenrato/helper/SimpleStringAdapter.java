/*
 * Base adapter for spinner lists whose rows are plain text. Subclasses supply the count and the
 * text for each position. Each row and each drop-down row inflates a fresh TextView from a layout.
 */
package com.zenrato.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrato.R;

public abstract class SimpleStringAdapter extends BaseAdapter {


    /**
     * getItem returns null and getItemId returns 0 for every position, so users of this adapter
     * have to work by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a new view; the layout's root has to be
        // a TextView for this cast to work.
        final TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, parent, false);
        textView.setText(getString(position));
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.support_simple_spinner_dropdown_item, parent, false);
        textView.setText(getString(position));
        return textView;
    }

    public abstract String getString(int position);

    @Override
    public abstract int getCount();
}
