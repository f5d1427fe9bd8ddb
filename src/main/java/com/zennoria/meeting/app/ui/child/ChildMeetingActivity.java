package com.zennoria.meeting.app.ui.child;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.zennoria.meeting.app.R;

/**
 * Base of the screens opened from a running meeting: a title row with a back button over a stub
 * that inflates the screen's own layout, and the screen's view model, whose toasts it shows and
 * whose finish request closes it.
 */
public abstract class ChildMeetingActivity<VM extends ChildMeetingViewModel> extends MelveNixFragmentActivity {

    private VM viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_child);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, getNavigationBarColor()));
        viewModel = ChildMeetingViewModel.obtainViewModel(this, getViewModelClass());
        ((TextView) findViewById(R.id.meeting_act_child_title)).setText(getTitleText());
        // Kept as the activity title too, so the framework's own title updates show the same text.
        setTitle(getTitleText());
        findViewById(R.id.meeting_act_child_back).setOnClickListener(v -> {
            if (!shouldInterceptBack(v)) {
                finish();
            }
        });
        ViewStub stub = findViewById(R.id.meeting_act_child_stub);
        stub.setLayoutResource(getStubLayoutId());
        stub.inflate();
        viewModel.getToastLiveData().observeNonNull(this,
                text -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
        viewModel.getFinishLiveData().observeNonNull(this, finish -> finish());
        bindViewModels();
        initView();
    }

    /** A title set with setTitle (e.g. one carrying a count) is shown in the title row. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView titleView = findViewById(R.id.meeting_act_child_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The text button at the end of the title row; hidden until setRightVisible shows it. */
    public TextView getRightTextView() {
        return findViewById(R.id.meeting_act_child_right);
    }

    public void setRightText(int resId) {
        getRightTextView().setText(resId);
    }

    public void setRightVisible(int visibility) {
        getRightTextView().setVisibility(visibility);
    }

    public View getRootView() {
        return findViewById(R.id.meeting_act_child_root);
    }

    public VM getViewModel() {
        return viewModel;
    }

    protected abstract int getStubLayoutId();

    /** String resource shown in the title row. */
    protected abstract int getTitleText();

    protected abstract Class<VM> getViewModelClass();

    /** Runs after the stub is inflated; the screen looks up and binds its views here. */
    protected void initView() {
    }

    /** Runs before initView; binds view models other than the screen's own. */
    protected void bindViewModels() {
    }

    /** Colour resource of the navigation bar. */
    protected int getNavigationBarColor() {
        return R.color.meeting_dialog_content_bg;
    }

    /** True keeps the screen open when the back button in the title row is tapped. */
    protected boolean shouldInterceptBack(View view) {
        return false;
    }
}
