/* City picker stand-in: the picker's settings, of which the stand-in uses the title. */
package com.zalnotec.android.citypickerview.citywheel;

public class CityConfig {
    public enum WheelType { PRO, PRO_CITY, PRO_CITY_DIS }

    private final String title;

    private CityConfig(Builder builder) {
        this.title = builder.title;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private String title = "";

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * This and each setter below ignore their argument here, so only the title reaches the
         * picker; the citypicker library keeps each value for its wheels.
         */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder province(String name) {
            return this;
        }

        public Builder city(String name) {
            return this;
        }

        public Builder district(String name) {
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

        public Builder setCityWheelType(WheelType type) {
            return this;
        }

        public Builder setCustomItemLayout(int layoutId) {
            return this;
        }

        public Builder setCustomItemTextViewId(int textViewId) {
            return this;
        }

        public Builder setShowGAT(boolean showGAT) {
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
