/*
 * Shows one detail page for the kind chosen by the intent's "type" extra: an ordinary activity (0
 * or any unlisted value), feedback (1), news (2), a travel report (3) or a travel item (4).
 * initData reads the id and type and sends one presenter request, and the public success and fail
 * methods put the results into the views. The HTML body goes into a WebView, and image and video
 * URLs go into a banner. Types 0 and 4 show a sign-up button. The other types show a comment
 * section with sorting, replies, likes and deletion. pageFinished and commentSwitch are set by
 * separate callbacks, so whichever arrives second reveals the comments, while orderType, mPosition
 * and isHide carry state between callbacks.
 */
package com.jalrator.yjstar.report.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.main.bean.BannerBean;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.bean.CommentDataBean;
import com.jalrator.yjstar.main.bean.CommentEntity;
import com.jalrator.yjstar.main.bean.VideoEntity;
import com.jalrator.yjstar.main.fragment.SendMsgDialogFragment;
import com.jalrator.yjstar.main.widget.ShareWechatDialog;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.report.adapter.ExpandableListAdapter;
import com.jalrator.yjstar.report.adapter.MultipleTypesAdapter;
import com.jalrator.yjstar.report.present.CampaignDetailsPresent;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.WXPayUtils;
import com.jalrator.yjstar.utils.WordFilter;
import com.jalrator.yjstar.warning.activity.TravelRegistrationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情页面 报名活动页面
 */

public class CampaignDetailsActivity extends BaseActivity<CampaignDetailsPresent> implements View.OnClickListener {

    //0是普通活动，1是意见反馈，2是资讯，3是星旅报告详情，4是星旅详情。其他的是普通活动详情
    private int mType;
    //界面上方的控件
    private ImageView ivBack, ivShare, ivCollect;
    /**
     * rlTop's background alpha goes from 0 to 255 as the app bar collapses, while the round button
     * backgrounds fade the opposite way.
     */
    private RelativeLayout rlBack, rlShare, rlCollect, rlTop;
    private AppBarLayout appBarLayout;
    private TextView tvTitle, tvSubTitle;

    //是否显示评论区块
    private String commentSwitch;
    //网页内容是否加载完成
    private boolean pageFinished;

    //文本内容以及轮播图
    private LinearLayout llViews;
    private Banner detailsBanner;
    private TextView tvViews;
    private WebView webView;
    /**
     * Its background switches between a rounded white top shape and plain white, depending on how
     * far the app bar has collapsed.
     */
    private NestedScrollView nestedScrollView;
    //资讯的更新时间
    private LinearLayout llTime;
    private TextView tvTime;

    //底部相关控件
    private TextView tvBottom;
    private RelativeLayout rlBottom;
    private View viewBottom;

    //活动信息实体类
    private CampaignEntity campaignEntity;
    /**
     * Item id from the intent's "id" extra, passed to every presenter request, including the
     * comment and count reloads.
     */
    private String id;

    //评论布局相关控件
    private RelativeLayout rlComment;
    private LinearLayout llComment, llLike, llSend, llBottom;
    private View viewLine;
    private TextView tvCommentNum, tvLikeNum;

    //评论筛选
    private TextView tvTypeOne, tvTypeTwo, tvTypeThree;

    //评论列表
    private RecyclerView rvComment;
    private TextView tvCommentBottom, tvLikeBottom;
    /**
     * Holds the top-level comments, which get item type 1, with their replies as sub items, so
     * adapter positions count the expanded replies as well.
     */
    private ExpandableListAdapter expandableListAdapter;
    private View emptyView;
    /**
     * Adapter position of the last comment whose reply, like or delete child was tapped;
     * likeCommentSuccess patches whatever item sits at this position when the response arrives.
     */
    private int mPosition;

    //发送弹窗
    private SendMsgDialogFragment sendMsgDialogFragment;
    /**
     * Keyboard state kept by keyboardListener: true once the keyboard is judged closed and false
     * while it is open. Because it starts false, the first layout pass with the keyboard closed
     * flips it and shows the bottom bar for comment-enabled types.
     */
    private boolean isHide = false;

    //用于滑动指定距离的top值
    private int nestedScrollViewTop;

