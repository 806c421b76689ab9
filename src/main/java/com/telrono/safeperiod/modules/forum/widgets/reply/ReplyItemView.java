/*
 * Renders one forum reply, including its images and the reply it answers, and forwards taps as
 * messages to a Handler set by the owner. setDatas binds a Reply. The view keeps a pool of image
 * views that is reused across binds. A quoted target reply is shown by a second ReplyItemView
 * nested in replyContainer, which binds its own target in turn, so a chain of quotes nests
 * recursively. The reply and delete buttons carry the bound Reply as their tag and send it as the
 * message object. Taps on other views open an image-save dialog for a string tag.
 */
package com.telrono.safeperiod.modules.forum.widgets.reply;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrinor.library.util.DisplayUtils;
import com.alrinor.library.util.StringUtils;
import com.alrinor.library.imageloader.ImageLoader;
import com.alrinor.library.widgets.RKCircleImageView;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.forum.entities.Reply;
import com.telrono.safeperiod.widgets.SaveImageDialog;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public final class ReplyItemView extends LinearLayout implements View.OnClickListener
{

    /**
     * Receives the reply and delete tap messages; while it is null, those taps do nothing.
     */
    private Handler clickHandler;

    public TextView contentView;

    public TextView floorView;

    /**
     * The image size used by the nested reply, created together with it: 100dp squares instead of
     * the 250dp-high full-width images of a top-level reply.
     */
    private LinearLayout.LayoutParams nestedParams;

    /**
     * The single nested view for the quoted reply. It is created on first need and kept for reuse
     * even after it is taken out of replyContainer.
     */
    private ReplyItemView nestedReplyView;

    public TextView nicknameView;

    public TextView replyButton;

    public TextView timeView;

    public TextView deleteButton;
    
    public LinearLayout mediaContainer;
    
    public LinearLayout replyContainer;

    /**
     * A pool of image views in the order of the bound reply's media. It can hold more views than
     * are currently attached.
     */
    public ArrayList<ImageView> mediaViews;
    
    public RKCircleImageView avatar;

    /**
     * Tag put on the nested reply view so that it can be found inside replyContainer.
     */
    public String childTag = "childTag";

    public ReplyItemView(Context context)
    {
        super(context, null);
        
        setOrientation(VERTICAL);
        // This padding and the default top margin below are given in pixels, not dp.
        setPadding(10, 10, 10, 10);
        setBackgroundColor(
                this.getResources().getColor(R.color.forum_post_background));
        // Inflates the row's children into this view; the findViewById calls below depend on the
        // ids in that layout.
        View.inflate(getContext(), R.layout.include_reply_item, this);
        mediaViews = new ArrayList<ImageView>();
        avatar = (RKCircleImageView) findViewById(R.id.user_avatar);
        nicknameView = (TextView) findViewById(R.id.reply_nickname);
        floorView = (TextView) findViewById(R.id.reply_floor);
        contentView = (TextView) findViewById(R.id.reply_content);
        replyButton = (TextView) findViewById(R.id.reply_post);
        timeView = (TextView) findViewById(R.id.reply_time);
        replyButton.setOnClickListener(this);
        deleteButton = (TextView) findViewById(R.id.delete_post);
        deleteButton.setOnClickListener(this);
        mediaContainer = (LinearLayout) findViewById(R.id.reply_media_container);
        replyContainer = (LinearLayout) findViewById(R.id.reply_container);
    }

    /**
     * Full width and wrapped height with a small top margin. It is used for the nested reply view
     * inside its container and as the base for top-level image sizing.
     */
    private static LinearLayout.LayoutParams createDefaultParams()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = 5;
        return params;
    }

    private void bindReply(Reply reply, LayoutParams params)
    {
        // Any exception during binding is caught and ignored. Fields set before the exception keep
        // their new values, and the rest keep the previous reply's values.
        try
        {
            // Both buttons carry the Reply so that onClick can send it with the message.
            deleteButton.setTag(reply);
            replyButton.setTag(reply);   
            
            // A null params means a top-level bind, where images become full-width, 250dp high and
            // centred. The same params object is applied to every image view added below.
            if(params == null) {
                params = createDefaultParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = DisplayUtils.dpToPx(getContext(), 250);
                params.gravity = Gravity.CENTER_HORIZONTAL;
            }
            
            ImageView imageView;
            
            // For example, with three views pooled and a reply with one image, view 0 is reloaded
            // and views 1 and 2 are detached. A following reply with two images re-adds view 1 and
            // leaves view 2 out.
            if(reply.media != null && reply.media.size() != 0) {
                    for(int i = 0; i < reply.media.size(); i++) {
                        if(mediaViews.size() == 0 || i >= mediaViews.size()){
                            imageView = new GifImageView(getContext());
                            imageView.setOnClickListener(this);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mediaViews.add(imageView);
                            mediaContainer.addView(imageView, params);
                            // The gif_holder drawable shows until the image at imgUrl has loaded.
                            ImageLoader.getInstance().displayImageWithDefault(reply.media.get(i).imgUrl, imageView, R.drawable.gif_holder);
                        }else {
                            // A view taken out by an earlier bind with fewer media goes back in.
                            if (mediaViews.get(i).getParent() == null)
                                mediaContainer.addView(mediaViews.get(i), params);
                            ImageLoader.getInstance().displayImageWithDefault(reply.media.get(i).imgUrl, mediaViews.get(i), R.drawable.gif_holder);
                        }                        
                    }
                    // Views past the reply's media count are taken out of the container but stay
                    // in mediaViews, and a later bind with more media adds them back.
                    if(reply.media.size() < mediaViews.size()) {
                        for(int i = reply.media.size(); i < mediaViews.size(); i++) {
                            mediaContainer.removeView(mediaViews.get(i));
                        }
                    }
            } else {
                // With no media the pool is emptied as well, so the next reply with images builds
                // fresh views.
                mediaContainer.removeAllViews();
                mediaViews.clear();
            }            
            
            floorView.setText(reply.floor);            
            timeView.setText(reply.publishTime);
            nicknameView.setText(reply.nickname);
            ImageLoader.getInstance().displayImage(reply.userIcon, avatar);
            // Only an isVisible value of 1 shows the content, parsed as HTML; any other value
            // shows the privacy notice string instead.
            if(reply.isVisible == 1) {
                contentView.setText(Html.fromHtml(reply.content));
            } else {
                contentView.setText(getResources().getString(R.string.forum_post_reply_privacy));
            }

            ReplyItemView tempChild;
            if (reply.targetReply != null)
            {
                replyContainer.setVisibility(View.VISIBLE);
                Reply targetReply = reply.targetReply;
                
                // Looks up the nested view by its tag. Null means it is not attached, either
                // because none exists yet or because an earlier bind with no target removed it.
                tempChild = (ReplyItemView) replyContainer.findViewWithTag(childTag);
                         
                if(tempChild == null) {
                    if(nestedReplyView == null) {
                        Context context = getContext();
                        tempChild = new ReplyItemView(context);
                        // The id and the child background are set only when the view is created,
                        // not on later reuse.
                        tempChild.setId(targetReply.id);
                        tempChild.setTag(childTag);
                        tempChild.setBackgroundColor(context.getResources()
                                .getColor(R.color.forum_post_reply_child_bg));               
                        // The nested copy hides its own reply and delete buttons, so quoted
                        // replies get no reply or delete button of their own.
                        tempChild.deleteButton.setVisibility(GONE);
                        tempChild.replyButton.setVisibility(GONE);
                        
                        nestedParams = createDefaultParams();
                        nestedParams.width = DisplayUtils.dpToPx(getContext(), 100);
                        nestedParams.height = DisplayUtils.dpToPx(getContext(), 100);
        
                        nestedReplyView = tempChild;
                    } else { 
                        tempChild = nestedReplyView;
                    }
                    // Attaches the nested view, whether new or reused, with the default full-width
                    // params.
                    replyContainer.addView(nestedReplyView, createDefaultParams());
                }
                // The nested view uses 100dp images and handles the target's own targetReply in
                // the same way.
                tempChild.bindReply(targetReply, nestedParams);               

            } else {
                if(nestedReplyView != null) {
                    // Detaches the nested view but keeps it in nestedReplyView for the next reply
                    // that has a target.
                    replyContainer.removeView(getChildView());
                }
                replyContainer.setVisibility(View.GONE);
            }

        }
        catch (Exception e)
        {
        }
    }

    @Override
    public final int getChildCount()
    {
        return super.getChildCount();
    }

    public final ReplyItemView getChildView()
    {
        return nestedReplyView;
    }

    /**
     * Counts every child of replyContainer, which includes the nested reply view while it is
     * attached.
     */
    public final int getReplyCount() {
        return replyContainer.getChildCount();
    }

    @Override
    public final void onClick(View v)
    {        
        // The image views are given no id, so their taps fall through to the default branch.
        switch (v.getId())
        {
            case R.id.reply_post:
                if (clickHandler != null)
                {
                    Message message = new Message();
                    // The receiver tells the two buttons apart by what: 6 for reply here and 7 for
                    // delete below. obj is the Reply tag.
                    message.what = 6;
                    message.obj = v.getTag();
                    clickHandler.sendMessage(message);
                }
                break;

            case R.id.delete_post:
                if (clickHandler != null)
                {
                    Message message = new Message();
                    message.obj = v.getTag();
                    message.what = 7;
                    clickHandler.sendMessage(message);
                }
                break;

            default:
                try
                {
                    // A tag that is not a String makes the cast throw, which is caught and
                    // printed. An empty URL shows no dialog.
                    String url = (String) v.getTag();
                    if (!StringUtils.isEmpty(url))
                    {
                        SaveImageDialog dialog = new SaveImageDialog(getContext());
                        dialog.loadImage(url);
                        dialog.show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }

    public final void setDatas(Reply reply)
    {
        
        // Passing null selects the top-level image size.
        bindReply(reply, null);
    }

    public final void setHandler(Handler handler)
    {
        // Only this view's handler is set; the nested reply view gets none, and its buttons are
        // hidden.
        clickHandler = handler;
    }
}
