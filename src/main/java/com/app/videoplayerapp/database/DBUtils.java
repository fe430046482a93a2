/*
 * Keeps one lazily built Room database in the static instance field, opened with main-thread
 * queries allowed, and exposes its single DAO; the context is only used on the first call.
 */
package com.app.videoplayerapp.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class DBUtils extends RoomDatabase {
    public static DBUtils instance;


    public static DBUtils getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context, DBUtils.class, "Ticky_data")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }


    public abstract SocialDao getSocialDao();
}
