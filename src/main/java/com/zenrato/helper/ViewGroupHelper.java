/*
 * Walks a view tree depth first and clears focus from each focused EditText it finds.
 */
package com.zenrato.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class ViewGroupHelper {

    public static void recursiveRemoveEditTextFocus(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup viewgroup = (ViewGroup) v;
            for (int i = 0; i < viewgroup.getChildCount(); i++) {
                View childView = viewgroup.getChildAt(i);
                // A focused EditText is cleared but not searched further; any other child
                // ViewGroup is searched recursively. A root that is not a ViewGroup does nothing.
                if (childView.hasFocus() && childView instanceof EditText) {
                    childView.clearFocus();
                } else if (childView instanceof ViewGroup) {
                    ViewGroupHelper.recursiveRemoveEditTextFocus(childView);
                }
            }
        }

    }

}
