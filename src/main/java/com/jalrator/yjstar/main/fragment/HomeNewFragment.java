/*
 * Builds the home screen: it asks its presenter for banners, an advert, campaigns, news, one
 * travel item, product labels and hot products, then shows the replies in a banner carousel,
 * images and three recycler lists, and opens detail, list or login screens on taps. initData asks
 * once for banners and the comment switch, while onResume asks again for the lists each time the
 * fragment returns. The presenter calls back into the public success methods; productLabelSuccess
 * stores the labels before it asks for hot products, so hotProductSuccess can turn label codes
 * into names. An AppBarLayout offset listener fades the top bar, swaps icon and text colours, and
 * passes a collapse ratio to the host activity, which onAttach requires to implement
 * OnPercentageListener.
 */
package com.jalrator.yjstar.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obrarex.roundimageview.RoundImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.main.activity.HomeSearchActivity;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.main.activity.NewsListActivity;
import com.jalrator.yjstar.main.activity.NewsVideoActivity;
import com.jalrator.yjstar.main.activity.StoreManageActivity;
import com.jalrator.yjstar.main.adapter.HotNewsAdapter;
import com.jalrator.yjstar.main.adapter.NewCampaignAdapter;
import com.jalrator.yjstar.main.bean.BannerEntity;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.bean.HomeBannerBean;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;
import com.jalrator.yjstar.main.event.PaySuccessEvent;
import com.jalrator.yjstar.main.event.ShowEvent;
import com.jalrator.yjstar.main.present.HomeNewPresent;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.report.activity.CampaignActivity;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.report.activity.CampaignRegistrationActivity;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.warning.activity.GoodsDetailsActivity;
import com.jalrator.yjstar.warning.activity.SojournActivity;
import com.jalrator.yjstar.warning.adapter.HotGoodsAdapter;
import com.jalrator.yjstar.warning.bean.GoodsEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeNewFragment extends BaseFragment<HomeNewPresent> implements View.OnClickListener {
    private AppBarLayout appBarLayout;
    private NestedScrollView nestedScrollView;
    private LinearLayout llTopWhite,llSignIn;
    private ImageView ivBanner,ivSearch;
    private Banner homeBanner;
    private LinearLayout llSojournRegistration,llSojournReport,llMoreCampaign;
    private RecyclerView rvCampaign,rvNews,rvProduct;
    private LinearLayout llPrevious,llRegistration,llNews,llCampaign;
    private TextView tvMoreNews,tvTop;
    private LinearLayout llTop,llSearch;
    private TextView tvHint,tvLogo,tvTravel,tvRecommend;
    private LinearLayout llMoreTravel,llTravel;
    private RoundImageView imgTravelOne,imgTravelTwo,imgTravelThree,imgAdvertisement;
    private View viewSignIn;
    private RelativeLayout rlTravel;
    /**
     * link comes from the first advertising entry and is read when the advert is tapped; travelId
     * comes from the first travel item; commentSwitch stays null until commentSwitchSuccess runs
     * and is passed to the search, news list and video screens.
     */
    private String link,travelId,commentSwitch;
    private HotNewsAdapter hotNewsAdapter;
    private HotGoodsAdapter hotGoodsAdapter;
    private NewCampaignAdapter newCampaignAdapter;
    /**
     * Set to the host activity in onAttach; it receives the doubled collapse ratio, 0 to 2, on
     * every app bar offset change.
     */
    private OnPercentageListener onPercentageListener;
    /**
     * Stays null until productLabelSuccess runs; until then hotProductSuccess leaves the goods
     * grid unchanged.
     */
    private List<NewsCategoryBean.Data> mProductLabelList;

    @Override
    public void bindUI(View rootView) {
        // Registered here so the two Subscribe methods receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_view);
        // Posting the scroll runs it after layout, so the content starts at the top instead of at
        // a position restored or reached by focus.
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });

        llTopWhite = rootView.findViewById(R.id.ll_top_white);
        ivBanner = rootView.findViewById(R.id.iv_banner);
        homeBanner = rootView.findViewById(R.id.home_banner);
        llSojournRegistration = rootView.findViewById(R.id.ll_sojourn_registration);
        llSojournReport = rootView.findViewById(R.id.ll_sojourn_report);
        llMoreCampaign = rootView.findViewById(R.id.ll_more_campaign);
        llCampaign = rootView.findViewById(R.id.ll_campaign);
        llPrevious = rootView.findViewById(R.id.ll_previous);
        llRegistration = rootView.findViewById(R.id.ll_registration);
        tvMoreNews = rootView.findViewById(R.id.tv_more_news);
        rlTravel = rootView.findViewById(R.id.rl_travel);
        llTravel = rootView.findViewById(R.id.ll_travel);
        llMoreTravel = rootView.findViewById(R.id.ll_more_travel);
        imgTravelOne = rootView.findViewById(R.id.img_travel_one);
        imgTravelTwo = rootView.findViewById(R.id.img_travel_two);
        imgTravelThree = rootView.findViewById(R.id.img_travel_three);
        llSignIn = rootView.findViewById(R.id.ll_sign_in);
        viewSignIn = rootView.findViewById(R.id.view_sign_in);

        llTop = rootView.findViewById(R.id.ll_top);
        // The bar gets an opaque white background, and its alpha starts at 0 so it is invisible
        // while the app bar is expanded; the offset listener raises the alpha to 255 as the bar
        // collapses.
        llTop.setBackgroundColor(context.getColor(R.color.white));
        llTop.getBackground().setAlpha(0);//0~255透明度值
        tvTop = rootView.findViewById(R.id.tv_top);
        ivSearch = rootView.findViewById(R.id.iv_search);
        tvHint = rootView.findViewById(R.id.tv_hint);

        imgAdvertisement = rootView.findViewById(R.id.img_advertisement);
        tvLogo = rootView.findViewById(R.id.tv_logo);
        tvTravel = rootView.findViewById(R.id.tv_travel);
        tvRecommend = rootView.findViewById(R.id.tv_recommend);
        llSearch = rootView.findViewById(R.id.ll_search);
        rvCampaign = rootView.findViewById(R.id.rv_campaign);
        newCampaignAdapter = new NewCampaignAdapter(context);
        // Campaigns scroll sideways, news runs in a vertical list and products fill a two-column
        // grid.
        rvCampaign.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
        rvCampaign.setAdapter(newCampaignAdapter);
        llNews = rootView.findViewById(R.id.ll_news);
        rvNews = rootView.findViewById(R.id.rv_news);
        hotNewsAdapter = new HotNewsAdapter(context,new ArrayList<CampaignEntity>());
        rvNews.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false));
        rvNews.setAdapter(hotNewsAdapter);
        rvProduct = rootView.findViewById(R.id.rv_product);
        hotGoodsAdapter = new HotGoodsAdapter(context);
        rvProduct.setLayoutManager(new GridLayoutManager(context,2));
        rvProduct.setAdapter(hotGoodsAdapter);

        // The same asset font is applied to the logo and the two section titles.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(),"fonts/my_font.TTF");
        tvLogo.setTypeface(customFont);
        tvTravel.setTypeface(customFont);
        tvRecommend.setTypeface(customFont);

        //设置渐变色
        int[] colorGradient = new int[]{context.getColor(R.color.color_326AFB), context.getColor(R.color.color_22A4FC)};
        // The gradient width is estimated as text size times character count, for example 40px
        // text with 4 characters gives a 160px span; CLAMP keeps the end colour for any text drawn
        // past that width.
        LinearGradient linearGradient = new LinearGradient(0, 0, tvLogo.getTextSize()*tvLogo.getText().length(), 0, colorGradient, null, Shader.TileMode.CLAMP); //创建shader，包括开始结束坐标和颜色渐变数组
        tvLogo.getPaint().setShader(linearGradient); //获取控件画笔



    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //获取轮播图
        getP().homePicture();
        //获取评论开关
        getP().commentSwitch();
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取营地活动数据
        getP().homeActiveList(1,2);
        //获取新闻列表
        getP().getPageNews(1,1000);
        //获取行走旅游列表
        getP().homeTravelList(1,1);
        //获取产品标签：
        getP().productLabel();
        // Only a stored, non-empty token triggers the user info call; type 0 makes userInfoSuccess
        // only toggle the sign-in entry.
        if(!TextUtils.isEmpty((String)SharedPreferencesUtils.getValue(context,"token",""))){
            //获取用户信息
            getP().userInfo(0);
        }
    }

    @Override
    public void setListener() {
        llSojournRegistration.setOnClickListener(this);
        llSojournReport.setOnClickListener(this);
        llMoreCampaign.setOnClickListener(this);
        llPrevious.setOnClickListener(this);
        llRegistration.setOnClickListener(this);
        tvMoreNews.setOnClickListener(this);
        llTravel.setOnClickListener(this);
        llMoreTravel.setOnClickListener(this);
        llSignIn.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        imgAdvertisement.setOnClickListener(this);
        newCampaignAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops a tap that NoDoubleClickUtils sees as coming too soon after the last one,
                // so the detail screen does not open twice.
                if(NoDoubleClickUtils.isFastDoubleClick()){
                    return;
                }
                Intent intent = new Intent(context, CampaignDetailsActivity.class);
                intent.putExtra("id",newCampaignAdapter.getData().get(position).getId());
                // Type 0 tells CampaignDetailsActivity to show a campaign; the news, travel and
                // banner handlers pass 2, 4 and a value taken from the link.
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });

        newCampaignAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(NoDoubleClickUtils.isFastDoubleClick()){
                    return;
                }
                switch (view.getId()){
                    // Only the status button is handled; without a token the user is sent to log
                    // in, otherwise the whole campaign object goes to the registration screen as a
                    // Serializable extra.
                    case R.id.tv_status:
                        if(TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context,"token",""))){
                            Intent intent1 = new Intent(context, LoginActivity.class);
                            startActivity(intent1);
                        }else {
                            Intent intent1 = new Intent(context, CampaignRegistrationActivity.class);
                            intent1.putExtra("campaignData",(Serializable) newCampaignAdapter.getData().get(position));
                            startActivity(intent1);
                        }
                        break;
                }
            }
        });

        hotNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(NoDoubleClickUtils.isFastDoubleClick()){
                    return;
                }
                // Type 1 marks a video, which opens the video screen with a one-item list; any
                // other type, including the 2 set in getPageNewsSuccess, opens the detail screen
                // as type 2.
                if(hotNewsAdapter.getData().get(position).getType() == 1){
                    List<CampaignEntity> videoList = new ArrayList<>();
                    videoList.add(hotNewsAdapter.getData().get(position));
                    Intent intent = new Intent(context, NewsVideoActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("commentSwitch",commentSwitch);
                    mBundle.putString("id",hotNewsAdapter.getData().get(position).getId());
                    mBundle.putSerializable("videoList",(Serializable) videoList);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(context, CampaignDetailsActivity.class);
                    intent.putExtra("id",hotNewsAdapter.getData().get(position).getId());
                    intent.putExtra("type",2);
                    startActivity(intent);
                }
            }
        });

        hotGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(NoDoubleClickUtils.isFastDoubleClick()){
                    return;
                }
                // Product details require a token; productTag is the space-joined label name
                // string built in hotProductSuccess.
                if(TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context,"token",""))){
                    Intent intent1 = new Intent(context, LoginActivity.class);
                    startActivity(intent1);
                }else {
                    Intent intent1 = new Intent(context, GoodsDetailsActivity.class);
                    intent1.putExtra("id",hotGoodsAdapter.getData().get(position).getId());
                    intent1.putExtra("productTag",hotGoodsAdapter.getData().get(position).getProduct_tag());
                    startActivity(intent1);
                }
            }
        });


        //设置滑动监听
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when expanded to minus totalScrollRange when fully
                // collapsed, so its absolute value divided by the range gives 0 to 1.
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                //alphaRange1：展开时是0，完全折叠时是1；alphaRange为其两倍
                float alphaRange = Math.abs(verticalOffset) * 2f / totalScrollRange;
                float alphaRange1 = Math.abs(verticalOffset) / (float) totalScrollRange;
                llTop.getBackground().setAlpha((int) (alphaRange1 * 255));//0~255透明度值
                // The shaped top backgrounds stay in place until the bar is fully collapsed; only
                // then does the view switch to flat fill colours.
                if(alphaRange1<1){
                    nestedScrollView.setBackgroundResource(R.drawable.shape_top_grey);
                    llTopWhite.setBackgroundResource(R.drawable.shape_top_white);
                }else {
                    nestedScrollView.setBackgroundColor(context.getColor(R.color.color_F3F4F8));
                    llTopWhite.setBackgroundColor(context.getColor(R.color.white));
                }
                if(alphaRange<1){
                    // At offset -225 of 300, alphaRange is 1.5, so the else branch sets i to 127
                    // and shows the grey text at about half strength; i is 255 at both ends of the
                    // collapse and 0 at the midpoint.
                    int i =(int) ((1-alphaRange) * 255);
                    tvTop.setTextColor(context.getColor(R.color.white));
                    tvTop.setAlpha(i / 255f);

                    ivSearch.setImageResource(R.mipmap.icon_home_search_white);
                    // ImageView.setAlpha(int) takes 0 to 255, while View.setAlpha(float) on the
                    // text views takes 0 to 1, so the text views divide i by 255f.
                    ivSearch.setAlpha(i);

                    tvHint.setTextColor(context.getColor(R.color.white));
                    tvHint.setAlpha(i / 255f);
                    llSearch.setBackgroundResource(R.drawable.bg_home_search);
                    llSearch.getBackground().setAlpha(i);

                    // Light status bar icons match the white phase; the else branch switches to
                    // dark icons once the grey content shows.
                    ImmersionBar.with(context).keyboardEnable(true).navigationBarEnable(true).statusBarDarkFont(false).init();
                }else {
                    int i =(int) ((alphaRange-1) * 255);
                    tvTop.setTextColor(context.getColor(R.color.color_999999));
                    tvTop.setAlpha(i / 255f);

                    ivSearch.setImageResource(R.mipmap.icon_home_search_grey);
                    ivSearch.setAlpha(i);

                    tvHint.setTextColor(context.getColor(R.color.color_999999));
                    tvHint.setAlpha(i / 255f);
                    llSearch.setBackgroundResource(R.drawable.shape_home_search);
                    llSearch.getBackground().setAlpha(i);
                    ImmersionBar.with(context).keyboardEnable(true).navigationBarEnable(true).statusBarDarkFont(true).init();
                }
                // The listener gets alphaRange, from 0 to 2, not the 0 to 1 ratio.
                if (onPercentageListener != null) {
                    onPercentageListener.onPercentage(alphaRange);
                }
            }
        });
    }

    @Override
    public HomeNewPresent newP() {
        return new HomeNewPresent(context);
    }

    @Override
    public void onClick(View v) {
        // checkDoubleClick is keyed by view id; when it rejects the tap, nothing happens.
        if(!NoDoubleClickUtils.checkDoubleClick(v.getId())){
            return;
        }
        switch (v.getId()){
            case R.id.ll_search://点击搜索
                Intent intent = new Intent(context, HomeSearchActivity.class);
                intent.putExtra("commentSwitch",commentSwitch);
                startActivity(intent);
                break;
            case R.id.ll_more_campaign://更多营地活动
                Intent intent1 = new Intent(context, CampaignActivity.class);
                intent1.putExtra("status","");
                startActivity(intent1);
                break;
            case R.id.ll_sign_in:
                if(TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context,"token",""))){
                    startActivity(new Intent(context,LoginActivity.class));
                }else {
                    // Type 1 makes userInfoSuccess open store management when the user has
                    // permission.
                    getP().userInfo(1);
                }
                break;
            case R.id.ll_sojourn_registration://寄住相关
                Intent intent2 = new Intent(context, SojournActivity.class);
                intent2.putExtra("status","2");
                startActivity(intent2);

                break;
            case R.id.ll_sojourn_report:
                Intent intent3 = new Intent(context, SojournActivity.class);
                intent3.putExtra("index",1);
                intent3.putExtra("status","");
                startActivity(intent3);
                break;
            case R.id.ll_previous://往期活动
                Intent intent4 = new Intent(context, CampaignActivity.class);
                intent4.putExtra("index",1);
                intent4.putExtra("status","");
                startActivity(intent4);
                break;
            case R.id.ll_registration:
                Intent intent5 = new Intent(context, CampaignActivity.class);
                intent5.putExtra("status","2");
                startActivity(intent5);
                break;
            case R.id.tv_more_news://更多新闻
                Intent intent6 = new Intent(context, NewsListActivity.class);
                intent6.putExtra("commentSwitch",commentSwitch);
                startActivity(intent6);
                break;
            case R.id.ll_more_travel://更多游学
                startActivity(new Intent(context, SojournActivity.class));
                break;
            case R.id.ll_travel:
                Intent intent7 = new Intent(context, CampaignDetailsActivity.class);
                intent7.putExtra("id",travelId);
                intent7.putExtra("type",4);
                startActivity(intent7);
                break;
            case R.id.img_advertisement:
                int type = 0;
                // The link is read as "page/id": the first segment picks the detail type and the
                // second is the id. For example, "consultDetail/42" gives type 2 and id "42", and
                // an unknown first segment keeps type 0.
                if(!TextUtils.isEmpty(link)){
                    String[] split = link.split("/");
                    if("activityDetail".equals(split[0])){
                        type = 0;
                    }else if("eventReleaseDetail".equals(split[0])){
                        type = 1;
                    }else if("consultDetail".equals(split[0])){
                        type = 2;
                    }else if("lineFeedbackReleaseDetail".equals(split[0])){
                        type = 3;
                    }else if("linePlusDetail".equals(split[0])){
                        type = 4;
                    }

                    Intent intent8 = new Intent(context, CampaignDetailsActivity.class);
                    intent8.putExtra("id",split[1]);
                    intent8.putExtra("type",type);
                    startActivity(intent8);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent paySuccessEvent) {
        // After a payment, the labels are fetched again, and that call goes on to refresh the hot
        // product grid.
        getP().productLabel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showEvent(ShowEvent showEvent) {
        // Only type 0 is handled: it hides the sign-in entry and its divider view.
        if (showEvent.getType() == 0) {
            llSignIn.setVisibility(View.GONE);
            viewSignIn.setVisibility(View.GONE);
        }
    }

    /**
     * type is 1 when the call comes from a sign-in tap and 0 when it comes from onResume. A login
     * permission of 0 shows a toast or hides the entry, and any other value opens store management
     * or shows the entry.
     */
    public void userInfoSuccess(UserInfoBean.Data data,int type) {
        if(data != null){
            if(type == 1){
                if(data.getLogin_permission() == 0){
                    ToastUtils.showShort(context,"没有权限，请联系系统管理员");
                }else {
                    Intent intent = new Intent(context, StoreManageActivity.class);
                    intent.putExtra("phoneNumber",data.getPhone_number());
                    intent.putExtra("loginPermission",data.getLogin_permission());
                    startActivity(intent);
                }
            }else {
                if(data.getLogin_permission() == 0){
                    llSignIn.setVisibility(View.GONE);
                    viewSignIn.setVisibility(View.GONE);
                }else {
                    llSignIn.setVisibility(View.VISIBLE);
                    viewSignIn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void travelListSuccess(List<CampaignEntity> data) {
        if(data != null && data.size()>0){
            // Only the first item is used, and onResume asks for one item per page.
            travelId = data.get(0).getId();
            rlTravel.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(data.get(0).getCover_url())){
                // cover_url is a comma-separated list; the three images load only when there are
                // at least three URLs, so with fewer they keep whatever they showed before.
                String[] coverUrl = data.get(0).getCover_url().split(",");
                if(coverUrl.length >2){
                    Glide.with(context).load(coverUrl[0]).into(imgTravelOne);
                    Glide.with(context).load(coverUrl[1]).into(imgTravelTwo);
                    Glide.with(context).load(coverUrl[2]).into(imgTravelThree);
                }
            }
        }else {
            rlTravel.setVisibility(View.GONE);
        }
    }

    public void getPageNewsSuccess(List<CampaignEntity> data) {
        if(data != null && data.size()>0){
            List<CampaignEntity> newList = new ArrayList<>();
            // The first loop takes only the first video in the data so it heads the list.
            for (CampaignEntity value : data){
                if(value.getType() == 1){
                    //取第一个视频
                    newList.add(value);
                    break;
                }
            }

            // The second loop adds non-video items until the list exceeds 5 entries; items added
            // while the list has fewer than 3 entries get type 2. Example: data [A, V(video), B,
            // C, D, E, F] gives [V], then A as type 2, then B as type 2, then C, D and E, then
            // stops at 6 entries. With no video, the first three news items get type 2. setType
            // changes the objects received from the presenter.
            for (int i=0;i<data.size();i++){
                if(data.get(i).getType() != 1){
                    if(newList.size() <3){
                        data.get(i).setType(2);
                    }
                    newList.add(data.get(i));
                }
                if(newList.size() >5){//最多6个
                    break;
                }
            }
            hotNewsAdapter.setNewData(newList);
            llNews.setVisibility(View.VISIBLE);
        }else {
            llNews.setVisibility(View.GONE);
        }
    }

    public void homePictureSuccess(HomeBannerBean.Data data) {
        // banner_url holds a JSON array of BannerEntity, parsed with Gson through a TypeToken for
        // the generic list type.
        if(!TextUtils.isEmpty(data.getBanner_url())){
            Gson gson = new Gson();
            List<BannerEntity> bannerList = gson.fromJson(data.getBanner_url(), new TypeToken<List<BannerEntity>>() {
            }.getType());

            //首位插入一个空项，显示默认图
            BannerEntity item1 = new BannerEntity();
            // The empty entry at index 0 has no URL, so onBindView shows the default image; it
            // also has no link, so tapping it does nothing.
            bannerList.add(0,item1);

            homeBanner.setAdapter(new BannerImageAdapter<BannerEntity>(bannerList) {
                @Override
                public void onBindView(BannerImageHolder holder, BannerEntity data, int position, int size) {
                        if(!TextUtils.isEmpty(data.getUrl())){
                            Glide.with(context)
                                    .load(data.getUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(holder.imageView);
                        }else {
                            holder.imageView.setImageResource(R.mipmap.icon_banner_default);
                        }
                }
            });
            homeBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // The click position indexes the same list the adapter shows, including the
                    // inserted empty entry, so the positions match.
                    if(!TextUtils.isEmpty(bannerList.get(position).getLink())){
                        String[] split = bannerList.get(position).getLink().split("/");
                        int type = 0;
                        if("activityDetail".equals(split[0])){
                            type = 0;
                        }else if("eventReleaseDetail".equals(split[0])){
                            type = 1;
                        }else if("consultDetail".equals(split[0])){
                            type = 2;
                        }else if("lineFeedbackReleaseDetail".equals(split[0])){
                            type = 3;
                        }else if("linePlusDetail".equals(split[0])){
                            type = 4;
                        }

                        Intent intent = new Intent(context, CampaignDetailsActivity.class);
                        intent.putExtra("id",split[1]);
                        intent.putExtra("type",type);
                        startActivity(intent);
                    }
                }
            });
            homeBanner.setIndicator(new RectangleIndicator(context));
            IndicatorConfig.Margins margins = new IndicatorConfig.Margins();
            // The rectangle indicator sits 32dp above the banner's bottom edge.
            margins.bottomMargin = DimensUtils.dpToPxInt(context,32);
            homeBanner.setIndicatorMargins(margins);
            homeBanner.isAutoLoop(true);
            homeBanner.start();
            homeBanner.setVisibility(View.VISIBLE);
            // The static image is hidden only once a banner list has been built; when banner_url
            // is empty, it stays visible.
            ivBanner.setVisibility(View.GONE);
        }

        // Only the first advertising entry is shown, and its link is saved for the tap handler in
        // onClick.
        if(!TextUtils.isEmpty(data.getAdvertising_url())){
            Gson gson = new Gson();
            List<BannerEntity> bannerList = gson.fromJson(data.getAdvertising_url(), new TypeToken<List<BannerEntity>>() {
            }.getType());
            if(bannerList != null && bannerList.size()>0){
                Glide.with(context)
                        .load(bannerList.get(0).getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgAdvertisement);
                link = bannerList.get(0).getLink();
            }
        }
    }

    public void activeListSuccess(List<CampaignEntity> data) {
        if(data != null && data.size()>0){
            // An empty or null list hides the whole campaign section instead of showing an empty
            // row.
            newCampaignAdapter.setNewData(data);
            llCampaign.setVisibility(View.VISIBLE);
        }else {
            llCampaign.setVisibility(View.GONE);
        }
    }

    public void productLabelSuccess(List<NewsCategoryBean.Data> data) {
        //产品标签
        mProductLabelList = data;
        //获取热销产品
        getP().hotProduct();
    }

    public void hotProductSuccess(List<GoodsEntity> data) {
        if(mProductLabelList != null){
            // Each product's comma-separated label codes are checked against every label's code,
            // and each matching name is added with a trailing space. For example, "a,b" with
            // labels a→New and b→Hot gives "New Hot ". Products with an empty label keep their
            // current tag.
            for (int j=0;j<data.size();j++){
                if(!TextUtils.isEmpty(data.get(j).getProduct_label())){
                    String[] productTag = data.get(j).getProduct_label().split(",");
                    StringBuilder tag = new StringBuilder();
                    for (int i=0;i<productTag.length;i++){
                        for (int k=0;k<mProductLabelList.size();k++){
                            if(productTag[i].equals(mProductLabelList.get(k).getCode())){
                                tag.append(mProductLabelList.get(k).getName());
                                tag.append(" ");
                            }
                        }
                    }
                    data.get(j).setProduct_tag(tag.toString());
                }

            }

            // The grid is updated only when labels are present; otherwise the data is dropped.
            hotGoodsAdapter.setNewData(data);
        }
    }

    public void commentSwitchSuccess(String data) {
        // Stored unchanged and forwarded as an extra to the screens that show comments.
        commentSwitch = data;
    }

    public void homeFail(String msg) {
        // The presenter's error message is shown as a short toast.
        ToastUtils.showShort(context,msg);
    }

    public void showNetworkError() {
        // Shown when a request fails at the network level, not when the server returns an error.
        ToastUtils.showShort(context,"网络请求失败，请稍后再试");
    }


    /**
     * Must be implemented by the activity hosting this fragment; onPercentage receives the doubled
     * collapse ratio, from 0 to 2.
     */
    public interface OnPercentageListener {
        public void onPercentage(float percentage);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 这里判断该Fragment依附于哪个Activity,此时context为该Fragment的宿主activity
        try {
            // Hosts that do not implement the interface fail here, as soon as the fragment
            // attaches, with a message naming the host.
            onPercentageListener = (OnPercentageListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnPercentageListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters what bindUI registered, so the event bus stops delivering events to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_new;
    }

}
