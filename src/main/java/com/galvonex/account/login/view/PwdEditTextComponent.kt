/*
 * Inflates a password field with a visibility toggle and a strength indicator made of a text tag
 * and three dash lines. Typing feeds a delayed watcher that passes non-empty text to
 * PasswordStrengthChecker and then applyStrength, which recolours the dashes and sets the tag's
 * text and icon. Clearing the field hides both. Input is limited by a length filter and a
 * character filter. The eye icon swaps the transformation method and tracks the current state in
 * passwordVisible.
 */
package com.galvonex.account.login.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alnedex.im.R
import com.galvonex.account.login.util.PasswordStrengthChecker
import com.galvonex.search.tools.DelayedTextWatcher
import java.util.regex.Pattern

/**
 * 密码输入框组件，包含显隐切换和密码强度标签功能。
 */
class PwdEditTextComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mPwdEditText: EditText
    private lateinit var mPwdVisible: ImageView
    private lateinit var mPwdStrengthTag: TextView
    private lateinit var dashLay: View
    private lateinit var dashLine1: View
    private lateinit var dashLine2: View
    private lateinit var dashLine3: View
    /**
     * Records which transformation the eye button applied last. False means the next tap reveals
     * the text.
     */
    private var passwordVisible = false

    /**
     * The layout must be inflated before initView, because findViewById looks up children of this
     * FrameLayout. The listeners in turn need those views assigned.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_pwd_edittext, this)
        initView()
        initListener()
    }

    private fun initView() {
        mPwdEditText = findViewById(R.id.pwd_edit_text)
        mPwdVisible = findViewById(R.id.pwd_visible)
        mPwdStrengthTag = findViewById(R.id.pwd_strength_tag)
        dashLay = findViewById(R.id.pwd_strength_dash)
        dashLine1 = findViewById(R.id.pwd_strength_dash_line1)
        dashLine2 = findViewById(R.id.pwd_strength_dash_line2)
        dashLine3 = findViewById(R.id.pwd_strength_dash_line3)
    }

    private fun initListener() {
        mPwdEditText.addTextChangedListener(
            DelayedTextWatcher(
                200,
                object : DelayedTextWatcher.Callback {
                    override fun onDelayedTextChanged(text: String) {
                        // Empty text hides the tag and the dashes instead of being graded, so
                        // clearing the field resets the indicator.
                        if (text.isEmpty()) {
                            mPwdStrengthTag.visibility = View.GONE
                            dashLay.visibility = View.GONE
                        } else {
                            val strength = PasswordStrengthChecker.getStrength(text)
                            applyStrength(strength)
                        }
                    }

                    override fun onChanged(text: String) {}
                }
            )
        )

        // Assigning filters replaces any set earlier, so the 18-character limit and the character
        // check are the only input filters.
        mPwdEditText.filters = arrayOf(
            InputFilter.LengthFilter(18),
            PasswordCharFilter()
        )

        mPwdVisible.setOnClickListener {
            if (passwordVisible) {
                passwordVisible = false
                mPwdEditText.transformationMethod = PasswordTransformationMethod.getInstance()
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                mPwdEditText.setSelection(mPwdEditText.length())
                mPwdVisible.setImageResource(R.drawable.login_btn_eye_bukejian)
            } else {
                passwordVisible = true
                mPwdEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                mPwdEditText.setSelection(mPwdEditText.length())
                mPwdVisible.setImageResource(R.drawable.login_btn_eye_kejie)
            }
        }
    }

    /**
     * Returns the field's live Editable, so reading it gives the current password and editing it
     * changes the field.
     */
    val text: Editable
        get() = mPwdEditText.text

    fun setHint(hintId: Int) {
        mPwdEditText.setHint(hintId)
    }

    /**
     * Added watchers run alongside the internal strength watcher rather than replacing it.
     */
    fun addTextChangedListener(watcher: android.text.TextWatcher) {
        mPwdEditText.addTextChangedListener(watcher)
    }

    /**
     * Level 0 shows only dashLine1, level 1 adds dashLine2, and level 2 shows all three.
     * dashLine1's own visibility is never changed here. All three dashes and the tag take the
     * level's colour. Any exception is printed, and the rest of the update is skipped.
     */
    private fun applyStrength(level: Int) {
        try {
            val strengthTxtId: Int
            val tagColorId: Int
            val iconResId: Int
            when (level) {
                0 -> {
                    strengthTxtId = R.string.account_pwd_weak
                    dashLine2.visibility = View.INVISIBLE
                    dashLine3.visibility = View.INVISIBLE
                    tagColorId = R.color.pwd_weak_color
                    iconResId = R.drawable.icon_password_weak
                }
                1 -> {
                    strengthTxtId = R.string.account_pwd_normal
                    dashLine2.visibility = View.VISIBLE
                    dashLine3.visibility = View.INVISIBLE
                    tagColorId = R.color.fc11
                    iconResId = R.drawable.icon_password_medium
                }
                2 -> {
                    strengthTxtId = R.string.account_pwd_strong
                    tagColorId = R.color.fc8
                    iconResId = R.drawable.icon_password_strength
                    dashLine2.visibility = View.VISIBLE
                    dashLine3.visibility = View.VISIBLE
                }
                else -> {
                    strengthTxtId = 0
                    tagColorId = 0
                    iconResId = 0
                }
            }
            dashLine1.setBackgroundColor(ContextCompat.getColor(context, tagColorId))
            dashLine2.setBackgroundColor(ContextCompat.getColor(context, tagColorId))
            dashLine3.setBackgroundColor(ContextCompat.getColor(context, tagColorId))
            dashLay.visibility = View.VISIBLE
            mPwdStrengthTag.setText(strengthTxtId)
            mPwdStrengthTag.setTextColor(ContextCompat.getColor(context, tagColorId))
            applyStrengthIcon(mPwdStrengthTag, iconResId)
            mPwdStrengthTag.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyStrengthIcon(view: TextView, iconRes: Int) {
        // A zero id skips the update and keeps whatever drawable was set before. Otherwise the
        // bounds are set to the drawable's minimum size, because setCompoundDrawables uses the
        // drawable's existing bounds.
        if (iconRes > 0) {
            val drawable = ContextCompat.getDrawable(context, iconRes)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            view.setCompoundDrawables(null, null, drawable, null)
        }
    }

    /**
     * Rejects an entire inserted chunk if any character lies outside letters, digits and the
     * listed symbols. For example, pasting "ab c" inserts nothing because of the space, while
     * "ab!c" is kept whole. Deletions pass an empty source, which matches nothing and is returned
     * as is.
     */
    class PasswordCharFilter : InputFilter {
        override fun filter(
            source: CharSequence?, start: Int, end: Int,
            dest: Spanned?, dstart: Int, dend: Int
        ): CharSequence {
            val pattern = Pattern.compile("[^A-Za-z0-9!?,.:;'`*+\\-=/|_$@#%&^~{}\\[\\]()<>]")
            val matcher = pattern.matcher(source.toString())
            return if (matcher.find()) "" else source.toString()
        }
    }
}
