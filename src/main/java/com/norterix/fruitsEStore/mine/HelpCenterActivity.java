/*
 * Shows a pull-to-refresh list of help topics fetched from the server and opens a detail screen
 * for the tapped entry. The list is loaded on start, on pull-down and whenever a RefreshDataEvent
 * arrives. Each successful load replaces the shared mList and notifies the inner adapter, which
 * reads titles straight from that list.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.HelpListBean;
import com.norterix.fruitsEStore.data.HttpResult;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.util.CommonViewHolder;
import com.norterix.fruitsEStore.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpCenterActivity extends ColoredStatusBarActivity {

    private ListView mListView;
    private TitleView mTitleView;
    private  int mPageNumber=1;
    private HelpListAdapter mAdapter;
    /**
     * Backing list read by the adapter and the item click handler; only the success callback
     * changes its contents.
     */
    private List<HelpListBean.ListBean> mList=new ArrayList<>();
    private SmartRefreshLayout mSmartRefreshLayout;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_help_center;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event){
        getHelpCenter();
    }

    @Override
    protected void initView() {
        mListView=findViewById(R.id.lv_help);
        mTitleView=findViewById(R.id.title_help);
        mTitleView.setTitle("帮助中心");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSmartRefreshLayout=findViewById(R.id.sr_help_list);
        mAdapter=new HelpListAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes mList directly, so adapter rows must stay in the
                // same order as the list.
                Intent mIntent=new Intent(HelpCenterActivity.this,QuestionDeatilActivity.class);
                mIntent.putExtra("title",mList.get(i).getTitle());
                mIntent.putExtra("content",mList.get(i).getContent());
                startActivity(mIntent);
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getHelpCenter();
                // The refresh indicator is closed right after the request is issued, not when its
                // response arrives.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 获取帮助列表
     */
    private void getHelpCenter(){
        // No failure callback is overridden here, so errors fall to BaseObserver's own handling
        // and the list keeps its old contents.
        RetrofitFactory.getFactory()
                .createService()
                .getHelpCenter(mPageNumber,FruitsEStoreApplication.mPageSize)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResult<HelpListBean>>() {
                    @Override
                    public void onSuccess(HttpResult<HelpListBean> httpResult) {
                        // Clears before adding so each response replaces the whole list rather
                        // than appending to it.
                        mList.clear();
                        mList.addAll(httpResult.getData().getList());
                        mAdapter.notifyDataSetChanged();

                    }
                });
    }

    @Override
    protected void initData() {
        getHelpCenter();
    }

    /**
     * Adapter over the activity's mList. Rows are recycled through CommonViewHolder and show only
     * each topic's title.
     */
    public class HelpListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            CommonViewHolder holder = CommonViewHolder.creadCommonViewHolder(convertView, viewGroup, R.layout.item_help_center_list);
            holder.getTextView(R.id.tv_title).setText(mList.get(i).getTitle());
            return holder.convertView;
        }
    }
}
