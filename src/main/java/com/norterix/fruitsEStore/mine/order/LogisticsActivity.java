/*
 * Shows the shipment of one order. initData reads the order id from the launching intent, and
 * getLogistics asks the server for that order's logistics data, which setUpView writes into the
 * header views and the url field. The two click handlers in initAction read the shipment number
 * back out of mTvOrderNo, so they copy whatever that view shows at the moment of the click. The
 * detail button also opens the tracking page, but only after setUpView has stored url. A
 * RefreshDataEvent repeats the same request and overwrites the header again.
 */
package com.norterix.fruitsEStore.mine.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.LogisticsListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.ProgressWebViewActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.order.adapter.LogisticsListAdapter;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogisticsActivity extends ColoredStatusBarActivity {
    private Context mContext;
    private TitleView mTitleView;

    private TextView mBtn;//复制物流单号并跳转到网页查看详情
    private TextView mTvCopy;//复制物流单号
    private ImageView mIvHead;//物流图片
    private TextView mTvStatus;//物流状态
    private TextView mTvKind;//物流公司
    private TextView mTvOrderNo;//物流单号
    private ListView mListView;
    private LogisticsListAdapter mAdapter;
    private List<LogisticsListBean.DataBean> mList = new ArrayList<>();
    private String url;//物流详情的网页地址
    /**
     * Set in initData from the "orderId" extra, defaulting to 0 when the extra is missing, and
     * sent with every getLogistics request, including the ones triggered by refresh events.
     */
    private int mOrderId;//订单id

    @Override
    protected void initView() {

        mContext = LogisticsActivity.this;

        mBtn = (TextView) findViewById(R.id.tv_down);
        mTvCopy = (TextView) findViewById(R.id.tv_copy);

        mTitleView = (TitleView) findViewById(R.id.title_logistics);
        mTitleView.setTitle("查看物流");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvHead = (ImageView) findViewById(R.id.iv_icon);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvKind = (TextView) findViewById(R.id.tv_company);
        mTvOrderNo = (TextView) findViewById(R.id.tv_log_id);
        mListView = (ListView) findViewById(R.id.lv_logistics);
        mAdapter = new LogisticsListAdapter(LogisticsActivity.this, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        //去查看物流
        mBtn.setOnClickListener(view -> {
            // The copy always happens first, so the number reaches the clipboard and the toast
            // shows even when url is still null and no page opens. The text is trimmed so
            // surrounding whitespace is not copied.
            final String content = mTvOrderNo.getText().toString().trim();
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) LogisticsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("", content);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);

            ToastUtils.show(LogisticsActivity.this, "复制成功");
            // The page opens only once setUpView has set url; url stays null until a response
            // with data has arrived.
            if (url != null) {
                Intent intent = new Intent(LogisticsActivity.this, ProgressWebViewActivity.class);
                intent.putExtra("title", "查看物流");
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });


        //复制物流单号
        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same copy steps as the detail button, without opening the page. The two handlers
                // are separate copies of this logic, so a change to how the number is copied has
                // to be made in both.
                final String content = mTvOrderNo.getText().toString().trim();
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) LogisticsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("", content);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtils.show(LogisticsActivity.this, "复制成功");
            }
        });
    }

    @Override
    protected void initData() {
        mOrderId = getIntent().getIntExtra("orderId", 0);
        // The first request is sent here. Later refreshes reuse getLogistics through
        // messageEventBus.
        getLogistics();

    }


    private void getLogistics() {
        // Sends the user's uuid and session id with the order id. The call runs on an io thread
        // and the result comes back on the main thread, where views may be touched, and
        // bindToLifecycle ties the subscription to this activity's lifecycle.
        RetrofitFactory.getFactory()
                .createService()
                .getLogistics(UserStatus.getUuid(), UserStatus.getSessionId(), mOrderId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LogisticsListBean>() {
                    @Override
                    public void onSuccess(LogisticsListBean logisticsListBean) {
                        // A response without data leaves the views and url unchanged, so earlier
                        // values stay on screen and the detail button keeps only copying.
                        if (logisticsListBean.getData() != null) {
                            setUpView(logisticsListBean);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // A failure only shows the exception message, and the views and url keep
                        // whatever they held before.
                        ToastUtils.show(LogisticsActivity.this, e.getMessage());
                    }
                });
    }

    private void setUpView(LogisticsListBean logisticsListBean) {
        // Every field comes from getData(), which onSuccess has already checked for null.
        Glide.with(this).load(logisticsListBean.getData().getIcon()).into(mIvHead);
        mTvKind.setText(logisticsListBean.getData().getDeliveryName());//公司名称
        mTvOrderNo.setText(logisticsListBean.getData().getDeliveryNo());//快递单号
        // Storing url is what enables the page launch in the detail button's handler. A null query
        // URL from the server keeps that button copy-only.
        url = logisticsListBean.getData().getQueryUrl();//物流详情网页地址

    }

    /**
     * Runs on the main thread and repeats the request, so the header shows the latest server data
     * after each RefreshDataEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        getLogistics();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_logistics;
    }
}
