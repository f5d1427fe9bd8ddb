/*
 * Shows a person's contact rows in three groups (phone, email, other), each held in a container
 * looked up from the hosting activity's layout. Rows come from addContactRow, called either by
 * bindContacts, which clears each group and rebuilds it from a map keyed "E", "P" and "O", or by
 * the three "add" buttons, and each row keeps its LoginContact as its view tag. In edit mode,
 * tapping a row's key label records that row in pendingTagRow and starts the tag picker with
 * request code 4. The host activity must pass its results to handleActivityResult, which renames
 * that row and switches its value view between a text field and a date picker. Request code 8
 * delivers an updated contact that is matched by key among the "other" rows.
 */
package com.galvonex.userdetail.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.web.ui.WebLauncher;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 联系方式
 */
public class ContactSectionView implements View.OnClickListener {

    /**
     * 电子邮箱
     */
    private LinearLayout emailContainer;
    private CommonListItem addEmailItem;
    /**
     * Section headers; initView hides them and setEditMode decides when each is shown.
     */
    public View emailArea;

    /**
     * Row whose key label was tapped most recently; handleActivityResult reads it when the tag
     * picker returns, and it is never cleared afterwards.
     */
    private View pendingTagRow;
    /**
     * 手机
     */
    private LinearLayout phoneContainer;
    private CommonListItem addPhoneItem;
    public View phoneArea;

    /**
     * 其他联系方式的容器
     */
    private LinearLayout otherContainer;
    private CommonListItem addOtherItem;
    public View otherArea;
    private Activity activity;

    private static Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    private static Pattern LETTER_PATTERN = Pattern.compile(".*[a-zA-Z]+.*");

    private boolean contactDirty = false;

    /**
     * Set only by setEditMode; while it is false, taps on a row's key label do nothing.
     */
    private boolean editMode;

