package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.contract2.PersonSelectPresenter;
import com.galvonex.ui.presenter.DeptGroupCommonPersonsPresenter;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.IndexablePersonAdapter;
import com.melvenix.android.ui.view2.IndexableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The persons of a department ("intent_deptgroup_orgid"), filtered by a keyword. In edit mode
 * ("intent_is_from_editmodel") a tap toggles a person, starting from "intent_deptgroup_selected_persons",
 * and confirming returns the picks as "intent_select_persons_result"; otherwise the list is only
 * shown, with the persons of "intent_deptgroup_managerids" marked.
 */
public class DeptGroupCommonPersonsActivity extends SwipeBackActivity implements PersonSelectPresenter {

    private final List<PersonDetail> persons = new ArrayList<>();
    private final List<PersonDetail> selectedPersons = new ArrayList<>();
    private IndexablePersonAdapter adapter;
    private DeptGroupCommonPersonsPresenter presenter;
    private boolean editMode;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_deptgroup_common_persons);
        initActionBar(this);
        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("intent_is_from_editmodel", false);
        List<PersonDetail> preselected = (List<PersonDetail>) intent.getSerializableExtra("intent_deptgroup_selected_persons");
        if (preselected != null) {
            selectedPersons.addAll(preselected);
        }
        List<String> selectedIds = new ArrayList<>();
        for (PersonDetail person : selectedPersons) {
            selectedIds.add(person.id);
        }
        List<String> managerIds = intent.getStringArrayListExtra("intent_deptgroup_managerids");
        if (managerIds != null) {
            selectedIds.addAll(managerIds);
        }

        IndexableListView listView = findViewById(R.id.contact_common_persons_lv);
        adapter = new IndexablePersonAdapter(this, persons, selectedPersons);
        adapter.setSelectMode(!editMode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editMode || position < 0 || position >= persons.size()) {
                    return;
                }
                PersonDetail person = persons.get(position);
                if (!selectedPersons.remove(person)) {
                    selectedPersons.add(person);
                }
                adapter.notifyDataSetChanged();
            }
        });
        ((EditText) findViewById(R.id.txtSearchedit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.showError(s.toString().trim());
            }
        });
        View confirm = findViewById(R.id.confirm_btn);
        confirm.setVisibility(editMode ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("intent_select_persons_result", (Serializable) new ArrayList<>(selectedPersons));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        presenter = new DeptGroupCommonPersonsPresenter(this);
        presenter.setPresenter(this);
        presenter.showSelectedIds(selectedIds);
        presenter.showSelectedName(intent.getStringExtra("intent_deptgroup_orgid"));
    }

    @Override
    public void showPersons(List<PersonDetail> details) {
        persons.clear();
        if (details != null) {
            persons.addAll(details);
        }
        adapter.notifyDataSetChanged();
    }

    /** The letter index of the persons shown. */
    @Override
    public void showError(String msg) {
        adapter.setSectionLetters(msg);
    }
}
