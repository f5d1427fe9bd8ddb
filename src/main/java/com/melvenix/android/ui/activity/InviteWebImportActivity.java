/*
 * Shows a three-page swipeable guide for importing over the network, with a dot indicator that
 * follows the swipe and a button that leads to a camera-based activity. onCreate builds the parts
 * in order. initViews finds the pager and the button. initIndicator sets up three dots. initData
 * inflates the pages, writes the server address into the first one, and attaches the adapter and
 * page listener. The page listener feeds each scroll position to the indicator, so the page list
 * and the dot count must stay the same length.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.NaviIndicatorView;
import com.melvenix.android.util.ActivityIntentTools;
import com.alnedex.im.R;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络导入的说明页面
 *
 * @ClassName: InviteWebImportActivity
 */
public class InviteWebImportActivity extends SwipeBackActivity {
    NaviIndicatorView indicatorView;
    Button importButton;
    private ViewPager viewPager;
    private List<View> mViewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_web_import);
        initActionBar(this);
        // initViews must run before initData, because initData inflates the pages against
        // viewPager and attaches the adapter to it.
        initViews();
        initIndicator();
        initData();
    }

    private void initData() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mViewList = new ArrayList<View>();
        // Pages are inflated with attachToRoot false because the adapter adds each one to the
        // pager itself in instantiateItem.
        View view1 = inflater.inflate(R.layout.webimport_tips_3, viewPager,
                false);
        View view2 = inflater.inflate(R.layout.webimport_tips_2, viewPager,
                false);
        View view3 = inflater.inflate(R.layout.webimport_tips_1, viewPager,
                false);
        TextView web_import_tips1 = (TextView) view3
                .findViewById(R.id.tv_import_tips1);
        // The first page's tip text is formatted with AppConfig.ip, so it shows the address the
        // user should import from.
        web_import_tips1.setText(getString(R.string.invite_web_import_tips1,
                AppConfig.ip));
        // The list is filled in reverse order of inflation, so page 0 is webimport_tips_1 and page
        // 2 is webimport_tips_3.
        mViewList.add(view3);
        mViewList.add(view2);
        mViewList.add(view1);

        ViewListAdapter adapter = new ViewListAdapter(mViewList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new TipsPageChangeListener());

    }

    private void initViews() {
        importButton = (Button) findViewById(R.id.invite_web_import_btn);
        viewPager = (ViewPager) findViewById(R.id.vPager);

        importButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 操作按钮
                DialogUtils.createDefaultActivityDialog(
                        InviteWebImportActivity.this,
                        "",
                        getResources().getString(
                                R.string.invite_web_import_dialog_content),
                        getString(R.string.cancel),
                        null,
                        getString(R.string.ext_114),
                        new MyDialogBase.ButtonClickListener() {

                            // Confirming the dialog opens CameraFetureBizActivity and relabels the
                            // button with the reset text. The cancel button was given a null
                            // listener, so cancelling changes nothing here.
                            @Override
                            public void onBtnClick(View id) {
                                ActivityIntentTools.gotoActivity(
                                        InviteWebImportActivity.this,
                                        CameraFetureBizActivity.class);

                                importButton.setText(getResources().getString(
                                        R.string.invite_web_import_btn_reset));
                            }
                        });

            }
        });
    }

    private void initIndicator() {
        indicatorView = (NaviIndicatorView) findViewById(R.id.animation_indicator_view);
        // Three circles match the three pages added in initData, so changing the page count means
        // changing this value too.
        indicatorView.setCirclesCounts(3);
        indicatorView.setCircleRadius(getResources().getDimensionPixelSize(
                R.dimen.indicator_radius));
        indicatorView.setCircleStoken(getResources().getDimensionPixelSize(
                R.dimen.indicator_margin));
    }

    class TipsPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // The null check covers scroll callbacks that could arrive while indicatorView is
            // still unset.
            if (indicatorView != null) {
                // Passing the fractional offset lets the indicator move between dots during a
                // drag. For example, position 0 with offset 0.5 is halfway toward the second dot.
                indicatorView.setSelectedPosition(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    /**
     * Serves prebuilt views directly. Each page object is the View itself, which is why
     * isViewFromObject compares by identity.
     */
    class ViewListAdapter extends PagerAdapter {
        public List<View> viewList;

        public ViewListAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the view from the pager but keeps it in viewList, so instantiateItem can add
            // the same view back later.
            container.removeView((View) view);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewList.get(position));

            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object view) {
            super.setPrimaryItem(container, position, view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are destroyed and instantiated again.
            return POSITION_NONE;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Hides the right title bar button on this screen.
        mTitleBar.setTopTitle(R.string.invite_web_import_title);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }
}