    /**
     * Looks up every view field; initData and setListener dereference these fields, so this lookup
     * has to happen before they run.
     */
    @Override
    public void bindUI(View rootView) {
        ivBack = findViewById(R.id.iv_back);
        rlBack = findViewById(R.id.rl_back);
        ivShare = findViewById(R.id.iv_share);
        rlShare = findViewById(R.id.rl_share);
        ivCollect = findViewById(R.id.iv_collect);
        rlCollect = findViewById(R.id.rl_collect);
        tvTitle = findViewById(R.id.tv_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        webView = findViewById(R.id.web_view);
        tvBottom = findViewById(R.id.tv_bottom);
        rlTop = findViewById(R.id.rl_top);
        // White is set and then made fully transparent, so the header image shows through until
        // the collapse listener raises the alpha.
        rlTop.setBackgroundColor(getColor(R.color.white));
        rlTop.getBackground().setAlpha(0);
        appBarLayout = findViewById(R.id.app_bar_layout);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        detailsBanner = findViewById(R.id.details_banner);
        llBottom = findViewById(R.id.ll_bottom);
        viewLine = findViewById(R.id.view_line);
        rlComment = findViewById(R.id.rl_comment);
        rvComment = findViewById(R.id.rv_comment);
        tvTypeOne = findViewById(R.id.tv_type_one);
        tvTypeTwo = findViewById(R.id.tv_type_two);
        tvTypeThree = findViewById(R.id.tv_type_three);
        llSend = findViewById(R.id.ll_send);
        llLike = findViewById(R.id.ll_like);
        llComment = findViewById(R.id.ll_comment);
        tvCommentNum = findViewById(R.id.tv_comment_num);
        tvLikeNum = findViewById(R.id.tv_like_num);
        tvLikeBottom = findViewById(R.id.tv_like_bottom);
        tvCommentBottom = findViewById(R.id.tv_comment_bottom);
        ivLikeBottom = findViewById(R.id.iv_like_bottom);
        rlBottom = findViewById(R.id.rl_bottom);
        viewBottom = findViewById(R.id.view_bottom);
        tvTime = findViewById(R.id.tv_time);
        llTime = findViewById(R.id.ll_time);
        llViews = findViewById(R.id.ll_views);
        tvViews = findViewById(R.id.tv_views);

        //评论相关内容初始化
        rvComment.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with an empty list, so the inflated empty-comment view stays visible
        // until loadCommentSuccess supplies data.
        expandableListAdapter = new ExpandableListAdapter(this, new ArrayList<>());
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_comment, null);
        expandableListAdapter.setEmptyView(emptyView);
        rvComment.setAdapter(expandableListAdapter);
    }

