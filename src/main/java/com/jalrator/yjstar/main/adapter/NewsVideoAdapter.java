/*
 * Binds each entry of a video feed to an item with a player, title, like, comment and full-screen
 * controls. On every bind it parses the optional video JSON for the poster and to place the
 * full-screen button below the scaled video. It then asks the shared caching proxy to preload the
 * neighbouring rows' videos and sets the player up on the proxied URL. A SeekBar mirrors player
 * progress as a percentage; when dragged it shows the target time and seeks on release.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.YjStarApplication;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.bean.VideoEntity;
import com.jalrator.yjstar.main.widget.MyJzvdStd;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;

public class NewsVideoAdapter extends BaseQuickAdapter<CampaignEntity, BaseViewHolder> {

    private Context mContext;
    /**
     * The comment button is visible only when this equals "1"; any other value, including null,
     * leaves it invisible.
     */
    private String mCommentSwitch;

    public NewsVideoAdapter(Context context, String commentSwitch) {
        super(R.layout.item_news_video);
        mContext = context;
        mCommentSwitch = commentSwitch;
    }

    @Override
    protected void convert(BaseViewHolder helper, CampaignEntity item) {
        helper.setText(R.id.tv_name, "@医吉星");
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setGone(R.id.ll_full_screen, item.getHorizontal_vertical() == 1);
        helper.setVisible(R.id.ll_comment, !TextUtils.isEmpty(mCommentSwitch) && mCommentSwitch.equals("1"));

        setPlay(helper, item.getVideo_url(), item.getVideo_data(), item.getTitle());
        helper.addOnClickListener(R.id.ll_like);
        helper.addOnClickListener(R.id.ll_comment);
        helper.addOnClickListener(R.id.ll_full_screen);
    }

    private void setPlay(BaseViewHolder helper, String url, String video_data, String title) {
        MyJzvdStd jz_video = helper.getView(R.id.jz_video);
        LinearLayout ll_full_screen = helper.getView(R.id.ll_full_screen);
        if (!TextUtils.isEmpty(video_data)) {
            VideoEntity videoEntity = new Gson().fromJson(video_data, VideoEntity.class);
            Glide.with(mContext).load(videoEntity.getThumbnailUrl()).into(jz_video.posterImageView);
            ViewGroup.MarginLayoutParams llFailLayoutParams = (ViewGroup.MarginLayoutParams) ll_full_screen.getLayoutParams();
            // The video is scaled to screen width while keeping its aspect ratio: 1080 high by
            // 1920 wide on a 1080-pixel-wide screen gives 1080*1080/1920 = 607 px after integer
            // division.
            int videoHeight = DimensUtils.getScreenWidth(mContext) * videoEntity.getHeight() / videoEntity.getWidth();
            // Puts the button 40 dp below the bottom edge of a vertically centred video: with
            // screen height 2340 and video height 607, (2340+607)/2 = 1473 px, plus 40 dp.
            llFailLayoutParams.topMargin = (DimensUtils.getScreenHeight(mContext) + videoHeight) / 2 + DimensUtils.dpToPxInt(mContext, 40);
            ll_full_screen.setLayoutParams(llFailLayoutParams);
        }

        HttpProxyCacheServer proxy = YjStarApplication.getProxy(mContext);
        // Preload the neighbouring videos into the cache
        if (helper.getLayoutPosition() + 1 < getItemCount()) {
            proxy.preLoad(getItem(helper.getLayoutPosition() + 1).getVideo_url(), 10);
        }
        if (helper.getLayoutPosition() > 0) {
            proxy.preLoad(getItem(helper.getLayoutPosition() - 1).getVideo_url(), 10);
        }
        // The player gets the proxy's local URL rather than the raw one, so playback goes through
        // the same cache that the preloads fill.
        String proxyUrl = proxy.getProxyUrl(url);
        jz_video.setUp(proxyUrl, title, 1);

        SeekBar seekBar = helper.getView(R.id.seek_bar);
        LinearLayout ll_show_time = helper.getView(R.id.ll_show_time);
        TextView curr_time = helper.getView(R.id.curr_time);
        TextView total_time = helper.getView(R.id.total_time);
        LinearLayout ll_video_bottom = helper.getView(R.id.ll_video_bottom);
        LinearLayout ll_video_right = helper.getView(R.id.ll_video_right);

        jz_video.setOnProgressListener(new MyJzvdStd.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                seekBar.setProgress(progress);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set from the player also calls this method; only user drags update the
                // time label.
                if (!fromUser) return;
                // Progress is a percentage of the duration: 40 on a 200000 ms video gives 80000
                // ms.
                long position = progress * jz_video.mediaInterface.getDuration() / 100;
                curr_time.setText(DateTimeUtils.timeToMs(position));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, the time overlay replaces the bottom and right panels and the
                // bar switches to larger drawables; onStopTrackingTouch reverses each of these
                // changes.
                ll_show_time.setVisibility(View.VISIBLE);
                ll_video_bottom.setVisibility(View.GONE);
                ll_video_right.setVisibility(View.GONE);
                seekBar.setProgressDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bg_video_progress_bar_large, null));
                seekBar.setThumb(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bg_video_seekbar_thumb_large, null));
                total_time.setText(DateTimeUtils.timeToMs(jz_video.mediaInterface.getDuration()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ll_show_time.setVisibility(View.GONE);
                ll_video_bottom.setVisibility(View.VISIBLE);
                ll_video_right.setVisibility(View.VISIBLE);
                seekBar.setProgressDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bg_video_progress_bar, null));
                seekBar.setThumb(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bg_video_seekbar_thumb, null));
                long position = seekBar.getProgress() * jz_video.mediaInterface.getDuration() / 100;
                // Seeking happens only on release, with the same percentage-to-position rule, so
                // the player is not moved on every drag step.
                jz_video.mediaInterface.seekTo(position);
            }
        });
    }
}
