/*
 * Provides a search header that inflates a fixed layout into itself and reads styled attributes to
 * set hint, text and text size on both the static text view and the edit box. The searchMode value
 * then picks which of those two views is visible. Mode 1 also shows a right-hand text view that
 * finishes the host Activity. setupListeners runs last, tying the clear icon's visibility to
 * whether the edit box holds text.
 */
package com.galvonex.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.common.ui.res.R;

/**
 * 通用的搜索头部
 */
public class CommonSearchLayout extends LinearLayout {

    //存储上下文对象
    private Context mContext;
    //右上角点击的文字
    private TextView rightTextView;
    //第一个输入框
    private EditText editText;
    //搜索的基础样式
    private TextView textView;
    //自定义属性
    private AttributeSet attrs;
    //搜索模式
    private int searchMode = 0;
    //清除按钮
    private ImageView clearIcon;


    /**
     * With no AttributeSet, attrs stays null, so obtainStyledAttributes returns only defaults:
     * mode 0 and 14sp text. A null context returns before inflation and leaves every view field
     * null.
     */
    public CommonSearchLayout(Context context) {
        super(context);
        if (context == null) {
            return;
        }
        this.mContext = context;
        initView();
    }

    public CommonSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context == null) {
            return;
        }
        if (attrs != null) {
            this.attrs = attrs;
        }
        this.mContext = context;
        initView();
    }

    /**
     * 初始化基本控件
     */
    private void initView() {
        //引入个性化的布局样式
        LayoutInflater.from(mContext).inflate(R.layout.common_search_static_header, this);
        // These lookups rely on the inflated layout having been attached to this view by the line
        // above.
        rightTextView = findViewById(R.id.yzj_search_rightText);
        editText = findViewById(R.id.yzj_search_editext);
        clearIcon = findViewById(R.id.yzj_search_clear);
        textView = findViewById(R.id.txtSearchedit);
        //获取属性
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.YzjCommonSearchLayout);
        if (typedArray != null) {
            searchMode = typedArray.getInt(R.styleable.YzjCommonSearchLayout_searchMode, 0);
            // The hint and text go to both views, so whichever view the mode makes visible shows
            // the same values.
            if (typedArray.getString(R.styleable.YzjCommonSearchLayout_searchHint) != null) {
                editText.setHint(typedArray.getString(R.styleable.YzjCommonSearchLayout_searchHint));
                textView.setHint(typedArray.getString(R.styleable.YzjCommonSearchLayout_searchHint));
            }
            if (typedArray.getString(R.styleable.YzjCommonSearchLayout_searchText) != null) {
                editText.setText(typedArray.getString(R.styleable.YzjCommonSearchLayout_searchText));
                textView.setText(typedArray.getString(R.styleable.YzjCommonSearchLayout_searchText));
            }
            // Attribute dimensions are already in pixels, so they are applied with COMPLEX_UNIT_PX
            // to avoid scaling twice. The fallback of 14sp is converted to pixels first: at a font
            // scale of 3.0, 14sp becomes 42 px.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.YzjCommonSearchLayout_searchTextSize,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.YzjCommonSearchLayout_searchTextSize,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
            // The typed array must not be read after this recycle, so every attribute is read
            // above it.
            typedArray.recycle();
        }
        //开始初始化对应的模式
        switch (searchMode) {
            // Mode 0 shows only the non-editable text view and hides both the edit box and the
            // right-hand text.
            case 0:
                textView.setVisibility(VISIBLE);
                editText.setVisibility(GONE);
                rightTextView.setVisibility(GONE);
                break;
            // Mode 1 turns the header into an input field. The right-hand text closes the screen,
            // which needs mContext to be an Activity for the cast to succeed.
            case 1:
                textView.setVisibility(GONE);
                editText.setVisibility(VISIBLE);
                rightTextView.setVisibility(VISIBLE);
                rightTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Activity) mContext).finish();
                    }
                });
                break;
            // Any other mode value leaves visibility exactly as the layout defines it.
            default:
                break;
        }
        // The watcher is registered after searchText may have been set, so that initial text does
        // not change the clear icon's visibility.
        setupListeners();
    }


    /**
     * 设置输入监听和清除按钮的点击事件
     */
    private void setupListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is shown whenever the field holds at least one character and hidden
                // once it becomes empty.
                if (editText.getText().toString().isEmpty()) {
                    clearIcon.setVisibility(GONE);
                } else {
                    clearIcon.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which then hides this icon.
                editText.setText("");
            }
        });
    }
}
