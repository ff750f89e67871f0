/*
 * Hosts two tabs, chat and news, that swap a ChatFragment and a NewsFragment in one container.
 * initFragment creates both fragments, and initData selects the chat tab. refreshSelection updates
 * the icons, text colours and underline of both tabs, then calls showFragment. showFragment hides
 * the current fragment and adds or shows the target in one transaction. The fragments must exist
 * before refreshSelection runs, since showFragment receives them directly.
 */
package com.norterix.fruitsEStore.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.TransparentActivity;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.mine.fragment.ChatFragment;
import com.norterix.fruitsEStore.mine.fragment.NewsFragment;
import com.norterix.fruitsEStore.widget.TitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的消息界面，
 */
public class MyNewsActivity extends TransparentActivity {
    private TitleView mTitleView;
    private LinearLayout mLlChat;
    private LinearLayout mLlNews;
    private ImageView mIvChat;
    private ImageView mIvNews;
    private TextView mTvChat;
    private TextView mTvNews;
    private View mLineChat;
    private View mLineNews;

    /**
     * Null until the first selection, so the initial CHAT call is not skipped by the
     * same-selection check.
     */
    private Selection mCurrentSelection = null;
    private ChatFragment mChatFragment;
    private NewsFragment mNewsFragment;
    /**
     * Placeholder that gives the first switch something to hide; it is never added to the
     * container.
     */
    private Fragment currentFragment = new Fragment();

    private enum Selection {
        CHAT, NEWS
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_news;
    }

    @Override
    protected void initView() {
        mTitleView = findViewById(R.id.title_my_news);
        mTitleView.setTitle("我的消息");
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands result code 2 back to the launching screen before closing.
                setResult(2);
                finish();
            }
        });
        mLlChat = findViewById(R.id.ll_chat);
        mLlNews = findViewById(R.id.ll_news);
        mIvChat = findViewById(R.id.iv_chat);
        mIvNews = findViewById(R.id.iv_news);
        mTvChat = findViewById(R.id.tv_chat);
        mTvNews = findViewById(R.id.tv_news);
        mLineChat = findViewById(R.id.line_chat);
        mLineNews = findViewById(R.id.line_news);
    }

    @Override
    protected void initAction() {
        initFragment();
        // Tapping a tab goes through refreshSelection, which ignores a tap on the tab already
        // selected.
        mLlChat.setOnClickListener((View view) -> refreshSelection(Selection.CHAT));
        mLlNews.setOnClickListener((View view) -> refreshSelection(Selection.NEWS));
    }

    private void initFragment() {
        mChatFragment = new ChatFragment();
        mNewsFragment = new NewsFragment();
    }

    @Override
    protected void initData() {
        refreshSelection(Selection.CHAT);
    }

    /**
     * 刷新选中状态，切换Fragment
     *
     * @param selection 要选中的状态
     */
    private void refreshSelection(Selection selection) {
        // A null selection falls back to the chat tab.
        if (selection == null) {
            selection = Selection.CHAT;
        }
        // Reselecting the current tab does nothing, so no redundant fragment transaction is made.
        if (mCurrentSelection == selection) {
            return;
        }
        switch (selection) {
            case CHAT://聊天
                mIvChat.setImageResource(R.drawable.icon_msg_s);
                mTvChat.setTextColor(getResources().getColor(R.color.text_yellow));
                mLineChat.setVisibility(View.VISIBLE);
                mIvNews.setImageResource(R.drawable.icon_notice_n);
                mTvNews.setTextColor(getResources().getColor(R.color.text_black));
                mLineNews.setVisibility(View.INVISIBLE);
                showFragment(mChatFragment);
                break;

            case NEWS://新闻
                mIvChat.setImageResource(R.drawable.icon_msg_n);
                mTvChat.setTextColor(getResources().getColor(R.color.text_black));
                mLineChat.setVisibility(View.INVISIBLE);
                mIvNews.setImageResource(R.drawable.icon_notice_s);
                mTvNews.setTextColor(getResources().getColor(R.color.text_yellow));
                mLineNews.setVisibility(View.VISIBLE);
                showFragment(mNewsFragment);
                break;
        }
        // Recorded only after the views and fragment have been switched.
        mCurrentSelection = selection;
    }

    /**
     * Fragment切换
     */
    private void showFragment(Fragment fragment) {
        // Showing the fragment that is already current makes no transaction.
        if (currentFragment != fragment) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(currentFragment);
            currentFragment = fragment;
            // On first use the fragment is added to fr_news_container; later switches only show
            // it, so both fragments stay in the manager and keep their state while hidden.
            if (!fragment.isAdded()) {
                transaction.add(R.id.fr_news_container, fragment)
                        .show(fragment).commit();
            } else {
                transaction.show(fragment).commit();
            }
        }
    }

    /**
     * Receives RefreshDataEvent on the main thread and takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshEvent) {
    }
}
