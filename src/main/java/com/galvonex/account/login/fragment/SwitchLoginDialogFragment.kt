/*
 * Bottom action dialog that offers alternative login methods. getActionItems turns each recognised
 * LoginType in the inherited source list into an ActionItem row with its string, colour, icon and
 * actionType. onActionSelected maps the tapped row's actionType back to the matching flow: WeChat
 * starts an auth channel, WPS launches the external app, and phone, email and the cloud option ask
 * the host LoginActivity to show the matching fragment. When the view is destroyed, the dialog
 * clears its cached map.
 */
package com.galvonex.account.login.fragment

import com.melvenix.android.util.TrackUtils
import com.melvenix.android.util.WpsLauncher
import com.alnedex.im.R
import com.galvonex.account.login.activity.LoginActivity
import com.galvonex.account.login.util.LoginUtil
import com.galvonex.ui.action.AbsCommActionBottomDialog
import com.galvonex.ui.action.ActionItem

class SwitchLoginDialogFragment : AbsCommActionBottomDialog() {

    private var viewCache: HashMap<*, *>? = null

    companion object {
        private val TAG = SwitchLoginDialogFragment::class.java.simpleName
        /**
         * The tag is the class's simple name, so callers can add this dialog and later find it by
         * the same string.
         */
        fun getFragmentTag(): String {
            return TAG
        }

        fun newInstance(): SwitchLoginDialogFragment {
            return SwitchLoginDialogFragment()
        }
    }

    override fun getActionItems(): MutableList<ActionItem> {
        val actionItems = mutableListOf<ActionItem>()
        // source comes from the base dialog. Any value that is not a MutableList yields an empty
        // list, so the dialog shows no rows.
        val data = source
        if (data is MutableList<*>) {
            for (item in data) {
                // Rows follow the order of source. Unrecognised items are skipped, and a type
                // listed twice yields two rows. Matching uses equals, so entries must be the
                // LoginType constants themselves, not their actionType values.
                if (item == LoginBaseFragment.LoginType.WE_CHAT) {
                    actionItems.add(
                        ActionItem(
                            R.string.login_type_we_chat,
                            R.color.fc1,
                            R.drawable.ic_login_wechat,
                            LoginBaseFragment.LoginType.WE_CHAT.actionType,
                            null
                        )
                    )
                } else if (item == LoginBaseFragment.LoginType.PHONE) {
                    actionItems.add(
                        ActionItem(
                            R.string.login_type_phone,
                            R.color.fc1,
                            R.drawable.ic_login_telephone,
                            LoginBaseFragment.LoginType.PHONE.actionType,
                            null
                        )
                    )
                } else if (item == LoginBaseFragment.LoginType.EMAIL) {
                    actionItems.add(
                        ActionItem(
                            R.string.login_type_email,
                            R.color.fc1,
                            R.drawable.ic_login_email,
                            LoginBaseFragment.LoginType.EMAIL.actionType,
                            null
                        )
                    )
                } else if (item == LoginBaseFragment.LoginType.WPS) {
                    actionItems.add(
                        ActionItem(
                            R.string.login_type_wps,
                            R.color.fc1,
                            R.drawable.login_btn_wps_normal,
                            LoginBaseFragment.LoginType.WPS.actionType,
                            null
                        )
                    )
                } else if (item == LoginBaseFragment.LoginType.JIND_DOU_YUN) {
                    actionItems.add(
                        ActionItem(
                            R.string.login_type_jing_dou_yun,
                            R.color.fc1,
                            R.drawable.login_btn_youshang_normal,
                            LoginBaseFragment.LoginType.JIND_DOU_YUN.actionType,
                            null
                        )
                    )
                }
            }
        }
        return actionItems
    }

    override fun onActionSelected(item: ActionItem?) {
        // A null item throws NullPointerException here. An actionType that matches none of the
        // branches below does nothing.
        val actionType = item!!.actionType
        // The phone, email and cloud branches cast activity to LoginActivity, so this dialog must
        // be shown from a LoginActivity or those taps throw ClassCastException.
        if (actionType == LoginBaseFragment.LoginType.WE_CHAT.actionType) {
            var param = "reg_login_WeChat"
            // The event is reported before authorisation starts, so it is logged even if startAuth
            // then returns false.
            TrackUtils.reportEvent(param)

            LoginUtil.getInstance().createChannel(1).apply {
                // fetchResult runs on the same channel only after startAuth returns true.
                if (startAuth(activity)) {
                    fetchResult()
                }
            }

        } else if (actionType == LoginBaseFragment.LoginType.PHONE.actionType) {
            (activity as LoginActivity).showFragment(PhoneLoginFragment::class.java.simpleName)
        } else if (actionType == LoginBaseFragment.LoginType.EMAIL.actionType) {
            (activity as LoginActivity).showFragment(EmailLoginFragment::class.java.simpleName)
        } else if (actionType == LoginBaseFragment.LoginType.WPS.actionType) {
            WpsLauncher.openWpsApp(activity)
        } else if (actionType == LoginBaseFragment.LoginType.JIND_DOU_YUN.actionType) {
            (activity as LoginActivity).showFragment(CirrusCloudLoginFragment::class.java.simpleName)
        }
    }

    fun clearCache() {
        // Null-aware call: when viewCache is null, nothing happens.
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base teardown has finished.
        clearCache()
    }

}
