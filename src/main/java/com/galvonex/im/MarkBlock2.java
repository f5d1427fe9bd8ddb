/*
 * Holds one marked span of text: a string plus a start offset and a length. It can be built from a
 * JSON object, passed through an Android Parcel, cloned, and sorted by start.
 */
package com.galvonex.im;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MarkBlock2 implements Parcelable,Cloneable,Comparable{

    private String en;
    private int start;
    private int length;

    @Override
    public int compareTo(Object o) {
        // The cast means comparing against any object that is not a MarkBlock2 throws
        // ClassCastException.
        return compareByStart((MarkBlock2)o);
    }

    public MarkBlock2(){}

    /**
     * Fields are read in exactly the order writeToParcel writes them (string, start, length), so
     * changing either side means changing both.
     */
    protected MarkBlock2(Parcel in) {
        en = in.readString();
        start = in.readInt();
        length = in.readInt();
    }

    public static final Creator<MarkBlock2> CREATOR = new Creator<MarkBlock2>() {
        @Override
        public MarkBlock2 createFromParcel(Parcel in) {
            return new MarkBlock2(in);
        }

        @Override
        public MarkBlock2[] newArray(int size) {
            return new MarkBlock2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(en);
        parcel.writeInt(start);
        parcel.writeInt(length);
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * 比较 顺序的产生是从 小到大的
     */
    public int compareByStart(MarkBlock2 markBlock){
        // Returns a negative value when this block starts earlier, so sorting puts lower starts
        // first; for example, starts 3 and 10 give -7.
        return this.start - markBlock.start;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "MarkBlock{" +
                "en="+en+
                "start=" + start +
                ", length=" + length +
                '}';
    }

    /**
     * A null input returns null. Missing keys fall back to the optString and optInt defaults,
     * which are an empty string for en and 0 for start and length.
     */
    public static MarkBlock2 fromJson(JSONObject jo) {
        if (jo == null) return null;
        MarkBlock2 mb = new MarkBlock2();
        mb.setEn(jo.optString("en"));
        mb.setLength(jo.optInt("length"));
        mb.setStart(jo.optInt("start"));
        return mb;

    }

}
