package com.melvenix.android.ui.push;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * A testers' screen that the debug screen (FindBugsActivity) opens. Nothing else names it or tells
 * what it holds, so it shows an empty screen.
 */
public class ZyfAsosActivity extends SwipeBackActivity {
}
