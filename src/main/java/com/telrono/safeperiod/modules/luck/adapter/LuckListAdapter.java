/*
 * Backs a sliding list of NewsItem luck entries with three row layouts. getItemViewType picks a
 * type from which luck fields are filled. createItemView inflates the matching layout and records
 * its views in an ItemViewHolder. bindView then fills those views, choosing its branch by which
 * holder fields are non-null. Items live in the adapter's own list, which setItems replaces and
 * removeItem shrinks, and both notify observers so rows are rebuilt.
 */
package com.telrono.safeperiod.modules.luck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrinor.library.imageloader.ImageLoader;
import com.alrinor.library.util.StringUtils;
import com.alrinor.library.widgets.slidelistview.SlideBaseAdapter;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.msg.model.NewsItem;

import java.util.ArrayList;

public final class LuckListAdapter extends SlideBaseAdapter
{
    private LuckItemListener listener;
	/**
	 * The adapter's own list: setItems copies entries in, so later changes to the caller's list do
	 * not appear until setItems is called again.
	 */
	private ArrayList<NewsItem> items = new ArrayList<>();

	public LuckListAdapter(Context context)
	{
		super(context);
	}

	@Override
	public final View createItemView(LayoutInflater inflater, int position)
	{
		// Each row gets a fresh holder. Fields the chosen layout lacks stay null, and bindView
		// relies on that.
		ItemViewHolder holder = new ItemViewHolder(this);
		View rowView;
    	
		// getItemViewType is evaluated here, so the layout follows the item's fields at the moment
		// the row is created.
		if (getItemViewType(position) == 0)
    	{
            // Inflated with a null parent, so the layout root's own layout parameters are not
            // applied.
            rowView = inflater.inflate(R.layout.listitem_newsheader, null);
            
            holder.photo = (ImageView)rowView.findViewById(R.id.imageview_newsheader_photo);
            holder.titleText = (TextView)rowView.findViewById(R.id.textview_newsheader_title);
            holder.subtitleText = (TextView)rowView.findViewById(R.id.textview_newsheader_subtitle);
            holder.ratingFirst = (RatingBar)rowView.findViewById(R.id.ratingbar_newsheader_rate1);
            holder.ratingSecond = (RatingBar)rowView.findViewById(R.id.ratingbar_newsheader_rate2);
            holder.ratingThird = (RatingBar)rowView.findViewById(R.id.ratingbar_newsheader_rate3);
            holder.ratingFourth = (RatingBar)rowView.findViewById(R.id.ratingbar_newsheader_rate4);
            holder.ratingFifth = (RatingBar)rowView.findViewById(R.id.ratingbar_newsheader_rate5);
            
            holder.firstInfo = (TextView)rowView.findViewById(R.id.textview_newsheader_info1);
            holder.secondInfo = (TextView)rowView.findViewById(R.id.textview_newsheader_info2);
            holder.thirdInfo = (TextView)rowView.findViewById(R.id.textview_newsheader_info3);
            holder.summaryText = (TextView)rowView.findViewById(R.id.textview_newsheader_summary);
    	}
    	else if (getItemViewType(position) == 1)
    	{
            rowView = inflater.inflate(R.layout.listitem_newstext, null);
            
            holder.titleText = (TextView)rowView.findViewById(R.id.textview_newstext_title);
            holder.subtitleText = (TextView)rowView.findViewById(R.id.textview_newstext_time);
            holder.detailText = (TextView)rowView.findViewById(R.id.textview_newstext_summary);
            
            holder.firstInfo = (TextView)rowView.findViewById(R.id.textview_newstext_author);
            holder.secondInfo = (TextView)rowView.findViewById(R.id.textview_newstext_source);
            holder.thirdInfo = (TextView)rowView.findViewById(R.id.textview_newstext_readcount);
    	}
    	else
    	{
            // Uses the same ids as type 1 plus the tip text, so the two holders differ only in
            // tipText.
            rowView = inflater.inflate(R.layout.listitem_newstext_withtip, null);
            
            holder.tipText = (TextView)rowView.findViewById(R.id.textview_newstext_tips);
            
            holder.titleText = (TextView)rowView.findViewById(R.id.textview_newstext_title);
            holder.subtitleText = (TextView)rowView.findViewById(R.id.textview_newstext_time);
            holder.detailText = (TextView)rowView.findViewById(R.id.textview_newstext_summary);
            
            holder.firstInfo = (TextView)rowView.findViewById(R.id.textview_newstext_author);
            holder.secondInfo = (TextView)rowView.findViewById(R.id.textview_newstext_source);
            holder.thirdInfo = (TextView)rowView.findViewById(R.id.textview_newstext_readcount);
    	}
    	
     	rowView.setTag(holder);
        
        return rowView;
	}
	
