/*
 * Lets the user edit one profile field received as a serialized contact, either as a number typed
 * into a filtered text box or as a single- or multi-choice option list. onCreate reads the contact
 * first and stops early if it is missing; otherwise it sets up the title bar, the listeners and
 * the input mode, all chosen by the field type. Options come from a view model as observed live
 * data, are pre-checked from the comma-separated current value and are shown through
 * UserOptionsAdapter. Confirming writes the new value into the contact and returns it as the
 * result with RESULT_OK.
 */
package com.galvonex.userdetail.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.userdetail.data.UserOption;
import com.galvonex.userdetail.model.UserOptionsViewModel;

import java.util.List;
import java.util.regex.Pattern;

public class UserOptionsActivity extends SwipeBackActivity {

    /**
     * Static and shared by every instance; setupInput assigns it from decimalDigit and
     * numberFilter reads it, so it must be set before the filter is installed or any text is set.
     */
    private static String numberPattern;

    private UserOptionsViewModel optionsViewModel;
    private UserOptionsAdapter optionsAdapter;

    /**
     * The field being edited; it stays null only when the intent extra is missing, and then the
     * activity has already been finished.
     */
    private LoginContact contact;

    private RecyclerView mRecyclerView;
    private View editLayout;
    private EditText optionEditText;
    private ImageView clearButton;
    private View selectAllLayout;
    private ImageView radioIcon;

