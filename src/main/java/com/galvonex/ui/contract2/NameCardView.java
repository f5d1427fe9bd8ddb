/*
 * View contract for a person's card: avatar and QR bitmaps, person info with a URL, loading state,
 * follow state and an add button.
 */
package com.galvonex.ui.contract2;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.PersonInfo;

public interface NameCardView {
	
	void showAvatar(Bitmap bitmap);

	void showPersonInfo(PersonInfo person, String url);

    void showLoading();

    void hideLoading();

    void setFollowed(boolean bFollow);

    void showQrCode(Bitmap qrCode);

    void showAddButton(boolean show);
}
