/*
 * Main tabbed screen with five tabs: home, sort, shopping cart, tree and mine. Each tab's fragment
 * is created the first time it is picked and added to fl_container. After that, switching tabs
 * only hides and shows fragments inside one transaction. The cart and mine tabs need a login and
 * otherwise open LoginActivity. A badge shows the total cart quantity, fetched from the server
 * when the activity resumes or when EventBus events arrive. An update dialog appears instead when
 * the launching intent carries a URL. Other events switch tabs, and a second back press within two
 * seconds exits.
 */
package com.norterix.fruitsEStore;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.base.TransparentActivity;
import com.norterix.fruitsEStore.data.PaySuccessUrlBean;
import com.norterix.fruitsEStore.data.ShoppingCartListBean;
import com.norterix.fruitsEStore.event.BeingLoggedEvent;
import com.norterix.fruitsEStore.event.ChangeTabEvent;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.event.RefreshShopCartNumberEvent;
import com.norterix.fruitsEStore.home.HomeFragment;
import com.norterix.fruitsEStore.home.SysWebViewActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.login.LoginActivity;
import com.norterix.fruitsEStore.mine.MineFragment;
import com.norterix.fruitsEStore.shoppingcart.ShoppingCartFragment;
import com.norterix.fruitsEStore.sort.SortFragment;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.tree.TreeFragment;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.AutoUpdateDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends TransparentActivity {

    private LinearLayout mLlShoppingCart;
    private ImageView mIvHome, mIvTree, mIvSort, mIvShoppingCart, mIvMine;
    private TextView mTvHome, mTvTree, mTvSort, mTvShoppingCart, mTvMine;
    private AutoUpdateDialog mAutoUpdateDialog;
    private String mUrl;
    private HomeFragment mHomeFragment;
    private SortFragment mSortFragment;
    private ShoppingCartFragment mShoppingCartFragment;
    private TreeFragment mTreeFragment;
    private MineFragment mMineFragment;
    private FrameLayout mHomeFragmentContainer, mSortFragmentContainer, mShoppingFragmentContainer, mTreeFragmentContainer
            , mMineFragmentContainer;
    /**
     * Null until the first refreshCurrentSelection call. Holds the tab whose fragment is shown,
     * and stays unchanged when a login-only tab is refused.
     */
    private PickSelection mCurrentSelection = null;
    private QBadgeView mBadge;
    private LinearLayout mLlView;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    public enum PickSelection {
        HOME, SORT, SHOPPINGCART, TREE, MINE
    }

    @Override
    protected void initView() {
        // Non-null only when the launching intent carries "url". In that case onResume shows the
        // update dialog instead of refreshing the badge, and confirm opens this address.
        mUrl = getIntent().getStringExtra("url");
        mLlShoppingCart = (LinearLayout) findViewById(R.id.ll_shoppingcart);
        mLlView = (LinearLayout) findViewById(R.id.ll_view);
        mIvHome = (ImageView) findViewById(R.id.iv_home);
        mIvTree = (ImageView) findViewById(R.id.iv_tree);
        mIvSort = (ImageView) findViewById(R.id.iv_sort);
        mIvShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        mIvMine = (ImageView) findViewById(R.id.iv_mine);
        mTvHome = (TextView) findViewById(R.id.tv_home);
        mTvTree = (TextView) findViewById(R.id.tv_tree);
        mTvSort = (TextView) findViewById(R.id.tv_sort);
        mTvShoppingCart = (TextView) findViewById(R.id.tv_shoppingcart);
        mTvMine = (TextView) findViewById(R.id.tv_mine);
        mBadge = new QBadgeView(this);
        mBadge.setShowShadow(false);
        // The badge is attached to ll_view and starts at 0; getCartList later sets it to the
        // summed cart quantity.
        mBadge.bindTarget(mLlView).setBadgeNumber(0);
        initAutoDialog();
        getPaySuccessUrl();
    }

    private void initAutoDialog() {
        // The dialog is created once and reused; only its click listener is set again on each
        // call.
        if (mAutoUpdateDialog == null) {
            mAutoUpdateDialog = new AutoUpdateDialog(MainActivity.this);
        }
        mAutoUpdateDialog.setonAutoUpdateDialogClickListner(new AutoUpdateDialog.onAutoUpdateDialogClickListner() {
            @Override
            public void confirm() {
                mAutoUpdateDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, SysWebViewActivity.class);
                intent.putExtra("url", mUrl);
                intent.putExtra("title", "更新");
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the URL used after a successful payment and stores it through UserStatus.
     * bindToLifecycle ends the request with this activity. The work runs on the io scheduler and
     * the result arrives on the main thread; failures are left to BaseObserver.
     */
    private void getPaySuccessUrl() {
        RetrofitFactory.getFactory().createService().getSuccessUrl()
                .compose(MainActivity.this.<PaySuccessUrlBean>bindToLifecycle())
                //被观察者 是一个异步线程
                .subscribeOn(Schedulers.io())
                //观察者是一个主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PaySuccessUrlBean>() {
                    @Override
                    public void onSuccess(PaySuccessUrlBean data) {
                        UserStatus.saveSuccessUrl(data.getData().getUrl());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }
                });
    }


    @Override
    protected void initAction() {
        findViewById(R.id.ll_home).setOnClickListener(view -> refreshCurrentSelection(PickSelection.HOME));
        findViewById(R.id.ll_sort).setOnClickListener(view -> refreshCurrentSelection(PickSelection.SORT));
        findViewById(R.id.ll_shoppingcart).setOnClickListener(view -> refreshCurrentSelection(PickSelection.SHOPPINGCART));
        findViewById(R.id.ll_tree).setOnClickListener(view -> refreshCurrentSelection(PickSelection.TREE));
        findViewById(R.id.ll_mine).setOnClickListener(view -> refreshCurrentSelection(PickSelection.MINE));
    }

    /**
     * Switches the visible tab in one fragment transaction. The tab's icon and text are
     * highlighted, and its fragment is created and added only the first time. Every existing
     * fragment is then hidden and the chosen one shown, so each fragment keeps its state between
     * switches.
     */
    public void refreshCurrentSelection(PickSelection pickSelection) {
        if (pickSelection == null) {
            return;
        }
        // Picking the current tab again returns at once, so repeated taps do no work.
        if (mCurrentSelection != null && mCurrentSelection == pickSelection) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (pickSelection) {
            case HOME:
                changeTableIconSelect(R.id.ll_home);
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    transaction.add(R.id.fl_container, mHomeFragment);
                }
                // Hiding runs after the add and before show, so hideFragment hides the new
                // fragment too. The show call later in the same transaction makes it visible.
                hideFragment(transaction);
                transaction.show(mHomeFragment);
                mCurrentSelection = pickSelection;
                break;
            case SORT:
                changeTableIconSelect(R.id.ll_sort);
                if (mSortFragment == null) {
                    mSortFragment = new SortFragment();
                    transaction.add(R.id.fl_container, mSortFragment);
                }
                hideFragment(transaction);
                transaction.show(mSortFragment);
                mCurrentSelection = pickSelection;
                break;
            case SHOPPINGCART:
                // When logged out, LoginActivity is started instead. The empty transaction is
                // still committed, and mCurrentSelection and the tab icons keep showing the
                // previous tab.
                if (UserStatus.isLogin()) {
                    changeTableIconSelect(R.id.ll_shoppingcart);
                    if (mShoppingCartFragment == null) {
                        mShoppingCartFragment = new ShoppingCartFragment();
                        transaction.add(R.id.fl_container, mShoppingCartFragment);
                    }
                    hideFragment(transaction);
                    transaction.show(mShoppingCartFragment);
                    mCurrentSelection = pickSelection;
                } else {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case TREE:
                changeTableIconSelect(R.id.ll_tree);
                if (mTreeFragment == null) {
                    mTreeFragment = new TreeFragment();
                    transaction.add(R.id.fl_container, mTreeFragment);
                }
                hideFragment(transaction);
                transaction.show(mTreeFragment);
                mCurrentSelection = pickSelection;
                break;
            case MINE:
                if (UserStatus.isLogin()) {
                    changeTableIconSelect(R.id.ll_mine);
                    if (mMineFragment == null) {
                        mMineFragment = new MineFragment();
                        transaction.add(R.id.fl_container, mMineFragment);
                    }
                    hideFragment(transaction);
                    transaction.show(mMineFragment);
                    mCurrentSelection = pickSelection;
                } else {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets this run from EventBus handlers after the activity's state
        // has been saved, where a plain commit would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides every fragment already created, including the one about to be shown. Null checks are
     * needed because fragments are created lazily.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mSortFragment != null) {
            transaction.hide(mSortFragment);
        }
        if (mShoppingCartFragment != null) {
            transaction.hide(mShoppingCartFragment);
        }
        if (mTreeFragment != null) {
            transaction.hide(mTreeFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
    }

    @Override
    protected void initData() {
        // intentType 1 opens the cart tab, subject to login. Any other value, or a missing extra
        // that defaults to 0, opens home.
        int intentType = getIntent().getIntExtra("intentType", 0);
        if (intentType == 1) {
            refreshCurrentSelection(PickSelection.SHOPPINGCART);
        } else {
            refreshCurrentSelection(PickSelection.HOME);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While an update URL is present, the dialog is shown on every resume and the badge is
        // never refreshed.
        if (mUrl != null) {
            mAutoUpdateDialog.show();
        }else{
            if (UserStatus.isLogin()) {
                getCartList();
            } else {
                mBadge.setBadgeNumber(0);
            }
        }
    }

    /**
     * type is the id of a tab's container layout. That tab gets its _s icon and text_yellow, and
     * every other tab gets its _n icon and button_font. An id matching none of the five leaves all
     * tabs unselected.
     */
    private void changeTableIconSelect(int type) {
        mIvHome.setImageResource(type == R.id.ll_home ? R.drawable.tab_home_s : R.drawable.tab_home_n);
        mTvHome.setTextColor(type == R.id.ll_home ? getResources().getColor(R.color.text_yellow) : getResources().getColor(R.color.button_font));

        mIvSort.setImageResource(type == R.id.ll_sort ? R.drawable.tab_sort_s : R.drawable.tab_sort_n);
        mTvSort.setTextColor(type == R.id.ll_sort ? getResources().getColor(R.color.text_yellow) : getResources().getColor(R.color.button_font));

        mIvShoppingCart.setImageResource(type == R.id.ll_shoppingcart ? R.drawable.tab_cart_s : R.drawable.tab_cart_n);
        mTvShoppingCart.setTextColor(type == R.id.ll_shoppingcart ? getResources().getColor(R.color.text_yellow) : getResources().getColor(R.color.button_font));

        mIvTree.setImageResource(type == R.id.ll_tree ? R.drawable.tab_tree_s : R.drawable.tab_tree_n);
        mTvTree.setTextColor(type == R.id.ll_tree ? getResources().getColor(R.color.text_yellow) : getResources().getColor(R.color.button_font));

        mIvMine.setImageResource(type == R.id.ll_mine ? R.drawable.tab_mine_s : R.drawable.tab_mine_n);
        mTvMine.setTextColor(type == R.id.ll_mine ? getResources().getColor(R.color.text_yellow) : getResources().getColor(R.color.button_font));
    }

    //再按一次退出程序
    private int backIndex = 0;
    @Override
    public void onBackPressed() {

       // The first press shows a toast and sets backIndex for 2000 ms through a Handler on the
       // calling thread. A second press inside that window goes to super and leaves. For example,
       // presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the toast twice.
       if(backIndex==0){
           ToastUtils.show(this,"再按一次退出");
           backIndex=1;
           new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                   backIndex=0;
               }
           },2000);
       }else {
           super.onBackPressed();
       }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(final ChangeTabEvent event) {
        // Before switching, every registered activity except the first is finished, which closes
        // screens above this one when it is the first registered. Type strings other than the five
        // names switch nothing.
        FruitsEStoreApplication.clearActivitysExpectMain();
        switch (event.getType()) {
            case "HOME":
                refreshCurrentSelection(PickSelection.HOME);
                break;
            case "SORT":
                refreshCurrentSelection(PickSelection.SORT);
                break;
            case "SHOPPINGCART":
                refreshCurrentSelection(PickSelection.SHOPPINGCART);
                break;
            case "TREE":
                refreshCurrentSelection(PickSelection.TREE);
                break;
            case "MINE":
                refreshCurrentSelection(PickSelection.MINE);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(final BeingLoggedEvent event) {
        // After login the app returns to home; if home is already current, refreshCurrentSelection
        // returns early.
        refreshCurrentSelection(PickSelection.HOME);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(final RefreshShopCartNumberEvent event) {
        // Refreshing the badge needs a logged-in session; when logged out the badge is cleared to
        // 0 without a request.
        if (UserStatus.isLogin()) {
            getCartList();
        } else {
            mBadge.setBadgeNumber(0);
        }
    }

    private void getCartList() {
        // Requests the cart with the stored uuid and session id and sets the badge to the total
        // quantity across all entries.
        RetrofitFactory.getFactory().createService().getCartList(UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(MainActivity.this.<ShoppingCartListBean>bindToLifecycle())
                //被观察者 是一个异步线程
                .subscribeOn(Schedulers.io())
                //观察者是一个主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShoppingCartListBean>() {
                    @Override
                    public void onSuccess(ShoppingCartListBean data) {
                        List<ShoppingCartListBean.DataBean.CartListBean> cartList = data.getData().getCartList();
                        if (cartList != null) {
                            int allGoodsNumber = 0;
                            for (int i = 0; i < cartList.size(); i++) {
                                // Sums quantities, not entries: two entries holding 2 and 3 items
                                // give a badge of 5. An empty list gives 0, and a null list is
                                // also set to 0 below.
                                allGoodsNumber = allGoodsNumber + cartList.get(i).getCartNumber();
                            }
                            mBadge.setBadgeNumber(allGoodsNumber);
                        } else {
                            mBadge.setBadgeNumber(0);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(final RefreshDataEvent event) {
        // Also posted by NoNetWokActivity once the network is back. The badge is refreshed the
        // same way as for RefreshShopCartNumberEvent.
        if (UserStatus.isLogin()) {
            getCartList();
        } else {
            mBadge.setBadgeNumber(0);
        }
    }

}
