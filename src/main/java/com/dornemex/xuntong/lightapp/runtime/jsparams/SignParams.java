/*
 * Carries the options for a signing request and the resulting image data back to the page.
 * RequestParams gathers the sign mode, stamp, size limits, pen settings and document fields behind
 * getters and setters. ResponseParams holds the produced bitmap text and its size, which can only
 * be written through setters.
 */
package com.dornemex.xuntong.lightapp.runtime.jsparams;

public class SignParams {
    /**
     * Sign mode values 1 to 5 are stored in RequestParams.signType; nothing in this class checks
     * that a value falls in this range.
     */
    public static final int SIGN_MODE_SIGN = 1;
    public static final int SIGN_MODE_WORD = 2;
    public static final int SIGN_MODE_GRID = 3;
    public static final int SIGN_MODE_MIX = 4;
    public static final int SIGN_MODE_FULL = 5;

    public class RequestParams {
        /**
         * RequestParams is a non-static inner class, so a SignParams instance is needed to create
         * one. signType starts at SIGN_MODE_SIGN when it is never set.
         */
        private int signType = SIGN_MODE_SIGN; //签名类型
        private String stampString; //印章内容
        private boolean addStamp;  //是否盖章
        /**
         * Int fields left unset stay 0 and string fields stay null; nothing here checks widths,
         * heights or pen values.
         */
        private int maxWidth; // 最大宽度
        private int maxHeight; // 最大高度
        private int webWidth; //h5页面宽度
        private int webHeight; //h5页面高度
        private int orientation; // 横竖屏
        private String penColor; // 画笔颜色
        private int penType; // 画笔类型
        private int penWidth; // 画笔宽度
        private String url; // URL地址
        private String userName; // 用户名
        private String recordId;  //文档id
        private String fieldName; //操作字段


        public int getSignType() {
            return signType;
        }

        public String getStampString() {
            return stampString;
        }

        public boolean isAddStamp() {
            return addStamp;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public int getWebWidth() {
            return webWidth;
        }

        public int getWebHeight() {
            return webHeight;
        }

        public int getOrientation() {
            return orientation;
        }

        public String getPenColor() {
            return penColor;
        }

        public int getPenType() {
            return penType;
        }

        public int getPenWidth() {
            return penWidth;
        }

        public String getUrl() {
            return url;
        }

        public String getUserName() {
            return userName;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getFieldName() {
            return fieldName;
        }

        /**
         * Accepts any int, so a value outside 1 to 5 is stored unchanged.
         */
        public void setSignType(int signType) {
            this.signType = signType;
        }

        public void setStampString(String stampString) {
            this.stampString = stampString;
        }

        public void setAddStamp(boolean addStamp) {
            this.addStamp = addStamp;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        public void setWebWidth(int webWidth) {
            this.webWidth = webWidth;
        }

        public void setWebHeight(int webHeight) {
            this.webHeight = webHeight;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public void setPenColor(String penColor) {
            this.penColor = penColor;
        }

        public void setPenType(int penType) {
            this.penType = penType;
        }

        public void setPenWidth(int penWidth) {
            this.penWidth = penWidth;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }
    }

    /**
     * Static, so it can be created without a SignParams instance; it has setters and no getters.
     */
    public static class ResponseParams {
        private String bitmap; //bitmap数据
        private int width; //bitmap宽度
        private int height; //bitmap高度

        /**
         * Takes the bitmap already as a string. Width and height are set separately and are never
         * checked against it.
         */
        public void setBitmap(String bitmap) {
            this.bitmap = bitmap;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
