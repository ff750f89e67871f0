// Stand-in for CityPickerView's CityConfig: the picker's title, button texts, visible rows and the
// province, city and district chosen when it opens. The wheel look (colours, sizes, cycling,
// shadows, lines) has no counterpart in the list dialog and is accepted unchanged.
package com.lljjcoder.citywheel;

public class CityConfig {
    public enum WheelType {
        PRO_CITY_DIS
    }

    private final Builder builder;

    private CityConfig(Builder builder) {
        this.builder = builder;
    }

    public String getTitle() {
        return builder.title;
    }

    public String getConfirmText() {
        return builder.confirmText;
    }

    public String getCancelText() {
        return builder.cancelText;
    }

    public int getVisibleItems() {
        return builder.visibleItems;
    }

    public String getDefaultProvinceName() {
        return builder.province;
    }

    public String getDefaultCityName() {
        return builder.city;
    }

    public String getDefaultDistrict() {
        return builder.district;
    }

    public static class Builder {
        private String title = "";
        private String confirmText = "确定";
        private String cancelText = "取消";
        private int visibleItems = 5;
        private String province;
        private String city;
        private String district;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextSize(int size) {
            return this;
        }

        public Builder titleTextColor(String color) {
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            return this;
        }

        public Builder confirTextColor(String color) {
            return this;
        }

        public Builder confirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public Builder confirmTextSize(int size) {
            return this;
        }

        public Builder cancelTextColor(String color) {
            return this;
        }

        public Builder cancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder cancelTextSize(int size) {
            return this;
        }

        /** The picker always offers province, city and district. */
        public Builder setCityWheelType(WheelType wheelType) {
            return this;
        }

        /**
         * The flag is dropped here, so only AlertDialog's own default dimming shows, unlike
         * CityPickerView, which shades the screen behind the picker when this is true.
         */
        public Builder showBackground(boolean show) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItems = count;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder drawShadows(boolean draw) {
            return this;
        }

        public Builder setLineColor(String color) {
            return this;
        }

        public Builder setLineHeigh(int height) {
            return this;
        }

        /** Hong Kong, Macao and Taiwan are not in the picker's small data set either way. */
        public Builder setShowGAT(boolean show) {
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
