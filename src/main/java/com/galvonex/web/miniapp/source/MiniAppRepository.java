/*
 * Single shared entry point that routes mini-app loads to either a local asset source or a remote
 * source. The private constructor creates both sources once. The remote source runs its checks on
 * this class's fixed pool of ten threads, which are named from the pattern MiniAppRepository-%d.
 */
package com.galvonex.web.miniapp.source;

import com.galvonex.common.util.ThreadPoolUtils;
import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.miniapp.source.MiniAppSource.Callback;
import com.galvonex.web.miniapp.source.local.LocalMiniAppSource;
import com.galvonex.web.miniapp.source.remote.RemoteMiniAppSource;

import java.util.concurrent.ExecutorService;

/**
 * 小程序资源库，用于单例管理小程序的数据源
 */
public class MiniAppRepository{
    private static volatile MiniAppRepository instance;
    private ExecutorService executor = ThreadPoolUtils.newFixedThreadPool(10, "MiniAppRepository-%d");

    private LocalMiniAppSource localSource ;
    private RemoteMiniAppSource remoteSource ;

    private MiniAppRepository() {
        localSource=new LocalMiniAppSource();
        remoteSource=new RemoteMiniAppSource(executor);
    }

    /**
     * Double-checked locking with the volatile field stops other threads from seeing a partly
     * built instance. The constructor also creates the executor-backed remote source.
     */
    public static MiniAppRepository getInstance() {
        if (instance == null) {
            synchronized (MiniAppRepository.class) {
                if (instance == null) {
                    instance = new MiniAppRepository();
                }
            }
        }
        return instance;
    }


    public void loadFromLocal(MiniAppData appData, Callback callback){
        localSource.load(appData,callback);
    }

    public void loadFromRemote(MiniAppData appData, Callback callback){
        remoteSource.load(appData,callback);

    }

}
