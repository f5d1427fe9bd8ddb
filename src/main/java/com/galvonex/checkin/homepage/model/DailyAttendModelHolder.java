/*
 * Keeps the Context it was built with and one DailyAttendPersistenceModel created from it; the
 * package-private constructor means only this package creates instances.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;

/**
 * Model holder
 */
public class DailyAttendModelHolder {

    private DailyAttendPersistenceModel persistenceModel;//数据存储model
    private Context mContext;

    DailyAttendModelHolder(Context context){
        mContext = context;
        persistenceModel = new DailyAttendPersistenceModel(context);
    }

    public Context getContext() {
        return mContext;
    }


    DailyAttendPersistenceModel getPersistenceModel() {
        return persistenceModel;
    }


}
