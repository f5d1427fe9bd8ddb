/*
 * Stand-in for flutter_boost's fragment container (the Flutter engine is not rebuilt here): a
 * plain fragment that shows no Flutter page.
 */
package com.idlefish.flutterboost.containers;

import androidx.fragment.app.Fragment;

public class FlutterBoostFragment extends Fragment {
}
