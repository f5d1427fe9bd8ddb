package com.galvonex.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.util.V9LoadingDialog;
import com.galvonex.common.res.ResourceIds;
import com.galvonex.log.Logger2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * 对话框创建工具类，统一封装 AlertDialog 和自定义 Dialog 的创建方式，
 * 支持 Context 和 Activity 两种上下文。
 */
public class DialogUtils {

    /**
     * 判断 Activity 是否处于销毁或已完成状态。
     *
     * @param activity Activity 对象，可能为 null。
     * @return 如果 Activity 为 null 或者处于 finishing 状态，返回 true；否则返回 false。
     */
    public static boolean isActivityFinished(Activity activity) {
        // 当 Activity 为 null 或者正在 finish，都视为完成。
        return activity == null || activity.isFinishing();
    }

    /**
     * 判断给定的 Context 是否已经销毁。
     *
     * @param context 上下文，可以是任意 Context。
     * @return 如果 Context 为 null、不是 Activity，或者 Activity 正在 finishing，返回 true；否则 false。
     */
    public static boolean isContextFinished(Context context) {
        // A null context cannot host a dialog, so it counts as finished.
        if (context == null) {
            return true;
        }

        // Only an Activity can report isFinishing(); its value decides the result here.
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        // Any context that is not an Activity, such as the application context, is also treated as
        // finished, so callers will not build a dialog on it.
        return true;
    }

    /**
     * 创建一个带自定义主题的 AlertDialog Builder，例如用于需要自己添加 View 的场景。
     *
     * @param context 一般为 Activity，提供 UI 环境。
     * @return 一个带有自定义主题的 AlertDialog.Builder 实例。
     */
    public static AlertDialog.Builder createBuilder(Context context) {
        // The theme comes from getTheme(); when that lookup fails it returns -1, which makes
        // createBuilderWithTheme fall back to HookAlertDialog.Builder.
        return createBuilderWithTheme(context, getTheme());
    }

    /**
     * 创建指定主题的 AlertDialog Builder，内部工具方法。
     *
     * @param context 上下文
     * @param theme   主题资源 ID，-1 时直接使用 HookAlertDialog.Builder。
     * @return AlertDialog.Builder 实例；反射创建失败时返回 HookAlertDialog.Builder。
     */
    private static AlertDialog.Builder createBuilderWithTheme(Context context, int theme) {
        // The wrapper always applies the my_dialog style, whatever the theme argument is. The
        // theme only chooses between the plain builder with that theme and
        // HookAlertDialog.Builder.
        Context contextTheme = new ContextThemeWrapper(context, ResourceIds.style.my_dialog);

        // -1 is the "no theme found" value from getTheme(), so the hooked builder is used without
        // a theme id.
        if (theme == -1) {
            return new HookAlertDialog.Builder(contextTheme);
        } else {
            Constructor<AlertDialog.Builder> builderConstructor;
            try {
                // The constructor is looked up by reflection with the signature (Context, int). If
                // lookup or instantiation throws anything, the catch below still returns a usable
                // builder, so the caller never gets null.
                builderConstructor = AlertDialog.Builder.class.getConstructor(Context.class, int.class);
                return builderConstructor.newInstance(contextTheme, theme);
            } catch (Throwable e) {
                // Every Throwable is swallowed here, including errors raised inside the
                // constructor, so a failing themed build quietly becomes an unthemed hooked
                // builder.
                return new HookAlertDialog.Builder(contextTheme);
            }
        }
    }

    /**
     * 通过反射读取 AlertDialog 的 THEME_HOLO_LIGHT，读取不到时返回 -1。
     *
     * @return 主题资源 ID
     */
    private static int getTheme() {
        int resourceId = -1;
        try {
            // getField only finds public fields. When the field does not exist it throws
            // NoSuchFieldException instead of returning null, which sends control to the catch and
            // leaves -1.
            Field field = AlertDialog.class.getField("THEME_HOLO_LIGHT");
            // This check cannot be false after a successful getField; it is kept only as a guard.
            if (field != null) {
                // The field is read as static, so the argument passed to get is not used. An int
                // field comes back boxed as Integer, which is why the cast works.
                Integer value = (Integer) field.get(AlertDialog.class);
                if (value != null) {
                    resourceId = value;
                }
            }
        } catch (Throwable e) {
            // The failure is only logged and the method still returns -1, the sentinel
            // createBuilderWithTheme checks for.
            Logger2.info("Error", e.getMessage());
        }
        return resourceId;
    }

    /**
     * 创建一个 V9LoadingDialog，通常用于表示加载中的状态。
     * <p>
     * 对话框不可取消，窗口透明度为 0.9。
     * </p>
     *
     * @param activity 用于创建 Dialog 的 Activity。
     * @param message  加载提示信息。
     * @return V9LoadingDialog 实例。
     */
    public static V9LoadingDialog createLoadingDialog(Activity activity, String message) {
        // No finishing check is made here, unlike the Activity-based builders below. A finished or
        // null activity reaches the V9LoadingDialog constructor as is.
        V9LoadingDialog loadingDialog = new V9LoadingDialog(activity, ResourceIds.style.v9DialogStyle);

        // 设置内容文本
        loadingDialog.setMessage(message);
        // 默认不能取消
        loadingDialog.setCancelable(false);
        // 点击外部不可关闭
        loadingDialog.setCanceledOnTouchOutside(false);

        // getWindow is dereferenced without a null check, so this relies on the dialog having a
        // window right after construction.
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The alpha applies to the whole window, content included, not only to the background: 0.9
        // leaves the spinner and text 90% opaque.
        params.alpha = 0.9f; // 设置窗口整体的透明度
        window.setAttributes(params);
        return loadingDialog;
    }

