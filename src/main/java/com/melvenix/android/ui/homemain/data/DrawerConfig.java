/*
 * Holds drawer configuration as plain getter and setter beans: a status flag, a nested Entrances
 * block of visibility flags, and a list of DrawerItem entries keyed by a string. Each class
 * implements IProguardKeeper. Defaults show everything until changed: showStatus, showVitality,
 * showMedal, showRedPacket and visible start true, and hideAll starts false.
 */
package com.melvenix.android.ui.homemain.data;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class DrawerConfig implements IProguardKeeper {
    /**
     * 是否展示用户状态信息
     */
    private boolean showStatus = true;

    /**
     * Has no default and stays null until set, as does drawerItems, so readers must handle null.
     */
    private Entrances entrances;

    private List<DrawerItem> drawerItems;

    public boolean isShowStatus() {
        return showStatus;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    public Entrances getEntrances() {
        return entrances;
    }

    public void setEntrances(Entrances entrances) {
        this.entrances = entrances;
    }

    public List<DrawerItem> getDrawerItems() {
        return drawerItems;
    }

    public void setDrawerItems(List<DrawerItem> drawerItems) {
        this.drawerItems = drawerItems;
    }

    /**
     * 入口
     */
    public static class Entrances implements IProguardKeeper {

        /**
         * 是否隐藏所有入口
         */
        private boolean hideAll = false;

        /**
         * 是否展示员工活力值
         */
        private boolean showVitality = true;

        /**
         * 是否展示勋章
         */
        private boolean showMedal = true;

        /**
         * 是否展示红包
         */
        private boolean showRedPacket = true;

        public boolean isHideAll() {
            return hideAll;
        }

        public void setHideAll(boolean hideAll) {
            this.hideAll = hideAll;
        }

        public boolean isShowVitality() {
            return showVitality;
        }

        public void setShowVitality(boolean showVitality) {
            this.showVitality = showVitality;
        }

        public boolean isShowMedal() {
            return showMedal;
        }

        public void setShowMedal(boolean showMedal) {
            this.showMedal = showMedal;
        }

        public boolean isShowRedPacket() {
            return showRedPacket;
        }

        public void setShowRedPacket(boolean showRedPacket) {
            this.showRedPacket = showRedPacket;
        }
    }

    /**
     * One configurable drawer entry; visible starts true, so an item stays shown unless
     * setVisible(false) is called.
     */
    public static class DrawerItem implements IProguardKeeper {

        /**
         * Null until setKey is called.
         */
        private String key;

        /**
         * 是否显示
         */
        private boolean visible = true;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }

}