    // Integers take digits only; decimals stop taking input once the text matches the pattern
    private InputFilter numberFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // This is the field's whole text before the edit is applied, while source holds only
            // the inserted chunk.
            String sourceStr = optionEditText.getText().toString();
            // With zero decimals each inserted chunk must consist of digits only, so a pasted "1a"
            // is rejected whole. With 2 decimals, "3.14" matches, and from then on every further
            // insertion is dropped.
            if (contact.decimalDigit == 0) {
                if (!Pattern.matches(numberPattern, source)) {
                    return "";
                }
            } else {
                if (Pattern.matches(numberPattern, sourceStr)) {
                    return "";
                }
            }
            // Returning null keeps the inserted text as typed; returning "" drops it, and a
            // deletion still goes through because its source is already empty.
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_options);
        fullMyStatusBar(R.color.bg1);

        initViews();
        initData();
        // initData has already called finish() in this case; returning here keeps the later setup
        // steps, which dereference contact, from running.
        if (contact == null) {
            return;
        }
        initActionBar(this);
        bindListeners();
        setupInput();
    }

    private void initViews() {
        editLayout = findViewById(R.id.user_options_et_layout);
        optionEditText = (EditText) findViewById(R.id.user_options_et);
        clearButton = (ImageView) findViewById(R.id.user_options_clear_et);
        mRecyclerView = (RecyclerView) findViewById(R.id.user_options_recycler);
        selectAllLayout = findViewById(R.id.user_options_select_all_layout);
        radioIcon = (ImageView) findViewById(R.id.iv_option_radio);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Reads contact.name, so this relies on initData having found a contact.
        mTitleBar.setTopTitle(contact.name);
        mTitleBar.setRightBtnText(R.string.confirm);
        // The confirm action is routed by field type; for any other type the click does nothing.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact.isNumberFiled()) {
                    confirmInput();
                } else if (contact.isRadioFiled() || contact.isCheckboxFiled()) {
                    confirmSelection();
                }
            }
        });
    }

    private void initData() {
        contact = (LoginContact) getIntent().getSerializableExtra("current_contact");
        if (contact == null) {
            Toast.makeText(this, R.string.ext_270, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The view model is scoped to this activity, so it outlives configuration changes together
        // with its options data.
        optionsViewModel = ViewModelProviders.of(this).get(UserOptionsViewModel.class);
    }

    private void setupInput() {
        if (contact.isNumberFiled()) {
            // Replaces the confirm text set in initTitleBar.
            mTitleBar.setRightBtnText(getString(R.string.act_setnavorg_name_input_complete_text));
            // The decimal flag lets the keyboard offer a dot even for integer fields; for those,
            // the filter then rejects any chunk that is not all digits.
            optionEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            String hint = "请输入整数";
            // For 1 to 3 decimals the pattern needs digits, a dot and exactly that many digits:
            // with 2, "12.5" does not match but "12.50" does, and after that the filter blocks
            // further insertions. Any other value falls to a single-digit pattern and keeps the
            // integer hint.
            switch (contact.decimalDigit) {
                case 0:
                    numberPattern = "\\d+";
                    break;
                case 1:
                    numberPattern = "^[0-9]+\\.([0-9]{1})$";
                    hint = "小数点后保留1位，例如：0.0";
                    break;
                case 2:
                    numberPattern = "^[0-9]+\\.([0-9]{2})$";
                    hint = "小数点后保留2位，例如：0.00";
                    break;
                case 3:
                    numberPattern = "^[0-9]+\\.([0-9]{3})$";
                    hint = "小数点后保留3位，例如：0.000";
                    break;
                default:
                    numberPattern = "\\d";
                    break;
            }
            optionEditText.setFilters(new InputFilter[]{numberFilter});
            optionEditText.setHint(hint);
            // The preset value also passes through the filter: with zero decimals a stored "12.5"
            // is not all digits, so it is dropped and the box stays empty.
            if (!TextUtils.isEmpty(contact.value)
                    && !"未设置".equals(contact.value)) {
                optionEditText.setText(contact.value);
            }
            optionEditText.requestFocus();
        } else if (contact.isRadioFiled()) {
            mTitleBar.setRightBtnText(getString(R.string.act_setnavorg_name_input_complete_text));
            // Single choice keeps the "complete" text, while the checkbox branch keeps
            // initTitleBar's confirm text and shows the select-all row.
            setupOptionList(true);
        } else if (contact.isCheckboxFiled()) {
            selectAllLayout.setVisibility(View.VISIBLE);
            setupOptionList(false);
        }
    }

    private void setupOptionList(boolean isSingleChoice) {
        optionEditText.clearFocus();
        // List modes hide the text box and show the recycler instead.
        editLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        optionsAdapter = new UserOptionsAdapter(this, isSingleChoice);
        optionsAdapter.setOnItemClickListener(new MultiItemTypeAdapter.MultiItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                optionsAdapter.toggleChecked(position);
                // The button text shows the current number of checked options in parentheses, for
                // example 3 after three items are checked.
                mTitleBar.setRightBtnText(String.format("确定(%s)", optionsAdapter.getSelectedCount() + ""));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(optionsAdapter);

        // The observer is registered before the load call, and each emitted list replaces the
        // adapter's contents.
        optionsViewModel.getOptionsData(contact.key)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object data) {
                        bindOptions((List<UserOption>) data);
                    }

                    public void bindOptions(List<UserOption> options) {
                        // A null or empty result leaves the previously shown options in place.
                        if (!CollectionUtils2.isEmpty(options)) {
                            if (!TextUtils.isEmpty(contact.value)) {
                                // The current value is split on commas and compared exactly, so
                                // "a,b" checks the options whose value is "a" or "b", while "a, b"
                                // would not match "b" because of the space.
                                String[] checkedValues = contact.value.split(",");
                                for (UserOption option : options) {
                                    for (String value : checkedValues) {
                                        if (TextUtils.equals(option.value, value)) {
                                            option.checked = true;
                                        }
                                    }
                                }
                            }
                            optionsAdapter.setOptions(options);
                        }
                    }
                });
        // These two keys are loaded locally by the view model; every other key is requested from
        // the server.
        if (TextUtils.equals(contact.key, "nation")
                || TextUtils.equals(contact.key, "nationality")) {
            optionsViewModel.loadStaticOptions(contact.key);
        } else {
            optionsViewModel.loadOptionsFromServer(contact.key);
        }
    }

    private void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionEditText.setText("");
            }
        });
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice follows the adapter's select-all flag, not a count of checked items.
                if (optionsAdapter.isAllSelected()) {
                    optionsAdapter.deselectAll();
                    radioIcon.setImageResource(R.drawable.common_select_uncheck);
                } else {
                    optionsAdapter.selectAll();
                    radioIcon.setImageResource(R.drawable.common_select_check);
                }
                mTitleBar.setRightBtnText(String.format("确定(%s)", optionsAdapter.getSelectedCount() + ""));
            }
        });
    }

    private void confirmSelection() {
        // With nothing selected the contact keeps its old value, and the result is still returned
        // as OK.
        if (optionsAdapter.getSelectedCount() > 0) {
            contact.value = optionsAdapter.joinCheckedValues();
        }
        Intent it = new Intent();
        it.putExtra(SetProfileActivity.FEEDBACK_CONTACT_EXTRA, contact);
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    private void confirmInput() {
        // An empty box keeps the previous value rather than clearing it.
        if (!TextUtils.isEmpty(optionEditText.getText().toString())) {
            contact.value = optionEditText.getText().toString();
        }
        Intent it = new Intent();
        it.putExtra(SetProfileActivity.FEEDBACK_CONTACT_EXTRA, contact);
        setResult(Activity.RESULT_OK, it);
        finish();
    }
}
