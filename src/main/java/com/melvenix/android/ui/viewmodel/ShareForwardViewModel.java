package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.ui.view.ToggleView;
import com.dornemex.eas.eclite.model.Group;

import java.util.ArrayList;

/**
 * What the forwarding screen asks of its share presenter: the items to share, the chosen group,
 * and intents that come back to the screen.
 */
public interface ShareForwardViewModel {

    void setView(ToggleView toggleView);

    ArrayList<Object> getItems();

    void handleIntent(Intent intent);

    void onGroupLoaded();

    void addGroup(Group group, int requestCode);
}
