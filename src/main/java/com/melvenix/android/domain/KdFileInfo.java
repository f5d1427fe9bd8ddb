/*
 * Holds one file record for the Android client: a FileInfo, built directly or parsed from JSON
 * with Gson, carries the base fields, and an optional FileDetail attached later through
 * updateFileDetail overrides the name, extension, length and owner id when it has values for them.
 * The getters that read FileInfo fields fall back to "", 0 or false when it is null, which happens
 * after a failed parse, and setters on its fields then do nothing. Read flag, group id, stored
 * download URL, type, cloud file, cookie, referer and highlight spans live directly on this
 * object. Names pass through toSystemEnableName before display or download, and the download URL
 * is built from the file id whenever one exists.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.data.prefs.AccountHelper;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.common.AppContext;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 文件实体类
 */
public class KdFileInfo implements Serializable{
    /**
     * Length cap used by toSystemEnableName: longer names are cut to this many leading characters,
     * and the extension is kept only when the last dot lies beyond the cap.
     */
    private static final int MAX_NAME_LENGTH = 50;
    /**
     * 组群文件是否已读
     **/
    private boolean mIsRead = true;
    private String mGroupId = "";// 文件所属组群id

    /**
     * Returned by getDownloadUrl only while the file id is empty; otherwise the URL is built from
     * the id.
     */
    private String mDownloadUrl = "";// 文件下载地址

    private String mFileType = "";// 文件类型

    /**
     * 是否是云文件
     */
    private YunFileBean mYunFile = null;

    /**
     * 文件是否有相同的名字
     */
    private int mNameRepeatValue;
    /**
     * 高亮搜索内容
     */
    private List<String> mHighLightSpan;

    /**
     * 源文件名
     */
    private String mSourceName;

    /**是否禁止移动*/
    private boolean mDisallowMove;

    //文件服务器上文件的cookie
    private String mCookie = "";

    //拦截下载的referer
    private String mInterceptDownloadReferer;

    /**
     * Null after a failed parse in the String or JSONObject constructor, or when the FileInfo
     * constructor is given null; each FileInfo-backed accessor checks for this.
     */
    private FileInfo mFileInfo;// 文件基本属性
    /**
     * Optional overlay set through updateFileDetail; getFileName, getFileExt, getFileLength,
     * getOwnerId, getFileShareUrl, getPreviewUrl, getAppId and getLappName consult it first or
     * only.
     */
    private FileDetail mFileDetail;

    /**
     * Appended to AppContext.getHost() by getDownloadUrl, followed by the fileId and networkId
     * query parameters.
     */
    public static final String InterfaceUrl = "/docrest/doc/user/downloadfile";


    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    public String getCookie() {
        return mCookie;
    }

    public void setInterceptDownloadRefer(String referer)  {
        mInterceptDownloadReferer = referer;
    }

    public String getInterceptDownloadReferer() {
        return mInterceptDownloadReferer;
    }

    public boolean isYunFile() {
        return mYunFile != null;
    }

    @Override
    public String toString() {
        return "isread" + mIsRead + " groupid:" + mGroupId + " downloadurl:"
                + mDownloadUrl + " filetype:" + mFileType;
    }

    public KdFileInfo() {
        mFileInfo = new FileInfo();
        
    }

    public KdFileInfo(FileInfo fileInfo) {
        mFileInfo = fileInfo;
    }

    /**
     * Fills a fresh FileInfo; isDir keeps whatever FileInfo starts with, unlike the six-argument
     * overload below.
     */
    public KdFileInfo(String fileId, String fileName, String fileExt,
                      long length, String uploadDate) {
        mFileInfo = new FileInfo();
        mFileInfo.fileId = fileId;
        mFileInfo.fileName = fileName;
        mFileInfo.fileExt = fileExt;
        mFileInfo.length = length;
        mFileInfo.uploadTime = uploadDate;
    }