    /**
     * A missing "type" extra defaults to 0, the ordinary activity. initWebView runs before any
     * request because every detail result is rendered into webView. Types 1, 2 and 3 initialise
     * WordFilter before requesting, since they are the ones that can post comments.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        mType = getIntent().getIntExtra("type", 0); //0是普通活动，1是意见反馈，2是资讯，3是星旅报告详情，4是星旅详情，其他是普通活动

        initWebView();

        if (mType == 4) { //星旅详情
            getP().travelDetails(id);
        } else if (mType == 3) { //星旅报告详情设置属性和请求数据
            WordFilter.init(this);
            getP().travelReportDetails(id);
        } else if (mType == 2) { //如果是资讯的话沉浸式不留空间，view全部充满屏幕
            llTime.setVisibility(View.VISIBLE);
            tvSubTitle.setVisibility(View.GONE);
            rlTop.getBackground().setAlpha(255);
            ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) nestedScrollView.getLayoutParams();
            linearParams.topMargin = DimensUtils.dpToPxInt(this, 81);
            nestedScrollView.setLayoutParams(linearParams);

            appBarLayout.setVisibility(View.GONE);
            nestedScrollView.setBackgroundColor(getColor(R.color.white));
            // With no collapsing header behind them, the round button backgrounds are hidden and
            // the dark icons are used from the start.
            rlBack.getBackground().setAlpha(0);
            ivBack.setImageResource(R.mipmap.icon_back_black);
            rlShare.getBackground().setAlpha(0);
            ivShare.setImageResource(R.mipmap.icon_share_black);
            rlCollect.getBackground().setAlpha(0);
            ivCollect.setImageResource(R.mipmap.icon_collect_black);
            //设置沉浸式
            ImmersionBar.with(this)
                    .keyboardEnable(true)
                    .navigationBarEnable(true)
                    .statusBarDarkFont(true)//深色字体
                    .init();

            WordFilter.init(this);
            getP().queryNewsByID(id);
        } else if (mType == 1) {  //请求后台获取意见反馈详情
            WordFilter.init(this);
            getP().feedBackDetails(id);
        } else { //0是普通活动详情
            getP().activeDetails(id);
        }
    }

    @Override
    public void setListener() {
        // All of these route into onClick below; rlCollect gets no listener here.
        rlBack.setOnClickListener(this);
        tvTypeOne.setOnClickListener(this);
        tvTypeTwo.setOnClickListener(this);
        tvTypeThree.setOnClickListener(this);
        llSend.setOnClickListener(this);
        llLike.setOnClickListener(this);
        tvBottom.setOnClickListener(this);
        llComment.setOnClickListener(this);
        rlShare.setOnClickListener(this);

        //监听软键盘的弹出和收起
        keyboardListener();

        //监听滑动的距离根据距离设置其他View的属性
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Example with a range of 600 and an offset of -150: collapsedRatio is 0.25, so
            // rlTop's alpha is 63; doubleCollapsedRatio is 0.5, so the white icons use alpha 127.
            // At an offset of -450, rlTop's alpha is 191 and the black icons use alpha (int)(255 *
            // 0.5) = 127.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //verticalOffset为负数
                int range = appBarLayout.getTotalScrollRange();
                //折叠比例的两倍
                float doubleCollapsedRatio = (Math.abs(verticalOffset) * 2.0f) / range;
                //已经折叠的比例
                float collapsedRatio = (Math.abs(verticalOffset) * 1.0f) / range;
                rlTop.getBackground().setAlpha((int) (255 * collapsedRatio));
                // Keeps the rounded top shape until the bar is fully collapsed, then switches to
                // plain white so no corners show under the now opaque top bar.
                if (collapsedRatio < 1) {
                    nestedScrollView.setBackgroundResource(R.drawable.shape_top_white);
                } else {
                    nestedScrollView.setBackgroundColor(getColor(R.color.white));
                }

                // The icons fade out in white over the first half of the collapse and fade back in
                // black over the second half, so they are invisible at the midpoint, and the
                // status bar font flips at that same threshold.
                if (doubleCollapsedRatio < 1) { //折叠未过半时动态设置View颜色
                    int alpha = (int) (255 * (1 - doubleCollapsedRatio));
                    rlBack.getBackground().setAlpha(alpha);
                    ivBack.setImageResource(R.mipmap.icon_back_white_large);
                    ivBack.setAlpha(alpha);
                    rlShare.getBackground().setAlpha(alpha);
                    ivShare.setImageResource(R.mipmap.icon_share_white);
                    ivShare.setAlpha(alpha);
                    rlCollect.getBackground().setAlpha(alpha);
                    ivCollect.setImageResource(R.mipmap.icon_collect_white);
                    ivCollect.setAlpha(alpha);
                    //设置沉浸式
                    ImmersionBar.with(CampaignDetailsActivity.this)
                            .keyboardEnable(true)
                            .navigationBarEnable(true)
                            .statusBarDarkFont(false)//白色字体
                            .init();
                } else { //折叠过半后动态设置View颜色
                    // Goes from 0 at the midpoint to 255 when fully collapsed, for example 255 *
                    // (1.5 - 1) = 127 at three quarters collapsed.
                    int alpha = (int) (255 * ((doubleCollapsedRatio - 1)));
                    rlBack.getBackground().setAlpha(0);
                    ivBack.setImageResource(R.mipmap.icon_back_black);
                    ivBack.setAlpha(alpha);
                    rlShare.getBackground().setAlpha(0);
                    ivShare.setImageResource(R.mipmap.icon_share_black);
                    ivShare.setAlpha(alpha);
                    rlCollect.getBackground().setAlpha(0);
                    ivCollect.setImageResource(R.mipmap.icon_collect_black);
                    ivCollect.setAlpha(alpha);
                    //设置沉浸式
                    ImmersionBar.with(CampaignDetailsActivity.this)
                            .keyboardEnable(true)
                            .navigationBarEnable(true)
                            .statusBarDarkFont(true)//黑色字体
                            .init();
                }
            }
        });

        //监听点赞、回复和删除
        expandableListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The tap is dropped on a fast repeat, and the user is sent to LoginActivity when
                // the stored "token" is empty, before any comment action is attempted.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                //判断是否登录 如果没有登录就跳转到登录页面
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Saved before the presenter call so that likeCommentSuccess can find the same
                // row; position indexes getData(), which includes expanded replies.
                mPosition = position;
                CommentEntity commentEntity = (CommentEntity) expandableListAdapter.getData().get(position);
                if (view.getId() == R.id.tv_reply) {
                    //类型为1直接使用数据当前创建回复所需要的父ID，类型是其他则需要使用parent_id创建
                    String parent_id = commentEntity.getItemType() == 1 ? commentEntity.getId() : commentEntity.getParent_id();
                    String user_id = commentEntity.getUser_id();
                    String user_name = commentEntity.getUser_name();
                    openEditTextView(parent_id, user_id, user_name);
                } else if (view.getId() == R.id.iv_like) { //点赞和取消点赞
                    // Sends the opposite of the current flag; the list is only changed later, in
                    // likeCommentSuccess.
                    boolean isLike = commentEntity.isComment_like();
                    getP().likeComment(commentEntity.getId(), !isLike);
                } else if (view.getId() == R.id.iv_delete) { //删除评论
                    // Both ids are sent, and the list and counts are refreshed in
                    // deleteCommentSuccess, not here.
                    getP().deleteComment(commentEntity.getId(), commentEntity.getParent_id());
                }
            }
        });
    }

    /**
     * The presenter is created with this activity, whose public success and fail methods carry its
     * results back into the views.
     */
    @Override
    public CampaignDetailsPresent newP() {
        return new CampaignDetailsPresent(this);
    }

