/*
 * Builds the home screen: bindUI finds views and attaches the campaign, news and product adapters,
 * initData fills the banner with three local images and the product grid with two fixed entries,
 * and setListener routes taps to other activities. Every onResume asks the HomePresent from newP
 * to reload campaigns, news, the video row and travel items, plus user info when a token is
 * stored. The public result methods fill the adapters and show or hide sections, and they also
 * store videoList and travelId, which onClick reads later, so those taps depend on the matching
 * results having arrived. The fragment registers with EventBus in bindUI and unregisters in
 * onDestroy.
 */
package com.jalrator.yjstar.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrarex.roundimageview.RoundImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.device.activity.ProductIntroductionActivity;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.main.activity.NewsListActivity;
import com.jalrator.yjstar.main.activity.NewsVideoActivity;
import com.jalrator.yjstar.main.activity.StoreManageActivity;
import com.jalrator.yjstar.main.adapter.HomeNewsAdapter;
import com.jalrator.yjstar.main.adapter.HotCampaignAdapter;
import com.jalrator.yjstar.main.adapter.ProductAdapter;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.bean.ProductBean;
import com.jalrator.yjstar.main.bean.VideoEntity;
import com.jalrator.yjstar.main.event.ShowEvent;
import com.jalrator.yjstar.main.present.HomePresent;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.report.activity.CampaignActivity;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.report.activity.CampaignRegistrationActivity;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.warning.activity.SojournActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment<HomePresent> implements View.OnClickListener {

    private Banner homeBanner;
    private FrameLayout flAd;
    private LinearLayout llMore;
    private LinearLayout llPrevious;
    private LinearLayout llRegistration;
    private LinearLayout llMoreNews;
    private LinearLayout llVideo;
    private TextView tvVideoTitle;
    private TextView tvVideoName;
    private TextView tvVideoTime;
    private RoundImageView imgVideo;
    private LinearLayout llMoreTravel;
    private LinearLayout llTravel;
    private RoundImageView imgTravelOne;
    private TextView tvTravelOne;
    private RoundImageView imgTravelTwo;
    private RoundImageView imgTravelThree;
    private LinearLayout llSignIn;
    private View viewSignIn;
    private LinearLayout llHomeThree;
    private LinearLayout llHomeFive;
    private RecyclerView rvCampaign;
    private RecyclerView rvNews;
    private RecyclerView rvProduct;

    private HotCampaignAdapter hotCampaignAdapter;
    private HomeNewsAdapter homeNewsAdapter;
    private ProductAdapter productAdapter;

    private static final String TAG = "HomeFragment";

    /**
     * Set only by getPageNewsSuccess with type 1; the ll_video tap opens its first item and passes
     * the whole list to the video screen.
     */
    private List<CampaignEntity> videoList;
    private RelativeLayout rlTravel;
    private RelativeLayout rlNews;
    /**
     * Id of the first travel item from travelListSuccess, sent with type 4 when ll_travel is
     * tapped.
     */
    private String travelId;

    @Override
    public void bindUI(View view) {
        // Registration is what lets showEvent receive ShowEvent posts, and it is paired with the
        // unregister in onDestroy; without it the hide-sign-in event would never arrive.
        EventBus.getDefault().register(this);
        homeBanner = view.findViewById(R.id.home_banner);
        flAd = view.findViewById(R.id.fl_ad);
        llMore = view.findViewById(R.id.ll_more);
        llPrevious = view.findViewById(R.id.ll_previous);
        llRegistration = view.findViewById(R.id.ll_registration);
        llMoreNews = view.findViewById(R.id.ll_more_news);
        llVideo = view.findViewById(R.id.ll_video);
        imgVideo = view.findViewById(R.id.img_video);
        tvVideoTitle = view.findViewById(R.id.tv_video_title);
        tvVideoName = view.findViewById(R.id.tv_video_name);
        tvVideoTime = view.findViewById(R.id.tv_video_time);
        rlTravel = view.findViewById(R.id.rl_travel);
        llMoreTravel = view.findViewById(R.id.ll_more_travel);
        llTravel = view.findViewById(R.id.ll_travel);
        imgTravelOne = view.findViewById(R.id.img_travel_one);
        tvTravelOne = view.findViewById(R.id.tv_travel_one);
        imgTravelTwo = view.findViewById(R.id.img_travel_two);
        imgTravelThree = view.findViewById(R.id.img_travel_three);
        llSignIn = view.findViewById(R.id.ll_sign_in);
        viewSignIn = view.findViewById(R.id.view_sign_in);
        llHomeThree = view.findViewById(R.id.ll_home_three);
        llHomeFive = view.findViewById(R.id.ll_home_five);

        rvCampaign = view.findViewById(R.id.rv_campaign);
        hotCampaignAdapter = new HotCampaignAdapter(context);
        // Campaigns and news are both plain vertical lists that are not reversed.
        rvCampaign.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvCampaign.setAdapter(hotCampaignAdapter);

        rlNews = view.findViewById(R.id.rl_news);
        rvNews = view.findViewById(R.id.rv_news);
        homeNewsAdapter = new HomeNewsAdapter(context);
        rvNews.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvNews.setAdapter(homeNewsAdapter);

        rvProduct = view.findViewById(R.id.rv_product);
        productAdapter = new ProductAdapter(context);
        // Products are laid out two per row, matching the two fixed entries added in initData.
        rvProduct.setLayoutManager(new GridLayoutManager(context, 2));
        rvProduct.setAdapter(productAdapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The banner shows local drawable resource ids rather than loaded URLs, so onBindView only
        // needs setImageResource for each id.
        List<Integer> datas = new ArrayList<>();
        datas.add(R.mipmap.icon_banner_one);
        datas.add(R.mipmap.icon_banner_two);
        datas.add(R.mipmap.icon_banner_three);
        homeBanner.setAdapter(new BannerImageAdapter<Integer>(datas) {
            @Override
            public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                holder.imageView.setImageResource(data);
            }
        });
        // Auto-loop is set before start so the banner begins cycling as soon as it runs.
        homeBanner.isAutoLoop(true);
        homeBanner.start();

        // The products are fixed here, and their order matters: the item click sends position + 1
        // as "type", so the first entry opens type 1 and the second type 2.
        List<ProductBean> productBeanList = new ArrayList<>();
        ProductBean productBean = new ProductBean();
        productBean.setImgId(R.mipmap.icon_goods_one);
        productBean.setTitle("无感智能睡眠灯");
        productBean.setPrice("2999");
        productBeanList.add(productBean);

        ProductBean productBeanTwo = new ProductBean();
        productBeanTwo.setImgId(R.mipmap.icon_goods_two);
        productBeanTwo.setTitle("智能睡眠监测仪");
        productBeanTwo.setPrice("1999");
        productBeanList.add(productBeanTwo);
        productAdapter.setNewData(productBeanList);
    }

    @Override
    public HomePresent newP() {
        return new HomePresent(context);
    }

    @Override
    public void setListener() {
        llMore.setOnClickListener(this);
        llPrevious.setOnClickListener(this);
        llRegistration.setOnClickListener(this);
        llMoreNews.setOnClickListener(this);
        llVideo.setOnClickListener(this);
        llTravel.setOnClickListener(this);
        llMoreTravel.setOnClickListener(this);
        llSignIn.setOnClickListener(this);
        llHomeThree.setOnClickListener(this);
        llHomeFive.setOnClickListener(this);

        hotCampaignAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A second tap arriving too quickly is dropped, so a double tap opens only one
                // screen; the other adapter listeners below use the same guard.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(context, CampaignDetailsActivity.class);
                // Campaign details are opened with type 0; the news path uses type 2 and the
                // travel tap type 4 for the same activity.
                intent.putExtra("id", hotCampaignAdapter.getData().get(position).getId());
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

        hotCampaignAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Only the tv_status child reacts: with no stored token it goes to login,
                // otherwise it passes the whole campaign entity to registration. The cast to
                // Serializable throws ClassCastException if the entity does not implement it.
                if (view.getId() == R.id.tv_status) {
                    if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, CampaignRegistrationActivity.class);
                        intent.putExtra("campaignData", (Serializable) hotCampaignAdapter.getData().get(position));
                        startActivity(intent);
                    }
                }
            }
        });

        homeNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Items of type 1 are treated as videos: every type-1 item currently in the
                // adapter is gathered into a new list, and the tapped item's id selects the
                // starting one. For example, with item types [0, 1, 0, 1] and a tap on position 3,
                // the list holds the items at positions 1 and 3 and the id is that of position 3.
                // Other types open campaign details with type 2.
                if (homeNewsAdapter.getData().get(position).getType() == 1) {
                    // This local list hides the videoList field, so the field and the ll_video tap
                    // are not affected here.
                    List<CampaignEntity> videoList = new ArrayList<>();
                    for (CampaignEntity campaignEntity : homeNewsAdapter.getData()) {
                        if (campaignEntity.getType() == 1) {
                            videoList.add(campaignEntity);
                        }
                    }
                    Intent intent = new Intent(context, NewsVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", homeNewsAdapter.getData().get(position).getId());
                    bundle.putSerializable("videoList", (Serializable) videoList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, CampaignDetailsActivity.class);
                    intent.putExtra("id", homeNewsAdapter.getData().get(position).getId());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }
        });

        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(context, ProductIntroductionActivity.class);
                // Position is turned into a 1-based type, so the product order set in initData
                // decides which introduction page opens.
                intent.putExtra("type", position + 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // These loads repeat on every return to the fragment, so lists refresh after other screens
        // change data. getPageNews is called twice, with last arguments 0 and 1, the two type
        // values that getPageNewsSuccess tells apart.
        getP().homeActiveList(1, 2);
        getP().getPageNews(1, 5, 0);
        getP().getPageNews(1, 1, 1);
        getP().homeTravelList(1, 1);
        // User info is only requested when a token is stored; the argument 0 picks the branch of
        // userInfoSuccess that only changes the sign-in row's visibility.
        if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
            getP().userInfo(0);
        }
    }

    @Override
    public void onClick(View view) {
        // Unlike the adapter listeners, this guard is keyed by view id, and a false result means
        // the tap is ignored.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_more:
                intent = new Intent(context, CampaignActivity.class);
                // The three campaign buttons differ only in extras: ll_previous also sends index
                // 1, and ll_registration sends status "2" instead of an empty status.
                intent.putExtra("status", "");
                startActivity(intent);
                break;
            case R.id.ll_previous:
                intent = new Intent(context, CampaignActivity.class);
                intent.putExtra("index", 1);
                intent.putExtra("status", "");
                startActivity(intent);
                break;
            case R.id.ll_registration:
                intent = new Intent(context, CampaignActivity.class);
                intent.putExtra("status", "2");
                startActivity(intent);
                break;
            case R.id.ll_more_news:
                startActivity(new Intent(context, NewsListActivity.class));
                break;
            case R.id.ll_video:
                intent = new Intent(context, NewsVideoActivity.class);
                Bundle bundle = new Bundle();
                // Reads the first element of videoList, which getPageNewsSuccess sets for type 1
                // results, and passes the same list so the video screen can move between entries.
                bundle.putString("id", videoList.get(0).getId());
                bundle.putSerializable("videoList", (Serializable) videoList);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_travel:
                intent = new Intent(context, CampaignDetailsActivity.class);
                // travelId comes from the last travelListSuccess with a non-empty list.
                intent.putExtra("id", travelId);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.ll_more_travel:
                startActivity(new Intent(context, SojournActivity.class));
                break;
            case R.id.ll_sign_in:
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // With a token present, the permission check happens in userInfoSuccess with
                    // type 1, which either opens store management or shows a no-permission toast.
                    getP().userInfo(1);
                }
                break;
            case R.id.ll_home_three:
                // The two Sojourn buttons repeat the campaign pattern: status "2" for one, and
                // index 1 with an empty status for the other.
                intent = new Intent(context, SojournActivity.class);
                intent.putExtra("status", "2");
                startActivity(intent);
                break;
            case R.id.ll_home_five:
                intent = new Intent(context, SojournActivity.class);
                intent.putExtra("index", 1);
                intent.putExtra("status", "");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread because it changes views. Only type 0 has an effect, hiding the
     * sign-in row and its divider; no type shows them again here, which only userInfoSuccess does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showEvent(ShowEvent showEvent) {
        if (showEvent.getType() == 0) {
            llSignIn.setVisibility(View.GONE);
            viewSignIn.setVisibility(View.GONE);
        }
    }

    /**
     * Null data is ignored. Type 1 is the sign-in tap path: a login_permission of 0 gives a toast,
     * any other value opens StoreManageActivity with the phone number and permission. Every other
     * type only sets visibility, hiding the sign-in row and divider for permission 0 and showing
     * them otherwise.
     */
    public void userInfoSuccess(UserInfoBean.Data data, int type) {
        if (data != null) {
            if (type == 1) {
                if (data.getLogin_permission() == 0) {
                    ToastUtils.showShort(context, "没有权限，请联系系统管理员");
                } else {
                    Intent intent = new Intent(context, StoreManageActivity.class);
                    intent.putExtra("phoneNumber", data.getPhone_number());
                    intent.putExtra("loginPermission", data.getLogin_permission());
                    startActivity(intent);
                }
            } else {
                if (data.getLogin_permission() == 0) {
                    llSignIn.setVisibility(View.GONE);
                    viewSignIn.setVisibility(View.GONE);
                } else {
                    llSignIn.setVisibility(View.VISIBLE);
                    viewSignIn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only the first travel item is used. Its cover_url is split on commas, and images load only
     * when there are at least three parts. For example, "a,b,c" fills all three images, while
     * "a,b" loads none and leaves whatever the views held before. An empty or null list hides both
     * travel views.
     */
    public void travelListSuccess(List<CampaignEntity> list) {
        if (list != null && list.size() > 0) {
            travelId = list.get(0).getId();
            rlTravel.setVisibility(View.VISIBLE);
            llTravel.setVisibility(View.VISIBLE);
            tvTravelOne.setText(list.get(0).getTitle());
            if (!TextUtils.isEmpty(list.get(0).getCover_url())) {
                String[] img = list.get(0).getCover_url().split(",");
                if (img.length > 2) {
                    Glide.with(context).load(img[0]).into(imgTravelOne);
                    Glide.with(context).load(img[1]).into(imgTravelTwo);
                    Glide.with(context).load(img[2]).into(imgTravelThree);
                }
            }
        } else {
            rlTravel.setVisibility(View.GONE);
            llTravel.setVisibility(View.GONE);
        }
    }

    /**
     * type 0 fills the news list and type 1 fills the single video row from the list's first item.
     * rlNews is made visible whenever either list has items, but the empty branch hides only
     * rvNews or llVideo, never rlNews.
     */
    public void getPageNewsSuccess(List<CampaignEntity> list, int type) {
        if (list != null && list.size() > 0) {
            rlNews.setVisibility(View.VISIBLE);
            if (type == 0) {
                rvNews.setVisibility(View.VISIBLE);
                homeNewsAdapter.setNewData(list);
            } else if (type == 1) {
                // Kept so the ll_video tap can later open this list.
                videoList = list;
                llVideo.setVisibility(View.VISIBLE);
                tvVideoTitle.setText(list.get(0).getTitle());
                // The author label is a fixed string, and the time comes from the first item's
                // update_time through DateTimeUtils.getShortTime.
                tvVideoName.setText("@医吉星");
                tvVideoTime.setText(DateTimeUtils.getShortTime(list.get(0).getUpdate_time()));
                if (!TextUtils.isEmpty(list.get(0).getVideo_data())) {
                    // video_data is a JSON string that Gson turns into a VideoEntity, and only its
                    // thumbnail URL is used for imgVideo.
                    VideoEntity videoEntity = new Gson().fromJson(list.get(0).getVideo_data(), VideoEntity.class);
                    Glide.with(context).load(videoEntity.getThumbnailUrl()).into(imgVideo);
                }
            }
        } else {
            if (type == 0) {
                rvNews.setVisibility(View.GONE);
            } else if (type == 1) {
                llVideo.setVisibility(View.GONE);
            }
        }
    }

    public void activeListSuccess(List<CampaignEntity> list) {
        // Replaces the campaign list with the given data as it is, with no null or empty check
        // here.
        hotCampaignAdapter.setNewData(list);
    }

    public void homeFail(String msg) {
        // Shows the message passed in as a short toast, unchanged.
        ToastUtils.showShort(context, msg);
    }

    public void showNetworkError() {
        // Shows a fixed network-failure toast and has no other effect.
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, matching the register in bindUI, so the bus holds no
        // reference to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