    public KdFileInfo(String fileId, String fileName, String fileExt, long length, String uploadDate, boolean isFolder){
        mFileInfo = new FileInfo();
        mFileInfo.fileId = fileId;
        mFileInfo.fileName = fileName;
        mFileInfo.fileExt = fileExt;
        mFileInfo.length = length;
        mFileInfo.uploadTime = uploadDate;
        mFileInfo.isDir = isFolder;
    }

    /**
     * On a parse failure the info becomes null, and every accessor that checks for null then
     * returns "", 0 or false.
     */
    public KdFileInfo(JSONObject jsonObject) {
        try{
            // The object goes through its string form so Gson can map it onto FileInfo; any
            // exception leaves mFileInfo null.
            mFileInfo = new Gson().fromJson(jsonObject.toString(),FileInfo.class);
        }catch (Exception e){
            mFileInfo = null;
            e.printStackTrace();
        }
    }

    public KdFileInfo(String fileInfo){
        try{
            Gson gson = new Gson();
            mFileInfo = gson.fromJson(fileInfo,FileInfo.class);
        }catch (Exception e){
            mFileInfo = null;
            e.printStackTrace();
        }

    }

    public int getFileNameRepeatValue() {
        return mNameRepeatValue;
    }

    public void setFileNameRepeatValue(int value) {
        mNameRepeatValue = value;
    }

    /**
     * 获取高亮搜索内容
     * **/
    public List<String> getHighLightSpan() {
        return mHighLightSpan;
    }

