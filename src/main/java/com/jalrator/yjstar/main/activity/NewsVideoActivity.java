/*
 * A vertically paged video feed. initData fills the adapter with the list passed in the intent,
 * scrolls to the item whose id matches the "id" extra, and asks the presenter for the following
 * page. The layout manager's callbacks drive playback: each selected page becomes
 * mCurrentPosition, autoPlayVideo starts the player in the first attached child and requests like
 * and comment counts, and reaching the bottom requests another page. The presenter reports back
 * through getPageNewsSuccess and getCommentAndLikeCountSuccess, which append data or update the
 * current row. mCurrentPosition is the shared index that the keyboard listener, click handlers and
 * count callbacks all read.
 */
package com.jalrator.yjstar.main.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.base.YjStarApplication;
import com.jalrator.yjstar.main.adapter.NewsVideoAdapter;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.bean.CommentDataBean;
import com.jalrator.yjstar.main.event.CommentEvent;
import com.jalrator.yjstar.main.fragment.VideoCommentDialogFragment;
import com.jalrator.yjstar.main.present.NewsVideoPresent;
import com.jalrator.yjstar.main.widget.MyJzvdStd;
import com.jalrator.yjstar.main.widget.RecyclerViewLayoutManager;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.WordFilter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsVideoActivity extends BaseActivity<NewsVideoPresent> implements View.OnClickListener {
    private ImageView ivBack;
    private RecyclerView rvVideo;
    private List<CampaignEntity> videoList;
    private NewsVideoAdapter newsVideoAdapter;
    /**
     * Set to true once the keyboard is judged hidden and the overlays are shown; it starts false,
     * so the first layout pass without a keyboard shows the overlays and flips it.
     */
    private boolean isHide;
    //当前播放位置
    private int mCurrentPosition = 0;
    /**
     * Number of passed-in items that sit on the last, partly filled page; getPageNewsSuccess skips
     * that many items from the first fetched page because the adapter already holds them.
     */
    private int remainNum;
    private int pageSize = 10;
    /**
     * Page number requested by the first fetch; later bottom-of-list fetches ask for pageNum + 1,
     * and pageNum is raised only when such a fetch succeeds.
     */
    private int pageNum;
    /**
     * Captured from the adapter on the first empty page and appended again on each later empty
     * page, so the feed repeats instead of ending.
     */
    private List<CampaignEntity> allList;
    private RecyclerViewLayoutManager recyclerViewLayoutManager;
    private VideoCommentDialogFragment videoCommentDialogFragment;
    private MyJzvdStd player;
    /**
     * Last like state reported by the server for the current item; a like tap sends its negation.
     */
    private boolean isLike;

    @Override
    public void bindUI(View rootView) {
        EventBus.getDefault().register(this);
        ivBack = findViewById(R.id.iv_back);
        rvVideo = findViewById(R.id.rv_video);

        recyclerViewLayoutManager = new RecyclerViewLayoutManager(this, OrientationHelper.VERTICAL);
        rvVideo.setLayoutManager(recyclerViewLayoutManager);

        // getExtras() is read without a null check, so this screen must be started with extras.
        String commentSwitch = getIntent().getExtras().getString("commentSwitch");
        newsVideoAdapter = new NewsVideoAdapter(this, commentSwitch);
        rvVideo.setAdapter(newsVideoAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_video;
    }

    @Override
    public NewsVideoPresent newP() {
        return new NewsVideoPresent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String newsId = getIntent().getExtras().getString("id");
        videoList = (List<CampaignEntity>) getIntent().getExtras().getSerializable("videoList");
        newsVideoAdapter.setNewData(videoList);
        // Example: with 13 passed items and pageSize 10, pageNum is 2 and remainNum is 3, so the
        // first fetch asks for page 2 and drops its first 3 items.
        pageNum = videoList.size() / pageSize + 1;
        remainNum = videoList.size() % pageSize;

        // If no item matches newsId, mCurrentPosition stays 0 and playback starts at the top.
        for (int index = 0; index < videoList.size(); index++) {
            if (newsId.equals(videoList.get(index).getId())) {
                mCurrentPosition = index;
                break;
            }
        }
        //滚动到需要播放的位置
        rvVideo.scrollToPosition(mCurrentPosition);
        // Flag 0 marks the initial fetch whose overlap with the passed list is filtered in
        // getPageNewsSuccess.
        getP().getPageNews(pageNum, pageSize,0);

        WordFilter.init(this);//敏感词初始化字典树
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);

        // 键盘隐藏、展示监听
        keyboardListener();

        recyclerViewLayoutManager.setOnViewPagerListener(new RecyclerViewLayoutManager.OnRecyclerViewListener() {
            @Override
            public void onInitComplete() {
                // 填充布局后播放第一个
                Log.d("ccc", "onInitComplete");
                autoPlayVideo();
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.d("ccc", "onPageRelease:" + position);
                // Playback is stopped only when the page being released is the one playing; the
                // item's saved progress, keyed by its proxied URL, is cleared either way, so
                // returning to it starts from the beginning.
                if (mCurrentPosition == position) {
                    Jzvd.releaseAllVideos();
                }
                String videoUrl = newsVideoAdapter.getData().get(position).getVideo_url();
                String proxyUrl = YjStarApplication.getProxy(context).getProxyUrl(videoUrl);
                JZUtils.clearSavedProgress(context, proxyUrl);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.d("ccc", "onPageSelected:" + position);
                if (isBottom) { // 底部了加载更多的数据
                    // Because pageNum is raised only on success, reaching the bottom again before
                    // a reply arrives requests the same page again.
                    getP().getPageNews(pageNum + 1, pageSize,1);
                }
                mCurrentPosition = position;
                autoPlayVideo(); // 播放当前位置的视频
            }
        });

        // CHILD 附加不处理，detach时销毁
        rvVideo.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // 释放掉view销毁
                Jzvd jzVideo = view.findViewById(R.id.jz_video);
                // The detached row's player is released only if it holds the URL that is currently
                // playing.
                if (jzVideo != null && Jzvd.CURRENT_JZVD != null &&
                        jzVideo.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // 全屏时不释放
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
        newsVideoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                if(view.getId() == R.id.ll_like){
                    // With no stored token, the user is sent to LoginActivity and no like request
                    // is made.
                    String token = (String) SharedPreferencesUtils.getValue(context, "token", "");
                    if(TextUtils.isEmpty(token)){
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // The request toggles against isLike, which getCommentAndLikeCountSuccess
                    // refreshes after each count fetch.
                    getP().likeOrCancelActivityFeedback(newsVideoAdapter.getData().get(position).getId(),!isLike);
                }else if(view.getId() == R.id.ll_comment){
                    videoCommentDialogFragment = new VideoCommentDialogFragment(newsVideoAdapter.getData().get(position).getId());
                    videoCommentDialogFragment.setSize(0,460).setAnimStyle(R.style.BottomAnim).setShowBottom(true).show(getSupportFragmentManager(), "videoCommentDialog");
                }else if(view.getId() == R.id.ll_full_screen){
                    if(player != null){
                        player.gotoFullscreen();
                    }
                }
            }
        });
    }


    /**
     * Takes the first attached child as the visible page, starts its player, registers the
     * completion handler, and then fetches counts for mCurrentPosition.
     */
    private void autoPlayVideo() {
        if (rvVideo != null && rvVideo.getChildAt(0) != null) {
            // 滚动到指定位置播放视频，获取播放器实例
            player = rvVideo.getChildAt(0).findViewById(R.id.jz_video);
            if (player != null) {
                player.startVideoAfterPreloading();
            }
            player.setOnPlayCompletionListener(new MyJzvdStd.OnPlayCompletionListener() {
                @Override
                public void onPlayCompletion() {
                    // On the last item, the same media restarts; otherwise the index advances, the
                    // list scrolls, and notifyDataSetChanged rebinds the rows.
                    if(mCurrentPosition == newsVideoAdapter.getData().size() -1){
                        player.mediaInterface.start();
                    }else{
                        mCurrentPosition ++;
                        rvVideo.scrollToPosition(mCurrentPosition);
                        newsVideoAdapter.notifyDataSetChanged();
                    }
                }
            });
            //获取点赞评论数量
            getP().getCommentAndLikeCount(newsVideoAdapter.getData().get(mCurrentPosition).getId());
        }
    }

    /**
     * 点赞成功
     */
    public void likeActiveSuccess(){
        //获取点赞评论数量
        getP().getCommentAndLikeCount(newsVideoAdapter.getData().get(mCurrentPosition).getId());
    }

    /**
     * Refreshes the counts whenever a CommentEvent is posted; the subscription lasts from bindUI
     * until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentEvent(CommentEvent event) {
        //获取点赞评论数量
        getP().getCommentAndLikeCount(newsVideoAdapter.getData().get(mCurrentPosition).getId());
    }

    @Override
    public void onPause() {
        super.onPause();
        // 播放中则暂停
        if (Jzvd.CURRENT_JZVD != null &&
                Jzvd.CURRENT_JZVD.state == 5) {
            // Pauses by simulating a tap on the player's start button.
            Jzvd.CURRENT_JZVD.startButton.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregistering here matches the register call in bindUI, so no further events reach a
        // destroyed activity.
        Jzvd.releaseAllVideos();
    }

    /**
     * 键盘显示、隐藏监听
     */
    private void keyboardListener() {
        // 获取根视图
        final View rootView = getWindow().getDecorView().getRootView();
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        // Runs on every global layout pass; isHide makes each change of keyboard state act only
        // once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取根视图在窗口中的可见区域
                rootView.getWindowVisibleDisplayFrame(rect);
                //获取窗口可见高度
                int rootViewVisibleHeight = rect.bottom;
                //获取根布局高度
                int rootViewHeight = rootView.getRootView().getHeight();
                int heightDifference = rootViewHeight - rootViewVisibleHeight;
                // The keyboard counts as shown when more than 15% of the root height is covered.
                // Example: root 2000 px and visible bottom 1200 px give a difference of 800, which
                // is above 300, so the overlays are hidden.
                if (heightDifference > rootViewHeight * 0.15) {
                    if (isHide) {
                        isHide = false;
                        RecyclerView.ViewHolder holder = rvVideo.findViewHolderForAdapterPosition(mCurrentPosition);
                        if (holder != null) {
                            LinearLayout llVideoRight = holder.itemView.findViewById(R.id.ll_video_right);
                            LinearLayout llVideoBottom = holder.itemView.findViewById(R.id.ll_video_bottom);
                            llVideoRight.setVisibility(View.GONE);
                            llVideoBottom.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // When the keyboard goes away, the overlays come back and any open message
                    // dialog inside the comment dialog is dismissed.
                    if (!isHide) {
                        isHide = true;
                        RecyclerView.ViewHolder holder = rvVideo.findViewHolderForAdapterPosition(mCurrentPosition);
                        if (holder != null) {
                            LinearLayout llVideoRight = holder.itemView.findViewById(R.id.ll_video_right);
                            LinearLayout llVideoBottom = holder.itemView.findViewById(R.id.ll_video_bottom);
                            llVideoRight.setVisibility(View.VISIBLE);
                            llVideoBottom.setVisibility(View.VISIBLE);
                        }
                        //键盘隐藏的时候，也隐藏显示评论的dialog
                        if(videoCommentDialogFragment != null && videoCommentDialogFragment.sendMsgDialogFragment != null){
                            videoCommentDialogFragment.sendMsgDialogFragment.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Flag 0 is the initial fetch. It keeps items from index remainNum on; with remainNum 3 and 10
     * results, items 3 to 9 are appended. If nothing remains, the passed list is appended again.
     * Any other flag is a bottom-of-list fetch: pageNum advances, and an empty page appends
     * allList.
     */
    public void getPageNewsSuccess(List<CampaignEntity> list,int flag) {
        if(flag == 0){
            List<CampaignEntity> filterList = new ArrayList<>();
            for(int index = remainNum; index < list.size(); index++){
                filterList.add(list.get(index));
            }
            if(filterList.size() == 0){
                newsVideoAdapter.addData(videoList);
            }else{
                newsVideoAdapter.addData(filterList);
            }
        }else{
            pageNum++;
            if(list.size() == 0){
                if(allList == null){
                    allList = newsVideoAdapter.getData();
                }
                newsVideoAdapter.addData(allList);
            }else{
                newsVideoAdapter.addData(list);
            }
        }
    }

    /**
     * Null data is ignored. Views and isLike are updated only while the current position's holder
     * is bound, so a reply for an off-screen row changes nothing.
     */
    public void getCommentAndLikeCountSuccess(CommentDataBean.Data data) {
        if (data != null) {
            RecyclerView.ViewHolder holder = rvVideo.findViewHolderForAdapterPosition(mCurrentPosition);
            if (holder != null) {
                isLike = data.isFeedback_like();
                ImageView ivLike = holder.itemView.findViewById(R.id.iv_like);
                TextView tvLikeCount = holder.itemView.findViewById(R.id.tv_like);
                TextView tvCommentCount = holder.itemView.findViewById(R.id.tv_comment);
                tvLikeCount.setText(data.getFeedback_like_count() + "");
                tvCommentCount.setText(data.getComment_count() + "");
                ivLike.setImageResource(data.isFeedback_like() ? R.mipmap.icon_like_checked : R.mipmap.icon_like_not_checked);
            }
        }
    }

    public void newsVideoFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    public void onClick(View view) {
        // A repeated tap on the same view id within the double-click window is dropped.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
