/*
 * Shows the user's bank cards fetched from the server, in one of two modes chosen by the
 * "isDelete" extra: in selection mode a tapped card is handed back to the caller with result code
 * 33, and otherwise cards can be deleted after confirming in a dialog. initView builds the adapter
 * over the shared mList. initAction wires the adapter's delete callback, the list taps and the
 * dialog, and initData reads the extras and starts the first fetch. Each fetch refills mList in
 * place and refreshes the adapter, and a successful delete or a delivered RefreshDataEvent starts
 * a new fetch.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BankListBean;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.adapter.ChoseBankCardAdapter;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;
import com.norterix.fruitsEStore.widget.UpLoadDeleteBankDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 银行卡选择
 */
public class ChoseBankCardActivity extends ColoredStatusBarActivity {

    private TitleView mTitleView;
    private ChoseBankCardAdapter mAdapter;
    private ListView mListView;
    /**
     * Only read and never changed in this class, so each fetch asks for page 1 with
     * FruitsEStoreApplication.mPageSize entries.
     */
    private int mPageNumber = 1;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled rather than
     * replaced, and the adapter keeps seeing the current data.
     */
    private List<BankListBean.DataBean.ListBean> mList = new ArrayList<>();
    private Context mContext;
    private LinearLayout emptyView;
    /**
     * Index from the caller's "selectedPosition" extra, 0 when the extra is absent, used to mark
     * which fetched card shows as selected.
     */
    private int mSelectedPosition;
    /**
     * Mode flag: true, which is also the value when the extra is missing, allows deletion; false
     * turns taps into a selection result.
     */
    private boolean isDelete;
    private String realName;
    /**
     * Card id held between the adapter's delete callback and the dialog's confirm callback.
     */
    private String mCardId;
    private UpLoadDeleteBankDialog mUpLoadDeleteBankDialog;

    private void initUploadDialog() {
        mUpLoadDeleteBankDialog = new UpLoadDeleteBankDialog(this);
    }

    @Override
    protected void initView() {
        mContext = this;
        emptyView = (LinearLayout) findViewById(R.id.lin_empty);
        mListView = (ListView) findViewById(R.id.lv_bankcard);
        mTitleView = (TitleView) findViewById(R.id.title_chose_bankcard);
        mTitleView.setTitle("我的银行卡");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setRightIcon(R.drawable.nav_icon_add);
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChoseBankCardActivity.this, AddBankCardActivity.class);
                // Forwards the name read in initData to the add-card screen.
                intent.putExtra("realName", realName);
                startActivity(intent);
            }
        });

        // Defaults to true, so a caller that sends no extra gets delete mode.
        isDelete = getIntent().getBooleanExtra("isDelete", true);
        mAdapter = new ChoseBankCardAdapter(mContext, mList, isDelete);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chose_bank_card;
    }

    @Override
    protected void initAction() {
        // Relies on mAdapter having been created in initView. Deleting takes two steps: this
        // callback only records the id and opens the dialog, and the request waits for
        // confirmation.
        mAdapter.setDeleteBanlListener(new ChoseBankCardAdapter.DeleteBankInterface() {
            @Override
            public void delete(String cardId) {
                mCardId = cardId;
                mUpLoadDeleteBankDialog.show();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing in delete mode. In selection mode, tapping row 2 returns
                // selectedPostion 2 plus that card's number, icon, code, name and id under result
                // code 33.
                if (!isDelete) {
                    Intent intent = new Intent();
                    intent.putExtra("selectedPostion", position);
                    intent.putExtra("bankNo", mList.get(position).getCardNo());
                    intent.putExtra("bankIcon", mList.get(position).getBankIcon());
                    intent.putExtra("bankCode", mList.get(position).getBankCode());
                    intent.putExtra("bankName", mList.get(position).getBankName());
                    intent.putExtra("cardId", mList.get(position).getId());
                    setResult(33, intent);
                    finish();
                }
            }
        });
        // The dialog has to exist before its listener is set on the next line.
        initUploadDialog();
        mUpLoadDeleteBankDialog.setOnUpLoadPopOnClickListener(new UpLoadDeleteBankDialog.OnUpLoadPopOnClickListener() {
            @Override
            public void onTakePhoto() {
                deleteBank(mCardId);
            }

            @Override
            public void onAlbum() {
            }
        });
    }
    @Override
    protected void initData() {
        mSelectedPosition = getIntent().getIntExtra("selectedPosition", 0);
        realName = getIntent().getStringExtra("realName");
        getMyBankCard();
    }

    /**
     * 获取我的银行卡
     */
    private void getMyBankCard() {
        // Requests the card list for the current session; bindToLifecycle ties the request to this
        // activity, the call runs on the io scheduler and the result is handled on the main
        // thread.
        RetrofitFactory.getFactory().createService().getBankList(mPageNumber, FruitsEStoreApplication.mPageSize, UserStatus.getSessionId(),
                UserStatus.getUuid())
                .compose(this.<BankListBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BankListBean>() {
                    @Override
                    public void onSuccess(BankListBean bankListBean) {
                        // A response without data leaves the list and the views unchanged.
                        if (bankListBean.getData() != null) {
                            mList.clear();
                            List<BankListBean.DataBean.ListBean> list = bankListBean.getData().getList();
                            // Marks only the card whose index equals mSelectedPosition: with 3
                            // cards and mSelectedPosition 1 the second card is selected, and an
                            // index past the end marks none.
                            for (int i = 0; i < list.size(); i++) {
                                if (mSelectedPosition == i) {
                                    list.get(i).setSelected(true);
                                }
                            }
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();

                            // An empty result shows the empty view in place of the list.
                            if (mList.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                    @Override
                    public void onFail(ApiException e) {
                        // On failure the current list stays and the server's message is shown.
                        ToastUtils.show(ChoseBankCardActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * 删除银行卡
     */

    private void deleteBank(String cardId) {
        showLoading();
        RetrofitFactory.getFactory().createService().deleteBank(cardId, UserStatus.getSessionId(),
                UserStatus.getUuid())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dismissLoading();
                        // Clears the list at once so the removed card disappears before the
                        // refetch below fills it again.
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        getMyBankCard();

                    }
                    @Override
                    public void onFail(ApiException e) {
                        // A failed delete keeps the list as it was and only reports the message.
                        dismissLoading();
                        ToastUtils.show(ChoseBankCardActivity.this,e.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the dialog and drops the reference when the activity is destroyed.
        mUpLoadDeleteBankDialog.release();
        mUpLoadDeleteBankDialog = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent message) {
        getMyBankCard();
    }
}