    public void setHighLightSpan(List<String> HighLightSpan) {
        this.mHighLightSpan = HighLightSpan;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public void setSourceName(String sourceName) {
        mSourceName = sourceName;
    }


    public boolean isDisallowMove() {
        return mDisallowMove;
    }

    public void setDisallowMove(boolean disallowMove) {
        this.mDisallowMove = disallowMove;
    }

    /**
     * Passing null clears the detail but keeps the current file id, so later getters fall back to
     * FileInfo alone.
     */
    public void updateFileDetail(FileDetail fileDetail){
        this.mFileDetail = fileDetail;
        if(fileDetail != null && !StringUtils2.isEmpty(fileDetail.fileId)){
            // Copying the id into FileInfo makes getFileId, getDownloadUrl and isThirdPartFile
            // follow the detail; an empty detail id leaves the old one in place.
            setFileId(mFileDetail.fileId);
        }
    }

    public String toJson(){
        if(mFileInfo == null)
            return "";
        return mFileInfo.toJson();
    }

    public FileInfo getFileInfo(){
        return mFileInfo;
    }

    public FileDetail getFileDetail(){
        return mFileDetail;
    }

    public boolean isFolder(){
        if(mFileInfo != null){
            return mFileInfo.isDir;
        } else {
            return false;
        }
    }

    /**
     * Like the other FileInfo setters, this silently does nothing when mFileInfo is null.
     */
    public void setFileId(String fileId) {
        if(mFileInfo != null)
            mFileInfo.fileId = fileId;
    }
    public void setFileDir(Boolean fileId) {
        if(mFileInfo != null)
            mFileInfo.isDir = fileId;
    }
    public String getFileId() {
        if(mFileInfo != null)
            return mFileInfo.fileId;
        return "";
    }

    public void setMd5(String md5){
        if (mFileInfo != null) {
            mFileInfo.md5 = md5;
        }
    }

    public String getMd5() {
        if (mFileInfo != null) {
            return mFileInfo.md5;
        }
        return "";
    }

    public void setOwnerId(String ownerId) {
        if(mFileInfo != null)
            mFileInfo.ownerId = ownerId;
    }
    public void setOwnerName(String ownerName) {
        if(mFileInfo != null)
            mFileInfo.ownerName = ownerName;
    }
    public String getTpOrFileId() {
        if(mFileInfo != null)
        {
            // A non-empty third-party id wins; otherwise the plain file id is returned, even if
            // empty.
            if (!StringUtils2.isEmpty(mFileInfo.tpFileId)) {
                return mFileInfo.tpFileId;
            }
            return mFileInfo.fileId;
        }
        return "";
    }
    public String getTpFileId(){
        if(mFileInfo != null)
            return mFileInfo.tpFileId;
        return "";
    }
    public void setTpFileId(String tpId) {
        if(mFileInfo != null)
            mFileInfo.tpFileId = tpId;
    }
    public String getFileName() {
        // Prefers the detail name, the reverse of getDownloadFileNameCompat, which prefers
        // FileInfo; both shorten the result with toSystemEnableName.
        if (mFileDetail != null && !StringUtils2.isBlank(mFileDetail.fileName)) {
            return (toSystemEnableName(mFileDetail.fileName));
        }
        if(mFileInfo != null)
            return (toSystemEnableName(mFileInfo.fileName));
        return "";
    }
    /**
     * 获取针对手机操作系统特性的，兼容的文件下载名称
     * @return 文件下载名称
     */
    public String getDownloadFileNameCompat()
    {
        String downloadFileName = "";
        // First choice is the FileInfo name, but only when it is not blank.
        if(mFileInfo != null && !StringUtils2.isBlank(mFileInfo.fileName)) {
            downloadFileName =  (toSystemEnableName(mFileInfo.fileName));
        }
        if(TextUtils.isEmpty(downloadFileName)) {
            if (mFileDetail != null && !StringUtils2.isBlank(mFileDetail.fileName)) {
                downloadFileName = (toSystemEnableName(mFileDetail.fileName));
            }
        }
        // This last fallback accepts a whitespace-only FileInfo name that the first step skipped,
        // since toSystemEnableName returns short names unchanged.
        if(TextUtils.isEmpty(downloadFileName)) {
            if(mFileInfo != null){
                downloadFileName = toSystemEnableName(mFileInfo.fileName);
            }
        }
        // Appends the FileInfo extension after shortening unless already present: "report" with
        // ext "pdf" becomes "report.pdf", while "report.pdf" stays as is.
        if (mFileInfo != null && !TextUtils.isEmpty(mFileInfo.fileExt) && !TextUtils.isEmpty(downloadFileName) && !downloadFileName.endsWith("."+mFileInfo.fileExt)) {
            downloadFileName = downloadFileName + "."+  mFileInfo.fileExt;
        }
        if(!TextUtils.isEmpty(downloadFileName))
            return downloadFileName;
        else
            return "";
    }

    /**
     * Names of up to 50 characters pass unchanged; otherwise, with a 60-character name whose last
     * dot is at index 55, the first 50 characters plus ".xxxx" give 55 characters, a dot at index
     * 30 returns the whole name, and no dot keeps only the first 50.
     */
    private String toSystemEnableName(String name){
        if(name == null)
            return "";
        if(name.length() <= MAX_NAME_LENGTH)
            return name;
        int index = name.lastIndexOf(".");
        if(index >= 0 && index < name.length()) {
            // A dot within the first 50 characters cannot be kept by cutting at 50, so the full
            // name is returned rather than losing the extension.
            if(index  <= MAX_NAME_LENGTH)
                return name;
            else {
                String start = name.substring(0,MAX_NAME_LENGTH);
                String endStr = name.substring(index,name.length());
                return start + endStr;
            }
        }else{
            String str = name.substring(0,MAX_NAME_LENGTH);
            return str;
        }
    }
    public void setFileName(String fileName) {
        if(mFileInfo != null)
            mFileInfo.fileName = fileName;
    }
    public String getFileExt() {
        // A detail extension of "tmp" is ignored in favour of the FileInfo one, as is a blank one.
        if (mFileDetail != null && !StringUtils2.isBlank(mFileDetail.fileExt) && !"tmp".equals(mFileDetail.fileExt)) {
            return mFileDetail.fileExt;
        }
        if(mFileInfo != null)
            return mFileInfo.fileExt;
        return "";
    }
    public String getUpdateTime() {
        if(mFileInfo != null)
            return mFileInfo.updateTime;
        return "";
    }
    public String getFatherId() {
        if(mFileInfo != null)
            return mFileInfo.fatherId;
        return "";
    }
    public String getVideoPreviewId(){
        if(mFileInfo != null)
            return mFileInfo.previewId;
        return "";
    }
    public int getVideoDuration(){
        if(mFileInfo != null)
            return mFileInfo.timeLen;
        return 0;
    }
    public void setFileExt(String fileExt) {
        if(mFileInfo != null)
            mFileInfo.fileExt = fileExt;
    }

    public void setYunFile(YunFileBean yunFileBean) {
        mYunFile = yunFileBean;
    }

    public YunFileBean getYunFile() {
        return mYunFile;
    }
    public void setFileOnlyRead(boolean fileOnlyRead) {
        if(mFileInfo != null)
            mFileInfo.isReadOnly = fileOnlyRead;
    }
    /**
     * 文件大小
     */
    public long getFileLength() {
        // A zero detail length counts as unknown, so FileInfo's length is used instead.
        if(mFileDetail != null && 0 != mFileDetail.fileLength){
            return mFileDetail.fileLength;
        }
        if(mFileInfo != null)
            return mFileInfo.length;
        return 0;
    }

    public void setFileLength(long fileSize) {
        // Writes both sources so getFileLength returns the new size whichever one it reads.
        if(mFileDetail != null)
            mFileDetail.fileLength = fileSize;
        if(mFileInfo != null)
            mFileInfo.length = fileSize;
    }

    /**获取文件的分享地址*/
    public String getFileShareUrl(){
        if(mFileDetail != null)
            return mFileDetail.shareURL;
        return "";
    }
    /**
     *  组群ID
     * @param groupId
     */
    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public String getGroupId() {
        return mGroupId;
    }
    public String getOwnerId() {
        // Once a detail is attached its ownerId is returned as is, even if blank; the ownerId then
        // userId fallback applies only without a detail.
        if(mFileDetail != null){
            return mFileDetail.ownerId;
        }
        if(mFileInfo != null)
        {
            if (!StringUtils2.isBlank(mFileInfo.ownerId)) {
                return mFileInfo.ownerId;
            }
            return mFileInfo.userId;
        }
        return "";
    }
    public String getOwnerName() {
        if(mFileInfo != null) {
            // Reads only FileInfo, falling back from a blank ownerName to userName.
            if (!StringUtils2.isBlank(mFileInfo.ownerName)) {
                return mFileInfo.ownerName;
            }
            return mFileInfo.userName;
        }
        return "";
    }
    /**
     * 消息ID
     */
    public String getMsgId() {
        if(mFileInfo != null)
            return mFileInfo.messageId;
        return "";
    }
    public void setUploadDate(String uploadDate) {
        if(mFileInfo != null)
            mFileInfo.uploadTime = uploadDate;
    }
    public String getUploadDate() {
        if(mFileInfo != null)
            return mFileInfo.uploadTime;
        return "";
    }
    public String getFolderId(){
        if(mFileInfo != null)
            return mFileInfo.folderId;
        return "";
    }
    public void setFolderId(String folderId){
        if(mFileInfo != null)
            mFileInfo.folderId = folderId;
    }
    public String getFolderName(){
        if(mFileInfo != null)
            return mFileInfo.folderName;
        return "";
    }
    public void setFolderName(String foldName){
        if(mFileInfo != null)
            mFileInfo.folderName = foldName;
    }
    //设置是否加密文档
    public void setEncrypted(boolean encrypted) {
        if(mFileInfo != null)
            mFileInfo.isEncrypted = encrypted;
    }
    //是否加密文档
    public boolean isEncrypted(){
        // True if the flag is set or the bizkey is "secretdoc", so setEncrypted(false) still
        // leaves a "secretdoc" file encrypted.
        return mFileInfo != null && (mFileInfo.isEncrypted || TextUtils.equals(mFileInfo.bizkey, "secretdoc"));
    }

    //是否智能文档
    public boolean isSmartDoc() {
        if (mFileInfo != null) {
            return TextUtils.equals(mFileInfo.bizkey, "smartdoc");
        }
        return false;
    }

    public boolean isReadOnly() {
        if(mFileInfo != null)
            return mFileInfo.isReadOnly;
        return false;
    }

    /**
     * @param isRead
     *            是否已读
     */
    public void setIsRead(boolean isRead) {
        mIsRead = isRead;
    }

    /**
     * 当前文档是否已读
     */
    public boolean isRead() {
        return mIsRead;
    }
    /**
     * 是否外链文件
     */
    public boolean isThirdPartFile(){
        // True only when both the file id and the third-party id are empty, which also holds when
        // mFileInfo is null.
        return StringUtils2.isEmpty(getFileId()) && StringUtils2.isEmpty(getTpFileId());
    }

    /**
     * 设置下载地址 如果该文件包含kdfile id 下载地址在getDownloadUrl直接组装
     * @param downloadUrl
     */
    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }



