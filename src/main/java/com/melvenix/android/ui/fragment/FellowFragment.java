package com.melvenix.android.ui.fragment;

import com.melvenix.android.ui.homemain.CustomLightAppFragment;

/**
 * The feed tab: the light app that the home menu's feed item names, hosted like the other
 * light-app tabs (its app id and tab position come in the arguments).
 */
public class FellowFragment extends CustomLightAppFragment {
}
