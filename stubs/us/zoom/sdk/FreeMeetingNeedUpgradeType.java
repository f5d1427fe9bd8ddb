/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. Why a free meeting needs an upgrade. */
package us.zoom.sdk;

public enum FreeMeetingNeedUpgradeType {
}
