// Stand-in for the badgeview library (q.rorbin:badgeview, not served): a badge drawn over a target
// view, with only the calls that the app makes.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    int STATE_START = 1;
    int STATE_DRAGGING = 2;
    int STATE_DRAGGING_OUT_OF_RANGE = 3;
    int STATE_CANCELED = 4;
    int STATE_SUCCEED = 5;

    Badge bindTarget(View view);

    View getTargetView();

    Badge setBadgeNumber(int badgeNumber);

    int getBadgeNumber();

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offset, boolean isDpValue);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);

    Badge setOnDragStateChangedListener(OnDragStateChangedListener l);

    void hide(boolean animate);

    interface OnDragStateChangedListener {
        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
