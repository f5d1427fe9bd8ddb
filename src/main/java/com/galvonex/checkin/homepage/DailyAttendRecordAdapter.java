/*
 * RecyclerView adapter for a day's attendance records, with three list modes chosen by setMode. In
 * mode 0 the shown rows are arranged from the raw sign records and check points by PhotoPathUtils,
 * using which points are expanded and whether the list is finished or edited; modes 1 and 2 show
 * the sign records as given and change them by replace, insert or sorted add. Nine item delegates
 * render the rows and report taps through one RecordActionListener, which opens details, deletes
 * records, expands points or reveals all rows. A static lock serializes changes to the raw copies
 * and to the shown mDataList.
 */
package com.galvonex.checkin.homepage;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.control.DailyAttendRecordCtrl;
import com.galvonex.checkin.homepage.view.EmptyRecordItem;
import com.galvonex.checkin.homepage.view.ExpandRecordItem;
import com.galvonex.checkin.homepage.view.FeatureDetailRecordItem;
import com.galvonex.checkin.homepage.view.FeatureRecordItem;
import com.galvonex.checkin.homepage.view.IntelligentRecordItem;
import com.galvonex.checkin.homepage.view.OuterFeatureRecordItem;
import com.galvonex.checkin.homepage.view.PhotoInnerRecordItem;
import com.galvonex.checkin.homepage.view.PhotoOuterRecordItem;
import com.galvonex.checkin.homepage.view.SignRecordItem;
import com.galvonex.checkin.utils.CheckinFileUtils;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 考勤记录列表适配器
 */
public class DailyAttendRecordAdapter extends MultiItemTypeAdapter<DASignFinalData> {

    /**
     * 0, 1 or 2 select the list behaviour; any other value makes setData and onSignChanged leave
     * mDataList unchanged.
     */
    private int mMode;
    /**
     * Static, so it is shared by every adapter instance.
     */
    private static final Object mLock = new Object();

    /**
     * Once onRefreshRequested sets it, it stays true and is passed to every later arrange call.
     */
    private boolean mFinished;
    /**
     * Set by a mode 0 sign change and passed to arranging.
     */
    private boolean mEdited;
    private final DailyAttendPresenter mListener;
    private final DailyAttendRecordCtrl mCtrl;
    /**
     * Raw sign records the rows are built from; mDataList holds the arranged result.
     */
    private final List<DASignFinalData> mSignList;
    /**
     * Point indexes the user has expanded; setData may replace it with the caller's array, which
     * expandPoint then writes into.
     */
    private SparseBooleanArray mSelectedPoints = new SparseBooleanArray();
    private final List<PointBean> mPointList;

    public DailyAttendRecordAdapter(Activity context, List<DASignFinalData> dataSet, DailyAttendPresenter listener,
                                    DailyAttendRecordCtrl ctrl) {
        super(context, dataSet);
        // Own lists filled by setData, so later rebuilds read these copies rather than the
        // caller's lists.
        this.mSignList = Collections.synchronizedList(new ArrayList<>());
        this.mPointList = Collections.synchronizedList(new ArrayList<>());
        this.mListener = listener;
        this.mCtrl = ctrl;

        RecordActionListener actionCallback = createActionListener();
        addItemViewDelegate(new EmptyRecordItem(actionCallback));
        addItemViewDelegate(new SignRecordItem(context, actionCallback));
        addItemViewDelegate(new OuterFeatureRecordItem(context, actionCallback));
        addItemViewDelegate(new IntelligentRecordItem(context, actionCallback));
        addItemViewDelegate(new FeatureRecordItem(context, actionCallback));
        addItemViewDelegate(new FeatureDetailRecordItem(context, actionCallback));
        addItemViewDelegate(new PhotoInnerRecordItem(context, actionCallback));
        addItemViewDelegate(new PhotoOuterRecordItem(context, actionCallback));
        addItemViewDelegate(new ExpandRecordItem(actionCallback));
    }

