/*
 * Bottom-sheet dialog that turns chat message text into a schedule entry. The user picks either
 * "1–3 hours later" or a date from today to 98 days ahead with an hour and a 5-minute slot, and
 * may add collaborators before confirming. The date wheel's position is mirrored in selectedTab,
 * which decides whether the hours-later wheel or the hour and minute wheels are shown.
 * collaboratorIds feeds both the "add collaborators" label and the request body. Every time
 * calculation is measured from baseTime, captured once when the view is created. The wheels are
 * configured before the argument timestamp is applied, and confirming enqueues a network request
 * that closes the dialog on success.
 */
package com.galvonex.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddScheduleRequest;
import com.galvonex.ui.view.BottomPopupDialog;
import com.galvonex.ui.view.TimePicker;
import com.galvonex.utils.dialog.HookDialogFragment;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class MessageToScheduleDialogFragment extends HookDialogFragment {

    private TimePicker datePicker;
    private TimePicker hoursLaterPicker;
    private TimePicker hourPicker;
    private TimePicker minutePicker;
    private TextView collabsText;

    /**
     * Reference "now", fixed in onViewCreated; date labels, preset validation, past-time
     * correction and the absolute start time are all computed from it, so a dialog left open keeps
     * the time it was opened at.
     */
    private LocalDateTime baseTime;

    /**
     * Holds the date wheel position: 0 is the relative "later" mode, 1 is today, 2 is tomorrow and
     * so on; observers use it to swap which wheels are visible.
     */
    private MutableLiveData<Integer> selectedTab = new MutableLiveData<>();
    /**
     * Selected collaborator person ids; stays null until the arguments or the contact picker
     * supply a list, so readers null-check it.
     */
    private MutableLiveData<List<String>> collaboratorIds = new MutableLiveData<>();

    /**
     * ts uses the same encoding that submitSchedule sends: up to one day it is a relative offset
     * in milliseconds, above that epoch milliseconds; 0 or less means no preset. A null pid array
     * leaves the collaborator list empty.
     */
    public static MessageToScheduleDialogFragment newInstance(String content, String[] pid, long ts) {
        MessageToScheduleDialogFragment fragment = new MessageToScheduleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MessageToScheduleDialogFragment.KEY_CONTENT, content);
        bundle.putStringArray(MessageToScheduleDialogFragment.KEY_PID_ARRAY, pid);
        bundle.putLong(MessageToScheduleDialogFragment.KEY_TS, ts);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomPopupDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_msg_to_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setupDatePicker, because date labels from position 3 onward are derived
        // from baseTime.
        baseTime = LocalDateTime.now();
        datePicker = view.findViewById(R.id.time_picker);
        hoursLaterPicker = view.findViewById(R.id.time_picker2);
        hourPicker = view.findViewById(R.id.time_picker3);
        minutePicker = view.findViewById(R.id.time_picker4);
        collabsText = view.findViewById(R.id.tv_add_collabs);

        // Each wheel gets its params and is reset before any preset scrolling below, so
        // scrollToPosition works on populated wheels.
        setupDatePicker(datePicker);
        hoursLaterPicker.setParams(createHoursLaterPicker());
        hoursLaterPicker.reset();
        hourPicker.setParams(createHourPicker());
        hourPicker.reset();
        minutePicker.setParams(createMinutePicker());
        minutePicker.reset();

        // LiveData delivers to this observer only while the fragment is at least started, and then
        // only the latest value, so the setValue calls below collapse into the final tab.
        selectedTab.observe(this, new Observer() {
            @Override
            public void onChanged(Object tabIndex) {
                updateTabVisibility((Integer) tabIndex);
            }

            public void updateTabVisibility(Integer index) {
                if (index == null) {
                    return;
                }
                // Tab 0 shows only the hours-later wheel; every date tab shows hour and minute
                // instead.
                if (index == 0) {
                    hoursLaterPicker.setVisibility(View.VISIBLE);
                    hourPicker.setVisibility(View.GONE);
                    minutePicker.setVisibility(View.GONE);
                } else {
                    hoursLaterPicker.setVisibility(View.GONE);
                    hourPicker.setVisibility(View.VISIBLE);
                    minutePicker.setVisibility(View.VISIBLE);
                }
                // Switching to today may leave a time already past, so both wheels are re-checked
                // and moved forward if needed.
                if (index == 1) {
                    updatePickers(true, true);
                }
            }
        });
        selectedTab.setValue(0);

        long ts = getArguments().getLong(KEY_TS);
        if (ts > 0) {
            // Values up to one day are a relative offset in milliseconds, larger ones an absolute timestamp
            if (ts <= 24 * 3600 * 1000) {
                // Integer division by one hour, e.g. 9,000,000 ms (2.5 h) gives 2, which is wheel
                // position 1, labelled "2". Other offsets leave the wheel where reset put it.
                long offset = ts / (3600 * 1000);
                if (offset == 2 || offset == 3) {
                    hoursLaterPicker.scrollToPosition((int) offset - 1);
                }
            } else {
                // Dividing by 1000 drops the sub-second part, since the wheels only resolve to
                // minutes.
                LocalDateTime targetDateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(ts / 1000L), ZoneId.systemDefault());
                // A preset in the past only shows a short toast; the wheels keep their default
                // relative mode.
                if (targetDateTime.isBefore(baseTime)) {
                    Toast.makeText(getContext(), "您的日程无法早于当前时间", Toast.LENGTH_SHORT).show();
                } else {
                    // A minute above 55 cannot round up within its hour, so the time moves to the
                    // next hour, which may change the date, e.g. 23:57 becomes the next day at
                    // 00:00.
                    LocalDate targetDate = targetDateTime.getMinute() > 55 ? targetDateTime.plusHours(1).toLocalDate() : targetDateTime.toLocalDate();
                    LocalDate todayDate = baseTime.toLocalDate();
                    long dayOffset = targetDate.toEpochDay() - todayDate.toEpochDay();
                    // The date wheel has positions 1 to 99 for dates, so day offsets 0 to 98 fit;
                    // larger offsets show an out-of-range toast instead.
                    if (dayOffset < 99) {
                        int rawMinute = targetDateTime.getMinute();
                        if (rawMinute > 55) {
                            hourPicker.scrollToPosition((targetDateTime.getHour() + 1) % 24);
                            minutePicker.scrollToPosition(0);
                        } else {
                            // Rounds up to the next 5-minute slot, e.g. 53 gives 10 + 1 = 11,
                            // shown as 55, while 50 stays at slot 10.
                            int index = rawMinute % 5 == 0 ? rawMinute / 5 : rawMinute / 5 + 1;
                            hourPicker.scrollToPosition(targetDateTime.getHour());
                            minutePicker.scrollToPosition(index);
                        }
                        // Position is offset + 1 because position 0 is the relative mode; e.g. a
                        // target tomorrow at 09:12 gives position 2, hour 9 and minute slot 3
                        // (15). selectedTab is also set so the hour and minute wheels become
                        // visible.
                        datePicker.scrollToPosition((int) (dayOffset + 1));
                        selectedTab.setValue((int) (dayOffset + 1));
                    } else {
                        Toast.makeText(getContext(), "您设置的时间超出范围", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }

        collaboratorIds.observe(this, new Observer() {
            @Override
            public void onChanged(Object list) {
                updateCollabsText((List<String>) list);
            }

            public void updateCollabsText(List<String> ids) {
                collabsText.setText(getString(R.string.add_collaborators));
                // The label is rebuilt from the base string each time, so a null or empty list
                // shows no count and a list of three shows "(3)".
                if (ids != null && ids.size() > 0) {
                    collabsText.append(String.format(Locale.US, "(%d)", ids.size()));
                }
            }
        });
        // Arguments may be null here if the caller passed none, which leaves the collaborator list
        // unset.
        String[] pidArray = getArguments().getStringArray(KEY_PID_ARRAY);
        if (pidArray != null) {
            collaboratorIds.setValue(Arrays.asList(pidArray));
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSchedule();
            }
        });
        view.findViewById(R.id.frame_add_collabs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCollaboratorSelect();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact picker started by openCollaboratorSelect uses this request code; a
        // cancelled result keeps the previous selection.
        if (requestCode == RESULT_PERSONS_DATA) {
            if (resultCode == Activity.RESULT_OK) {
                @SuppressWarnings("unchecked")
                final List<PersonDetail> pList = (List<PersonDetail>) ContactManager.getInstance().getObject();
                ContactManager.getInstance().setObject(null);
                List<String> ids = new ArrayList<>();
                if (pList != null) {
                    for (int i = 0; i < pList.size(); i++) {
                        PersonDetail pd = pList.get(i);
                        ids.add(pd.id);
                    }
                }
                // An OK result with no list still replaces the selection with an empty list, which
                // removes the count from the label.
                collaboratorIds.setValue(ids);
            }
        }
    }

    private void openCollaboratorSelect() {
        final Bundle mBundle = new Bundle();
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowGroupView(true);// 显示按组选择
        personContactUIInfo.setShowMe(false);
        personContactUIInfo.setShowExtraFriendView(false);
        personContactUIInfo.setShowBottomBtnEmptySelected(true);

        // The current ids are copied into a new list and passed to the picker as white person ids.
        ArrayList<String> selectedIds = new ArrayList<>();
        if (collaboratorIds.getValue() != null) {
            selectedIds.addAll(collaboratorIds.getValue());
        }
        personContactUIInfo.setWhitePersonIds(selectedIds);

        mBundle.putSerializable("intent_personcontact_select_personcontactuiinfo",
                personContactUIInfo);

        mBundle.putBoolean("is_multiple_choice", true);
        final Intent intent = new Intent(getContext(), PersonContactsSelectActivity.class);
        intent.putExtras(mBundle);

        intent.putExtra("intent_extra_extfriend", false);
        intent.putExtra("is_show_ext_recent_list", false);

        // The chosen persons come back in onActivityResult under RESULT_PERSONS_DATA.
        startActivityForResult(intent, RESULT_PERSONS_DATA);
    }

    private void submitSchedule() {
        try {
            List<String> ids = new ArrayList<>();
            if (collaboratorIds.getValue() != null) {
                ids.addAll(collaboratorIds.getValue());
            }
            JSONObject jsonBody = new JSONObject();
            // startDate uses the same two encodings as the KEY_TS argument: a relative millisecond
            // offset, or epoch milliseconds.
            jsonBody.put("startDate", computeStartTime());
            // Group and message ids are read under keys that newInstance does not set, so when
            // absent they fall back to an empty string.
            jsonBody.put("groupId", getArguments().getString("chat_group_id", ""));
            jsonBody.put("msgId", getArguments().getString("chat_msg_id", ""));
            jsonBody.put("content", getArguments().getString(KEY_CONTENT, ""));
            jsonBody.put("actors", new JSONArray(ids));
            Dialog loadingDialog = DialogUtils.createLoadingDialogFromContext(getContext(), null);
            loadingDialog.show();
            // The loading dialog is captured by the callback, and both outcomes dismiss it.
            NetManager.getInstance().enqueue(
                    new AddScheduleRequest(
                            jsonBody.toString(),
                            new Response.ResponseCallback<AddScheduleRequest.ScheduleResult>() {
                                @Override
                                protected void onSuccess(AddScheduleRequest.ScheduleResult data) {
                                    handleResult(data);
                                }

                                protected void handleResult(AddScheduleRequest.ScheduleResult data) {
                                    loadingDialog.dismiss();
                                    // The dialog closes only on success; on failure it stays open
                                    // so the user can try again.
                                    dismiss();
                                    Activity context = getActivity();
                                    // The chat fragment is told about the new schedule only when
                                    // the host activity is a chat context that is not finishing.
                                    if (FoldUtils.isChatContext(context)) {
                                        if (!context.isFinishing()) {
                                            FoldJumpUtils.getChatFragment(context).onScheduleAdded(data);
                                        }
                                    }
                                }

                                @Override
                                protected void onFail(NetworkException exception) {
                                    loadingDialog.dismiss();
                                    SafeToast.showShortToast(getContext(), R.string.msg_to_schedule_fail);
                                }
                            }
                    )
            );

        } catch (JSONException e) {
            // A JSON error is only logged; no loading dialog is shown and no request is sent.
            e.printStackTrace();
        }
    }

    private void cancel() {
        dismiss();
    }

    // Position 0 yields a relative offset in milliseconds, other positions an absolute timestamp
    private long computeStartTime() {
        int dayIndex = datePicker.getSelectedPos();
        if (dayIndex == 0) {
            int hourOffset;
            hourOffset = hoursLaterPicker.getSelectedPos() + 1;
            // For example, wheel position 1 gives 2 hours, so 7,200,000; the largest value is
            // 10,800,000, well within int range before it is widened to long.
            return hourOffset * 1000 * 3600;
        } else {
            int hourOfDay = hourPicker.getSelectedPos();
            int atMinute = minutePicker.getSelectedPos() * 5;
            // Date position n means baseTime plus n − 1 days. Seconds and nanos are cleared, so
            // position 2 at 14 and slot 6 means tomorrow at 14:30:00 local time, sent as epoch
            // milliseconds.
            LocalDateTime targetDateTime = baseTime.plusDays(dayIndex - 1).withHour(hourOfDay).withMinute(atMinute).withSecond(0).withNano(0);
            ZonedDateTime zonedDateTime = targetDateTime.atZone(ZoneId.systemDefault());
            return zonedDateTime.toEpochSecond() * 1000L;
        }
    }

    /**
     * Corrects a time on today's tab that is not after baseTime by moving it forward; the flags
     * say which wheel triggered the call, and both are set when the today tab is entered.
     */
    private void updatePickers(boolean hourChanged, boolean minuteChanged) {
        boolean isToday = true;
        // Only the today tab can hold a past time; positions 0 and 2 onward always pass.
        if (datePicker.getSelectedPos() == 1) {
            int hour = hourPicker.getSelectedPos();
            int minute = minutePicker.getSelectedPos() * 5;
            if (hour < 0) {
                hour = 0;
            }
            if (minute < 0) {
                minute = 0;
            }
            LocalDateTime selectedTime = baseTime.withHour(hour).withMinute(minute).withSecond(0).withNano(0);
            isToday = selectedTime.isAfter(baseTime);
        } else {
            isToday = true;
        }

        // The remaining code runs only when the chosen time is at or before baseTime.
        if (isToday) return;
        if (hourChanged && minuteChanged) {
            // Jumps to about 20 minutes ahead, rounded down to a 5-minute slot; e.g. baseTime
            // 10:48 gives 11:08, so hour 11 and slot 1 (11:05). If that crosses midnight, the date
            // wheel and tab move to tomorrow.
            LocalDateTime tmp = baseTime.plusMinutes(20);
            int hour = tmp.getHour();
            int minute = tmp.getMinute();
            int index = (minute - minute % 5) / 5;
            if (!tmp.toLocalDate().equals(baseTime.toLocalDate())) {
                datePicker.scrollToPosition(2);
                selectedTab.setValue(2);
            }
            hourPicker.scrollToPosition(hour);
            minutePicker.scrollToPosition(index);
        } else if (hourChanged) {
            // Keeps the chosen minute and picks the earliest hour that makes it future; e.g. with
            // baseTime 14:30, minute 45 gives hour 14, while minute 30 is not above 31 and gives
            // hour 15.
            int currentIndex = minutePicker.getSelectedPos() * 5 > baseTime.getMinute() + 1 ? baseTime.getHour() : baseTime.getHour() + 1;
            hourPicker.smoothScrollToPosition(currentIndex);
        } else if (minuteChanged) {
            LocalDateTime tmp = baseTime.plusMinutes(20);
            int hour = tmp.getHour();
            int minute = tmp.getMinute();
            int index = (minute - minute % 5) / 5;
            // The hour is only raised to reach baseTime + 20 minutes, never lowered, unless that
            // time falls on the next day.
            if (!tmp.toLocalDate().equals(baseTime.toLocalDate())) {
                datePicker.scrollToPosition(2);
                selectedTab.setValue(2);
                hourPicker.scrollToPosition(hour);
            } else if (hour > hourPicker.getSelectedPos()) {
                hourPicker.scrollToPosition(hour);
            }
            // The minute always moves to the slot 20 minutes ahead, rounded down, after any hour
            // or date change above.
            minutePicker.smoothScrollToPosition(index);
        } else {
            Log.d("edmund", "impossible case");
        }
    }

    /**
     * Twelve looping items, labelled 00 to 55 in steps of 5, so the selected position times 5 is
     * the minute.
     */
    private TimePicker.PickerParams createMinutePicker() {
        TimePicker.PickerParams minutePickerParams = createPickerConfig();
        minutePickerParams.setLoop(true);
        minutePickerParams.setUnitResId(R.string.picker_unit_minute);
        minutePickerParams.setDataSource(new TimePicker.PickerDataSource() {
            @Override
            public int getItemCount() {
                return 12;
            }

            @Override
            public void bindView(TextView itemView, int position) {
                itemView.setText(String.format(Locale.US, "%02d", position * 5));
            }
        });

        // Any minute change re-checks for a past time on the today tab.
        minutePickerParams.setOnItemSelectedListener(new TimePicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updatePickers(false, true);
            }
        });
        return minutePickerParams;
    }

    /**
     * Twenty-four looping items whose position is the hour of the day.
     */
    private TimePicker.PickerParams createHourPicker() {
        TimePicker.PickerParams hourParams = createPickerConfig();
        hourParams.setLoop(true);
        hourParams.setUnitResId(R.string.picker_unit_hour);
        hourParams.setDataSource(new TimePicker.PickerDataSource() {
            @Override
            public int getItemCount() {
                return 24;
            }

            @Override
            public void bindView(TextView itemView, int position) {
                itemView.setText(String.format(Locale.US, "%02d", position));
            }
        });
        hourParams.setOnItemSelectedListener(new TimePicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updatePickers(true, false);
            }
        });
        return hourParams;

    }

    /**
     * Three items labelled 1 to 3, so the selected position plus one is the hour offset used by
     * computeStartTime; it has no listener because a relative offset is never in the past.
     */
    private TimePicker.PickerParams createHoursLaterPicker() {
        TimePicker.PickerParams hoursLaterParams = createPickerConfig();
        hoursLaterParams.setLoop(false);
        hoursLaterParams.setUnitResId(R.string.hours_later);
        hoursLaterParams.setDataSource(new TimePicker.PickerDataSource() {
            @Override
            public int getItemCount() {
                return 3;
            }

            @Override
            public void bindView(TextView itemView, int position) {
                itemView.setText(String.valueOf(position + 1));
            }
        });
        return hoursLaterParams;
    }

    /**
     * Offers 100 positions: 0 is relative mode, 1 is today, 2 is tomorrow and 3 to 99 are
     * formatted dates.
     */
    private void setupDatePicker(TimePicker datePicker) {
        TimePicker.PickerParams params = createPickerConfig();
        params.setLoop(false);
        params.setDataSource(new TimePicker.PickerDataSource() {
            @Override
            public int getItemCount() {
                return 100;
            }

            @Override
            public void bindView(TextView itemView, int position) {
                String value;
                switch (position) {
                    case 0:
                        value = getString(R.string.reminds_later);
                        break;
                    case 1:
                        value = getString(R.string.today1);
                        break;
                    case 2:
                        value = getString(R.string.tomorrow);
                        break;
                    default:
                        // Position n is baseTime plus n − 1 days, e.g. position 5 is four days
                        // from today, formatted with the pattern from resources.
                        LocalDateTime currentDate = baseTime.plusDays(position - 1);
                        value = currentDate.format(
                                DateTimeFormatter
                                        .ofPattern(getString(R.string.date_formatter_m_d)));
                }
                itemView.setText(value);
            }
        });
        params.setOnItemSelectedListener(new TimePicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only a real change is published, so observers do not re-run visibility or
                // past-time checks for the same tab.
                if (!Integer.valueOf(index).equals(selectedTab.getValue())) {
                    selectedTab.setValue(index);
                }
            }
        });
        datePicker.setParams(params);
        datePicker.reset();
    }

    /**
     * Shared styling for all four wheels: five visible rows with the selection on row index 1.
     */
    static TimePicker.PickerParams createPickerConfig() {
        TimePicker.PickerParams params = new TimePicker.PickerParams();
        params.setCenterIndex(1);
        params.setLineCount(5);
        params.setItemHeightDp(44);
        params.setTextColor(Color.parseColor("#889AA4"));
        params.setUnitColor(Color.parseColor("#3CBAFF"));
        params.setTextSize(16);
        params.setSelectedTextColor(20);
        return params;
    }

    private static final String KEY_CONTENT = "KEY_CONTENT";
    private static final String KEY_PID_ARRAY = "KEY_PID_ARRAY";
    /**
     * Argument key for the preset start time, read with getLong, so absence reads as 0 and means
     * no preset.
     */
    private static final String KEY_TS = "KEY_TS";

    /**
     * Request code that links startActivityForResult in openCollaboratorSelect to the check in
     * onActivityResult.
     */
    private static final int RESULT_PERSONS_DATA = 1000;

}
