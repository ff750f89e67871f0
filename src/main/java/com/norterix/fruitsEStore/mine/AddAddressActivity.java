/*
 * Collects a new delivery address, made of recipient name, phone, a region from a three-level
 * province/city/district wheel, street detail and a default toggle, and posts it to the server.
 * Edits to the name, phone and address fields call refreshStates, which caches the trimmed values
 * in fields and enables the save button only when all three are non-empty; the region is not part
 * of that check. The city picker's callback stores province, city and district and writes a
 * display label. Saving re-reads and validates the phone, sends the cached values, and on success
 * returns result code 66 and finishes. initView must run before initData, since initCityPicker
 * configures the picker that initView creates.
 */
package com.norterix.fruitsEStore.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddAddressActivity extends ColoredStatusBarActivity implements View.OnClickListener{

    private ImageView mIvSwitch;
    private TextView mTvSaveAddress,mEditCountry;
    private EditText mEditName,mEditPhone,mEditAddress;
    private TitleView mTitleView;
    private LinearLayout mLlCountry;

    private CityPickerView mCityPicker;
    /**
     * Name, phone and address are filled by refreshStates, and province, city and district by the
     * picker callback; addAddress sends them as they stand, so the region values are null until a
     * region is picked.
     */
    private String mName,mPhone,mProvince,mCity,mDistrict,mAddress;
    /**
     * Toggled by refreshSwitch and mapped to the flag "1" (default) or "2" when saving.
     */
    private boolean mIsDefault = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initData() {

        initCityPicker();

    }

    @Override
    protected void initView() {

        mTitleView = findViewById(R.id.title_add_address);
        mTitleView.setTitle("新增收货地址");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEditName = findViewById(R.id.edit_name);
        mEditPhone = findViewById(R.id.edit_phone);
        mEditCountry = findViewById(R.id.edit_country);
        mEditAddress = findViewById(R.id.edit_address);
        mLlCountry = findViewById(R.id.ll_country);
        mIvSwitch = findViewById(R.id.iv_switch);
        mTvSaveAddress = findViewById(R.id.btn_add_address);

        // Created here and configured in initCityPicker from initData, so this must come first.
        mCityPicker = new CityPickerView();
        mCityPicker.init(this);

    }

    @Override
    protected void initAction() {

        mEditName.addTextChangedListener(mTextWatcher);
        mEditPhone.addTextChangedListener(mTextWatcher);
        mEditAddress.addTextChangedListener(mTextWatcher);

        mIvSwitch.setOnClickListener(this);
        mLlCountry.setOnClickListener(this);
        mTvSaveAddress.setOnClickListener(this);

    }

    /**
     * Shared by the three text fields, so any edit re-evaluates the save button.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            refreshStates();

        }
    };

    private void refreshStates() {
        // Caches the trimmed values that addAddress later sends; only the phone is read again at
        // save time.
        mName = mEditName.getText().toString().trim();
        mPhone = mEditPhone.getText().toString().trim();
        mAddress = mEditAddress.getText().toString().trim();

        if (mName.length() > 0 && mPhone.length() > 0 && mAddress.length() > 0) {
            // Re-attaching this listener keeps the button responding once it is enabled;
            // setEnabled(false) in the other branch is what blocks clicks while a field is empty.
            mTvSaveAddress.setOnClickListener(this);
            mTvSaveAddress.setEnabled(true);
            mTvSaveAddress.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
        } else {
            mTvSaveAddress.setEnabled(false);
            mTvSaveAddress.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_switch:
                refreshSwitch();
                break;

            case R.id.ll_country:
                // The keyboard is closed first so it is out of the way when the wheel picker
                // opens.
                hideSoftKeyboard(this);
                mCityPicker.showCityPicker();
                break;

            case R.id.btn_add_address:
                // The API takes the default flag as a string: "1" when the switch is on, "2"
                // otherwise.
                if (mIsDefault) {
                    addAddress("1");
                } else {
                    addAddress("2");
                }
                break;

        }

    }

    private void refreshSwitch () {
        // Flips the flag and swaps the switch image together so the two stay in step.
        if (mIsDefault) {
            mIsDefault = false;
            mIvSwitch.setImageResource(R.drawable.switch_off);
        } else {
            mIsDefault = true;
            mIvSwitch.setImageResource(R.drawable.switch_on);
        }
    }

    /**
     * 初始化城市选择器
     *
     */
    private void initCityPicker() {
        //设置全部属性
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")                               //标题
                .titleTextSize(18)                              //标题文字大小
                .titleTextColor("#000000")                      //标题文字颜色
                .titleBackgroundColor("#ffffff")                //标题栏背景色
                .confirTextColor("#007AFF")                     //确认按钮文字颜色
                .confirmText("完成")                            //确认按钮文字
                .confirmTextSize(16)                            //确认按钮文字大小
                .cancelTextColor("#007AFF")                     //取消按钮文字颜色
                .cancelText("取消")                             //取消按钮文字
                .cancelTextSize(16)                             //取消按钮文字大小
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)    //显示省市区三级
                .showBackground(true)                           //是否显示半透明背景
                .visibleItemsCount(7)                           //显示item的数量
                .province("浙江省")                      //默认显示的省份
                .city("杭州市")                              //默认显示省份下面的城市
                .district("西湖区")                         //默认显示省市下面的区县数据
                .provinceCyclic(false)                          //省份滚轮是否可以循环滚动
                .cityCyclic(false)                              //城市滚轮是否可以循环滚动
                .districtCyclic(false)                          //区县滚轮是否循环滚动
                .drawShadows(true)                              //滚轮显示模糊效果
                .setLineColor("#d2d2d2")                        //中间横线的颜色
                .setLineHeigh(3)                                //中间横线的高度
                .setShowGAT(false)                              //不显示港澳台数据
                .build();

        //设置属性
        mCityPicker.setConfig(cityConfig);

        // mDistrict takes the returned district, or is cleared when none comes back.
        mCityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            // Province and city names are read without null checks, so the picker must pass both;
            // only district may be null.
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                //省份
                mProvince = province.getName();
                mCity = city.getName();
                if (district != null) {
                    mDistrict = district.getName();
                } else {
                    mDistrict = "";
                }
                // For these four municipalities the label skips the city name: province 上海市 with
                // district 徐汇区 shows 上海市徐汇区, and with no district just 上海市, since mDistrict is
                // then empty.
                if (mProvince.equals("天津市") || mProvince.equals("上海市")
                        || mProvince.equals("重庆市") || mProvince.equals("北京市")) {

                    mEditCountry.setText(mProvince + mDistrict);

                }else {

                    if (district == null) {
                        // Outside the municipalities, a missing district leaves a
                        // province-plus-city label, for example 浙江省杭州市.
                        mEditCountry.setText(mProvince + mCity);
                    } else {
                        mEditCountry.setText(mProvince + mCity + mDistrict);
                    }
                }
                // Re-checks the save button, although the region label is not one of its
                // conditions.
                refreshStates();

            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

        });

    }

    /**
     * 增加收货地址
     *
     * @param defaultFlag 是否设置为默认地址 1:默认地址 2：非默认地址
     */
    private void addAddress(String defaultFlag) {
        // The phone is read again here rather than taken from the cached copy, then validated with
        // CommonUtil.isTelPhoneNumber; if it fails, a toast is shown and nothing is sent.
        mPhone = mEditPhone.getText().toString().trim();
        if (!CommonUtil.isTelPhoneNumber(mPhone)) {
            ToastUtils.show(AddAddressActivity.this,"请输入正确的手机号码");
            return;
        }
        showLoading();
        // mAddress is passed in two argument positions, and the uuid and session id come from
        // UserStatus.
        RetrofitFactory.getFactory().createService()
                .addAddress(mName,mPhone,mProvince,mCity,mDistrict,mAddress,mAddress,defaultFlag, UserStatus.getUuid(),UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo response) {

                        ToastUtils.show(AddAddressActivity.this,"新增收货地址成功");
                        dismissLoading();
                        // Result code 66 with an empty Intent goes back to the launching activity;
                        // setResult has to come before finish for the result to be delivered.
                        Intent returnIntent = new Intent();
                        // 通过Intent对象返回结果
                        setResult(66, returnIntent);
                        finish();

                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        ToastUtils.show(AddAddressActivity.this,e.getMessage());

                    }
                });
    }

    /**
     * A RefreshDataEvent re-applies the picker configuration and listener on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus (RefreshDataEvent messageEvent) {

        initCityPicker();

    }

    /**
     * 关闭软键盘
     *
     */
    @Override
    public void hideSoftKeyboard(Activity activity) {
        // Uses the focused view's window token to close the soft keyboard; when no view has focus,
        // nothing is done.
        View view = activity.getCurrentFocus();
        //隐藏软键盘
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
