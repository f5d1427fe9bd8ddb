/*
 * Shows and removes one floating caller card at a time, through a lazily created singleton that
 * owns the current FloatWindow and its drag helper. RecognitionWindowBuilder collects the caller
 * data, and its show() passes itself to showWindow. showWindow replaces any open card, places the
 * layout near the top of the screen, and fills it with either a plain number or a person's photo,
 * name, organization and job. dismiss, reached through hide() or the close button, tears down only
 * while showing is set and then clears it.
 */
package com.galvonex.telephone_rec;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.common.floatwindow.FloatWindow;
import com.galvonex.common.AppContext;
import com.galvonex.utils.ViewClickUtils;

public class PhoneRecognitionWindowManager {
    private static PhoneRecognitionWindowManager instance;

    public static PhoneRecognitionWindowManager getInstance() {
        if (instance == null) {
            instance = new PhoneRecognitionWindowManager();
        }
        return instance;
    }

    private boolean showing;
    private PhoneRecognitionWindow recognitionWindow;
    private FloatWindow window;

    /**
     * An open card is dismissed before window and recognitionWindow are overwritten, so the old
     * FloatWindow is destroyed rather than orphaned on screen.
     */
    private void showWindow(RecognitionWindowBuilder builder) {
        if (showing) {
            dismiss();
        }
        window = new FloatWindow.FloatWindowBuilder(MelvenixApplication.getContext(),
                R.layout.window_phone_recognition).setGravity(Gravity.TOP)
                .setY(DensityUtils.dip2px(MelvenixApplication.getContext(), 120.0F))
                .setExtraFlag(true)
                .build();
        // The drag helper's constructor reads the window's view before show() is called, so
        // build() must already supply one.
        recognitionWindow = new PhoneRecognitionWindow(window);
        recognitionWindow.attach();
        window.show();
        ((TextView) window.getView().findViewById(R.id.window_phone_recognition_title)).setText(
                new StringBuffer(ResourceUtils.getStringById(com.tencent.R.string.app_name)).append(
                        ResourceUtils.getStringById(R.string.oncall_tip)));

        TextView tip = (TextView) window.getView().findViewById(R.id.window_phone_recognition_tip);
        LinearLayout user = (LinearLayout) window.getView().findViewById(R.id.window_phone_recognition_user);
        ImageView avatar = (ImageView) window.getView().findViewById(R.id.window_phone_recognition_avatar);
        // A non-empty phoneNumber selects the number layout with a default circle-cropped avatar.
        // Otherwise personDetail must be set, because this branch reads its fields without a null
        // check.
        if (!TextUtils.isEmpty(builder.phoneNumber)) {
            tip.setVisibility(View.VISIBLE);
            user.setVisibility(View.GONE);
            tip.setText(builder.phoneNumber);

            com.galvonex.utils.ImageLoader.Builder.fromContext(AppContext.getApplication())
                    .circleCrop(R.drawable.common_img_people, false)
                    .placeholderRes(R.drawable.app_icon)
                    .into(avatar);
        } else {
            tip.setVisibility(View.GONE);
            user.setVisibility(View.VISIBLE);

            // Avatar order: the in-memory logoBitmap first, then photoUrl loaded with the default
            // picture as fallback, else the default picture directly.
            if (builder.personDetail.logoBitmap != null) {
                avatar.setImageBitmap(builder.personDetail.logoBitmap);
            } else {
                if (TextUtils.isEmpty(builder.personDetail.photoUrl)) {
                    avatar.setImageResource(R.drawable.common_img_people);
                } else {
                    ImageLoader.loadContextImage(window.getView().getContext(),
                            ImageFileUtils.getDefaultImageUrl(builder.personDetail.photoUrl),
                            avatar, R.drawable.common_img_people);
                }
            }
            ((TextView) window.getView().findViewById(R.id.window_phone_recognition_name)).setText(builder.personDetail.name);
            TextView department = (TextView) window.getView().findViewById(R.id.window_phone_recognition_department);
            String eName;
            // True shows the company name and false the department; the receiver sets this flag
            // from its outPerson result. An empty value hides the line instead of leaving a blank
            // row.
            if (builder.showCompany) {
                eName = builder.personDetail.company_name;
            } else {
                eName = builder.personDetail.department;
            }
            if (TextUtils.isEmpty(eName)) {
                department.setVisibility(View.GONE);
            } else {
                department.setVisibility(View.VISIBLE);
                department.setText(eName);
            }
            TextView job = (TextView) window.getView().findViewById(R.id.window_phone_recognition_job);
            if (TextUtils.isEmpty(builder.personDetail.jobTitle)) {
                job.setVisibility(View.GONE);
            } else {
                job.setVisibility(View.VISIBLE);
                job.setText(builder.personDetail.jobTitle);
            }
        }
        ViewClickUtils.setOnClick(window.getView().findViewById(R.id.window_phone_recognition_close),
                new ViewClickUtils.OnClickCallback() {
                    @Override
                    public void onClick() {
                        dismiss();
                    }
                });

        showing = true;
    }

    public void hide() {
        dismiss();
    }

    /**
     * With no card showing this does nothing, so calling hide() again has no effect.
     */
    private void dismiss() {
        if (showing) {
            window.destroy();
            recognitionWindow.release();
            showing = false;
        }
    }

    /**
     * show() needs either a non-empty phoneNumber or a non-null personDetail; the setters can be
     * called in any order.
     */
    public static class RecognitionWindowBuilder {
        private PersonDetail personDetail;
        private String phoneNumber;
        private boolean showCompany;

        public RecognitionWindowBuilder setPersonDetail(PersonDetail personDetail) {
            this.personDetail = personDetail;
            return this;
        }

        public RecognitionWindowBuilder setShowCompany(boolean showCompany) {
            this.showCompany = showCompany;
            return this;
        }

        public RecognitionWindowBuilder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public void show() {
            PhoneRecognitionWindowManager.getInstance()
                    .showWindow(this);
        }
    }
}