    /**
     * Same as createLoadingDialog, but it accepts any Context and makes no check at all on whether
     * that context is still alive.
     */
    public static V9LoadingDialog createLoadingDialogFromContext(Context activity, String message) {
        V9LoadingDialog loadingDialog = new V9LoadingDialog(activity, ResourceIds.style.v9DialogStyle);

        // 设置内容文本
        loadingDialog.setMessage(message);
        // 默认不能取消
        loadingDialog.setCancelable(false);
        // 点击外部不可关闭
        loadingDialog.setCanceledOnTouchOutside(false);

        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.9f; // 设置窗口整体的透明度
        window.setAttributes(params);
        return loadingDialog;
    }

    /**
     * 创建一个可取消的 V9LoadingDialog。
     *
     * @param activity          用于创建 Dialog 的 Context。
     * @param message           加载提示信息。
     * @param canCancelableAll  是否允许点击外部或返回键取消。
     * @return V9LoadingDialog 实例。
     */
    public static V9LoadingDialog createCancelableLoadingDialog(Context activity, String message, boolean canCancelableAll) {
        // Back-key cancel and outside-touch cancel follow the same flag, so one cannot be enabled
        // without the other.
        V9LoadingDialog loadingDialog = new V9LoadingDialog(activity, ResourceIds.style.v9DialogStyle);

        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(canCancelableAll);
        loadingDialog.setCanceledOnTouchOutside(canCancelableAll);

        // Same window alpha of 0.9 as the non-cancelable loading dialogs, so every loading style
        // looks alike.
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.9f;
        window.setAttributes(params);
        return loadingDialog;
    }

    /**
     * 创建包含“确定”和“取消”按钮的普通对话框，支持两个按钮，适用于大部分场景。
     *
     * @param activity            创建 Dialog 的 Activity 上下文。
     * @param title               对话框标题。
     * @param content             对话框内容。
     * @param sureBtn             确定按钮文字。
     * @param handlerSure         点击“确定”后的回调监听器。
     * @param cancelBtn           取消按钮文字。
     * @param handlerCancel       点击“取消”后的回调监听器。
     * @param outsideCanceledFlag 对话框是否可取消（setCancelable）。
     * @param keyBackCanceledFlag 点击外部是否可关闭对话框（setCanceledOnTouchOutside）。
     * @return 创建好的 MyDialogBtnNormal 对象，如果 Activity 已销毁，返回 null。
     */
    public static MyDialogBtnNormal createTwoButtonDialog(Activity activity, String title, String content, String sureBtn,
                                                          MyDialogBase.ButtonClickListener handlerSure, String cancelBtn,
                                                          MyDialogBase.ButtonClickListener handlerCancel,
                                                          boolean outsideCanceledFlag, boolean keyBackCanceledFlag) {
        // Returns null for a null or finishing Activity, so every caller and wrapper must
        // null-check the result before show().
        if (isActivityFinished(activity)) {
            return null;
        }

        MyDialogBtnNormal normal = new MyDialogBtnNormal(activity);
        // Despite its name, outsideCanceledFlag drives setCancelable (back key), and
        // keyBackCanceledFlag drives setCanceledOnTouchOutside; the names are swapped relative to
        // what they control.
        normal.setCancelable(outsideCanceledFlag);
        normal.setCanceledOnTouchOutside(keyBackCanceledFlag);
        // configureTwoButtons shows the dialog first, so its views exist when they are filled.
        normal.configureTwoButtons(title, content, sureBtn, handlerSure, cancelBtn, handlerCancel);

        return normal;
    }

    /**
     * 创建只有一个按钮的默认对话框，不弹出对话框，仅生成 Dialog 对象。
     * <p>
     * 使用 MyDialogBtnNormal 实现，默认可取消，点击外部不可关闭。
     * </p>
     *
     * @param activity    用于创建 Dialog 的 Activity。
     * @param title       对话框标题。
     * @param content     对话框内容。
     * @param sureBtn     按钮文字。
     * @param handlerSure 点击按钮后的回调。
     * @return 创建的 Dialog 对象。
     */
    public static Dialog createSimpleDialog(Activity activity, String title, String content, String sureBtn,
                                            MyDialogBase.ButtonClickListener handlerSure) {
        // The sure slot gets null text and a null listener, and the given button text and listener
        // go into the cancel slot, so the single button is the second one. Cancelable by back key,
        // not by outside touch. May return null for a finished Activity.
        return createDialogWithButtons(activity, title, content, null, null, sureBtn, handlerSure, true, false);
    }

    /**
     * 创建包含两个按钮的普通对话框（确定、取消），不弹出对话框，仅生成 Dialog 对象。
     *
     * @param activity    用于创建 Dialog 的 Activity。
     * @param title       对话框标题。
     * @param content     对话框内容。
     * @param sureBtn     确定按钮文字。
     * @param handlerSure 点击“确定”后的回调。
     * @param cancelBtn   取消按钮文字。
     * @param handlerCancel 点击“取消”后的回调。
     * @param outsideCanceledFlag 对话框是否可取消（setCancelable）。
     * @param keyBackCanceledFlag 点击外部是否可关闭对话框（setCanceledOnTouchOutside）。
     * @return 创建的 MyDialogBtnNormal 对象，如果 Activity 已销毁，返回 null。
     */
    public static MyDialogBtnNormal createDialogWithButtons(Activity activity, String title, String content,
                                                             String sureBtn, MyDialogBase.ButtonClickListener handlerSure,
                                                             String cancelBtn, MyDialogBase.ButtonClickListener handlerCancel,
                                                             boolean outsideCanceledFlag, boolean keyBackCanceledFlag) {
        // Same body as createTwoButtonDialog; returns null for a null or finishing Activity.
        if (isActivityFinished(activity)) {
            return null;
        }

        MyDialogBtnNormal normal = new MyDialogBtnNormal(activity);
        normal.setCancelable(outsideCanceledFlag);
        normal.setCanceledOnTouchOutside(keyBackCanceledFlag);
        normal.configureTwoButtons(title, content, sureBtn, handlerSure, cancelBtn, handlerCancel);
        return normal;
    }

