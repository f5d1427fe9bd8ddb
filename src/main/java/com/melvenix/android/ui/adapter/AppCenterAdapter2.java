/*
 * Binds each PortalModel row through a view holder that is reused from the row's tag. It marks a
 * row as saved when the DAO finds a stored record with the same app id, and draws a bottom line on
 * every row except the last. Row callbacks open the app, show its details, or act on the remove
 * button according to openStatus. Statuses 0, 2 and 3 ask PortalHelper to add the portal, passing
 * along whatever listener setListener last stored, or null if it was never called.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

/**
 * 应用中心适配器
 */
public class AppCenterAdapter2 extends CommonListAdapter<PortalModel> {
    /**
     * Queried on every bindItem call, so the saved flag reflects the store at the moment a row is
     * drawn rather than a cached result.
     */
    private PortalModelDao appDao = new PortalModelDao("");

    private Activity activity;

    /**
     * Handed unchanged to PortalHelper.addPortal.
     */
    private AppCenterDataHelper listener;

    public AppCenterAdapter2(Activity activity) {
        super(activity, R.layout.app_center_normal_list_item);
        this.activity = activity;
    }

    public void setListener(AppCenterDataHelper listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(PortalModel item, View view, int position) {

        AppCenterNormalViewHolder viewHolder;

        // A freshly inflated row has no tag yet, so its holder is built once and stored there; a
        // recycled row skips the view lookups.
        if (view.getTag() == null) {
            viewHolder = new AppCenterNormalViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AppCenterNormalViewHolder) view.getTag();
        }

        boolean saved = appDao.queryByAppId(item.getAppId()) != null;

        // With 5 items, positions 0 to 3 get a bottom line and position 4 does not.
        boolean showBottomLine = position != getCount() - 1;

        viewHolder.bindBoutiqueItemSimple(activity, item, position, saved, showBottomLine,
                new BoutiqueAppAdapter.BoutiqueAppListener() {

                    @Override
                    public void onItemClick(int position, PortalModel portalModel) {
                        AppOpenHelper.openApp(activity, portalModel);
                    }

                    @Override
                    public void onItemRemove(int position, final PortalModel portalModel) {
                        // A row with no app id can't be added or opened, so the action is ignored.
                        if (StringUtils2.isNullOrEmpty(portalModel.getAppId())) {
                            return;
                        }

                        // Statuses 0, 2 and 3 request adding the portal, status 1 opens it, and
                        // any other value does nothing.
                        switch (portalModel.openStatus) {
                            case 0:
                            case 2:
                            case 3:
                                // PortalHelper.getInstance() runs before every request sent from
                                // this row action.
                                PortalHelper.getInstance();
                                PortalHelper.addPortal(activity, portalModel, listener, new PortalHelper.PortalCallback() {
                                    @Override
                                    public void onComplete(boolean success) {
                                        // On success, the model is marked with reqStatus 2 and all
                                        // rows are redrawn to reflect it.
                                        if (success) {
                                            portalModel.reqStatus = 2;
                                            notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        // The message from PortalHelper is shown as received.
                                        SafeToast.showShortToast(activity, msg);
                                    }

                                    @Override
                                    public void onShareReady(SendMessageItem e) {
                                    }
                                });

                                break;
                            case 1:
                                // Only an access-controlled app with a non-empty index URL opens
                                // directly; otherwise DredgeAppActivity receives the model and the
                                // "app_recommend" category as extras.
                                if (portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                                    LightAppLauncher.openPortalApp(activity, portalModel);
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("extra_app_portal", portalModel);
                                    intent.putExtra("extra_app_category", "app_recommend");
                                    intent.setClass(activity, DredgeAppActivity.class);
                                    activity.startActivity(intent);
                                }

                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onItemDetail(int position, PortalModel portalModel) {
                        AppOpenHelper.showAppDetail(activity, portalModel);
                    }
                });
    }
}
