/*
 * Drives the portal header of a work-bench page: a title that opens a portal-picker popup, a
 * drop-down arrow, and a header container whose visibility follows the chosen portal. Portal lists
 * arrive through the inner data handler, which stores the list, sets up the title and arrow, and
 * passes the selected portal to the view model. Tapping the title builds the popup from that
 * stored list. Picking a portal in the popup and switching by id both run one shared path that
 * updates the view model, title and header, then posts a portal-change event through the web
 * bridge.
 */
package com.galvonex.portal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.foldablescreen.utils.FoldUIConfigUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.alnedex.im.R;
import com.galvonex.portal.js.PortalBean;
import com.galvonex.portal.js.event.PortalChangeData;
import com.galvonex.portal.js.operation.PortalHeaderListener;
import com.galvonex.portal.js.operation.PortalListListener;
import com.galvonex.portal.js.operation.SetPortalListData;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.ui.titlebar.TitleBarState;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.web.hybrid.WebEventHandler;

import org.apache.commons.collections.CollectionUtils;

/**
 * Desc: Portal 页头部控制器
 */
public class PortalHeaderController {
    private Activity activity;
    private WebEventHandler webBridge;
    private WorkBenchTextContainerFrameLayout headerContainer;
    private TextView titleView;
    private ImageView arrowView;
    private ImageView anchorView;

    private PortalPopup popup;

    private PortalDataHandler dataHolder;
    private PortalVisibilityHandler visibilityHandler;
    private PortalHost host;
    private PortalViewModel viewModel;
    private int scrollY;

    public PortalHeaderController(Activity activity, View parentView, WebEventHandler webBridge, WorkBenchTextContainerFrameLayout headerContainer, ImageView anchorView, PortalHost host, PortalViewModel viewModel) {
        this.activity = activity;
        this.webBridge = webBridge;
        this.headerContainer = headerContainer;
        this.anchorView = anchorView;
        this.host = host;
        this.viewModel = viewModel;

        // The header starts hidden until a chosen portal or the visibility handler shows it.
        headerContainer.setVisibility(View.GONE);
        titleView = parentView.findViewById(R.id.fra_work_bench_title);
        arrowView = parentView.findViewById(R.id.fra_work_bench_arrow);

        // initView attaches the click listener to titleView, so it must run after the lookup
        // above. The listener reads dataHolder only when clicked, so creating the helpers
        // afterwards is fine.
        initView();
        initHelpers();
    }

    public boolean isShowHeader() {
        // Only GONE counts as hidden; INVISIBLE still reports the header as shown.
        return headerContainer.getVisibility() != View.GONE;
    }

    /**
     * Stores the offset and returns true only while the header is GONE.
     */
    public boolean updateScrollState(int scrollY) {
        this.scrollY = scrollY;
        return !isShowHeader();
    }

