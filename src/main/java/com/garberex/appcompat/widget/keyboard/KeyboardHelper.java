/*
 * Turns key events from a SecurityKeyboardView into delete, shift, layout switching or character
 * input, and plays haptic and sound feedback when a key is pressed. onKey dispatches on
 * primaryCode: -5 deletes, -1 cycles shift, -2/-6/-7 switch among four Keyboard layouts, and any
 * other code goes to handleCharacter. shiftState (0 lower, 1 one-shot upper, 2 locked) is shared
 * by onKey, toggleShift, switchKeyboard and updateShiftIcon, and each change is pushed to the view
 * with setNewShifted. keyboardView, the layouts and mContext must be non-null before keys arrive,
 * since every handler dereferences them.
 */
package com.garberex.appcompat.widget.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;

import coui.appcompat.res.AppResourceIds;

public class KeyboardHelper implements SecurityKeyboardView.OnKeyboardActionListener {
    private SecurityKeyboardView keyboardView;
    private Keyboard alphaKeyboard;
    private Keyboard numericKeyboard;
    private Keyboard symbolsKeyboard;
    private Keyboard symbolsAltKeyboard;
    /**
     * Only moved away from 0 while alphaKeyboard is current; switching onto alphaKeyboard always
     * resets it to 0.
     */
    private int shiftState;
    private Context mContext;

    private boolean hapticEnabled; // 是否震动
    private boolean soundEnabled;// 是否声音
    private boolean strongHapticEnabled;

    private Drawable shiftShiftedIcon; //上档键图标
    private Drawable shiftLockedIcon; //锁定上档图标
    private Drawable shiftIcon;// 上档键图标

    private AudioManager mAudioManager;

