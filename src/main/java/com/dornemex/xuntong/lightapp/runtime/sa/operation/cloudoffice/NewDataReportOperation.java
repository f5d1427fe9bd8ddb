/*
 * Reads a NewDataReport from the supplied ReportProvider and builds a JSON object from it. The
 * object holds the report's two timing points, its hybrid flag, the current network type and the
 * version name from ResourceUtils. A null report fails with an empty message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.galvonex.network.NetworkTypeHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

public class NewDataReportOperation extends DataOperation<IProguard, NewDataReportOperation.ReportProvider> {
    @Override
    protected void handle(IProguard iProguard, NewDataReportOperation.ReportProvider reportProvider) {
        final NewDataReportOperation.NewDataReport report = reportProvider.getReport();
        if (report == null) {
            onFail("");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Each long point is stored as a string by appending an empty string, for example 1500
            // becomes "1500", while isHybrid stays a boolean.
            jsonObject.put("clickPoint", report.clickPoint + "");
            jsonObject.put("requestPoint", report.requestPoint + "");
            jsonObject.put("isHybrid", report.isHybrid);
            jsonObject.put("networkType", NetworkTypeHelper.getNetworkType(mActivity));
            jsonObject.put("yzjVersion", ResourceUtils.getVersionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to handle as its second argument; it owns the report whose values handle reads.
     */
    public interface ReportProvider {
        NewDataReportOperation.NewDataReport getReport();
    }

    /**
     * Plain holder with setters only; handle reads its private fields directly, which Java allows
     * because both are nested in the same outer class.
     */
    public static class NewDataReport implements IProguardKeeper {
        private long clickPoint;
        private long requestPoint;
        private boolean isHybrid;

        public void setClickPoint(long clickPoint) {
            this.clickPoint = clickPoint;
        }

        public void setRequestPoint(long requestPoint) {
            this.requestPoint = requestPoint;
        }

        public void setHybrid(boolean hybrid) {
            isHybrid = hybrid;
        }
    }
}
