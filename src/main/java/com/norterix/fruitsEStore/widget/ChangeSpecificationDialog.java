/*
 * Bottom-sheet dialog that lets the shopper pick one value for each of up to three product
 * properties and maps the picked combination to a SKU from the goods data. initView fills the
 * adapter of each shown row and marks the starting values, taken either from the given SKU's prop
 * path or from the first value of each property, and records them in mPropPathMap. A tap runs
 * onAdapterClickHandle, which updates that map, looks up the matching SKU through
 * getSkuIdByPropPath and redraws the header with showGoodsInfoBySkuId. The select flags on the
 * shared value beans drive the row highlights, and the confirm button hands the current SKU id,
 * the passed-in number and the SKU icon to the listener.
 */
package com.norterix.fruitsEStore.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.GoodsPropsBean;
import com.norterix.fruitsEStore.home.adapter.ChooseProductAdapter;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.GlideUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ChangeSpecificationDialog extends Dialog {

    private final Context mContext;
    /**
     * Property list from the goods data; its value beans are the same lists given to the adapters,
     * so setting their select flag here changes what the rows show.
     */
    private final List<GoodsPropsBean.DataBean.PropsBean> mProps;
    private ImageView mGoodsImg;
    private TextView goodsInfoText;
    private TextView mProductInfoText;
    private View mType1Layout;
    private View mType2Layout;
    private View mType3Layout;
    private TextView mType1Text;
    private TextView mType2Text;
    private TextView mType3Text;
    private WrapContentRecyclerView mRecycler1;
    private WrapContentRecyclerView mRecycler2;
    private WrapContentRecyclerView mRecycler3;
    private ChooseProductAdapter mChooseProductAdapter1;
    private ChooseProductAdapter mChooseProductAdapter2;
    private ChooseProductAdapter mChooseProductAdapter3;

    /**
     * SKU currently shown; starts as the passed-in id, which may be null or empty, and is
     * overwritten by the lookup and by showGoodsInfoBySkuId.
     */
    private String mSkuId;
    public OnConfirmGetSkuIdInterface mOnConfirmGetSkuIdInterface;
    /**
     * Maps pid to the selected pvId, kept in the order properties were first put, which is the
     * order used to build the path matched against SKU paths.
     */
    private LinkedHashMap<String, String> mPropPathMap = new LinkedHashMap<>();
    private String productInfo = "";
    /**
     * Icon URL of the shown SKU, handed to the confirm listener.
     */
    private String mIcon;
    private AutoHorizontalLayoutNoScrollManager manager;
    private final GoodsPropsBean.DataBean goodsProInfo;
    /**
     * Passed through unchanged to the confirm listener.
     */
    private final String mNumber;

    public ChangeSpecificationDialog(@NonNull Context context, GoodsPropsBean.DataBean goodsProInfo,
                                     String skuid, String number) {
        super(context, R.style.DialogTheme);
        mContext = context;
        this.goodsProInfo = goodsProInfo;
        mSkuId = skuid;
        mProps = goodsProInfo.getProps();
        mNumber = number;
        // The no-title feature has to be requested before setContentView, or Android throws; the
        // window is then pinned to the bottom at full width.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_change_specification);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // initView must run first: it creates the adapters that initAction attaches click
        // listeners to.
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
        manager = new AutoHorizontalLayoutNoScrollManager(mContext,
                true);
        mRecycler1.setLayoutManager(manager);

        mRecycler2 = findViewById(R.id.recycler2);
        mRecycler2.setLayoutManager(new AutoHorizontalLayoutNoScrollManager(mContext,
                true));
        mRecycler3 = findViewById(R.id.recycler3);
        mRecycler3.setLayoutManager(new AutoHorizontalLayoutNoScrollManager(mContext,
                true));

        // Rows are shown for as many properties as there are; with none, all three rows are hidden
        // and only the header is filled.
        if (mProps.size() == 0) {
            mType1Layout.setVisibility(View.GONE);
            mType2Layout.setVisibility(View.GONE);
            mType3Layout.setVisibility(View.GONE);
        } else if (mProps.size() == 1) {//只有一个属性
            mType2Layout.setVisibility(View.GONE);
            mType3Layout.setVisibility(View.GONE);

            mType1Text.setText(mProps.get(0).getPname());
            mChooseProductAdapter1 = new ChooseProductAdapter();
            mRecycler1.setAdapter(mChooseProductAdapter1);


            // With one property the whole path is split on ':', so for "19:126611" both "19" and
            // "126611" are compared with every pvId and any equal value is selected.
            if (!TextUtils.isEmpty(mSkuId)) {//传进来的有skuId
                List<String> skuidSubList = Arrays.asList(getPropPathBySkuId(mSkuId).split(":"));
                List<GoodsPropsBean.DataBean.PropsBean.ValueBean> value = mProps.get(0).getValue();
                for (int i = 0; i < skuidSubList.size(); i++) {
                    for (int j = 0; j < value.size(); j++) {
                        if (skuidSubList.get(i).equals(value.get(j).getPvId())) {
                            mProps.get(0).getValue().get(j).setSelect(true);
                            mPropPathMap.put(mProps.get(0).getPid(), value.get(j).getPvId());
                        }
                    }
                }
            } else {
                // No SKU given: the first value of each property is chosen, which needs every
                // shown property to have at least one value.
                mProps.get(0).getValue().get(0).setSelect(true);
                mPropPathMap.put(mProps.get(0).getPid(), mProps.get(0).getValue().get(0).getPvId());
            }
            mChooseProductAdapter1.setNewData(mProps.get(0).getValue());

        } else if (mProps.size() == 2) {//有两个属性
            mType3Layout.setVisibility(View.GONE);

            mType1Text.setText(mProps.get(0).getPname());
            mType2Text.setText(mProps.get(1).getPname());

            mChooseProductAdapter1 = new ChooseProductAdapter();
            mChooseProductAdapter2 = new ChooseProductAdapter();

            mRecycler1.setAdapter(mChooseProductAdapter1);
            mRecycler2.setAdapter(mChooseProductAdapter2);

            if (!TextUtils.isEmpty(mSkuId)) {
                String propPath = getPropPathBySkuId(mSkuId);
                // A SKU id that is not found gives an empty path, so nothing is pre-selected and
                // the map stays empty.
                String[] propArr = propPath.isEmpty() ? new String[0] : propPath.split(";");
                for (int i = 0; i < propArr.length; i++) {
                    //{19:126611}
                    List<String> skuidSubList = Arrays.asList(propArr[i].split(":"));
                    List<GoodsPropsBean.DataBean.PropsBean.ValueBean> value = mProps.get(i).getValue();
                    for (int k = 0; k < skuidSubList.size(); k++) {
                        for (int j = 0; j < value.size(); j++) {
                            if (skuidSubList.get(1).equals(value.get(j).getPvId())) {
                                mProps.get(i).getValue().get(j).setSelect(true);
                                mPropPathMap.put(mProps.get(i).getPid(), value.get(j).getPvId());
                                // The first equal value ends the scan of that property.
                                break;
                            }
                        }
                    }
                }
            } else {
                mProps.get(0).getValue().get(0).setSelect(true);
                mProps.get(1).getValue().get(0).setSelect(true);
                mPropPathMap.put(mProps.get(0).getPid(), mProps.get(0).getValue().get(0).getPvId());
                mPropPathMap.put(mProps.get(1).getPid(), mProps.get(1).getValue().get(0).getPvId());
            }
            mChooseProductAdapter1.setNewData(mProps.get(0).getValue());
            mChooseProductAdapter2.setNewData(mProps.get(1).getValue());
        } else {//有三个属性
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
                String propPath = getPropPathBySkuId(mSkuId);
                String[] propArr = propPath.isEmpty() ? new String[0] : propPath.split(";");
                for (int i = 0; i < propArr.length; i++) {
                    //{19:126611}
                    List<String> skuidSubList = Arrays.asList(propArr[i].split(":"));
                    List<GoodsPropsBean.DataBean.PropsBean.ValueBean> value = mProps.get(i).getValue();
                    for (int k = 0; k < skuidSubList.size(); k++) {
                        for (int j = 0; j < value.size(); j++) {
                            if (skuidSubList.get(1).equals(value.get(j).getPvId())) {
                                mProps.get(i).getValue().get(j).setSelect(true);
                                mPropPathMap.put(mProps.get(i).getPid(), value.get(j).getPvId());
                                break;
                            }
                        }
                    }
                }
            } else {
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
        // A passed-in SKU id is kept as is; otherwise the default picks are turned into a SKU id.
        if (TextUtils.isEmpty(mSkuId)) {
            getSkuIdByPropPath();//至少需要选择一个默认选择的属性组合
        }
        // Runs in both cases, so the header shows a SKU even when no lookup matched.
        showGoodsInfoBySkuId();
    }

    private void initAction() {
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // Adapters exist only for the rows initView filled, hence the null checks; the number
        // passed on is the property index in mProps.
        if (mChooseProductAdapter1 != null) {
            mChooseProductAdapter1.setOnItemClickListener((adapter, view, position) -> onAdapterClickHandle(0, position));
        }
        if (mChooseProductAdapter2 != null) {
            mChooseProductAdapter2.setOnItemClickListener((adapter, view, position) -> onAdapterClickHandle(1, position));
        }
        if (mChooseProductAdapter3 != null) {
            mChooseProductAdapter3.setOnItemClickListener((adapter, view, position) -> onAdapterClickHandle(2, position));
        }
        // Confirm only calls the listener; it does not dismiss the dialog, and does nothing if no
        // listener is set.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mOnConfirmGetSkuIdInterface != null) {
                mOnConfirmGetSkuIdInterface.onGetSkuid(mSkuId, mNumber, mIcon);
            }
        });
    }

    private void onAdapterClickHandle(int type, int position) {
        // A value that no SKU has together with the other choices is not taken, so the highlights
        // keep to the SKU that is shown and confirmed.
        // Putting an existing key replaces its value but keeps its place in the LinkedHashMap, so
        // the path order does not change.
        String pid = mProps.get(type).getPid();
        // put returns the previous pvId, or null if the property had none, and that is what gets
        // restored when no SKU matches.
        String oldPvId = mPropPathMap.put(pid, mProps.get(type).getValue().get(position).getPvId());
        String oldSkuId = mSkuId;
        // Cleared so that the lookup leaving mSkuId unchanged on no match shows up as null below.
        mSkuId = null;
        getSkuIdByPropPath();
        if (mSkuId == null) {
            mSkuId = oldSkuId;
            if (oldPvId == null) {
                mPropPathMap.remove(pid);
            } else {
                mPropPathMap.put(pid, oldPvId);
            }
            return;
        }
        // Only after a match are the row's flags changed: all cleared, then the tapped one set, so
        // each row keeps exactly one selected value.
        List<GoodsPropsBean.DataBean.PropsBean.ValueBean> value = mProps.get(type).getValue();
        for (GoodsPropsBean.DataBean.PropsBean.ValueBean bean : value) {
            bean.setSelect(false);
        }
        mProps.get(type).getValue().get(position).setSelect(true);

        // Only the tapped row is redrawn; type 0, 1 and 2 map to adapters 1, 2 and 3.
        if (type == 0) {
            mChooseProductAdapter1.notifyDataSetChanged();
        } else if (type == 1) {
            mChooseProductAdapter2.notifyDataSetChanged();
        } else if (type == 2) {
            mChooseProductAdapter3.notifyDataSetChanged();
        }
        showGoodsInfoBySkuId();
    }

    /**
     * Joins the map into "pid:pvId;" pairs and drops the last ';'. For example {38→319504,
     * 42→11731305} gives "38:319504;42:11731305". The first SKU whose path holds those whole
     * pairs wins. An empty map or no match leaves mSkuId unchanged.
     */
    private void getSkuIdByPropPath() {
        StringBuilder propPath = new StringBuilder();
        Set<String> strings = mPropPathMap.keySet();
        for (String key : strings) {
            String value = mPropPathMap.get(key);
            propPath.append(key);
            propPath.append(":");
            propPath.append(value);
            propPath.append(";");
        }
        //{38:319504;42:11731305;45:81426747;50:144902333;}
        if (TextUtils.isEmpty(propPath.toString())) {
            return;
        }
        String curPropPath = propPath.toString().substring(0, propPath.toString().length() - 1);
        List<GoodsPropsBean.DataBean.SkusBean> skus = goodsProInfo.getSkus();
        for (GoodsPropsBean.DataBean.SkusBean bean : skus) {
            // Wrapping both sides in ';' makes the pairs match as a contiguous run, in the same
            // order, inside the SKU path: for path "12:5;3:7" the pair "2:5" gives ";2:5;", which
            // ";12:5;3:7;" does not contain, while "3:7" matches.
            if ((";" + bean.getPropPath() + ";").contains(";" + curPropPath + ";")) {
                mSkuId = bean.getSkuId();
                break;
            }
        }
    }

    /**
     * Finds the SKU whose id equals mSkuId, falling back to index 0 when none matches or mSkuId is
     * null, then shows that SKU's icon, price, stock count and chosen values.
     */
    private void showGoodsInfoBySkuId() {
        productInfo = "";
        int posSKU = 0;
        for (int i = 0; i < goodsProInfo.getSkus().size(); i++) {
            if (goodsProInfo.getSkus().get(i).getSkuId().equals(mSkuId)) {
                posSKU = i;
                break;
            }
        }
        mIcon = goodsProInfo.getSkus().get(posSKU).getIcon();

        GlideUtils.loadUrl(mContext,
                mIcon,
                mGoodsImg);

        // Price is formatted by CommonUtil and followed by the SKU's stock count.
        goodsInfoText.setText("¥" + CommonUtil.formatDouble("" + goodsProInfo.getSkus().get(posSKU).getDiscountPrice()) + "(库存：" + goodsProInfo.getSkus().get(posSKU).getNumber() + "件)");

        // propValue is expected as "key:text;" pairs ending in ';': the last character is cut,
        // pairs split on ';' and the part after ':' quoted and comma-joined, so "a:Red;b:Large;"
        // gives "Red","Large".
        List<String> infoSubList = Arrays.asList(goodsProInfo.getSkus().get(posSKU).getPropValue().substring(0, goodsProInfo.getSkus().get(posSKU).getPropValue().length() - 1).split(";"));
        for (int i = 0; i < infoSubList.size(); i++) {
            if (i + 1 < infoSubList.size()) {
                productInfo += "\"" + infoSubList.get(i).split(":")[1] + "\"" + ",";
            } else {
                productInfo += "\"" + infoSubList.get(i).split(":")[1] + "\"";
            }
        }
        mProductInfoText.setText("已选：" + productInfo);
        // Writes back the shown SKU's id, so after a fallback to index 0 mSkuId holds the first
        // SKU's id.
        mSkuId = goodsProInfo.getSkus().get(posSKU).getSkuId();
    }

    /*
    * 根据skuId获取propPath
    * */
    private String getPropPathBySkuId(String skuid) {
        // Returns the path of the first SKU with that id, or "" if none matches, which initView
        // reads as no pre-selection; skuid must not be null, and callers pass it only after a
        // non-empty check.
        List<GoodsPropsBean.DataBean.SkusBean> skus = goodsProInfo.getSkus();
        for (GoodsPropsBean.DataBean.SkusBean bean : skus) {
            if (skuid.equals(bean.getSkuId())) {
                return bean.getPropPath();
            }
        }
        return "";
    }

    /**
     * The listener field is also public and can be assigned directly.
     */
    public void setOnConfirmGetSkuIdInterface(OnConfirmGetSkuIdInterface onConfirmGetSkuIdInterface) {
        mOnConfirmGetSkuIdInterface = onConfirmGetSkuIdInterface;
    }

    /**
     * Receives the chosen SKU id, the number given to the constructor and the SKU's icon URL when
     * confirm is tapped.
     */
    public interface OnConfirmGetSkuIdInterface {
        void onGetSkuid(String skuId, String number, String icon);
    }
}
