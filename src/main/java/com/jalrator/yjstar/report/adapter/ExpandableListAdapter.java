/*
 * Renders a two-level comment list where both levels share one layout. The entity's item type
 * picks the branch: 1 is a top-level comment, and 0 is a reply whose avatar is shrunk and whose
 * body is indented in code. Both branches bind avatar, name, like count and like state, time, and
 * register reply, like and delete taps for the host's item child click callback. The delete icon
 * shows only when the comment's user id equals the id stored by setUserId.
 */
package com.jalrator.yjstar.report.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.CommentEntity;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ExpandableListAdapter extends BaseMultiItemQuickAdapter<CommentEntity, BaseViewHolder> {

    /**
     * View type values that CommentEntity items must report; any other value hits neither switch
     * case and leaves the row unbound.
     */
    private final int TYPE_LEVEL_ONE = 1;
    private final int TYPE_LEVEL_TWO = 0;
    private String mUserId = "";

    private Context mContext;

    public ExpandableListAdapter(Context mContext, List<CommentEntity> data) {
        super(data);
        // Both types inflate the same layout, so any visual difference comes from the adjustments
        // made in convert.
        addItemType(TYPE_LEVEL_ONE, R.layout.item_comment);
        addItemType(TYPE_LEVEL_TWO, R.layout.item_comment);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_ONE:
                CircleImageView civ = helper.getView(R.id.img_user);
                Glide.with(mContext).load(item.getHead_img()).error(R.mipmap.icon_user_img_default).into(civ);
                helper.setText(R.id.tv_nick, item.getUser_name() + "");
                helper.setText(R.id.tv_comment, item.getContent());
                helper.setText(R.id.tv_like_num, item.getLike_count() + "");
                // Liked comments get the highlight color and selected icon; others get the grey
                // color and outline icon.
                helper.setTextColor(R.id.tv_like_num, item.isComment_like() ? mContext.getColor(R.color.color_FF7045) : mContext.getColor(R.color.color_818794));
                helper.setImageResource(R.id.iv_like, item.isComment_like() ? R.mipmap.icon_like_selected : R.mipmap.icon_like_not);
                // The delete icon is visible only for the current user's own comments;
                // getUser_id() is dereferenced, so it must not be null.
                helper.setGone(R.id.iv_delete, item.getUser_id().equals(mUserId));
                helper.setText(R.id.tv_time, DateTimeUtils.getShortTime(item.getUpdate_time()));
                helper.addOnClickListener(R.id.tv_reply);
                helper.addOnClickListener(R.id.iv_like);
                helper.addOnClickListener(R.id.iv_delete);
                break;

            case TYPE_LEVEL_TWO:
                CircleImageView civ_head = helper.getView(R.id.img_user);
                // RecyclerView pools holders per view type, so this 24dp resize and the margin
                // change below stay confined to reply rows and never leak into top-level rows.
                ViewGroup.LayoutParams layoutParams = civ_head.getLayoutParams();
                layoutParams.width = DimensUtils.dpToPxInt(mContext, 24);
                layoutParams.height = DimensUtils.dpToPxInt(mContext, 24);
                civ_head.setLayoutParams(layoutParams);
                Glide.with(mContext).load(item.getHead_img()).error(R.mipmap.icon_user_img_default).into(civ_head);

                LinearLayout ll_comment = helper.getView(R.id.ll_comment);
                // The cast requires ll_comment's parent to supply MarginLayoutParams; the 38dp
                // left margin indents the reply body under its parent comment.
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) ll_comment.getLayoutParams();
                p.leftMargin = DimensUtils.dpToPxInt(mContext, 38);
                p.topMargin = DimensUtils.dpToPxInt(mContext, 7);
                ll_comment.setLayoutParams(p);

                helper.setText(R.id.tv_nick, item.getUser_name() + "");
                TextView tv_comment = helper.getView(R.id.tv_comment);
                // For reply name "Li" and content "hi" the text is "回复 Li：hi"; the first span
                // greys the two characters of "回复".
                String str1 = "回复 " + item.getReply_user_name() + "：" + item.getContent();
                SpannableString spannableString = new SpannableString(str1);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.color_818794)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(item.getReply_user_name())) {
                    // The length plus 4 covers "回复", the space, the name and "：": for "Li" that is
                    // 0 to 6. It is skipped when the name is empty.
                    spannableString.setSpan(new TypefaceSpan("default"), 0, item.getReply_user_name().length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv_comment.setText(spannableString);

                helper.setText(R.id.tv_like_num, item.getLike_count() + "");
                helper.setTextColor(R.id.tv_like_num, item.isComment_like() ? mContext.getColor(R.color.color_FF7045) : mContext.getColor(R.color.color_818794));
                helper.setImageResource(R.id.iv_like, item.isComment_like() ? R.mipmap.icon_like_selected : R.mipmap.icon_like_not);
                helper.setGone(R.id.iv_delete, item.getUser_id().equals(mUserId));
                helper.setText(R.id.tv_time, DateTimeUtils.getShortTime(item.getUpdate_time()));
                helper.addOnClickListener(R.id.tv_reply);
                helper.addOnClickListener(R.id.iv_like);
                helper.addOnClickListener(R.id.iv_delete);
                break;
        }
    }

    /**
     * Only rows bound after this call use the new id, so rows already on screen keep their delete
     * visibility until they are rebound.
     */
    public void setUserId(String userId) {
        this.mUserId = userId;
    }
}
