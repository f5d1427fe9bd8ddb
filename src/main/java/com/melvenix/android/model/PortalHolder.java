/*
 * Holds an integer type, which defaults to 1 and has a getter and setter, and a PortalModel
 * supplied through its setter.
 */
package com.melvenix.android.model;

import com.dornemex.eas.eclite.model.PortalModel;

public class PortalHolder {
    private int mType = 1;

    private PortalModel mPortalModel;

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public void setPortalModel(PortalModel portalModel) {
        this.mPortalModel = portalModel;
    }
}
