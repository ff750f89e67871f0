/*
 * Builds a filter panel on the right edge, 300 dp wide and full height, holding two price fields,
 * a grid of two fixed action options and a grid of six brand chips. Tapping a chip flips its
 * FilterBean flag and redraws that grid through MyAdapter. Reset and confirm both dismiss the
 * panel, call the cancel listener, and then report a tag plus the trimmed price texts to the
 * FilterConfirmListener. The tag comes only from the action grid's selections. The cancel listener
 * must be set before either button is tapped, and the confirm listener must be set before reset is
 * tapped.
 */
package com.norterix.fruitsEStore.home.search.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 搜索产品筛选条件
 */
public class SearchFilterDialog extends Dialog {


    private EditText mStartPriceEdit;
    private EditText mEndPriceEdit;
    private RecyclerView mActionRecycler;
    private RecyclerView mBrandRecycler;
    private TextView mAllText;
    private TextView mResetText;
    private TextView mConfirmText;

    /**
     * Replaced on confirm by the action grid's data, and the selections are then read from it.
     */
    private List<FilterBean> mList = new ArrayList<>();

    private Activity mContext;

    public SearchFilterDialog(@NonNull Context context){
        super(context, R.style.DialogTheme);

        // The cast throws ClassCastException unless the dialog is built with an Activity context.
        mContext = (Activity) context;

        // Android requires requestWindowFeature before setContentView, so the title bar is removed
        // first; gravity END then places the panel against the right edge.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setGravity(Gravity.END);

        setContentView(R.layout.dialog_search_filter);

        getWindow().setLayout(CommonUtil.dpToPx(context, 300), WindowManager.LayoutParams.MATCH_PARENT);

        // initView must run before initAction, because initAction attaches listeners to the
        // adapters that initView creates.
        initView(context);

        initAction();
    }

    private void initView(Context context) {

        mStartPriceEdit = findViewById(R.id.et_start_price);
        mEndPriceEdit = findViewById(R.id.et_end_price);
        mActionRecycler = findViewById(R.id.recycler_action);
        mBrandRecycler = findViewById(R.id.recycler_brand);
        mAllText = findViewById(R.id.tv_all);
        mResetText = findViewById(R.id.tv_reset);
        mConfirmText = findViewById(R.id.tv_confirm);

        // Action grid: three columns and two unselected options, whose positions 0 and 1 are what
        // confirm maps to tags.
        mActionRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        List<FilterBean> list = new ArrayList<>();
        FilterBean filterBean = new FilterBean(false,"限时折扣");
        FilterBean filterBean1 = new FilterBean(false,"包邮");
        list.add(filterBean);
        list.add(filterBean1);

        mActionAdapter = new MyAdapter();
        mActionRecycler.setAdapter(mActionAdapter);
        mActionAdapter.setNewData(list);


        // Brand grid: three columns and six unselected chips that share one label.
        mBrandRecycler.setLayoutManager(new GridLayoutManager(context, 3));

        List<FilterBean> list2 = new ArrayList<>();
        FilterBean filterBean2 = new FilterBean(false,"品牌名称");
        FilterBean filterBean3 = new FilterBean(false,"品牌名称");
        FilterBean filterBean4 = new FilterBean(false,"品牌名称");
        FilterBean filterBean5 = new FilterBean(false,"品牌名称");
        FilterBean filterBean6 = new FilterBean(false,"品牌名称");
        FilterBean filterBean7 = new FilterBean(false,"品牌名称");

        list2.add(filterBean2);
        list2.add(filterBean3);
        list2.add(filterBean4);
        list2.add(filterBean5);
        list2.add(filterBean6);
        list2.add(filterBean7);

        mBrandAdapter = new MyAdapter();

        mBrandRecycler.setAdapter(mBrandAdapter);
        mBrandAdapter.setNewData(list2);
        

    }

    private MyAdapter mActionAdapter;
    private MyAdapter mBrandAdapter;