    private RecordActionListener createActionListener() {
        return new RecordActionListener() {
            @Override
            public void onRecordLongClick(int pos, View v, DASignFinalData data) {
                // A popup is shown only when a rule text exists and the activity is not finished.
                String msg = PhotoPathUtils.getRuleText(data);
                if (!TextUtils.isEmpty(msg) && !ActivityUtils.isContextFinished(mContext)) {
                    PhotoPathUtils.showCheckinPopup(mContext, v, msg);
                }
            }
            @Override
            public void onRecordClick(int position, DASignFinalData data) {
                if (mListener != null && null != data) {
                    mListener.openRecordDetail(data);
                }
            }

            @Override
            public void onPointSelected(View v, DASignFinalData data, int pos) {
                // Rows are rebuilt and redrawn before scrolling, so the controller sees the new
                // positions.
                expandPoint(data.getPointIndex());
                notifyDataSetChanged();
                mCtrl.scrollToRecord(data);
            }

            @Override
            public void onRefreshRequested() {
                // Sets mFinished and re-arranges all rows from the raw copies.
                applyAllData();
                notifyDataSetChanged();
            }

            @Override
            public void onRecordDelete(int position, final DASignFinalData record) {
                // Offline records are deleted through the presenter only when a network is
                // available; other records first have their local file deleted, and the presenter
                // is told only if that succeeds. Either failure shows delete_fail.
                if (record.isSignOffline()) {
                    if (ConnectivityUtils.isConnected()) {
                        if (mListener != null) {
                            mListener.deleteRecord(record, mMode);
                        }
                    } else {
                        SafeToast.showShortToast(mContext, R.string.delete_fail);
                    }
                } else {
                    CheckinFileUtils.deleteRecordFile(record.getRecordId(), new CheckinFileUtils.FileCallback() {
                        @Override
                        public void onResult(boolean isSuccess, Object data, String tips) {
                            if (isSuccess) {
                                if (mListener != null) {
                                    mListener.deleteRecord(record, mMode);
                                }
                            } else {
                                SafeToast.showShortToast(mContext, R.string.delete_fail);
                            }
                        }
                    });
                }
            }
        };
    }

    private void applyAllData() {
        synchronized (mLock) {
            this.mFinished = true;
            rebuildList(mSignList, mPointList);
        }
    }

    /**
     * SparseBooleanArray.append marks the index expanded, then the rows are re-arranged from the
     * raw copies.
     */
    private void expandPoint(int pointIndex) {
        synchronized (mLock) {
            mSelectedPoints.append(pointIndex, true);
            List<DASignFinalData> curDataList = PhotoPathUtils.arrangeSignList(mSignList, mPointList, mSelectedPoints,
                    mFinished, mEdited);
            mDataList.clear();
            mDataList.addAll(curDataList);
        }
    }

    /**
     * A null pointIndex keeps the current expansion state. The raw copies are refreshed in every
     * mode, but only mode 0 arranges points into the rows; modes 1 and 2 show signDataList as
     * given. The adapter is not notified here.
     */
    public void setData(List<DASignFinalData> signDataList, List<PointBean> pointBeans,
                        SparseBooleanArray pointIndex) {
        synchronized (mLock) {
            if (null != pointIndex) {
                mSelectedPoints = pointIndex;
            }
            this.mSignList.clear();
            this.mSignList.addAll(signDataList);
            this.mPointList.clear();
            this.mPointList.addAll(pointBeans);
            if (mMode == 0) {
                rebuildList(signDataList, pointBeans);
            } else if (mMode == 1) {
                mDataList.clear();
                mDataList.addAll(signDataList);
            } else if (mMode == 2) {
                mDataList.clear();
                mDataList.addAll(signDataList);
            }
        }
    }

    /**
     * Callers hold mLock; it reads mSelectedPoints, mFinished and mEdited, so those must be set
     * before it runs.
     */
    private void rebuildList(List<DASignFinalData> signList, List<PointBean> pointList) {
        mDataList.clear();
        List<DASignFinalData> curDataList = PhotoPathUtils.arrangeSignList(signList, pointList, mSelectedPoints,
                mFinished, mEdited);
        mDataList.addAll(curDataList);
    }

