/*
 * Shows a full-width, bottom-anchored, cancelable list of icon entries with a cancel button. The
 * constructor inflates the content and sets up the window at once. setData copies the pairs into a
 * shared list and creates the adapter on its first call. onCreate attaches that adapter to the
 * list, so setData must run before the first show for the list to have an adapter. Tapping a row
 * reports its position and the first value of its pair, then dismisses the dialog.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.adapter.IconBottomDialogAdapter;
import com.melvenix.android.util.DensityUtils;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.HookDialog;

import java.util.ArrayList;
import java.util.List;

public class IconBottomDialog extends HookDialog implements View.OnClickListener {

    private Context mContext;
    private View mContentView;
    private ListView mListView;
    private TextView cancelView;

    private IconBottomDialogAdapter adapter;


    private List<Pair<Integer, Integer>> iconItems = new ArrayList<>();


    public IconBottomDialog(Context context) {
        super(context);
        this.mContext = context;

        // The no-title feature must be requested before setContentView, which Android requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_icon_list, null);
        setContentView(mContentView);

        Window window = this.getWindow();

        window.setWindowAnimations(R.style.dialog_bottom);
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        lp = window.getAttributes();
        // The window width is set to the full screen width reported by DensityUtils.
        lp.width = DensityUtils.getScreenWidth(mContext);

        window.setAttributes(lp);
        // A transparent window background lets the inflated layout's own background and shape show
        // through.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.iconClickListener = onIconClickListener;
    }

    private OnIconClickListener iconClickListener;

    public void setData(List<Pair<Integer, Integer>> datas) {
        // A null list is ignored and the previous entries are kept; a non-null list replaces them.
        if (null == datas) return;
        iconItems.clear();
        iconItems.addAll(datas);
        if (adapter == null)
            adapter = new IconBottomDialogAdapter(mContext);
        // The adapter is given the shared iconItems list, the same list the click handler reads by
        // position.
        adapter.setData(iconItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListView = (ListView) mContentView.findViewById(R.id.dialog_lv);
        cancelView = (TextView) mContentView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (iconClickListener != null) {
                    // The listener receives the row index and the pair's first value, and it runs
                    // before the dialog is dismissed.
                    iconClickListener.onIconClick(i, iconItems.get(i).first);
                }
                dismiss();
            }
        });
    }

    public interface OnIconClickListener {
        void onIconClick(int position, int iconInt);
    }
}