    /**
     * The activity's content view must already be set, because initView looks up views with
     * findViewById and calls methods on the results at once.
     */
    public ContactSectionView(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void initView() {
        phoneContainer = activity.findViewById(R.id.ll_setting_phone);
        emailContainer = activity.findViewById(R.id.ll_setting_email);
        otherContainer = activity.findViewById(R.id.ll_setting_other);

        addPhoneItem = activity.findViewById(R.id.layout_add_phone);
        addEmailItem = activity.findViewById(R.id.layout_add_email);
        addOtherItem = activity.findViewById(R.id.layout_add_other);

        phoneArea = activity.findViewById(R.id.tv_phone_area);
        emailArea = activity.findViewById(R.id.tv_email_area);
        otherArea = activity.findViewById(R.id.tv_other_area);

        emailArea.setVisibility(View.GONE);
        phoneArea.setVisibility(View.GONE);
        otherArea.setVisibility(View.GONE);


        addPhoneItem.setOnClickListener(this);
        addEmailItem.setOnClickListener(this);
        addOtherItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each add button appends an empty, editable row of its own type to the matching
        // container.
        int id = v.getId();
        if (id == R.id.layout_add_email) {
            addContactRow("E", null);
        } else if (id == R.id.layout_add_other) {
            addContactRow("O", null);
        } else if (id == R.id.layout_add_phone) {
            addContactRow("P", null);
        }
    }

    /**
     * 添加联系方式
     *
     * @param contact 当为新增时，联系方式为空
     */
    private void addContactRow(final String type, LoginContact contact) {
        // Inflated without a parent, so the row's root layout attributes are not applied here;
        // addView attaches it to its group later.
        final View row = LayoutInflater.from(activity).inflate(R.layout.setting_mycontact_item, null, false);
        final TextView tvKey = row.findViewById(R.id.tv_key);
        final TextView tvValue = row.findViewById(R.id.tv_value);
        final EditText etValue = row.findViewById(R.id.et_value);
        ImageView ivDelete = row.findViewById(R.id.iv_delete);
        View divider = row.findViewById(R.id.tv_divider);
        ImageView arrow = row.findViewById(R.id.ho_row_img);

        // New rows get a fresh LoginContact with only its type set, a default label chosen by
        // type, and a visible edit field and delete icon; any type other than "O" or "E" gets the
        // phone label.
        if (contact == null) {
            contact = new LoginContact();
            contact.type = type;
            if ("O".equals(type)) {
                tvKey.setText(R.string.contact_tag_address);
            } else if ("E".equals(type)) {
                tvKey.setText(R.string.contact_tag_gzyj);
            } else {
                tvKey.setText(R.string.contact_tag_cysj);
            }

            etValue.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            tvKey.setText(contact.name);
            tvValue.setText(contact.value);
            etValue.setText(contact.value);
        }


        // The keyboard type follows the type argument rather than contact.type, and again any
        // unrecognised type is treated as phone.
        if ("O".equals(type)) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if ("E".equals(type)) {
            etValue.setInputType(240);
        } else {
            etValue.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        // Removing the row also removes the LoginContact held in its tag from the group, because
        // the containers' rows are the only place this class keeps contacts.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case "P":
                        phoneContainer.removeView(row);
                        break;
                    case "E":
                        emailContainer.removeView(row);
                        break;
                    case "O":
                        otherContainer.removeView(row);
                        break;
                }

            }
        });

        // Only contacts without a publicid get an editable tag. editMode is checked at tap time,
        // so rows built before setEditMode(true) still respond once edit mode is switched on.
        if (TextUtils.isEmpty(contact.publicid)) {
            tvKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editMode) {
                        return;
                    }
                    pendingTagRow = row;
                    Intent intent = new Intent(activity, SettingContactTagsActivity.class);
                    intent.putExtra("extra_contact_tag", tvKey.getText().toString());
                    intent.putExtra("extra_contact_mode", type);
                    activity.startActivityForResult(intent, 4);
                }
            });
        }

        // updateOtherContact and handleActivityResult read the contact back from this tag.
        row.setTag(contact);

        // A row with a type outside "P", "E" and "O" is built but never attached to any container.
        switch (type) {
            case "P":
                phoneContainer.addView(row);
                break;
            case "E":
                emailContainer.addView(row);
                break;
            case "O":
                otherContainer.addView(row);
                break;
            default:
                break;
        }
        // schema 类型的其他联系方式可点击跳转
        if (contact.type.equals("O") && TextUtils.equals(contact.inputType, "schema")) {
            arrow.setVisibility(View.VISIBLE);
            final String uri = contact.uri;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSchemaUri(uri);
                }
            });
        }

    }

    /**
     * 按类型填充联系方式
     */
    public void bindContacts(ArrayMap<String, List<LoginContact>> cttsMap) {
        // A key missing from the map gives a null list, which rebuildGroup treats as empty after
        // clearing that group, so every call replaces all three groups.
        List<LoginContact> emails = cttsMap.get("E");
        List<LoginContact> ptns = cttsMap.get("P");
        List<LoginContact> others = cttsMap.get("O");

        rebuildGroup(emails, "E");

        rebuildGroup(ptns, "P");

        rebuildGroup(others, "O");
    }

    /**
     * The group is cleared before the early return, so rebinding never duplicates rows and a null
     * or empty list leaves the group empty. Contacts with an empty value are skipped: for three
     * contacts where one value is "", two rows are added.
     */
    private void rebuildGroup(List<LoginContact> orig, String type) {
        switch (type) {
            case "E":
                emailContainer.removeAllViews();
                break;
            case "P":
                phoneContainer.removeAllViews();
                break;
            case "O":
                otherContainer.removeAllViews();
                break;
            default:
                break;
        }
        if (orig == null || orig.isEmpty()) {
            return;
        }

        LoginContact contact;
        for (int i = 0; i < orig.size(); i++) {
            contact = orig.get(i);
            if (TextUtils.isEmpty(contact.value)) {
                continue;
            }
            addContactRow(type, contact);
        }
    }

    /**
     * Entering edit mode shows every header. Leaving it hides the header of each group that has no
     * rows, for example emailArea is hidden when emailContainer has zero children.
     */
    public void setEditMode(boolean isEdit) {
        if (isEdit) {
            emailArea.setVisibility(View.VISIBLE);
            phoneArea.setVisibility(View.VISIBLE);
            otherArea.setVisibility(View.VISIBLE);
        } else {
            int mailCount = emailContainer.getChildCount();
            emailArea.setVisibility(mailCount > 0 ? View.VISIBLE : View.GONE);
            int phoneCount = phoneContainer.getChildCount();
            phoneArea.setVisibility(phoneCount > 0 ? View.VISIBLE : View.GONE);
            int otherCount = otherContainer.getChildCount();
            otherArea.setVisibility(otherCount > 0 ? View.VISIBLE : View.GONE);
        }
        this.editMode = isEdit;
    }

    /**
     * Updates every "other" row whose contact key equals feedbackContact.key, not only the first
     * one; TextUtils.equals treats two null keys as equal. A non-null argument is needed whenever
     * a tagged "other" row exists.
     */
    public void updateOtherContact(LoginContact feedbackContact) {
        int otherCount = otherContainer.getChildCount();
        for (int i = 0; i < otherCount; i++) {
            View contactRow = otherContainer.getChildAt(i);
            if (contactRow == null) {
                continue;
            }
            LoginContact orgContact = (LoginContact) contactRow.getTag();
            if (orgContact == null) {
                continue;
            }

            if (TextUtils.equals(orgContact.key, feedbackContact.key)) {
                final TextView tvValue = contactRow.findViewById(R.id.tv_value);
                EditText etValue = contactRow.findViewById(R.id.et_value);
                tvValue.setText(feedbackContact.value);
                etValue.setText(feedbackContact.value);
            }
        }
    }

    /**
     * Expects the request code to be passed through unchanged; results with any other code, or
     * with no Intent, are ignored.
     */
    public void handleActivityResult(int requestCode, Intent data) {
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 4:
                String tag = data.getStringExtra("extra_contact_tag");
                // A picker result with an empty tag, or one that arrives when no row is pending,
                // changes nothing.
                if (TextUtils.isEmpty(tag)) {
                    break;
                }
                if (pendingTagRow == null) {
                    break;
                }
                TextView tvKey = pendingTagRow.findViewById(R.id.tv_key);
                tvKey.setText(tag);
                LoginContact c = (LoginContact) pendingTagRow.getTag();
                if (c != null) {
                    c.name = tag;
                    // Renaming can change whether the contact counts as a date, so the value view
                    // is rebuilt; passing true opens the date picker at once when the new tag is a
                    // date type.
                    setupValueView(pendingTagRow, c, true);
                }
                break;
            case 8:
                LoginContact feedbackContact = (LoginContact) data.getSerializableExtra(SetProfileActivity.FEEDBACK_CONTACT_EXTRA);
                updateOtherContact(feedbackContact);
                break;
            default:
                break;
        }
    }

    /**
     * When isByTag is set, both views are filled with today's date before the dialog opens. Months
     * are zero-based in Calendar and DatePicker, hence the +1, and nothing is zero-padded: month
     * index 2 and day 5 give "-3-5" after the year. The dialog always starts at today's date.
     */
    private void showDatePicker(final TextView valueText, final EditText valueEdit, boolean isByTag) {
        Calendar calendar = Calendar.getInstance();
        if (isByTag) {
            valueText.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
            valueEdit.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        }
        DatePickerDialog dpd = new DatePickerDialog(
                activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Both views are null-checked here, although only the edit field is
                        // written when the dialog's date is confirmed first.
                        if (valueEdit != null) {
                            valueEdit.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                        if (valueText != null) {
                            valueText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    /**
     * A null contact or a date-type contact gets a read-only text view that opens the date picker,
     * with the arrow shown; any other contact gets the editable field, the arrow hidden, and the
     * click listener cleared so that an earlier date listener cannot fire.
     */
    private void setupValueView(View row, LoginContact contact, boolean showOnTagChange) {
        final TextView valueText = row.findViewById(R.id.tv_value);
        final EditText valueEdit = row.findViewById(R.id.et_value);
        if (contact == null || contact.isDateType()) {
            valueText.setVisibility(View.VISIBLE);
            valueEdit.setVisibility(View.GONE);
            row.findViewById(R.id.ho_row_img).setVisibility(View.VISIBLE);
            valueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker(valueText, valueEdit, false);
                }
            });
            if (showOnTagChange) {
                showDatePicker(valueText, valueEdit, true);
            }
        } else {
            valueText.setVisibility(View.GONE);
            valueEdit.setVisibility(View.VISIBLE);
            row.findViewById(R.id.ho_row_img).setVisibility(View.GONE);
            valueText.setOnClickListener(null);
        }
    }

    /**
     * Reads the "appid" and "urlparam" query parameters and hands them to WebLauncher; a missing
     * parameter comes through as null. getQueryParameter throws on non-hierarchical URIs, and the
     * catch logs that and does nothing else.
     */
    private void openSchemaUri(String uri) {
        if (StringUtils2.isEmpty(uri)) {
            return;
        }
        try {
            Uri schemaUri = Uri.parse(uri);
            String appId = schemaUri.getQueryParameter("appid");
            String urlParam = schemaUri.getQueryParameter("urlparam");
            WebLauncher.openAppUrl(activity, appId, urlParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
