/*
 * Static table that maps an ERP id string to a display name, an app icon, a logo and a numeric
 * type, built once in the static initializer. getSymbol looks up an id and returns null when the
 * id is not in the table.
 */
package com.galvonex.erp.model.symbol;

import androidx.collection.SimpleArrayMap;

import com.alnedex.im.R;

public final class ErpSymbols {
    /**
     * Filled only by the static block and never changed afterwards; the keys run from "101" to
     * "106".
     */
    private static SimpleArrayMap<String, ErpSymbol> symbolMap;

    static {
        symbolMap = new SimpleArrayMap<>();
        // erpType runs from 1 to 6 in the same order as the keys 101 to 106.
        symbolMap.put("101", createSymbol("示例云星空", R.drawable.app_icon_kingdee_yunxingkong, R.drawable.kingdee_yunxingkong_logo, 1));
        symbolMap.put("102", createSymbol("示例KIS", R.drawable.app_icon_kis, R.drawable.kis_logo, 2));
        symbolMap.put("103", createSymbol("示例K/3", R.drawable.app_icon_wise, R.drawable.wise_logo, 3));
        symbolMap.put("104", createSymbol("示例EAS", R.drawable.app_icon_eas, R.drawable.eas_logo, 4));
        symbolMap.put("105", createSymbol("精斗云", R.drawable.app_icon_jdyun, R.drawable.jdyun_logo, 5));
        symbolMap.put("106", createSymbol("示例云苍穹", R.drawable.app_icon_cangqiong, R.drawable.cangqiong_logo, 6));
    }

    private static ErpSymbol createSymbol(String erpName, int iconResId, int logoResId, int erpType) {
        ErpSymbol symbol = new ErpSymbol();
        symbol.erpName = erpName;
        symbol.iconResId = iconResId;
        symbol.logoResId = logoResId;
        symbol.erpType = erpType;
        return symbol;
    }

    /**
     * For example, getSymbol("105") returns the entry whose type is 5, while "100" or null returns
     * null.
     */
    public static ErpSymbol getSymbol(String symbolId) {
        if (symbolMap != null && !symbolMap.isEmpty()) {
            return symbolMap.get(symbolId);
        }
        return null;
    }

    /**
     * Plain mutable value object shared from the map, so changing a field changes it for every
     * later getSymbol caller.
     */
    public static class ErpSymbol {
        public String erpName;
        public int iconResId;
        public int logoResId;
        public int erpType;
    }
}
