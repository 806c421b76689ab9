/*
 * Click handler that starts SearchViewActivity from MsgFragment, using the fragment's activity as
 * the intent context.
 */
package com.telrono.safeperiod.modules.msg.fragments;

import android.content.Intent;
import android.view.View;

import com.telrono.safeperiod.modules.msg.activities.SearchViewActivity;

final class SearchClickListener implements View.OnClickListener {

    final MsgFragment fragment;

    public final void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), SearchViewActivity.class));
    }

    SearchClickListener(MsgFragment fragment) {
        this.fragment = fragment;
    }
}
