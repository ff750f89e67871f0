/*
 * Builds the store's home screen as a RecyclerView with four fixed rows: a banner with notice and
 * shortcut entries, a horizontal "today select" list, a category grid, and a goods row that shows
 * either the hot goods grid or the tree goods list. The fragment pushes data in through the
 * setters, which store it in fields that the inner adapters read directly, so the outer and inner
 * adapters share those lists. Cart buttons call the Retrofit service off the main thread, then on
 * success post RefreshShopCartNumberEvent and bump the bean's local cart count. setHideenChanged
 * later copies counts from the ShoppingCartInfo singleton onto visible goods rows through partial
 * binds. Creating the banner holder assigns wheelBanner and then starts the wheel banner request
 * whose callbacks write to it.
 */
package com.norterix.fruitsEStore.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.BannerListBean;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.GoodsTypeListBean;
import com.norterix.fruitsEStore.data.HotGoodsBean;
import com.norterix.fruitsEStore.data.HotSelectedBean;
import com.norterix.fruitsEStore.data.HttpResult;
import com.norterix.fruitsEStore.data.ShoppingCartListBean;
import com.norterix.fruitsEStore.data.TreeGoodsBean;
import com.norterix.fruitsEStore.data.WheelBannerBean;
import com.norterix.fruitsEStore.event.ChangeTabEvent;
import com.norterix.fruitsEStore.event.RefreshShopCartNumberEvent;
import com.norterix.fruitsEStore.home.DiscountAreaActivity;
import com.norterix.fruitsEStore.home.HomeFragment;
import com.norterix.fruitsEStore.home.NoticeMoreActivity;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.norterix.fruitsEStore.home.SpreeAreaActivity;
import com.norterix.fruitsEStore.home.WheelSurfPanActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.login.LoginActivity;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.tree.TreeDetailActivity;
import com.norterix.fruitsEStore.util.BigDecimalUtil;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.RecyclerUtils;
import com.norterix.fruitsEStore.util.ShoppingCartInfo;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.CommonWebViewActivity;
import com.norterix.fruitsEStore.widget.LoadingView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type ids. getItemViewType maps positions 0, 1 and 2 to the first three types and every
     * later position to goodsItemLayout, so with a count of 4 each type appears exactly once.
     */
    private static final int bannerLayout = 1;
    private static final int todaySelectLayout = 2;
    private static final int fruitClassLayout = 3;
    private static final int goodsItemLayout = 4;
    private final HomeFragment mHomeFragment;
    /**
     * Taken from the fragment once at construction and used for intents, Glide loads and toasts in
     * all inner adapters.
     */
    private final Context mContext;
    private final LoadingView mLoadingView;

    /**
     * Views of the most recently bound banner row, captured in onBindViewHolder so setNoticeText
     * can update the label without a rebind; null until that row is bound.
     */
    private Banner mHomeBanner;
    private TextView mHomeNoticeText;
    /**
     * The inner adapters are created once in the constructor and reattached on every bind of their
     * row, so their data survives a notifyDataSetChanged on this adapter.
     */
    private HomeGoodsAdapter mHomeGoodsAdapter;
    private HomeTreeGoodsAdapter mHomeTreeGoodsAdapter;
    private HomeClassifyAdapter mHomeClassifyAdapter;
    private TodaySelectAdapter mTodaySelectAdapter;
    /**
     * Set together by setBanner. A banner click uses its position as an index into mBeanList, so
     * image i in mStringList must belong to entry i.
     */
    private List<BannerListBean.DataBean> mBeanList;
    private List<String> mStringList;
    /**
     * Start as empty lists so the inner adapters report zero items before data arrives. mGoodsList
     * and mTreeGoodsList are read directly by HomeGoodsAdapter and HomeTreeGoodsAdapter; mineList
     * only decides whether the today row is shown.
     */
    private List<GoodsTypeListBean.DataBean> mClassifyList = new ArrayList<>();
    private List<HotGoodsBean.DataBean.ItemBean> mGoodsList = new ArrayList<>();
    private List<TreeGoodsBean.DataBean.ItemBean> mTreeGoodsList = new ArrayList<>();
    private List<HotSelectedBean.DataBean.ItemBean> mineList = new ArrayList<>();
    /**
     * Chooses which of the two recyclers in the goods row is visible.
     */
    private boolean isTree;
    /**
     * Assigned in the BannerHolder constructor just before getWheelBanner runs; both callbacks of
     * that request write to it.
     */
    private ImageView wheelBanner;
    /**
     * Filled from a successful wheel banner response and passed to WheelSurfPanActivity; stays
     * null until such a response arrives.
     */
    private String actUuid;
    /**
     * Kept so a later bind of the banner row can restore the notice text.
     */
    private String mNoticeText;

    public HomeAdapter(HomeFragment homeFragment, LoadingView loadingView) {
        mHomeFragment = homeFragment;
        mContext = homeFragment.getContext();
        this.mLoadingView = loadingView;
        mHomeGoodsAdapter = new HomeGoodsAdapter();
        mHomeTreeGoodsAdapter = new HomeTreeGoodsAdapter();
        mTodaySelectAdapter = new TodaySelectAdapter(R.layout.item_home_today_select);
        mHomeClassifyAdapter = new HomeClassifyAdapter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        switch (i) {
            case bannerLayout:
                View bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_banner, parent, false);
                return new BannerHolder(bannerView);
            case todaySelectLayout:
                View todaySelect = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_today_select, parent, false);
                return new TodaySelectHolder(todaySelect);

            case fruitClassLayout:
                View fruitClassView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_fruit_class, parent, false);
                return new FruitClassHolder(fruitClassView);
            case goodsItemLayout:
                View goodsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_home_goods, parent, false);
                return new GoodsItemHolder(goodsView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) viewHolder;
            // Stores the bound views so setNoticeText can reach the label after this bind.
            mHomeBanner = bannerHolder.mHomeBanner;
            mHomeNoticeText = bannerHolder.mHomeNoticeText;
            if (mNoticeText != null) {
                mHomeNoticeText.setText(mNoticeText);
            }

            //设置样式，里面有很多种样式可以自己都看看效果
            mHomeBanner.setBannerStyle(1);
            //设置图片加载器
            mHomeBanner.setImageLoader(new MyLoader());
            //设置图片集合
            List<String> images = new ArrayList<>();
            // Images are only handed over once setBanner has supplied a list; before that the
            // banner starts without new images.
            if (mStringList != null) {
                mHomeBanner.setImages(mStringList);
            }
            mHomeBanner.setBannerAnimation(Transformer.Default);
            mHomeBanner.isAutoPlay(true);
            mHomeBanner.setDelayTime(5000);
            //设置指示器位置（当banner模式中有指示器时）
            mHomeBanner.setIndicatorGravity(BannerConfig.CENTER);
            mHomeBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    BannerListBean.DataBean dataBean = mBeanList.get(position);
                    // Only entries with a non-empty link open the web view; other banner clicks do
                    // nothing.
                    if (dataBean.getLinkUrl() != null && !TextUtils.isEmpty(dataBean.getLinkUrl())) {
                        CommonWebViewActivity.startToWebViewAc(mContext, dataBean.getLinkUrl(), dataBean.getTitle());
                    }
                }
            });
            //banner设置方法全部调用完毕时最后调用
            try {
                // Any exception from start is caught and dropped, so the notice and shortcut
                // listeners below are still attached.
                mHomeBanner.start();
            } catch (Exception e) {
            }

            bannerHolder.itemView.findViewById(R.id.ll_hone_notice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label's current text decides the action: while it still shows the fixed
                    // text checked here, the click does not open the notice list.
                    String text = mHomeNoticeText.getText().toString();
                    if (!"暂无公告".equals(text)) {
                        Intent intent = new Intent(mContext, NoticeMoreActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });

            bannerHolder.itemView.findViewById(R.id.ll_discount_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DiscountAreaActivity.class);
                    mContext.startActivity(intent);
                }
            });

            bannerHolder.itemView.findViewById(R.id.ll_wheel_surfpan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to login instead; actUuid is whatever the last
                    // wheel banner response stored, possibly null.
                    if (UserStatus.isLogin()) {
                        Intent intent = new Intent(mContext, WheelSurfPanActivity.class);
                        intent.putExtra("actUuid", actUuid);
                        mContext.startActivity(intent);
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }

                }
            });

            bannerHolder.itemView.findViewById(R.id.iv_tree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts a tab change rather than starting an activity, leaving the switch to
                    // whichever subscriber handles ChangeTabEvent.
                    EventBus.getDefault().post(new ChangeTabEvent("TREE"));
                }
            });


            bannerHolder.itemView.findViewById(R.id.ll_spree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SpreeAreaActivity.class);
                    mContext.startActivity(intent);
                }
            });

        } else if (viewHolder instanceof TodaySelectHolder) {//今日之选
            TodaySelectHolder todaySelectHolder = (TodaySelectHolder) viewHolder;
            // The row is hidden whenever the hot select list is empty, and shown again once
            // setTodayHotSelect supplies items and rebinds.
            if (mineList.size() > 0) {
                todaySelectHolder.setVisibility(true);
            } else {
                todaySelectHolder.setVisibility(false);
            }

            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            todaySelectHolder.mTodayRecycler.setLayoutManager(manager);
            todaySelectHolder.mTodayRecycler.setAdapter(mTodaySelectAdapter);

            // Listeners are set again on each bind, replacing earlier ones. The item is read from
            // the adapter's own data at click time, so the position matches what is displayed.
            mTodaySelectAdapter.setOnItemClickListener((adapter, view, position) -> {
                List<HotSelectedBean.DataBean.ItemBean> data = adapter.getData();
                Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                intent.putExtra("id", data.get(position).getId());
                intent.putExtra("icon", data.get(position).getIcon());
                intent.putExtra("name", data.get(position).getTitle());
                intent.putExtra("skuId",data.get(position).getSkuId());
                mContext.startActivity(intent);
            });

            mTodaySelectAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                List<HotSelectedBean.DataBean.ItemBean> data = adapter.getData();
                HotSelectedBean.DataBean.ItemBean itemBean = data.get(position);
                switch (view.getId()) {
                    case R.id.ll_add_card:
                        // Type 1 tells addCard to use the today-select bean for the id and for the
                        // count update.
                        addCard(1, null, itemBean);
                        break;
                }
            });
        } else if (viewHolder instanceof FruitClassHolder) {//水果品种分类
            FruitClassHolder fruitClassHolder = (FruitClassHolder) viewHolder;
            // Five columns of category cells.
            fruitClassHolder.mRecyclerClassify.setLayoutManager(new GridLayoutManager(mContext, 5));
            fruitClassHolder.mRecyclerClassify.setAdapter(mHomeClassifyAdapter);

            mHomeClassifyAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The last cell (index mClassifyList.size() - 1) is the all-categories entry drawn
                // by convert; it posts a SORT tab change instead of selecting. With 8 entries,
                // position 7 takes this branch.
                if (position == mClassifyList.size() - 1) {
                    EventBus.getDefault().post(new ChangeTabEvent("SORT"));
                } else {
                    List<GoodsTypeListBean.DataBean> data = adapter.getData();
                    // Selection is exclusive: every entry is cleared, the clicked one is set, and
                    // the whole grid redraws its markers.
                    for (GoodsTypeListBean.DataBean classifyBeen : data) {
                        classifyBeen.setSelect(false);
                    }
                    data.get(position).setSelect(true);
                    adapter.notifyDataSetChanged();
                    // Keeps the fragment's top type bar on the same index as the grid.
                    mHomeFragment.changeTopSelected(position);
                    // Scrolls the top bar to its far end for positions above 5 and to the start
                    // otherwise; with 10 entries, position 7 scrolls to 9 and position 3 scrolls
                    // to 0.
                    if (position > 5) {
                        RecyclerUtils.smoothMoveToPosition(mHomeFragment.mHomeTopSwitchTypeRecycler, data.size() - 1);
                    } else {
                        RecyclerUtils.smoothMoveToPosition(mHomeFragment.mHomeTopSwitchTypeRecycler, 0);
                    }
                }
            });

            // Data is handed over only while the adapter is empty, so rebinding this row does not
            // replace a list already given by setTypes.
            if (mHomeClassifyAdapter.getData() != null && mHomeClassifyAdapter.getData().size() == 0) {
                mHomeClassifyAdapter.setNewData(mClassifyList);
            }
        } else if (viewHolder instanceof GoodsItemHolder) {//分类对应的列表
            GoodsItemHolder goodsItemHolder = (GoodsItemHolder) viewHolder;
            RecyclerView homeGoodsRecycler = goodsItemHolder.mHomeGoodsRecycler;
            RecyclerView homeTreeGoodsRecycler = goodsItemHolder.mHomeTreeGoodsRecycler;

            // Both recyclers are attached and refreshed on every bind; isTree only decides which
            // of the two is visible.
            homeGoodsRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
            homeGoodsRecycler.setAdapter(mHomeGoodsAdapter);
            mHomeGoodsAdapter.notifyDataSetChanged();

            homeTreeGoodsRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            homeTreeGoodsRecycler.setAdapter(mHomeTreeGoodsAdapter);
            mHomeTreeGoodsAdapter.notifyDataSetChanged();

            if (isTree) {
                homeGoodsRecycler.setVisibility(View.GONE);
                homeTreeGoodsRecycler.setVisibility(View.VISIBLE);
            } else {
                homeGoodsRecycler.setVisibility(View.VISIBLE);
                homeTreeGoodsRecycler.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at four whether or not any data has been loaded.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        switch (position) {
            case 0: {
                viewType = bannerLayout;
                break;
            }
            case 1: {
                viewType = todaySelectLayout;
                break;
            }
            case 2: {
                viewType = fruitClassLayout;
                break;
            }
            default: {
                viewType = goodsItemLayout;
                break;
            }
        }
        return viewType;
    }

    /**
     * The full notify rebinds the banner row, which sets the new images and restarts the banner.
     */
    public void setBanner(List<BannerListBean.DataBean> beanList, List<String> list) {
        mBeanList = beanList;
        mStringList = list;
        notifyDataSetChanged();
    }

    /**
     * The field is stored before the adapter check, so the last-cell checks in convert and the
     * click listener use the new size.
     */
    public void setTypes(List<GoodsTypeListBean.DataBean> typeListBeans) {
        mClassifyList = typeListBeans;
        if (mHomeClassifyAdapter == null) {
            return;
        }
        // The adapter always takes the new list, so its data stays the same as mClassifyList,
        // which the last-cell checks use.
        mHomeClassifyAdapter.setNewData(mClassifyList);
    }

    /**
     * The text is kept and shown by the banner row, also when that row is bound later. Null or
     * empty content is ignored and the current text is kept.
     */
    public void setNoticeText(String content) {
        if (!TextUtils.isEmpty(content)) {
            mNoticeText = content;
            if (mHomeNoticeText != null) {
                mHomeNoticeText.setText(content);
            }
        }
    }

    /**
     * The inner adapter reads mGoodsList directly, so replacing the field and notifying that
     * adapter is enough; the outer rows are not rebound.
     */
    public void setGoodsList(List<HotGoodsBean.DataBean.ItemBean> goodsList) {
        mGoodsList = goodsList;
        if (mHomeGoodsAdapter != null) {
            mHomeGoodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as setGoodsList, for the tree goods adapter.
     */
    public void setTreeGoodsList(List<TreeGoodsBean.DataBean.ItemBean> goodsList) {
        mTreeGoodsList = goodsList;
        if (mHomeTreeGoodsAdapter != null) {
            mHomeTreeGoodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A full notify rebinds the goods row, which swaps which recycler is visible.
     */
    public void isTree(boolean isTree) {
        this.isTree = isTree;
        notifyDataSetChanged();
    }

    /**
     * mineList also decides the row's visibility, so the outer adapter is notified as well,
     * letting the today row show or hide.
     */
    public void setTodayHotSelect(List<HotSelectedBean.DataBean.ItemBean> hotSelectedList) {
        this.mineList = hotSelectedList;
        if (mTodaySelectAdapter != null) {
            mTodaySelectAdapter.setNewData(hotSelectedList);
        }
        notifyDataSetChanged();

    }


    /**
     * Banner image loader: the path is cast to String, so every entry given to setImages must be a
     * String. Images are stretched with FIT_XY and given rounded corners of radius 20 pixels.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context).load((String) path).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(imageView);
        }
    }

    /**
     * type 1 takes the id from the today-select bean data, type 2 from the hot goods itemBean; the
     * bean for the other type may be null and is not touched.
     */
    private void addCard(int type, HotGoodsBean.DataBean.ItemBean itemBean, HotSelectedBean.DataBean.ItemBean data) {
        int id = 0;
        if (type == 1) {
            id = data.getId();
        } else if (type == 2) {
            id = itemBean.getId();
        }
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callback can update views and adapters.
        RetrofitFactory.getFactory().createService()
                .cardAdd(id, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo info) {
                        // Only on success: the cart badge refresh is posted, then the bean's local
                        // count goes up by one (2 becomes 3) and the owning adapter redraws.
                        EventBus.getDefault().post(new RefreshShopCartNumberEvent());
                        ToastUtils.show(mContext, "加入购物车成功");
                        if (type == 1) {
                            data.setCartNumber(data.getCartNumber() + 1);
                            mTodaySelectAdapter.notifyDataSetChanged();
                        } else if (type == 2) {
                            itemBean.setCartNumber(itemBean.getCartNumber() + 1);
                            mHomeGoodsAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Mirror of addCard for removing one unit, with the same type rule for choosing the bean.
     */
    private void minusCard(int type, HotGoodsBean.DataBean.ItemBean itemBean, HotSelectedBean.DataBean.ItemBean data) {
        int id = 0;
        if (type == 1) {
            id = data.getId();
        } else if (type == 2) {
            id = itemBean.getId();
        }

        RetrofitFactory.getFactory().createService()
                .cartSubtract(id, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {

                    @Override
                    public void onSuccess(BaseInfo info) {
                        EventBus.getDefault().post(new RefreshShopCartNumberEvent());
                        ToastUtils.show(mContext, "删除购物车成功");
                        if (type == 1) {
                            // The count goes down by one locally; at 1 it becomes 0, and the next
                            // bind of that item shows the add-to-cart layout again.
                            data.setCartNumber(data.getCartNumber() - 1);
                            mTodaySelectAdapter.notifyDataSetChanged();
                        } else if (type == 2) {
                            itemBean.setCartNumber(itemBean.getCartNumber() - 1);
                            mHomeGoodsAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public void getWheelBanner() {
        RetrofitFactory.getFactory().createService().wheelbanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResult<WheelBannerBean>>() {
                    @Override
                    public void onSuccess(HttpResult<WheelBannerBean> info) {
                        // A flag of 1 hides the wheel entry; any other value shows the returned
                        // image and keeps actUuid for the click handler.
                        if (info.getData().getBz() == 1) {
                            wheelBanner.setVisibility(View.GONE);
                        } else {
                            wheelBanner.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(info.getData().getUrl()).into(wheelBanner);
                            actUuid = info.getData().getActUuid();
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // A failed request hides the entry, so the shortcut is only visible after
                        // a successful response.
                        wheelBanner.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Pushes the shared cart's counts onto the visible hot goods rows without rebinding them. Each
     * goods item is matched by id against the cart list. On a match whose count differs, the row
     * gets the cart count as a String payload, and the inner loop stops at that first match. Only
     * the rows change: the beans in mGoodsList keep their old cartNumber, so a later full bind
     * shows the bean value again. An empty cart resets every row whose item still counts units.
     */
    public void setHideenChanged() {
        // Reads the shared cart singleton; an empty cart takes the else branch below.
        if (ShoppingCartInfo.getInstance().getCartList().size() > 0) {
            List<ShoppingCartListBean.DataBean.CartListBean> cartList = ShoppingCartInfo.getInstance().getCartList();
            if (mHomeGoodsAdapter != null) {
                // Nested scan: every goods item is compared with cart entries until a match is
                // found.
                for (int index = 0; index < mGoodsList.size(); index++) {
                    for (int i = 0; i < cartList.size(); i++) {
                        // Goods ids are compared with the cart entry's goodsId.
                        if (mGoodsList.get(index).getId() == cartList.get(i).getGoodsId()) {
                            if (mGoodsList.get(index).getCartNumber() != cartList.get(i).getCartNumber()) {
                                // The count travels as a String payload, which HomeGoodsAdapter's
                                // payload bind turns into the shown number.
                                mHomeGoodsAdapter.notifyItemChanged(index, "" + cartList.get(i).getCartNumber());
                            }
                            break;
                        } else {
                            // goods no longer in the cart: reset its number once the whole cart is checked
                            if (mGoodsList.get(index).getCartNumber() > 0) {
                                // Reached only when the last cart entry has been compared without
                                // a match. With cart goods ids 3 and 8 and an item of id 5
                                // counting 2, i=0 and i=1 both miss, so the row gets "0".
                                if (i == cartList.size() - 1) {
                                    mHomeGoodsAdapter.notifyItemChanged(index, "0");
                                }
                            }
                        }
                    }

                }
            }
        } else if (mHomeGoodsAdapter != null) {
            // With an empty cart, each row whose bean still counts units is reset to the
            // add-to-cart state.
            for (int index = 0; index < mGoodsList.size(); index++) {
                if (mGoodsList.get(index).getCartNumber() > 0) {
                    mHomeGoodsAdapter.notifyItemChanged(index, "0");
                }
            }
        }
    }

    /**
     * Holder for the banner row. Its constructor also assigns the outer wheelBanner and sends one
     * wheel banner request, so each created banner holder triggers a request.
     */
    class BannerHolder extends RecyclerView.ViewHolder {

        private final Banner mHomeBanner;
        private final TextView mHomeNoticeText;

        public BannerHolder(@NonNull View itemView) {
            super(itemView);
            mHomeBanner = itemView.findViewById(R.id.home_banner);
            mHomeNoticeText = itemView.findViewById(R.id.tv_home_notice);
            wheelBanner = itemView.findViewById(R.id.ll_wheel_surfpan);
            getWheelBanner();

        }
    }

    class TodaySelectHolder extends RecyclerView.ViewHolder {

        private final RecyclerView mTodayRecycler;

        public TodaySelectHolder(@NonNull View itemView) {
            super(itemView);
            mTodayRecycler = itemView.findViewById(R.id.recycler_today);
        }

        /**
         * Sets both visibility and size: hidden uses GONE with a 0×0 size so the row takes no
         * room, shown restores WRAP_CONTENT height and MATCH_PARENT width. setLayoutParams applies
         * the changed values.
         */
        public void setVisibility(boolean visibility) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visibility) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }


    class FruitClassHolder extends RecyclerView.ViewHolder {

        private final RecyclerView mRecyclerClassify;

        public FruitClassHolder(@NonNull View itemView) {
            super(itemView);
            mRecyclerClassify = itemView.findViewById(R.id.recycler_classify);
        }
    }


    class GoodsItemHolder extends RecyclerView.ViewHolder {
        private final RecyclerView mHomeGoodsRecycler;
        private final RecyclerView mHomeTreeGoodsRecycler;

        public GoodsItemHolder(@NonNull View itemView) {
            super(itemView);
            mHomeGoodsRecycler = itemView.findViewById(R.id.recycler_home_goods);
            mHomeTreeGoodsRecycler = itemView.findViewById(R.id.recycler_home_tree_goods);
        }
    }

    /**
     * Hot goods grid; its count and items come from the outer mGoodsList.
     */
    class HomeGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods, parent, false);
            return new HomeGoodsViewHolder(holderView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // Empty payloads mean a full bind. Otherwise only the first payload is read as the
            // cart count: "0" shows the add-to-cart layout, any other value shows the number
            // layout with that text.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                HomeGoodsViewHolder goodsHolder = (HomeGoodsViewHolder) holder;
                String number = payloads.get(0).toString();
                if ("0".equals(number)) {
                    goodsHolder.changeNumberLayout.setVisibility(View.GONE);
                    goodsHolder.addCardLayout.setVisibility(View.VISIBLE);
                } else {
                    goodsHolder.cardNumberText.setText(number);
                    goodsHolder.changeNumberLayout.setVisibility(View.VISIBLE);
                    goodsHolder.addCardLayout.setVisibility(View.GONE);
                }
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            HomeGoodsViewHolder goodsHolder = (HomeGoodsViewHolder) viewHolder;
            HotGoodsBean.DataBean.ItemBean itemBean = mGoodsList.get(position);
            Glide.with(mContext).load(itemBean.getIcon()).into(goodsHolder.goodsImg);
            goodsHolder.contentText.setText(itemBean.getContent());
            goodsHolder.titleText.setText(itemBean.getTitle());
            // The price text is parsed as a double and used by every branch below.
            double originPrice = Double.parseDouble(itemBean.getPrice());
            // Gift packages get a 44dp spree label, no discount block and only the single current
            // price.
            if (itemBean.getGiftPackage() == 1) {
                ViewGroup.LayoutParams layoutParams = goodsHolder.llType.getLayoutParams();
                layoutParams.height = CommonUtil.dpToPx(mContext, 44);
                goodsHolder.llType.setLayoutParams(layoutParams);
                goodsHolder.llType.setVisibility(View.VISIBLE);
                goodsHolder.llType.setBackgroundResource(R.drawable.label_spree);
                goodsHolder.rltype.setVisibility(View.GONE);
                goodsHolder.currentPriceText.setText("¥" + CommonUtil.formatDouble(originPrice + ""));
                goodsHolder.priceText.setVisibility(View.GONE);
            } else {
                goodsHolder.llType.setBackgroundResource(R.drawable.label_discount_bg);
                if (itemBean.getIsDiscount() == 1) {//有折扣
                    double currentPrice = Double.parseDouble(itemBean.getDiscountPrice());

                    goodsHolder.llType.setVisibility(View.VISIBLE);
                    goodsHolder.rltype.setVisibility(View.VISIBLE);
                    // For discounted items the original price is struck through and shown next to
                    // the discount price.
                    goodsHolder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    goodsHolder.priceText.setText("¥" + CommonUtil.formatDouble(originPrice + ""));
                    goodsHolder.priceText.setVisibility(View.VISIBLE);
                    goodsHolder.currentPriceText.setText("¥" + CommonUtil.formatDouble(currentPrice + ""));
                    // Discount rate in tenths: discountPrice / price, times 100, rounded up, then
                    // divided by 10. For 17 and 20 this is 0.85, 85, 85 and 8.5; a value of 86.7
                    // rounds up to 87 and gives 8.7.
                    double divide = BigDecimalUtil.divide(Double.parseDouble(itemBean.getDiscountPrice()), Double.parseDouble(itemBean.getPrice()));
                    double multiply = BigDecimalUtil.multiply(divide, 100);
                    double ceil = Math.ceil(multiply);
                    double divide1 = BigDecimalUtil.divide(ceil, 10);
                    CommonUtil.setZheKou(CommonUtil.DecimalFomatOne(divide1), goodsHolder.discount1, goodsHolder.discount2, goodsHolder.tvZhe);
                } else {
                    goodsHolder.llType.setVisibility(View.GONE);
                    goodsHolder.rltype.setVisibility(View.GONE);
                    goodsHolder.currentPriceText.setText("¥" + CommonUtil.formatDouble(originPrice + ""));
                    goodsHolder.priceText.setVisibility(View.GONE);
                }
            }
            // A zero count shows the add-to-cart button; any other count shows the plus/minus
            // block with the number.
            if (itemBean.getCartNumber() == 0) {
                goodsHolder.addCardLayout.setVisibility(View.VISIBLE);
                goodsHolder.changeNumberLayout.setVisibility(View.GONE);
            } else {
                goodsHolder.addCardLayout.setVisibility(View.GONE);
                goodsHolder.changeNumberLayout.setVisibility(View.VISIBLE);
                goodsHolder.cardNumberText.setText(itemBean.getCartNumber() + "");
            }

            // Listeners are reattached on every bind and capture this position's bean, so clicks
            // act on the item currently shown.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("id", itemBean.getId());
                    intent.putExtra("skuId",itemBean.getSkuId());
                    intent.putExtra("icon", itemBean.getIcon());
                    intent.putExtra("name", itemBean.getTitle());
                    mContext.startActivity(intent);
                }
            });

            // Both the add-to-cart layout and the plus icon add one unit through the same call.
            goodsHolder.addCardLayout.setOnClickListener(v -> {
                addCard(2, itemBean, null);
            });

            goodsHolder.addCardImg.setOnClickListener(v -> {
                addCard(2, itemBean, null);
            });

            goodsHolder.minusCardImg.setOnClickListener(v -> {
                minusCard(2, itemBean, null);
            });
        }

        @Override
        public int getItemCount() {
            return mGoodsList.size();
        }

        class HomeGoodsViewHolder extends RecyclerView.ViewHolder {

            LinearLayout llType;
            ImageView goodsImg;
            TextView priceText;
            TextView currentPriceText;
            TextView contentText;
            TextView titleText;
            private final View changeNumberLayout;//加减数量图层
            private final View addCardLayout;//加入购物车图层
            private final View minusCardImg;
            private final TextView cardNumberText;
            private final View addCardImg;

            TextView tvType;
            private final ImageView discount1;
            private final ImageView discount2;
            private final RelativeLayout rltype;
            TextView tvZhe;

            public HomeGoodsViewHolder(@NonNull View itemView) {
                super(itemView);

                llType = itemView.findViewById(R.id.ll_type);
                goodsImg = itemView.findViewById(R.id.iv_goods_icon);
                priceText = itemView.findViewById(R.id.tv_price);
                currentPriceText = itemView.findViewById(R.id.tv_current_price);
                contentText = itemView.findViewById(R.id.tv_content);
                titleText = itemView.findViewById(R.id.tv_title);

                changeNumberLayout = itemView.findViewById(R.id.ll_change_number);
                addCardLayout = itemView.findViewById(R.id.ll_add_card);
                minusCardImg = itemView.findViewById(R.id.iv_minus_card);
                cardNumberText = itemView.findViewById(R.id.tv_cartNumber);
                addCardImg = itemView.findViewById(R.id.iv_add_card);
                discount1 = (ImageView) itemView.findViewById(R.id.iv_discount1);
                discount2 = (ImageView) itemView.findViewById(R.id.iv_discount2);
                rltype = (RelativeLayout) itemView.findViewById(R.id.rl_type);
                tvZhe = (TextView) itemView.findViewById(R.id.tv_zhe);
            }
        }


    }

    /**
     * Category grid. Position 0, position 1 and the last position get fixed icons and labels; the
     * rest use the item's own icon and title.
     */
    class HomeClassifyAdapter extends BaseQuickAdapter<GoodsTypeListBean.DataBean, BaseViewHolder> {


        public HomeClassifyAdapter() {
            super(R.layout.item_home_classify);
        }


        @Override
        protected void convert(BaseViewHolder helper, GoodsTypeListBean.DataBean item) {
            int adapterPosition = helper.getAdapterPosition();
            ImageView iv_classify = helper.getView(R.id.iv_classify);
            // The last-position test comes first, so with a single entry position 0 is drawn as
            // the all-categories cell, and with two entries position 1 is.
            if (adapterPosition == mClassifyList.size() - 1) {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.home_icon_more)).into(iv_classify);
                helper.setText(R.id.tv_classify, "全部分类");
            } else if (adapterPosition == 0) {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.home_icon_tree)).into(iv_classify);
                helper.setText(R.id.tv_classify, "种树宝");
            } else if (adapterPosition == 1) {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.home_icon_hot)).into(iv_classify);
                helper.setText(R.id.tv_classify, "热卖");
            } else {
                Glide.with(mContext).load(item.getIcon()).into(iv_classify);
                helper.setText(R.id.tv_classify, item.getTitle());
            }

            // INVISIBLE rather than GONE keeps the marker's space, so cells keep their height
            // whether or not they are selected.
            helper.getView(R.id.select_view).setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Tree goods list; its count and items come from the outer mTreeGoodsList.
     */
    class HomeTreeGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tree_goods, parent, false);
            return new HomeTreeGoodsViewHolder(holderView);
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            HomeTreeGoodsViewHolder holder = (HomeTreeGoodsViewHolder) viewHolder;
            TreeGoodsBean.DataBean.ItemBean itemBean = mTreeGoodsList.get(position);
            Glide.with(mContext).load(itemBean.getIcon()).into(holder.mTreeGoodIcon);
            holder.mTreeGoodsName.setText(itemBean.getTitle());
            String content = itemBean.getContent();
            // The content line is hidden for empty text rather than left blank.
            if (!TextUtils.isEmpty(content) && content != null) {
                holder.mTvTreeGoodsContent.setVisibility(View.VISIBLE);
                holder.mTvTreeGoodsContent.setText(content);
            } else {
                holder.mTvTreeGoodsContent.setVisibility(View.GONE);
            }
            // Price, place and stock all come from the item's shopProductSku.
            holder.mTreeGoodsPrice.setText("¥" + CommonUtil.formatDouble(itemBean.getShopProductSku().getPrice() + ""));
            holder.mTreeGoodsPlace.setText(itemBean.getShopProductSku().getOriginPlace());

            // A reserve of 0 shows the sold marker.
            if (itemBean.getShopProductSku().getReserve() == 0) {
                holder.mIvSold.setVisibility(View.VISIBLE);
            } else {
                holder.mIvSold.setVisibility(View.GONE);
            }

            String outageTime = itemBean.getOutageTime();
            // outageTime must match this pattern; anything that fails to parse lands in the catch
            // below.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date parse = simpleDateFormat.parse(outageTime);
                long diff = parse.getTime() - System.currentTimeMillis();
                // Whole days by integer division, shown plus one: 36 hours left gives 1 and shows
                // 2, 5 hours left gives 0 and shows 1. A zero or negative difference shows the
                // ended text.
                long days = diff / (1000 * 60 * 60 * 24);
                if (diff > 0) {
                    holder.mTvTime.setText("剩余时间 " + (days + 1) + "天");
                } else {
                    holder.mTvTime.setText("已结束");
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // On a parse failure the time label is cleared.
                holder.mTvTime.setText("");
            }


            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TreeDetailActivity.class);
                    // The item's id is passed as a String under the skuId key.
                    intent.putExtra("skuId", "" + itemBean.getId());
                    intent.putExtra("name", itemBean.getTitle());
                    intent.putExtra("icon", itemBean.getIcon());
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTreeGoodsList.size();
        }

        class HomeTreeGoodsViewHolder extends RecyclerView.ViewHolder {

            ImageView mTreeGoodIcon;
            TextView mTreeGoodsName;
            TextView mTreeGoodsPrice;
            TextView mTreeGoodsPlace;
            TextView mTvTreeGoodsContent;
            ImageView mIvSold;
            private TextView mTvTime;

            public HomeTreeGoodsViewHolder(@NonNull View itemView) {
                super(itemView);
                mTreeGoodIcon = itemView.findViewById(R.id.iv_tree_goods_icon);
                mIvSold = itemView.findViewById(R.id.iv_sold);
                mTreeGoodsName = itemView.findViewById(R.id.tv_tree_goods_name);
                mTreeGoodsPrice = itemView.findViewById(R.id.tv_tree_goods_price);
                mTreeGoodsPlace = itemView.findViewById(R.id.tv_tree_goods_place);
                mTvTreeGoodsContent = itemView.findViewById(R.id.tv_tree_goods_content);
                mTvTime = itemView.findViewById(R.id.tv_time);
            }
        }
    }
}
