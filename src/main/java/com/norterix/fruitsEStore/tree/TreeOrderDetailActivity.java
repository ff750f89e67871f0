/*
 * Shows one tree order's details, fetched for the "id" extra read in initView, and opens the
 * related agreement article. getTreeOrderDetail fills the text views from the response and keeps
 * its info object in mInfo, which the agreement link needs for the article id; a tap before a
 * response has arrived is ignored. A RefreshDataEvent runs the same request again and redraws the
 * views.
 */
package com.norterix.fruitsEStore.tree;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.MyTreeOrderDetailBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TreeOrderDetailActivity extends ColoredStatusBarActivity {

    TitleView mTvTitle;
    TextView mTvTreeName;
    TextView mTvBuyNumber;
    TextView mTvPrice;
    TextView mTvPayPrice;
    TextView mTvBuyTime;
    TextView mTvNextTime;
    TextView mTvPlaceOfOrigin;
    TextView mTvHoldTime;
    TextView mTvOutputNumber;
    TextView mTvPosition;
    TextView mTvRightsAndInterests;
    TextView mTvProtocol;
    TextView mTvOutput;
    /**
     * Order id from the launching intent; getStringExtra gives null when the extra was not
     * supplied.
     */
    private String mId;
    /**
     * Stays null until a response with info arrives, and the agreement click handler checks for
     * that.
     */
    private MyTreeOrderDetailBean.DataBean.InfoBean mInfo;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tree_order_detail;
    }

    @Override
    protected void initView() {


        mTvTitle = (TitleView) findViewById(R.id.tv_title);
        mTvTreeName = (TextView) findViewById(R.id.tv_tree_name);
        mTvBuyNumber = (TextView) findViewById(R.id.tv_buy_number);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvPayPrice = (TextView) findViewById(R.id.tv_pay_price);
        mTvBuyTime = (TextView) findViewById(R.id.tv_buy_time);
        mTvNextTime = (TextView) findViewById(R.id.tv_next_time);
        mTvPlaceOfOrigin = (TextView) findViewById(R.id.tv_place_of_origin);
        mTvHoldTime = (TextView) findViewById(R.id.tv_hold_time);
        mTvOutputNumber = (TextView) findViewById(R.id.tv_output_number);
        mTvPosition = (TextView) findViewById(R.id.tv_position);
        mTvRightsAndInterests = (TextView) findViewById(R.id.tv_rights_and_interests);
        mTvProtocol = (TextView) findViewById(R.id.tv_protocol);
        mTvOutput = (TextView) findViewById(R.id.tv_output);
        mTvTitle.setTitle("详情");
        mTvTitle.setLeftIcon(R.drawable.nav_icon_back);
        mTvTitle.setTitleColor(getResources().getColor(R.color.text_black));
        mId = getIntent().getStringExtra("id");

    }

    @Override
    protected void initAction() {
        mTvTitle.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No article id is known before the detail has loaded, so the tap is dropped.
                if (mInfo == null) {
                    return;
                }
                Intent intent = new Intent(TreeOrderDetailActivity.this, TreeWebViewActivity.class);
                // The article id is sent as a String by concatenating an empty string.
                intent.putExtra("articleId", mInfo.getArticleId() + "");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        getTreeOrderDetail();
    }


    private void getTreeOrderDetail() {

        RetrofitFactory.getFactory().createService()
                .getTreeOrderDetail(UserStatus.getUuid(),
                        UserStatus.getSessionId(), mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyTreeOrderDetailBean>() {
                    @Override
                    public void onSuccess(MyTreeOrderDetailBean bean) {

                        // Each level of the response is checked; if any level is missing, the
                        // views keep whatever they showed before.
                        if (bean != null) {
                            MyTreeOrderDetailBean.DataBean data = bean.getData();

                            if (data != null) {
                                mInfo = data.getInfo();
                                if (mInfo != null) {
                                    mTvTreeName.setText(mInfo.getTitle());
                                    // The count is followed by the measure word for trees, and the
                                    // two amounts below by the currency unit yuan.
                                    mTvBuyNumber.setText(mInfo.getNumber() + "棵");
                                    mTvPrice.setText(CommonUtil.formatDouble(mInfo.getPrice() + "") + "元");
                                    mTvPayPrice.setText(CommonUtil.formatDouble(mInfo.getPayAmount() + "") + "元");
                                    mTvNextTime.setText(mInfo.getNextReceiveTime());
                                    mTvPlaceOfOrigin.setText(mInfo.getOriginPlace());
                                    mTvOutput.setText(mInfo.getOutputItems());
                                    // Term and unit are joined with no space, e.g. "3" and "年"
                                    // give "3年".
                                    mTvHoldTime.setText(mInfo.getHoldTerm() + mInfo.getHoldTermUnit());
                                    mTvOutputNumber.setText(mInfo.getOutputYield());
                                    mTvPosition.setText(mInfo.getAddress());
                                    mTvRightsAndInterests.setText(mInfo.getRightsInterests());
                                    // The article title is wrapped in Chinese book-title marks so
                                    // it reads as a document name.
                                    mTvProtocol.setText("《" + mInfo.getArticleTile() + "》");
                                    String payTime = mInfo.getPayTime();
                                    // Only the leading ten characters are shown, which for a value
                                    // in yyyy-MM-dd HH:mm:ss form is just the date part; shorter
                                    // strings are shown whole.
                                    if (payTime.length() > 10) {
                                        mTvBuyTime.setText(payTime.substring(0, 10));
                                    } else {
                                        mTvBuyTime.setText(payTime);
                                    }

                                }
                            }


                        }


                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        getTreeOrderDetail();
    }

}
