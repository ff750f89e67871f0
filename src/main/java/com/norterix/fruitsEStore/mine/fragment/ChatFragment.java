/*
 * Shows the user's chat conversations as a paged, pull-to-refresh list; tapping a row opens
 * ChatActivity for that row's adminId. Pull-down, load-more and a posted RefreshDataEvent all end
 * up in getChatList, which differ only in how they set mPageNumber first. getChatList requests
 * that page, then stops whichever spinner is running. It then either shows the empty view,
 * replaces the adapter data or appends to it, based on totalPage and mPageNumber.
 */
package com.norterix.fruitsEStore.mine.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseFragment;
import com.norterix.fruitsEStore.data.ChatListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.ChatActivity;
import com.norterix.fruitsEStore.mine.adapter.ChatListAdapter;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends BaseFragment {

    private SmartRefreshLayout mSmartRefreshLayout;

    private RecyclerView mListView;

    private ChatListAdapter mAdapter;

    /**
     * Page requested by the next getChatList call, starting at 1; onSuccess also reads it to
     * choose between replacing and appending rows.
     */
    private int mPageNumber = 1;

    private LinearLayout mLlEmpty;

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initView(View view) {
        mLlEmpty = view.findViewById(R.id.lin_empty);

        mListView = view.findViewById(R.id.lv_chat);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSmartRefreshLayout = view.findViewById(R.id.sr_chat);

        // The adapter starts with no rows; getChatList fills it through setNewData or addData.
        mAdapter = new ChatListAdapter(R.layout.item_chat_list , getActivity());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        // Reads the adapter's current data so the clicked position indexes the rows actually
        // shown, and passes that row's adminId to ChatActivity under the "adminId" key.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<ChatListBean.DataBean.ListBean> data = adapter.getData();
            Intent intent = new Intent(getActivity() , ChatActivity.class);
            intent.putExtra("adminId" , data.get(position).getAdminId());
            startActivity(intent);
        });

        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request, so after page 1 is shown a load-more asks for
                // page 2 and onSuccess appends it because mPageNumber is no longer 1.
                mPageNumber++;
                getChatList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes onSuccess replace the adapter data instead of appending to
                // it.
                mPageNumber = 1;
                getChatList();
            }
        });
    }

    @Override
    protected void initData() {
        getChatList();
    }

    private void getChatList(){
        // bindToLifecycle ties the request to the fragment's lifecycle; the call runs on the io
        // scheduler and the callbacks run on the main thread because they change views.
        RetrofitFactory.getFactory().createService().getChatList(mPageNumber, FruitsEStoreApplication.mPageSize).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ChatListBean>() {
            @Override
            public void onSuccess(ChatListBean chatListBean) {
                // Refresh and load-more share this request, so both states are checked and
                // whichever gesture started it is finished.
                if (mSmartRefreshLayout.isLoading()) {
                    mSmartRefreshLayout.finishLoadmore();
                }

                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }

                // A totalPage of 0 shows the empty view. Otherwise page 1 replaces the adapter
                // data and any later page appends the returned list.
                if(chatListBean.getData().getTotalPage() == 0){
                    mListView.setVisibility(View.GONE);
                    mLlEmpty.setVisibility(View.VISIBLE);
                }else if(mPageNumber == 1){
                    mListView.setVisibility(View.VISIBLE);
                    mLlEmpty.setVisibility(View.GONE);
                    List<ChatListBean.DataBean.ListBean> list = chatListBean.getData().getList();
                    mAdapter.setNewData(list);
                }else {
                    mListView.setVisibility(View.VISIBLE);
                    mLlEmpty.setVisibility(View.GONE);
                    mAdapter.addData(chatListBean.getData().getList());
                }
            }

            @Override
            public void onFail(ApiException apiException) {
                // A failure shows the server message and stops the spinner, leaving the current
                // rows and view visibility as they were.
                ToastUtils.show(getActivity(), apiException.getMessage());
                if (mSmartRefreshLayout.isLoading()) {
                    mSmartRefreshLayout.finishLoadmore();
                }

                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Delivered on the main thread for each posted RefreshDataEvent; reloads from page 1 so the
     * list is replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {
        mPageNumber = 1;
        getChatList();
    }
}
