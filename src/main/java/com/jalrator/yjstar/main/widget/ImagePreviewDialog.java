/*
 * Image viewer dialog that shows either a network image through Glide or a local file decoded to a
 * bitmap, chosen by a type flag, and closes on tap. Its inputs travel in the fragment arguments.
 * It paints the system bars black while visible and resets them to white with dark text on stop.
 */
package com.jalrator.yjstar.main.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseDialogFragment;

/**
 * @Description: 图片预览
 */

public class ImagePreviewDialog extends BaseDialogFragment {


    private Activity mContext;
    private String mImgUrl;
    private int mType; //1网络图片，其他为本地图片


    /**
     * Used by the system when it re-creates the dialog; the image comes back from the arguments.
     */
    public ImagePreviewDialog() {
        super();
    }

    /**
     * Stores url and type in the arguments bundle so convertView can read them back, including
     * after the system re-creates the fragment through the empty constructor.
     */
    public ImagePreviewDialog(Activity context,String imgUrl,int type) {
        super();
        Bundle bundle = new Bundle();
        bundle.putString("imgUrl", imgUrl);
        bundle.putInt("type", type);
        setArguments(bundle);
    }


    @Override
    public int setLayoutId() {

        return R.layout.dialog_image_preview;
    }

    private PhotoView photoView;
    @Override
    public void convertView(View view, BaseDialogFragment dialog) {
        mContext = getActivity();
        mImgUrl = getArguments().getString("imgUrl");
        mType = getArguments().getInt("type");

        photoView=view.findViewById(R.id.photo_view);
        // Type 1 treats mImgUrl as a network address; any other value treats it as a file path,
        // and a file that cannot be decoded gives a null bitmap.
        if (mType==1){
            Glide.with(mContext).load(mImgUrl).into(photoView);
        }else {
            Bitmap bitmap = BitmapFactory.decodeFile(mImgUrl);
            photoView.setImageBitmap(bitmap);
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        // Uses mContext assigned in convertView, so this relies on the view having been built
        // first.
        super.onStart();
        ImmersionBar.with(mContext)
                .navigationBarColor(R.color.black)
                .statusBarColor(R.color.black)
                .init();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes onStart's black bars: white navigation and status bars, dark status-bar text and
        // keyboard handling enabled.
        ImmersionBar.with(mContext)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white) //设置导航栏颜色
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)  //黑字
                .init();
    }

}
