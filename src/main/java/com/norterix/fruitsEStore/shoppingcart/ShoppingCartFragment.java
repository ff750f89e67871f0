/*
 * Shows the user's shopping cart as a list of valid rows, a list of expired rows and a two-column
 * grid of recommended goods, and turns taps into cart requests through RetrofitFactory's service.
 * getCartList is the hub: it replaces mList with the server's rows, all unselected, and most
 * successful edits either call it or change one row locally and then call refreshView. refreshView
 * derives the selected total, the selected count and the order and delete id lists from the
 * selection flags in mList, and the bottom button reads those values to either delete (edit mode)
 * or settle. Settling first asks the server for a settlement preview, stores its totals and then
 * opens ConfirmOrderActivity; a 204 error opens the pay-password screen, and the settlement is
 * retried from its result. Reloads happen when the fragment is shown again and on two EventBus
 * events, and cart-count changes are announced with RefreshShopCartNumberEvent.
 */
package com.norterix.fruitsEStore.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseFragment;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.BuyImmediatelyConfirmOrderBean;
import com.norterix.fruitsEStore.data.GoodsPropsBean;
import com.norterix.fruitsEStore.data.GoodsRecommendedBean;
import com.norterix.fruitsEStore.data.ShoppingCartListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.event.RefreshShopCarDataEvent;
import com.norterix.fruitsEStore.event.RefreshShopCartNumberEvent;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.SetOrChangePayPasswordActivity;
import com.norterix.fruitsEStore.mine.SettingActivity;
import com.norterix.fruitsEStore.shoppingcart.adapter.GoodsReCommendedAdapter;
import com.norterix.fruitsEStore.shoppingcart.adapter.ShopCartLostAdapter;
import com.norterix.fruitsEStore.shoppingcart.adapter.ShoppingListAdapter2;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.BigDecimalUtil;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.KeyboardStateObserver;
import com.norterix.fruitsEStore.util.ShoppingCartInfo;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.ChangeSpecificationDialog;
import com.norterix.fruitsEStore.widget.MessageBox;
import com.norterix.fruitsEStore.widget.MyLinearLayoutManager;
import com.norterix.fruitsEStore.widget.WrapContentLinearLayoutManager;
import com.norterix.fruitsEStore.widget.WrapContentRecyclerView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private RecyclerView mShoppingListView;         //购物车（有效商品）列表
    /**
     * Empty-cart layout; getCartList shows it when the server returns no valid rows and hides it
     * otherwise.
     */
    private RelativeLayout mRelaDataEmpty;
    private LinearLayout mLinBottom;                //底部

    private RecyclerView mRecyclerInvalid;           //购物车（失效商品）列表

    private WrapContentRecyclerView mWrapContentRecyclerView;               //猜你喜欢

    private TextView mTvedit;                  //编辑

    /**
     * Confirmation popup, rebuilt on each tap of the collect or clear button in onClick.
     */
    private MessageBox mMessageBox;
    /**
     * EditText of the row whose quantity is being typed, handed over by the adapter's
     * OnMyItemClickListener and read when the keyboard hides.
     */
    private EditText etAdapterNumber;

    private LinearLayout mLlInvalid;               //失效商品标题

    private LinearLayout mLlPrice;                 //总价

    private TextView mTvDelete;                    //结算(删除)

    /**
     * Bottom action button container: its click deletes in edit mode and settles otherwise, and
     * its background switches between red and yellow with the mode.
     */
    private LinearLayout mLlDelete;

    /**
     * Valid cart rows owned by this fragment and also handed to the list adapter through
     * setNewData, so the selection flags set here are what the adapter draws; replaced wholesale
     * by each successful getCartList.
     */
    private List<ShoppingCartListBean.DataBean.CartListBean> mList = new ArrayList<>();
    /**
     * Reused as the grid's backing list: getRecommended clears and refills it on each response,
     * and onDestroyView empties it.
     */
    private List<GoodsRecommendedBean.DataBean.ItemBean> mGoodsList = new ArrayList<>();   //商品推荐数据集合
    /**
     * Rebuilt by refreshView with one skuId/number pair per selected row; serialized to JSON as
     * the goodsItems extra for the order screen.
     */
    private List<InitOrderBean> mOrderList = new ArrayList<>();  //结算
    /**
     * Cart ids of the selected rows, rebuilt by refreshView and sent as a JSON array by
     * deleteCart.
     */
    private List<Integer> mIntegerList = new ArrayList<>();  //删除

    /**
     * Cart ids of the expired rows, refilled by getCartList when any exist and sent by
     * deleteInvalid.
     */
    private List<Integer> mIntegerInvalidList = new ArrayList<>();  //清空失效商品

    private ShoppingListAdapter2 mShoppingListAdapter;                     //购物车（即商品）适配器
    private ShopCartLostAdapter mShopCartLostAdapter;               //失效商品适配器
    private GoodsReCommendedAdapter goodsReCommendedAdapter;                //购物车（推荐商品）适配器

    /**
     * Number of selected rows, set by refreshView; zero blocks deletion, and the value is shown in
     * the settle label.
     */
    private int mProductNumbe = 0;
    /**
     * Total price of the selected rows, recomputed from zero by refreshView and shown with a ¥
     * prefix outside edit mode.
     */
    private double mMoney = 0;
    /**
     * True while the bottom bar is in delete mode; refreshView leaves the price and the label text
     * alone while it is set.
     */
    private boolean isEdit = false;
    private boolean isAllSelected = false;
    /**
     * Request codes checked in onActivityResult; confirmOrder starts the pay-password screen with
     * HasPayPwdCode.
     */
    private int VerifiedCode = 1;
    private int HasPayPwdCode = 2;

    /**
     * Context kept from onAttach and used for intents, toasts and popups.
     */
    private Context mContext;
    private List<ShoppingCartListBean.DataBean.LoseListBean> mLoseList;      //失效商品集合
    /**
     * These four values are copied from the settlement response in confirmOrder and forwarded by
     * jumpToConfirmOrder as intent extras.
     */
    private double redFlowerMoneyCount;
    private double redFlowerNumber;
    private List<BuyImmediatelyConfirmOrderBean.DataBean.ItemBean> mFruitsItem;
    private double mTotal;
    /**
     * Counts onAttach calls; onHiddenChanged reloads only once this is above zero.
     */
    private int attach = 0;
    private TextView mTvInvalidNumber;
    private ImageView mIvAllSelected;
    private TextView mTvCollectInvalid;
    private TextView mTvClearInvalid;
    private TextView mTvMoney;

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_shopping_cart;
    }

    /**
     * Loads nothing; the cart and recommendations are requested from onHiddenChanged, from the
     * event handlers and after each edit.
     */
    @Override
    protected void initData() {
    }



    /**
     * Finds the views, sets up the three lists and registers a keyboard listener that commits a
     * typed quantity when the soft keyboard closes.
     */
    @Override
    protected void initView(View view) {

        // The keyboard hiding is the commit point for a typed quantity: the adapter only records
        // which row's field was tapped, and no request is sent until this callback runs.
        KeyboardStateObserver.getKeyboardStateObserver(getActivity()).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {

                    }

                    @Override
                    public void onKeyboardHide() {
                        // Integer.MAX_VALUE marks that no row field is being edited; the adapter
                        // callback replaces it with the row position, and every exit below puts it
                        // back.
                        if(mShoppingListAdapter != null &&
                                rightEditTextSelectPosition != Integer.MAX_VALUE){
                            //更改数量
                            String s = etAdapterNumber.getText().toString();
                            // Text equal to the value recorded when the field was tapped means
                            // nothing changed, so the field is just locked again without a
                            // request.
                            if(oldNumber != null && oldNumber.equals(s)){
                                etAdapterNumber.setFocusable(false);
                                etAdapterNumber.setFocusableInTouchMode(false);
                                etAdapterNumber.setCursorVisible(false);
                                rightEditTextSelectPosition = Integer.MAX_VALUE;
                                return;
                            }
                            // getNumber is the stock limit that the typed quantity is checked
                            // against: with 10 in stock, a quantity that parses above 10 gets a
                            // toast and the old cart number back, while one within the limit goes
                            // to changeCardNumber.
                            int number = mList.get(rightEditTextSelectPosition).getNumber();
                            // Empty input and "0" both put the row's current cart number back into
                            // the field rather than sending a request.
                            if(TextUtils.isEmpty(s)){
                                //恢复原值
                                etAdapterNumber.setText(""+mList.get(rightEditTextSelectPosition).getCartNumber());
                            }else  if("0".equals(s)){
                                //恢复原值
                                etAdapterNumber.setText(""+mList.get(rightEditTextSelectPosition).getCartNumber());
                            }else if(number < CommonUtil.parseQuantity(s)){
                                ToastUtils.show(getActivity(),"数量不能超过库存数量");
                                etAdapterNumber.setText(""+mList.get(rightEditTextSelectPosition).getCartNumber());
                            } else{
                                // changeCardNumber is called before the sentinel is reset below,
                                // so it can still read rightEditTextSelectPosition to capture the
                                // row it will update.
                                String skuId = ""+mList.get(rightEditTextSelectPosition).getSkuId();
                                int goodsId = mList.get(rightEditTextSelectPosition).getGoodsId();
                                changeCardNumber(goodsId, skuId, Integer.parseInt(s));
                            }
                            // Every path that reaches here ends by making the field non-focusable
                            // and clearing the sentinel, so the next tap starts a fresh edit.
                            etAdapterNumber.setFocusable(false);
                            etAdapterNumber.setFocusableInTouchMode(false);
                            etAdapterNumber.setCursorVisible(false);
                            rightEditTextSelectPosition = Integer.MAX_VALUE;
                        }
                    }
                });

        mRelaDataEmpty = view.findViewById(R.id.rela_data_empty);
        //底部布局
        mLinBottom = view.findViewById(R.id.lin_bottom);
        //编辑
        mTvedit = view.findViewById(R.id.tv_edit);
        //结算
        mLlPrice = view.findViewById(R.id.ll_price);
        mLlDelete = view.findViewById(R.id.ll_jiesuan);
        mTvDelete = view.findViewById(R.id.tv_jiesuan);

        //全选
        mIvAllSelected = view.findViewById(R.id.iv_all_selected);

        //合计
        mTvMoney = view.findViewById(R.id.tv_money);
        mLlInvalid = view.findViewById(R.id.ll_invalid);
        mTvInvalidNumber = view.findViewById(R.id.tv_invalid_number);
        mTvCollectInvalid = view.findViewById(R.id.tv_collect_invalid);
        mTvClearInvalid = view.findViewById(R.id.tv_clear_invalid);
        mRecyclerInvalid = view.findViewById(R.id.recycler_invalid);
        mShoppingListView = view.findViewById(R.id.wlv_shopping);

        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mShoppingListView.setLayoutManager(manager);

        // Valid rows are drawn by ShoppingListAdapter2; its minus, plus, spec and select clicks
        // come back to this fragment's onItemChildClick.
        mShoppingListAdapter = new ShoppingListAdapter2(R.layout.item_shoppingcart_list);
        mShoppingListView.setAdapter(mShoppingListAdapter);
        // Binding the adapter to the RecyclerView is what onItemChildClick relies on when it looks
        // up row views with getViewByPosition.
        mShoppingListAdapter.bindToRecyclerView(mShoppingListView);
        mShoppingListAdapter.setOnItemChildClickListener(this);
        // The adapter reports the tapped quantity field, its position and its text at tap time;
        // these are kept for onKeyboardHide.
        mShoppingListAdapter.setOnMyItemClickListener(new ShoppingListAdapter2.OnMyItemClickListener() {
            @Override
            public void onClick(EditText editText, int position, String oldNumber) {
                rightEditTextSelectPosition = position;
                ShoppingCartFragment.this.oldNumber = oldNumber;
                etAdapterNumber = editText;
            }
        });

        mWrapContentRecyclerView = view.findViewById(R.id.wrv_like);
        MyLinearLayoutManager manager1= new MyLinearLayoutManager(getActivity());
        //失效商品列表不可滚动
        manager1.setCanScroll(false);
        mRecyclerInvalid.setLayoutManager(manager1);
        mShopCartLostAdapter = new ShopCartLostAdapter();
        mRecyclerInvalid.setAdapter(mShopCartLostAdapter);

        // Tapping an expired row opens the product page with the row's goods id, its sku id as a
        // string, its title and its icon.
        mShopCartLostAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                intent.putExtra("id", mLoseList.get(position).getGoodsId());
                intent.putExtra("skuId", "" + mLoseList.get(position).getSkuId());
                intent.putExtra("name", mLoseList.get(position).getTitle());
                intent.putExtra("icon", mLoseList.get(position).getIcon());
                getActivity().startActivity(intent);

            }
        });

        // Recommendations use a two-column grid with nested scrolling turned off, so the grid does
        // not handle nested scroll gestures itself.
        mWrapContentRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        goodsReCommendedAdapter = new GoodsReCommendedAdapter();
        mWrapContentRecyclerView.setAdapter(goodsReCommendedAdapter);
        mWrapContentRecyclerView.setHasFixedSize(true);
        mWrapContentRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Position of the row whose quantity field was tapped, or Integer.MAX_VALUE when none is being
     * edited.
     */
    private int rightEditTextSelectPosition = Integer.MAX_VALUE;
    /**
     * Field text recorded at tap time, compared on keyboard hide to skip unchanged input.
     */
    private String oldNumber;

    /**
     * Wires the edit toggle, select-all, the bottom delete/settle button, the two expired-row
     * actions and the taps on the three lists.
     */
    @Override
    protected void initAction() {

        mTvCollectInvalid.setOnClickListener(this);
        mTvClearInvalid.setOnClickListener(this);

        mTvedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving edit mode goes through changeBottomEditState, which restores the price
                // and settle label from the values refreshView last computed; entering it only
                // swaps the bar to its delete look.
                if (isEdit) {
                    changeBottomEditState();
                } else {
                    isEdit = true;
                    mLlPrice.setVisibility(View.INVISIBLE);
                    mLlDelete.setBackgroundResource(R.color.text_red);
                    mTvDelete.setText("删除所选");
                    mTvedit.setText("完成");
                }
            }
        });

        //全选
        mIvAllSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all sets every row's flag the same way, redraws the whole list, and then
                // refreshView recomputes totals and id lists from the new flags.
                if (isAllSelected) {
                    isAllSelected = false;
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelected(false);
                    }
                    mShoppingListAdapter.notifyDataSetChanged();
                    mIvAllSelected.setImageResource(R.drawable.icon_select_n);
                } else {
                    isAllSelected = true;
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelected(true);
                    }
                    mShoppingListAdapter.notifyDataSetChanged();
                    mIvAllSelected.setImageResource(R.drawable.icon_select_s);
                }
                refreshView();
            }
        });

        mLlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches read values that refreshView keeps current: mProductNumbe for
                // deleting and mOrderList for settling.
                if (isEdit) {
                    //删除
                    if(mProductNumbe ==0){
                        ToastUtils.show(getActivity(),"请选择要删除的商品");
                        return;
                    }
                    deleteCart();
                } else {
                    //结算
                    if (mOrderList.size() == 0) {
                        ToastUtils.show(getActivity(), "您还未选择商品哦!");
                    } else {
                        confirmOrder(); //结算前验证
                    }
                }
            }
        });

        goodsReCommendedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // On a recommended item's add button, an item not yet in the cart goes through
                // cardAddByNumber with a count of 1, and one already in it goes through addCard.
                GoodsRecommendedBean.DataBean.ItemBean goodsItemsBean = (GoodsRecommendedBean.DataBean.ItemBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_add_card:
                        if (goodsItemsBean.getCartNumber() == 0) {
                            //加入购物车（传数量）
                            cardAddByNumber(1, goodsItemsBean, position);
                        } else {
                            addCard(goodsItemsBean, position);
                        }
                        break;
                    default:
                        break;
                }
            }
        });


        // Opening a recommended item passes its id, skuId, title and icon to the product page.
        goodsReCommendedAdapter.setOnItemClickListener((adapter, view, position) -> {
            List data = adapter.getData();
            Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
            intent.putExtra("id", ((GoodsRecommendedBean.DataBean.ItemBean) (data.get(position))).getId());
            intent.putExtra("skuId", ((GoodsRecommendedBean.DataBean.ItemBean) (data.get(position))).getSkuId());
            intent.putExtra("name", ((GoodsRecommendedBean.DataBean.ItemBean) (data.get(position))).getTitle());
            intent.putExtra("icon", ((GoodsRecommendedBean.DataBean.ItemBean) (data.get(position))).getIcon());
            startActivity(intent);
        });



        mShoppingListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Rows are not read when mList is empty; otherwise the tap opens the product page
                // with specSelect set and the sku id as a string.
                if (mList.size() == 0) {
                    return;
                }

                Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                intent.putExtra("id", mList.get(position).getGoodsId());
                intent.putExtra("icon", mList.get(position).getIcon());
                intent.putExtra("name", mList.get(position).getTitle());
                intent.putExtra("specSelect", true);
                intent.putExtra("skuId", "" + mList.get(position).getSkuId());
                startActivity(intent);

            }
        });

    }

    /**
     * 商品推荐加入购物车
     */
    private void addCard(GoodsRecommendedBean.DataBean.ItemBean itemBean, int position) {
        // On success the item's local count goes up by one, its grid row is replaced, the cart is
        // reloaded and the cart-count event is posted.
        RetrofitFactory.getFactory().createService()
                .cardAdd(itemBean.getId(), "")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        itemBean.setCartNumber(itemBean.getCartNumber() + 1);
                        goodsReCommendedAdapter.setData(position, itemBean);
                        getCartList();
                        EventBus.getDefault().post(new RefreshShopCartNumberEvent());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(getActivity(), e.getMessage());
                        dissmissLoadingView();
                    }
                });
    }

    /**
     * 商品推荐从购物车减少
     */
    private void minusCard(GoodsRecommendedBean.DataBean.ItemBean itemBean, int position) {
        // Mirror of addCard for removing one: on success the item's count drops by one, its grid
        // row and the cart are refreshed and the cart-count event is posted.
        RetrofitFactory.getFactory().createService()
                .cartSubtract(itemBean.getId(), "")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        itemBean.setCartNumber(itemBean.getCartNumber() - 1);
                        goodsReCommendedAdapter.setData(position, itemBean);
                        getCartList();
                        //发送广播改变导航栏角标数量
                        EventBus.getDefault().post(new RefreshShopCartNumberEvent());
                    }
                });

    }

    /**
     * Puts the bottom bar back into settle mode; getCartList also calls it, so each reload with
     * valid rows leaves edit mode.
     */
    private void changeBottomEditState() {
        isEdit = false;
        mLlPrice.setVisibility(View.VISIBLE);
        mLlDelete.setBackgroundResource(R.color.text_yellow);

        // mMoney is formatted by CommonUtil.formatDouble and printed through a BigDecimal after
        // the ¥ sign.
        String s = CommonUtil.formatDouble("" + mMoney);
        BigDecimal bigDecimal = new BigDecimal(s);
        mTvMoney.setText("¥"+bigDecimal);

        mTvDelete.setText("去结算(" + mProductNumbe + ")");
        mTvedit.setText("编辑");
    }

    /**
     * Loads the goods' options and opens the spec dialog for one cart row; id is the goods id,
     * finalCartId the cart row id, finalGui the row's displayed description text and s its
     * displayed quantity text.
     */
    private void getProduct(int id, int finalCartId, String finalGui, String s) {
        showLoadingView();
        RetrofitFactory.getFactory().createService()
                .getProduct(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GoodsPropsBean>() {
                    @Override
                    public void onSuccess(GoodsPropsBean goodsPropsBean) {
                        // The loading view opened at the start is dismissed as soon as the options
                        // arrive, before the dialog is built.
                        dissmissLoadingView();
                        String skuId = "";
                        // Picks the sku whose getPropValueIos equals the displayed description;
                        // the loop does not stop early, so a later match replaces an earlier one,
                        // and no match leaves skuId empty.
                        for (int j = 0; j < goodsPropsBean.getData().getSkus().size(); j++) {
                            if (finalGui.equals(goodsPropsBean.getData().getSkus().get(j).getPropValueIos())) {
                                skuId = goodsPropsBean.getData().getSkus().get(j).getSkuId();
                            }
                        }

                        ChangeSpecificationDialog changeSpecificationDialog = new ChangeSpecificationDialog(getContext(), goodsPropsBean.getData(), skuId, s);
                        changeSpecificationDialog.show();
                        // When the dialog confirms, the cart row is moved to the chosen sku and
                        // amount on the server; success reloads the cart, and the dialog is
                        // dismissed on either outcome.
                        changeSpecificationDialog.setOnConfirmGetSkuIdInterface(new ChangeSpecificationDialog.OnConfirmGetSkuIdInterface() {
                            @Override
                            public void onGetSkuid(String skuId, String amount, String skuValue) {
                                RetrofitFactory.getFactory().createService()
                                        .editCartGoodsSku(UserStatus.getUuid(), UserStatus.getSessionId(), skuId, finalCartId, amount, skuValue)
                                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver<BaseInfo>(getActivity()) {
                                            @Override
                                            public void onSuccess(BaseInfo baseInfo) {
                                                getCartList();
                                                changeSpecificationDialog.dismiss();
                                            }

                                            @Override
                                            public void onFail(ApiException e) {
                                                ToastUtils.show(getActivity(), e.getMessage());
                                                mLoadingView.dismiss();
                                                changeSpecificationDialog.dismiss();
                                            }
                                        });

                            }
                        });
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(getActivity(), e.getMessage());
                        mLoadingView.dismiss();
                    }
                });
    }

    /**
     * 结算前的验证
     */
    private void confirmOrder() {
        showLoadingView();

        // Builds a bracketed list of the selected cart ids: ids 5 and 9 give "[5,9,]", and the
        // replace turns that into "[5,9]"; with nothing selected the text stays "[]".
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelected()) {
                builder.append(mList.get(i).getId() + ",");   //购物车id
            }
        }
        String s = builder.append("]").toString().replace(",]", "]");

        RetrofitFactory.getFactory().createService()
                .getCartGoSettlement(UserStatus.getUuid(), UserStatus.getSessionId(), s)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BuyImmediatelyConfirmOrderBean>() {
                    @Override
                    public void onSuccess(BuyImmediatelyConfirmOrderBean response) {
                        dissmissLoadingView();
                        // The settlement values are stored in fields before jumpToConfirmOrder
                        // runs, because it reads them into the order screen's extras.
                        mTotal = response.getData().getTotal();                        //总价
                        mFruitsItem = response.getData().getItem();                       //商品信息
                        redFlowerMoneyCount = response.getData().getRedFlowerMoneyCount();
                        redFlowerNumber = response.getData().getRedFlowerNumber();        //红花数量
                        jumpToConfirmOrder();

                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(getActivity(), e.getMessage());
                        dissmissLoadingView();
                        // Error code 204 is handled as a missing pay password: the setup screen is
                        // opened with HasPayPwdCode, and onActivityResult calls confirmOrder again
                        // when that screen returns result 1.
                        if (e.getErrorCode() == 204) {
                            //没有设置支付密码
                            ToastUtils.show(getActivity(), "请先设置支付密码!");

                            Intent intent = new Intent(getActivity(), SetOrChangePayPasswordActivity.class);
                            startActivityForResult(intent, HasPayPwdCode);
                        }
                    }
                });
    }

    /**
     * Counts attaches for onHiddenChanged and keeps the context for later use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attach++;
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again after an attach, the select-all icon is reset and
        // the cart and recommendations are reloaded; the reload unselects every row, which matches
        // the reset icon.
        if (!hidden && attach > 0) {
            if (mIvAllSelected != null) {
                mIvAllSelected.setImageResource(R.drawable.icon_select_n);
            }
            getCartList();
            getRecommended();
        }
    }

    /**
     * Empties the row and recommendation lists when the view goes away; these are the same lists
     * the adapters were given.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mList.clear();
        mGoodsList.clear();
    }

    /**
     * 获取购物车列表
     */
    private void getCartList() {
        RetrofitFactory.getFactory().createService()
                .getCartList(UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShoppingCartListBean>() {
                    @Override
                    public void onSuccess(ShoppingCartListBean cartList) {
                        // mLoseList takes the server list as it is; the expired-row click handler,
                        // collectInvalid and the size checks below all read it.
                        mLoseList = cartList.getData().getLoseList();   //失效商品
                        List<ShoppingCartListBean.DataBean.CartListBean> cartListBeanList = cartList.getData().getCartList();

                        // The fresh valid rows are also stored on the shared ShoppingCartInfo
                        // instance, and its enter flag is set.
                        ShoppingCartInfo.getInstance().setCartList(cartListBeanList);
                        ShoppingCartInfo.getInstance().setEnter(true);

                        // The response replaces the rows, so overlapping reloads do not list them twice.
                        mList.clear();
                        if (cartListBeanList.size() > 0) {  //有商品
                            // 购物车有有效商品
                            mTvedit.setEnabled(true); //可编辑
                            // A reload with valid rows always returns the bar to settle mode and
                            // clears select-all, since every row arrives unselected.
                            changeBottomEditState();
                            isAllSelected = false;
                            mIvAllSelected.setImageResource(R.drawable.icon_select_n);
                            //设置可见
                            mLinBottom.setVisibility(View.VISIBLE);
                            mShoppingListView.setVisibility(View.VISIBLE);
                            mRelaDataEmpty.setVisibility(View.GONE);
                            if (cartListBeanList != null) {
                                for (int index = 0; index < cartListBeanList.size(); index++) {
                                    // Rows are reset to unselected before they are added, so the
                                    // refreshView that follows gives a zero total and a zero
                                    // count.
                                    cartList.getData().getCartList().get(index).setSelected(false);   //默认不选择
                                }
                                mList.addAll(cartListBeanList);
                                mShoppingListAdapter.setNewData(mList);
                                refreshView(); //刷新总价数量按钮
                            }
                        } else {   //购物车无有效商品
                            // With no valid rows, editing is disabled, its label is blanked, and
                            // the bottom bar and list are hidden behind the empty layout.
                            mTvedit.setEnabled(false);  //不可编辑
                            mTvedit.setText("");
                            //设置不可见
                            mLinBottom.setVisibility(View.GONE);
                            mShoppingListView.setVisibility(View.GONE);
                            mRelaDataEmpty.setVisibility(View.VISIBLE);
                            isAllSelected = false;
                            mIvAllSelected.setImageResource(R.drawable.icon_select_n);
                        }

                        // The expired-id list is rebuilt from scratch when expired rows exist,
                        // with one cart id per row, for deleteInvalid.
                        if (mLoseList.size() > 0) {  //有失效商品
                            mIntegerInvalidList.clear();
                            mTvInvalidNumber.setText("失效商品(" + mLoseList.size() + ")");
                            mLlInvalid.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mLoseList.size(); i++) {
                                mIntegerInvalidList.add(mLoseList.get(i).getId());
                            }
                        } else {  //无失效商品
                            mLlInvalid.setVisibility(View.GONE);
                        }

                        // The expired adapter is given the row count before the new data.
                        mShopCartLostAdapter.setDataSize(mLoseList.size());
                        mShopCartLostAdapter.setNewData(mLoseList);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        ToastUtils.show(getActivity(), e.getMessage());
                    }
                });
    }

    /**
     * 减按钮
     */
    private void cartJian(final int goodsId, final int position, final int skuId1) {
        // Decreases one row by one on the server, then mirrors this locally: the row's cart number
        // drops by one, only that row is redrawn, totals are recomputed and recommendations
        // reloaded, without reloading the cart.
        RetrofitFactory.getFactory().createService()
                .cartJian(goodsId, skuId1 + "", UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        //发送广播改变导航栏角标数量
                        EventBus.getDefault().post(new RefreshShopCartNumberEvent());
                        // position is the index captured when the minus button was tapped, read
                        // again here when the response arrives.
                        int newCartNumber = mList.get(position).getCartNumber() - 1;
                        ShoppingCartListBean.DataBean.CartListBean cartListBean = mList.get(position);
                        cartListBean.setCartNumber(newCartNumber);
                        mShoppingListAdapter.notifyItemChanged(position, cartListBean);
                        refreshView();
                        getRecommended();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        ToastUtils.show(getActivity(), e.getMessage());
                    }
                });
    }

    /**
     * 加按钮
     */
    private void cartJia(final int goodsId, final int position, final int skuId) {
        // Same flow as cartJian with the row's cart number going up by one, for example 2 becoming
        // 3, followed by a redraw of that row and a new total from refreshView.
        RetrofitFactory.getFactory().createService()
                .cartJia(goodsId, skuId + "", UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        //发送广播改变导航栏角标数量
                        EventBus.getDefault().post(new RefreshShopCartNumberEvent());
                        int newCartNumber = mList.get(position).getCartNumber() + 1;
                        ShoppingCartListBean.DataBean.CartListBean cartListBean = mList.get(position);
                        cartListBean.setCartNumber(newCartNumber);
                        mShoppingListAdapter.notifyItemChanged(position, cartListBean);
                        refreshView();
                        getRecommended();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        ToastUtils.show(getActivity(), e.getMessage());
                    }
                });
    }

    /**
     * 刷新总价和总数量算商品总价
     */
    private void refreshView() {
        // Everything derived from the selection is rebuilt from zero on each call, so it can run
        // after any flag or count change without counting anything twice.
        mMoney = 0;
        mIntegerList.clear();
        mOrderList.clear();
        for (int h = 0; h < mList.size(); h++) {
            if (mList.get(h).isSelected()) {
                mIntegerList.add(mList.get(h).getId());
                // A row with getIsDiscount equal to 1 contributes getDiscountPrice times its cart
                // number, and any other row contributes getPrice times its cart number, summed
                // through BigDecimalUtil.
                if (mList.get(h).getIsDiscount() == 1) { //是秒杀商品
                    //浮点数计算
                    mMoney = BigDecimalUtil.add(mMoney, BigDecimalUtil.multiply(mList.get(h).getDiscountPrice(), mList.get(h).getCartNumber()));
                } else {   //普通商品
                    //浮点数计算
                    mMoney = BigDecimalUtil.add(mMoney, BigDecimalUtil.multiply(mList.get(h).getPrice(), mList.get(h).getCartNumber()));
                }
                // Each selected row also yields an order entry holding its sku id and cart number
                // as strings, for example sku 31 with 2 pieces gives "31" and "2".
                InitOrderBean goodsItemsBean = new InitOrderBean();
                goodsItemsBean.setSkuId("" + mList.get(h).getSkuId());
                goodsItemsBean.setNumber("" + mList.get(h).getCartNumber());
                mOrderList.add(goodsItemsBean);
            }
        }
        // The count is the number of selected rows, not the sum of their quantities: two selected
        // rows of 3 pieces each give 2.
        mProductNumbe = mIntegerList.size();

        // In edit mode the button shows the delete label, so the label and price are left
        // untouched here, and changeBottomEditState writes them when edit mode ends.
        if (!isEdit) { //不是编辑状态
            mTvDelete.setText("去结算(" + mProductNumbe + ")");

            String s = CommonUtil.formatDouble(""+mMoney);
            BigDecimal bigDecimal = new BigDecimal(s);
            mTvMoney.setText("¥"+bigDecimal);
        }

    }


    /**
     * 删除
     */
    private void deleteCart() {
        showLoadingView();
        // mIntegerList is sent as a Gson JSON array, for example cart ids 12 and 15 become
        // "[12,15]"; on success the count event is posted and the cart and recommendations are
        // reloaded.
        RetrofitFactory.getFactory().createService()
                .deleteCartNumber(UserStatus.getUuid(), UserStatus.getSessionId(), new Gson().toJson(mIntegerList))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        EventBus.getDefault().post(new RefreshShopCartNumberEvent());
                        dissmissLoadingView();
                        getCartList();
                        getRecommended();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(getActivity(), e.getMessage());
                        dissmissLoadingView();
                    }
                });
    }

    /**
     * 清空失效商品
     */
    private void deleteInvalid() {
        // Uses the same delete endpoint as deleteCart, but with the expired ids gathered in
        // getCartList.
        showLoadingView();
        RetrofitFactory.getFactory().createService()
                .deleteCartNumber(UserStatus.getUuid(), UserStatus.getSessionId(), new Gson().toJson(mIntegerInvalidList))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo deleteCartBean) {
                        dissmissLoadingView();
                        getCartList();
                        getRecommended();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(getActivity(), e.getMessage());
                        dissmissLoadingView();
                    }
                });
    }

    private void getRecommended() {
        RetrofitFactory.getFactory().createService()
                .getGoodsCommend()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GoodsRecommendedBean>() {
                    @Override
                    public void onSuccess(GoodsRecommendedBean recommendedBean) {
                        // A null item list leaves the current grid untouched; otherwise mGoodsList
                        // is refilled in place and handed to the adapter.
                        if (recommendedBean.getData().getItem() != null) {
                            mGoodsList.clear();
                            mGoodsList.addAll(recommendedBean.getData().getItem());
                            goodsReCommendedAdapter.setNewData(mGoodsList);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(getActivity(), e.getMessage());
                    }
                });
    }

    /**
     * Adds a recommended item with an explicit count; on success the item's cart number is set to
     * 1, its grid row replaced, the cart reloaded and the cart-count event posted. The last
     * request argument is "0" here and in changeCardNumber.
     */
    private void cardAddByNumber(int number, GoodsRecommendedBean.DataBean.ItemBean itemBean, int position) {

        RetrofitFactory.getFactory().createService()
                .cardAddByNumber(itemBean.getId(), itemBean.getSkuId(), number + "", "0")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo o) {
                        ToastUtils.show(getActivity(), "加入购物车成功!");
                        itemBean.setCartNumber(1);
                        goodsReCommendedAdapter.setData(position, itemBean);
                        getCartList();
                        EventBus.getDefault().post(new RefreshShopCartNumberEvent());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        ToastUtils.show(getActivity(), e.getMessage());
                    }
                });

    }

    /**
     * 更新输入的购物车数量
     */
    public void changeCardNumber(int goodsId, String skuId, int number) {
        // Sets one row's cart quantity to the typed number through the same endpoint
        // cardAddByNumber uses, then updates that row locally rather than reloading the cart.
        showLoadingView();
        // The row is captured now because onKeyboardHide resets rightEditTextSelectPosition as
        // soon as this call returns; Integer.MAX_VALUE is never below the list size, so that case
        // gives null.
        final ShoppingCartListBean.DataBean.CartListBean target =
                rightEditTextSelectPosition < mList.size() ? mList.get(rightEditTextSelectPosition) : null;
        RetrofitFactory.getFactory().createService()
                .cardAddByNumber(goodsId, skuId, number + "", "0")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {

                    @Override
                    public void onSuccess(BaseInfo o) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), "更新购物车成功");

                        // The row captured at request time gets the new number; if the cart was
                        // reloaded since, that row is no longer in mList and nothing is written.
                        int position = mList.indexOf(target);
                        if (position >= 0) {
                            target.setCartNumber(number);
                            mShoppingListAdapter.notifyItemChanged(position, target);
                        }
                        // The count event, totals and recommendations are refreshed even when the
                        // captured row was not found.
                        EventBus.getDefault().post(new RefreshShopCartNumberEvent());
                        refreshView(); //刷新总价数量按钮
                        getRecommended();

                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(getActivity(), e.getMessage());
                        dissmissLoadingView();
                    }
                });
    }

    /**
     * 收藏失效商品
     *
     */
    public void collectInvalid() {
        // Joins every expired row's sku id with commas and no trailing comma: sku ids 3 and 7 give
        // "3,7", a single row gives just its id, and an empty list gives an empty string.
        String skuId="";
        for (int j = 0; j < mLoseList.size(); j++){
            if(j ==mLoseList.size()-1){
                skuId +=mLoseList.get(j).getSkuId();
            }else {
                skuId +=mLoseList.get(j).getSkuId()+",";
            }
        }
        RetrofitFactory.getFactory().createService()
                .collectInvalid(skuId, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo o) {

                        ToastUtils.show(mContext, "收藏失效商品成功!");

                        // On success the cart and recommendations are reloaded so the expired
                        // section reflects the server.
                        getCartList();
                        getRecommended();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        ToastUtils.show(getActivity(), e.getMessage());
                    }
                });
    }

    //去付款跳转
    public void jumpToConfirmOrder() {

        // Rebuilds the same bracketed cart id list as confirmOrder from the current selection
        // flags, so both carry the same ids when the selection did not change in between.
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelected()) {
                builder.append(mList.get(i).getId() + ",");
            }
        }
        String s = builder.append("]").toString().replace(",]", "]");

        // The order screen receives the order entries as JSON, the item list from the settlement
        // response, the cart ids, the red flower values and the total as a string, with jumpType
        // set to "shopCart".
        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
        intent.putExtra("goodsItems", new Gson().toJson(mOrderList));
        intent.putExtra("jumpType", "shopCart");
        intent.putExtra("listobj", (Serializable) mFruitsItem);
        intent.putExtra("cartIds", s);
        intent.putExtra("redFlowerNumber", redFlowerNumber);
        intent.putExtra("redFlowerMoneyCount", redFlowerMoneyCount);
        intent.putExtra("total", "" + mTotal);
        startActivity(intent);
    }
    /**
     * General refresh event: reloads both the cart and the recommendations on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {
        getCartList();
        getRecommended();
    }
    /**
     * Cart-only refresh event: resets the select-all icon when the view exists, then reloads the
     * cart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshShopCarDataEvent refreshShopCarDataEvent) {
        if (mIvAllSelected != null) {
            mIvAllSelected.setImageResource(R.drawable.icon_select_n);
        }
        getCartList();
    }

    /**
     * Both expired-row actions ask for confirmation first; only the OK choice runs collectInvalid
     * or deleteInvalid, and cancel does nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_collect_invalid:      //收藏失效商品
                mMessageBox = new MessageBox(mContext).setTitleContent("是否将所有失效商品加入收藏夹?")
                        .setCancelButtonContent("取消").setOKButtonContent("确定");
                mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
                    @Override
                    public String onSelected(String s) {
                        collectInvalid();
                        return null;
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mMessageBox.show("", getActivity().getWindow().getDecorView());
                break;
            case R.id.tv_clear_invalid:      //清空失效商品
                mMessageBox = new MessageBox(mContext).setTitleContent("确定清空失效商品吗?")
                        .setCancelButtonContent("取消").setOKButtonContent("确定");
                mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
                    @Override
                    public String onSelected(String s) {
                        deleteInvalid();
                        return null;
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mMessageBox.show("", getActivity().getWindow().getDecorView());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 is the success signal for both requests; any other code does nothing.
        if (requestCode == VerifiedCode && resultCode == 1) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (requestCode == HasPayPwdCode && resultCode == 1) {
            //设置支付密码结束后，继续结算
            confirmOrder();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_jian:  //减
                // The minus button does not go below 1: at 1 only a toast is shown and no request
                // is made.
                if (mList.get(position).getCartNumber() == 1) {
                    ToastUtils.show(mContext, "最少购买一件哦");
                } else {
                    cartJian(mList.get(position).getGoodsId(), position, mList.get(position).getSkuId());
                }
                break;
            case R.id.iv_jia: //加
                cartJia(mList.get(position).getGoodsId(), position, mList.get(position).getSkuId());
                break;

            case R.id.ll_provalue:
                // The spec dialog is seeded from the texts currently shown in the row's
                // description and quantity views, not from the values in mList.
                TextView textView = (TextView) adapter.getViewByPosition(position, R.id.tv_description);
                String s = textView.getText().toString();
                TextView tvNumber = (TextView) adapter.getViewByPosition(position, R.id.tv_number);
                String s1 = tvNumber.getText().toString();
                getProduct(mList.get(position).getGoodsId(), mList.get(position).getId(), s, s1);
                break;

            case R.id.ll_select:

                // Selection is toggled on both the adapter item and the mList entry at the same
                // position, the row's icon is set directly, and the row is redrawn.
                ShoppingCartListBean.DataBean.CartListBean item = mShoppingListAdapter.getItem(position);
                ImageView imageView = (ImageView) adapter.getViewByPosition(position, R.id.iv_select);
                if (item.isSelected()) {
                    imageView.setImageResource(R.drawable.icon_select_n);
                    item.setSelected(false);
                    mList.get(position).setSelected(false);
                } else {
                    imageView.setImageResource(R.drawable.icon_select_s);
                    item.setSelected(true);
                    mList.get(position).setSelected(true);
                }
                mShoppingListAdapter.notifyItemChanged(position,item);

                // This local flag hides the field of the same name: it stays true only if no row
                // in mList is unselected, and the field and icon are then set to match.
                boolean isAllSelected = true;
                for (ShoppingCartListBean.DataBean.CartListBean cartListBean : mList) {
                    if (!cartListBean.isSelected()) {
                        isAllSelected = false;
                        break;
                    }
                }

                if (!isAllSelected) {
                    this.isAllSelected = false;
                    mIvAllSelected.setImageResource(R.drawable.icon_select_n);
                } else {
                    this.isAllSelected = true;
                    mIvAllSelected.setImageResource(R.drawable.icon_select_s);
                }
                // Totals, counts and id lists are recomputed to follow the new selection.
                refreshView();
                break;

        }
    }
}
