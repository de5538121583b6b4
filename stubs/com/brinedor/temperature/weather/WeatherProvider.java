/*
 * Stand-in for the ContentProvider of the separate main weather app (a host program that can't be
 * had here), under its authority "com.brinedor.temperature.weather.provider". It answers "weather"
 * with what its two fields were handed; null fields leave the answer without them.
 */
package com.brinedor.temperature.weather;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherSetModel;

public class WeatherProvider extends ContentProvider {
    public static WeatherSetModel weatherSetModel;
    public static WeatherConfig weatherConfig;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle answer = new Bundle();
        if ("weather".equals(method)) {
            answer.putParcelable("INTENT_KEY_DATA", weatherSetModel);
            answer.putParcelable("INTENT_KEY_CONFIG", weatherConfig);
        }
        return answer;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