    /**
     * Fetches the audio service once from the view's context and caches it; throws instead of
     * returning null when no view is attached.
     */
    private AudioManager getAudioManager() {
        if (keyboardView == null) {
            throw new IllegalStateException("getAudioManager called when there is no mView");
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) keyboardView.getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    /**
     * 处理按键
     *
     * @param primaryCode code
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (primaryCode == -5) { // 删除
            onDeleteKey();
        } else if (primaryCode == -1) { // shift
            toggleShift(false);
        } else if (primaryCode == -2
                || primaryCode == -7
                || primaryCode == -6) { // 改变模式
            switchKeyboard(primaryCode);
        } else {
            handleCharacter(primaryCode, keyCodes);
            // 单次上档输入后恢复小写
            final Keyboard currentKeyboard = keyboardView.getKeyboard();
            // One-shot shift: after one character typed in state 1 on the alpha layout, drop back
            // to 0 so only that character is upper case; locked state 2 is left alone.
            if (shiftState == 1 && currentKeyboard == alphaKeyboard) {
                shiftState = 0;
                updateShiftIcon(currentKeyboard);
                keyboardView.setKeyboard(currentKeyboard);
                keyboardView.setNewShifted(shiftState);
            }
        }
    }

    @Override
    public void onPress(int primaryCode) {
        // Code 0 gets neither haptic nor sound feedback.
        if (primaryCode != 0) {
            playHaptic();
            playSound();
        }
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    public void onDeleteKey() {
        sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
    }


    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void onText(CharSequence text) {

    }

    private void sendDownUpKeyEvents(int keyEventCode) {

    }

    /**
     * Picks the next layout from the current layout and the mode code; any pair not listed, such
     * as -7 on the alpha or symbols layout or -2 on symbolsAltKeyboard, falls back to
     * alphaKeyboard. Example: numeric with -7 gives symbolsAltKeyboard, and -7 again returns to
     * numeric.
     */
    private void switchKeyboard(int primaryCode) {
        Keyboard currKeyboard = keyboardView.getKeyboard();
        Keyboard mCurKeyboard = alphaKeyboard;
        if (currKeyboard == symbolsKeyboard && primaryCode == -2) { // 符号键盘到数字键盘
            mCurKeyboard = numericKeyboard;
        } else if (currKeyboard == symbolsKeyboard && primaryCode == -6) {
            //符号键盘到字母键盘
            mCurKeyboard = alphaKeyboard;
        } else if (currKeyboard == alphaKeyboard && primaryCode == -2) { // 字母键盘到数字键盘
            mCurKeyboard = numericKeyboard;
        } else if (currKeyboard == alphaKeyboard && primaryCode == -6) {
            //字母键盘到符号键盘
            mCurKeyboard = symbolsKeyboard;
        } else if (currKeyboard == numericKeyboard && primaryCode == -2) {
            //数字键盘到字母键盘
            mCurKeyboard = alphaKeyboard;
        } else if (currKeyboard == numericKeyboard && primaryCode == -6) {
            //数字键盘到符号键盘
            mCurKeyboard = symbolsKeyboard;
        } else if (currKeyboard == numericKeyboard && primaryCode == -7) {
            //数字键盘到符号键盘2
            mCurKeyboard = symbolsAltKeyboard;
        } else if (currKeyboard == symbolsAltKeyboard && primaryCode == -7) {
            //符号2 到 数字键盘
            mCurKeyboard = numericKeyboard;
        } else if (currKeyboard == symbolsAltKeyboard && primaryCode == -6) {
            mCurKeyboard = symbolsKeyboard;
        }
        // Key preview is turned off only while symbolsKeyboard is shown.
        keyboardView.setPreviewEnabled(mCurKeyboard != symbolsKeyboard);
        keyboardView.setKeyboard(mCurKeyboard);

        // Entering the alpha layout always starts in lower case, with the shift icon matching.
        if (mCurKeyboard == alphaKeyboard) {
            shiftState = 0;
            updateShiftIcon(mCurKeyboard);
            keyboardView.setNewShifted(shiftState);
        }
    }

    /**
     * 切换上档状态
     *
     * @param newCaps 状态
     */
    private void toggleShift(boolean newCaps) {
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        boolean isAlphaKeyboard = currentKeyboard == alphaKeyboard;
        // Shift presses are ignored on the numeric and symbol layouts.
        if (!isAlphaKeyboard) {
            return;
        }
        // onKey always passes false, so repeated shift presses cycle 0 to 1 to 2 to 0; only a true
        // argument sends 1 straight back to 0.
        if (shiftState == 0) {
            shiftState = 1;
        } else if (shiftState == 1) {
            if (!newCaps) {// 双击
                shiftState = 2;
            } else { // 恢复正常
                shiftState = 0;
            }
        } else if (shiftState == 2) {
            shiftState = 0;
        }
        keyboardView.setKeyboard(currentKeyboard);
        updateShiftIcon(currentKeyboard);
        keyboardView.setNewShifted(shiftState);
    }

    /**
     * /判断输入的是字母还是 其他 需要大写字典的时候才大写
     *
     * @param primaryCode code
     */
    private void handleCharacter(int primaryCode, int[] keyCodes) {
        // Reads the shift level from the view, not from shiftState. When it is 1 or more, letters
        // are upper-cased, for example 'a' (97) becomes 'A' (65), while space and newline pass
        // through unchanged.
        if (keyboardView.getNewShifted() >= 1 && primaryCode != ' ') {
            if (primaryCode == '\n') {
                commitCharacter(primaryCode);
            } else {
                commitCharacter(Character.toUpperCase(primaryCode));
            }
        } else {
            commitCharacter(primaryCode);
        }
    }

    private void commitCharacter(int primaryCode) {
    }


    /**
     * 设置震动了
     */
    private void playHaptic() {
        // Strong mode takes precedence; the generic virtual-key feedback adds flags so it plays
        // even when the view or system haptic setting is off.
        if (strongHapticEnabled) {
            keyboardView.performHapticFeedback(302);
        } else if (hapticEnabled) {
            // Else play generic key press feedback if enabled.
            keyboardView.performHapticFeedback(
                            HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                                    | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    /**
     * 设置声音
     */
    private void playSound() {
        // Plays the standard key-click effect only when sound is enabled; getAudioManager throws
        // if no view is attached.
        if (soundEnabled) {
            getAudioManager().playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }

    /**
     * Has an effect only on the alpha layout; reloads all three icons from resources on each call
     * and sets the one matching shiftState on the key at the keyboard's shift index.
     */
    private void updateShiftIcon(Keyboard keyboard) {
        if (keyboard != alphaKeyboard) {
            return;
        }
        shiftIcon = mContext.getResources().getDrawable(AppResourceIds.drawable.coui_sym_keyboard_shift);
        shiftShiftedIcon = mContext.getResources().getDrawable(AppResourceIds.drawable.coui_sym_keyboard_shift_shifted);
        shiftLockedIcon = mContext.getResources().getDrawable(AppResourceIds.drawable.coui_sym_keyboard_shift_locked);
        int shiftIndex = keyboard.getShiftKeyIndex();
        if (shiftState == 0) {
            keyboard.getKeys().get(shiftIndex).icon = shiftIcon;
        } else if (shiftState == 1) {
            keyboard.getKeys().get(shiftIndex).icon = shiftShiftedIcon;
        } else if (shiftState == 2) {
            keyboard.getKeys().get(shiftIndex).icon = shiftLockedIcon;
        }
    }

}
