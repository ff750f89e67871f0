/*
 * Edits one saved delivery address. initData reads the address id and fetches its details, which
 * fill the fields mName, mPhone, mProvince, mCity, mDistrict and mAddress, configure the region
 * picker and populate the form. Text watchers on the name, phone and detail fields copy the
 * trimmed text back into those fields and enable saving only when all three are filled, while the
 * picker updates the region fields. Saving sends these shared fields with type "1" for default or
 * "2" otherwise, deleting removes the address by id, and both finish with result code 3 on
 * success.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.AddressDetail;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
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

/**
 * 编辑地址
 */
public class EditAddressActivity extends ColoredStatusBarActivity implements View.OnClickListener {

    private TitleView mTitleView;
    private EditText mEditName;
    private EditText mEditPhone;
    private TextView mEditCountry;
    private EditText mEditAddress;
    private LinearLayout mLlCountry;
    private ImageView mIvSwitch;
    private TextView mTvSaveAddress;
    /**
     * Default flag: true corresponds to address type 1, both when loaded in setUpView and when
     * sent on save.
     */
    private boolean mIsDefault = false;
    /**
     * Region names shared by the detail load, the picker config and the save request; mDistrict
     * can be null when the picker returns no district.
     */
    private String mProvince, mCity, mDistrict;
    /**
     * Address id from the "id" extra, 0 when missing, used by the detail, save and delete
     * requests.
     */
    private int mId;
    private CityPickerView mCityPicker;
    private String mName;
    private String mPhone;
    private String mAddress;
    private TextView mTvDeleteAddress;

    /**
     * One watcher shared by the three edit fields, so any change re-evaluates the save button.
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

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_edit_address);
        mTitleView.setTitle("编辑收货地址");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditCountry = (TextView) findViewById(R.id.edit_country);
        mEditAddress = (EditText) findViewById(R.id.edit_address);
        mLlCountry = (LinearLayout) findViewById(R.id.ll_country);
        mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
        mTvSaveAddress = (TextView) findViewById(R.id.btn_add_address);
        mTvDeleteAddress = (TextView) findViewById(R.id.btn_delete_address);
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
        mTvDeleteAddress.setOnClickListener(this);
    }

    private void refreshStates() {
        // Overwrites the stored values with the trimmed text, so a save sends what the fields
        // show, without surrounding spaces.
        mName = mEditName.getText().toString().trim();
        mPhone = mEditPhone.getText().toString().trim();
        mAddress = mEditAddress.getText().toString().trim();
        // All three must be non-empty after trimming, so a name of only spaces disables saving;
        // the region text is not part of this check.
        if (mName.length() > 0&& mPhone.length()>0&&mAddress.length()>0) {
            mTvSaveAddress.setOnClickListener(this);
            mTvSaveAddress.setEnabled(true);
            mTvSaveAddress.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
        } else {
            mTvSaveAddress.setEnabled(false);
            mTvSaveAddress.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initData() {
        mId = getIntent().getIntExtra("id", 0);
        getAddressDetail();
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the four views registered in initAction.
        switch (v.getId()) {
            case R.id.iv_switch:
                refreshSwitch();
                break;
            case R.id.ll_country:
                hideSoftKeyboard(this);
                mCityPicker.showCityPicker();
                break;
            case R.id.btn_delete_address:
                deleteAddress();
                break;
            case R.id.btn_add_address:
                // Maps the switch to the server's address type: "1" when default and "2"
                // otherwise, the same meaning setUpView gives type 1 when loading.
                if (!mIsDefault) {
                    changeAddress("2");
                } else {
                    changeAddress("1");
                }
                break;
        }
    }

    /**
     * Flips the flag and its icon together so they always match; the server only learns the new
     * value on save.
     */
    private void refreshSwitch() {
        if (mIsDefault) {
            mIsDefault = false;
            mIvSwitch.setImageResource(R.drawable.switch_off);
        } else {
            mIsDefault = true;
            mIvSwitch.setImageResource(R.drawable.switch_on);
        }
    }

