/*
 * Lists the user's shipping addresses fetched from the server and lets the user add or edit one.
 * The add and edit screens are both opened with request code 4, and a result of 3 or 66 reloads
 * the list; a RefreshDataEvent also reloads it. When the screen is opened with isFromOrder true,
 * tapping a row returns its index in mList with result code 65 and closes; otherwise row taps do
 * nothing. The inner adapter renders mList, which only getAddressList refills.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.AddressListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.util.CommonViewHolder;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShippingAddressActivity extends ColoredStatusBarActivity {
    private TitleView mTitleView;
    private ListView mListView;
    private TextView mTvAddAddress;
    private ShippingAddressListAdapter mAdapter;
    /**
     * Backing list for the adapter. It is cleared and refilled in place, so the adapter keeps
     * reading the same instance.
     */
    private List<AddressListBean.DataBean.AddrListBean> mList = new ArrayList<>();
    private LinearLayout mLlEmpty;
    /**
     * Read once in initView, it decides whether a row tap returns a selection to the caller.
     */
    private boolean mIsFromOrder;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_shipping_address;
    }

    @Override
    protected void initView() {
        mIsFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
        mTitleView = (TitleView) findViewById(R.id.title_address);
        mLlEmpty = (LinearLayout) findViewById(R.id.lin_empty);
        mTitleView.setTitle("收货地址");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.lv_shipping_address);
        // The footer is an empty View added before setAdapter, the order ListView requires on
        // older API levels. Footer dividers are then turned off.
        mListView.addFooterView(new View(this), null, true);
        mListView.setFooterDividersEnabled(false);
        mTvAddAddress = (TextView) findViewById(R.id.btn_add_address);
        mAdapter = new ShippingAddressListAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        mTvAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShippingAddressActivity.this, AddAddressActivity.class);
                startActivityForResult(intent, 4);
            }
        });
    }

    @Override
    protected void initData() {
        // The list loads once here. Later reloads come only from activity results and
        // RefreshDataEvent.
        getAddressList();
    }

    private void getAddressList() {
        RetrofitFactory.getFactory().
                createService().getAddressList(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AddressListBean>() {
                    @Override
                    public void onSuccess(AddressListBean addressListBean) {
                        AddressListBean.DataBean dataBean = addressListBean.getData();
                        // A null data block leaves the screen unchanged. A non-empty list replaces
                        // mList and shows the ListView, while an empty list hides the ListView and
                        // shows the empty layout.
                        if (dataBean != null) {
                            List<AddressListBean.DataBean.AddrListBean> addrList = dataBean.getAddrList();
                            if (addrList.size() > 0) {
                                mListView.setVisibility(View.VISIBLE);
                                mLlEmpty.setVisibility(View.GONE);
                                mList.clear();
                                mList.addAll(addrList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mListView.setVisibility(View.GONE);
                                mLlEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adding and editing both use request code 4. Results 3 and 66 reload the list, and any
        // other result is ignored.
        if (requestCode == 4 && resultCode == 3) {
            getAddressList();
        } else if (requestCode == 4 && resultCode == 66) {
            getAddressList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {
        // Any RefreshDataEvent, delivered on the main thread, triggers a full reload.
        getAddressList();
    }

    /**
     * Renders rows straight from mList by position.
     */
    public class ShippingAddressListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            CommonViewHolder commonViewHolder = CommonViewHolder.creadCommonViewHolder(view, viewGroup, R.layout.item_shipping_adress_list);
            commonViewHolder.getTextView(R.id.tv_name).setText(mList.get(position).getName());
            commonViewHolder.getTextView(R.id.tv_phone).setText(mList.get(position).getPhone());
            // Type 1 marks the default address: its badge is shown and the address text gets a
            // hidden prefix. Other types hide the badge and show the plain address.
            if (mList.get(position).getType() == 1) {
                commonViewHolder.getImageView(R.id.iv_default).setVisibility(View.VISIBLE);
                // Transparent three-character prefix leaves room for the default badge
                SpannableStringBuilder builder = new SpannableStringBuilder("缩进吧" + mList.get(position).getAddrFull());
                builder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                commonViewHolder.getTextView(R.id.tv_address).setText(builder);
            } else {
                commonViewHolder.getImageView(R.id.iv_default).setVisibility(View.GONE);
                commonViewHolder.getTextView(R.id.tv_address).setText(mList.get(position).getAddrFull());
            }
            commonViewHolder.getTextView(R.id.tv_edit_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShippingAddressActivity.this, EditAddressActivity.class);
                    // Editing passes the address id and reuses request code 4, so a saved edit
                    // returns through the same reload path as adding.
                    intent.putExtra("id", mList.get(position).getId());
                    startActivityForResult(intent,4);
                }
            });
            commonViewHolder.getLinearLayout(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position sent back is the row's index in mList, which follows the order
                    // of the last loaded server list.
                    if (mIsFromOrder) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("position", position);
                        setResult(65, intent1);
                        finish();
                    }
                }
            });
            return commonViewHolder.convertView;
        }
    }
}
