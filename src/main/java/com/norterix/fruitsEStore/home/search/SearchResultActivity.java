/*
 * Shows product search results in a two-column grid for the term passed in the "search" intent
 * extra, and lets the user re-sort, filter, page and add items to the cart. The sort bar, rank
 * popup, filter dialog and load-more all edit one shared request object (mSearchInitBean with
 * fastQueryParametersBean and mAdvanceQuerySortsBean) and then call search(), which sends it as
 * JSON. initSearch resets every parameter from mSearch and starts over at page 1. A query counter
 * and the requested page number let search drop responses that no longer match the current
 * listing. The cart badge is recounted from the server after each cart change and on a
 * RefreshDataEvent.
 */
package com.norterix.fruitsEStore.home.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.SearchInitBean;
import com.norterix.fruitsEStore.data.SearchResultListBean;
import com.norterix.fruitsEStore.data.SelectInfo;
import com.norterix.fruitsEStore.data.ShoppingCartListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.norterix.fruitsEStore.home.search.adapter.RankPopSeachAdapter;
import com.norterix.fruitsEStore.home.search.adapter.SearchGoodsAdapter;
import com.norterix.fruitsEStore.home.search.dialog.SearchFilterDialog;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class SearchResultActivity extends ColoredStatusBarActivity {
    /**
     * Holds the single sort descriptor sent as advanceQuerySorts; initSearch clears it and re-adds
     * mAdvanceQuerySortsBean, so later sort taps change that one shared object in place instead of
     * adding entries.
     */
    private List<SearchInitBean.AdvanceQuerySortsBean> mList = new ArrayList<>();
    private RankPopSeachAdapter rankPopSeachAdapter;
    private EditText mSearchEdit; // 输入框
    private View mRankLayout; // 排序布局
    private TextView mSalesText; // 销量
    private LinearLayout mLlPrice; // 价格
    private View mFilterLayout; // 筛选布局
    private View selectIngView;
    private TextView mRecommendRankText; // 综合排序
    private TextView mPriceText; // 价格
    private TextView mFilderText; // 筛选
    private SmartRefreshLayout mRefreshLayout; // 刷新
    private RecyclerView mGoodsRecycler;
    private SearchGoodsAdapter searchGoodsAdapter;
    private EasyPopup mSearchRankPip; // 排序
    private String mSearch; // 搜索词
    private ImageView clearView; // 清空
    private TextView mSearchText; // 搜索 或 取消
    /**
     * Number of the page just received, plus one after each success; search resets it to 1 when a
     * page-1 response arrives and writes it back into nowPage. For example, after page 1 arrives
     * it becomes 2, so the next load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Incremented each time a page-1 request is sent; each response compares it with the value it
     * captured to tell whether it still belongs to the current query.
     */
    private int mQueryId = 0;
    private SearchInitBean mSearchInitBean = new SearchInitBean();
    private SearchInitBean.FastQueryParametersBean fastQueryParametersBean = new SearchInitBean.FastQueryParametersBean();
    private SearchInitBean.AdvanceQuerySortsBean mAdvanceQuerySortsBean = new SearchInitBean.AdvanceQuerySortsBean();
    private List<SearchResultListBean.DataBean.ItemBean> mSearchList = new ArrayList<>();
    /**
     * Set true by the rank layout and the rank popup, false by the price and sales taps.
     */
    private boolean isselect = true;
    private ImageView mIvRise; // 价格升降箭头
    private ImageView mIvRecommendRank; // 推荐排序箭头
    /**
     * Price sort toggle: false means the next price tap sorts with logic "2" and shows the down
     * arrow; true means logic "1" and the up arrow.
     */
    private boolean mIsRise = false;
    private Badge mBadge;
    private TextView mTvCartNumber;
    /**
     * Local running count, changed by one on each successful cart add or remove and pushed to the
     * badge, until getCartList replaces the badge with the server total.
     */
    private int cartNumber = 0;
    /**
     * Order matters: indices 0, 1 and 2 match the cases in chose() and the label checks in the
     * rank layout handler.
     */
    private List<SelectInfo> lists = new ArrayList<>();
    private Context mContext;
    private SearchFilterDialog mSearchFilterDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView() {

        mContext = this;
        mSearchText = findViewById(R.id.tv_search);
        mSearchEdit = findViewById(R.id.ed_seach);
        clearView = findViewById(R.id.iv_clear);
        mRankLayout = findViewById(R.id.ll_rank_layout);
        mSalesText = findViewById(R.id.tv_sales);
        mLlPrice = findViewById(R.id.ll_price);
        mFilterLayout = findViewById(R.id.filter_layout);
        selectIngView = findViewById(R.id.fr_selecting);
        mRecommendRankText = findViewById(R.id.tv_recommend_rank);
        mRefreshLayout = findViewById(R.id.smart_refresh);
        // Pull-to-refresh is off; the layout is used only for load-more paging.
        mRefreshLayout.setEnableRefresh(false);
        mPriceText = findViewById(R.id.tv_price);
        mFilderText = findViewById(R.id.tv_filder);
        mIvRise = findViewById(R.id.iv_rise);
        mIvRecommendRank = findViewById(R.id.iv_recommend_rank);
        mTvCartNumber = findViewById(R.id.tv_cart_number);
        // The badge is drawn over the cart text view and shows the cart item count.
        mBadge = new QBadgeView(mContext).bindTarget(mTvCartNumber);
        mBadge.setShowShadow(false);
        mBadge.setBadgeTextSize(10.0f, true);
        mBadge.setGravityOffset(5, 5, true);

        mGoodsRecycler = findViewById(R.id.recycler_goods);
        mGoodsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        searchGoodsAdapter = new SearchGoodsAdapter();
        // Shown by the adapter whenever its data list is empty, e.g. when a search returns no
        // items.
        View noDataView = View.inflate(this,R.layout.layout_no_data_empty,null);
        searchGoodsAdapter.setEmptyView(noDataView);
        mGoodsRecycler.setAdapter(searchGoodsAdapter);

        initDialog();

        // The term from the caller is also the first query; initData runs initSearch with this
        // value.
        mSearch = getIntent().getStringExtra("search");
        if (!TextUtils.isEmpty(mSearch)) {
            mSearchEdit.setText(mSearch);
            mSearchEdit.setSelection(mSearch.length());
        }

        // This overlay is visible only while the rank popup is open; the popup's dismiss listener
        // hides it again.
        selectIngView.setVisibility(View.GONE);
    }

    /**
     * Builds the filter dialog and the rank popup and wires their callbacks, each of which changes
     * the shared request and re-runs search.
     */
    private void initDialog() {
        mSearchFilterDialog = new SearchFilterDialog(this);
        // 筛选列表
        mSearchFilterDialog.setCanclListener(() -> hideSoftKeyboard(SearchResultActivity.this));

        // type picks the discount/postage flag pair and the price bounds come from the dialog. For
        // example, type 2 sends isDiscount "2" and isPostage "1", while type 0 sends both as empty
        // strings and colors the filter label yellow only if a price bound was entered.
        mSearchFilterDialog.setFilterConfirmListener((type,minmoney,maxmoney)->{

            // Resetting to page 1 makes search treat this as a new query, so it bumps mQueryId and
            // clears the old list when the response arrives.
            mSearchInitBean.setNowPage(1);
            fastQueryParametersBean.setGe_price(minmoney);
            fastQueryParametersBean.setLe_price(maxmoney);
            if (type == 0) {
                fastQueryParametersBean.setIsDiscount("");
                fastQueryParametersBean.setIsPostage("");
                if (TextUtils.isEmpty(fastQueryParametersBean.getGe_price()) && TextUtils
                        .isEmpty(fastQueryParametersBean.getLe_price())) {
                    mFilderText.setTextColor(getResources().getColor(R.color.tab_text_gray));
                } else {
                    mFilderText.setTextColor(getResources().getColor(R.color.text_yellow));
                }

            } else if (type == 1) {// 优惠
                mFilderText.setTextColor(getResources().getColor(R.color.text_yellow));
                fastQueryParametersBean.setIsDiscount("1");
                fastQueryParametersBean.setIsPostage("2");
            } else if (type == 2) {// 包邮
                mFilderText.setTextColor(getResources().getColor(R.color.text_yellow));
                fastQueryParametersBean.setIsDiscount("2");
                fastQueryParametersBean.setIsPostage("1");
            } else if (type == 3) { // 优惠包邮
                mFilderText.setTextColor(getResources().getColor(R.color.text_yellow));
                fastQueryParametersBean.setIsDiscount("1");
                fastQueryParametersBean.setIsPostage("1");
            }
            search();
        });
        // 排序
        mSearchRankPip = EasyPopup.create()
                .setContentView(this, R.layout.pop_seach_rank)
                .setFocusAndOutsideEnable(true)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setOnDismissListener(() -> {
                    selectIngView.setVisibility(View.GONE);
                })
                .apply();
        RecyclerView rankRecycler = mSearchRankPip.findViewById(R.id.recycler_rank);
        rankRecycler.setLayoutManager(new LinearLayoutManager(this));
        rankPopSeachAdapter = new RankPopSeachAdapter();
        rankRecycler.setAdapter(rankPopSeachAdapter);

        lists.add(new SelectInfo("综合排序", true));
        lists.add(new SelectInfo("好评优先", false));
        lists.add(new SelectInfo("销量最高", false));
        rankPopSeachAdapter.setNewData(lists);

        // Single selection: every option is cleared before the tapped one is marked, then the
        // label is highlighted and chose runs the search.
        rankPopSeachAdapter.setOnItemClickListener((adapter, view, position) -> {

            List<SelectInfo> data = adapter.getData();
            for (SelectInfo info : data) {
                info.setSelect(false);
            }
            data.get(position).setSelect(true);
            rankPopSeachAdapter.notifyDataSetChanged();

            changeSortTextColor(1);
            mSearchRankPip.dismiss();

            chose(position);
            isselect = true;
        });
    }

    /**
     * Maps a rank option index to its label and to the sort field/logic pair; an index outside
     * 0..2 leaves the sort unchanged but still searches again from page 1.
     */
    private void chose(int position) {
        mSearchInitBean.setNowPage(1);
        switch (position) {
            case 0: // 综合排序
                mRecommendRankText.setText("综合排序");
                mAdvanceQuerySortsBean.setLogic("");
                mAdvanceQuerySortsBean.setField("");
                break;
            case 1: // 好评优先
                mRecommendRankText.setText("好评优先");
                mAdvanceQuerySortsBean.setLogic("2");
                mAdvanceQuerySortsBean.setField("good_count");
                break;
            case 2: // 销量
                mRecommendRankText.setText("销量最高");
                mAdvanceQuerySortsBean.setLogic("2");
                mAdvanceQuerySortsBean.setField("sales");
                break;
            default:
                break;
        }
        search();
    }

    @Override
    protected void initAction() {

        // Requests whatever nowPage the last success left in the request; finishLoadmore is called
        // right away, not when the response arrives.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                search();

                refreshlayout.finishLoadmore();
            }
        });

        // 价格
        mLlPrice.setOnClickListener(v -> {

            isselect = false;

            if (mIsRise) {
                changeSortTextColor(5);
                mSearchInitBean.setNowPage(1);
                mAdvanceQuerySortsBean.setLogic("1");
                mAdvanceQuerySortsBean.setField("price");
                search();
                mIsRise = false;
            } else {
                changeSortTextColor(3);
                mSearchInitBean.setNowPage(1);
                mAdvanceQuerySortsBean.setLogic("2");
                mAdvanceQuerySortsBean.setField("price");
                search();
                mIsRise = true;
            }
        });

        // 返回
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());

        // 筛选
        mFilterLayout.setOnClickListener(v -> {
            mSearchFilterDialog.show();
        });

        // 排序
        mRankLayout.setOnClickListener(v -> {

            String s = mRecommendRankText.getText().toString().trim();
            mSearchRankPip.showAtAnchorView(findViewById(R.id.seach_divider), 2, 1);
            selectIngView.setVisibility(View.VISIBLE);

            isselect = true;

            for (int i = 0; i < rankPopSeachAdapter.getItemCount(); i++) {
                rankPopSeachAdapter.getItem(i).setSelect(false);
            }

            if ("综合排序".equals(s)) {
                rankPopSeachAdapter.getItem(0).setSelect(true);
                chose(0);
            } else if ("好评优先".equals(s)) {
                rankPopSeachAdapter.getItem(1).setSelect(true);
                chose(1);
            } else {
                rankPopSeachAdapter.getItem(2).setSelect(true);
                chose(2);
            }
            rankPopSeachAdapter.notifyDataSetChanged();

            changeSortTextColor(1);
            if (selectIngView.getVisibility() == View.VISIBLE && isselect == false) {
                Glide.with(this).load(R.drawable.icon_arrow_up).into(mIvRecommendRank);
            }
        });

        // 销量
        mSalesText.setOnClickListener(v -> {
            isselect = false;
            mSearchInitBean.setNowPage(1);
            changeSortTextColor(2);
            mAdvanceQuerySortsBean.setField("sales");
            mAdvanceQuerySortsBean.setLogic("2");
            search();
        });

        // 购物车
        mTvCartNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the tracked activities before opening the main screen with intentType 1.
                FruitsEStoreApplication.clearActivities();
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("intentType", 1);
                startActivity(intent);
            }
        });

        // item 点击
        searchGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchResultActivity.this, ProductDetailsActivity.class);
                // Positions index mSearchList directly, which works because the adapter was given
                // that same list through setNewData.
                intent.putExtra("id", mSearchList.get(position).getId());
                intent.putExtra("skuId", mSearchList.get(position).getSkuId() + "");
                startActivity(intent);
            }
        });

        // 加入购物车
        searchGoodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                SearchResultListBean.DataBean.ItemBean itemBean = (SearchResultListBean.DataBean.ItemBean) adapter.getData().get(position);

                switch (view.getId()) {
                    case R.id.ll_add_card:

                        // The choice depends on the whole-cart badge count, not on this item: with
                        // an empty badge the item is added with quantity 1, otherwise it is
                        // incremented through cartJia.
                        if (mBadge.getBadgeNumber() == 0) {
                            cardAddByNumber(1, itemBean, position);
                        } else {
                            cartJia(itemBean.getId(), position, itemBean.getSkuId());
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // 输入监听
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The search button label follows the text: non-empty input shows "搜索" and the
                // clear icon, empty input shows "取消". The search button handler relies on this
                // label.
                if (!s.toString().equals("") && s.toString() != null) {
                    mSearchText.setText("搜索");
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    mSearchText.setText("取消");
                    clearView.setVisibility(View.GONE);
                }
            }
        };
        mSearchEdit.addTextChangedListener(watcher);

        // 搜索
        mSearchText.setOnClickListener(v -> {
            // The label decides the action. A new search through initSearch resets every sort and
            // filter setting, not just the term.
            if (mSearchText.getText().equals("取消")) {
                finish();
            } else {
                mSearch = mSearchEdit.getText().toString();
                initSearch();
                hideSoftKeyboard(this);
            }

        });
        //清除搜索词
        clearView.setOnClickListener(v -> {
            // Emptying the text fires the watcher, which switches the button back to "取消" and
            // hides this icon.
            mSearchEdit.setText("");
        });

    }

    @Override
    protected void initData() {
        // Runs the first query with the term from the intent, then loads the cart badge count.
        initSearch();
        getCartList();
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public void hideSoftKeyboard(Activity activity) {

        // With no focused view there is no window token to use, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * @param sortType 排序  1
     *                 销量  2
     *                 价格降  3
     *                 价格升  5
     */
    private void changeSortTextColor(int sortType) {

        // All three labels and both arrows are first reset to their gray or default state, so
        // exactly one highlight is left afterwards; a value with no case, such as the 0 used by
        // initSearch, leaves everything gray.
        Glide.with(this).load(R.drawable.icon_arrow_down).into(mIvRecommendRank);

        mRecommendRankText.setTextColor(getResources().getColor(R.color.tab_text_gray));
        mSalesText.setTextColor(getResources().getColor(R.color.tab_text_gray));
        mPriceText.setTextColor(getResources().getColor(R.color.tab_text_gray));
        Glide.with(this).load(R.drawable.icon_arrow_price).into(mIvRise);

        switch (sortType) {

            case 1:// 选择排序方式
                mRecommendRankText.setTextColor(getResources().getColor(R.color.text_yellow));
                Glide.with(this).load(R.drawable.icon_up).into(mIvRecommendRank);
                break;
            case 2:// 选择销量方式
                mSalesText.setTextColor(getResources().getColor(R.color.text_yellow));

                break;
            case 3:// 选择价格降
                mPriceText.setTextColor(getResources().getColor(R.color.text_yellow));
                Glide.with(this).load(R.drawable.icon_arrow_price_down).into(mIvRise);
                break;

            case 5:// 选择价格升
                mPriceText.setTextColor(getResources().getColor(R.color.text_yellow));
                Glide.with(this).load(R.drawable.icon_arrow_price_up).into(mIvRise);
                break;

            default:
                break;
        }
    }

    /**
     * Restores the default request for mSearch: flags "2"/"2", no price bounds, empty sort field
     * and logic, 20 items per page, page 1. It then resets the sort bar, price toggle and filter
     * color and searches.
     */
    private void initSearch() {

        fastQueryParametersBean.setLk_title(mSearch);
        fastQueryParametersBean.setIsDiscount("2");
        fastQueryParametersBean.setIsPostage("2");
        fastQueryParametersBean.setGe_price("");
        fastQueryParametersBean.setLe_price("");
        mAdvanceQuerySortsBean.setField("");
        mAdvanceQuerySortsBean.setLogic("");
        mSearchInitBean.setFastQueryParameters(fastQueryParametersBean);
        mList.clear();
        mList.add(mAdvanceQuerySortsBean);
        mSearchInitBean.setAdvanceQuerySorts(mList);
        mSearchInitBean.setPageSize(20);
        mSearchInitBean.setNowPage(1);
        // Clears all highlights, after which the rank label alone is set yellow directly.
        changeSortTextColor(0);
        mRecommendRankText.setTextColor(getResources().getColor(R.color.text_yellow));
        mRecommendRankText.setText("综合排序");
        mFilderText.setTextColor(getResources().getColor(R.color.tab_text_gray));
        mIsRise = false;
        search();
    }

    private void search() {

        // Captured before the async call so the response can be checked against the page it asked
        // for.
        final int requestPage = mSearchInitBean.getNowPage();
        // Example: with page 3 of query 1 still loading, choosing a new sort sends page 1 and
        // raises mQueryId to 2. When the old response arrives with queryId 1, the check below
        // drops it.
        if (requestPage == 1) {
            mQueryId++;
        }
        final int queryId = mQueryId;
        RetrofitFactory.getFactory().createService()
                .searchCommodity(new Gson().toJson(mSearchInitBean))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SearchResultListBean>() {
                    @Override
                    public void onSuccess(SearchResultListBean bean) {
                        // Responses from a superseded query, or for a page already received, are
                        // ignored.
                        if (queryId != mQueryId || requestPage != mSearchInitBean.getNowPage()) {
                            return;
                        }
                        if (mSearchInitBean.getNowPage() == 1) {
                            mSearchList.clear();
                            // a fresh query restarts the paging
                            page = 1;
                        }
                        // Items are appended, then the whole list is handed to the adapter again
                        // so it shows every page received so far.
                        mSearchList.addAll(bean.getData().getItem());
                        // page still holds the number of the page just received. For example, with
                        // pageCount 3, load-more stays on after pages 1 and 2 and turns off after
                        // page 3, since 3 > 3 is false.
                        mRefreshLayout.setEnableLoadmore(bean.getData().getPageCount() > page);
                        searchGoodsAdapter.setNewData(mSearchList);
                        page++;
                        // Advancing nowPage makes the next load-more ask for the following page,
                        // and makes any late duplicate response for this page fail the requestPage
                        // check.
                        mSearchInitBean.setNowPage(page);

                    }
                });

    }

    /**
     * Adds num units of the item's SKU and, on success, sets the item's cart count to 1 and bumps
     * the local badge count; the request stays subscribed until the activity is destroyed.
     */
    private void cardAddByNumber(int num, SearchResultListBean.DataBean.ItemBean info, int position) {
        RetrofitFactory.getFactory().createService()
                .cardAddByNumber(info.getId(), info.getSkuId() + "", num + "", "0")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        cartNumber++;
                        ToastUtils.show(mContext, "加入购物车成功!");
                        mBadge.setBadgeNumber(cartNumber);
                        mSearchList.get(position).setCartNumber(1);
                        searchGoodsAdapter.setNewData(mSearchList);
                        // The server count then replaces the locally incremented badge value.
                        getCartList();
                    }
                });
    }

    /**
     * Removes one unit of the SKU and, on success, lowers both the local badge count and the
     * item's cart count by one before reloading the server total.
     */
    private void cartJian(int id, int position, int skuId) {

        RetrofitFactory.getFactory().createService()
                .cartJian(id, skuId + "", UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {

                        cartNumber--;
                        mSearchList.get(position).setCartNumber(mSearchList.get(position).getCartNumber() - 1);
                        mBadge.setBadgeNumber(cartNumber);
                        searchGoodsAdapter.setNewData(mSearchList);
                        getCartList();
                    }
                });
    }

    /**
     * Adds one unit of the SKU and, on success, raises both the local badge count and the item's
     * cart count by one before reloading the server total.
     */
    private void cartJia(int id, int position, int skuId) {

        RetrofitFactory.getFactory().createService()
                .cartJia(id, skuId + "", UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        cartNumber++;
                        mSearchList.get(position).setCartNumber(mSearchList.get(position).getCartNumber() + 1);
                        mBadge.setBadgeNumber(cartNumber);
                        searchGoodsAdapter.setNewData(mSearchList);
                        getCartList();
                    }
                });
    }

    /**
     * Sets the badge to the sum of cartNumber over all cart lines, e.g. two lines holding 2 and 3
     * give 5. A logged-out user or a null cart list gives 0.
     */
    private void getCartList() {

        if (UserStatus.isLogin()) {
            RetrofitFactory.getFactory().createService()
                    .getCartList(UserStatus.getUuid(), UserStatus.getSessionId())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ShoppingCartListBean>() {
                        @Override
                        public void onSuccess(ShoppingCartListBean bean) {
                            List<ShoppingCartListBean.DataBean.CartListBean> cartListBeans = bean.getData().getCartList();
                            if (cartListBeans != null) {
                                int number = 0;
                                for (int i = 0; i < cartListBeans.size(); i++) {
                                    number += cartListBeans.get(i).getCartNumber();
                                }
                                mBadge.setBadgeNumber(number);
                            } else {
                                mBadge.setBadgeNumber(0);
                            }
                        }
                    });
        } else {
            mBadge.setBadgeNumber(0);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent eventMsg) {
        // Re-queries with the current parameters from page 1, then recounts the cart badge.
        mSearchInitBean.setNowPage(1);
        // Because nowPage is now 1, search bumps mQueryId, so any page still loading for the
        // previous listing is dropped.
        search();
        getCartList();
    }

}
