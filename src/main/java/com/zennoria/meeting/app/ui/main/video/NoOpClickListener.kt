/*
 * Click handler that does nothing; attaching it only makes a view clickable.
 */
package com.zennoria.meeting.app.ui.main.video

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {

    }
}
