/*
 * Video player view built on JzvdStd that hides almost every control while inline and shows the
 * timeline controls only after gotoFullscreen. The isFullScreen flag is set by gotoFullscreen and
 * cleared by gotoNormalScreen. It steers the overridden layout, tap and completion callbacks:
 * inline taps press the start button, while fullscreen taps toggle the control bars. Completion
 * and progress are passed out through two optional listeners.
 */
package com.jalrator.yjstar.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import com.jalrator.yjstar.R;

/**
 * @Description: 自定义播放控件
 */

public class MyJzvdStd extends JzvdStd {

    private static final String TAG = "MyJzvdStd";
    /**
     * Starts false; only gotoFullscreen and gotoNormalScreen change it.
     */
    private boolean isFullScreen = false;

    private Context mContext;

    public MyJzvdStd(Context context) {
        super(context);
        mContext = context;
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    @Override
    public void init(Context context) {
        super.init(context);
        mContext = context;


        // Inline, the poster is fitted whole inside the view, and the bars, time labels,
        // fullscreen button, progress bars and battery indicators are hidden.
        if (!isFullScreen) {
            bottomContainer.setVisibility(GONE);
            currentTimeTextView.setVisibility(GONE);
            totalTimeTextView.setVisibility(GONE);
            fullscreenButton.setVisibility(GONE);
            topContainer.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            loadingProgressBar.setVisibility(GONE);
            bottomProgressBar.setVisibility(View.GONE);//底部进度条页面不可见
            posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            batteryLevel.setVisibility(GONE);
            batteryTimeLayout.setVisibility(GONE);
            onSeekComplete();
        }
    }


    @Override
    public void setUp(String url, String title, int screen, Class mediaInterfaceClass) {
        super.setUp(url, title, screen, mediaInterfaceClass);
        Log.d(TAG, "setUp");
    }


    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        if (!isFullScreen) {
            bottomContainer.setVisibility(GONE);
            topContainer.setVisibility(GONE);
        }


        Log.d(TAG, "changeUiToNormal");
    }


    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        // Does not call super. Inline, the containers, start button, loading and bottom progress
        // bars and the retry layout are forced to GONE whatever values are requested, and only the
        // poster follows its argument. In fullscreen nothing is changed at all.
        if (!isFullScreen) {
            topContainer.setVisibility(GONE);
            bottomContainer.setVisibility(GONE);
            startButton.setVisibility(GONE);
            loadingProgressBar.setVisibility(GONE);
            posterImageView.setVisibility(posterImg);
            bottomProgressBar.setVisibility(GONE);
            mRetryLayout.setVisibility(GONE);
        }
        Log.d(TAG, "setAllControlsVisiblity:" + screen);
    }

    @Override
    public void dissmissControlView() {
        Log.d(TAG, "dissmissControlView");
        // States 0, 7 and 8 leave the controls alone; in other states the bars are hidden in a
        // runnable posted to the view's message queue.
        if (state != 0
                && state != 8
                && state != 7) {
            post(() -> {
                bottomContainer.setVisibility(INVISIBLE);
                topContainer.setVisibility(INVISIBLE);
                if (isFullScreen){
                    startButton.setVisibility(INVISIBLE);
                }
                // The bottom progress bar is kept only when screen equals 2.
                if (screen != 2) {
                    bottomProgressBar.setVisibility(GONE);
                }
            });
        }
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        Log.i(TAG, "onClickUiToggle");
        // Inline, a tap presses the start button and hides both bars again after super's toggle.
        // In fullscreen, the bars and start button switch together between VISIBLE and INVISIBLE,
        // based on the bottom bar's current visibility.
        if (!isFullScreen) {
            startButton.performClick();
            bottomContainer.setVisibility(GONE);
            topContainer.setVisibility(GONE);
        } else {
            if (bottomContainer.getVisibility() != VISIBLE) {
                bottomContainer.setVisibility(VISIBLE);
                topContainer.setVisibility(VISIBLE);
                startButton.setVisibility(VISIBLE);
            } else {
                bottomContainer.setVisibility(INVISIBLE);
                topContainer.setVisibility(INVISIBLE);
                startButton.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
        Log.d(TAG, "gotoFullscreen");
        // From here the overridden callbacks take their fullscreen branches; the time labels,
        // fullscreen button and progress bar are forced visible, and both loading bars stay
        // hidden.
        isFullScreen = true;

        currentTimeTextView.setVisibility(VISIBLE);
        totalTimeTextView.setVisibility(VISIBLE);
        fullscreenButton.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        loadingProgressBar.setVisibility(GONE);
        bottomProgressBar.setVisibility(GONE);//底部进度条页面不可见
    }

    @Override
    public void gotoNormalScreen() {
        super.gotoNormalScreen();
        Log.d(TAG, "gotoNormalScreen");
        isFullScreen = false;

        bottomContainer.setVisibility(GONE);
        currentTimeTextView.setVisibility(GONE);
        totalTimeTextView.setVisibility(GONE);
        fullscreenButton.setVisibility(GONE);
        topContainer.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        loadingProgressBar.setVisibility(GONE);
        bottomProgressBar.setVisibility(GONE);
        // In state 5 the start button is also hidden after leaving fullscreen.
        if (state==5){
            startButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        Log.d(TAG, "onStateNormal:" + videoRotation);

    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        Log.d(TAG, "onStatePreparing:" + videoRotation);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        Log.d(TAG, "onStatePlaying:" + videoRotation);
        startButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        Log.d(TAG, "onStatePause");
        startButton.setVisibility(VISIBLE);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        Log.e(TAG, "onStateError");
    }

    /**
     * Only logs, without calling super.
     */
    @Override
    public void onStateAutoComplete() {
        Log.d(TAG, "onStateAutoComplete");
    }

    /**
     * Does not call super. Inline, completion is only reported to the listener. In fullscreen, it
     * presses the start button and shows the play icon with the replay label hidden.
     */
    @Override
    public void onCompletion() {
        Log.d(TAG, "onCompletion");
        if (!isFullScreen) {
            if (onPlayCompletionListener!= null){
                onPlayCompletionListener.onPlayCompletion();
            }
        } else {
            startButton.performClick();
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_play_selector);
            replayTextView.setVisibility(GONE);
        }
    }

    /**
     * Replaces the library's icon logic. State 5 shows the pause icon, 8 hides the button, and 7
     * shows the replay icon plus replay text. Any other state sets the play icon without changing
     * the button's visibility.
     */
    @Override
    public void updateStartImage() {
        Log.d(TAG, "updateStartImage:" + state);
        if (state == 5) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_pause_selector);
            replayTextView.setVisibility(GONE);
        } else if (state == 8) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
        } else if (state == 7) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_replay_selector);
            replayTextView.setVisibility(VISIBLE);
        } else {
            startButton.setImageResource(R.drawable.jz_click_play_selector);
            replayTextView.setVisibility(GONE);
        }
    }



    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // Copies the progress value to progressBar and to the optional listener, which gets only
        // progress, not position or duration.
        progressBar.setProgress(progress);

        if (onProgressListener!=null){
            onProgressListener.onProgress(progress);
        }
    }


    /**
     * Optional; called only from onCompletion while inline.
     */
    private OnPlayCompletionListener onPlayCompletionListener;

    public void setOnPlayCompletionListener(OnPlayCompletionListener onPlayCompletionListener) {
        this.onPlayCompletionListener = onPlayCompletionListener;
    }

    public interface OnPlayCompletionListener {

        void onPlayCompletion();
    }


    /**
     * Optional; receives the progress value from each onProgress call.
     */
    private OnProgressListener onProgressListener;

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public interface OnProgressListener {

        void onProgress(int progress);
    }
}
