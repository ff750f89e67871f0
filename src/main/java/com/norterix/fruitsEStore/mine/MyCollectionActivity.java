/*
 * Shows the signed-in user's saved items as two tabs: ordinary goods in a ListView and trees in a
 * RecyclerView. Each tab has its own backing list, page counter, refresh layout, empty view, edit
 * toggle, select-all icon and delete button. Data is fetched page by page through Retrofit with
 * RxJava, with the network call on the io scheduler and results handled on the main thread.
 * Deletions send the selected ids as a JSON array and then drop the matching rows locally. An
 * EventBus RefreshDataEvent reloads both tabs from page one.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.CollectionListBean;
import com.norterix.fruitsEStore.data.CollectionTreeListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.adapter.MyCollectionAdapter;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.tree.TreeDetailActivity;
import com.norterix.fruitsEStore.tree.adapter.MyCollectTreeAdapter;
import com.norterix.fruitsEStore.util.UserStatus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectionActivity extends ColoredStatusBarActivity {
    private RelativeLayout mRealGeneralGoods;
    private TextView mTvGeneralGoods;
    private View mTvGeneralGoodsView;
    private RelativeLayout mRelaTree;
    private LinearLayout mLinTreeOut;
    private LinearLayout mLinGoodsOut;
    private TextView mTvTree;
    private View mTvTreeView;
    private RecyclerView mRyCollect;
    private TextView mTvGoodsEdit;
    private TextView mTvTreeEdit;
    private ImageView mIvBack;
    private SmartRefreshLayout mSmartRefreshLayout;
    private SmartRefreshLayout mTreeSmartRefreshLayout;
    private LinearLayout mLinEmpty;
    private LinearLayout mLinTreeEmpty;
    private LinearLayout mLlEdit;
    private ImageView mIvAllSelected;
    private TextView mTvDelete;
    private LinearLayout mLlTreeEdit;
    private ImageView mIvAllTreeSelected;
    private TextView mTvTreeDelete;
    /**
     * True while the tree tab is showing. The goods loader reads it so a goods response never
     * reveals the goods edit button over the tree tab.
     */
    private boolean mIsCollectTree;

    private ListView mListView;
    private MyCollectionAdapter mAdapter;
    /**
     * Backing rows for the goods ListView. The same instance is handed to MyCollectionAdapter, so
     * adding or removing here followed by notifyDataSetChanged updates the list on screen.
     */
    private List<CollectionListBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Backing rows for the tree RecyclerView, pushed into the adapter with setNewData. Click
     * positions from that adapter index into this list.
     */
    private List<CollectionTreeListBean.DataBean.ListBean> mTreeList = new ArrayList<>();
    private MyCollectTreeAdapter mMyCollectTreeAdapter;
    /**
     * Edit mode per tab. When true, the tab's edit label is swapped and its bottom bar with
     * select-all and delete is visible.
     */
    private boolean isEdit = false;
    private boolean isTreeEdit = false;
    /**
     * Mirror the select-all icon state per tab. They are flipped by the icon itself and recomputed
     * whenever a single row is toggled.
     */
    private boolean isAllSelected = false;
    private boolean isAllTreeSelected = false;
    /**
     * Next page to request for each tab. It starts at 1, grows by one after each non-null response
     * and is reset to 1 by refresh, initData or the event handler.
     */
    private int mPageNumber = 1;
    private int mTreePageNumber = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initView() {
        mRealGeneralGoods = findViewById(R.id.rela_general_goods);
        mTvGeneralGoods = findViewById(R.id.tv_general_goods);
        mTvGeneralGoodsView = findViewById(R.id.tv_general_goods_view);
        mRelaTree = findViewById(R.id.rela_tree);
        mLinTreeOut = findViewById(R.id.lin_tree_out);
        mLinGoodsOut = findViewById(R.id.lin_goods_out);
        mTvTree = findViewById(R.id.tv_tree);
        mTvTreeView = findViewById(R.id.tv_tree_view);
        mRyCollect = findViewById(R.id.collect_recycler);
        mTvGoodsEdit = findViewById(R.id.tv_goods_edit);
        mTvTreeEdit = findViewById(R.id.tv_tree_edit);
        mIvBack = findViewById(R.id.iv_back);
        mSmartRefreshLayout = findViewById(R.id.sr_collection);
        mTreeSmartRefreshLayout = findViewById(R.id.sr_tree_collection);
        mLinEmpty = findViewById(R.id.lin_empty);
        mLinTreeEmpty = findViewById(R.id.lin_tree_empty);
        mLlEdit = findViewById(R.id.ll_edit);
        mIvAllSelected = findViewById(R.id.iv_selected);
        mTvDelete = findViewById(R.id.tv_delete);
        mLlTreeEdit = findViewById(R.id.ll_tree_edit);
        mIvAllTreeSelected = findViewById(R.id.iv_tree_selected);
        mTvTreeDelete = findViewById(R.id.tv_tree_delete);
        // The adapter wraps mList directly, so later changes to mList need only a notify call to
        // show.
        mListView = (ListView) findViewById(R.id.lv_my_collection);
        mAdapter = new MyCollectionAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Toggles goods edit mode: flips the flag, swaps the button label, shows or hides the
        // bottom edit bar, then passes the new state to the adapter so rows can show their
        // checkboxes.
        mTvGoodsEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    isEdit = false;
                    mTvGoodsEdit.setText("编辑");
                    mLlEdit.setVisibility(View.GONE);
                } else {
                    isEdit = true;
                    mTvGoodsEdit.setText("完成");
                    mLlEdit.setVisibility(View.VISIBLE);
                }
                mAdapter.setEditStatus(isEdit);
            }
        });

        // Same toggle for the tree tab. The adapter it calls is created in initAction, so that
        // assignment must have run before this listener fires.
        mTvTreeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTreeEdit) {
                    isTreeEdit = false;
                    mTvTreeEdit.setText("编辑");
                    mLlTreeEdit.setVisibility(View.GONE);
                } else {
                    isTreeEdit = true;
                    mTvTreeEdit.setText("完成");
                    mLlTreeEdit.setVisibility(View.VISIBLE);
                }
                mMyCollectTreeAdapter.setEditStatus(isTreeEdit);
            }
        });
    }

    @Override
    protected void initAction() {
        // The tree adapter starts empty and is filled later by getCollectionTreeList through
        // setNewData.
        mMyCollectTreeAdapter = new MyCollectTreeAdapter(R.layout.item_collect_tree, this);
        mRyCollect.setLayoutManager(new LinearLayoutManager(this));
        mRyCollect.setAdapter(mMyCollectTreeAdapter);
        // Opens the tree detail screen. The goods id is turned into a string by appending an empty
        // string and is sent under the "skuId" key, together with the title and icon.
        mMyCollectTreeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyCollectionActivity.this, TreeDetailActivity.class);
                intent.putExtra("skuId", mTreeList.get(position).getGoodsId() + "");
                intent.putExtra("name", mTreeList.get(position).getTitle());
                intent.putExtra("icon", mTreeList.get(position).getIcon());
                startActivity(intent);
            }
        });

        // Switches to the goods tab: highlights its label and underline, dims the tree label,
        // swaps the visible container, and shows the goods edit button only when mList has at
        // least one row. The tree edit button is always hidden here.
        mRealGeneralGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsCollectTree = false;
                mTvTree.setTextColor(Color.parseColor("#333333"));
                mTvGeneralGoods.setTextColor(Color.parseColor("#FFAB1C"));
                mTvGeneralGoodsView.setVisibility(View.VISIBLE);
                mTvTreeView.setVisibility(View.INVISIBLE);
                mLinTreeOut.setVisibility(View.GONE);
                mLinGoodsOut.setVisibility(View.VISIBLE);
                if (mList.size() > 0) {
                    mTvGoodsEdit.setVisibility(View.VISIBLE);
                } else {
                    mTvGoodsEdit.setVisibility(View.GONE);
                }
                mTvTreeEdit.setVisibility(View.GONE);
            }
        });
        // Mirror of the goods tab switch. The tree edit button appears only if mTreeList is
        // non-empty, and the goods edit button is hidden.
        mRelaTree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsCollectTree = true;
                mTvGeneralGoods.setTextColor(Color.parseColor("#333333"));
                mTvTree.setTextColor(Color.parseColor("#FFAB1C"));
                mTvGeneralGoodsView.setVisibility(View.INVISIBLE);
                mTvTreeView.setVisibility(View.VISIBLE);
                mLinTreeOut.setVisibility(View.VISIBLE);
                mLinGoodsOut.setVisibility(View.GONE);
                if (mTreeList.size() > 0) {
                    mTvTreeEdit.setVisibility(View.VISIBLE);
                } else {
                    mTvTreeEdit.setVisibility(View.GONE);
                }
                mTvGoodsEdit.setVisibility(View.GONE);
            }
        });

        // Load-more fetches page mPageNumber, which the previous response already advanced.
        // Refresh sets it back to 1, so the next response clears mList before adding rows.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The request is asynchronous, so finishLoadmore runs immediately and does not
                // wait for the response.
                getCollectionList();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageNumber = 1;
                getCollectionList();
                refreshLayout.finishRefresh();
            }
        });

        // Same paging scheme for trees, driven by mTreePageNumber.
        mTreeSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getCollectionTreeList();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mTreePageNumber = 1;
                getCollectionTreeList();
                refreshLayout.finishRefresh();
            }
        });

        // Select-all sets every goods row to the opposite of the current flag, redraws the list,
        // and swaps the icon between the unselected (_n) and selected (_s) drawables.
        mIvAllSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllSelected) {
                    isAllSelected = false;
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelected(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    mIvAllSelected.setImageResource(R.drawable.icon_select_n);
                } else {
                    isAllSelected = true;
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelected(true);
                    }
                    mAdapter.notifyDataSetChanged();
                    mIvAllSelected.setImageResource(R.drawable.icon_select_s);
                }
            }
        });

        // Tree version of select-all. It refreshes the RecyclerView by handing the same list back
        // through setNewData instead of calling notifyDataSetChanged.
        mIvAllTreeSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllTreeSelected) {
                    isAllTreeSelected = false;
                    for (int i = 0; i < mTreeList.size(); i++) {
                        mTreeList.get(i).setSelected(false);
                    }
                    mMyCollectTreeAdapter.setNewData(mTreeList);
                    mIvAllTreeSelected.setImageResource(R.drawable.icon_select_n);
                } else {
                    isAllTreeSelected = true;
                    for (int i = 0; i < mTreeList.size(); i++) {
                        mTreeList.get(i).setSelected(true);
                    }
                    mMyCollectTreeAdapter.setNewData(mTreeList);
                    mIvAllTreeSelected.setImageResource(R.drawable.icon_select_s);
                }
            }
        });

        // Goods rows open the product detail screen. The goods id is passed as-is under "id", and
        // the sku id is passed as a string under "skuId".
        mAdapter.setOnMyItemClickListener(new MyCollectionAdapter.OnMyItemClickListener() {
            @Override
            public void onclick(View view, int position) {
                Intent intent = new Intent(MyCollectionActivity.this, ProductDetailsActivity.class);
                intent.putExtra("id", mList.get(position).getGoodsId());
                intent.putExtra("skuId", mList.get(position).getSkuId() + "");
                intent.putExtra("name", mList.get(position).getTitle());
                intent.putExtra("icon", mList.get(position).getIcon());
                startActivity(intent);
            }
        });

        // The adapter calls this after single-row toggles with the list it holds and whether every
        // row is now selected. The field mList is replaced by that list reference, and the
        // select-all flag and icon are synced to match.
        mAdapter.setCancelAllSelectListener(new MyCollectionAdapter.CancelAllSelectedInterface() {
            @Override
            public void cancelAllSelected(boolean isAllSelected, List<CollectionListBean.DataBean.ListBean> mList) {
                MyCollectionActivity.this.mList = mList;
                if (!isAllSelected) {
                    MyCollectionActivity.this.isAllSelected = false;
                    mIvAllSelected.setImageResource(R.drawable.icon_select_n);
                } else {
                    MyCollectionActivity.this.isAllSelected = true;
                    mIvAllSelected.setImageResource(R.drawable.icon_select_s);
                }
            }
        });

        // Tapping a row's child view flips that row's selection and rebinds only that position. It
        // then scans all rows and stops at the first unselected one. For example, with 3 rows
        // where 2 are selected, selecting the third makes isAllSelect true and shows the _s icon.
        // Deselecting any row shows the _n icon again.
        mMyCollectTreeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CollectionTreeListBean.DataBean.ListBean bean = mTreeList.get(position);
                if (bean.isSelected()) {
                    bean.setSelected(false);
                } else {
                    bean.setSelected(true);
                }
                mMyCollectTreeAdapter.setData(position, bean);
                boolean isAllSelect = true;
                for (CollectionTreeListBean.DataBean.ListBean treeBean : mTreeList) {
                    if (!treeBean.isSelected()) {
                        isAllSelect = false;
                        break;
                    }
                }
                if (isAllSelect) {
                    isAllTreeSelected = true;
                    mIvAllTreeSelected.setImageResource(R.drawable.icon_select_s);
                } else {
                    isAllTreeSelected = false;
                    mIvAllTreeSelected.setImageResource(R.drawable.icon_select_n);
                }
            }
        });

        // Gathers the ids of selected goods rows. An empty list returns silently. If rows exist
        // but none is selected, a toast appears and no request is sent. Otherwise ids such as 12
        // and 15 are sent as the JSON text [12,15].
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList.size() == 0) return;
                ArrayList<Integer> mDeleteIdList = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelected()) {
                        mDeleteIdList.add(mList.get(i).getId());
                    }
                }
                if (mDeleteIdList.size() != 0) {
                    deleteCollection(mDeleteIdList);
                } else {
                    ToastUtils.show(MyCollectionActivity.this, "未选定要删除的商品");
                }
            }
        });

        // Same id collection and checks for the tree list, ending in deleteTreeCollection.
        mTvTreeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTreeList.size() == 0) return;
                ArrayList<Integer> mDeleteIdList = new ArrayList<>();
                for (int i = 0; i < mTreeList.size(); i++) {
                    if (mTreeList.get(i).isSelected()) {
                        mDeleteIdList.add(mTreeList.get(i).getId());
                    }
                }
                if (mDeleteIdList.size() != 0) {
                    deleteTreeCollection(mDeleteIdList);
                } else {
                    ToastUtils.show(MyCollectionActivity.this, "未选定要删除的商品");
                }
            }
        });
    }

    /**
     * Sends the session id, uuid and JSON id array to the tree delete endpoint while a loading
     * indicator shows. bindToLifecycle ties the subscription to this activity's lifecycle. The
     * work subscribes on the io scheduler and calls back on the main thread.
     */
    private void deleteTreeCollection(ArrayList<Integer> mDeleteIdList) {
        showLoading();
        RetrofitFactory.getFactory().createService().deleteTreeCollection(UserStatus.getSessionId(), UserStatus.getUuid(), new Gson().toJson(mDeleteIdList))
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        dismissLoading();
                        ToastUtils.show(MyCollectionActivity.this, bean.getMessage());
                        for (int i = 0; i < mTreeList.size(); i++) {
                            for (int j = 0; j < mDeleteIdList.size(); j++) {
                                if (mTreeList.get(i).getId() == mDeleteIdList.get(j)) {
                                    mTreeList.remove(i);
                                }
                            }
                        }
                        mMyCollectTreeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        ToastUtils.show(MyCollectionActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Goods counterpart of deleteTreeCollection. It calls the goods delete endpoint with the same
     * session, uuid and JSON id array, and pruning mList afterwards.
     */
    private void deleteCollection(ArrayList<Integer> mDeleteIdList) {
        showLoading();
        RetrofitFactory.getFactory().createService().deleteCollection(UserStatus.getSessionId(), UserStatus.getUuid(), new Gson().toJson(mDeleteIdList))
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        dismissLoading();
                        ToastUtils.show(MyCollectionActivity.this, bean.getMessage());
                        for (int i = 0; i < mList.size(); i++) {
                            for (int j = 0; j < mDeleteIdList.size(); j++) {
                                if (mList.get(i).getId() == mDeleteIdList.get(j)) {
                                    mList.remove(i);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        ToastUtils.show(MyCollectionActivity.this, e.getMessage());
                    }
                });
    }

    @Override
    protected void initData() {
        // Both tabs are loaded up front from page 1, so switching tabs never waits for a fetch and
        // the edit button choice can depend on list size.
        mPageNumber = 1;
        mTreePageNumber = 1;
        getCollectionList();
        getCollectionTreeList();
    }

    /**
     * Fetches one tree page of FruitsEStoreApplication.mPageSize rows for the current session.
     * Only onSuccess is overridden, so failures fall to BaseObserver's own handling.
     */
    private void getCollectionTreeList() {
        RetrofitFactory.getFactory().createService().getCollectionTreeList(mTreePageNumber, FruitsEStoreApplication.mPageSize,
                UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.<CollectionTreeListBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CollectionTreeListBean>() {
                    @Override
                    public void onSuccess(CollectionTreeListBean bean) {
                        if (bean != null) {
                            // Page 1 means a fresh load, so old rows are dropped before the new
                            // page is appended.
                            if (mTreePageNumber == 1) {
                                mTreeList.clear();
                            }
                            List<CollectionTreeListBean.DataBean.ListBean> list = bean.getData().getList();
                            // A page with rows shows the list and hides the empty view. Every
                            // incoming row is reset to unselected before being appended and passed
                            // to the adapter.
                            if (list.size() > 0) {
                                mTreeSmartRefreshLayout.setVisibility(View.VISIBLE);
                                mLinTreeEmpty.setVisibility(View.GONE);
                                if (list != null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        list.get(i).setSelected(false);
                                    }
                                    mTreeList.addAll(list);
                                    mMyCollectTreeAdapter.setNewData(mTreeList);
                                }
                            } else {
                                // A page with no rows, on any page number, hides the edit bar and
                                // edit button and shows the empty view instead of the list.
                                mLlTreeEdit.setVisibility(View.GONE);
                                mTvTreeEdit.setVisibility(View.GONE);
                                mTreeSmartRefreshLayout.setVisibility(View.GONE);
                                mLinTreeEmpty.setVisibility(View.VISIBLE);
                            }
                            // Load-more stays enabled only while pages remain. For example, with
                            // totalPage 3, a response for page 2 enables it and page 3 disables
                            // it. The counter then moves to 4.
                            mTreeSmartRefreshLayout.setEnableLoadmore(bean.getData().getTotalPage() > mTreePageNumber ? true : false);
                            mTreePageNumber++;
                        }
                    }
                });
    }


    /**
     * Goods counterpart of getCollectionTreeList. It uses the same paging, clear-on-page-1 and
     * empty-view rules against mList and mPageNumber.
     */
    private void getCollectionList() {
        RetrofitFactory.getFactory().createService().getCollectionList(mPageNumber, FruitsEStoreApplication.mPageSize,
                UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.<CollectionListBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CollectionListBean>() {
                    @Override
                    public void onSuccess(CollectionListBean bean) {
                        if (bean != null) {
                            if (mPageNumber == 1) {
                                mList.clear();
                            }
                            List<CollectionListBean.DataBean.ListBean> list = bean.getData().getList();
                            if (list.size() > 0) {
                                // The edit button is revealed only when the goods tab is active.
                                // Otherwise the goods tab switch shows it later based on mList
                                // size.
                                if (!mIsCollectTree) mTvGoodsEdit.setVisibility(View.VISIBLE);
                                mSmartRefreshLayout.setVisibility(View.VISIBLE);
                                mLinEmpty.setVisibility(View.GONE);
                                if (list != null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        list.get(i).setSelected(false);
                                    }
                                    mList.addAll(list);
                                    // mList is the adapter's own list, so notifying is enough and
                                    // no new data needs to be handed over.
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mLlEdit.setVisibility(View.GONE);
                                mTvGoodsEdit.setVisibility(View.GONE);
                                mSmartRefreshLayout.setVisibility(View.GONE);
                                mLinEmpty.setVisibility(View.VISIBLE);
                            }
                            // Same rule as the tree tab: load-more stays enabled while totalPage
                            // exceeds the page just loaded, and the counter then moves forward by
                            // one.
                            mSmartRefreshLayout.setEnableLoadmore(bean.getData().getTotalPage() > mPageNumber ? true : false);
                            mPageNumber++;
                        }
                    }
                });
    }


    /**
     * Page counters are reset here. Both requests therefore reload from page 1 and replace the
     * loaded rows, rather than appending the next page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        mPageNumber = 1;
        mTreePageNumber = 1;
        // Both tabs reload no matter which is showing, so the hidden tab is current when the user
        // switches to it.
        getCollectionList();
        getCollectionTreeList();
    }
}
