/*
 * Serves as the base for downloads described by a KdFileInfo. The info's download URL feeds the
 * parent request, and the header flags depend on the info's file id and host. Response headers are
 * written back into the same info object, filling in a missing name, extension and length, so that
 * object is shared state that changes during the download. Subclasses reach it through
 * getDownloadFileInfo.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.utils.FileNameParser;

import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

public abstract class DownloadFileRequest extends AbsDownloadFileRequest {

    private KdFileInfo mDownloadFileInfo;

    public DownloadFileRequest(KdFileInfo fileInfo, DownloadCallback event) {
        super(fileInfo.getDownloadUrl(), event);
        mDownloadFileInfo = fileInfo;
    }

    protected KdFileInfo getDownloadFileInfo() {
        return mDownloadFileInfo;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        // Only files that carry a server file id get the open token header.
        return !StringUtils2.isEmpty(mDownloadFileInfo.getFileId());
    }

    @Override
    public boolean needUseAgentInHeader() {

        IRuntimeService service = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
        boolean isSameHost = false;
        if (service != null) {
            String host = service.host();
            String urlHost = getURLHost(mDownloadFileInfo.getDownloadUrl());
            // For example, a runtime host equal to the URL's host gives true even when the file id
            // is empty. A null service, or a null or empty runtime host, leaves only the file id
            // to decide.
            if (!TextUtils.isEmpty(host) && TextUtils.equals(host, urlHost)) {
                isSameHost = true;
            }
        }

        return !StringUtils2.isEmpty(mDownloadFileInfo.getFileId()) || isSameHost;
    }

    @Override
    public boolean needAcceptLanguageInHeader() {
        return !StringUtils2.isEmpty(mDownloadFileInfo.getFileId());
    }


    /**
     * 获取url主机
     */
    private String getURLHost(String url) {
        // Returns null for an empty URL or for one that java.net.URL rejects, and that null
        // compares unequal to any non-empty runtime host.
        if (!TextUtils.isEmpty(url)) {
            try {
                URL mUrl = new URL(url);
                return mUrl.getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public long getFileLength() {
        return mDownloadFileInfo.getFileLength();
    }

    @Override
    public void parseHeader(Map<String, String> headers) {
        // Header parsing failures, such as a non-numeric Content-Length, are printed and swallowed
        // so the download does not fail. Any name or extension already written before the failure
        // stays written.
        try {
            refreshFileInfo(headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void refreshFileInfo(Map<String, String> headers) throws Exception {
        if (headers != null && headers.size() > 0) {
            String name = mDownloadFileInfo.getDownloadFileNameCompat();
            String ext = mDownloadFileInfo.getFileExt();
            // The header is consulted only when the info has no name. The extension is taken from
            // the header only inside this branch, so an info with a known name keeps its stored
            // extension, even an empty one.
            if (TextUtils.isEmpty(name)) {
                String contentDisposition = headers.get("Content-Disposition");//内容配置
                if (!TextUtils.isEmpty(contentDisposition)) {
                    // URLDecoder turns percent escapes into UTF-8 text and also turns '+' into a
                    // space before the file name is parsed out.
                    contentDisposition = URLDecoder.decode(contentDisposition, "UTF-8");
                    String tempName = FileNameParser.parseFileName(contentDisposition);
                    String tempExt = FileNameParser.getFileExtension(tempName);
                    if (!TextUtils.isEmpty(tempName) && TextUtils.isEmpty(name)) {
                        name = tempName;
                    }
                    if (!TextUtils.isEmpty(tempExt) && TextUtils.isEmpty(ext)) {
                        ext = tempExt;
                    }
                }
            }
            // Map lookups are case-sensitive, so the lowercase header key is tried when the
            // canonical key gave no name.
            if (TextUtils.isEmpty(name)) {
                String contentDisposition = headers.get("content-disposition");//内容配置
                if (!TextUtils.isEmpty(contentDisposition)) {
                    contentDisposition = URLDecoder.decode(contentDisposition, "UTF-8");
                    String tempName = FileNameParser.parseFileName(contentDisposition);
                    String tempExt = FileNameParser.getFileExtension(tempName);
                    if (!TextUtils.isEmpty(tempName) && TextUtils.isEmpty(name)) {
                        name = tempName;
                    }
                    if (!TextUtils.isEmpty(tempExt) && TextUtils.isEmpty(ext)) {
                        ext = tempExt;
                    }
                }
            }
            if (!StringUtils2.isEmpty(name)) {
                mDownloadFileInfo.setFileName(name);
            }
            if (!StringUtils2.isEmpty(ext)) {
                mDownloadFileInfo.setFileExt(ext);
            }


            // For example, a stored length of 0 and a Content-Length of 2048 set the length to
            // 2048. A positive stored length is kept, and neither header is read.
            long fileLength = mDownloadFileInfo.getFileLength();
            if (fileLength <= 0) {//防止Length可能会获取不到的情况
                String contentLength = headers.get("Content-Length");
                if (contentLength != null) {
                    fileLength = Long.parseLong(contentLength);
                }
            }

            if (fileLength <= 0) {//防止Length可能会获取不到的情况
                String contentLength = headers.get("content-length");
                if (contentLength != null) {
                    fileLength = Long.parseLong(contentLength);
                }
            }

            if (fileLength > 0) {
                mDownloadFileInfo.setFileLength(fileLength);
            }

        }
    }
}
