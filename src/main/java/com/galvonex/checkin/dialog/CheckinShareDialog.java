/*
 * Shows an attendance share dialog built from an alert's texts and a background image, and
 * produces the share picture when the user taps share. The static factory stores the alert, image
 * URL, share id and callback, shows the dialog and reports an event, and onCreate binds the texts,
 * colours and card size. Tapping share switches the button to loading and fetches the share bitmap
 * by id in a background task. That task paints the share alert's time, lines, a divider asset, a
 * quote and its author onto the bitmap. On success the dialog closes and the callback receives the
 * bitmap; on failure a toast shows and the button returns. The close icon dismisses and calls
 * onCancel.
 */
package com.galvonex.checkin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.AttendanceTip;
import com.galvonex.checkin.request.DAttendSharedImgRequest;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.HookDialog;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Class  : CheckinShareDialog</p>
 * <p>Describe : 考勤分享图片弹窗</p>
 */
public class CheckinShareDialog extends HookDialog implements View.OnClickListener {
    /**
     * Cast to Activity in initViews for display metrics, so the dialog has to be given an Activity
     * context.
     */
    private Context context;

    /**
     * getAlert() fills the on-screen texts, and getShare() supplies the texts drawn on the share
     * image.
     */
    private AttendanceTip.AlertInfo alertInfo;
    private String imageUrl;
    /**
     * Sent in the image request, whose result is read as a Bitmap.
     */
    private String shareId; //分享图片ID
    private ShareCallback callback; //回调

    /**
     * Share button views. setShareLoading switches between the label and the progress bar.
     */
    private RelativeLayout shareButton;
    private TextView shareText;
    private ProgressBar loadingBar;

    public interface ShareCallback {
        void onCancel();
        void onShareImageReady(Bitmap bitmap);
    }

    /**
     * Private, so instances come only from showShareDialog, which sets data and callback before
     * show() triggers onCreate.
     */
    private CheckinShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    public static void showShareDialog(Context context,
                                       AttendanceTip.AlertInfo alertInfo, String image,
                                       String shareId, ShareCallback callback) {
        // Returns with no dialog and no event when the context reports finished.
        if (ActivityUtils.isContextFinished(context)) {
            return;
        }

        CheckinShareDialog d = new CheckinShareDialog(context);
        d.setData(alertInfo, image, shareId);
        d.setCallback(callback);
        d.show();
        // Cleared after show(), when the window exists, so the area around the layout is
        // transparent.
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TrackUtils.reportEvent("signin_record_jiabanshare");
    }

    private void setData(AttendanceTip.AlertInfo alertInfo, String imageUrl, String shareId) {
        this.alertInfo = alertInfo;
        this.imageUrl = imageUrl;
        this.shareId = shareId;
    }