	@Override
	public final void removeItem(int position){
		// A position outside the list throws IndexOutOfBoundsException. The notify call that
		// follows makes the list re-query counts and types.
		items.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public final void bindView(Object holderObj, int position)
	{
		NewsItem item = items.get(position);
		ItemViewHolder holder = (ItemViewHolder) holderObj;
		
		// The branch is picked by which holder fields createItemView set: ratingFirst only for type 0
		// (today, tomorrow), tipText only for type 2 (month, year); type 1 is the week.
		if (holder.ratingFirst != null)
		{
			holder.summaryText.setText(item.luckGs);
			holder.titleText.setText(item.title);
	        holder.subtitleText.setText(item.publishTime);
	        // Each score string is read as a number out of 100 and scaled to five stars: "80"
	        // gives 80 / 100 * 5 = 4.0. A null or non-numeric string throws NumberFormatException.
	        holder.ratingFirst.setRating(Integer.valueOf(item.luckZh) / 100f * 5);
	        holder.ratingSecond.setRating(Integer.valueOf(item.luckAq) / 100f * 5);
	        holder.ratingThird.setRating(Integer.valueOf(item.luckGz) / 100f * 5);
	        holder.ratingFourth.setRating(Integer.valueOf(item.luckCy) / 100f * 5);
	        holder.ratingFifth.setRating(Integer.valueOf(item.luckJk) / 100f * 5);
	        holder.firstInfo.setText(item.luckYs);
	        holder.secondInfo.setText(item.luckSz);
	        holder.thirdInfo.setText(item.luckXz);
	        
	        // The launcher icon is passed as the default drawable for this row's photo.
	        ImageLoader.getInstance().displayImageWithDefault(item.iconUrl, holder.photo, R.drawable.ic_launcher);
		}
		else if (holder.tipText != null)
		{
			holder.tipText.setText(item.luckZt);
			holder.titleText.setText(item.luckXx);
	        holder.subtitleText.setText(item.luckZn);
	        holder.detailText.setText(item.luckAq);
	        holder.firstInfo.setText(item.luckGz);
	        holder.secondInfo.setText(item.luckCy);
	        holder.thirdInfo.setText(item.luckJk);
		}
		else
		{
			holder.titleText.setText(item.luckQz);
	        holder.subtitleText.setText(item.luckZn);
	        holder.detailText.setText(item.luckAq);
	        holder.firstInfo.setText(item.luckGz);
	        holder.secondInfo.setText(item.luckCy);
	        holder.thirdInfo.setText(item.luckJk);
		}				
	}
	
	public final void setItems(ArrayList<NewsItem> items)
	{
		this.items.clear();
		// A null argument makes addAll throw after the list has already been cleared.
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		// The position serves as the id, so ids shift after removeItem.
		return position;
	}
	
	@Override 
	public final int getItemViewType(int position) {   
		// Type 2 if luckZt is set, else type 0 if luckZh is set, else type 1. getViewTypeCount must
		// stay 3, and createItemView must inflate the matching layout.
		NewsItem item = items.get(position);
        // For example, luckZh "80" with an empty luckZt gives 0, and both empty gives 1.
        if(StringUtils.isEmpty(item.luckZh) && StringUtils.isEmpty(item.luckZt)) 
        	return 1;
        else if (!StringUtils.isEmpty(item.luckZt))
        	return 2;
        else
        	return 0; 
	} 
	
	@Override 
	public final int getViewTypeCount() 
	{ 
		// getItemViewType returns 0 to 2, so this must stay 3, because ListView requires each type
		// to be below this count.
		return 3; 
	}
}