    /**
     * 下载文件的URL
     */
    public String getDownloadUrl() {
        // With an empty file id the URL stored by setDownloadUrl is used; with id "abc" the result
        // is host + InterfaceUrl + "?fileId=abc&networkId=" plus the account's network id.
        if(StringUtils2.isEmpty(getFileId())) {
            return mDownloadUrl;
        }else {
            return String.format(AppContext.getHost() + InterfaceUrl + "?fileId=%s&networkId=%s", getFileId(), AccountHelper.getNetworkId());
        }
    }

    /**
     * 是否是本系统文件服务器上的文件
     * 依据：取FileId的值，若是文件ID不为空，则是
     */
    public boolean isBelongKingdeeFile() {
        // True whenever getFileId is non-empty, the same test that makes getDownloadUrl build its
        // own URL.
        return !StringUtils2.isEmpty(getFileId());
    }

    /**
     * 获取预览地址
     */
    public String getPreviewUrl(){
        if(null != mFileDetail){
            return mFileDetail.previewURL;
        }
        return "";
    }

    /**
     * 获取AppId
     * **/

    public  String getAppId(){

        if(null != mFileDetail){
            return mFileDetail.appId;
        }
        return "";
    }

    /**
     * 获取LappName
     * **/

    public String getLappName(){

        if(null != mFileDetail){
            return mFileDetail.lappName;
        }
        return "";

    }

