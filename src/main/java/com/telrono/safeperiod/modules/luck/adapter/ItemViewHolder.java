/*
 * Holds the views of one luck list row so bindView can fill them without lookups. createItemView
 * sets only the fields its row type has and leaves the rest null.
 */
package com.telrono.safeperiod.modules.luck.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class ItemViewHolder
{
	final LuckListAdapter adapter;
	
    ImageView photo;
    TextView titleText;
    TextView subtitleText;
    TextView detailText;
    TextView tipText;
	RatingBar ratingFirst;
	RatingBar ratingSecond;
	RatingBar ratingThird;
	RatingBar ratingFourth;
	RatingBar ratingFifth;
	TextView firstInfo;
	TextView secondInfo;
	TextView thirdInfo;
    TextView summaryText;
    
    ItemViewHolder(LuckListAdapter adapter)
    {
    	this.adapter = adapter;
    }
}