    private void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_checkin_share);
        setCancelable(true);
        // The back key dismisses, and taps outside do nothing.
        setCanceledOnTouchOutside(false);

        initViews();
    }

    @Override
    @Deprecated
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Only the close icon and the share button get this listener, so any other id here is the
        // share button.
        if (v.getId() == R.id.close_iv) {
            dismiss();
            callback.onCancel();
        } else {
            //获取分享图片
            setShareLoading(false);
            // The button was just disabled, so a second tap cannot start another request while
            // this one runs. Only fail() turns it back on; success closes the dialog.
            requestShareImage();
        }
    }

    private void initViews() {
        TextView tvTime = findViewById(R.id.time);
        TextView tvDesc = findViewById(R.id.desc);
        TextView tvWord = findViewById(R.id.word);
        TextView tvAuthor = findViewById(R.id.author);
        RelativeLayout rlContentRoot = findViewById(R.id.rl_content_root);
        shareButton = findViewById(R.id.btn_share);
        shareText = findViewById(R.id.text_share);
        loadingBar = findViewById(R.id.loading);

        shareButton.setOnClickListener(this);
        // On-screen texts use getAlert(), while the drawn image uses getShare(). Ceil lines are
        // joined one per row.
        tvTime.setText(alertInfo.getAlert().getClockInTime());
        tvDesc.setText(TextUtils.join("\n", alertInfo.getAlert().getCeilText()));
        tvWord.setText(alertInfo.getAlert().getTipsText());
        tvAuthor.setText(alertInfo.getAlert().getTipsAuthor());
        // Has to run after shareText is looked up above.
        applyShareTextColor();

        ImageView ivContent = findViewById(R.id.bg_img);
        ImageLoader.loadImageCornerAll(getContext(), imageUrl, ivContent,
                R.drawable.bg_dialog_checkin_share, CommonUtils.dip2px(getContext(), 6.0f));

        findViewById(R.id.close_iv).setOnClickListener(this);

        //粗略计算比例，控制rl_content_root宽高比例
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlContentRoot.getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is 71.2% of the screen and height is width*10/7.18. For example, 720px gives
        // (int)512.64 = 512 and (int)(5120/7.18) = 713.
        layoutParams.width = (int) (metrics.widthPixels * 0.712);
        layoutParams.height = (int) (layoutParams.width * 10 / 7.18);
        rlContentRoot.setLayoutParams(layoutParams);
    }

    //设置分享按钮颜色
    private void applyShareTextColor() {
        // Entries pair with the states below: the literal is the pressed colour and fc6 is the
        // default.
        int[] colors = new int[] {
                0x7FFFFFFF,
                getContext().getResources().getColor(R.color.fc6)};

        int[][] states = new int[2][];
        states[0] = new int[] {android.R.attr.state_pressed};
        states[1] = new int[] {};

        ColorStateList colorStateList = new ColorStateList(states, colors);
        shareText.setTextColor(colorStateList);
    }

    /**
     * true enables the button and shows the label with the spinner gone. false disables it and
     * shows the spinner in place of the label.
     */
    private void setShareLoading(boolean enable) {
        if (enable) {
            shareButton.setEnabled(true);
            shareText.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } else {
            shareButton.setEnabled(false);
            shareText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    //先获取图片，后返回图片
    private void requestShareImage() {

        // run() does the request and the drawing, then fail() or success() follows. error holds
        // the message chosen at the failing step and bitmap holds the drawn result, and both
        // fields are shared across these callbacks.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Void>() {
            private String error; //错误提示
            private Bitmap bitmap;

            @Override
            public void run(Void param) throws AbsException {
                DAttendSharedImgRequest request = new DAttendSharedImgRequest(shareId, null);
                Response<?> response = NetManager.getInstance().executeSync(request);

                // A failed response throws with the request-failed text, which fail() then shows.
                if (!response.isSuccess()) {
                    error = ResourceUtils.getStringById(R.string.ext_582);
                    throw new AbsException(error, response.getError());
                }

                try {
                    // The result is cast to Bitmap. A non-Bitmap result throws ClassCastException,
                    // which is caught below as a drawing error.
                    bitmap = (Bitmap) response.getResult();

                    //图片绘制文字
                    if (bitmap != null) {
                        // Text is painted onto the downloaded bitmap itself, so that bitmap needs
                        // to be mutable.
                        drawShareImage(bitmap, alertInfo.getShare());
                    }

                } catch (OutOfMemoryError e) {
                    error = ResourceUtils.getStringById(R.string.ext_583);
                    throw new AbsException(error);

                } catch (Exception e) {
                    error = ResourceUtils.getStringById(R.string.ext_584);
                    throw new AbsException(error, e);
                }

                // A null result skips drawing and fails here with a separate message.
                if (bitmap == null) {
                    error = ResourceUtils.getStringById(R.string.ext_585);
                    throw new AbsException(error);
                }
            }

            @Override
            public void fail(Void param, AbsException exception) {
                // error stays null when the exception did not come from one of the steps above,
                // and a generic text is shown instead.
                String showError = error == null ? ResourceUtils.getStringById(R.string.toast_88) : error;
                SafeToast.showShortToast(getContext(), showError);
                Logger2.error(exception.getMessage());

                // The button is restored so the user can retry.
                setShareLoading(true);
            }

            @Override
            public void success(Void param) {
                // The dialog is dismissed before the bitmap is handed over, and onCancel is not
                // called on this path.
                dismiss();
                callback.onShareImageReady(bitmap);
            }
        });
    }

    /**
     * Draws top-down with a running y offset (topDesc), in white text inside a box 88px in from
     * each side. The title is 75px from y=160, then the ceil lines follow: the first at 40px after
     * a 36px gap, the rest at 32px after 18px gaps. After a 64px gap come the divider, then the
     * quote at 40px after 30px, and the author at 32px after 22px.
     */
    private void drawShareImage(Bitmap srcBitmap, AttendanceTip.Alert alert) throws Exception {
        int padding = 88; //左侧留空
        Canvas canvas = new Canvas(srcBitmap);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(75);

        int topCeil = 80 * 2;

        //标题绘制
        String title = alert.getClockInTime();
        // The return value is the last baseline relative to the block top, used as its height. For
        // example, a baseline of 70 at top 160 makes topDesc 230.
        int topDesc = drawLeftText(title, canvas, textPaint,
                canvas.getWidth() - padding * 2, topCeil);
        topDesc += topCeil;

        //描述
        int count = alert.getCeilText().size();
        int topWord;
        // An empty ceil list draws nothing and goes straight to the 64px gap.
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                textPaint.setTextSize(40);
                topDesc += 18 * 2; //放大
                String line = alert.getCeilText().get(i);
                topWord = drawLeftText(line, canvas, textPaint,
                        canvas.getWidth() - padding * 2, topDesc);
                topDesc += topWord;
            } else {
                textPaint.setTextSize(32);
                topDesc += 9 * 2;
                String line = alert.getCeilText().get(i);
                int wLineHeight = drawLeftText(line, canvas, textPaint,
                        canvas.getWidth() - padding * 2, topDesc);
                topDesc += wLineHeight;
            }
        }
        topDesc += 32 * 2;

        //分割线
        int diverLineHeight = drawDivider(canvas, topDesc);
        topDesc += diverLineHeight;

        //名言警句
        textPaint.setTextSize(40);
        topDesc += 15 * 2;
        // The caller passes alertInfo.getShare() as alert, so the quote reads the same share data.
        // topWord is the quote's start plus its last baseline.
        topWord = topDesc + drawLeftText(alertInfo.getShare().getTipsText(), canvas, textPaint,
                canvas.getWidth() - padding * 2, topDesc);

        textPaint.setTextSize(32);
        textPaint.setColor(Color.WHITE);
        topWord += 11 * 2;
        // ALIGN_OPPOSITE within the (canvas width − 176) box moved right by 88 ends the author
        // 88px from the right edge. The returned height is not used.
        drawRightText(alertInfo.getShare().getTipsAuthor(), canvas, textPaint,
                canvas.getWidth() - padding * 2, topWord);
    }

    /**
     * Wraps source to width, draws it with its top-left at (88, top) and returns the last line's
     * baseline measured from the layout top. save/restore undo the translate so later draws keep
     * absolute coordinates.
     */
    private int drawLeftText(CharSequence source, Canvas canvas, TextPaint textPaint,
                             int width, int top) {
        int padding = 88;
        StaticLayout layout = new StaticLayout(source, textPaint,
                width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                false);
        canvas.save();
        canvas.translate(padding, top);
        layout.draw(canvas);
        canvas.restore();

        return layout.getLineBaseline(layout.getLineCount() - 1);
    }

    /**
     * Same as drawLeftText, but lines are aligned to the box's opposite edge.
     */
    private int drawRightText(CharSequence source, Canvas canvas, TextPaint textPaint,
                              int width, int top) {
        int padding = 88;

        StaticLayout layout = new StaticLayout(source, textPaint,
                width, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f,
                false);
        canvas.save();
        canvas.translate(padding, top);
        layout.draw(canvas);
        canvas.restore();

        return layout.getLineBaseline(layout.getLineCount() - 1);
    }

    /**
     * Draws the divider asset at (88, top) and returns its height, or 0 if the asset cannot be
     * opened, so the text below adds no gap for it. The finally block recycles the decoded bitmap
     * after drawing and closes the stream.
     */
    private int drawDivider(Canvas canvas, int top) {
        int padding = 88;

        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            AssetManager assetManager = getContext().getAssets();
            inputStream = assetManager.open("checkin/ic_divider_checkin_share.png");
            bitmap = BitmapFactory.decodeStream(inputStream);
            canvas.drawBitmap(bitmap, padding, top, null);

            return bitmap.getHeight();

        } catch (IOException e) {
            Logger2.error(e.getMessage());
            return 0;

        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger2.error(e.getMessage());
                }
            }
        }
    }
}
