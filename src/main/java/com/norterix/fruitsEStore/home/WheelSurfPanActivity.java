/*
 * Shows a prize wheel for the lottery activity whose id arrives as the "actUuid" intent extra,
 * along with the user's remaining draws, the activity's time window and a paged list of winners.
 * Four independent requests fill the screen, and their replies may arrive in any order. Tapping
 * the wheel calls startLottery. The server's reply either opens a message dialog or picks the
 * prize position in data, which is turned into a wheel slot and spun. When the spin ends,
 * rotateEnd maps the slot back into data, shows the win or no-win dialog and reloads the winners
 * list. A RefreshDataEvent repeats the whole initial load.
 */
package com.norterix.fruitsEStore.home;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.HaveUserNumBean;
import com.norterix.fruitsEStore.data.HttpResult;
import com.norterix.fruitsEStore.data.WheelCountBean;
import com.norterix.fruitsEStore.data.WheelSurfPanBean;
import com.norterix.fruitsEStore.data.WheelTimeBean;
import com.norterix.fruitsEStore.data.WinningRecordAllBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.RotateListener;
import com.norterix.fruitsEStore.widget.TitleView;
import com.norterix.fruitsEStore.widget.WheelSurfPanDialog;
import com.norterix.fruitsEStore.widget.WheelSurfView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WheelSurfPanActivity extends ColoredStatusBarActivity {
    /**
     * Prize list from the server, replaced as a whole on each successful load. startLottery and
     * rotateEnd both index it through the same 17 minus position mapping.
     */
    private List<WheelSurfPanBean.DataBean> data = new ArrayList<>();
    private TitleView mTitleView;
    private WheelSurfPanAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tvCount, tvMore, tvTime, tvMoney;
    private ImageView ivMore;
    private LinearLayout getMore;
    /**
     * Holds only the items of the most recently loaded winners page; the adapter keeps the
     * accumulated rows.
     */
    private List<WinningRecordAllBean.ItemBean> list = new ArrayList<>();
    /**
     * One-based winners page. The "more" row increments it; initData, a refresh event and the end
     * of each spin reset it to 1.
     */
    private int page = 1;
    private WheelSurfView wheelSurfView;
    private WheelSurfPanDialog dialog;
    private String actUuid;
    /**
     * Only ever set to true, in rotateBefore; startLottery spins the wheel only while it is true.
     */
    private boolean isClick = false;
    /**
     * Wheel labels, kept in the same order as data.
     */
    private String[] strings;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_wheel_surpan;
    }

    @Override
    protected void initView() {
        // The same activity id is sent with every request and passed on to RecordActivity.
        actUuid = getIntent().getStringExtra("actUuid");
        tvCount = findViewById(R.id.tv_count);
        getMore = findViewById(R.id.ll_more);
        tvMore = findViewById(R.id.tv_more);
        ivMore = findViewById(R.id.iv_more);
        tvTime = findViewById(R.id.tv_time);
        tvMoney = findViewById(R.id.tv_money);

        mTitleView = findViewById(R.id.title);
        mTitleView.setTitle("大转盘抽奖");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WheelSurfPanAdapter();
        recyclerView.setAdapter(adapter);
        View emptyView = View.inflate(this, R.layout.layout_no_data_empty, null);
        // The adapter shows this view whenever it holds no rows.
        adapter.setEmptyView(emptyView);
        wheelSurfView = findViewById(R.id.wheelSurfView2);
        initDialog();
    }

    private void initDialog() {
        // A single dialog serves every message, so each use sets its background and content before
        // calling show.
        dialog = new WheelSurfPanDialog(this);
    }

    @Override
    protected void initAction() {
        // Keep the wheel square: height follows the laid-out width
        final ViewTreeObserver vto = wheelSurfView.getViewTreeObserver();
        // The listener is never removed, so it sets the height again on every layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = wheelSurfView.getWidth();
                LinearLayout.LayoutParams upParams = (LinearLayout.LayoutParams) wheelSurfView.getLayoutParams();
                upParams.height = width;
                wheelSurfView.setLayoutParams(upParams);
            }
        });

        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Requests the next page; because that page is not 1, getALLRecord appends its rows
        // instead of replacing them.
        getMore.setOnClickListener(view -> {
            page++;
            getALLRecord();
        });
        findViewById(R.id.iv_my_record).setOnClickListener(view -> {
            Intent intent = new Intent(WheelSurfPanActivity.this, RecordActivity.class);
            intent.putExtra("actUuid", actUuid);
            startActivity(intent);
        });
        wheelSurfView.setRotateListener(new RotateListener() {
            @Override
            public void rotateEnd(final int index, final String des) {
                // Converts the slot index back to a data position, mirroring startLottery: a prize
                // at position 3 spins to slot 14, and index 14 reads data.get(3). A negative prize
                // id means the no-win dialog.
                if (data.get(17 - index).getId() < 0) {
                    dialog.setBackground(R.drawable.box_bg_nowin);
                    dialog.setContent("很遗憾，这次没有中奖，再试试吧~");
                } else {
                    dialog.setBackground(R.drawable.box_bg_win);
                    // des is the wheel label, which holds the line breaks added when the labels
                    // were built; removing them restores the plain prize name.
                    dialog.setContent("恭喜你抽中" + des.replace("\n", "") + "一份请等待客服联系~");
                }
                dialog.show();
                // Re-enables tapping after the spin; rotating disables it while the wheel turns.
                wheelSurfView.setIsClick(true);
                // Reloads the winners list from the first page so the new result can appear.
                page = 1;
                getALLRecord();
            }

            @Override
            public void rotating(ValueAnimator valueAnimator) {
                wheelSurfView.setIsClick(false);
            }

            @Override
            public void rotateBefore(ImageView goImg) {
                // The wheel does not spin yet; it only spins once the server reply reaches
                // startLottery.
                isClick = true;
                startLottery();
            }
        });
    }

    @Override
    protected void initData() {
        // The prize list, draw count, first winners page and time window are requested separately;
        // none waits for another.
        getWheelSurfPanData();
        getCount();
        page = 1;
        getALLRecord();
        getLotteryTime();
    }

    private void getWheelSurfPanData() {
        RetrofitFactory.getFactory().createService().listJson(actUuid)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WheelSurfPanBean>() {
                    @Override
                    public void onSuccess(WheelSurfPanBean bean) {
                        data = bean.getData();
                        // Stacks each prize name one character per line: "ABC" becomes "A\nB\nC",
                        // with no break after the last character. An empty name gives an empty
                        // label.
                        strings = new String[bean.getData().size()];
                        // Put each character of a prize name on its own line for the wheel
                        for (int i = 0; i < data.size(); i++) {
                            String title = "";
                            for (int j = 0; j < data.get(i).getName().length(); j++) {
                                if (j + 1 < data.get(i).getName().length()) {
                                    title += data.get(i).getName().substring(j, j + 1) + "\n";
                                } else {
                                    title += data.get(i).getName().substring(j, j + 1);
                                }
                            }
                            strings[i] = title;
                        }
                        initWheel(strings);
                    }
                });
    }

    private void initWheel(String[] datas) {
        // The two colours alternate from slot to slot.
        final Integer colours[] = {
                Color.parseColor("#FF9696"),
                Color.parseColor("#FFC5D1"),
                Color.parseColor("#FF9696"),
                Color.parseColor("#FFC5D1"),
                Color.parseColor("#FF9696"),
                Color.parseColor("#FFC5D1"),
                Color.parseColor("#FF9696"),
                Color.parseColor("#FFC5D1"),
                Color.parseColor("#FF9696"),
                Color.parseColor("#FFC5D1"),
                Color.parseColor("#FF9696"),
                Color.parseColor("#FFC5D1"),
                Color.parseColor("#FF9696"),
                Color.parseColor("#FFC5D1"),
                Color.parseColor("#FF9696"),
                Color.parseColor("#FFC5D1"),
        };

        WheelSurfView.Builder builder = new WheelSurfView.Builder()
                .setmColors(colours)
                .setmDeses(datas)
                .setmType(1)
                .setmTypeNum(datas.length)
                .build();
        wheelSurfView.setConfig(builder);
    }

    private void getCount() {
        RetrofitFactory.getFactory().createService().haveUserNum(UserStatus.getUuid(), UserStatus.getSessionId(), actUuid)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HaveUserNumBean>() {
                    @Override
                    public void onSuccess(HaveUserNumBean bean) {
                        // Shows the remaining draw count exactly as the server returns it.
                        tvCount.setText(bean.getData() + "");
                    }
                });
    }

    private void startLottery() {
        RetrofitFactory.getFactory().createService().startLottery(UserStatus.getUuid(), UserStatus.getSessionId(), actUuid)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WheelCountBean>() {
                    @Override
                    public void onSuccess(WheelCountBean bean) {
                        // The checks run in this order: code 600, state 2, then state 3. Only a
                        // reply that matches none of them spins the wheel. In the first case the
                        // dialog text shows bean.getData() as the spending amount.
                        if (bean.getCode() == 600) {
                            dialog.setBackground(R.drawable.box_bg_tip);
                            dialog.setContent("每消费" + bean.getData() + "元可获得一次抽奖机会快去商城购物积攒吧~");
                            dialog.show();
                        } else if (bean.getState() == 2) {
                            dialog.setBackground(R.drawable.box_bg_unstart);
                            dialog.setContent("抽奖活动还未开始，敬请期待~");
                            dialog.show();
                        } else if (bean.getState() == 3) {
                            dialog.setBackground(R.drawable.box_bg_end);
                            dialog.setContent("此次抽奖活动已经结束，敬请期待下一次的活动~");
                            dialog.show();
                        } else {
                            if (isClick) {
                                // Finds the data position whose id matches the returned goods id;
                                // with duplicates, the last match wins. If nothing matches, id
                                // stays 0 and the wheel spins to slot 17.
                                int id = 0;
                                for (int j = 0; j < data.size(); j++) {
                                    if (bean.getGoods() == data.get(j).getId()) {
                                        id = j;
                                    }
                                }
                                wheelSurfView.startRotate(17 - id);
                                // Refreshes the displayed count after a draw that spins the wheel.
                                getCount();
                            }
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Only error code 400 opens a dialog here; CommonUtil.cancleToast is
                        // called before the dialog is shown.
                        if (e.getErrorCode() == 400) {
                            CommonUtil.cancleToast();
                            dialog.setBackground(R.drawable.box_bg_nochan);
                            dialog.setContent("您的抽奖机会已用完，快去商城购物积攒吧~");
                            dialog.show();
                        }
                    }
                });
    }

    private void getALLRecord() {
        // Asks for six winners per page.
        RetrofitFactory.getFactory().createService().winningRecordAll(page, 6, actUuid)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResult<WinningRecordAllBean>>() {
                    @Override
                    public void onSuccess(HttpResult<WinningRecordAllBean> result) {
                        list.clear();
                        list.addAll(result.getData().getItem());
                        // The page number returned by the server, not the local counter, decides
                        // whether rows replace the list or are appended.
                        if (result.getData().getPage() == 1) {
                            adapter.setNewData(result.getData().getItem());
                        } else {
                            adapter.addData(result.getData().getItem());
                        }
                        // Treats total as the page count. For example, with total 3, the reply for
                        // page 3 sets page back to 2, flips the arrow and makes the row
                        // unclickable, so no further page can be requested until page is reset.
                        if (result.getData().getPage() == result.getData().getTotal()) {
                            page--;
                            ivMore.setImageResource(R.drawable.arrow_up);
                            tvMore.setVisibility(View.GONE);
                            getMore.setClickable(false);
                        } else {
                            ivMore.setImageResource(R.drawable.arrow_down);
                            tvMore.setVisibility(View.VISIBLE);
                            getMore.setClickable(true);
                        }
                        // Shows the "more" row only when this page came back full, with six items
                        // against the page size of six.
                        if (list.size() > 5) {
                            getMore.setVisibility(View.VISIBLE);
                        } else {
                            getMore.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void getLotteryTime() {
        RetrofitFactory.getFactory().createService().isHavaLotteryTime(actUuid)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResult<WheelTimeBean>>() {
                    @Override
                    public void onSuccess(HttpResult<WheelTimeBean> result) {
                        // Keeps the first 16 characters of each timestamp; a shorter string would
                        // make substring throw.
                        tvTime.setText(result.getData().getStartTime().substring(0, 16) + " —— " + result.getData().getEndTime().substring(0, 16));
                        tvMoney.setText("在示例商城购物后，累计消费每满" + result.getData().getConditions() + "元即可获得一次抽奖机会，上不封顶");
                    }
                });
    }

    /**
     * Reloads everything on a RefreshDataEvent. Like initData it restarts the records at page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        getWheelSurfPanData();
        getCount();
        page = 1;
        getALLRecord();
        getLotteryTime();
    }

    /**
     * Binds one winner per row: the real name, the prize name and a shortened time.
     */
    class WheelSurfPanAdapter extends BaseQuickAdapter<WinningRecordAllBean.ItemBean, BaseViewHolder> {
        public WheelSurfPanAdapter() {
            super(R.layout.item_wheel_surfpan);
        }

        @Override
        protected void convert(BaseViewHolder helper, WinningRecordAllBean.ItemBean item) {
            helper.setText(R.id.tv_phone, item.getRealName());
            helper.setText(R.id.tv_content, item.getName());
            // Shows characters 5 through 15 of the time string, which requires at least 16
            // characters.
            helper.setText(R.id.tv_time, item.getTime().substring(5, 16));
        }
    }
}
