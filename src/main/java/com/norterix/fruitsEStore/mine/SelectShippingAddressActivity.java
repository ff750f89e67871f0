/*
 * Shows the signed-in user's shipping addresses from the server in a list, lets the user add or
 * edit one, and, when opened with the isFromOrder extra, lets them pick one and hand it back.
 * initView sets up the views and the inner adapter, and initData makes the first fetch.
 * getAddressList runs again when the add or edit screen returns result code 3 or 66 under request
 * code 4, and when a RefreshDataEvent arrives. Each fetch that returns addresses refills the
 * shared mList in place and notifies the adapter, which reads mList by position for its rows and
 * click handlers.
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

/**
 * 选择收货地址
 */

public class SelectShippingAddressActivity extends ColoredStatusBarActivity {
    private TitleView mTitleView;
    private ListView mListView;
    private TextView mTvAddAddress;
    private SelectShippingAddressListAdapter mAdapter;
    private LinearLayout mLlEmpty;
    /**
     * The one list shared with the adapter. getAddressList clears and refills it rather than
     * assigning a new list.
     */
    private List<AddressListBean.DataBean.AddrListBean> mList = new ArrayList<>();
    /**
     * True only when the launching intent carries isFromOrder set to true. It decides whether
     * tapping a row returns that row as the selection.
     */
    private boolean mIsFromOrder;

    @Override
    protected void initView() {
        // A missing extra gives false, so rows are shown but tapping them does nothing.
        mIsFromOrder = getIntent().getBooleanExtra("isFromOrder", false);

        mTitleView = (TitleView) findViewById(R.id.title_address);
        mLlEmpty = (LinearLayout) findViewById(R.id.lin_empty);
        mTitleView.setTitle("选择收货地址");
        mTitleView.setRightContent("添加新地址");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setRightColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);

        mListView = (ListView) findViewById(R.id.lv_shipping_address);
        View view = new View(this);
        // Adds an empty, selectable footer view with no data object. Footer dividers are switched
        // off on the next line, so no divider is drawn under the last address.
        mListView.addFooterView(view, null, true);
        mListView.setFooterDividersEnabled(false);

        mTvAddAddress = (TextView) findViewById(R.id.btn_add_address);
        mAdapter = new SelectShippingAddressListAdapter();
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void initAction() {
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectShippingAddressActivity.this, AddAddressActivity.class);
                // Request code 4 is also used by the edit screen opened from each row, so
                // onActivityResult handles both with one request-code check.
                startActivityForResult(intent, 4);
            }
        });
    }

    @Override
    protected void initData() {
        getAddressList();

    }

    private void getAddressList() {
        // Requests the list with the session id and uuid on the io scheduler and delivers the
        // result on the main thread. bindToLifecycle ties the subscription to this activity's
        // lifecycle.
        RetrofitFactory.getFactory().createService()
                .getAddressList(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.<AddressListBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AddressListBean>() {
                    @Override
                    public void onSuccess(AddressListBean baseInfo) {
                        AddressListBean.DataBean data = baseInfo.getData();
                        // A null data block changes nothing on screen.
                        if (data != null) {
                            List<AddressListBean.DataBean.AddrListBean> addrList = data.getAddrList();
                            // A non-empty list shows the ListView and replaces mList's contents.
                            // An empty list only swaps visibility to the empty layout and leaves
                            // mList's old entries as they were.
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
        // Result codes 3 and 66 for request 4 both reload the list. Any other request or result
        // leaves it unchanged.
        if (requestCode == 4 && resultCode == 3) {
            getAddressList();
        } else if(requestCode == 4 && resultCode == 66){
            getAddressList();
        }

    }

    /**
     * Reloads the list on each RefreshDataEvent, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        getAddressList();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_shipping_address;
    }

    /**
     * The row count is mList.size(). getItem and getItemId return fixed placeholder values, and
     * getView reads mList by position itself.
     */
    public class SelectShippingAddressListAdapter extends BaseAdapter {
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Holder for one item_select_shipping_adress_list row. The view it returns is
            // holder.convertView.
            CommonViewHolder holder = CommonViewHolder.creadCommonViewHolder(convertView, viewGroup, R.layout.item_select_shipping_adress_list);
            holder.getTextView(R.id.tv_name).setText(mList.get(position).getName());
            holder.getTextView(R.id.tv_phone).setText(mList.get(position).getPhone());
            // Type 1 shows the iv_default image. Its address gets three extra characters in front,
            // so the visible text starts three character widths in.
            if (mList.get(position).getType() == 1) {
                holder.getImageView(R.id.iv_default).setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = new SpannableStringBuilder("缩进吧" + mList.get(position).getAddrFull());
//前三个字符显示透明颜色的字体
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                // The span covers indices 0 to 3, end excluded, which is exactly the
                // three-character prefix, so the address text keeps its normal color.
                builder.setSpan(colorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.getTextView(R.id.tv_address).setText(builder);
            } else {
                holder.getImageView(R.id.iv_default).setVisibility(View.GONE);
                holder.getTextView(R.id.tv_address).setText(mList.get(position).getAddrFull());
            }
            // The listeners are set again on every getView call, so a recycled row always refers
            // to its current position.
            holder.getTextView(R.id.tv_edit_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SelectShippingAddressActivity.this, EditAddressActivity.class);
                    // The address id goes under the "id" extra. The edit screen's result comes
                    // back through request code 4.
                    intent.putExtra("id", mList.get(position).getId());

                    startActivityForResult(intent, 4);


                }
            });

            holder.getLinearLayout(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //如果是从提交订单界面进来的，点击事件才会生效
                    if(mIsFromOrder){
                        Intent intent = new Intent();
                        // Returns the row position, not the address id, under result code 65.
                        // Tapping the third row, for example, returns 2, so the caller must index
                        // the same ordering.
                        intent.putExtra("position",position);
                        setResult(65,intent);
                        finish();
                    }

                }
            });

            return holder.convertView;
        }
    }
}
