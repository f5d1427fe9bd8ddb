/*
 * Builds the floating copy of an app entry that follows the finger during a drag. bindDragView
 * copies the label and icon from the pressed row, reading the icon source from the tag that
 * ItemAdapter.bindView left on the icon view. measureDragView then sizes the copy to match the
 * pressed row, and the drag start and end hooks do nothing.
 */
package com.galvonex.ui.view.draglistview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.alnedex.im.R;
import com.galvonex.utils.AppListManager;

public class AppDragItem extends DragItem {
    public AppDragItem(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onDragStarted(View dragView) {
    }

    @Override
    public void onDragEnded(View dragView) {
    }

    @Override
    public void bindDragView(View clickView, View dragView) {
        CharSequence text = ((TextView) clickView.findViewById(R.id.session_func_item_text)).getText();
        String icon = null;
        // The tag holds the icon source only when the list row loaded it without error; when it is
        // null, the drag view keeps whatever icon its layout already shows.
        if (clickView.findViewById(R.id.session_func_item_icon).getTag() != null) {
            icon = String.valueOf(clickView.findViewById(R.id.session_func_item_icon).getTag());
        }
        ((TextView) dragView.findViewById(R.id.session_func_item_text)).setText(text);
        ImageView iconView = (ImageView) dragView.findViewById(R.id.session_func_item_icon);
        if (icon != null) {
            // This is the same source test the adapter uses. Web URLs go to the image loader with
            // the default app image as placeholder, and any other string is looked up through
            // AppListManager.
            if (icon.startsWith("http://") || icon.startsWith("https://")) {
                ImageLoader.loadImageDefault(MelvenixApplication.getContext(), icon, iconView, R.drawable.app_img_app_normal);
            } else {
                try {
                    iconView.setBackgroundDrawable(AppListManager.getDrawable(icon));
                } catch (Resources.NotFoundException e) {
                    iconView.setImageResource(R.drawable.app_img_app_normal);
                }
            }
        }
    }

    // Sizes the drag view like the clicked view, corrected by the padding difference of their item containers.
    @Override
    public void measureDragView(View clickView, View dragView) {
        View clickItem = clickView.findViewById(R.id.item);
        View dragItem = dragView.findViewById(R.id.item);
        // For example, if the click item has 8 padding on the left and right and the drag item has
        // 12, then dx = 4 + 4 = 8, so a click view 100 wide gives a drag view 108 wide.
        int dx = dragItem.getPaddingLeft() - clickItem.getPaddingLeft() + dragItem.getPaddingRight() - clickItem.getPaddingRight();
        int dy = dragItem.getPaddingTop() - clickItem.getPaddingTop() + dragItem.getPaddingBottom() - clickItem.getPaddingBottom();
        int width = clickView.getMeasuredWidth() + dx;
        int height = clickView.getMeasuredHeight() + dy;
        dragView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // EXACTLY specs pin the drag view to the computed size whatever its content would ask for.
        dragView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