    /**
     * 创建一个两按钮（确定、取消）的普通对话框，并调用 applyButtonStyle()。
     *
     * @param activity            Activity 上下文。
     * @param strTitle            对话框标题。
     * @param strContent          对话框内容。
     * @param strSureBtn          “确定”按钮文字。
     * @param handlerSure         点击“确定”后的回调监听器。
     * @param strCancelBtn        “取消”按钮文字。
     * @param handlerCancel       点击“取消”后的回调监听器。
     * @param outsideCanceledFlag 对话框是否可取消（setCancelable）。
     * @param keyBackCanceledFlag 点击外部是否可关闭（setCanceledOnTouchOutside）。
     * @return 创建好的 MyDialogBtnNormal 对象，如果 Activity 已销毁，返回 null。
     */
    public static MyDialogBtnNormal createAndShowNormalDialog(Activity activity, String strTitle, String strContent, String strSureBtn,
                                                              MyDialogBase.ButtonClickListener handlerSure, String strCancelBtn,
                                                              MyDialogBase.ButtonClickListener handlerCancel,
                                                              boolean outsideCanceledFlag, boolean keyBackCanceledFlag) {
        // Returns null when the Activity is null or finishing.
        if (isActivityFinished(activity))
            return null;

        MyDialogBtnNormal normal = new MyDialogBtnNormal(activity);
        normal.setCancelable(outsideCanceledFlag);
        normal.setCanceledOnTouchOutside(keyBackCanceledFlag);
        normal.configureTwoButtons(strTitle, strContent, strSureBtn, handlerSure, strCancelBtn, handlerCancel);
        // setRightBtnDefaultColor styles the right button after configureTwoButtons has shown the
        // dialog and filled its buttons.
        normal.setRightBtnDefaultColor();
        return normal;
    }

    /**
     * 使用普通 Context 创建带两个按钮的普通对话框（但不直接 show）。
     *
     * @param activity            Context 上下文。
     * @param strTitle            对话框标题。
     * @param strContent          对话框内容。
     * @param strSureBtn          “确定”按钮文字。
     * @param handlerSure         点击“确定”后的回调监听器。
     * @param strCancelBtn        “取消”按钮文字。
     * @param handlerCancel       点击“取消”后的回调监听器。
     * @param outsideCanceledFlag 对话框是否可取消（setCancelable）。
     * @param keyBackCanceledFlag 点击外部是否可关闭（setCanceledOnTouchOutside）。
     * @return 创建好的 MyDialogBtnNormal 对象（未显示）。
     */
    public static Dialog createNormalDialogForContext(Context activity, String strTitle, String strContent, String strSureBtn,
                                                      MyDialogBase.ButtonClickListener handlerSure, String strCancelBtn,
                                                      MyDialogBase.ButtonClickListener handlerCancel,
                                                      boolean outsideCanceledFlag, boolean keyBackCanceledFlag) {
        // There is no finishing check, so a non-Activity context or a finishing Activity is used
        // as given. The caller must make sure the context can show a window.
        MyDialogBtnNormal normal = new MyDialogBtnNormal(activity);
        normal.setCancelable(outsideCanceledFlag);
        normal.setCanceledOnTouchOutside(keyBackCanceledFlag);
        normal.configureTwoButtons(strTitle, strContent, strSureBtn, handlerSure, strCancelBtn, handlerCancel);
        return normal;
    }

    /**
     * 创建长按钮对话框。
     *
     * @param activity       上下文。
     * @param strTitle       对话框标题。
     * @param strContent     对话框内容。
     * @param firstButton    第一条按钮文字。
     * @param firstClick     第一条按钮的回调。
     * @param lastButton     第二条按钮文字。
     * @param lastClick      第二条按钮的回调。
     * @param canceledOnTouchOutside 对话框是否可取消（setCancelable）。
     * @param isCancel       点击外部是否可关闭（setCanceledOnTouchOutside）。
     * @param btnSize        文字大小。
     * @return 创建好的长按钮对话框（未显示）。
     */
    public static Dialog createLongButtonDialog(Context activity, String strTitle, String strContent, String firstButton,
                                                MyDialogBase.ButtonClickListener firstClick, String lastButton,
                                                MyDialogBase.ButtonClickListener lastClick,
                                                boolean canceledOnTouchOutside, boolean isCancel, float btnSize) {
        // The button text size is set before the content. Only the color resource fc2 is fixed;
        // the size comes from the caller.
        MyDialogBtnLong m = new MyDialogBtnLong(activity);
        m.setContentTextSize(btnSize);
        m.setContentTextColor(ResourceIds.color.fc2);
        // As in the other builders, the first flag controls setCancelable and the second controls
        // setCanceledOnTouchOutside, whatever their names say.
        m.setCancelable(canceledOnTouchOutside);
        m.setCanceledOnTouchOutside(isCancel);
        m.configureSimple(strTitle, strContent, firstButton, firstClick, lastButton, lastClick);
        return m;
    }

    /**
     * 创建居中长文本对话框。
     *
     * @param activity       上下文。
     * @param strTitle       对话框标题。
     * @param strContent     对话框内容。
     * @param firstButton    第一条按钮文字。
     * @param firstClick     第一条按钮的回调。
     * @param lastButton     第二条按钮文字。
     * @param lastClick      第二条按钮的回调。
     * @param canceledOnTouchOutside 对话框是否可取消（setCancelable）。
     * @param isCancel       点击外部是否可关闭（setCanceledOnTouchOutside）。
     * @param contentSize    文字大小。
     * @return 创建好的对话框（未显示）。
     */
    public static Dialog createCenterLongDialog(Context activity, String strTitle, String strContent, String firstButton,
                                                MyDialogBase.ButtonClickListener firstClick, String lastButton,
                                                MyDialogBase.ButtonClickListener lastClick,
                                                boolean canceledOnTouchOutside, boolean isCancel, float contentSize) {
        // Same order as createLongButtonDialog, but it builds MyDialogCenterLong with black text,
        // and the size is named as the content size.
        MyDialogCenterLong m = new MyDialogCenterLong(activity);
        m.setContentTextSize(contentSize);
        m.setContentTextColor(ResourceIds.color.black);
        m.setCancelable(canceledOnTouchOutside);
        m.setCanceledOnTouchOutside(isCancel);
        m.configureTwoButtons(strTitle, strContent, firstButton, firstClick, lastButton, lastClick);
        return m;
    }

