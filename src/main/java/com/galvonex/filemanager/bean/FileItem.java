/*
 * Wraps a FileInfo2 with a selection flag and an integer item type for list display. It parcels
 * the three fields, writing the nested FileInfo2 with writeParcelable. compareItems defines the
 * sort order: item type ascending first, then within one type either by name or by date, so
 * entries of the same type stay grouped together.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 实体类：文件及其选中的状态等
 * <p>
 */

public class FileItem implements Parcelable, Comparable {

    private FileInfo2 fileItem;
    private boolean isCheck;
    private int itemType;

    public FileInfo2 getFileItem() {
        return fileItem;
    }

    public void setFileItem(FileInfo2 fileItem) {
        this.fileItem = fileItem;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public FileItem() {
    }

    private FileItem(Parcel in) {
        // Passes FileInfo2's class loader so the nested Parcelable can be found when unparceling.
        // A null fileItem written by writeParcelable reads back as null.
        this.fileItem = in.readParcelable(FileInfo2.class.getClassLoader());
        this.isCheck = in.readByte() != 0;
        this.itemType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.fileItem, flags);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeInt(this.itemType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        public FileItem readFileListItem(Parcel source) {
            return new FileItem(source);
        }

        @Override
        public FileItem createFromParcel(Parcel source) {
            return readFileListItem(source);
        }

        public FileItem[] newFileListItemArray(int size) {
            return new FileItem[size];
        }

        @Override
        public FileItem[] newArray(int size) {
            return newFileListItemArray(size);
        }
    };

    /**
     * The cast accepts only FileItem arguments. A null argument still reaches compareItems, which
     * returns 0.
     */
    @Override
    public int compareTo(Object o) {
        return compareItems((FileItem) o);
    }

    public int compareItems(FileItem object) {
        int result = 0;
        if (object != null) {
            // Lower item types sort first, for example type 100 before type 200, whatever the
            // names or dates are.
            result = Integer.compare(getItemType(), object.getItemType());
            if (result == 0) {
                // 类型 100 按文件名排序，其余按日期倒序
                if (getItemType() == 100) {
                    // If either wrapped file or either name is missing, result stays 0 and the two
                    // items count as equal.
                    if (object.getFileItem() != null && getFileItem() != null && !TextUtils.isEmpty(object.getFileItem().getFileName()) && !TextUtils.isEmpty(getFileItem().getFileName())) {
                        result = getFileItem().getFileName().toLowerCase().compareTo(object.getFileItem().getFileName().toLowerCase());
                    }
                } else {
                    if (object.getFileItem() != null && getFileItem() != null) {
                        // The arguments are reversed to put newer dates first. With this item's
                        // date at 200 and the other's at 100, Long.compare(100, 200) gives -1, so
                        // this item comes first.
                        result = Long.compare(object.getFileItem().getDate(), getFileItem().getDate());
                    }
                }
            }
        }
        return result;
    }

}
