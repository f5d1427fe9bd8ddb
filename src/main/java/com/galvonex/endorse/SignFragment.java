/*
 * Lets the user draw a signature on a handwriting view and returns it to the calling activity as a
 * Base64 image with its size. newInstance puts the settings into the fragment arguments, and
 * onCreate reads them once, fixes the screen orientation and makes sure a process-wide revision
 * object exists in a static field. onCreateView configures the drawing view with a pen width
 * scaled from the web width to the screen. The title bar's right button starts submitSign, which
 * saves the revision, reloads the saved image within the maximum size and finishes the activity
 * with the result.
 */
package com.galvonex.endorse;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.kinggrid.iapprevision.iAppRevisionUtil;
import com.kinggrid.iapprevision.iAppRevisionView;
import com.kinggrid.iapprevision_iwebrevision.iAppRevision;
import com.kinggrid.iapprevision_iwebrevision.iAppRevision_iWebRevision;
import com.kinggrid.iapprevision_iwebrevision.iAppRevision_iWebRevisionEx;
import com.alnedex.im.R;

import java.io.File;

public class SignFragment  extends KDBaseFragment implements View.OnClickListener{
    private iAppRevisionView revisionView;
    private TextView clearButton;
    private TextView mPen;
    private ImageView mImage;
    private int mPenType;
    private int mPenColor;
    private int penWidth;

    private boolean addStamp = false;
    private String stampText = "";
    /**
     * These are the upper bounds for the returned image. submitSign has Glide fit the saved
     * signature inside them.
     */
    private int mMaxWidth;
    private int mMaxHeight;

    /**
     * The pen width is scaled by the screen dimension divided by this width, so onCreate replaces
     * a 0 here with the screen width.
     */
    private int webWidth;
    private int webHeight;
    private int mOrientation;

    private int screenWidth;
    private int screenHeight;
    private String prePageTitle;

    protected TitleBar mTitleBar;

    /**
     * These initial values survive only when there are no arguments. With arguments each one is
     * overwritten, with null if the key holds no string.
     */
    private String mUserName = "admin";
    private String mUrl = "";
    private String recordId = "";
    private String fieldName = "Consult";

    /**
     * Both fields are static, so every instance of this fragment shares them for the life of the
     * process. saveSignRevision prefers sharedRevision whenever it is non-null.
     */
    public static iAppRevision_iWebRevisionEx sharedExRevision;
    public static iAppRevision_iWebRevision sharedRevision;

