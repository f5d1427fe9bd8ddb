/*
 * Stores daily attendance data in local database tables: sign records, attendance points, the sign
 * configuration and offline sign records, each through its own helper built in the constructor.
 * Reads of sign and offline records keep only entries for which DateUtils.isTodayDate is true.
 * Saving a list or the configuration deletes the old content before inserting. Every write catches
 * and only logs its exceptions except saveSignConfig, and every read returns null when its helper
 * is missing.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.checkin.data.DASignConfigNetBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignConfigDBData;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.data.database.DASignHelper;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.data.database.DASignOfflineHelper;
import com.galvonex.checkin.data.database.DASignPointHelper;
import com.galvonex.checkin.data.database.DSignConfigOfflineHelper;
import com.galvonex.common.util.DateUtils;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 考勤本地数据存储model
 */

public class  DailyAttendPersistenceModel {

    private DASignHelper signHelper;//签到数据
    private DASignPointHelper pointHelper;//考勤id数据
    private DSignConfigOfflineHelper configHelper;//签到配置数据
    private DASignOfflineHelper offlineHelper;//离线补签数据

    public DailyAttendPersistenceModel(Context ctx){
        signHelper = new DASignHelper(ctx, "");
        pointHelper = new DASignPointHelper(ctx);
        configHelper = new DSignConfigOfflineHelper(ctx, "");
        offlineHelper = new DASignOfflineHelper(ctx, "");
    }

    /**
     * 本地读取离线签到数据(数据库)：先读出全部数据，只返回未过期的
     */
    public List<DASignOfflineData> getOfflineSignList() {
        // Returns null only when the helper is missing, otherwise a new list that may be empty;
        // unlike DAttendRescueModel, this filter keeps today's records only and deletes nothing.
        if (offlineHelper == null)
            return null;

        List<DASignOfflineData> allSignList = offlineHelper.queryAll();

        List<DASignOfflineData> resultList = new ArrayList<>();//返回的list

        if (allSignList != null && allSignList.size() > 0) {
            for (int i = 0; i < allSignList.size(); i++) {
                DASignOfflineData bean = allSignList.get(i);
                Date date = new Date(bean.time);
                if (DateUtils.isTodayDate(date)) {//没过期
                    resultList.add(bean);
                }
            }
        }

        return resultList;
    }

    /**
     * 存储离线签到数据
     */
    void saveOfflineSign(DASignOfflineData data) {
        try {
            offlineHelper.insert(data);
            Logger2.debug("DailyAttendPersistenceModel", "insertSignOffline success.");
        } catch (Exception e) {
            Logger2.debug("DailyAttendPersistenceModel", "insertSignOffline failed.");
        }
    }

    /**
     * 是否有签到记录
     */
    boolean hasSignRecords() {
        // Counts only the today-filtered list from getSignList, so records stored on earlier days
        // do not count.
        return !ResourceUtils.isCollectionEmpty(getSignList());
    }

    /**
     * 本地读取签到列表数据（数据库）
     */
    List<DASignData> getSignList() {
        if (signHelper == null)
            return null;

        List<DASignData> list = signHelper.queryAll();

        List<DASignData> finalList = new ArrayList<>();

        if (!ResourceUtils.isCollectionEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                DASignData bean = list.get(i);
                Date date = new Date(bean.time);
                if (DateUtils.isTodayDate(date)) {//未过期
                    finalList.add(bean);
                }
            }
        }