    /**
     * 创建带有指定对话框样式的普通对话框，两按钮（确定、取消）方式。
     *
     * @param activity            上下文。
     * @param strTitle            对话框标题。
     * @param strContent          对话框内容。
     * @param strSureBtn          “确定”按钮文字。
     * @param handlerSure         点击“确定”后的回调。
     * @param strCancelBtn        “取消”按钮文字。
     * @param handlerCancel       点击“取消”后的回调。
     * @param outsideCanceledFlag 对话框是否可取消（setCancelable）。
     * @param keyBackCanceledFlag 点击外部是否可关闭（setCanceledOnTouchOutside）。
     * @param buttonStyle         对话框样式。
     * @return 创建好的对话框（未显示），如果 Activity 已销毁，返回 null。
     */
    public static Dialog createNormalDialogWithStyle(Activity activity, String strTitle, String strContent, String strSureBtn,
                                                     MyDialogBase.ButtonClickListener handlerSure, String strCancelBtn,
                                                     MyDialogBase.ButtonClickListener handlerCancel,
                                                     boolean outsideCanceledFlag, boolean keyBackCanceledFlag, int buttonStyle) {
        // Returns null for a null or finishing Activity.
        if (isActivityFinished(activity))
            return null;

        MyDialogBtnNormal normal = new MyDialogBtnNormal(activity);
        normal.setCancelable(outsideCanceledFlag);
        normal.setCanceledOnTouchOutside(keyBackCanceledFlag);
        // MyDialogBtnNormal has no per-dialog style, so buttonStyle is not applied.
        normal.configureTwoButtons(strTitle, strContent, strSureBtn, handlerSure, strCancelBtn, handlerCancel);
        return normal;
    }

    /**
     * 使用普通 Context 创建默认对话框，包含两个按钮。
     *
     * @param activity            上下文。
     * @param strTitle            对话框标题。
     * @param strContent          对话框内容。
     * @param strSureBtn          “确定”按钮文字。
     * @param handlerSure         点击“确定”后的回调。
     * @param strCancelBtn        “取消”按钮文字。
     * @param handlerCancel       点击“取消”后的回调。
     * @param outsideCanceledFlag 对话框是否可取消（setCancelable）。
     * @param keyBackCanceledFlag 点击外部是否可关闭（setCanceledOnTouchOutside）。
     * @return 创建好的对话框（未显示）。
     */
    public static Dialog createDialogWithButtonsForContext(Context activity, String strTitle, String strContent, String strSureBtn,
                                                           MyDialogBase.ButtonClickListener handlerSure, String strCancelBtn,
                                                           MyDialogBase.ButtonClickListener handlerCancel,
                                                           boolean outsideCanceledFlag, boolean keyBackCanceledFlag) {
        // Pure delegation; it adds no check and no style.
        return createNormalDialogForContext(activity, strTitle, strContent, strSureBtn, handlerSure,
                strCancelBtn, handlerCancel, outsideCanceledFlag, keyBackCanceledFlag);
    }

    /**
     * 使用普通 Context 创建默认对话框，包含两个按钮。
     *
     * @param activity            上下文。
     * @param strTitle            对话框标题。
     * @param strContent          对话框内容。
     * @param strSureBtn          “确定”按钮文字。
     * @param handlerSure         点击“确定”后的回调。
     * @param strCancelBtn        “取消”按钮文字。
     * @param handlerCancel       点击“取消”后的回调。
     * @return 创建好的对话框（未显示）。
     */
    public static Dialog createDefaultDialog(Context activity, String strTitle, String strContent, String strSureBtn,
                                             MyDialogBase.ButtonClickListener handlerSure, String strCancelBtn,
                                             MyDialogBase.ButtonClickListener handlerCancel) {
        // Fixed flags: cancelable by back key, not by outside touch.
        return createNormalDialogForContext(activity, strTitle, strContent, strSureBtn, handlerSure, strCancelBtn, handlerCancel, true, false);
    }

    /**
     * 创建一个默认的普通对话框，两个按钮（确定、取消），可取消，不可点击外部关闭，并调用 applyButtonStyle()。
     *
     * @param activity    用于创建对话框的上下文。
     * @param strTitle    对话框标题。
     * @param strContent  对话框内容。
     * @param strSureBtn  “确定”按钮文字。
     * @param handlerSure 点击“确定”后的回调。
     * @param strCancelBtn “取消”按钮文字。
     * @param handlerCancel 点击“取消”后的回调。
     * @return 创建的 Dialog 对象，如果 Activity 已销毁，返回 null。
     */
    public static Dialog createDefaultActivityDialog(Activity activity, String strTitle, String strContent, String strSureBtn,
                                                     MyDialogBase.ButtonClickListener handlerSure, String strCancelBtn,
                                                     MyDialogBase.ButtonClickListener handlerCancel) {
        // This can return null for a finished Activity, hence the check before applyButtonStyle.
        MyDialogBtnNormal normal = createTwoButtonDialog(activity, strTitle, strContent, strSureBtn, handlerSure, strCancelBtn, handlerCancel, true, false);
        if (normal != null)
            normal.setRightBtnDefaultColor();
        return normal;
    }