    private void initView() {
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no list yet, or an empty item list, a tap does nothing: no popup and no
                // arrow animation.
                if(dataHolder.portalData == null || CollectionUtils.isEmpty(dataHolder.portalData.getItems())){
                    return;
                }

                PortalPopup portalPopup = getPortalPopup();
                portalPopup.showWithAnimation(anchorView);

                // The width is changed after showing, and only when the device is unfolded, the
                // content view has layout params and the anchor has a non-zero measured width.
                if(FoldUIConfigUtils.isUnFoldStatus(activity)
                        && portalPopup.getContentView() != null
                        && portalPopup.getContentView().getLayoutParams() != null
                        && anchorView.getMeasuredWidth() != 0){//展开状态下，popup宽度与标题栏一致
                    portalPopup.getContentView().getLayoutParams().width = anchorView.getMeasuredWidth();
                }
                // The arrow expands here; the popup's dismiss listener plays the matching
                // collapse.
                arrowView.startAnimation(TitleBarState.createExpandAnimation());
            }
        });
    }

    private void initHelpers() {
        dataHolder = new PortalDataHandler();
        visibilityHandler = new PortalVisibilityHandler();
    }

    public PortalDataHandler getDataHolder(){
        return dataHolder;
    }

    public PortalVisibilityHandler getVisibilityHandler(){
        return visibilityHandler;
    }

    /**
     * The popup is built once, on the first tap, from the list held at that moment. Later lists
     * reach it only through updateData in applyPortalList.
     */
    private PortalPopup getPortalPopup() {
        if (popup == null) {
            popup = new PortalPopup(activity, dataHolder.portalData, new PortalPopup.PortalSelectListener() {
                @Override
                public void onPortalSelected(PortalBean portalBean) {
                    onPortalChanged(portalBean);
                }
            });
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowView.startAnimation(TitleBarState.createCollapseAnimation());
                }
            });
        }
        return popup;
    }

    /**
     * The view model switches first, then the title and header visibility, and finally the web
     * page is notified.
     */
    private void onPortalChanged(PortalBean portal) {
        viewModel.switchPortal(portal);

        titleView.setText(portal.getShowTitle());
        setHeaderVisible(portal.isShowHeader());

        webBridge.onEvent(JsEvent.WORK_BENCH_PORTAL_CHANGE, new PortalChangeData(portal));
    }

    private void setHeaderVisible(boolean headerVisible) {
        if(!headerVisible){
            headerContainer.setVisibility(View.GONE);
        }else {
            headerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives portal lists and switch-by-id requests. Its constructor is private, so only the
     * controller creates it.
     */
    public class PortalDataHandler implements PortalListListener {
        private SetPortalListData portalData;

        private PortalDataHandler() {
        }

        @Override
        public void applyPortalList(SetPortalListData portalData) {
            this.portalData = portalData;
            // Type 0 hides the title and arrow, clears the default portal id and sends a null
            // portal to the view model.
            if(portalData.getPortalType() == 0){
                titleView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
                PortalPrefs.instance.setDefaultPortalId(null);
                viewModel.switchPortal((PortalBean) null);
            }else {
                // For zero or one item the title shows the fixed personal string and there is no
                // arrow; for example, a one-item list never gets a popup, because the title tap
                // needs the list to be non-empty but the arrow stays hidden.
                if(CollectionUtils.isEmpty(this.portalData.getItems()) || this.portalData.getItems().size() == 1){
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(R.string.portal_personal);
                    arrowView.setVisibility(View.GONE);
                }else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(portalData.getSelectedTitle());
                    arrowView.setVisibility(View.VISIBLE);
                    arrowView.setImageResource(R.drawable.titlebar_icon_arrow_down);

                    // The popup exists only after the first tap, so before that there is nothing
                    // to refresh.
                    if (popup != null) {
                        popup.updateData(portalData);
                    }
                }

                // Both non-zero branches store the default id and switch the view model to the
                // selected portal.
                PortalPrefs.instance.setDefaultPortalId(portalData.getDefaultPortalId());
                viewModel.switchPortal(PortalBean.createNormalBean(portalData.getSelected()));
            }
        }

        @Override
        public void switchPortal(String portalId) {
            if(portalData == null || CollectionUtils.isEmpty(portalData.getItems())){
                return;
            }
            // The first item whose id matches wins. If no id matches, nothing changes.
            // TextUtils.equals also treats two null ids as a match.
            for (PortalBean portal : portalData.getItems()) {
                if(TextUtils.equals(portal.getId(), portalId)){
                    onPortalChanged(portal);
                    // Keeps the popup's highlighted row in step with a switch made from outside
                    // the popup.
                    if(popup != null){
                        popup.updateSelection(portal.getId());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Lets outside callers show or hide the header container directly.
     */
    public class PortalVisibilityHandler implements PortalHeaderListener {
        private PortalVisibilityHandler() {
        }

        @Override
        public void setHeaderVisible(boolean headerVisible) {
            PortalHeaderController.this.setHeaderVisible(headerVisible);
        }
    }

    public interface PortalHost {
    }
}
