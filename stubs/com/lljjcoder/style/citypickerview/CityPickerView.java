// Stand-in for CityPickerView: a dialog with three lists (province, city, district) over a small
// built-in table, reporting the chosen three to the OnCityItemClickListener.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.List;

public class CityPickerView {
    /** Province, then per city: the city name followed by its districts. */
    private static final String[][][] DATA = {
            {{"北京市"}, {"北京市", "东城区", "西城区"}, {"县", "密云县", "延庆县"}},
            {{"浙江省"}, {"杭州市", "西湖区", "上城区"}, {"宁波市", "海曙区", "江北区"}},
            {{"江苏省"}, {"南京市", "玄武区", "鼓楼区"}, {"苏州市", "姑苏区", "吴中区"}},
            {{"广东省"}, {"广州市", "天河区", "越秀区"}, {"深圳市", "福田区", "南山区"}},
            {{"山东省"}, {"济南市", "历下区", "市中区"}, {"青岛市", "市南区", "崂山区"}},
            {{"四川省"}, {"成都市", "锦江区", "武侯区"}, {"绵阳市", "涪城区", "游仙区"}},
    };

    private Context mContext;
    private CityConfig mConfig;
    private OnCityItemClickListener mListener;
    private int mProvince;
    private int mCity;
    private int mDistrict;

    /**
     * Only the context is kept here, and the picker uses the small DATA table; CityPickerView's
     * init also loads the library's full province, city and district data.
     */
    public void init(Context context) {
        mContext = context;
    }

    public void setConfig(CityConfig config) {
        mConfig = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void showCityPicker() {
        final CityConfig config = mConfig != null ? mConfig : new CityConfig.Builder().build();
        selectDefaults(config);
        final ListView provinces = newList();
        final ListView cities = newList();
        final ListView districts = newList();
        fill(provinces, names(null), mProvince);
        fill(cities, names(DATA[mProvince]), mCity);
        fill(districts, districtNames(), mDistrict);
        provinces.setOnItemClickListener((parent, view, position, id) -> {
            mProvince = position;
            mCity = 0;
            mDistrict = 0;
            fill(cities, names(DATA[mProvince]), mCity);
            fill(districts, districtNames(), mDistrict);
        });
        cities.setOnItemClickListener((parent, view, position, id) -> {
            mCity = position;
            mDistrict = 0;
            fill(districts, districtNames(), mDistrict);
        });
        districts.setOnItemClickListener((parent, view, position, id) -> mDistrict = position);

        float density = mContext.getResources().getDisplayMetrics().density;
        // The visible row count sets the list height here, at 48dp per row and never fewer than
        // three rows, for example 5 rows at density 2 giving 480px, instead of the wheel's count
        // of visible rows.
        int height = (int) (Math.max(config.getVisibleItems(), 3) * 48 * density);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (ListView list : new ListView[]{provinces, cities, districts}) {
            layout.addView(list, new LinearLayout.LayoutParams(0, height, 1f));
        }
        new AlertDialog.Builder(mContext)
                .setTitle(config.getTitle())
                .setView(layout)
                .setPositiveButton(config.getConfirmText(), (dialog, which) -> {
                    if (mListener != null) {
                        String[] city = DATA[mProvince][mCity + 1];
                        mListener.onSelected(new ProvinceBean(DATA[mProvince][0][0]),
                                new CityBean(city[0]), new DistrictBean(city[mDistrict + 1]));
                    }
                })
                .setNegativeButton(config.getCancelText(), (dialog, which) -> dialog.cancel())
                .setOnCancelListener((DialogInterface dialog) -> {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                })
                .show();
    }

    /** Starts on the configured province, city and district; unknown names fall back to the first. */
    private void selectDefaults(CityConfig config) {
        mProvince = indexOf(names(null), config.getDefaultProvinceName());
        mCity = indexOf(names(DATA[mProvince]), config.getDefaultCityName());
        mDistrict = indexOf(districtNames(), config.getDefaultDistrict());
    }

    /** Province names when province is null, otherwise that province's city names. */
    private static List<String> names(String[][] province) {
        List<String> names = new ArrayList<>();
        if (province == null) {
            for (String[][] p : DATA) {
                names.add(p[0][0]);
            }
        } else {
            for (int i = 1; i < province.length; i++) {
                names.add(province[i][0]);
            }
        }
        return names;
    }

    private List<String> districtNames() {
        List<String> names = new ArrayList<>();
        String[] city = DATA[mProvince][mCity + 1];
        for (int i = 1; i < city.length; i++) {
            names.add(city[i]);
        }
        return names;
    }

    private static int indexOf(List<String> names, String name) {
        int index = names.indexOf(name);
        return index < 0 ? 0 : index;
    }

    private ListView newList() {
        ListView list = new ListView(mContext);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        return list;
    }

    private void fill(ListView list, List<String> names, int selected) {
        list.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(selected, true);
        list.setSelection(selected);
    }
}
