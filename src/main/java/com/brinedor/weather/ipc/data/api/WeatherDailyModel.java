/*
 * Carries the daily forecast across the process boundary as a list of per-day entries. The outer
 * model writes the list as a typed list and rebuilds it with the nested WeatherDailyInfo.CREATOR.
 * Each entry writes and reads its four fields in one fixed order: day, max, min, icon id.
 * Temperatures are stored in Celsius, and the Fah getters convert them on each call.
 */
package com.brinedor.weather.ipc.data.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The daily forecast, today first. Temperatures are Celsius.
 */
public class WeatherDailyModel implements Parcelable {
    private final List<WeatherDailyInfo> weathers;

    public WeatherDailyModel(List<WeatherDailyInfo> weathers) {
        this.weathers = weathers;
    }

    public List<WeatherDailyInfo> getWeathers() {
        return weathers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the count and then each entry through its own writeToParcel;
        // createTypedArrayList below reads them back with the entry CREATOR.
        dest.writeTypedList(weathers);
    }

    public static final Creator<WeatherDailyModel> CREATOR = new Creator<WeatherDailyModel>() {
        @Override
        public WeatherDailyModel createFromParcel(Parcel in) {
            return new WeatherDailyModel(in.createTypedArrayList(WeatherDailyInfo.CREATOR));
        }

        @Override
        public WeatherDailyModel[] newArray(int size) {
            return new WeatherDailyModel[size];
        }
    };

    /**
     * One day: dt is the day in Unix seconds.
     */
    public static class WeatherDailyInfo implements Parcelable {
        private final long dt;
        private final double tempMax;
        private final double tempMin;
        private final int weatherIconID;

        public WeatherDailyInfo(long dt, double tempMax, double tempMin, int weatherIconID) {
            this.dt = dt;
            this.tempMax = tempMax;
            this.tempMin = tempMin;
            this.weatherIconID = weatherIconID;
        }

        public long getDt() {
            return dt;
        }

        public double getTempMax() {
            return tempMax;
        }

        public double getTempMin() {
            return tempMin;
        }

        /**
         * The multiplication happens in double, so 9 / 5 is 1.8 and not integer 1: a max of 20
         * gives 20 × 9 / 5 + 32 = 68, and 24 gives 75.2.
         */
        public double getTempMaxFah() {
            return tempMax * 9 / 5 + 32;
        }

        public double getTempMinFah() {
            return tempMin * 9 / 5 + 32;
        }

        public int getWeatherIconID() {
            return weatherIconID;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must stay in step with createFromParcel below; swapping max and min here
            // would swap them on the widget.
            dest.writeLong(dt);
            dest.writeDouble(tempMax);
            dest.writeDouble(tempMin);
            dest.writeInt(weatherIconID);
        }

        public static final Creator<WeatherDailyInfo> CREATOR = new Creator<WeatherDailyInfo>() {
            @Override
            public WeatherDailyInfo createFromParcel(Parcel in) {
                // Arguments are evaluated left to right, so the reads follow the write order: day,
                // max, min, icon id.
                return new WeatherDailyInfo(in.readLong(), in.readDouble(), in.readDouble(),
                        in.readInt());
            }

            @Override
            public WeatherDailyInfo[] newArray(int size) {
                return new WeatherDailyInfo[size];
            }
        };
    }
}
