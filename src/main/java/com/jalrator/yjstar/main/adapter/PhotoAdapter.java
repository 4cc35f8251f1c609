/*
 * Shows a grid of photo cells, each one third of the screen width less 48 dp tall, holding either
 * an image (view type 1) or an add-photo placeholder (view type 0). mType chooses the image
 * source: 1 loads the stored string with Glide, and any other value decodes it as a local file
 * path.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obrarex.roundimageview.RoundImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.BannerBean;
import com.jalrator.yjstar.utils.DimensUtils;

public class PhotoAdapter extends BaseQuickAdapter<BannerBean, BaseViewHolder> {

    private Context mContext;
    /**
     * Defaults to 0, so images are decoded from files until setType(1) is called.
     */
    private int mType;

    public PhotoAdapter(Context context) {
        super(R.layout.item_photo);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerBean item) {
        RelativeLayout rlPhoto = helper.getView(R.id.rl_photo);
        ViewGroup.LayoutParams layoutParams = rlPhoto.getLayoutParams();
        // On a 1080-pixel-wide screen where 48 dp is 144 px, the height is (1080 - 144) / 3 = 312
        // px.
        layoutParams.height = (DimensUtils.getScreenWidth(mContext) - DimensUtils.dpToPxInt(mContext, 48)) / 3;
        rlPhoto.setLayoutParams(layoutParams);
        helper.setGone(R.id.img_photo, item.getViewType() == 1);
        helper.setGone(R.id.iv_add_photo, item.getViewType() == 0);
        if (item.getViewType() == 1) {
            if (mType == 1) {
                RoundImageView imageView = helper.getView(R.id.img_photo);
                Glide.with(mContext).load(item.getImgUrl()).into(imageView);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(item.getImgUrl());
                helper.setImageBitmap(R.id.img_photo, bitmap);
            }
        }
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
