/*
 * Wraps an inflated list footer that shows a progress bar while Loading and a fading-in text at
 * TheEnd, and hides itself when Idle. setState ignores a repeat of the current state and otherwise
 * makes the footer visible before switching what it shows.
 */
package com.galvonex.todonoticenew.item;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvonex.resource.todo.ResourceIds;

public class TodoNoticeItemFooter {

    protected View footerView;

    protected TextView textView;
    private ProgressBar progressBar;
    private long animDuration;
    public enum State{
        Idle, TheEnd, Loading
    }
    protected State state = State.Idle;

    public TodoNoticeItemFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.todo_loading_footer, null);
        // An empty click listener makes the footer clickable, so taps on it are consumed.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        progressBar = (ProgressBar)footerView.findViewById(ResourceIds.IdRes.progressBar);
        textView = (TextView)footerView.findViewById(ResourceIds.IdRes.textView);

        animDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Because state already starts as Idle this call returns early, so the footer is hidden
        // explicitly on the next line.
        setState(State.Idle);
        footerView.setVisibility(View.GONE);
    }


    public View getView() {
        return footerView;
    }

    public State getState() {
        return state;
    }

    public void setState(final State state) {
        if (this.state == state)
            return;
        this.state = state;
        footerView.setVisibility(View.VISIBLE);
        switch (state) {
            case Loading:
                textView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case TheEnd:
                textView.setVisibility(View.VISIBLE);
                // withLayer needs API 16, hence the check; below that the text simply appears.
                if (Build.VERSION.SDK_INT > 15) {
                    textView.animate().withLayer().alpha(1f).setDuration(animDuration);
                }
                progressBar.setVisibility(View.GONE);
                break;
            // Idle hides the footer again after it was made visible above.
            default:
                footerView.setVisibility(View.GONE);
        }
    }
}