    public void setMsgId(String msgId){
        if(mFileInfo != null){
            mFileInfo.messageId = msgId;
        }
    }
    /**
     * 文件类型（如apk，pdf，png等）
     */
    public void setFileType(String fileType) {
        mFileType = fileType;
    }
    public String getFileType() {
        return mFileType;
    }

    /**判断是否状态相同*/
    public boolean equalGroupFileStatus(KdFileInfo fileInfo){
        // fileInfo must be non-null; names are compared after getFileName, so detail preference
        // and shortening apply to both sides, and lengths after getFileLength's detail-first rule.
        boolean eqFileName = TextUtils.equals(getFileName(), fileInfo.getFileName());
        boolean eqFileId = TextUtils.equals(getFileId(), fileInfo.getFileId());
        boolean eqMsgId = TextUtils.equals(getMsgId(), fileInfo.getMsgId());
        boolean eqUploadDate = TextUtils.equals(getUploadDate(), fileInfo.getUploadDate());
        boolean eqUpdateTime = TextUtils.equals(getUpdateTime(), fileInfo.getUpdateTime());
        boolean eqOwnerName = TextUtils.equals(getOwnerName(), fileInfo.getOwnerName());
        boolean eqFileLength = getFileLength()== fileInfo.getFileLength();
        return eqFileName && eqFileId && eqUploadDate && eqUpdateTime && eqOwnerName && eqFileLength;
    }

}
