/*
 * Loads localized unit labels for file sizes and transfer speeds, two download-time texts and a
 * locale-formatted scale value from resources when constructed. Strings are read once, so a later
 * locale change is not reflected until a new instance is built.
 */
package com.garberex.appcompat.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import coui.appcompat.res.AppResourceIds;

/**
 * 可用于文件体积、文件传输速率
 */
public class COUIUnitConversionUtils {
    private String byteShortUnit;
    private String kilobyteShortUnit;
    private String megabyteShortUnit;
    private String gigabyteShortUnit;
    private String terabyteShortUnit;
    private String petabyteShortUnit;
    private String moreTimeDownloadText = null;
    private String mostTimeDownloadText = null;
    /**
     * Holds only until the constructor formats 0.98 with the current locale, giving 0,98 in
     * locales that use a comma for decimals.
     */
    private String formattedScale = "0.98";
    private String byteSpeedUnit;
    private String kiloByteSpeedUnit;
    private String megaByteSpeedUnit;
    private String gigaByteSpeedUnit;
    private String teraByteSpeedUnit;
    private String petaByteSpeedUnit;
    private Context mContext;

    public COUIUnitConversionUtils(Context context) {
        // Must be assigned first, because formatNumber, called a few steps later, reads the locale
        // through this field.
        mContext = context;
        moreTimeDownloadText = context.getResources().getString(AppResourceIds.string.more_time_download);
        mostTimeDownloadText = context.getResources().getString(AppResourceIds.string.most_time_download);
        formattedScale = formatNumber(0.98, "0.00");
        byteShortUnit = mContext.getResources().getString(AppResourceIds.string.byteShort);
        kilobyteShortUnit = mContext.getResources().getString(AppResourceIds.string.kilobyteShort);
        megabyteShortUnit = mContext.getResources().getString(AppResourceIds.string.megabyteShort);
        gigabyteShortUnit = mContext.getResources().getString(AppResourceIds.string.gigabyteShort);
        terabyteShortUnit = mContext.getResources().getString(AppResourceIds.string.terabyteShort);
        petabyteShortUnit = mContext.getResources().getString(AppResourceIds.string.petabyteShort);
        byteSpeedUnit = mContext.getResources().getString(AppResourceIds.string.byteSpeed);
        kiloByteSpeedUnit  = mContext.getResources().getString(AppResourceIds.string.kiloByteSpeed);
        megaByteSpeedUnit  = mContext.getResources().getString(AppResourceIds.string.megaByteSpeed);
        gigaByteSpeedUnit  = mContext.getResources().getString(AppResourceIds.string.gigaByteSpeed);
        teraByteSpeedUnit  = mContext.getResources().getString(AppResourceIds.string.teraByteSpeed);
        petaByteSpeedUnit  = mContext.getResources().getString(AppResourceIds.string.petaByteSpeed);
    }

    /**
     * Builds a new DecimalFormat on every call with the configuration locale's symbols; pattern
     * 0.00 always gives two decimals, so 0.5 becomes 0.50 in an English locale.
     */
    private String formatNumber(double number, String pattern) {
        DecimalFormat decimalFormat = new DecimalFormat(pattern,
                new DecimalFormatSymbols(mContext.getResources().getConfiguration().locale));
        return decimalFormat.format(number);
    }
}
