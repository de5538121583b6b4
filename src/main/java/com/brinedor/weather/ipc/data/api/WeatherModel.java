/*
 * Holds one city's current conditions as they cross from the main app to the widget. Two strings,
 * an icon id and a Celsius temperature are written and read in one fixed order, so the parcel
 * lines up on both sides. Fahrenheit is computed on request and not stored.
 */
package com.brinedor.weather.ipc.data.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Current conditions of one city. Temperatures are Celsius.
 */
public class WeatherModel implements Parcelable {
    private final String city;
    private final String weatherDesc;
    private final int weatherIconID;
    private final double currentTemp;

    public WeatherModel(String city, String weatherDesc, int weatherIconID, double currentTemp) {
        this.city = city;
        this.weatherDesc = weatherDesc;
        this.weatherIconID = weatherIconID;
        this.currentTemp = currentTemp;
    }

    public String getCity() {
        return city;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public int getWeatherIconID() {
        return weatherIconID;
    }

    public double getCurrentTemp() {
        return currentTemp;
    }

    public double getCurrentTempFah() {
        // Computed in double, for example 15.5 × 9 / 5 + 32 = 59.9.
        return currentTemp * 9 / 5 + 32;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(weatherDesc);
        dest.writeInt(weatherIconID);
        dest.writeDouble(currentTemp);
    }

    public static final Creator<WeatherModel> CREATOR = new Creator<WeatherModel>() {
        @Override
        public WeatherModel createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, which matches the write order: city,
            // description, icon id, temperature.
            return new WeatherModel(in.readString(), in.readString(), in.readInt(), in.readDouble());
        }

        @Override
        public WeatherModel[] newArray(int size) {
            return new WeatherModel[size];
        }
    };
}
