/*
 * Activity-scoped state for picking people from an external organization: the select mode, whether
 * picking finishes the screen, preselected ids, the organization LiveData and the list of chosen
 * persons. getInstance ties the view model to the activity's store, so fragments of that activity
 * share one instance. In single mode a tapped person is returned as the activity result. In other
 * modes taps toggle the person in selectedPersonsLive. A result for request 291 replaces the
 * selection with the list passed back through ContactManager's shared object.
 */
package com.galvonex.extorg.select.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.ContactManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.galvonex.log.Logger2;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

public class ExtOrgPersonSelectActivityViewModel extends AndroidViewModel {
    private static final String TAG = "ExtOrgPersonSelectActivityViewModel";
    private final MutableLiveData<ExtOrgInfo> orgLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<PersonDetail>> selectedPersonsLive = new MutableLiveData<>();
    private boolean finishOnSelect;
    private ArrayList<String> selectedIds;
    private int selectMode; // -1 或 0 为单选，其余为多选

    public static ExtOrgPersonSelectActivityViewModel getInstance(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ExtOrgPersonSelectActivityViewModel.class);
    }

    public ExtOrgPersonSelectActivityViewModel(Application application) {
        super(application);
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isFinishOnSelect() {
        return finishOnSelect;
    }

    public void setFinishOnSelect(boolean finishOnSelect) {
        this.finishOnSelect = finishOnSelect;
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public MutableLiveData<ExtOrgInfo> getOrgLiveData() {
        return orgLiveData;
    }

    public MutableLiveData<List<PersonDetail>> getSelectedPersonsLive() {
        return selectedPersonsLive;
    }


    /**
     * Entries without a person are ignored. The toggle uses indexOf, so PersonDetail equality
     * decides whether a tap removes or adds. The same list is changed in place and set again so
     * observers are notified.
     */
    public void onItemClick(Activity activity, SearchInfo info) {
        PersonDetail person = info.person;
        if (person != null) {
            if (selectMode == -1 || selectMode == 0) {
                // In single mode with finishOnSelect false, a tap does nothing.
                finishWithResult(activity, info);
            } else {
                List<PersonDetail> selectedPersons = selectedPersonsLive.getValue();
                if (selectedPersons == null) {
                    selectedPersons = new ArrayList<>();
                }
                int index = selectedPersons.indexOf(person);
                if (index >= 0) {
                    selectedPersons.remove(index);
                } else {
                    selectedPersons.add(person);
                }
                // setValue must be called on the main thread, as LiveData requires.
                selectedPersonsLive.setValue(selectedPersons);
            }
        }
    }

    private void finishWithResult(Activity activity, SearchInfo info) {
        if (finishOnSelect) {
            Intent intent = new Intent();
            intent.putExtra("search_info_intent", info);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 291 with RESULT_OK change the selection; other results are
        // ignored.
        if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            List<PersonDetail> selectedPersons = selectedPersonsLive.getValue();
            if (selectedPersons == null) {
                selectedPersons = new ArrayList<>();
            }
            // If no list was passed back, the current selection is kept but still re-published.
            // The shared object is cleared in both cases so a later result cannot pick up this
            // list again.
            List<PersonDetail> selects = (List<PersonDetail>) ContactManager.getInstance().getObject();
            Logger2.dumpSilently(TAG, "onActivityResult, REQ_SELECTED_FROM, getSelectResult = " + selects);
            if (selects != null) {
                selectedPersons.clear();
                selectedPersons.addAll(selects);
            }
            ContactManager.getInstance().setObject(null);
            selectedPersonsLive.setValue(selectedPersons);
        }
    }
}
