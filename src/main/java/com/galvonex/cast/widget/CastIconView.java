/*
 * Shows a cast button whose icon, tip text and text colour follow the mirroring state reported by
 * MirrorManager. When created it inflates its child views and sets its first state from the civ_on
 * attribute, or off when no attributes are given. While registered, a listener switches the view
 * on when mirroring starts and off on an error or a stop. register also reads the current state,
 * so a view attached during a running session shows it at once. Outside a RecyclerView,
 * registration follows window attach and detach; when civ_inRecyclerView is set, the caller must
 * call register and unRegister.
 */
package com.galvonex.cast.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.galvonex.cast.CastResources;
import com.galvonex.hpplay.MirrorManager;
import com.galvonex.hpplay.listener.MirrorAdapter;
import com.galvonex.hpplay.listener.OnMirrorListener;

/**
 * 该类用于封装各个入口的投屏按钮，其本身实现了自动监听的功能：<br>
 * <p>
 * 注意【inRecyclerView】属性，若为true，代表该控件处于{@link androidx.recyclerview.widget.RecyclerView}中，
 * 此时需要注意：
 * 当{@link androidx.recyclerview.widget.RecyclerView.Adapter#onViewRecycled(RecyclerView.ViewHolder)}
 * 方法调用后，应该在当前的{@link android.view.View}上调用{@link #unRegister()}
 * 当再次add到{@link androidx.recyclerview.widget.RecyclerView}中时，需要调用{@link #register()}。
 */
public class CastIconView extends FrameLayout {

    private ImageView iconView;
    private TextView tipText;
    /**
     * One listener instance per view, so unRegister removes the same object that register added.
     */
    private OnMirrorListener mirrorListener = new MirrorStatusListener();
    /**
     * Read only from attributes; the one-argument constructor leaves it false, so such a view
     * registers itself on attach.
     */
    private boolean inRecyclerView;

    public CastIconView(Context context) {
        super(context);
        init(null);
    }

    public CastIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CastIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(CastResources.layout.cast_ly_icon, this, true);

        iconView = findViewById(CastResources.id.cast_ly_icon_iv);
        tipText = findViewById(CastResources.id.cast_ly_icon_text);

        // With no attributes the view starts off and inRecyclerView stays false.
        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, CastResources.styleable.CastIconView, 0, 0);
            setStatus(ta.getBoolean(CastResources.styleable.CastIconView_civ_on, false));
            inRecyclerView = ta.getBoolean(CastResources.styleable.CastIconView_civ_inRecyclerView, false);
            // Recycled only after both values are read; the TypedArray must not be used after
            // this.
            ta.recycle();
        } else {
            setStatus(false);
        }
    }

    /**
     * true picks the on selector, the on tip and colour fc5; false picks the off selector, the off
     * tip and colour fc1.
     */
    private void setStatus(boolean on) {
        if (on) {
            iconView.setImageResource(CastResources.drawable.cast_icon_selector_on);
            tipText.setText(CastResources.string.cast_icon_tip_on);
            tipText.setTextColor(getResources().getColor(CastResources.color.fc5));
        } else {
            iconView.setImageResource(CastResources.drawable.cast_icon_selector_off);
            tipText.setText(CastResources.string.cast_icon_tip_off);
            tipText.setTextColor(getResources().getColor(CastResources.color.fc1));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Inside a RecyclerView, detaching does not unregister, so the view keeps following mirror
        // events until unRegister is called.
        if (!inRecyclerView) {
            unRegister();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // register also syncs the displayed state, so it is current before the view finishes
        // attaching.
        if (!inRecyclerView) {
            register();
        }
        super.onAttachedToWindow();
    }

    public void register() {
        // The listener is added before the state is read, so changes after this call reach the
        // listener and a session that began earlier is still shown.
        MirrorManager.getInstance().addMirrorListener(mirrorListener);
        setStatus(MirrorManager.getInstance().isMirror());
    }

    public void unRegister() {
        // Only stops updates; the view keeps showing the last state that was set.
        MirrorManager.getInstance().removeMirrorListener(mirrorListener);
    }

    /**
     * onStart turns the view on, while onError and onStop turn it off; each override calls super
     * first.
     */
    private class MirrorStatusListener extends MirrorAdapter {
        @Override
        public void onStart(LelinkServiceInfo info) {
            super.onStart(info);
            setStatus(true);
        }

        @Override
        public void onError(OnMirrorListener.ErrorInfo error) {
            super.onError(error);
            setStatus(false);
        }

        @Override
        public void onStop(LelinkServiceInfo info, OnMirrorListener.StopInfo stop) {
            super.onStop(info, stop);
            setStatus(false);
        }
    }

}
