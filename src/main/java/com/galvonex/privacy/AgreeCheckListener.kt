/*
 * Keeps the agree button enabled only while the consent checkbox is checked, following each
 * change.
 */
package com.galvonex.privacy

import android.widget.CompoundButton
import android.widget.TextView

internal class AgreeCheckListener(private val btnAgree:TextView):CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        btnAgree.isEnabled = isChecked
    }
}
