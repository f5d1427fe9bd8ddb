/*
 * A lazily created, process-wide singleton that returns a StorageDeleter backed by
 * FileDownloadPersistOperator. It returns one only while StorageQuery reports valid auth and
 * PathUtils gives a non-empty file directory; otherwise getRepository returns null, so every
 * caller must check for null. The cached operator is replaced whenever the directory differs from
 * the one recorded when it was last built.
 */
package com.galvonex.filestore;

import android.text.TextUtils;

import com.galvonex.common.AppContext;
import com.galvonex.filemanager.api.core.store.StorageDeleter;
import com.galvonex.filemanager.helper.StorageQuery;
import com.galvonex.filestore.database.dao.FileDownloadPersistOperator;
import com.galvonex.log.Logger2;
import com.galvonex.utils.PathUtils;

/**
 * 文件管理代理类
 */
public class FileStoreProxy {
    private static final String TAG= "FileStoreProxy";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile FileStoreProxy instance;

    public static FileStoreProxy getInstance(){
        if(instance==null){
            synchronized (FileStoreProxy.class){
                if(instance==null){
                    instance = new FileStoreProxy();
                }
            }
        }
        return instance;
    }

    private StorageDeleter repository;
    /**
     * The directory that was current when repository was last built; it is compared against the
     * current directory on each call.
     */
    private String lastDirectory;

    public StorageDeleter getRepository() {
        //检查鉴权是否有效，如果无效，则认为不能访问文件存储仓库
        if(!StorageQuery.isAuthValid()){
            Logger2.d(TAG,"No permission to operate file repository: invalid auth");
            return null;
        }
        String directory = PathUtils.getFileDirectory();
        if(TextUtils.isEmpty(directory)){
            Logger2.d(TAG,"No permission to operate file repository: no file directory");
            return null;
        }
        // For example, directory A on two calls reuses one operator, while a later call with
        // directory B builds a new operator and records B.
        if(repository == null || !TextUtils.equals(directory,lastDirectory)){
            repository = new FileDownloadPersistOperator(AppContext.getContext());
            lastDirectory = directory;
        }
        return repository;
    }


}
