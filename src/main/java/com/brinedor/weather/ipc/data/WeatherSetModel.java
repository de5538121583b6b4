/*
 * Bundles the current conditions and the daily forecast into one Parcelable, so the main app's
 * provider can hand both over in a single Bundle entry. writeToParcel and CREATOR must keep the
 * same order: current conditions first, then the forecast.
 */
package com.brinedor.weather.ipc.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinedor.weather.ipc.data.api.WeatherDailyModel;
import com.brinedor.weather.ipc.data.api.WeatherModel;

/**
 * The weather that the main app holds: the current conditions and the daily forecast.
 */
public class WeatherSetModel implements Parcelable {
    private final WeatherModel weatherModel;
    private final WeatherDailyModel dailyModel;

    public WeatherSetModel(WeatherModel weatherModel, WeatherDailyModel dailyModel) {
        this.weatherModel = weatherModel;
        this.dailyModel = dailyModel;
    }

    public WeatherModel getWeatherModel() {
        return weatherModel;
    }

    public WeatherDailyModel getDailyModel() {
        return dailyModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also writes each object's class name, which is why the reader below
        // needs a class loader; a null model is written as null and read back as null.
        dest.writeParcelable(weatherModel, flags);
        dest.writeParcelable(dailyModel, flags);
    }

    public static final Creator<WeatherSetModel> CREATOR = new Creator<WeatherSetModel>() {
        @Override
        public WeatherSetModel createFromParcel(Parcel in) {
            // The Parcel must look up WeatherModel and WeatherDailyModel by the class names
            // written above, so it uses the loader that loaded this class.
            ClassLoader loader = WeatherSetModel.class.getClassLoader();
            // Java evaluates arguments left to right, so the first read gets the current
            // conditions, matching the write order.
            return new WeatherSetModel(in.readParcelable(loader), in.readParcelable(loader));
        }

        @Override
        public WeatherSetModel[] newArray(int size) {
            return new WeatherSetModel[size];
        }
    };
}
