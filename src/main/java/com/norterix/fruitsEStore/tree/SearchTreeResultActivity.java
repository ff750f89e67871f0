/*
 * Searches trees by keyword and lists the matches, showing an empty-state layout when there are
 * none; tapping a row opens TreeDetailActivity for that item. A TextWatcher switches the action
 * text between 取消, which closes the screen, and 搜索, which runs initSearch, and shows the clear
 * icon only while the field has text. initSearch stores each successful result in mItem and hands
 * the same list to the adapter, so the item click listener can index mItem by adapter position.
 */
package com.norterix.fruitsEStore.tree;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.MyTreeSearchListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.tree.adapter.SearchTreeAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchTreeResultActivity extends ColoredStatusBarActivity {
    private TextView mSearchText;
    private EditText mSearchEdit;
    private ImageView clearView;

    private ImageView mIvBack;
    private RecyclerView mTreeRecycler;
    private SearchTreeAdapter mSearchTreeAdapter;

    private String mSearch;
    /**
     * Latest non-empty or empty result list; null until the first successful search, and also the
     * adapter's data after a non-empty result.
     */
    private List<MyTreeSearchListBean.DataBean.ItemBean> mItem;
    private LinearLayout mLinEmpty;

    @Override
    protected int getContentViewId() {

        return R.layout.activity_search_tree_result;
    }

    @Override
    protected void initView() {
        mLinEmpty = findViewById(R.id.lin_empty);
        mTreeRecycler = findViewById(R.id.search_tree_recycler);
        mIvBack = findViewById(R.id.iv_back);
        mSearchText = findViewById(R.id.tv_search);
        mSearchEdit = findViewById(R.id.ed_seach);
        clearView = findViewById(R.id.iv_clear);
    }

    @Override
    protected void initAction() {
        mSearchTreeAdapter = new SearchTreeAdapter();
        mTreeRecycler.setLayoutManager(new LinearLayoutManager(this));
        mTreeRecycler.setAdapter(mSearchTreeAdapter);
        mSearchTreeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchTreeResultActivity.this, TreeDetailActivity.class);
                // The numeric id is passed as a string; TreeDetailActivity receives "skuId",
                // "name" and "icon".
                intent.putExtra("skuId", mItem.get(position).getId() + "");
                intent.putExtra("name", mItem.get(position).getTitle());
                intent.putExtra("icon", mItem.get(position).getIcon());
                startActivity(intent);
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows 取消 and hides the clear icon; any text shows 搜索 and the icon.
                if (s.toString().equals("") || s.toString() == null) {
                    mSearchText.setText("取消");
                    clearView.setVisibility(View.GONE);
                } else {
                    mSearchText.setText("搜索");
                    clearView.setVisibility(View.VISIBLE);
                }
            }
        };
        mSearchEdit.addTextChangedListener(mTextWatcher);

        mSearchText.setOnClickListener(view -> {
            // The label text decides the action, so the watcher's state controls whether a tap
            // closes the screen or searches.
            if (mSearchText.getText().equals("取消")) {
                finish();
            } else {
                // The raw field text is sent, including any spaces.
                mSearch = mSearchEdit.getText().toString();
                initSearch(mSearch);
            }
        });

        clearView.setOnClickListener(view -> {
            // Clearing the text fires the watcher, which switches the label back to 取消. The
            // adapter is emptied, but mItem and the empty-layout visibility keep their previous
            // state.
            mSearchEdit.setText("");
            mSearchTreeAdapter.setNewData(null);
        });

    }

    @Override
    protected void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {

    }

    private void initSearch(String search) {
        // The loading view stays up until onSuccess or onError dismisses it.
        showLoading();
        RetrofitFactory.getFactory().createService()
                .searchTree(search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyTreeSearchListBean>() {
                    @Override
                    public void onSuccess(MyTreeSearchListBean data) {
                        dismissLoading();
                        mItem = data.getData().getItem();

                        // When the result is empty, the recycler is hidden and keeps its previous
                        // adapter data.
                        if (mItem.size() > 0) {
                            mLinEmpty.setVisibility(View.GONE);
                            mTreeRecycler.setVisibility(View.VISIBLE);
                            mSearchTreeAdapter.setNewData(mItem);
                        } else {
                            mLinEmpty.setVisibility(View.VISIBLE);
                            mTreeRecycler.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        // super.onError runs BaseObserver's own handling first, and then the
                        // message is shown as a long toast.
                        ToastUtils.showLongToast(e.getMessage());
                    }
                });
    }


}
