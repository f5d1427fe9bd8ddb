/*
 * Row view holder for choosing the weekdays of a reminder. bind shows the day's localized name and
 * a checked or unchecked box, and stores the SignReminderDay in the content view's tag. Tapping
 * flips that object's selected state in place, updates the box at once without a rebind, and
 * notifies the adapter's DaySetListener.
 */
package com.galvonex.checkin.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.adapter.RemindCustomDaySetAdapter;
import com.galvonex.checkin.domain.SignReminderDay;

public class RemindDaySetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private TextView tv_day;
    private ImageView iv_select;
    private View ll_content;

    private RemindCustomDaySetAdapter.DaySetListener listener;

    /**
     * Only ll_content gets the click listener, and onClick checks for that same view.
     */
    public RemindDaySetViewHolder(View convertView){
        super(convertView);
        tv_day = (TextView) convertView.findViewById(R.id.tv_day);
        iv_select = (ImageView) convertView.findViewById(R.id.iv_select);

        ll_content = convertView.findViewById(R.id.ll_content);
        ll_content.setOnClickListener(this);
    }

    public void bind(SignReminderDay signReminderDay, RemindCustomDaySetAdapter.DaySetListener listener){

        tv_day.setText(getDayDescText(signReminderDay));
        iv_select.setImageResource(signReminderDay.isSelect() ? R.drawable.common_rect_check : R.drawable.common_rect_uncheck);

        // The listener is replaced on every bind, so a recycled holder reports to whichever
        // listener was bound last.
        this.listener = listener;

        // onClick reads this tag back, so a tap always acts on the day most recently bound to this
        // holder.
        ll_content.setTag(signReminderDay);
    }

    private String getDayDescText(SignReminderDay day){
        // Day values start at Monday: 0 is Monday and 6 is Sunday. Any value outside 0 to 6 falls
        // back to Monday's label.
        switch (day.getDay()){
            case 0:
                return ResourceUtils.getStringById(R.string.mobile_checkin_repeat_mon);
            case 1:
                return ResourceUtils.getStringById(R.string.mobile_checkin_repeat_tue);

            case 2:
                return ResourceUtils.getStringById(R.string.mobile_checkin_repeat_wed);
            case 3:
                return ResourceUtils.getStringById(R.string.mobile_checkin_repeat_thur);
            case 4:
                return ResourceUtils.getStringById(R.string.mobile_checkin_repeat_fri);
            case 5:
                return ResourceUtils.getStringById(R.string.mobile_checkin_repeat_sat);
            case 6:
                return ResourceUtils.getStringById(R.string.mobile_checkin_repeat_sun);
            default:
                return ResourceUtils.getStringById(R.string.mobile_checkin_repeat_mon);
        }
    }

    @Override
    public void onClick(View v){
        if(v == ll_content){
            SignReminderDay day = (SignReminderDay) v.getTag();
            if(day != null){

                // The SignReminderDay itself is changed, so the new state is held in the data
                // object and the next bind shows it.
                boolean newS = !day.isSelect();
                day.setSelect(newS);

                iv_select.setImageResource(newS ? R.drawable.common_rect_check : R.drawable.common_rect_uncheck);

                if(listener != null){
                    listener.onDaysChanged();
                }
            }
        }
    }
}