    /**
     * 创建一个含两个按钮并带有指定对话框样式的对话框。
     *
     * @param activity    上下文
     * @param strTitle    标题
     * @param strContent  内容
     * @param sContentStyle 对话框样式
     * @param strSureBtn  “确定”按钮文字
     * @param handlerSure “确定”按钮点击事件
     * @param strCancelBtn “取消”按钮文字
     * @param handlerCancel “取消”按钮点击事件
     * @return 对话框，如果 Activity 已销毁，返回 null
     */
    public static Dialog createIntTitleDialog(Activity activity, String strTitle, String strContent, int sContentStyle,
                                              String strSureBtn, MyDialogBase.ButtonClickListener handlerSure,
                                              String strCancelBtn, MyDialogBase.ButtonClickListener handlerCancel) {
        // sContentStyle is passed through as the dialog style; the cancel flags are fixed to back
        // key yes, outside touch no.
        return createNormalDialogWithStyle(activity, strTitle, strContent, strSureBtn, handlerSure, strCancelBtn, handlerCancel, true, false, sContentStyle);
    }

    /**
     * 创建没有次按钮的对话框（适用于只需一个确定按钮的场景）。
     *
     * @param activity     对话框所在的 Context，可以是 Activity 或其他 Context。
     * @param strTitle     对话框标题。
     * @param strContent   对话框内容信息。
     * @param strSureBtn   确认按钮的显示文本。
     * @param handlerSure  确认按钮的点击监听器。
     * @param outsideCanceledFlag 对话框是否可取消（setCancelable）。
     * @param keyBackCanceledFlag 点击外部是否可关闭（setCanceledOnTouchOutside）。
     * @return 配置好的 Dialog 实例（未显示）。
     */
    public static Dialog createDialogNoSecondary(Context activity, String strTitle, String strContent, String strSureBtn,
                                                 MyDialogBase.ButtonClickListener handlerSure, boolean outsideCanceledFlag,
                                                 boolean keyBackCanceledFlag) {
        // The first button slot is null; the given text and listener fill the second slot. This is
        // the same single-button layout as createSimpleDialog, but without a finishing check.
        return createNormalDialogForContext(activity, strTitle, strContent, null, null, strSureBtn, handlerSure,
                outsideCanceledFlag, keyBackCanceledFlag);
    }

    /**
     * 创建只有一个按钮的对话框，可取消，点击外部不可关闭。
     *
     * @param activity    用于创建 Dialog 的 Activity。
     * @param strTitle    对话框标题。
     * @param strContent  对话框内容。
     * @param strSureBtn  按钮文字。
     * @param handlerSure 点击按钮后的回调。
     * @return 创建的 Dialog 对象，如果 Activity 已销毁，返回 null。
     */
    public static Dialog createSingleButtonActivityDialog(Activity activity, String strTitle, String strContent, String strSureBtn,
                                                          MyDialogBase.ButtonClickListener handlerSure) {
        // The given button goes into the second slot, with null for the first. Returns null for a
        // finished Activity.
        return createTwoButtonDialog(activity, strTitle, strContent, null, null, strSureBtn, handlerSure, true, false);
    }

    /**
     * 创建只有一个按钮的对话框，可取消，点击外部不可关闭，并调用 applyButtonStyle()。
     *
     * @param activity    用于创建 Dialog 的 Activity。
     * @param strTitle    对话框标题。
     * @param strContent  对话框内容。
     * @param strSureBtn  按钮文字。
     * @param handlerSure 点击按钮后的回调。
     * @return 创建的 Dialog 对象，如果 Activity 已销毁，返回 null。
     */
    public static Dialog createSimpleActivityDialog(Activity activity, String strTitle, String strContent, String strSureBtn,
                                                        MyDialogBase.ButtonClickListener handlerSure) {
        // Same as createSingleButtonActivityDialog, plus applyButtonStyle when the dialog was
        // created.
        MyDialogBtnNormal normal = createTwoButtonDialog(activity, strTitle, strContent, null, null, strSureBtn, handlerSure, true, false);
        if (normal != null)
            normal.setRightBtnDefaultColor();
        return normal;
    }

    /**
     * 创建一个简单的对话框，提供自定义标题、内容和单个确认按钮，可取消，点击外部不可关闭。
     *
     * @param context      上下文对象，用于创建对话框。
     * @param strTitle     对话框标题内容。
     * @param strContent   对话框内容。
     * @param strSureBtn   确认按钮的文本内容。
     * @param handlerSure  确认按钮的点击事件监听器。
     * @return {@link Dialog} 对象，配置好的对话框实例，可通过 show() 方法展示。
     */
    public static Dialog createSimpleContextDialog(Context context, String strTitle, String strContent, String strSureBtn,
                                                   MyDialogBase.ButtonClickListener handlerSure) {
        // Single button in the second slot, built from any Context with no finishing check;
        // cancelable by back key only.
        return createNormalDialogForContext(context, strTitle, strContent, null, null, strSureBtn, handlerSure, true, false);
    }

    /**
     * 创建一个只有一个确认按钮的长按钮对话框，文字大小为 14。
     *
     * @param context      上下文对象，用于创建对话框。
     * @param strTitle     对话框标题内容。
     * @param strContent   对话框内容。
     * @param strSureBtn   确认按钮的文本内容。
     * @param handlerSure  确认按钮的点击事件监听器。
     * @return {@link Dialog} 对象，配置好的对话框实例，可通过 show() 方法展示。
     */
    public static Dialog createLargeTextDialog(Context context, String strTitle, String strContent, String strSureBtn,
                                               MyDialogBase.ButtonClickListener handlerSure) {
        // The button text goes into the second slot with a size of 14, and the first slot is null.
        return createLongButtonDialog(context, strTitle, strContent, null, null, strSureBtn, handlerSure, true, false, 14);
    }

