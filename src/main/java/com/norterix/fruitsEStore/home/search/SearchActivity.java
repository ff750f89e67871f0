/*
 * Runs a search screen with three parts: a query field, a list of hot searches fetched from the
 * server, and a search history. The history is stored through SpUtils under "SEARCH_HIS" as a
 * single string whose entries are joined by "-,". A single action label either closes the screen
 * or submits the query, depending on what the text watcher last set it to. Submitting a query or
 * tapping a hot item records it in the history and then opens SearchResultActivity with the query
 * in the "search" extra. A confirm dialog wipes the history, and a RefreshDataEvent reloads the
 * hot list.
 */
package com.norterix.fruitsEStore.home.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.HotSeachBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.search.adapter.HisSearchAdatper;
import com.norterix.fruitsEStore.home.search.adapter.HotSearchAdatper;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.util.SpUtils;
import com.norterix.fruitsEStore.widget.AutoHorizontalLayoutManager;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.MessageBox;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends ColoredStatusBarActivity {
    private    ImageView clearView;
    private    TextView mSearchText;
    private    EditText mSeachEdit;
    private View mClearHisImg;
    private RecyclerView mRecyclerHot;
    private HotSearchAdatper mHotSearchAdatper;
    private RecyclerView mHisRecycler;
    private HisSearchAdatper mHisSearchAdatper;
    private MessageBox mMessageBox;
    private RelativeLayout mRelaSearchLast;

    /**
     * Divider shared by the hot and history sections. It is hidden when the history is empty or
     * cleared and when the hot list comes back empty, and shown again only by showHisSearch.
     */
    private View mView;
    private TextView mTvSearchHot;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void dismissLoading() {

    }

    @Override
    protected void initView() {
        clearView = findViewById(R.id.iv_clear);
        mSearchText = findViewById(R.id.tv_search);
        mSeachEdit = findViewById(R.id.ed_seach);
        mClearHisImg = findViewById(R.id.iv_clear_his);
        mRelaSearchLast = findViewById(R.id.rela_search_last);

        mTvSearchHot = findViewById(R.id.tv_search_hot);

        mView = findViewById(R.id.view1);


        mRecyclerHot = findViewById(R.id.recycler_hot);
        mHisRecycler = findViewById(R.id.recycler_his);


        mRecyclerHot.setLayoutManager(new AutoHorizontalLayoutManager(this, true));

        mHotSearchAdatper = new HotSearchAdatper();
        mRecyclerHot.setAdapter(mHotSearchAdatper);
        mHisRecycler.setLayoutManager(new AutoHorizontalLayoutManager(this, true));
        mHisSearchAdatper = new HisSearchAdatper();

        mHisRecycler.setAdapter(mHisSearchAdatper);

        mHisRecycler.setNestedScrollingEnabled(false);



        // Hides the keyboard before finishing, so it does not stay open over the previous screen.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(SearchActivity.this);
                finish();
            }
        });


        initMessage();
        //文字改变监听器
        TextWatcher textWatcher = new TextWatcher() {


            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // Non-empty text shows the "搜索" label and the clear icon, and empty text shows "取消"
            // and hides the icon. The click handler in initAction compares the label against "取消",
            // so both literals must stay identical.
            public void afterTextChanged(Editable s) {


                if (!s.toString().equals("") && (s.toString() != null)) {

                    mSearchText.setText("搜索");
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    mSearchText.setText("取消");
                    clearView.setVisibility(View.GONE);
                }
            }
        };
        mSeachEdit.addTextChangedListener(textWatcher);


    }

    @Override
    protected void initAction() {
        // Setting empty text fires the watcher, which resets the label to "取消" and hides this
        // icon.
        clearView.setOnClickListener((a) -> {
            mSeachEdit.setText("");
        });


        // The action is chosen by the label the watcher set, not by reading the field directly.
        mSearchText.setOnClickListener(a -> {
            if (mSearchText.getText().equals("取消")) {
                hideSoftKeyboard(SearchActivity.this);
                finish();
            } else {
                String searchInput = mSeachEdit.getText().toString();
                // Empty input is ignored here. addSearchHisAndSkip also returns early on empty
                // content.
                if (!TextUtils.isEmpty(searchInput)) {
                    addSearchHisAndSkip(searchInput);

                }
            }
        });

        mClearHisImg.setOnClickListener((a -> {
            // Opens the confirm dialog on the window's decor view. History is cleared only in the
            // dialog's OK callback.
            mMessageBox.show("", getWindow().getDecorView());
        }));

        mHotSearchAdatper.setOnItemClickListener((adapter, view, position) -> {
            List<HotSeachBean.DataBean> data = adapter.getData();
            // Hot items are recorded in history exactly like typed queries.
            addSearchHisAndSkip(data.get(position).getContent());

        });

        // A history tap opens results directly without calling addSeachHis, so the stored order
        // does not change.
        mHisSearchAdatper.setOnItemClickListener((adapter, view, position) -> {
            List<String> data = adapter.getData();

            Intent iSearch = new Intent(SearchActivity.this, SearchResultActivity.class);
            iSearch.putExtra("search", data.get(position));
            startActivity(iSearch);

        });

    }

    private void initMessage() {

        // Built once in initView, before any click can show it.
        mMessageBox = new MessageBox(this)
                .setOKButtonContent("确定")
                .setCancelButtonContent("取消")
                .setTitleContent("是否清除搜索历史?");

        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String content) {

                // Stores an empty string instead of removing the key. Both addSeachHis and
                // showHisSearch check it with TextUtils.isEmpty, so it reads as no history.
                SpUtils.put("SEARCH_HIS", "");
                // Empties the adapter and hides the history block along with the shared divider.
                mHisSearchAdatper.setNewData(null);
                mView.setVisibility(View.GONE);
                mRelaSearchLast.setVisibility(View.GONE);
                return null;

            }

            @Override
            public void onCancel() {

            }
        });

    }


    /**
     * Keeps the newest entry last and moves a repeated query to the end rather than storing it
     * twice. For example, stored "apple-,pear" plus content "apple" splits to [apple, pear], drops
     * apple, writes "pear-,", then appends to give "pear-,apple". The list has no length limit.
     */
    private void addSeachHis(String content) {
        String string = SpUtils.getString("SEARCH_HIS");
        if (TextUtils.isEmpty(string)) {
            SpUtils.put("SEARCH_HIS", content);
        } else {

            List<String> strings = Arrays.asList(string.split("-,"));
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
            // iterator.remove on it would throw UnsupportedOperationException.
            ArrayList<String> stringArrayList = new ArrayList<>(strings);
            StringBuilder stringBuilder = new StringBuilder();
            Iterator<String> iterator = stringArrayList.iterator();

            while (iterator.hasNext()) {
                String s = iterator.next();


                if (content.equals(s)) {

                    iterator.remove();
                    continue;

                }

                stringBuilder.append(s);
                stringBuilder.append("-,");


            }
            // The new entry is appended without a trailing "-,", so the stored string never ends
            // with the separator.
            stringBuilder.append(content);
            SpUtils.put("SEARCH_HIS", stringBuilder.toString());


        }
        // Re-reads storage so the history list and its header reflect the write just made.
        showHisSearch();


    }


    /**
     * Records the query before starting the result screen, so the history is already saved when
     * this screen shows again.
     */
    private void addSearchHisAndSkip(String content) {
        if (TextUtils.isEmpty(content)) return;
        addSeachHis(content);
        Intent iSearch = new Intent(SearchActivity.this, SearchResultActivity.class);
        iSearch.putExtra("search", content);
        startActivity(iSearch);
    }


    @Override
    protected void initData() {
        // Hot searches load asynchronously while the history is read synchronously from storage.
        getHotsGoods();
        showHisSearch();
    }


    private void getHotsGoods() {
        showLoading();
        // The request runs on the io scheduler and its callbacks run on the main thread.
        // bindToLifecycle ties the subscription to this activity's lifecycle.
        RetrofitFactory.getFactory()
                .createService()
                .getHotSearch()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HotSeachBean>() {
                    @Override
                    public void onSuccess(HotSeachBean hotSeachBean) {
                        List<HotSeachBean.DataBean> data = hotSeachBean.getData();
                        // An empty hot list hides its title and the shared divider and clears the
                        // adapter, so a refresh that returns nothing removes stale items.
                        if (data.size() == 0) {
                            mTvSearchHot.setVisibility(View.GONE);
                            mView.setVisibility(View.GONE);
                            mHotSearchAdatper.setNewData(null);
                            dismissLoading();
                            return;
                        }
                        mTvSearchHot.setVisibility(View.VISIBLE);
                        mHotSearchAdatper.setNewData(data);
                        dismissLoading();


                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();

                    }
                });

    }

    /**
     * Builds the history list newest-first by reversing the stored order. For example,
     * "pear-,apple" splits to [pear, apple] and displays as [apple, pear]. Collections.reverse
     * works on the Arrays.asList result because it only swaps elements and never resizes.
     */
    private void showHisSearch() {
        if (TextUtils.isEmpty(SpUtils.getString("SEARCH_HIS"))) {
            mRelaSearchLast.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
            return;
        }
        mRelaSearchLast.setVisibility(View.VISIBLE);
        mView.setVisibility(View.VISIBLE);
        List<String> seachString = Arrays.asList(SpUtils.getString("SEARCH_HIS").split("-,"));
        Collections.reverse(seachString);
        mHisSearchAdatper.setNewData(seachString);
    }


    /**
     * Delivered on the main thread, so getHotsGoods can update views from its callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {
        getHotsGoods();
    }


}
