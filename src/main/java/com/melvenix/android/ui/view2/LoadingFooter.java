package com.melvenix.android.ui.view2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer row of a list that loads by pages: a spinner while a page loads, the end text once the
 * last page is in, and nothing while idle.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final Context context;
    private final LinearLayout view;
    private final ProgressBar progressBar;
    private final TextView textView;
    private CharSequence endText = "";
    private State state = State.Idle;

    public LoadingFooter(Context context) {
        this.context = context;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // a list's footer row: a ListView lays out only its own params (other parents convert these)
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        view.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        textView = new TextView(context);
        view.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(State.Idle);
    }

    public View getView() {
        return view;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Loading:
                view.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                break;
            case TheEnd:
                view.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                textView.setText(endText);
                textView.setVisibility(endText.length() == 0 ? View.GONE : View.VISIBLE);
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }
    }

    /** The text shown once the last page is in. */
    public void setText(CharSequence text) {
        endText = text == null ? "" : text;
        setState(state);
    }

    public void setText(int resId) {
        setText(context.getString(resId));
    }

    public void setTextResId(int resId) {
        setText(resId);
    }

    public void setEndText(CharSequence text) {
        setText(text);
    }

    public void setEndTextRes(int resId) {
        setText(resId);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        view.setBackgroundColor(color);
    }
}
