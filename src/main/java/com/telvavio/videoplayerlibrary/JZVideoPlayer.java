package com.telvavio.videoplayerlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Video player view on MediaPlayer, drawing into a TextureView. One player plays at a time: the
 * static calls act on the current one (the last started). Playback position is saved per URL on
 * release and pause and picked up again on the next start, until the video completes or
 * clearSavedProgress is called. On mobile data the first start asks, through FlowRemindDialog,
 * whether to go on.
 *
 * JZVideoPlayerStandard puts the controls on top; subclasses follow the state through
 * onStateChanged.
 */
public class JZVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 1;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_AUTO_COMPLETE = 4;
    public static final int STATE_ERROR = 5;

    private static final String PROGRESS_SP = "JZVD_PROGRESS";

    private static JZVideoPlayer sCurrentPlayer;
    private static JZUserAction sJzUserAction;
    /**
     * True once the user has agreed to play on mobile data; asked once per process.
     */
    private static boolean sMobileDataAllowed;
    /**
     * Set when goOnPlayOnPause paused a playing video, so goOnPlayOnResume resumes only that.
     */
    private static boolean sPausedByLifecycle;

    public String url;
    public int currentScreen = SCREEN_WINDOW_NORMAL;
    public Object[] objects;
    public int currentState = STATE_NORMAL;

    protected MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private final TextureView mTextureView;

    private ViewGroup mNormalParent;
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalLayoutParams;

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * screen is SCREEN_WINDOW_NORMAL or SCREEN_WINDOW_FULLSCREEN; objects carry extra data such
     * as the title. Stops this player if it was playing.
     */
    public void setUp(String url, int screen, Object... objects) {
        if (sCurrentPlayer == this) {
            releaseAllVideos();
        }
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        setState(STATE_NORMAL);
    }

    /**
     * Starts loading and playing the URL, stopping whichever player was playing.
     */
    public void startVideo() {
        if (url == null) {
            return;
        }
        if (!sMobileDataAllowed && isMobileData()) {
            askMobileData();
            return;
        }
        if (sCurrentPlayer != null && sCurrentPlayer != this) {
            releaseAllVideos();
        }
        releaseMediaPlayer();
        sCurrentPlayer = this;
        sPausedByLifecycle = false;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        setState(STATE_PREPARING);
        try {
            mMediaPlayer.setDataSource(url);
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            setState(STATE_ERROR);
        }
    }

    private void askMobileData() {
        final FlowRemindDialog dialog = new FlowRemindDialog(getContext());
        dialog.setListener(new FlowRemindDialog.onListener() {
            @Override
            public void OnCancle() {
                dialog.dismiss();
            }

            @Override
            public void OnConfirm() {
                dialog.dismiss();
                sMobileDataAllowed = true;
                startVideo();
            }
        });
        dialog.show();
    }

    private boolean isMobileData() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public void pause() {
        if (currentState == STATE_PLAYING && mMediaPlayer != null) {
            mMediaPlayer.pause();
            saveProgress();
            setState(STATE_PAUSE);
        }
    }

    public void resume() {
        if (currentState == STATE_PAUSE && mMediaPlayer != null) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    public void seekTo(int position) {
        if (mMediaPlayer != null && (currentState == STATE_PLAYING || currentState == STATE_PAUSE)) {
            mMediaPlayer.seekTo(position);
        }
    }

    public int getCurrentPositionWhenPlaying() {
        if (mMediaPlayer != null && (currentState == STATE_PLAYING || currentState == STATE_PAUSE)) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (mMediaPlayer != null && (currentState == STATE_PLAYING || currentState == STATE_PAUSE)) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        long saved = getSavedProgress(getContext(), url);
        if (saved > 0 && saved < mp.getDuration()) {
            mp.seekTo((int) saved);
        }
        mp.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        clearSavedProgress(getContext(), url);
        setState(STATE_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(STATE_ERROR);
        return true;
    }

    protected void setState(int state) {
        currentState = state;
        onStateChanged(state);
    }

    /**
     * Called after every state change; the base player shows nothing of its own.
     */
    protected void onStateChanged(int state) {
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            if (currentState == STATE_PLAYING || currentState == STATE_PAUSE) {
                saveProgress();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void toggleFullscreen() {
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            exitFullscreen();
        } else {
            enterFullscreen();
        }
    }

    /**
     * Moves the player out of its place into the activity's whole content area.
     */
    public void enterFullscreen() {
        Activity activity = findActivity(getContext());
        if (activity == null || currentScreen == SCREEN_WINDOW_FULLSCREEN || !(getParent() instanceof ViewGroup)) {
            return;
        }
        mNormalParent = (ViewGroup) getParent();
        mNormalIndex = mNormalParent.indexOfChild(this);
        mNormalLayoutParams = getLayoutParams();
        mNormalParent.removeView(this);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        currentScreen = SCREEN_WINDOW_FULLSCREEN;
        onStateChanged(currentState);
    }

    /**
     * Puts the player back where it was before enterFullscreen.
     */
    public void exitFullscreen() {
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN || mNormalParent == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        mNormalParent.addView(this, Math.min(mNormalIndex, mNormalParent.getChildCount()), mNormalLayoutParams);
        mNormalParent = null;
        currentScreen = SCREEN_WINDOW_NORMAL;
        onStateChanged(currentState);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    protected void onUserAction(int type) {
        if (sJzUserAction != null) {
            sJzUserAction.onEvent(type, url, currentScreen, objects);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    private void saveProgress() {
        if (mMediaPlayer == null || url == null) {
            return;
        }
        progressSp(getContext()).edit().putLong(url, mMediaPlayer.getCurrentPosition()).apply();
    }

    private static long getSavedProgress(Context context, String url) {
        return url == null ? 0 : progressSp(context).getLong(url, 0);
    }

    private static SharedPreferences progressSp(Context context) {
        return context.getSharedPreferences(PROGRESS_SP, Context.MODE_PRIVATE);
    }

    /**
     * Forgets the saved position of url, or of every video when url is null.
     */
    public static void clearSavedProgress(Context context, String url) {
        if (url == null) {
            progressSp(context).edit().clear().apply();
        } else {
            progressSp(context).edit().remove(url).apply();
        }
    }

    /**
     * Stops and releases the current player, leaving full screen first.
     */
    public static void releaseAllVideos() {
        JZVideoPlayer player = sCurrentPlayer;
        sCurrentPlayer = null;
        sPausedByLifecycle = false;
        if (player != null) {
            player.exitFullscreen();
            player.releaseMediaPlayer();
            player.setState(STATE_NORMAL);
        }
    }

    /**
     * For the activity's back key: leaves full screen and returns true, or returns false when no
     * player is full screen.
     */
    public static boolean backPress() {
        if (sCurrentPlayer != null && sCurrentPlayer.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            sCurrentPlayer.exitFullscreen();
            return true;
        }
        return false;
    }

    /**
     * Pauses the current player if it is playing; pair with goOnPlayOnResume.
     */
    public static void goOnPlayOnPause() {
        if (sCurrentPlayer != null && sCurrentPlayer.currentState == STATE_PLAYING) {
            sCurrentPlayer.pause();
            sPausedByLifecycle = true;
        }
    }

    /**
     * Resumes the current player only if goOnPlayOnPause paused it.
     */
    public static void goOnPlayOnResume() {
        if (sCurrentPlayer != null && sPausedByLifecycle && sCurrentPlayer.currentState == STATE_PAUSE) {
            sCurrentPlayer.resume();
        }
        sPausedByLifecycle = false;
    }

    /**
     * Listener for the user's taps on the controls; null removes it.
     */
    public static void setJzUserAction(JZUserAction jzUserAction) {
        sJzUserAction = jzUserAction;
    }

    public interface JZUserAction {
        int ON_CLICK_START = 0;
        int ON_CLICK_PAUSE = 1;
        int ON_CLICK_RESUME = 2;
        int ON_ENTER_FULLSCREEN = 3;
        int ON_QUIT_FULLSCREEN = 4;

        void onEvent(int type, String url, int screen, Object... objects);
    }
}
