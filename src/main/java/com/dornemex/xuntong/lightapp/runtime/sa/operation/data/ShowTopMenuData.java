/*
 * Holds the list of top menu entries, each pairing a button name with a callback id.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

public class ShowTopMenuData implements IProguardKeeper {
    public List<Item> menuList;

    /**
     * Starts with an empty list so callers can add items without a null check.
     */
    public ShowTopMenuData(){
        menuList = new ArrayList<>();
    }

    public static class Item{
        public String name;			//按钮名称
        public String callbackId;	//回调用的 id

        public Item(String name, String callbackId) {
            this.name = name;
            this.callbackId = callbackId;
        }
    }
}