    /**
     * Acts only in mode 1: the record is replaced and both mDataList and mSignList take the
     * result, keeping them identical in that mode.
     */
    public void updateItem(DASignFinalData newData) {
        synchronized (mLock) {
            if (mMode == 1) {
                List<DASignFinalData> signDataList = PhotoPathUtils.replaceSignRecord(mSignList, newData, mPointList);
                mDataList.clear();
                mDataList.addAll(signDataList);
                mSignList.clear();
                mSignList.addAll(signDataList);
            }
        }
    }

    /**
     * In mode 0, if resolvePointInfo reports a refresh is needed, GPS sets are reloaded through
     * the presenter and rows are left as they are; otherwise the record is added and rows
     * re-arranged. Mode 1 inserts after recordId and updates both lists; mode 2 adds in sorted
     * order but updates only mDataList. No branch notifies the adapter.
     */
    public void onSignChanged(DASignFinalData newSignData, String recordId) {
        synchronized (mLock) {
            if (mMode == 0) {
                mEdited = true;
                boolean needRefresh = PhotoPathUtils.resolvePointInfo(newSignData, mPointList);
                if (needRefresh) {
                    mListener.loadGpsSets();
                } else {
                    List<DASignFinalData> curDataList = PhotoPathUtils.addSignRecordAndArrange(mSignList, mPointList, newSignData, mSelectedPoints, mFinished);
                    mDataList.clear();
                    mDataList.addAll(curDataList);
                }
            } else if (mMode == 1) {
                // 在之前记录之后插入一条数据记录
                List<DASignFinalData> signDataList = PhotoPathUtils.insertSignRecord(mSignList, recordId, newSignData, mPointList);
                mDataList.clear();
                mDataList.addAll(signDataList);
                mSignList.clear();
                mSignList.addAll(signDataList);
            } else if (mMode == 2) {
                List<DASignFinalData> signDataList = PhotoPathUtils.addSignAndSort(mSignList, newSignData);
                mDataList.clear();
                mDataList.addAll(signDataList);
            }
        }
    }

    /**
     * Ids equal positions, so they change when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    /**
     * Mode 2 answers 0 for any record. With a record id the first row with that id wins; without
     * one the last row with the same point id wins, for example rows 2 and 5 both with point P
     * give 5. -1 means no match.
     */
    public int findRecordPosition(DASignFinalData data) {
        String recordId = data.getRecordId();
        if (mMode == 2) {
            return 0;
        }
        int position = -1;
        if (TextUtils.isEmpty(data.getRecordId())) {
            final String pointId = data.getPointId();
            for (int i = 0; i < mDataList.size(); i++) {
                if (TextUtils.equals(pointId, mDataList.get(i).getPointId())) {
                    position = i;
                }
            }
        } else {
            for (int i = 0; i < mDataList.size(); i++) {
                if (TextUtils.equals(recordId, mDataList.get(i).getRecordId())) {
                    return i;
                }
            }
        }
        return position;
    }

    /**
     * For a START point the first row with the same point index is returned, otherwise the last;
     * point index 3 on rows 4, 5 and 6 gives 4 for START and 6 otherwise. -1 when none match.
     */
    public int findPointPosition(DASignFinalData data) {
        final int pointIndex = data.getPointIndex();
        boolean isStart = TextUtils.equals(data.getPointType(), "START");
        int position = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            if (pointIndex == mDataList.get(i).getPointIndex()) {
                if (isStart) {
                    return i;
                } else {
                    position = i;
                }
            }
        }
        return position;
    }

    /**
     * 打卡记录列表触发动作
     */
    public interface RecordActionListener {
        void onRecordLongClick(int pos, View v, final DASignFinalData data);
        void onRecordClick(int position, DASignFinalData data);
        /**
         * The adapter expands data.getPointIndex() and does not use pos or v.
         */
        void onPointSelected(View v, DASignFinalData data, int pos);
        void onRefreshRequested();
        void onRecordDelete(int position, final DASignFinalData record);
    }
}
