/*
 * Builds the controls in code on top of the base player's TextureView, in this stacking order:
 * thumbnail, loading spinner, start button, bottom bar and click cover. Each later child draws
 * over the earlier ones. onStateChanged recomputes every control's visibility from currentState,
 * currentScreen and isControlsShown. The base class calls it after each state change and each move
 * into or out of full screen. While playing, mProgressUpdater posts itself every PROGRESS_INTERVAL
 * to refresh the seek bar and time text. It stops once the state leaves playing or the view is
 * detached. The start button drives startVideo, pause and resume through onStartClick, and
 * releasing the seek bar seeks.
 */
package com.telvavio.videoplayerlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * JZVideoPlayer with controls: a thumbnail (thumbImageView) until playback starts, a play/pause
 * button in the middle, and a bottom bar with a seek bar, the time and a full-screen switch. A tap
 * on the video shows or hides the controls while playing.
 *
 * The click view is a transparent cover over the whole player, shown by default: while it is
 * visible a tap anywhere goes to the onCilckListener instead of the controls.
 */
public class JZVideoPlayerStandard extends JZVideoPlayer {

    private static final int PROGRESS_INTERVAL = 500;

    public ImageView thumbImageView;
    private final ImageView mStartButton;
    private final ProgressBar mLoading;
    private final LinearLayout mBottomBar;
    private final SeekBar mSeekBar;
    private final TextView mTvTime;
    private final TextView mTvFullscreen;
    private final View mClickView;
    private onCilckListener mListener;
    /**
     * Starts true so the controls appear when playback begins; only a tap on the player while
     * playing flips it.
     */
    private boolean isControlsShown = true;
    /**
     * True while a finger drags the seek bar, so updateProgress does not move the thumb out from
     * under it.
     */
    private boolean mIsTrackingTouch;

    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Stops posting once the state leaves playing; onStateChanged also removes any pending
            // post.
            if (currentState == STATE_PLAYING) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public JZVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // Converts dp to pixels below, e.g. 56 dp at density 3.0 gives a 168 px button.
        float density = getResources().getDisplayMetrics().density;

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbImageView.setBackgroundColor(Color.BLACK);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        int buttonSize = (int) (56 * density);
        addView(mStartButton, new LayoutParams(buttonSize, buttonSize, Gravity.CENTER));

        mBottomBar = new LinearLayout(context);
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        // Translucent black, so the video stays visible behind the bar.
        mBottomBar.setBackgroundColor(0x66000000);
        int padding = (int) (8 * density);
        mBottomBar.setPadding(padding, 0, padding, 0);
        mSeekBar = new SeekBar(context);
        // Width 0 with weight 1 gives the seek bar all the room the time and full-screen texts
        // leave over.
        mBottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mTvTime = new TextView(context);
        mTvTime.setTextColor(Color.WHITE);
        mTvTime.setTextSize(12);
        mBottomBar.addView(mTvTime);
        mTvFullscreen = new TextView(context);
        mTvFullscreen.setTextColor(Color.WHITE);
        mTvFullscreen.setTextSize(12);
        mTvFullscreen.setPadding(padding, padding, 0, padding);
        mBottomBar.addView(mTvFullscreen);
        mBottomBar.setVisibility(GONE);
        addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density), Gravity.BOTTOM));

        mClickView = new View(context);
        addView(mClickView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the cover still swallows the tap and nothing happens.
                if (mListener != null) {
                    mListener.OnClick();
                }
            }
        });
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick();
            }
        });
        mTvFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before toggling, so currentScreen still holds the old mode and picks
                // quit or enter.
                onUserAction(currentScreen == SCREEN_WINDOW_FULLSCREEN
                        ? JZUserAction.ON_QUIT_FULLSCREEN : JZUserAction.ON_ENTER_FULLSCREEN);
                toggleFullscreen();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps outside the playing state do nothing. The call reapplies visibility without
                // changing the state.
                if (currentState == STATE_PLAYING) {
                    isControlsShown = !isControlsShown;
                    onStateChanged(currentState);
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsTrackingTouch = false;
                // The seek bar's max is the duration in milliseconds, so progress is a position in
                // milliseconds. seekTo ignores it unless the player is playing or paused.
                seekTo(seekBar.getProgress());
            }
        });
        // Applies the layout for the initial STATE_NORMAL: thumbnail and play button shown, bar
        // and spinner hidden.
        onStateChanged(currentState);
    }

    private void onStartClick() {
        switch (currentState) {
            case STATE_PLAYING:
                onUserAction(JZUserAction.ON_CLICK_PAUSE);
                pause();
                break;
            case STATE_PAUSE:
                onUserAction(JZUserAction.ON_CLICK_RESUME);
                resume();
                break;
            // A tap while preparing is ignored, so loading is not restarted.
            case STATE_PREPARING:
                break;
            // NORMAL, AUTO_COMPLETE and ERROR all start playback from the beginning.
            default:
                onUserAction(JZUserAction.ON_CLICK_START);
                startVideo();
                break;
        }
    }

    /**
     * Shows or hides the transparent cover that sends taps to the onCilckListener.
     */
    public void setClickViewVisable(boolean visible) {
        mClickView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setListener(onCilckListener listener) {
        mListener = listener;
    }

    @Override
    protected void onStateChanged(int state) {
        boolean playing = state == STATE_PLAYING;
        // Playing and paused are the only states in which getDuration and
        // getCurrentPositionWhenPlaying return real values.
        boolean started = playing || state == STATE_PAUSE;
        thumbImageView.setVisibility(started ? GONE : VISIBLE);
        mLoading.setVisibility(state == STATE_PREPARING ? VISIBLE : GONE);
        mStartButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // The controls hide only while playing with isControlsShown off. For example, pausing
        // after hiding them shows them again.
        boolean showControls = !playing || isControlsShown;
        // While preparing, the spinner takes the button's place.
        mStartButton.setVisibility(state == STATE_PREPARING || !showControls ? GONE : VISIBLE);
        mBottomBar.setVisibility(started && showControls ? VISIBLE : GONE);
        // Labels for leaving and entering full screen.
        mTvFullscreen.setText(currentScreen == SCREEN_WINDOW_FULLSCREEN ? "退出全屏" : "全屏");
        // Removing first means repeated calls while playing never leave two updater chains
        // running.
        removeCallbacks(mProgressUpdater);
        if (playing) {
            post(mProgressUpdater);
        } else {
            // When not playing, the view refreshes once. Outside playing and paused both values
            // are 0, so it shows "00:00/00:00".
            updateProgress();
        }
    }

    private void updateProgress() {
        int duration = getDuration();
        int position = getCurrentPositionWhenPlaying();
        // The max is set on every refresh because the duration is 0 until the video is prepared.
        mSeekBar.setMax(duration);
        if (!mIsTrackingTouch) {
            mSeekBar.setProgress(position);
        }
        mTvTime.setText(formatTime(position) + "/" + formatTime(duration));
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        // For example, 125000 ms is 125 s, giving "02:05"; minutes are not capped, so 3700 s gives
        // "61:40". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the updater so it does not keep posting on a view that is off screen.
        removeCallbacks(mProgressUpdater);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts refreshing after reattachment, e.g. when enterFullscreen or exitFullscreen
        // moves the view to another parent.
        if (currentState == STATE_PLAYING) {
            post(mProgressUpdater);
        }
    }

    public interface onCilckListener {
        void OnClick();
    }
}