    private void initAction() {

        // Flips the tapped chip's flag in place and calls notifyDataSetChanged, so
        // MyAdapter.convert rebinds every chip with its new color and selected state; a second tap
        // clears the flag again.
        mActionAdapter.setOnItemClickListener((adapter, view, position) -> {

            List<FilterBean> data = adapter.getData();
            data.get(position).setSelect(!data.get(position).isSelect);
            mActionAdapter.notifyDataSetChanged();
        });

        mBrandAdapter.setOnItemClickListener((adapter, view, position) -> {

            List<FilterBean> data = adapter.getData();
            data.get(position).setSelect(!data.get(position).isSelect);
            mBrandAdapter.notifyDataSetChanged();
        });


        // Reset dismisses the panel first, then rebuilds the action list with both options cleared
        // and empties the price fields. The prices it reads back are therefore empty strings, and
        // the tag it reports is always 0.
        mResetText.setOnClickListener(v -> {
            dismiss();
            mCanclListener.onCancle();
            List<FilterBean> list = new ArrayList<>();
            FilterBean filterBean = new FilterBean(false,"限时折扣");
            FilterBean filterBean1 = new FilterBean(false,"包邮");
            list.add(filterBean);
            list.add(filterBean1);

            mActionAdapter.setNewData(list);
            mStartPriceEdit.setText("");
            mEndPriceEdit.setText("");

            String tmpStart = mStartPriceEdit.getText().toString().trim();
            String tmpEnd = mEndPriceEdit.getText().toString().trim();

            mFilterConfirmListener.filterConfirmClickListener(0,tmpStart,tmpEnd);
        });

        // Confirm calls the cancel listener unconditionally, while it checks the filter listener
        // for null before reading the selections and price texts.
        mConfirmText.setOnClickListener(v -> {
            dismiss();
            mCanclListener.onCancle();

            if (mFilterConfirmListener != null) {
                mList = mActionAdapter.getData();

                String tmpStart = mStartPriceEdit.getText().toString().trim();
                String tmpEnd = mEndPriceEdit.getText().toString().trim();

                List<Integer> tmpData = new ArrayList<>();  //选中项的下标

                // Collects the positions of the selected action options in ascending order, so for
                // the two-option grid the list is empty, [0], [1] or [0, 1].
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect()){
                        tmpData.add(i);
                    }
                }

                // Example: selecting only the second option gives [1], which skips the first two
                // checks and sends tag 2; selecting both gives size 2 and tag 3. The prices are
                // passed as typed and trimmed, and they may be empty.
                if (tmpData.size()==0){
                    //没选中
                    mFilterConfirmListener.filterConfirmClickListener(0,tmpStart,tmpEnd);
                }else if(tmpData.size()==1){
                    //选中一个
                    if (tmpData.get(0)==0){
                        //折扣
                        mFilterConfirmListener.filterConfirmClickListener(1,tmpStart,tmpEnd);
                    }else if(tmpData.get(0)==1){
                        //包邮
                        mFilterConfirmListener.filterConfirmClickListener(2,tmpStart,tmpEnd);
                    }
                }else if(tmpData.size()==2){
                    //选中两个
                    mFilterConfirmListener.filterConfirmClickListener(3,tmpStart,tmpEnd);
                }
            }
        });

    }


    /**
     * Mutable chip model: a label plus a selection flag that item clicks flip and MyAdapter reads
     * when drawing.
     */
    class FilterBean{

        boolean isSelect;
        String name;

        public FilterBean(boolean isSelect, String name) {
            this.isSelect = isSelect;
            this.name = name;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Draws one chip: a selected item gets the first color and the selected view state, and any
     * other item gets the second color and the unselected state. Both branches run on every bind
     * because chip views are reused.
     */
    class MyAdapter extends BaseQuickAdapter<FilterBean, BaseViewHolder> {

        public MyAdapter(){
            super(R.layout.item_filter);
        }
        @Override
        protected void convert(BaseViewHolder helper, FilterBean item) {

            TextView tvFilter = (TextView) helper.getView(R.id.tv_filter);

            if (item.isSelect) {
                tvFilter.setTextColor(Color.parseColor("#FFA11B"));
                tvFilter.setSelected(true);
            } else {
                tvFilter.setTextColor(Color.parseColor("#666666"));
                tvFilter.setSelected(false);
            }

            tvFilter.setText(item.getName());
        }
    }


    /**
     * Called by both reset and confirm right after dismiss.
     */
    private CanclListener mCanclListener;
    public void setCanclListener(CanclListener canclListener) {
        this.mCanclListener = canclListener;
    }

    public interface CanclListener {

        void onCancle();

    }


    /**
     * Receives the tag and the price range from reset and confirm; when it is null, confirm does
     * nothing beyond dismissing and calling the cancel listener.
     */
    private FilterConfirmListener mFilterConfirmListener;
    public void setFilterConfirmListener(FilterConfirmListener filterConfirmListener) {
        this.mFilterConfirmListener = filterConfirmListener;
    }

    public interface FilterConfirmListener {

        /**
         *
         * @param tag 0未选中,1选中折扣,2选中包邮,3两者都选中
         * @param startPrice
         * @param endPrice
         */
        void filterConfirmClickListener(int tag,String startPrice,String endPrice);

    }
}
