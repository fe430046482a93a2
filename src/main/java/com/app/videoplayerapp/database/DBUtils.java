package com.app.videoplayerapp.database;

import android.content.Context;

import androidx.room.q0;
import androidx.room.r0;

public abstract class DBUtils extends r0 {
    public static DBUtils instance;


    /**
     * Builds the single instance named "Ticky_data" on the first call. Later calls return it
     * whatever context is passed.
     */
    public static DBUtils getInstance(Context context) {
        if (instance == null) {
            instance =  q0.a(context, DBUtils.class, "Ticky_data")
                    .c()
                    .d();
        }
        return instance;
    }


    public abstract SocialDao getSocialDao();
}