    //是否点赞活动反馈
    private boolean isLike;
    /**
     * Bottom-bar like icon, swapped in getCommentAndLikeCountSuccess; the isLike field above holds
     * the server's feedback_like flag and decides whether an ll_like tap sends a like or a cancel.
     */
    private ImageView ivLikeBottom;

    @Override
    public void onClick(View v) {
        // checkDoubleClick is keyed by view id and returns false for a repeat, which ends the
        // click here. Send, like, the bottom button and share need a stored token; back, the sort
        // tabs and the comment jump do not.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) { //防重点击
            return;
        }
        switch (v.getId()) {
            case R.id.rl_back: //返回
                finish();
                break;
            case R.id.ll_send:  //弹出底部发送框
                //判断是否登录 如果没有登录就跳转到登录页面
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Empty parent, user id and user name make the new comment a top-level one.
                openEditTextView("", "", "");
                break;
            case R.id.ll_like: //点赞活动反馈
                //判断是否登录 如果没有登录就跳转到登录页面
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Toggles against the cached isLike; likeActiveSuccess then re-fetches the counts
                // instead of flipping the state locally.
                getP().likeOrCancelActivityFeedback(id, !isLike);
                break;
            case R.id.tv_bottom: //底部按钮
                //判断是否登录 如果没有登录就跳转到登录页面
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent;
                // Travel items (type 4) open TravelRegistrationActivity and every other type opens
                // CampaignRegistrationActivity, both receiving the loaded entity as
                // "campaignData".
                if (mType == 4) { //星旅页面跳转到下一个页面
                    intent = new Intent(context, TravelRegistrationActivity.class);
                } else {
                    intent = new Intent(context, CampaignRegistrationActivity.class);
                }
                intent.putExtra("campaignData", campaignEntity);
                startActivity(intent);
                break;
            case R.id.tv_type_one: //选中热门评论
                tvTypeOne.setTextColor(getColor(R.color.white));
                tvTypeOne.setBackgroundResource(R.drawable.shape_btn_search);
                tvTypeTwo.setTextColor(getColor(R.color.color_818794));
                tvTypeTwo.setBackground(null);
                tvTypeThree.setTextColor(getColor(R.color.color_818794));
                tvTypeThree.setBackground(null);
                // orderType is kept, so later reloads from onResume, postCommentSuccess and
                // deleteCommentSuccess use the same sort.
                orderType = 1;
                getP().loadComment(id, orderType);
                break;
            case R.id.tv_type_two:  //选中最早评论
                tvTypeOne.setTextColor(getColor(R.color.color_818794));
                tvTypeOne.setBackground(null);
                tvTypeTwo.setTextColor(getColor(R.color.white));
                tvTypeTwo.setBackgroundResource(R.drawable.shape_btn_search);
                tvTypeThree.setTextColor(getColor(R.color.color_818794));
                tvTypeThree.setBackground(null);
                orderType = 2;
                getP().loadComment(id, orderType);
                break;
            case R.id.tv_type_three: //选中最新评论
                tvTypeOne.setTextColor(getColor(R.color.color_818794));
                tvTypeOne.setBackground(null);
                tvTypeTwo.setTextColor(getColor(R.color.color_818794));
                tvTypeTwo.setBackground(null);
                tvTypeThree.setTextColor(getColor(R.color.white));
                tvTypeThree.setBackgroundResource(R.drawable.shape_btn_search);
                orderType = 3;
                getP().loadComment(id, orderType);
                break;
            case R.id.ll_comment: //跳转到评论区域
                // Collapses the app bar, then jumps at once (not smoothly) to the comment block's
                // top plus a fixed 279 dp.
                appBarLayout.setExpanded(false);
                nestedScrollView.scrollTo(0, rlComment.getTop() + DimensUtils.dpToPxInt(this, 279));
                break;
            case R.id.rl_share: //分享活动
                //判断是否登录 如果没有登录就跳转到登录页面
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    Intent intent1 = new Intent(context, LoginActivity.class);
                    startActivity(intent1);
                    return;
                }
                ShareWechatDialog shareWechatDialog = new ShareWechatDialog(this);
                shareWechatDialog.setOnShareListener(new ShareWechatDialog.OnShareListener() {
                    @Override
                    public void onShare(int shareType) {
                        // The cover image is loaded as a bitmap through Glide, compressed with
                        // MatchesUtils.compressBitmap and shared with the share type picked in the
                        // dialog. If the cover fails to load, onResourceReady never runs and
                        // nothing is shared.
                        final String webUrl = "http://www.baidu.com?id=" + campaignEntity.getId();
                        Glide.with(((Activity) context))
                                .asBitmap()
                                .load(campaignEntity.getCover_url())
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        Bitmap bitmap = MatchesUtils.compressBitmap(resource, 32768);
                                        WXPayUtils.shareWeb(context, webUrl, campaignEntity.getTitle(), bitmap, "", shareType);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    }
                });
                shareWechatDialog.show();
                break;
        }
    }

    //排序类型，默认1是热门，2是最早，3是最新
    private int orderType = 1;

    /**
     * 滑动指定距离
     */
    private void scrollByDistance(int distance) {
        // A top of 0 means the scroll view's on-screen y has not been measured yet, so it is read
        // once and cached. The target is converted to a distance relative to the view: with a
        // distance of 900 and a top of 300, both fling and smoothScrollBy get 600.
        if (nestedScrollViewTop == 0) {
            int[] location = new int[2];
            nestedScrollView.getLocationOnScreen(location);
            nestedScrollViewTop = location[1];
        }
        int y = distance - nestedScrollViewTop;
        nestedScrollView.fling(y);
        nestedScrollView.smoothScrollBy(0, y);
    }

    /**
     * 底部弹出发送框
     */
    private void openEditTextView(String parent_id, String user_id, String user_name) {
        // A new dialog is created on each open and replaces the field, so keyboardListener always
        // dismisses the newest one. The ids and user name are captured for the send callback.
        sendMsgDialogFragment = new SendMsgDialogFragment();
        sendMsgDialogFragment.setOnBarrageSendClickListener(new SendMsgDialogFragment.OnBarrageSendClickListener() {
            @Override
            public void onBarrageSendClick(String content, TextView mTextView) {
                // The dialog closes and its send button is re-enabled before the post; the list
                // refresh happens in postCommentSuccess.
                sendMsgDialogFragment.dismiss();
                mTextView.setEnabled(true);
                getP().postFeedbackComment(id, content, parent_id, user_id, user_name, mType);
            }
        });
        sendMsgDialogFragment.setOnDismissListener(new SendMsgDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The keyboard is hidden only while isHide is false, that is, while
                // keyboardListener still considers the keyboard open.
                if (!isHide) {
                    MatchesUtils.hideKeyboard(context);
                }
            }
        });
        sendMsgDialogFragment.setSize(0, 64)
                .setShowBottom(true)
                .show(getSupportFragmentManager(), "initInputDialog");
    }


    /**
     * webView初始化
     */
    private void initWebView() {
        webView.setVerticalScrollBarEnabled(false);//垂直滚动条不显示
        webView.setHorizontalScrollBarEnabled(false);//水平滚动条不显示
        // Swallowing ACTION_MOVE means the WebView never handles drags itself, while down and up
        // events still reach it for taps.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Comment data and page rendering arrive independently. If the switch value "1"
                // came first, the comment section is shown here; if the page finished first,
                // commentSwitchSuccess shows it. Types 0 and 4 never show it.
                pageFinished = true;
                //除普通活动和星旅详情外，评论开关打开时显示评论区
                if (!(mType == 0 || mType == 4) && !TextUtils.isEmpty(commentSwitch) && commentSwitch.equals("1")) {
                    viewLine.setVisibility(View.VISIBLE);
                    rlComment.setVisibility(View.VISIBLE);
                    rvComment.setVisibility(View.VISIBLE);
                }

                // For news, the view count row appears only once the body has rendered.
                if (mType == 2) {
                    llViews.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 评论开关
     */
    public void commentSwitchSuccess(String data) {
        // Stored for onPageFinished. A value of "1" shows the bottom comment bar at once, while
        // any other value, including null or empty, leaves everything hidden.
        commentSwitch = data;
        //开关打开显示出底部评论栏
        if (!TextUtils.isEmpty(data) && data.equals("1")) {
            llBottom.setVisibility(View.VISIBLE);
            if (pageFinished && !(mType == 0 || mType == 4)) {
                viewLine.setVisibility(View.VISIBLE);
                rlComment.setVisibility(View.VISIBLE);
                rvComment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 活动详情信息获取成功
     */
    public void activeDetailsSuccess(CampaignEntity entity) {
        // Types 0 and 4 render the description and get a sign-up button. All other types render
        // content, show the bottom bar and then request the comment switch. Every type except news
        // also builds the banner.
        this.campaignEntity = entity;
        tvTitle.setText(entity.getTitle());
        tvSubTitle.setText(entity.getSubtitle());
        tvTime.setText(entity.getUpdate_time());
        tvViews.setText(entity.getPageviews());
        String content = "";
        // Only 0 and 4 take the description; any other value, including ones outside 0 to 4, takes
        // content.
        if (mType == 0 || mType == 4) { //如果是活动或者星旅
            content = entity.getDescription();
        } else { //其他加载网页的文本内容
            content = entity.getContent();
        }
        // The HTML string is rendered directly with no base or history URL; its completion fires
        // onPageFinished in initWebView.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        if (mType == 0 || mType == 4) {
            //判断报名的状态：1未开始，2报名中
            if (entity.getStatus() == 1) {
                tvBottom.setText("报名未开始");
                tvBottom.setBackgroundResource(R.drawable.shape_btn_not_start);
                rlBottom.setVisibility(View.VISIBLE);
                viewBottom.setVisibility(View.VISIBLE);
                tvBottom.setVisibility(View.VISIBLE);
                tvBottom.setEnabled(false);
            } else if (entity.getStatus() == 2) {
                tvBottom.setText("¥" + (mType == 4 ? entity.getTravel_cost() : entity.getActivity_cost()) + " 立即报名");
                tvBottom.setBackgroundResource(R.drawable.shape_sign_up_details);
                rlBottom.setVisibility(View.VISIBLE);
                viewBottom.setVisibility(View.VISIBLE);
                tvBottom.setVisibility(View.VISIBLE);
                tvBottom.setEnabled(true);
            }
        } else {
            rlBottom.setVisibility(View.VISIBLE);
            viewBottom.setVisibility(View.VISIBLE);
            //获取评论开关
            getP().commentSwitch();
        }

        // News hides the app bar that holds the banner, so it gets no banner data.
        if (mType != 2) {
            //获取banner轮播图的数据
            List<BannerBean> data = new ArrayList<>();
            String bannerList = "";
            //按类型取轮播图地址，多张以逗号分隔
            if (mType == 0) {
                bannerList = entity.getPoster_url();
            } else if (mType == 1 || mType == 3) {
                bannerList = entity.getPhoto_url();
            } else if (mType == 4) {
                bannerList = entity.getBanner_url();
            }
            if (!TextUtils.isEmpty(bannerList)) {
                String[] bannerArray = bannerList.split(",");
                for (int i = 0; i < bannerArray.length; i++) {
                    data.add(new BannerBean(bannerArray[i], 0, ""));
                }
            }
            // A video is added only when both the URL and the JSON video_data are non-empty; it is
            // appended after the images as view type 1, with the thumbnail parsed from that JSON.
            if (!TextUtils.isEmpty(entity.getVideo_url()) && !TextUtils.isEmpty(entity.getVideo_data())) {
                VideoEntity videoEntity = new Gson().fromJson(entity.getVideo_data(), VideoEntity.class);
                data.add(new BannerBean(entity.getVideo_url(), 1, videoEntity.getThumbnailUrl()));
            }
            MultipleTypesAdapter multipleTypesAdapter = new MultipleTypesAdapter(this, data);
            // When the video finishes, auto-looping resumes so the banner moves on by itself.
            multipleTypesAdapter.setOnPlayCompletionListener(new MultipleTypesAdapter.OnPlayCompletionListener() {
                @Override
                public void onPlayCompletion() {
                    detailsBanner.isAutoLoop(true);
                    detailsBanner.start();
                }
            });
            detailsBanner.addBannerLifecycleObserver(this)
                    .setAdapter(multipleTypesAdapter)
                    .addOnPageChangeListener(new OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Landing on the video stops auto-looping so the clip can play.
                            // Landing on any image releases every player and restarts the loop.
                            if (data.get(position).getViewType() == 1) {
                                detailsBanner.isAutoLoop(false);
                                detailsBanner.stop();
                                multipleTypesAdapter.notifyDataSetChanged();
                            } else {
                                Jzvd.releaseAllVideos();
                                detailsBanner.isAutoLoop(true);
                                detailsBanner.start();
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
        }
    }

    /**
     * 监听键盘的弹出和收起用于控制弹窗的显示和隐藏
     */
    private void keyboardListener() {
        // On each layout pass, the keyboard is judged open when the hidden bottom strip exceeds
        // 15% of the root height. For example, with a height of 2000 and r.bottom at 1200 the
        // difference is 800, which is over 300, so it is open; with r.bottom at 1900 it is 100, so
        // it is closed. isHide makes each branch run once per transition.
        final View decorView = getWindow().getDecorView();
        final View rootView = decorView.getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > screenHeight * 0.15) {
                    //键盘弹出了
                    if (isHide) {
                        isHide = false;
                        // The bottom bar is hidden for every type while the keyboard is up, so it
                        // does not sit above the input dialog.
                        rlBottom.setVisibility(View.GONE);
                        viewBottom.setVisibility(View.GONE);
                    }
                } else {
                    //键盘收起了
                    if (!isHide) {
                        isHide = true;
                        // When the keyboard closes, comment-enabled types get their bottom bar
                        // back and any open send dialog is dismissed along with it.
                        if (!(mType == 0 || mType == 4)) {
                            rlBottom.setVisibility(View.VISIBLE);
                            viewBottom.setVisibility(View.VISIBLE);

                            if (sendMsgDialogFragment != null) {
                                sendMsgDialogFragment.dismiss();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 评论信息获取成功
     */
    public void loadCommentSuccess(List<CommentEntity> commentData) {
        if (commentData != null && commentData.size() > 0) {
            //添加到父级和子级
            for (int i = 0; i < commentData.size(); i++) {
                // Each returned comment becomes a top-level item (type 1) and its children become
                // its sub items. An empty result clears the list, and a null one leaves it as it is.
                commentData.get(i).setItemType(1);
                commentData.get(i).setSubItems(commentData.get(i).getChildren());
            }
            // expandAll shows every reply under its parent, and these expanded rows shift the
            // positions that mPosition later indexes.
            expandableListAdapter.setNewData(commentData);
            expandableListAdapter.expandAll();
        } else if (commentData != null) {
            expandableListAdapter.setNewData(commentData);
        }
    }

    /**
     * 发送评论成功
     */
    public void postCommentSuccess() {
        // Reloads with the current sort, and also refreshes the counts so the header and bottom
        // numbers include the new comment.
        ToastUtils.showShort(context, "发送成功");
        //刷新评论列表和数量和点赞数
        getP().loadComment(id, orderType);
        getP().getCommentAndLikeCount(id);
    }

    /**
     * 点赞评论成功，更新列表项的点赞状态和点赞数
     */
    public void likeCommentSuccess(boolean isLike) {
        ((CommentEntity) expandableListAdapter.getData().get(mPosition)).setComment_like(isLike);
        // The count is adjusted locally instead of reloaded: 4 becomes 5 on a like and 3 on a
        // cancel.
        int likeCount = ((CommentEntity) expandableListAdapter.getData().get(mPosition)).getLike_count();

        if (isLike) {
            likeCount++;
        } else {
            likeCount--;
        }
        ((CommentEntity) expandableListAdapter.getData().get(mPosition)).setLike_count(likeCount);
        // Only a row that is currently laid out is patched directly; otherwise the holder is null
        // and the changed data appears when the row is next bound.
        RecyclerView.ViewHolder viewHolder = rvComment.findViewHolderForAdapterPosition(mPosition);
        if (viewHolder != null) {
            TextView tvLikeNum = viewHolder.itemView.findViewById(R.id.tv_like_num);
            ImageView ivLike = viewHolder.itemView.findViewById(R.id.iv_like);
            tvLikeNum.setText(likeCount + "");
            tvLikeNum.setTextColor(getColor(isLike ? R.color.color_FF7045 : R.color.color_818794));
            ivLike.setImageResource(isLike ? R.mipmap.icon_like_selected : R.mipmap.icon_like_not);
        }
    }

    /**
     * 获取评论数和点赞数成功
     */
    public void getCommentAndLikeCountSuccess(CommentDataBean.Data data) {
        // Null data leaves everything unchanged. Otherwise both the header and bottom counters are
        // updated, and isLike is refreshed for the next ll_like tap.
        if (data != null) {
            isLike = data.isFeedback_like();
            tvCommentNum.setText(data.getComment_count() + "");
            tvLikeNum.setText(data.getFeedback_like_count() + "");

            tvCommentBottom.setText(data.getComment_count() + "");
            tvLikeBottom.setText(data.getFeedback_like_count() + "");
            tvLikeBottom.setTextColor(getColor(data.isFeedback_like() ? R.color.color_FF7045 : R.color.color_222222));
            ivLikeBottom.setImageResource(data.isFeedback_like() ? R.mipmap.icon_good_selected : R.mipmap.icon_good);
        }
    }

    /**
     * 点赞活动反馈
     */
    public void likeActiveSuccess() {
        // Re-fetching instead of toggling locally keeps isLike and both counters in line with the
        // server.
        getP().getCommentAndLikeCount(id);
    }

    /**
     * 获取用户信息成功
     */
    public void userInfoSuccess(UserInfoBean.Data data) {
        if (data != null) {
            // The logged-in user's id is handed to the comment adapter; it is only requested when
            // a token is stored.
            expandableListAdapter.setUserId(data.getId());
        }
    }

    /**
     * 删除评论
     */
    public void deleteCommentSuccess() {
        // Both the counters and the list are reloaded, keeping the chosen sort order.
        getP().getCommentAndLikeCount(id);
        getP().loadComment(id, orderType);
    }

    /**
     * 单独接口数据获取失败的回调
     */
    public void campaignDetailsFail(String errMsg) {
        // The server's message is shown as it is.
        ToastUtils.showShort(context, errMsg);
    }

    /**
     * 网络请求失败
     */
    public void showNetworkError() {
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_campaign_details;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only the library's static current player is checked, so the page pauses that one when it
        // leaves the foreground.
        if (Jzvd.CURRENT_JZVD != null &&
                Jzvd.CURRENT_JZVD.state == 5) {
            //播放中则点击开始按钮暂停
            Jzvd.CURRENT_JZVD.startButton.performClick();
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the page, such as coming back from login or sign-up, so counts,
        // user info (only when a token is stored) and comments are refreshed with the kept sort
        // order.
        super.onResume();
        //除普通活动和星旅详情外，刷新评论和点赞数据
        if (!(mType == 0 || mType == 4)) {
            //获取点赞数和评论数
            getP().getCommentAndLikeCount(id);
            if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                //获取用户信息
                getP().userInfo();
            }
            //获取评论信息
            getP().loadComment(id, orderType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player when the page is destroyed.
        Jzvd.releaseAllVideos();
    }
}