    /**
     * 创建一个包含两个文本按钮的居中长按钮对话框，不可取消，文字大小为 14。
     *
     * @param context              上下文对象，用于创建对话框。
     * @param strTitle             对话框标题内容。
     * @param strContent           对话框内容。
     * @param strSureBtn           确认按钮的文本内容。
     * @param handlerSure          确认按钮的点击事件监听器。
     * @param strCancelBtn         取消按钮的文本内容。
     * @param handlerCancel        取消按钮的点击事件监听器。
     * @return {@link Dialog} 对象，配置好的对话框实例，可通过 show() 方法展示。
     */
    public static Dialog createDialogWithTwoTexts(Context context, String strTitle, String strContent, String strSureBtn,
                                                  MyDialogBase.ButtonClickListener handlerSure, String strCancelBtn,
                                                  MyDialogBase.ButtonClickListener handlerCancel) {
        // Both flags are false, so neither the back key nor an outside touch closes the dialog.
        return createCenterLongDialog(context, strTitle, strContent, strSureBtn, handlerSure, strCancelBtn, handlerCancel, false, false, 14);
    }

    /**
     * 创建无标题、只有一个按钮的Activity对话框
     *
     * @param activity            Activity实例
     * @param strTitle            内容
     * @param strContent          按钮文字
     * @param handlerSure         按钮监听器
     * @param outsideCanceledFlag 对话框是否可取消（setCancelable）
     * @param keyBackCanceledFlag 点击外部是否可关闭（setCanceledOnTouchOutside）
     * @return Dialog实例
     */
    public static Dialog createActivityDialogWithFlags(Activity activity, String strTitle, String strContent,
                                                       MyDialogBase.ButtonClickListener handlerSure,
                                                       boolean outsideCanceledFlag, boolean keyBackCanceledFlag) {
        // The title is always null. The argument named strTitle becomes the content, and the one
        // named strContent becomes the button text, which lands in the second slot.
        return createDialogNoSecondary(activity, null, strTitle, strContent, handlerSure, outsideCanceledFlag, keyBackCanceledFlag);
    }

    /**
     * 创建无标题、只有一个按钮的Activity对话框，可取消，点击外部不可关闭
     *
     * @param activity    Activity实例
     * @param strTitle    内容
     * @param strContent  按钮文字
     * @param handlerSure 按钮监听器
     * @return Dialog实例
     */
    public static Dialog createActivityDialog(Activity activity, String strTitle, String strContent,
                                              MyDialogBase.ButtonClickListener handlerSure) {
        // Same argument shift as createActivityDialogWithFlags, with back-key cancel on and
        // outside-touch cancel off.
        return createDialogNoSecondary(activity, null, strTitle, strContent, handlerSure, true, false);
    }


    /**
     * 创建带图标的两个按钮的对话框
     *
     * @param activity            Activity实例
     * @param iIcon               图标
     * @param strTitle            标题
     * @param strContent          内容
     * @param handlerSure         第一个按钮监听器
     * @param strSure             第二个按钮文字
     * @param handlerCancel       第二个按钮监听器
     * @param outsideCanceledFlag 对话框是否可取消（setCancelable）
     * @param keyBackCanceledFlag 点击外部是否可关闭（setCanceledOnTouchOutside）
     * @return Dialog实例，如果 Activity 已销毁，返回 null
     */
    public static Dialog createDialogWithIconTitle(Activity activity, int iIcon, String strTitle, String strContent,
                                                   MyDialogBase.ButtonClickListener handlerSure, String strSure,
                                                   MyDialogBase.ButtonClickListener handlerCancel,
                                                   boolean outsideCanceledFlag, boolean keyBackCanceledFlag) {
        // Returns null for a null or finishing Activity.
        if (isActivityFinished(activity))
            return null;

        MyDialogBtnNormal normal = new MyDialogBtnNormal(activity);
        normal.setCancelable(outsideCanceledFlag);
        normal.setCanceledOnTouchOutside(keyBackCanceledFlag);
        // The first argument is always the empty string. handlerSure is passed before strSure
        // here, unlike the text-then-listener order used by setContent.
        normal.configureWithGravity(strTitle, iIcon, strContent, "", handlerSure, strSure, handlerCancel);
        return normal;
    }

    /**
     * 创建带icon、只有一个按钮的对话框
     *
     * @param activity            Activity实例
     * @param iIcon               图标
     * @param strTitle            标题
     * @param strContent          按钮文字
     * @param handlerSure         按钮监听器
     * @param outsideCanceledFlag 对话框是否可取消（setCancelable）
     * @param keyBackCanceledFlag 点击外部是否可关闭（setCanceledOnTouchOutside）
     * @return Dialog实例
     */
    public static Dialog createDialogWithIcon(Activity activity, int iIcon, String strTitle, String strContent,
                                              MyDialogBase.ButtonClickListener handlerSure, boolean outsideCanceledFlag,
                                              boolean keyBackCanceledFlag) {
        // Content and the first listener are null. strContent is passed as the button text, and
        // handlerSure as the listener for that second button.
        return createDialogWithIconTitle(activity, iIcon, strTitle, null, null, strContent, handlerSure, outsideCanceledFlag, keyBackCanceledFlag);
    }

    /**
     * 创建高按钮对话框，有单个确定按钮
     *
     * @param activity            Activity实例
     * @param strTitle            标题
     * @param strContent          内容
     * @param strBtn              确定按钮文字
     * @param handlerSure         确定按钮监听器
     * @param outsideCanceledFlag 对话框是否可取消（setCancelable）
     * @param keyBackCanceledFlag 点击外部是否可关闭（setCanceledOnTouchOutside）
     * @return Dialog实例，如果 Activity 已销毁，返回 null
     */
    public static Dialog createHighButtonDialog(Activity activity, String strTitle, String strContent, String strBtn,
                                                MyDialogBase.ButtonClickListener handlerSure, boolean outsideCanceledFlag,
                                                boolean keyBackCanceledFlag) {
        // Returns null for a null or finishing Activity.
        if (isActivityFinished(activity))
            return null;

        MyDialogBtnHight hight = new MyDialogBtnHight(activity);
        hight.setCancelable(outsideCanceledFlag);
        hight.setCanceledOnTouchOutside(keyBackCanceledFlag);
        // Only one button is set, through setSingleButtonContent, so there is no cancel button to
        // wire.
        hight.configure(strTitle, strContent, strBtn, handlerSure);
        return hight;
    }

