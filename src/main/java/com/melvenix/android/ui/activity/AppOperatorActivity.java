/*
 * Shows the app center as two tabs in a pager that can't be swiped: tab 0 holds an
 * AppCenterFragment in show type 3 and tab 1 holds an AppCategoryFragment. Tabs are created from
 * the pager's page titles. Each tab then gets a custom view with its own underline indicator,
 * which a tab listener shows on selection and hides on deselection. The title bar offers search
 * through AppCenterActivity in show type 2, and onDestroy releases AppSyncUtil after the
 * superclass teardown.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.Tab;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SimpleFragmentPagerAdapter;
import com.melvenix.android.ui.fragment.AppCategoryFragment;
import com.melvenix.android.ui.fragment.AppCenterFragment;
import com.melvenix.android.ui.view2.AppOperatorViewPager;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppSyncUtil;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

/**
 * 应用管理Activity
 */
public class AppOperatorActivity extends SwipeBackActivity {
	private TabLayout tabLayout;
	private AppOperatorViewPager viewPager;

	/**
	 * Page titles, read from resources when the activity object is built; their count sets the
	 * pager size.
	 */
	private String[] titles = { ResourceUtils.getStringById(R.string.app_sort_title1), ResourceUtils.getStringById(R.string.app_sort_title2) };

	private SimpleFragmentPagerAdapter pagerAdapter;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// An optional backStr extra replaces the left button text.
		if (getIntent() != null && getIntent().hasExtra("backStr")) {
			String backstr = getIntent().getStringExtra("backStr");
			mTitleBar.setLeftBtnText(backstr);
		}
		mTitleBar.setTopTitle(AppAdminChecker.isAppCenterType3() ? R.string.ext_54: R.string.app_center);
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt(AppCenterActivity.BUNDLE_SHOW_TYPE, 2);
				ActivityIntentTools.openActivity(AppOperatorActivity.this, AppCenterActivity.class, bundle);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_app_operator);
		initActionBar(this);

		initLayout();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppSyncUtil.release();
	}

	private void initLayout() {

		tabLayout = (TabLayout) findViewById(R.id.tl_header);
		viewPager = (AppOperatorViewPager) findViewById(R.id.vp_content);
		// Swiping between pages is turned off, and the tabs switch pages.
		viewPager.setCanSlide(false);
		pagerAdapter = new SimpleFragmentPagerAdapter(AppOperatorActivity.this, titles.length) {
			@Override
			public Fragment createFragment(int position) {
				KDBaseFragment fragment = null;
				// Position 1 is the category page. Every other position, which with two titles
				// means position 0, gets the app list in show type 3.
				if (position == 1) {
					fragment = new AppCategoryFragment();
				} else {
					AppCenterFragment f = new AppCenterFragment();
					f.setShowType(3);
					fragment = f;
				}
				return fragment;
			}

			@Override
			public CharSequence createPageTitle(int position) {
				return titles[position];
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 2) {
                    mTitleBar.setRightBtnStatus(View.INVISIBLE);
                } else {
                    mTitleBar.setRightBtnStatus(View.VISIBLE);
                    mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
		// setupWithViewPager builds one tab per page from createPageTitle, so the custom views
		// below must be applied after this call.
		tabLayout.setupWithViewPager(viewPager);

		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			Tab tab = tabLayout.getTabAt(i);

			RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tablayout_item_layout, tabLayout, false);

			TextView tabTitle = (TextView) relativeLayout.findViewById(R.id.tv_title);
			View indicator = relativeLayout.findViewById(R.id.v_indicator);

			tabTitle.setText(tab.getText());
			tab.setCustomView(relativeLayout);

			// The first tab's indicator is shown here by hand because the selection listener is
			// only added after this loop.
			if (i == 0) {
				tab.select();
				indicator.setVisibility(View.VISIBLE);
			}

			TextPaint tp = tabTitle.getPaint();
			// The indicator is as wide as its title text measured with the title's paint; for
			// example, a label measuring 56 pixels gets a 56-pixel underline.
			indicator.getLayoutParams().width = (int) tp.measureText(tab.getText() + "");

		}

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(Tab tab) {

				View tabView = tab.getCustomView();

				// Each tab's custom view carries its own indicator, which is looked up again on
				// every selection change.
				View indicator = tabView.findViewById(R.id.v_indicator);

				if (indicator != null) {
					indicator.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onTabUnselected(Tab tab) {

				View tabView = tab.getCustomView();

				View indicator = tabView.findViewById(R.id.v_indicator);

				if (indicator != null) {
					indicator.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onTabReselected(Tab tab) {

			}
		});
	}

}
