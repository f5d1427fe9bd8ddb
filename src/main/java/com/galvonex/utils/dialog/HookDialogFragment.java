/*
 * Dialog fragment that, after standard fragment creation, passes its host activity and saved state
 * to DensityUtils.autoSizeFragment.
 */
package com.galvonex.utils.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class HookDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtils.autoSizeFragment(getActivity(), savedInstanceState);
    }
}
