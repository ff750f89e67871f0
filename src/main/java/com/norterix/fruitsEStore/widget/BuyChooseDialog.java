/*
 * A bottom-anchored dialog for picking one product variant (SKU) from up to three property rows
 * and a quantity, then handing the choice to a listener. The constructor sets up the window, and
 * initView seeds one selected value per property, either from the given SKU's prop path or from
 * each property's first value, recording pid to pvId in mPropPathMap. Clicks on a value rebuild a
 * "pid:pvId;..." path from that map and look for a SKU whose path contains it.
 * showGoodsInfoBySkuId then refreshes image, price, stock and quantity. mSkuId, mPropPathMap and
 * mMaxCount are the shared state that the click handler, the quantity watcher and the confirm
 * button all read.
 */
package com.norterix.fruitsEStore.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.GoodsPropsBean;
import com.norterix.fruitsEStore.home.adapter.ChooseProductAdapter;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.GlideUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Only the first three properties get a row; with more than three, the rest are never shown or
 * matched.
 */
public class BuyChooseDialog extends Dialog {
    private final Context mContext;
    private ImageView mGoodsImg;
    private TextView goodsInfoText;
    private TextView mProductInfoText;
    private String mSkuId;
    private View mType1Layout;
    private View mType2Layout;
    private View mType3Layout;
    private TextView mType1Text;
    private TextView mType2Text;
    private TextView mType3Text;
    private RecyclerView mRecycler1;
    private RecyclerView mRecycler2;
    private RecyclerView mRecycler3;
    private View mAddCardImg;
    private View mMinusCardImg;
    public EditText mNumberText;
    /**
     * Null means confirm does nothing; set directly or through setOnConfirmGetSkuIdInterface.
     */
    public OnConfirmGetSkuIdInterface mOnConfirmGetSkuIdInterface;
    private ChooseProductAdapter mChooseProductAdapter1;
    private final List<GoodsPropsBean.DataBean.PropsBean> mProps;
    /**
     * Insertion-ordered pid to pvId map; the joined path follows insertion order, so it only
     * matches a SKU whose path lists the same properties in the same order.
     */
    private LinkedHashMap<String, String> mPropPathMap = new LinkedHashMap<>();
    private final GoodsPropsBean.DataBean goodsProInfo;
    private AutoHorizontalLayoutNoScrollManager manager;
    /**
     * Text the field held before the latest edit, restored when an entry exceeds stock.
     */
    private String mBeforeCount;
    /**
     * Stock of the shown SKU; zero makes confirm refuse and makes the plus button reject every
     * increment.
     */
    private int mMaxCount;
    /**
     * Requested starting quantity, re-applied each time SKU info is shown.
     */
    private final String mNumber;
    /**
     * Chosen value names, each quoted and comma-separated, passed to the listener on confirm.
     */
    private String productInfo = "";
    private ChooseProductAdapter mChooseProductAdapter2;
    private ChooseProductAdapter mChooseProductAdapter3;
    /**
     * False while the quantity field is empty, which blocks confirm.
     */
    private boolean canBuy = true;

