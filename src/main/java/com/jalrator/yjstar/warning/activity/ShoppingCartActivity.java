/*
 * Shows a shopping cart as a vertical list. bindUI creates the RecyclerView and its
 * ShoppingCartAdapter, and initData then hands the adapter four sample products that alternate
 * between two local images. Only the back arrow gets a click listener, and it closes the screen.
 */
package com.jalrator.yjstar.warning.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.ProductBean;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.warning.adapter.ShoppingCartAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {
    private EditText etSearch;
    private ImageView ivBack;
    private RecyclerView rvShoppingCart;
    private ShoppingCartAdapter shoppingCartAdapter;
    private TextView tvAddress;
    private TextView tvDefault;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvTitle;
    private View viewBottom;
    private View viewStatusBarBg;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    public void bindUI(View rootView) {
        //修改状态栏高度
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        rvShoppingCart = findViewById(R.id.rv_shopping_cart);

        // Vertical orientation with reverseLayout false, so items stack top to bottom in list
        // order.
        rvShoppingCart.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is kept in a field because initData later gives it its rows; initData would
        // fail on a null adapter if bindUI had not run first.
        shoppingCartAdapter = new ShoppingCartAdapter(this);
        rvShoppingCart.setAdapter(shoppingCartAdapter);
        tvTitle.setText("购物车");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Each entry sets only its image id; every other ProductBean field keeps the value it had
        // after construction.
        List<ProductBean> data = new ArrayList<>();

        ProductBean productBean = new ProductBean();
        productBean.setImgId(R.mipmap.icon_goods_one);
        data.add(productBean);

        ProductBean productBean1 = new ProductBean();
        productBean1.setImgId(R.mipmap.icon_goods_two);
        data.add(productBean1);

        ProductBean productBean2 = new ProductBean();
        productBean2.setImgId(R.mipmap.icon_goods_one);
        data.add(productBean2);

        ProductBean productBean3 = new ProductBean();
        productBean3.setImgId(R.mipmap.icon_goods_two);
        data.add(productBean3);

        // The list order here is the display order: one, two, one, two.
        shoppingCartAdapter.setNewData(data);
    }

    @Override
    public void setListener() {
        // Only iv_back is wired, so onClick only ever sees that id.
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A false result from checkDoubleClick for this view id ignores the click entirely.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back: {//返回
                finish();
                break;
            }
            default:
                break;
        }
    }
}
