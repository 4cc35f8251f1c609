/*
 * Wraps a RecyclerView row and looks up its R.id.video_player child once, so binding code reaches
 * the MyJzvdStd player without repeated lookups.
 */
package com.jalrator.yjstar.main.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.widget.MyJzvdStd;

public class VideoHolder extends RecyclerView.ViewHolder {
    public MyJzvdStd player;

    public VideoHolder(View itemView) {
        super(itemView);
        player = itemView.findViewById(R.id.video_player);
    }
}