        return finalList;
    }

    /**
     * 本地读取考勤点数据（数据库）
     */
    List<PointBean> getPointList() {
        if (pointHelper == null)
            return null;

        // Unlike the sign lists, points are returned unfiltered, straight from the helper.
        return pointHelper.queryAll();
    }

    /**
     * 是否有存储考勤点
     */
    boolean hasPointList() {
        List<PointBean> pointList = getPointList();
        // A missing helper or a null result both count as having no points.
        return pointList != null && pointList.size() > 0;
    }

    /**
     * 保存签到信息入库
     */
    void saveSign(DASignData data) {
        try {
            signHelper.insert(data);
            Logger2.debug("DailyAttendPersistenceModel", "insertSign success: data=" + data.toString());
        } catch (Exception e) {
            Logger2.debug("DailyAttendPersistenceModel", "insertSign failed.");
        }
    }

    /**
     * 根据id删除签到数据
     */
    void deleteSign(String recordId) {
        try {
            signHelper.delete(recordId);
            Logger2.debug("DailyAttendPersistenceModel", "deleteSign success: recordId=" + recordId);
        } catch (Exception e) {
            Logger2.debug("DailyAttendPersistenceModel", "deleteSign failed.");
        }
    }

    /**
     * 根据id删除离线签到数据
     */
    void deleteOfflineSign(String recordId) {
        try {
            offlineHelper.delete(recordId);
            Logger2.debug("DailyAttendPersistenceModel", "deleteOfflineSign success: recordId=" + recordId);
        } catch (Exception e) {
            Logger2.debug("DailyAttendPersistenceModel", "deleteOfflineSign failed.");
        }
    }

    /**
     * 存储签到列表数据
     */
    void saveSignList(List<DASignData> signList) {
        try {
            // Replaces every stored record; deleteAll runs first, so if bulkInsert throws, the old
            // records are already gone and the error is only logged.
            signHelper.deleteAll();
            signHelper.bulkInsert(signList);
            Logger2.debug("DailyAttendPersistenceModel", "insertSignList success: " + signList.toString());
        } catch (Exception e) {
            Logger2.debug("DailyAttendPersistenceModel", "insertSignList failed.");
        }
    }

    void clearSignList(){
        try {
            signHelper.deleteAll();
            Logger2.debug("DailyAttendPersistenceModel","deleteAllSignList success.");
        } catch (Exception e) {
            Logger2.debug("DailyAttendPersistenceModel","deleteAllSignList failed.");
        }
    }

    /**
     * 存储考勤点
     */
    void savePointList(List<PointBean> pointList) {
        try {
            // Uses the same replace pattern as saveSignList: old points are removed before the new
            // ones are inserted.
            pointHelper.deleteAll();
            pointHelper.bulkInsert(pointList);
            Logger2.debug("DailyAttendPersistenceModel", "insertPointList success.");
        } catch (Exception e) {
            Logger2.debug("DailyAttendPersistenceModel", "insertPointList failed.");
        }
    }

    /**
     * 获取签到配置
     */
    DASignConfigNetBean getSignConfig() {
        if (configHelper == null)
            return null;

        // The configuration is read back as one object; a missing row, empty configData or a Gson
        // parse error all make this method return null.
        DASignConfigDBData data = configHelper.queryAll();

        DASignConfigNetBean bean = null;
        if (data != null && !TextUtils.isEmpty(data.configData)) {
            try {
                String configJson = data.configData;
                bean = GsonProvider.getGson().fromJson(configJson, DASignConfigNetBean.class);

            } catch (Exception e) {
                Logger2.error("DailyAttendPersistenceModel",e.getMessage());
            }
        }

        return bean;
    }

    /**
     * 保存签到配置
     */
    void saveSignConfig(DASignConfigNetBean signConfigBean) {
        if (configHelper == null || signConfigBean == null || signConfigBean.getSignConfig() == null) {
            Logger2.debug("DailyAttendPersistenceModel", "save sign config failed of init.");
            return;
        }
        // Clears the previous row so that only one configuration is stored, saving the whole bean
        // as JSON with its config id; exceptions here are not caught.
        configHelper.deleteAll();
        DASignConfigDBData configDBData = new DASignConfigDBData();
        configDBData.configData = GsonProvider.getGson().toJson(signConfigBean);
        configDBData.configId = signConfigBean.getSignConfig().getConfigId();
        configHelper.bulkInsert(configDBData);
    }

}