    /**
     * Puts every setting into the argument bundle under the keys that onCreate reads, so the
     * values come back if the fragment is recreated. The colour is stored as an already parsed
     * int.
     */
    public static KDBaseFragment newInstance(int mMaxWidth, int mMaxHeight,int webWidth, int webHeight, int mPenType, int mPenColor, int penWidth,
                                             boolean addStamp, String stampText, int mOrientation, String mUserName, String mUrl, String recordId, String fieldName) {
        KDBaseFragment signFragment = new SignFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_max_width",mMaxWidth);
        bundle.putInt("extra_max_height",mMaxHeight);
        bundle.putInt("extra_pen_type", mPenType);
        bundle.putInt("extra_pen_color", mPenColor);
        bundle.putInt("extra_pen_width", penWidth);
        bundle.putBoolean("extra_add_stamp",addStamp);
        bundle.putString("extra_stamp_string",stampText);
        bundle.putInt("extra_web_width", webWidth);
        bundle.putInt("extra_web_height", webHeight);
        bundle.putInt("extra_orientation", mOrientation);
        bundle.putString("extra_user_name",mUserName);
        bundle.putString("extra_url",mUrl);
        bundle.putString("extra_record_id",recordId);
        bundle.putString("extra_field_name",fieldName);
        signFragment.setArguments(bundle);
        return signFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = DensityUtils.getScreenWidth(getContext());
        screenHeight = DensityUtils.getScreenHeight(getContext());
        // newInstance always puts every key, so the getInt fallbacks here matter only for a bundle
        // built some other way.
        if (getArguments() != null) {
            mMaxWidth = getArguments().getInt("extra_max_width",screenWidth);
            mMaxHeight = getArguments().getInt("extra_max_height",screenHeight);
            webWidth = getArguments().getInt("extra_web_width", screenWidth);
            // A zero web width would make the scale in getScaledPenWidth infinite, so the screen
            // width takes its place.
            if (webWidth == 0) {
                webWidth = DensityUtils.getScreenWidth(getContext());
            }
            if (webHeight == 0) {
                webHeight = DensityUtils.getScreenHeight(getContext());
            }
            webHeight = getArguments().getInt("extra_web_height", screenHeight);
            mPenType = getArguments().getInt("extra_pen_type", 0);
            mPenColor = getArguments().getInt("extra_pen_color", Color.BLACK);
            penWidth = getArguments().getInt("extra_pen_width", 10);
            addStamp = getArguments().getBoolean("extra_add_stamp");
            stampText = getArguments().getString("extra_stamp_string");
            mOrientation = getArguments().getInt("extra_orientation");
            mUserName = getArguments().getString("extra_user_name");
            mUrl = getArguments().getString("extra_url");
            recordId = getArguments().getString("extra_record_id");
            fieldName = getArguments().getString("extra_field_name");
        } else {
            webWidth = mMaxWidth = screenWidth;
            webHeight = mMaxHeight = screenHeight;
            mPenType = 0;
            mPenColor = Color.BLACK;
            penWidth = 10;
            mOrientation = 0;
        }
        // Maps the orientation argument 0, 1 and 2 to 10, 0 and 1 for DisplayHelper. Any other
        // value leaves the activity's orientation as it is.
        switch (mOrientation) {
            case 0:
                DisplayHelper.setOrientationManually(getActivity(), 10);
                break;
            case 1:
                DisplayHelper.setOrientationManually(getActivity(), 0);
                break;
            case 2:
                DisplayHelper.setOrientationManually(getActivity(), 1);
                break;
        }
        // Keeps this instance, and with it the fields read above, when the activity is recreated,
        // so the arguments are not read again.
        setRetainInstance(true);
        // The return value is unused. The call only makes sure the shared revision exists, built
        // with the user name of whichever instance first got here.
        initRevision(mUrl, mUserName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_sign, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        // The layout must provide revision_view, clear, pen and image with these types, or the
        // casts and listener calls below fail.
        revisionView = (iAppRevisionView) view.findViewById(R.id.revision_view);
        revisionView.setCopyRight(getActivity(), "SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLCV2xlR41ZNMtmWy2wytY5tujYgPGwp68r99JvH6kVtiArtgkdQH7aDYWU8XeVRIBCq8samDmkH1oiGIht5xEwuFMd3V+B6FuTy2aUAahAinKY+zGld1k4DgsHA/Da6OWJ+2Q9UQNdyHB2KOkm/ZIpVQ9PW1waQ44Wyx97rcHxfA6ZrJXaGett5dn6pZWrNH31ehOLunUzz+/P3vg74UFXhsXRkTCellpEJs9sKPy8nRbxQDj37fQc43RJlRdbDQ8Cn/USAeehdBZngNwiNpj/5gZ2porljt1MSdhTkAeL/EIqfcLel9V6zBJ2CiesyPTbN4NhR4IYfeao1qhtVgWi6HKa8aaRjth3HNB2S2NlWhe4gGpjdc031v1Hisurx9CG3f58XPrRm8Ie8k/GH8pNiaGI0Kky3MTeZAr3Yq4hKa6lZhbc0wZsYY7F8fGE4DHb44+oWA6yuS47Uqtqvl76Q==");
        // The pen width is scaled for the current rotation. onConfigurationChanged repeats this
        // call after the orientation changes.
        revisionView.configSign(mPenColor, getScaledPenWidth(), mPenType);
        revisionView.setFieldName(fieldName);
        if (addStamp) {
            revisionView.setStampText(stampText);
        }
        revisionView.useWriteSign();
        clearButton = (TextView) view.findViewById(R.id.clear);
        mPen = (TextView) view.findViewById(R.id.pen);
        mImage = (ImageView) view.findViewById(R.id.image);
        clearButton.setOnClickListener(this);
        mPen.setOnClickListener(this);
    }

    /**
     * Creates the shared revision only on first use. Later calls return the existing object even
     * if userName differs, and url is not read here.
     */
    private iAppRevision initRevision(String url, String userName) {
        if (sharedRevision == null) {
            sharedRevision = new iAppRevision_iWebRevision();
            sharedRevision.setCopyRight(getActivity(), "SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLCV2xlR41ZNMtmWy2wytY5tujYgPGwp68r99JvH6kVtiArtgkdQH7aDYWU8XeVRIBCq8samDmkH1oiGIht5xEwuFMd3V+B6FuTy2aUAahAinKY+zGld1k4DgsHA/Da6OWJ+2Q9UQNdyHB2KOkm/ZIpVQ9PW1waQ44Wyx97rcHxfA6ZrJXaGett5dn6pZWrNH31ehOLunUzz+/P3vg74UFXhsXRkTCellpEJs9sKPy8nRbxQDj37fQc43RJlRdbDQ8Cn/USAeehdBZngNwiNpj/5gZ2porljt1MSdhTkAeL/EIqfcLel9V6zBJ2CiesyPTbN4NhR4IYfeao1qhtVgWi6HKa8aaRjth3HNB2S2NlWhe4gGpjdc031v1Hisurx9CG3f58XPrRm8Ie8k/GH8pNiaGI0Kky3MTeZAr3Yq4hKa6lZhbc0wZsYY7F8fGE4DHb44+oWA6yuS47Uqtqvl76Q==",
                    userName);
        }
        return sharedRevision;
    }

    /**
     * Saves the signature through whichever shared revision object is set, and refreshes the
     * document only when the save reports success.
     */
    private void saveSignRevision(String mUrl, final String recordID, final String mUserName, String fieldName, Bitmap signBitmap) {
        if (sharedRevision != null) {
            if (sharedRevision.saveRevision(recordID, mUrl, signBitmap, fieldName, mUserName, null, false)) {
                sharedRevision.updateDoc(mUrl, mUserName, recordID);
            }
        } else {
            DisplayMetrics dm = new DisplayMetrics();

            if (sharedExRevision.saveRevision(mUrl, recordID, mUserName, fieldName, signBitmap, "0", dm.density + "")) {
                sharedExRevision.updateDoc(mUrl, mUserName, recordID);
            }
        }
    }

    // Scales the pen width from the web page width to the current screen size.
    private int getScaledPenWidth() {
        int screenWidth = DensityUtils.getScreenWidth(getContext());
        int screenHeight = DensityUtils.getScreenHeight(getContext());
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        float scale = 0;
        // Rotations 0 and 180 divide the screen width by the web width, while 90 and 270 use the
        // screen height. For example, penWidth 10 with screen width 1080 and webWidth 720 gives
        // scale 1.5 and a width of 15. The cast truncates, so 10 at scale 0.95 gives 9.
        switch (rotation) {
            case Surface.ROTATION_0:
                scale = screenWidth * 1.0f / webWidth;
                return (int)(penWidth * scale);
            case Surface.ROTATION_90:
                scale = screenHeight * 1.0f / webWidth;
                return (int)(penWidth * scale);
            case Surface.ROTATION_180:
                scale = screenWidth * 1.0f / webWidth;
                return (int)(penWidth * scale);
            case Surface.ROTATION_270:
                scale = screenHeight * 1.0f / webWidth;
                return (int)(penWidth * scale);
            default:
                break;
        }
        // Reached only for a rotation value other than the four Surface constants.
        return 0;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The title bar lives in the activity's layout and is looked up again on every resume. If
        // it is absent, nothing is configured.
        initActionBar(getActivity());
    }

    protected void initActionBar(Activity activity) {
        mTitleBar = (TitleBar) activity.findViewById(R.id.titlebar);
        if (mTitleBar != null) {
            initTitleBar();
        }
    }

    protected void initTitleBar() {
        mTitleBar.setBtnStyleDark(true);
        prePageTitle = getString(R.string.sign_close);
        // A non-empty BUNDLE_TITLEBAR_TITLE extra replaces the left button's default close text.
        if (getActivity().getIntent() != null) {
            String action_bar_title = getActivity().getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(action_bar_title)) {
                prePageTitle = action_bar_title;
            }
        }
        mTitleBar.setLeftBtnText(prePageTitle);
        mTitleBar.setLeftBtnEnable(true);

        mTitleBar.setRightBtnText(R.string.sign_save);
        mTitleBar.setRightBtnEnable(true);

        mTitleBar.setTopTitle(R.string.sign_title);

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                backClick();
            }
        });

        // The right button is the only path that submits the signature and ends the screen with a
        // result.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitSign();
            }
        });
    }

    private void submitSign() {
        // The loading dialog stays up until success or fail dismisses it.
        LoadingDialogHelper.getInstance().showLoading(getActivity(), "");
        // run fills the anonymous callback's fields, and success reads filePath from them
        // afterwards, so these fields carry state between the two callbacks.
        AsyncTaskHelper.runTask(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            Bitmap signBitmap;
            String filePath;
            String base64;
            @Override
            public void success(Object o) {
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                }
                 // Both caches are skipped so the file just written is read fresh. fitCenter with
                 // override keeps the aspect ratio inside mMaxWidth by mMaxHeight, so a 1000x400
                 // signature with limits 500x500 comes back at about 500x200.
                 Glide.with(mActivity).asBitmap().load(filePath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter().override(mMaxWidth, mMaxHeight)
                         .into(new SimpleTarget<Bitmap>() {
                             @Override
                             public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                 // The result carries the Base64 string and the bitmap's actual
                                 // size after fitting, which can be smaller than the limits in one
                                 // dimension.
                                 base64 = iAppRevisionUtil.getBitmapString(bitmap);
                                 Intent intent = new Intent();
                                 intent.putExtra("extra_base64", base64);
                                 intent.putExtra("extra_width",bitmap.getWidth());
                                 intent.putExtra("extra_height", bitmap.getHeight());
                                 getActivity().setResult(Activity.RESULT_OK, intent);
                                 getActivity().finish();
                             }
                         });
            }

            @Override
            public void run(Object o) throws AbsException {
                // The bitmap is captured first, then saved to the shared revision and to the
                // field. filePath names the file that success loads back. For example, fieldName
                // Consult gives the files directory followed by ConsulttempSignBitmap.png.
                signBitmap = revisionView.saveRevisionValidImage(mUserName, false);
                saveSignRevision(mUrl, recordId, mUserName, fieldName, signBitmap);
                revisionView.saveFieldSignBitmap(fieldName, signBitmap);

                filePath = mActivity.getFilesDir() + File.separator + fieldName + "tempSignBitmap.png";

            }

            @Override
            public void fail(Object o, AbsException e) {
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                }
                // A failure closes the screen with RESULT_CANCELED and no data.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.clear:
                revisionView.clearSign();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape reapply the pen, which recomputes its width for the new
        // rotation. An undefined orientation leaves the pen unchanged.
        switch(newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                revisionView.configSign(mPenColor, getScaledPenWidth(), mPenType);
                break;
        }
    }
}