    private void initCityPicker() {
        // Builds a three-level province, city and district wheel from the current mProvince, mCity
        // and mDistrict, so it opens on the loaded region; it runs only after the details arrive.
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")
                .titleTextSize(18)
                .titleTextColor("#000000")
                .titleBackgroundColor("#ffffff")
                .confirTextColor("#000000")
                .confirmText("确定")
                .confirmTextSize(16)
                .cancelTextColor("#000000")
                .cancelText("取消")
                .cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .visibleItemsCount(7)
                .province(mProvince)
                .city(mCity)
                .district(mDistrict)
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(true)
                .drawShadows(true)
                .setLineColor("#d2d2d2")
                .setLineHeigh(3)
                .setShowGAT(false)
                .build();
        mCityPicker.setConfig(cityConfig);
        mCityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                // Stores the chosen region for the next save; the district may be absent, in which
                // case mDistrict becomes null.
                mProvince = province.getName();
                mCity = city.getName();
                mDistrict = district != null ? district.getName() : null;
                // 直辖市只显示省和区
                if (mProvince.equals("天津市") || mProvince.equals("上海市") || mProvince.equals("重庆市") || mProvince.equals("北京市")) {
                    mEditCountry.setText(mProvince + (mDistrict != null ? mDistrict : ""));
                } else {
                    if (district == null) {
                        mEditCountry.setText(mProvince + mCity);
                    } else {
                        mEditCountry.setText(mProvince + mCity+mDistrict);
                    }
                }
                // Re-checks the save button after a region is picked.
                refreshStates();

            }
            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    /**
     * 获取地址详情
     */

    private void getAddressDetail() {
        // Loads the address for mId on the io scheduler and handles it on the main thread, bound
        // to this activity's lifecycle.
        RetrofitFactory.getFactory().createService().addressDetail(mId, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<AddressDetail>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AddressDetail>() {
                    @Override
                    public void onSuccess(AddressDetail addressDetail) {
                        // The fields are stored before initCityPicker so its config starts from
                        // the saved region; a response without data leaves the form untouched.
                        if (addressDetail.getData() != null) {
                            mName = addressDetail.getData().getAddr().getName();
                            mPhone = addressDetail.getData().getAddr().getPhone();
                            mProvince = addressDetail.getData().getAddr().getProvinceName();
                            mCity = addressDetail.getData().getAddr().getCityName();
                            mDistrict = addressDetail.getData().getAddr().getAreaName();
                            mAddress = addressDetail.getData().getAddr().getAddrDetail();
                            initCityPicker();
                            setUpView(addressDetail);
                        }
                    }
                    @Override
                    public void onFail(ApiException e) {
                    }
                });
    }

    /**
     * 设置待编辑的数据
     */
    private void setUpView(AddressDetail addressDetail) {
        // Setting text here fires the watchers added in initAction, which run refreshStates,
        // re-read the fields from the views and update the save button.
        mEditName.setText(addressDetail.getData().getAddr().getName());
        mEditPhone.setText(addressDetail.getData().getAddr().getPhone());
        // The region label joins all three names directly, without the municipality rule the
        // picker applies.
        mEditCountry.setText(addressDetail.getData().getAddr().getProvinceName()+addressDetail.getData().getAddr().getCityName()+
                addressDetail.getData().getAddr().getAreaName());
        mEditAddress.setText(addressDetail.getData().getAddr().getAddrDetail());
        // Type 1 marks the default address, matching the "1" the save button sends.
        if (addressDetail.getData().getAddr().getType() == 1) {
            mIsDefault = true;
            mIvSwitch.setImageResource(R.drawable.switch_on);
        } else {
            mIsDefault = false;
            mIvSwitch.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * 保存编辑的地址
     */

    private void changeAddress(String type) {
        showLoading();
        // Sends the stored fields plus the type. On success it returns result code 3 and closes;
        // on failure only the loading indicator is removed and the screen stays open.
        RetrofitFactory.getFactory().createService().changeAddress(mId, mName, mPhone, mProvince, mCity, mDistrict, mAddress, mAddress,
                type, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dismissLoading();
                        Intent intent = new Intent();
                        setResult(3, intent);
                        finish();
                    }
    
                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    /**
     * 删除地址
     */
    private void deleteAddress() {
        showLoading();
        // Deletes by mId. Success shows a toast and returns result code 3, the same code as
        // saving, so the caller cannot tell the two outcomes apart by code.
        RetrofitFactory.getFactory().createService().deleteAddress(mId, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        ToastUtils.show(EditAddressActivity.this, "删除收货地址成功");
                        dismissLoading();
                        Intent intent = new Intent();
                        setResult(3, intent);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent message) {
        getAddressDetail();
    }
}