    public BuyChooseDialog(@NonNull Context context, GoodsPropsBean.DataBean goodsProInfo, String skuId, String number) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
        this.goodsProInfo = goodsProInfo;
        this.mSkuId = skuId;
        mProps = goodsProInfo.getProps();
        this.mNumber = number;
        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Colour 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        window.setAttributes(lp);
        // Touches outside are ignored; the dialog closes through iv_close or dismiss.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_buy_choose);
        // Applied after setContentView so the window spans the width and wraps the content height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        initAction();
    }

    private void initView() {
        mGoodsImg = findViewById(R.id.iv_goods);
        goodsInfoText = findViewById(R.id.tv_goods_info);
        mProductInfoText = findViewById(R.id.tv_product_info);
        mType1Layout = findViewById(R.id.type1_layout);
        mType2Layout = findViewById(R.id.type2_layout);
        mType3Layout = findViewById(R.id.type3_layout);
        mType1Text = findViewById(R.id.tv_type1);
        mType2Text = findViewById(R.id.tv_type2);
        mType3Text = findViewById(R.id.tv_type3);

        mRecycler1 = findViewById(R.id.recycler1);
        // Each RecyclerView gets its own layout manager, since one manager can serve only one
        // RecyclerView.
        manager = new AutoHorizontalLayoutNoScrollManager(mContext, true);
        mRecycler1.setLayoutManager(manager);

        mRecycler2 = findViewById(R.id.recycler2);
        mRecycler2.setLayoutManager(new AutoHorizontalLayoutNoScrollManager(mContext, true));

        mRecycler3 = findViewById(R.id.recycler3);
        mRecycler3.setLayoutManager(new AutoHorizontalLayoutNoScrollManager(mContext, true));

        mAddCardImg = findViewById(R.id.iv_add);
        mMinusCardImg = findViewById(R.id.iv_minus);
        mNumberText = findViewById(R.id.tv_number);
        // Zero props hides every row and creates no adapters, so initAction skips their click
        // listeners.
        int propNum = mProps.size();
        if (propNum == 0) {
            mType1Layout.setVisibility(View.GONE);
            mType2Layout.setVisibility(View.GONE);
            mType3Layout.setVisibility(View.GONE);
        } else if (propNum == 1) {
            mType2Layout.setVisibility(View.GONE);
            mType3Layout.setVisibility(View.GONE);
            mType1Text.setText(mProps.get(0).getPname());
            mChooseProductAdapter1 = new ChooseProductAdapter();
            mRecycler1.setAdapter(mChooseProductAdapter1);
            if (!TextUtils.isEmpty(mSkuId)) {
                // 有skuid
                String propPath = getPropPathBySkuId(mSkuId);
                List<String> pathList = Arrays.asList(propPath.split(":"));

                List<GoodsPropsBean.DataBean.PropsBean.ValueBean> valueList = mProps.get(0).getValue();
                for (int i = 0; i < pathList.size(); i++) {
                    for (int j = 0; j < valueList.size(); j++) {
                        if (pathList.get(i).equals(valueList.get(j).getPvId())) {
                            mProps.get(0).getValue().get(j).setSelect(true);
                            mPropPathMap.put(mProps.get(0).getPid(), valueList.get(j).getPvId());
                        }
                    }
                }
            } else {
                // 没有skuid
                mProps.get(0).getValue().get(0).setSelect(true);
                mPropPathMap.put(mProps.get(0).getPid(), mProps.get(0).getValue().get(0).getPvId());
            }
            mChooseProductAdapter1.setNewData(mProps.get(0).getValue());
        } else if (propNum == 2) {
            mType3Layout.setVisibility(View.GONE);
            mType1Text.setText(mProps.get(0).getPname());
            mType2Text.setText(mProps.get(1).getPname());
            mChooseProductAdapter1 = new ChooseProductAdapter();
            mChooseProductAdapter2 = new ChooseProductAdapter();
            mRecycler1.setAdapter(mChooseProductAdapter1);
            mRecycler2.setAdapter(mChooseProductAdapter2);
            if (!TextUtils.isEmpty(mSkuId)) {
                // 有skuid
                String propPath = getPropPathBySkuId(mSkuId);
                // Segment i ("pid:pvId") is taken to belong to property i, and only the part after
                // the colon is compared; "p1:a;p2:b" selects "a" in property 0 and "b" in property
                // 1. An unknown SKU gives an empty path and selects nothing.
                String[] pathList = propPath.isEmpty() ? new String[0] : propPath.split(";");
                for (int i = 0; i < pathList.length; i++) {
                    List<String> valueStringList = Arrays.asList(pathList[i].split(":"));
                    List<GoodsPropsBean.DataBean.PropsBean.ValueBean> valueBeans = mProps.get(i).getValue();
                    for (int j = 0; j < valueStringList.size(); j++) {
                        boolean isBreak = false;
                        for (int k = 0; k < valueBeans.size(); k++) {
                            if (valueStringList.get(1).equals(valueBeans.get(k).getPvId())) {
                                mProps.get(i).getValue().get(k).setSelect(true);
                                mPropPathMap.put(mProps.get(i).getPid(), valueBeans.get(k).getPvId());
                                isBreak = true;
                                break;
                            }
                        }
                        // Stops scanning this segment once its value has been found.
                        if (isBreak) {
                            break;
                        }
                    }
                }
            } else {
                // 没有skuid
                mProps.get(0).getValue().get(0).setSelect(true);
                mProps.get(1).getValue().get(0).setSelect(true);
                mPropPathMap.put(mProps.get(0).getPid(), mProps.get(0).getValue().get(0).getPvId());
                mPropPathMap.put(mProps.get(1).getPid(), mProps.get(1).getValue().get(0).getPvId());
            }
            mChooseProductAdapter1.setNewData(mProps.get(0).getValue());
            mChooseProductAdapter2.setNewData(mProps.get(1).getValue());
        } else {
            mType1Text.setText(mProps.get(0).getPname());
            mType2Text.setText(mProps.get(1).getPname());
            mType3Text.setText(mProps.get(2).getPname());
            mChooseProductAdapter1 = new ChooseProductAdapter();
            mChooseProductAdapter2 = new ChooseProductAdapter();
            mChooseProductAdapter3 = new ChooseProductAdapter();
            mRecycler1.setAdapter(mChooseProductAdapter1);
            mRecycler2.setAdapter(mChooseProductAdapter2);
            mRecycler3.setAdapter(mChooseProductAdapter3);
            if (!TextUtils.isEmpty(mSkuId)) {
                // 有skuid
                String propPath = getPropPathBySkuId(mSkuId);
                // Same matching as the two-property case, extended to a third row.
                String[] pathList = propPath.isEmpty() ? new String[0] : propPath.split(";");
                for (int i = 0; i < pathList.length; i++) {
                    List<String> valueList = Arrays.asList(pathList[i].split(":"));
                    List<GoodsPropsBean.DataBean.PropsBean.ValueBean> valueBeans = mProps.get(i).getValue();
                    for (int j = 0; j < valueList.size(); j++) {
                        boolean isBreak = false;
                        for (int k = 0; k < valueBeans.size(); k++) {
                            if (valueList.get(1).equals(valueBeans.get(k).getPvId())) {
                                mProps.get(i).getValue().get(k).setSelect(true);
                                mPropPathMap.put(mProps.get(i).getPid(), valueBeans.get(k).getPvId());
                                isBreak = true;
                                break;
                            }
                        }
                        if (isBreak) {
                            break;
                        }
                    }
                }
            } else {
                // 没有skuid
                mProps.get(0).getValue().get(0).setSelect(true);
                mProps.get(1).getValue().get(0).setSelect(true);
                mProps.get(2).getValue().get(0).setSelect(true);
                mPropPathMap.put(mProps.get(0).getPid(), mProps.get(0).getValue().get(0).getPvId());
                mPropPathMap.put(mProps.get(1).getPid(), mProps.get(1).getValue().get(0).getPvId());
                mPropPathMap.put(mProps.get(2).getPid(), mProps.get(2).getValue().get(0).getPvId());
            }
            mChooseProductAdapter1.setNewData(mProps.get(0).getValue());
            mChooseProductAdapter2.setNewData(mProps.get(1).getValue());
            mChooseProductAdapter3.setNewData(mProps.get(2).getValue());
        }
        // A given SKU is kept as is; otherwise it is derived from the seeded selections before the
        // info is shown.
        if (TextUtils.isEmpty(mSkuId)) {
            getSkuIdByPropPath();
        }
        showGoodsInfoBySkuId();
    }

    private void initAction() {
        mNumberText.setOnClickListener(v -> mNumberText.setCursorVisible(true));
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // Adapters exist only for rows in use; the index passed on is the property's position in
        // mProps.
        if (mChooseProductAdapter1 != null) {
            mChooseProductAdapter1.setOnItemClickListener((adapter, view, position) -> onAdapterClickHandle(0, position));
        }
        if (mChooseProductAdapter2 != null) {
            mChooseProductAdapter2.setOnItemClickListener((adapter, view, position) -> onAdapterClickHandle(1, position));
        }
        if (mChooseProductAdapter3 != null) {
            mChooseProductAdapter3.setOnItemClickListener((adapter, view, position) -> onAdapterClickHandle(2, position));
        }
        // 1 means increment, 0 means decrement in changeCardNumber.
        mAddCardImg.setOnClickListener(v -> changeCardNumber(1));
        mMinusCardImg.setOnClickListener(v -> changeCardNumber(0));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Zero stock is checked first, then an empty field; only when both pass does the
            // listener get the SKU, the raw field text and productInfo.
            if (mMaxCount != 0) {
                if (canBuy) {
                    if (mOnConfirmGetSkuIdInterface != null) {
                        mOnConfirmGetSkuIdInterface.onGetSkuid(mSkuId, mNumberText.getText().toString(), productInfo);
                    }
                } else {
                    ToastUtils.show(mContext, "请输入数量");
                }
            } else {
                ToastUtils.show(mContext, "库存不足");
            }
        });
        mNumberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saved so onTextChanged can roll back an entry that exceeds stock.
                mBeforeCount = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    canBuy = true;
                    // A zero quantity is replaced by "1"; an amount above a positive stock is
                    // undone. With stock 5 and prior text "3", typing "35" toasts and restores "3"
                    // with the cursor at 1.
                    int number = CommonUtil.parseQuantity(s.toString());
                    if (number == 0) {
                        mNumberText.setText("1");
                        mNumberText.setSelection(1);
                    } else if (mMaxCount > 0 && mMaxCount < number) {
                        ToastUtils.show(mContext, "数量不能超过库存数量");
                        String beforeCount = mBeforeCount;
                        mNumberText.setText(beforeCount);
                        if (!TextUtils.isEmpty(beforeCount)) {
                            // A restored value longer than one character puts the cursor before
                            // its last digit, otherwise at the end.
                            if (beforeCount.length() > 1) {
                                mNumberText.setSelection(beforeCount.length() - 1);
                            } else {
                                mNumberText.setSelection(beforeCount.length());
                            }
                        }
                    }
                } else {
                    // An emptied field leaves the last SKU intact but marks the order as
                    // incomplete.
                    canBuy = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Tries the clicked value in the map, resolves a SKU and either commits the new highlight or
     * rolls the map and mSkuId back.
     */
    private void onAdapterClickHandle(int i, int position) {
        // A value that no SKU has together with the other choices is not taken, so the highlights
        // keep to the SKU that is shown and confirmed.
        // Overwrites this prop's entry in place, keeping its position in the path.
        String pid = mProps.get(i).getPid();
        String oldPvId = mPropPathMap.put(pid, mProps.get(i).getValue().get(position).getPvId());
        String oldSkuId = mSkuId;
        // Cleared because getSkuIdByPropPath assigns only on a match, so a null afterwards means
        // no SKU fits.
        mSkuId = null;
        getSkuIdByPropPath();
        if (mSkuId == null) {
            mSkuId = oldSkuId;
            // A null previous value means the property had no entry, so removing it restores the
            // map exactly.
            if (oldPvId == null) {
                mPropPathMap.remove(pid);
            } else {
                mPropPathMap.put(pid, oldPvId);
            }
            return;
        }
        // Clears every highlight in the row first so only the clicked value stays selected; only
        // that row's adapter is refreshed.
        for (GoodsPropsBean.DataBean.PropsBean.ValueBean bean : mProps.get(i).getValue()) {
            bean.setSelect(false);
        }
        mProps.get(i).getValue().get(position).setSelect(true);
        if (i == 0) {
            mChooseProductAdapter1.notifyDataSetChanged();
        } else if (i == 1) {
            mChooseProductAdapter2.notifyDataSetChanged();
        } else if (i == 2) {
            mChooseProductAdapter3.notifyDataSetChanged();
        }
        // Also resets the quantity field to the requested number or "1" for the new SKU.
        showGoodsInfoBySkuId();
    }

    /**
     * Joins the map as "pid:pvId;..." and takes the first SKU whose path holds that text; an empty
     * map leaves mSkuId untouched.
     */
    private void getSkuIdByPropPath() {
        StringBuilder builder = new StringBuilder();
        Set<String> keySet = mPropPathMap.keySet();
        for (String key : keySet) {
            String value = mPropPathMap.get(key);
            builder.append(key);
            builder.append(":");
            builder.append(value);
            builder.append(";");
        }

        if (TextUtils.isEmpty(builder.toString())) {
            return;
        }
        // Drops the trailing ";" added after the last entry.
        String propPath = builder.toString().substring(0, builder.toString().length() - 1);
        List<GoodsPropsBean.DataBean.SkusBean> skusBeans = goodsProInfo.getSkus();
        for (GoodsPropsBean.DataBean.SkusBean bean : skusBeans) {
            // Wrapping both sides in ";" matches whole entries only: ";p1:v1;" is not found in
            // ";p1:v10;p2:v2;".
            if ((";" + bean.getPropPath() + ";").contains(";" + propPath + ";")) {
                mSkuId = bean.getSkuId();
                break;
            }
        }
    }

    /**
     * Shows the SKU matching mSkuId; if none matches, including a null id, the first SKU is used.
     */
    private void showGoodsInfoBySkuId() {
        productInfo = "";
        int chooseIndex = 0;
        for (int i = 0; i < goodsProInfo.getSkus().size(); i++) {
            if (goodsProInfo.getSkus().get(i).getSkuId().equals(mSkuId)) {
                chooseIndex = i;
                break;
            }
        }
        GlideUtils.loadUrl(mContext, goodsProInfo.getSkus().get(chooseIndex).getIcon(), mGoodsImg);
        goodsInfoText.setText("¥" + CommonUtil.formatDouble(goodsProInfo.getSkus().get(chooseIndex).getDiscountPrice() + "") + "(库存：" + goodsProInfo.getSkus().get(chooseIndex).getNumber() + "件)");
        // propValue has its last character dropped, then is split into "name:value" entries;
        // "color:red;size:L;" yields productInfo "\"red\",\"L\"".
        List<String> valueList = Arrays.asList(goodsProInfo.getSkus().get(chooseIndex).getPropValue().substring(0, goodsProInfo.getSkus().get(chooseIndex).getPropValue().length() - 1).split(";"));
        for (int i = 0; i < valueList.size(); i++) {
            if (i + 1 < valueList.size()) {
                productInfo = productInfo + "\"" + valueList.get(i).split(":")[1] + "\",";
            } else {
                productInfo = productInfo + "\"" + valueList.get(i).split(":")[1] + "\"";
            }
        }
        mProductInfoText.setText("已选：" + productInfo);
        // Normalises mSkuId to the SKU actually shown, which matters when the fallback to index 0
        // was taken.
        mSkuId = goodsProInfo.getSkus().get(chooseIndex).getSkuId();
        // Set before the field text, so the watcher checks that text against this SKU's stock.
        mMaxCount = goodsProInfo.getSkus().get(chooseIndex).getNumber();
        // Blanking first makes the watcher record "" as the prior text; if mNumber exceeds the new
        // stock, the rollback restores that blank, leaving canBuy false.
        mNumberText.setText("");
        // With zero stock the field shows "1"; confirm still refuses because mMaxCount is 0.
        if (goodsProInfo.getSkus().get(chooseIndex).getNumber() == 0) {
            mNumberText.setText("1");
        } else {
            mNumberText.setText(!TextUtils.isEmpty(mNumber) ? mNumber : "1");
        }
    }

    /**
     * Empty text is ignored; the minus button stops at "1" with a toast, and the plus button keeps
     * the value once it would pass mMaxCount, e.g. stock 5 and "5" stays "5".
     */
    private void changeCardNumber(int i) {
        String number = mNumberText.getText().toString();
        if (TextUtils.isEmpty(number)) {
            return;
        }
        int intNumber = Integer.parseInt(number);
        if (i == 0) {
            if ("1".equals(number)) {
                ToastUtils.show(mContext, "不能再少了哦~");
                number = "1";
            } else {
                number = (intNumber - 1) + "";
            }
        } else {
            int total = intNumber + 1;
            if (total > mMaxCount) {
                number = intNumber + "";
                ToastUtils.show(mContext, "数量不能超过库存数量");
            } else {
                number = total + "";
            }
        }
        mNumberText.setText(number);
        // Keeps the cursor after the last digit.
        mNumberText.setSelection(number.length());
    }

    /**
     * Returns the prop path of the matching SKU, or "" when none matches; the multi-property
     * branches treat "" as nothing to select.
     */
    private String getPropPathBySkuId(String skuId) {
        List<GoodsPropsBean.DataBean.SkusBean> skusBeans = goodsProInfo.getSkus();
        for (GoodsPropsBean.DataBean.SkusBean bean : skusBeans) {
            if (skuId.equals(bean.getSkuId())) {
                return bean.getPropPath();
            }
        }
        return "";
    }

    public void setOnConfirmGetSkuIdInterface(OnConfirmGetSkuIdInterface onConfirmGetSkuIdInterface) {
        mOnConfirmGetSkuIdInterface = onConfirmGetSkuIdInterface;
    }

    /**
     * Called only from the confirm button when stock is non-zero and the quantity text is
     * non-empty; the number is the field's raw text.
     */
    public interface OnConfirmGetSkuIdInterface {
        /**
         * @param productInfo 已选商品信息
         */
        void onGetSkuid(String skuId, String number, String productInfo);
    }
}
