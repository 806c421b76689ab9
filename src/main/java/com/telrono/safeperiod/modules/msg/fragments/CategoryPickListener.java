/*
 * Opens the category picker popup when a MsgListFragment's category bar is tapped. The popup gets
 * the fragment's categories and text view, a title made from the category name plus 分类, and the
 * currently shown category's index.
 */
package com.telrono.safeperiod.modules.msg.fragments;

import android.view.View;
import android.view.ViewGroup;

import com.telrono.safeperiod.modules.msg.widgets.MsgPopup;

final class CategoryPickListener implements View.OnClickListener {
    final MsgListFragment fragment;
    private final ViewGroup container;

    CategoryPickListener(MsgListFragment fragment, ViewGroup container) {
        this.fragment = fragment;
        this.container = container;
    }

    public final void onClick(View view) {
        String currentTitle = this.fragment.categoryText.getText().toString();
        
        // Defaults to the first category; because the loop does not stop early, the last matching
        // title wins.
        int currentIndex = 0;
        for (int i = 0; i < this.fragment.categories.size(); i++) {
            if (currentTitle.equals(this.fragment.categories.get(i).title)) {
                currentIndex = i;
            }
        }
        new MsgPopup(this.fragment.getActivity(), this.container, this.fragment.categoryText, this.fragment.categories, this.fragment.categoryName + "分类", currentIndex).show();
    }
}
