package com.jalrator.yjstar.main.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;

/**
 * Poster images of a plan, one url per item; a tap on the image is reported as a child click.
 */
public class PostListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mContext;

    public PostListAdapter(Context context) {
        super(R.layout.item_post_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView ivPost = helper.getView(R.id.iv_post);
        Glide.with(mContext).load(item).into(ivPost);
        helper.addOnClickListener(R.id.iv_post);
    }
}
