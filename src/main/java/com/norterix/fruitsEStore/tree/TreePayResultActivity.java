/*
 * Displays the payment result for a tree purchase, identified by the "orderUuid" extra. initData
 * fetches the payment notice, tied to the activity lifecycle, then shows one or two product
 * numbers and a sentence built from the pay date, product name and planting address as simple
 * HTML. A RefreshDataEvent runs initData again, and the order-detail button opens the tree order
 * list.
 */
package com.norterix.fruitsEStore.tree;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.ProductPayNoticeBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能点:树木支付结果
 */

public class TreePayResultActivity extends ColoredStatusBarActivity implements View.OnClickListener {
    /**
     * Info from the latest payment notice, set in onSuccess.
     */
    private ProductPayNoticeBean.DataBean.InfoBean mInfo;
    private String mOrderUuid;
    private TitleView mTitleView;
    private TextView mTvDes;
    private TextView mTvTreeNumberTop;
    private TextView mTvTreeNumberBottom;
    private TextView mTvLookOrderDetail;
    /**
     * Separator view shown only when there are two product numbers, together with mTvZhi and the
     * bottom number.
     */
    private View mView;
    private TextView mTvZhi;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tree_pay_result;
    }

    @Override
    protected void initView() {
        mOrderUuid = getIntent().getStringExtra("orderUuid");
        mTitleView = (TitleView) findViewById(R.id.tv_title);
        mTvDes = (TextView) findViewById(R.id.tv_des);
        mTvTreeNumberTop = (TextView) findViewById(R.id.tv_tree_number_top);
        mTvTreeNumberBottom = (TextView) findViewById(R.id.tv_tree_number_bottom);
        mTvLookOrderDetail = (TextView) findViewById(R.id.tv_look_order_detail);
        mView = findViewById(R.id.view_zhi);
        mTvZhi = (TextView) findViewById(R.id.tv_zhi);
    }

    @Override
    protected void initAction() {
        mTitleView.setTitle("支付结果");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(view -> finish());
        mTvLookOrderDetail.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        RetrofitFactory.getFactory().createService()
                .getProductPayNotice(UserStatus.getUuid(),
                        UserStatus.getSessionId(), mOrderUuid)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ProductPayNoticeBean>() {
                    @Override
                    public void onSuccess(ProductPayNoticeBean bean) {

                        if (bean != null) {
                            ProductPayNoticeBean.DataBean data = bean.getData();
                             if (data != null) {

                                mInfo = data.getInfo();
                                if (mInfo != null) {
                                    String payDate = mInfo.getPayDate();
                                    String productNo = mInfo.getProductNo();

                                    if (productNo != null) {
                                        // A comma means two numbers, e.g. "A1,A2" puts A1 on top
                                        // and A2 below with the separator shown; any parts after
                                        // the second are not shown. Without a comma, the bottom
                                        // row and separator are hidden and the whole string goes
                                        // on top.
                                        if (productNo.contains(",")) {
                                            mView.setVisibility(View.VISIBLE);
                                            mTvZhi.setVisibility(View.VISIBLE);
                                            mTvTreeNumberBottom.setVisibility(View.VISIBLE);
                                            String[] split = productNo.split(",");
                                            mTvTreeNumberTop.setText(split[0]);
                                            mTvTreeNumberBottom.setText(split[1]);
                                        } else {
                                            mView.setVisibility(View.GONE);
                                            mTvZhi.setVisibility(View.GONE);
                                            mTvTreeNumberBottom.setVisibility(View.GONE);
                                            mTvTreeNumberTop.setText(productNo);

                                        }

                                    }
                                    if (payDate != null) {
                                        try {
                                            // The pay date must be in yyyy-MM-dd HH:mm:ss form; it
                                            // is shown again as year, month and day with Chinese
                                            // unit characters. If parsing fails, the exception is
                                            // printed and the description is left unchanged.
                                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(payDate);
                                            // The product name is set in bold, quoted, fixed-width
                                            // text, which works because Html.fromHtml turns the b
                                            // and tt tags into styling.
                                            String s = "你于" + new SimpleDateFormat("yyyy年MM月dd日").format(date) + "成功购买的<b><tt>\"" + mInfo.getProductName() + "\"</tt></b>树木种植地址在：" + mInfo.getAdders();
                                            mTvDes.setText(Html.fromHtml(s));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });


    }

    @Override
    public void onClick(View v) {

        // Opens the tree order list on top of this screen without finishing it.
        startActivity(new Intent(this, MyTreeOrderActivity.class));

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        // Repeats the full notice request, which redraws the numbers and description.
        initData();
    }

}