    /**
     * 创建一个高按钮对话框，可取消，点击外部不可关闭
     *
     * @param activity    Activity实例
     * @param strTitle    标题
     * @param strContent  内容
     * @param strBtn      确定按钮文字
     * @param handlerSure 确定按钮监听器
     * @return Dialog实例
     */
    public static Dialog createShownHighButtonDialog(Activity activity, String strTitle, String strContent,
                                                     String strBtn, MyDialogBase.ButtonClickListener handlerSure) {
        // The dialog is shown by configure; it may also be null.
        return createHighButtonDialog(activity, strTitle, strContent, strBtn, handlerSure, true, false);
    }

    /**
     * 创建带编辑框的对话框
     *
     * @param activity            Activity实例
     * @param strTitle            标题
     * @param strContent          内容
     * @param editHint            编辑框提示
     * @param strSureBtn          确定按钮文字
     * @param handlerSure         确定按钮监听器
     * @param strCancelBtn        取消按钮文字
     * @param handlerCancel       取消按钮监听器
     * @param outsideCanceledFlag 对话框是否可取消（setCancelable）
     * @param keyBackCanceledFlag 点击外部是否可关闭（setCanceledOnTouchOutside）
     * @param isLongStyle         是否长宽高对话框
     * @return Dialog实例，如果 Activity 已销毁，返回 null
     */
    public static Dialog createEditDialog(Activity activity, String strTitle, String strContent, String editHint,
                                          String strSureBtn, MyDialogBase.ButtonClickListener handlerSure,
                                          String strCancelBtn, MyDialogBase.ButtonClickListener handlerCancel,
                                          boolean outsideCanceledFlag, boolean keyBackCanceledFlag, boolean isLongStyle) {
        // Returns null for a null or finishing Activity.
        if (isActivityFinished(activity))
            return null;

        MyDialogBtnEdit edit = new MyDialogBtnEdit(activity);
        edit.setCancelable(outsideCanceledFlag);
        edit.setCanceledOnTouchOutside(keyBackCanceledFlag);
        // The content fills the edit box; MyDialogBtnEdit has one style, so isLongStyle is not
        // applied.
        edit.configure(strTitle, editHint, strContent, strSureBtn, handlerSure, strCancelBtn, handlerCancel, false);
        return edit;
    }

    /**
     * Same as createEditDialog. MyDialogBtnEdit has no action-sheet style, so
     * isWhetherShowActionSheet is not applied. Returns null for a finished Activity.
     */
    public static Dialog createEditDialogWithFlag(Activity activity, String strTitle, String strContent, String editHint,
                                                  String strSureBtn, MyDialogBase.ButtonClickListener handlerSure,
                                                  String strCancelBtn, MyDialogBase.ButtonClickListener handlerCancel,
                                                  boolean outsideCanceledFlag, boolean keyBackCanceledFlag, boolean isLongStyle, boolean isWhetherShowActionSheet) {
        if (isActivityFinished(activity))
            return null;

        MyDialogBtnEdit edit = new MyDialogBtnEdit(activity);
        edit.setCancelable(outsideCanceledFlag);
        edit.setCanceledOnTouchOutside(keyBackCanceledFlag);
        edit.configure(strTitle, editHint, strContent, strSureBtn, handlerSure, strCancelBtn, handlerCancel, false);
        return edit;
    }

    /**
     * 创建可取消的编辑框对话框
     *
     * @param activity     Activity实例
     * @param strTitle     标题
     * @param strContent   内容
     * @param editHint     编辑框提示文本
     * @param strSureBtn   确定按钮文字
     * @param handlerSure  确定按钮监听器
     * @param strCancelBtn 取消按钮文字
     * @param handlerCancel 取消按钮监听器
     * @param isLongStyle  是否采用长宽高对话框样式
     * @return Dialog实例
     */
    public static Dialog createCancelableEditDialog(Activity activity, String strTitle, String strContent, String editHint,
                                                    String strSureBtn, MyDialogBase.ButtonClickListener handlerSure,
                                                    String strCancelBtn, MyDialogBase.ButtonClickListener handlerCancel,
                                                    boolean isLongStyle) {
        // Cancelable by back key, not by outside touch; the style is left to the caller.
        return createEditDialog(activity, strTitle, strContent, editHint, strSureBtn, handlerSure, strCancelBtn, handlerCancel, true, false, isLongStyle);
    }

    /**
     * 创建编辑框对话框
     *
     * @param activity     Activity实例
     * @param strTitle     标题
     * @param strContent   内容
     * @param editHint     编辑框提示文本
     * @param strSureBtn   确定按钮文字
     * @param handlerSure  确定按钮监听器
     * @param strCancelBtn 取消按钮文字
     * @param handlerCancel 取消按钮监听器
     * @param isLongStyle  是否采用长宽高对话框样式
     * @return Dialog实例
     */
    public static Dialog createEditDialogShown(Activity activity, String strTitle, String strContent, String editHint,
                                               String strSureBtn, MyDialogBase.ButtonClickListener handlerSure,
                                               String strCancelBtn, MyDialogBase.ButtonClickListener handlerCancel,
                                               boolean isLongStyle) {
        // The action-sheet flag passed here is not applied; the dialog is built but not shown.
        return createEditDialogWithFlag(activity, strTitle, strContent, editHint, strSureBtn, handlerSure, strCancelBtn, handlerCancel, true, false, isLongStyle, true);
    }

