/*
 * Feeds a youth Banner with mixed slides. Each BannerBean's view type picks an image holder (0) or
 * a video holder (1), and unknown types are created as image holders. Image slides load a bitmap
 * through Glide, stretch it to screen width by 279dp, and keep their Glide target per holder so a
 * rebind cancels the earlier request. Video slides reset saved progress, set up the player and its
 * poster, start preloading, and forward playback completion to the single listener set through
 * setOnPlayCompletionListener.
 */
package com.jalrator.yjstar.report.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.BannerBean;
import com.jalrator.yjstar.main.holder.ImageHolder;
import com.jalrator.yjstar.main.holder.VideoHolder;
import com.jalrator.yjstar.main.widget.MyJzvdStd;
import com.jalrator.yjstar.utils.DimensUtils;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MultipleTypesAdapter extends BannerAdapter<BannerBean, RecyclerView.ViewHolder> {

    private Context context;
    private OnPlayCompletionListener onPlayCompletionListener;
    /**
     * Holds the latest image target per holder; weak keys let discarded holders drop out without
     * explicit removal.
     */
    private final Map<RecyclerView.ViewHolder, CustomTarget<Bitmap>> imageTargets = new WeakHashMap<>();

    public MultipleTypesAdapter(Context context, List<BannerBean> mDatas) {
        super(mDatas);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ImageHolder(BannerUtils.getView(parent, R.layout.layout_banner_image));
            case 1:
                return new VideoHolder(BannerUtils.getView(parent, R.layout.layout_banner_video));
            default:
                return new ImageHolder(BannerUtils.getView(parent, R.layout.layout_banner_image));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getRealData maps the banner's adapter position to its data item, so the holder type
        // follows the BannerBean itself.
        return getRealData(position).getViewType();
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, BannerBean data, int position, int size) {
        switch (holder.getItemViewType()) {
            case 0:
                ImageHolder imageHolder = (ImageHolder) holder;
                // Removing and clearing the previous target cancels an in-flight load, so a bitmap
                // requested for an earlier slide cannot land on this reused holder.
                CustomTarget<Bitmap> previous = imageTargets.remove(holder);
                if (previous != null) {
                    Glide.with(context).clear(previous);
                }
                CustomTarget<Bitmap> target = Glide.with(context)
                        .asBitmap()
                        .load(data.getUrl())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Both target dimensions are fixed, so the source aspect ratio is
                                // not preserved; filtering is off.
                                Bitmap result = Bitmap.createScaledBitmap(resource, DimensUtils.getScreenWidth(context), DimensUtils.dpToPxInt(context, 279), false);
                                imageHolder.imageView.setImageBitmap(result);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
                imageTargets.put(holder, target);
                break;
            case 1:
                // Clears the saved position for this URL so every bind plays from the start
                // instead of resuming.
                JZUtils.clearSavedProgress(context, data.getUrl());
                VideoHolder videoHolder = (VideoHolder) holder;
                videoHolder.player.setUp(data.getUrl(), "", 0);
                Glide.with(context).load(data.getImgUrl()).into(videoHolder.player.posterImageView);
                videoHolder.player.startVideoAfterPreloading();
                // Each bind replaces the player's previous listener. The field is read only when
                // playback completes, so a listener set after binding still receives the event.
                videoHolder.player.setOnPlayCompletionListener(new MyJzvdStd.OnPlayCompletionListener() {
                    @Override
                    public void onPlayCompletion() {
                        if (onPlayCompletionListener != null) {
                            onPlayCompletionListener.onPlayCompletion();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Passing null stops completion events from being forwarded.
     */
    public void setOnPlayCompletionListener(OnPlayCompletionListener onPlayCompletionListener) {
        this.onPlayCompletionListener = onPlayCompletionListener;
    }

    public interface OnPlayCompletionListener {
        void onPlayCompletion();
    }
}
