/*
 * Carries a set of boolean flags saying which results a person or contact selection should return.
 * The int constructor turns a preset number into flags, and the setters adjust them one by one.
 * The class is Serializable, so it can be passed inside an Android Intent or Bundle.
 */
package com.galvonex.contact.domain;

import java.io.Serializable;

public class PersonContactResultBackType implements Serializable {

    /**
     * Matches case 1 in the int constructor, which turns on only needPersonListBack.
     */
    public static final int DEFAULT_BackType =1;


    /**
     * All four flags start false, so the no-argument constructor requests nothing.
     */
    private boolean needPersonListBack=false;
    private boolean needOperateBusinessBack=false;
    private boolean needGroupBack=false;
    private boolean needSelectPersonId=false;//需要返回 personId


    public PersonContactResultBackType(){

    }

    /**
     * Only backType 1 is recognized; any other value leaves every flag false, the same as the
     * no-argument constructor.
     */
    public PersonContactResultBackType(int backType){
        switch (backType){
            case 1:
                setNeedPersonListBack(true);
                break;
        }
    }

    public boolean isNeedPersonListBack() {
        return needPersonListBack;
    }

    public void setNeedPersonListBack(boolean needPersonListBack) {
        this.needPersonListBack = needPersonListBack;
    }

    public boolean isNeedOperateBusinessBack() {
        return needOperateBusinessBack;
    }

    public void setNeedOperateBusinessBack(boolean needOperateBusinessBack) {
        this.needOperateBusinessBack = needOperateBusinessBack;
    }

    public boolean isNeedGroupBack() {
        return needGroupBack;
    }

    public void setNeedGroupBack(boolean needGroupBack) {
        this.needGroupBack = needGroupBack;
    }

    public boolean isNeedSelectPersonId() {
        return needSelectPersonId;
    }

    public void setNeedSelectPersonId(boolean needSelectPersonId) {
        this.needSelectPersonId = needSelectPersonId;
    }
}
