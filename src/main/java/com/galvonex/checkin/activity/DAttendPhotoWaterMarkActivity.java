/*
 * Shows a captured check-in photo, stamps a watermark onto it and writes the result back over the
 * same file, then returns the photo to the caller. onCreate reads the extras into fields, and
 * initView checks that the thumbnail file exists and loads a preview. It then runs drawWatermark
 * in the background, and the consumer shows the result and finishes. drawWatermark reloads the
 * file, paints a band across the bottom, saves the file and updates size and rotate degree on the
 * shared photoUrl, which returnResult sends back. If the photo is missing or cannot be decoded,
 * the activity finishes at once with RESULT_OK and the unchanged photoUrl.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.alnedex.im.R;
import com.galvonex.AppConfig;
import com.galvonex.camera.capture.CaptureFileUtils;
import com.galvonex.common.util.TimeZoneUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.Date;

/**
 * 打卡拍照水印页
 */
public class DAttendPhotoWaterMarkActivity extends KDBaseActivity {
    private String suggestText;         //建议文本
    private int watermarkFrom;          //水印来源
    private ImageUrl photoUrl;           //拍照后的原图
    private ImageView imageView;

    /**
     * The three extra keys written here are the same keys initData reads and returnResult writes
     * back, so renaming one means changing all of them.
     */
    public static void start(Activity activity, int watermarkFrom, String suggestText, ImageUrl photoUrl,
                             int requestCode) {
        Intent intent = new Intent(activity, DAttendPhotoWaterMarkActivity.class);
        intent.putExtra("extra_sign_watermark_from", watermarkFrom);
        intent.putExtra("extra_sign_watermark_suggest", suggestText);
        intent.putExtra("extra_sign_watermark_photo_source", photoUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_filter);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing source defaults to 0, which matches none of the cases in
            // buildWatermarkText, so the suggest text is then drawn as it is.
            watermarkFrom = intent.getIntExtra("extra_sign_watermark_from", 0);
            suggestText = intent.getStringExtra("extra_sign_watermark_suggest");
            photoUrl = ResourceUtils.cast(intent.getSerializableExtra("extra_sign_watermark_photo_source"));
            Logger2.debug("SignPhotoWaterMark", "获取到当前处理的拍照文件:"
                    + (photoUrl == null ? "null" : photoUrl.toString()));
        }
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.imgPicFilter);
        findViewById(R.id.ly_control).setVisibility(View.GONE);
        // Each failure path still answers RESULT_OK with whatever photoUrl was received, so the
        // caller must check the returned photo itself.
        if (photoUrl == null
                || TextUtils.isEmpty(photoUrl.getThumbUrl())
                || !CaptureFileUtils.isFileExist(photoUrl.getThumbUrl())) {
            returnResult();
            return;
        }

        // This bitmap is only the on-screen preview; drawWatermark decodes its own copy, so the
        // preview is not the bitmap that gets written.
        Bitmap bitmap = loadBitmap(photoUrl);
        if (bitmap == null) {
            returnResult();
            return;
        }
        imageView.setImageBitmap(bitmap);

        LoadingDialogHelper.getInstance().showLoadingWithFlags(this, ResourceUtils.getStringById(R.string.ext_148), false, false);
        // The work runs off the main thread, and photoUrl is changed there before returnResult
        // reads it in the consumer.
        AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final ObservableEmitter<Bitmap> emitter) throws Exception {
                Bitmap bitmap = drawWatermark(suggestText, watermarkFrom);
                emitter.onNext(bitmap);
                emitter.onComplete();
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                showBitmap((Bitmap) o);
            }

            // A null result (decoding failed inside drawWatermark) skips the preview update but
            // still closes the dialog and finishes, so the caller always gets a result.
            public void showBitmap(Bitmap bitmap) throws Exception {
                if (null != bitmap) {
                    if (!bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                LoadingDialogHelper.getInstance().dismissLoading();
                returnResult();
            }

        });
    }

    /**
     * Returns null only when the thumbnail cannot be decoded; otherwise the bitmap is upright and
     * mutable.
     */
    private Bitmap loadBitmap(ImageUrl url) {
        Bitmap bitmap = ImageFileUtils.loadThumbnail(getApplicationContext(), url.getThumbUrl());
        if (bitmap == null) {
            return null;
        }
        int rotateDegree = url.getRotateDegree();
        // A stored degree of 90 or 270 triggers a rotation; 0 or 360 leaves the bitmap as decoded.
        if (rotateDegree % 360 != 0) {//需要旋转
            bitmap = ImageFileUtils.rotateBitmap(rotateDegree, bitmap);
        }
        // Canvas needs a mutable bitmap to draw on, so an immutable decode is copied as ARGB_8888
        // first.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return bitmap;
    }

    private void returnResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("extra_sign_watermark_photo_source", photoUrl);
        returnIntent.putExtra("extra_sign_watermark_from", watermarkFrom);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Works in pixels of the loaded bitmap, moving waterY down the bottom band step by step: name,
     * a short bar, the time line, then the wrapped tip text. The file on disk is overwritten only
     * when a bitmap was loaded.
     */
    private Bitmap drawWatermark(String suggestText, int watermarkFrom) throws Exception {
        Bitmap bitmap = loadBitmap(photoUrl);
        if (bitmap != null && !bitmap.isRecycled()) {
            Context context = MelvenixApplication.getContext();
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.photo_watermark,null));

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            //默认基准尺寸
            float percent = bitmapWidth * 1.0f / DensityUtils.getScreenWidth(context);
            float addrTextSize = DensityUtils.sp2px(context, 18) * percent;
            float timeTextSize = DensityUtils.sp2px(context, 12) * percent;
            //画布背景
            int rootHeight = (int) (DensityUtils.dip2px(context, 100) * percent);
            int margin = (int) (DensityUtils.dip2px(context, 24) * percent);
            //水印信息
            canvas.drawRect(0, bitmapHeight - rootHeight, bitmapWidth, bitmapHeight, paint);
            // The first text line starts 16 dp (scaled) below the top edge of the band.
            int waterY = bitmapHeight - rootHeight
                    + (int) (DensityUtils.dip2px(context, 16) * percent);
            paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.fc6,null));
            paint.setTextSize(addrTextSize);
            float baseLineY = baselineY(paint, waterY);
            canvas.drawText(Me.get().name, margin,
                    baseLineY,
                    paint);
            // Moves past the name by its full font height plus a 4 dp gap, giving the top edge of
            // the 24 dp wide, 2 dp tall bar.
            waterY = waterY + (int) textHeight(paint) + (int) (DensityUtils.dip2px(context, 4) * percent);
            //画分割线
            int margin_line = (int) (DensityUtils.dip2px(context, 24) * percent);
            canvas.drawRect(margin, waterY, margin + margin_line, waterY + (int) (DensityUtils.dip2px(context, 2) * percent), paint);
            //日期以及时区 网络时间
            waterY = waterY + (int) (DensityUtils.dip2px(context, 4) * percent) + (int) (DensityUtils.dip2px(context, 2) * percent);
            paint.setTextSize(timeTextSize);
            // The time comes from the network layer's server time, followed by the zone offset in
            // full-width brackets.
            String timeStr= DateUtils.formatMinute(NetworkSdkContext.getInstance().getServerTime()) + "（" + TimeZoneUtils.getTimeZoneOffset() + "）";
            float baselineY = baselineY(paint, waterY);
            canvas.drawText(timeStr, margin, baselineY, paint);
            waterY = waterY + (int) textHeight(paint) + (int) (DensityUtils.dip2px(context, 2) * percent);

            String suggestTips = buildWatermarkText(suggestText, watermarkFrom);
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setTextSize(timeTextSize);
            // The tip wraps within the bitmap width less both side margins. The canvas is
            // translated because StaticLayout always draws from the origin.
            StaticLayout layout = new StaticLayout(suggestTips, textPaint, bitmapWidth - margin * 2
                    , Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
            canvas.translate(margin, waterY);
            layout.draw(canvas);

            canvas.save();
            canvas.restore();

            // The watermarked pixels replace the original file at the thumbnail path.
            saveBitmap(bitmap);

            String path = photoUrl.getThumbUrl();
            // Size and degree are read back from the rewritten file, so the returned photoUrl
            // describes the saved image and not the original capture.
            int degree = ImageFileUtils.readPictureDegree(path);
            photoUrl.setSize(new File(path).length());
            photoUrl.setRotateDegree(degree);
        }
        return bitmap;
    }

    /**
     * 根据文字顶部的y坐标计算基线的y坐标
     */
    private static float baselineY(Paint textPaint, int topY) {
        // FontMetrics.top is negative (it lies above the baseline), so subtracting it moves the
        // baseline down far enough for the tallest glyph to start at topY. With top = -20 and topY
        // = 100, the baseline is at 120.
        return topY - textPaint.getFontMetrics().top;
    }

    /**
     * 获取text的top到bottom的高度
     */
    private static float textHeight(Paint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Uses top and bottom instead of ascent and descent, so the step between lines covers the
        // font's full extent.
        return fontMetrics.bottom - fontMetrics.top;
    }

    /**
     * 写入文件
     */
    private void saveBitmap(Bitmap bitmap) {
        // JPEG-style quality is 60 below API 23 and 70 from API 23 on.
        int quality = 60;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            quality = 70;
        }
        ImageFileUtils.saveBitmapToFile(bitmap, photoUrl.getThumbUrl(), quality);
    }

    @Override
    protected void onDestroy() {
        recycleImage(imageView);
        LoadingDialogHelper.getInstance().dismissLoading();
        super.onDestroy();
    }

    /**
     * 回收图片
     */
    private void recycleImage(ImageView imageView) {
        if (null == imageView || null == imageView.getDrawable()) {
            return;
        }
        // The view is cleared before recycling so it never draws a recycled bitmap. The cast
        // assumes the drawable came from setImageBitmap.
        BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (null == bd) {
            return;
        }
        Bitmap bm = bd.getBitmap();
        if (null == bm || bm.isRecycled()) {
            return;
        }
        bm.recycle();
    }


    /**
     * 生成水印文案
     */
    private String buildWatermarkText(String suggest, int watermarkFrom) {
        // Sources 100, 200 and 300 put a label in front of the suggest text. In the non-mixed
        // build the app name and " | " come first, e.g. 200 gives app name, " | ", outer label,
        // suggest. Source 400 replaces the text with a label, and any other source returns suggest
        // unchanged.
        String watermarkText = suggest;
        // 来源: 100 内勤, 200 外勤, 300 无网络, 400 异常状态
        if (100 == watermarkFrom) {
            if (AppConfig.isMixed()) {
                watermarkText = ResourceUtils.getStringById(R.string.water_mark_inner_text) + watermarkText;
            } else {
                watermarkText = ResourceUtils.getStringById(com.tencent.R.string.app_name) + " | " + ResourceUtils.getStringById(R.string.water_mark_inner_text) + watermarkText;
            }
        } else if (200 == watermarkFrom) {
            if (AppConfig.isMixed()) {
                watermarkText = ResourceUtils.getStringById(R.string.water_mark_outter_text) + watermarkText;
            } else {
                watermarkText = ResourceUtils.getStringById(com.tencent.R.string.app_name) + " | " + ResourceUtils.getStringById(R.string.water_mark_outter_text) + watermarkText;
            }
        } else if (300 == watermarkFrom) {
            if (AppConfig.isMixed()) {
                watermarkText = ResourceUtils.getStringById(R.string.water_mark_notnetwork_text) + watermarkText;
            } else {
                watermarkText = ResourceUtils.getStringById(com.tencent.R.string.app_name) + " | " + ResourceUtils.getStringById(R.string.water_mark_notnetwork_text) + watermarkText;
            }
        } else if (400 == watermarkFrom) {
            // For source 400 the suggest text is a status code matched regardless of case; an
            // unmatched code falls back to the generic water_mark_else_text label.
            if ("LATE".equalsIgnoreCase(watermarkText)) {
                watermarkText = ResourceUtils.getStringById(R.string.water_mark_late_text);
            } else if ("EARLYLEAVE".equalsIgnoreCase(watermarkText)) {
                watermarkText = ResourceUtils.getStringById(R.string.water_mark_earlyleave_text);
            } else if ("NOTCLOCKIN_MORNING".equalsIgnoreCase(watermarkText)) {
                watermarkText = ResourceUtils.getStringById(R.string.water_mark_notclockin_morning_text);
            } else if ("NOTCLOCKIN_AFTERNOON".equalsIgnoreCase(watermarkText)) {
                watermarkText = ResourceUtils.getStringById(R.string.water_mark_notclockin_afternoon_text);
            } else if ("ABSENCE".equalsIgnoreCase(watermarkText)) {
                watermarkText = ResourceUtils.getStringById(R.string.water_mark_absence_text);
            } else {
                watermarkText = ResourceUtils.getStringById(R.string.water_mark_else_text);
            }
        }
        return watermarkText;
    }
}