    /**
     * 创建默认的编辑框对话框
     *
     * @param activity     Activity实例
     * @param strTitle     标题
     * @param strContent   内容
     * @param editHint     编辑框提示文本
     * @param strSureBtn   确定按钮文字
     * @param handlerSure  确定按钮监听器
     * @param strCancelBtn 取消按钮文字
     * @param handlerCancel 取消按钮监听器
     * @return Dialog实例
     */
    public static Dialog createDefaultEditDialog(Activity activity, String strTitle, String strContent, String editHint,
                                                 String strSureBtn, MyDialogBase.ButtonClickListener handlerSure,
                                                 String strCancelBtn, MyDialogBase.ButtonClickListener handlerCancel) {
        // This fixes isLongStyle to true in addition to the default cancel flags.
        return createEditDialog(activity, strTitle, strContent, editHint, strSureBtn, handlerSure, strCancelBtn, handlerCancel, true, false, true);
    }

    /**
     * 创建三个按钮的对话框
     *
     * @param activity             Activity实例
     * @param azContent            标题
     * @param strContent           内容
     * @param strSureBtn           确定按钮文字
     * @param handlerSure          确定按钮监听器
     * @param strCancelBtn         取消按钮文字
     * @param handlerCancel        取消按钮监听器
     * @param strNewSureBtn        第三个按钮文字
     * @param handlerNewSure       第三个按钮监听器
     * @param isCanceledOnTouchOut 整体对话框是否可以被关闭（setCancelable）
     * @param isCancelable         点击外部是否取消（setCanceledOnTouchOutside）
     * @return Dialog实例，如果 Activity 已销毁，返回 null
     */
    public static Dialog createThreeButtonDialog(Activity activity, String azContent, String strContent, String strSureBtn,
                                                 MyDialogBase.ButtonClickListener handlerSure, String strCancelBtn,
                                                 MyDialogBase.ButtonClickListener handlerCancel, String strNewSureBtn,
                                                 MyDialogBase.ButtonClickListener handlerNewSure,
                                                 boolean isCanceledOnTouchOut, boolean isCancelable) {
        // Returns null for a null or finishing Activity.
        if (isActivityFinished(activity))
            return null;

        MyDialogBtnNormal normal = new MyDialogBtnNormal(activity);
        // isCanceledOnTouchOut actually drives setCancelable and isCancelable drives
        // setCanceledOnTouchOutside, the reverse of what the names suggest.
        normal.setCancelable(isCanceledOnTouchOut);
        normal.setCanceledOnTouchOutside(isCancelable);
        normal.configureThreeButtons(azContent, strContent, strSureBtn, handlerSure, strCancelBtn, handlerCancel, strNewSureBtn, handlerNewSure);
        return normal;
    }

    /**
     * 创建默认的三个按钮对话框 默认整体对话框可以被关闭，点击外部不可取消
     *
     * @param activity       Activity实例
     * @param title          标题
     * @param strContent     内容
     * @param sureBtn        确定按钮文字
     * @param handlerSure    确定按钮监听器
     * @param cancelBtn      取消按钮文字
     * @param handlerCancel  取消按钮监听器
     * @param newSureBtn     第三个按钮文字
     * @param handlerNewSure 第三个按钮监听器
     * @return Dialog实例
     */
    public static Dialog createDefaultThreeButtonDialog(Activity activity, String title, String strContent,
                                                        String sureBtn, MyDialogBase.ButtonClickListener handlerSure,
                                                        String cancelBtn, MyDialogBase.ButtonClickListener handlerCancel,
                                                        String newSureBtn, MyDialogBase.ButtonClickListener handlerNewSure) {
        // Back-key cancel on, outside-touch cancel off.
        return createThreeButtonDialog(activity, title, strContent, sureBtn, handlerSure, cancelBtn, handlerCancel, newSureBtn, handlerNewSure, true, false);
    }

    /**
     * 创建默认的两个按钮对话框，内容对齐方式居中
     * 整体对话框可以被关闭，点击外部不可取消
     *
     * @param activity     activity，已销毁或为 null 时返回 null
     * @param strTitle     标题
     * @param strContent   内容
     * @param strSureBtn   确定按钮文字
     * @param handlerSure  确定按钮监听器
     * @param strCancelBtn 取消按钮文字
     * @param handlerCancel 取消按钮监听器
     * @return 创建的对话框对象
     */
    public static Dialog createGravityDialog(Activity activity, String strTitle, String strContent, String strSureBtn,
                                             MyDialogBase.ButtonClickListener handlerSure, String strCancelBtn,
                                             MyDialogBase.ButtonClickListener handlerCancel) {
        // Returns null for a null or finishing Activity.
        if (isActivityFinished(activity))
            return null;

        MyDialogBtnNormal normal = new MyDialogBtnNormal(activity);
        // The cancel flags are hard-coded: back key closes it, an outside touch does not.
        normal.setCancelable(true);
        normal.setCanceledOnTouchOutside(false);
        normal.configureTwoButtons(strTitle, strContent, strSureBtn, handlerSure, strCancelBtn, handlerCancel);

        // 内容视图居中显示
        if (normal.getContentView() != null)
            normal.getContentView().setGravity(Gravity.CENTER);
        // The gravity is changed after setContent, because the content view may only exist or be
        // filled once content is set; it is skipped when the view is null.
        return normal;
    }

    /**
     * A one-button form of the centred dialog: the button takes the single-button slot on the
     * right, as in createSingleButtonActivityDialog.
     */
    public static Dialog createGravityDialog(Activity activity, String strTitle, String strContent, String strSureBtn,
                                             MyDialogBase.ButtonClickListener handlerSure) {
        return createGravityDialog(activity, strTitle, strContent, null, null, strSureBtn, handlerSure);
    }
}
