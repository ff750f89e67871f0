/*
 * Shows a two-pane product category screen: category types on the left and a paged goods list for
 * the selected type on the right, each goods row able to change its shopping-cart quantity.
 * Loading the types always triggers loading the first or next goods page for the chosen type, so
 * the type list must arrive before any goods request makes sense. Cart changes made here (plus,
 * minus, or typed quantities checked when the keyboard hides) are sent to the server, mirrored
 * into the local row and announced with a RefreshShopCartNumberEvent. When the fragment becomes
 * visible again, row quantities are brought in line with the shared ShoppingCartInfo cart list.
 */
package com.norterix.fruitsEStore.sort;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseFragment;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.GoodsTypeListBean;
import com.norterix.fruitsEStore.data.HotGoodsBean;
import com.norterix.fruitsEStore.data.ShoppingCartListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.event.RefreshShopCartNumberEvent;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.norterix.fruitsEStore.home.search.SearchActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.sort.adapter.SortLeftAdapter;
import com.norterix.fruitsEStore.sort.adapter.SortRightAdapter;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.KeyboardStateObserver;
import com.norterix.fruitsEStore.util.ShoppingCartInfo;
import com.norterix.fruitsEStore.widget.WrapContentLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SortFragment extends BaseFragment implements OnRefreshListener {
    /**
     * Category types from the last successful type request; selection flags on its items drive the
     * left adapter's highlighting.
     */
    List<GoodsTypeListBean.DataBean> mTypeList;
    private RecyclerView mRecyclerLeft, mRecyclerRight;
    private SmartRefreshLayout mRefreshLayout, mAllRefreshLayout;
    private TextView mTypeNameText;
    private SortLeftAdapter mSortLeftAdapter;
    private SortRightAdapter mSortRightAdapter;
    /**
     * Type id sent with every goods request; it changes on a left-row click or when the type list
     * is reloaded and the selection is reset.
     */
    private int mCurrentTypeId;
    /**
     * Backing list shared with the right adapter: page 1 replaces its contents, later pages are
     * appended, and row positions in it are what the edit and cart handlers index.
     */
    private List<HotGoodsBean.DataBean.ItemBean> mList = new ArrayList<>();
    /**
     * Number of the next goods page to request; it is set to 1 before a fresh load and incremented
     * after each successful page.
     */
    private int mCurrentPage = 1;
    /**
     * Counts onAttach calls; visibility-driven cart syncing is skipped until it is above zero.
     */
    private int attach = 0;
    /**
     * True until the first type list has been shown, so only the first load forces the first type
     * to be selected.
     */
    private boolean isFirst = true;
    /**
     * Index of the selected left row, reused after a reload when it is still within the new list
     * size.
     */
    private int selectPostion = 0;
    /**
     * Quantity text the edited row showed when the user tapped into it, used to skip a request
     * when nothing changed.
     */
    private String oldNumber;//获取之前数量


    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_sort;
    }

    /**
     * Row whose quantity box is being edited; Integer.MAX_VALUE means no row, and each
     * keyboard-hide path resets it to that value.
     */
    private int rightEditTextSelectPosition = Integer.MAX_VALUE;//右侧列表编辑框的选择位置

    @Override
    protected void initView(View rootView) {


        //提供一个键盘状态监听类
        KeyboardStateObserver.getKeyboardStateObserver(getActivity()).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {

                    }

                    @Override
                    public void onKeyboardHide() {
                        if (mSortRightAdapter != null && rightEditTextSelectPosition != Integer.MAX_VALUE) {


                            // Looks up the quantity box of the edited row through the adapter
                            // bound to the right RecyclerView; a null view means the row is off
                            // screen, and the handler returns with the position still set.
                            EditText editText = (EditText) mSortRightAdapter.getViewByPosition(rightEditTextSelectPosition, R.id.tv_cartNumber);
                            if (editText == null) {
                                return;
                            }
                            //获取输入文本
                            String number = editText.getText().toString();
                            String skuId;//物品sku
                            int id, maxNumber;
                            // An unchanged value only locks the box again and sends no request.
                            if (oldNumber != null && oldNumber.equals(number)) {
                                editText.setFocusable(false);
                                editText.setFocusableInTouchMode(false);
                                editText.setCursorVisible(false);
                                rightEditTextSelectPosition = Integer.MAX_VALUE;
                                return;
                            }
                            //现存数量
                            maxNumber = mList.get(rightEditTextSelectPosition).getNumber();
                            // Empty and "0" inputs both restore the row's current cart quantity,
                            // so a quantity cannot be cleared to zero by typing.
                            if (TextUtils.isEmpty(number)) {//没有输入文本

                                editText.setText(mList.get(rightEditTextSelectPosition).getCartNumber() + "");
                            } else if ("0".equals(number)) {//数量为 “0”

                                editText.setText(mList.get(rightEditTextSelectPosition).getCartNumber() + "");
                            } else if (maxNumber < CommonUtil.parseQuantity(number)) {//输入数量大于库存
                                ToastUtils.show(getActivity(), "数量不能超过库存数量");
                                //恢复初始数量
                                editText.setText(mList.get(rightEditTextSelectPosition).getCartNumber() + "");
                            } else {//输入有效 发送修改购物车数量请求
                                //物品sku
                                skuId = mList.get(rightEditTextSelectPosition).getSkuId();
                                id = mList.get(rightEditTextSelectPosition).getId();
                                changeCardNumber(id, skuId, Integer.parseInt(number));
                            }
                            //重新设置文本不可编辑
                            editText.setFocusable(false);
                            editText.setFocusableInTouchMode(false);
                            editText.setCursorVisible(false);
                            rightEditTextSelectPosition = Integer.MAX_VALUE;
                        }
                    }
                });

        mRecyclerLeft = rootView.findViewById(R.id.recycler_left);
        mRecyclerRight = rootView.findViewById(R.id.recycler_right);
        rootView.findViewById(R.id.search_layout).setOnClickListener(view -> startActivity(new Intent(getContext(), SearchActivity.class)));
        mRefreshLayout = rootView.findViewById(R.id.smart_refresh);
        mAllRefreshLayout = rootView.findViewById(R.id.smart_all_refresh);
        mTypeNameText = rootView.findViewById(R.id.tv_typeName);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        mRecyclerLeft.setLayoutManager(layoutManager);
        mSortLeftAdapter = new SortLeftAdapter();
        mRecyclerLeft.setAdapter(mSortLeftAdapter);
        WrapContentLinearLayoutManager layoutManager1 = new WrapContentLinearLayoutManager(getContext());
        mRecyclerRight.setLayoutManager(layoutManager1);
        mSortRightAdapter = new SortRightAdapter();
        mRecyclerRight.setAdapter(mSortRightAdapter);
        // Binding the adapter to its RecyclerView is what lets getViewByPosition find the row's
        // quantity box in the keyboard handler.
        mSortRightAdapter.bindToRecyclerView(mRecyclerRight);
        mSortRightAdapter.setOnMyItemClickListener(new SortRightAdapter.OnMyItemClickListener() {
            @Override
            public void onClick(int position, String number) {
                rightEditTextSelectPosition = position;
                oldNumber = number;
            };
        });
    }

    @Override
    protected void initAction() {
        // Pull-to-refresh lives on the outer layout and reloads everything, while the inner layout
        // around the goods list only pages through more items.
        mAllRefreshLayout.setEnableLoadmore(false);
        mAllRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableRefresh(false);
        mAllRefreshLayout.setOnRefreshListener(this);
        mSortLeftAdapter.setOnItemClickListener((adapter, view, pos) -> {

            // Clears every selection flag before marking the tapped type, so exactly one left row
            // is highlighted.
            for (GoodsTypeListBean.DataBean type : mTypeList) {
                type.setSelect(false);
            }
            mTypeList.get(pos).setSelect(true);
            selectPostion = pos;
            mCurrentTypeId = mTypeList.get(pos).getId();
            mTypeNameText.setText(mTypeList.get(pos).getTitle());
            mSortLeftAdapter.notifyDataSetChanged();
            // A new type starts again at page 1, which makes the goods callback replace the list
            // instead of appending to it.
            mCurrentPage = 1;
            getHomeGoodsList();
        });
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // mCurrentPage already points at the next page, because each successful load
                // increments it.
                getHomeGoodsList();
                // The spinner is stopped when the request returns; the next page's goods appear
                // when the response arrives.
            }
        });
        // Opens the product page with the row's id, skuId, title and icon as extras.
        mSortRightAdapter.setOnItemClickListener((adapter, view, pos) -> {
            List<HotGoodsBean.DataBean.ItemBean> data = adapter.getData();
            Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
            intent.putExtra("id", data.get(pos).getId());
            intent.putExtra("skuId", data.get(pos).getSkuId());
            intent.putExtra("name", data.get(pos).getTitle());
            intent.putExtra("icon", data.get(pos).getIcon());
            startActivity(intent);
        });
        // The add button and the whole add layout both call addCard, so either view adds one unit.
        mSortRightAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HotGoodsBean.DataBean.ItemBean itemBean = (HotGoodsBean.DataBean.ItemBean) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.iv_minus_card:
                    minusCard(itemBean);
                    break;
                case R.id.iv_add_card:
                    addCard(itemBean);
                    break;
                case R.id.ll_add_card:
                    addCard(itemBean);
                    break;
                default:
                    break;
            }
        });


    }

    @Override
    protected void initData() {
        // Only the types are requested here; the goods follow from the type callback.
        getGoodsType();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attach++;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && attach > 0) {
            if (ShoppingCartInfo.getInstance().getCartList().size() > 0) {
                List<ShoppingCartListBean.DataBean.CartListBean> cartList = ShoppingCartInfo.getInstance().getCartList();
                if (mSortRightAdapter != null) {
                    List<HotGoodsBean.DataBean.ItemBean> data = mSortRightAdapter.getData();

                    // For each row, the cart list is searched by goods id; a match copies the cart
                    // quantity if it differs and stops the search.
                    for (int i = 0; i < data.size(); i++) {
                        for (int j = 0; j < cartList.size(); j++) {
                            if (data.get(i).getId() == cartList.get(j).getGoodsId()) {
                                if (data.get(i).getCartNumber() != cartList.get(j).getCartNumber()) {
                                    HotGoodsBean.DataBean.ItemBean itemBean = data.get(i);
                                    itemBean.setCartNumber(cartList.get(j).getCartNumber());
                                    mSortRightAdapter.setData(i, itemBean);
                                }
                                break;
                            } else {
                                // If the scan reaches the last cart entry without a match, a
                                // positive row quantity is reset to 0; for example, a row with id
                                // 5 and quantity 2 against cart entries 3 and 7 ends at 0.
                                if (data.get(i).getCartNumber() > 0 && j == cartList.size() - 1) {
                                    HotGoodsBean.DataBean.ItemBean itemBean = data.get(i);
                                    itemBean.setCartNumber(0);
                                    mSortRightAdapter.setData(i, itemBean);
                                }
                            }
                        }
                    }
                }
            } else {
                // With an empty cart list, row quantities are zeroed only when
                // ShoppingCartInfo.isEnter() is true.
                if (ShoppingCartInfo.getInstance().isEnter()) {
                    if (mSortRightAdapter != null) {
                        List<HotGoodsBean.DataBean.ItemBean> data = mSortRightAdapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getCartNumber() > 0) {
                                HotGoodsBean.DataBean.ItemBean itemBean = data.get(i);
                                itemBean.setCartNumber(0);
                                mSortRightAdapter.setData(i, itemBean);
                            }
                        }
                    }
                }
            }
        }
    }

    private void getGoodsType() {
        RetrofitFactory.getFactory().createService().goodsTypeList()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GoodsTypeListBean>() {
                    @Override
                    public void onSuccess(GoodsTypeListBean goodsTypeListBean) {
                        if (goodsTypeListBean == null) {
                            return;
                        }
                        // The returned list replaces mTypeList, so selection flags from earlier
                        // loads are lost and set again below.
                        mTypeList = goodsTypeListBean.getData();
                        if (mTypeList != null) {

                            if (mTypeList.size() == 0) {
                                return;
                            }
                            if (isFirst) {
                                mTypeList.get(0).setSelect(true);
                                mTypeNameText.setText(mTypeList.get(0).getTitle());
                                mCurrentTypeId = mTypeList.get(0).getId();
                                isFirst = false;
                            } else {
                                // A stale selection is reset to the first type; for example, index
                                // 4 with only 3 types returned becomes index 0, with title and
                                // type id updated to match.
                                if (selectPostion >= mTypeList.size()) {
                                    selectPostion = 0;
                                    mTypeNameText.setText(mTypeList.get(0).getTitle());
                                    mCurrentTypeId = mTypeList.get(0).getId();
                                }
                                // When the stored index is still valid, the title text and
                                // mCurrentTypeId keep the values from the earlier selection.
                                mTypeList.get(selectPostion).setSelect(true);
                            }
                            mSortLeftAdapter.setNewData(goodsTypeListBean.getData());
                            // Chains the goods request for the selected type with mCurrentPage as
                            // set by the caller.
                            getHomeGoodsList();
                        }
                    }
                });
    }

    public void getHomeGoodsList() {
        showLoadingView();
        RetrofitFactory.getFactory().createService().getGoodsList(mCurrentPage, FruitsEStoreApplication.mPageSize, mCurrentTypeId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HotGoodsBean>() {
                    @Override
                    public void onSuccess(HotGoodsBean goodsBean) {
                        dissmissLoadingView();
                        if (mRefreshLayout.isLoading())
                            mRefreshLayout.finishLoadmore();
                        // A page-1 response replaces the shown goods; any other page is appended
                        // to them.
                        if (mCurrentPage == 1) {
                            mList.clear();
                        }
                        List<HotGoodsBean.DataBean.ItemBean> list = goodsBean.getData().getItem();
                        mList.addAll(list);
                        mSortRightAdapter.setNewData(mList);
                        // Load-more stays on only while pages remain; with pageCount 3, loading
                        // page 2 leaves it on and loading page 3 turns it off, after which
                        // mCurrentPage becomes 4.
                        mRefreshLayout.setEnableLoadmore(goodsBean.getData().getPageCount() > mCurrentPage);
                        mCurrentPage++;
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        if (mRefreshLayout.isLoading())
                            mRefreshLayout.finishLoadmore();
                        // A failed load empties the goods list whatever page was requested.
                        mList.clear();
                        mSortRightAdapter.setNewData(mList);
                    }
                });
    }

    //添加购物车
    private void addCard(HotGoodsBean.DataBean.ItemBean itemBean) {
        showLoadingView();
        // Adds one unit of the goods item; the empty second argument is passed as given.
        RetrofitFactory.getFactory().createService().cardAdd(itemBean.getId(), "")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo data) {
                        dissmissLoadingView();
                        EventBus.getDefault().post(new RefreshShopCartNumberEvent());
                        ToastUtils.show(getContext(), "加入购物车成功");
                        // The row's count is increased locally by one after the server accepts the
                        // change, rather than re-read from the server.
                        itemBean.setCartNumber(itemBean.getCartNumber() + 1);
                        mSortRightAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(getActivity(), e.getMessage());
                        dissmissLoadingView();
                    }
                });
    }

    //减少购物车
    private void minusCard(HotGoodsBean.DataBean.ItemBean itemBean) {
        // Removes one unit of the goods item from the cart and on success lowers the row's local
        // count by one.
        RetrofitFactory.getFactory().createService().cartSubtract(itemBean.getId(), "")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo data) {
                        dissmissLoadingView();
                        EventBus.getDefault().post(new RefreshShopCartNumberEvent());
                        ToastUtils.show(getContext(), "删除购物车成功");
                        itemBean.setCartNumber(itemBean.getCartNumber() - 1);
                        mSortRightAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(getActivity(), e.getMessage());
                        dissmissLoadingView();
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Restarts from page 1 and reloads the types, which in turn reloads the goods.
        mCurrentPage = 1;
        getGoodsType();
        // The refresh spinner is stopped right away, not when the requests return.
        refreshLayout.finishRefresh();
    }

    /**
     * 手动修改购物车数量
     *
     * @param id
     * @param skuId
     * @param Number
     */
    public void changeCardNumber(int id, String skuId, int Number) {
        showLoadingView();
        // Captures the edited row now, because the keyboard handler resets
        // rightEditTextSelectPosition before the response arrives.
        final int position = rightEditTextSelectPosition;
        // Sends the typed quantity as a string, with "0" as the last argument.
        RetrofitFactory.getFactory().createService().cardAddByNumber(id, skuId, Number + "", "0")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo data) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), "更新购物车成功");
                        // The row is taken from rightEditTextSelectPosition as it stood when the
                        // request was sent.
                        mSortRightAdapter.getItem(position).setCartNumber(Number);
                        mSortRightAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new RefreshShopCartNumberEvent());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(getActivity(), e.getMessage());
                        dissmissLoadingView();
                        // Also stops a load-more spinner in case paging was in progress when the
                        // update failed.
                        if (mRefreshLayout.isLoading())
                            mRefreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * EventBus delivers this on the main thread; a data refresh event reloads types and goods from
     * page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        mCurrentPage = 1;
        getGoodsType();
    }
}
