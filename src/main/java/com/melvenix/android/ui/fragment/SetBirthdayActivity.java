/*
 * Lets the user pick a birthday and choose whether it counts as Gregorian or lunar, then hands
 * both back to the caller. The launching intent supplies a birthday string and a lunar flag. The
 * string is split into year, month and day fields, and those fields drive both displayed values.
 * The date picker dialog rewrites the fields and the string, while the two plain row taps only
 * flip the lunar flag. The title bar's right button returns the string and flag as the result, but
 * only when a birthday is set.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.ChineseCalendar;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.DialogGLC;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.GregorianLunarCalendarView;

import java.util.Calendar;

public class SetBirthdayActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Year, 1-based month and day of the current birthday; they mean something only while birthday
     * is non-empty.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Selects which check mark is shown and is returned to the caller; it is independent of which
     * picker mode was last used.
     */
    private boolean isLunar;
    /**
     * Dash-separated year-month-day; null or empty means no birthday has been chosen yet.
     */
    private String birthday;

    private CommonListItem gregorianItem;
    private CommonListItem lunarItem;
    private ImageView gregorianCheck;
    private ImageView lunarCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_birthday);
        initTitleBar();
        Intent intent = getIntent();
        birthday = intent.getStringExtra("extra_birthday");
        isLunar = intent.getBooleanExtra("extra_islunar", false);

        gregorianItem = (CommonListItem) findViewById(R.id.layout_gregorian_birthday);
        lunarItem = (CommonListItem) findViewById(R.id.layout_lunar_birthday);
        gregorianCheck = (ImageView) findViewById(R.id.iv_check_gregorian);
        lunarCheck = (ImageView) findViewById(R.id.iv_check_lunar);

        gregorianItem.setOnClickListener(this);
        lunarItem.setOnClickListener(this);
        findViewById(R.id.ll_gregorian).setOnClickListener(this);
        findViewById(R.id.ll_lunar).setOnClickListener(this);
        // A value such as "1990-03-07" gives year 1990, month 3 and day 7. Any split that does not
        // yield exactly three parts leaves the fields at zero.
        if (!StringUtils2.isEmpty(birthday)) {
            String[] infos = birthday.split("-");
            if (infos != null && infos.length == 3) {
                year = Integer.parseInt(infos[0]);
                month = Integer.parseInt(infos[1]);
                day = Integer.parseInt(infos[2]);
            }
        }
        // Both refresh methods use the views looked up above, so they must run after the
        // findViewById calls.
        refreshBirthdayText();
        refreshCheckState();
    }

    @Override
    protected void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setRightBtnText(getString(R.string.extfriend_save_remark));
        mTitleBar.setTopTitle(R.string.contact_tag_set_birthday);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no birthday the activity finishes without calling setResult, so the caller
                // receives the default canceled result and no extras.
                if (!StringUtils2.isEmpty(birthday)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_birthday", birthday);
                    intent.putExtra("extra_islunar", isLunar);
                    SetBirthdayActivity.this.setResult(RESULT_OK, intent);
                }
                SetBirthdayActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two list items open the picker in Gregorian or lunar mode. The ll rows only toggle
        // the flag and redraw the check marks, leaving the date untouched.
        switch (v.getId()) {
            case R.id.layout_gregorian_birthday:
                showDatePicker(false);
                break;
            case R.id.layout_lunar_birthday:
                showDatePicker(true);
                break;
            case R.id.ll_gregorian:
                if (isLunar) {
                    isLunar = !isLunar;
                    refreshCheckState();
                }
                break;
            case R.id.ll_lunar:
                if (!isLunar) {
                    isLunar = !isLunar;
                    refreshCheckState();
                }
                break;
        }
    }

    /**
     * The parameter shadows the field; it only sets the dialog's mode and never changes the stored
     * flag.
     */
    public void showDatePicker(boolean isLunar) {
        DialogGLC cc = new DialogGLC(this);
        cc.setOnDateSelectedListener(new DialogGLC.OnDateSelectedListener() {

            @Override
            public boolean onDateSelected(boolean cancel, GregorianLunarCalendarView calendarView) {
                if (cancel) {
                    return true;
                }
                Calendar calendar = calendarView.getCalendarData().getCalendar();
                year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so a March date reads 2 and is stored as 3; the
                // string then becomes, for example, 1990-3-7, without zero padding.
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
                birthday = year + "-" + month + "-" + day;
                refreshBirthdayText();
                return true;
            }
        });
        // With no birthday the dialog opens at its default date; otherwise it opens at the stored
        // year, month and day.
        if (StringUtils2.isEmpty(birthday)) {
            cc.showDefault(isLunar);
        } else {
            cc.showWithDate(year, month, day, isLunar);
        }
    }

    public void refreshBirthdayText() {
        if (StringUtils2.isEmpty(birthday)) {
            // Both rows show the same placeholder string while no birthday is set.
            gregorianItem.getSingleHolder().setValueText(ResourceUtils.getStringById(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
            lunarItem.getSingleHolder().setValueText(ResourceUtils.getStringById(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
        } else {
            // For year 1990, month 3 and day 7 this gives 1990年3月7日.
            String text = year + "年" + month + "月" + day + "日";
            gregorianItem.getSingleHolder().setValueText(text);
            // The stored 1-based month is passed minus one, so March is given as 2.
            ChineseCalendar cc = new ChineseCalendar(year, month - 1, day);
            lunarItem.getSingleHolder().setValueText(cc.getLunarDetailString());
        }
    }

    public void refreshCheckState() {
        // Exactly one of the two check images shows the selected drawable, chosen by the flag.
        if (isLunar) {
            lunarCheck.setImageResource(R.drawable.common_single_select);
            gregorianCheck.setImageResource(R.drawable.common_uncheck);
        } else {
            gregorianCheck.setImageResource(R.drawable.common_single_select);
            lunarCheck.setImageResource(R.drawable.common_uncheck);
        }
    }

}
