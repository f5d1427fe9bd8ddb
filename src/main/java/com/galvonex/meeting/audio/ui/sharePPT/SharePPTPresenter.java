/*
 * Shows a shared slide deck as a swipeable full-screen pager with a thumbnail strip and top and
 * bottom control bars that hide themselves after a few seconds. The constructor reads the deck and
 * the caller's role from the launching intent, initViews wires the views, and releaseResources
 * must run at teardown to cancel the timers and the upload stream. The controller (scrollable
 * true) can swipe, and each page change goes through an Rx stream, throttled to one per second, to
 * the server. Other viewers cannot swipe; instead they poll the server every 10 seconds and jump
 * to its page when it reports a newer update for the same file. The two adapters, the item
 * decoration and the handler timers all share currentIndex, edgeDp, isLandscape and the pptInfo
 * page list.
 */
package com.galvonex.meeting.audio.ui.sharePPT;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.common.AppContext;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.request.AudioMeetingApi;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SharePPTPresenter {

    private SharePPTActivity activity;
    private NoScrollViewPager viewPager;
    private PPTPagerAdapter pagerAdapter;
    private RecyclerView recyclerView;
    private PPTPicAdapter picAdapter;
    private TextView pageIndexText;
    private RelativeLayout controlLayout;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private ImageView backButton;
    private TextView rotateButton;
    private TextView endButton;
    private View guideView;
    private PPTInfoBean pptInfo;
    /**
     * Identifies the meeting channel in every server call made here: page upload, polling and
     * ending the share.
     */
    public String channelId;
    private boolean isLandscape;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter. Both
     * the auto-hide and the polling timers post through it, so releaseResources can cancel them
     * all in one place.
     */
    private Handler handler = new Handler();
    /**
     * Last page index handled by onPageSelected. It starts at 0, so selecting page 0 at startup
     * does not pass the change check there.
     */
    private int currentIndex = 0;
    /**
     * True only for the controller role. It enables swiping, the thumbnail strip, the end button,
     * the guide and pushing pages to the server.
     */
    private boolean scrollable;
    /**
     * Set only once the syncPageToServer stream has been subscribed. It stays null for
     * non-controllers and after releaseResources, and onPageSelected checks for that.
     */
    private Emitter<Integer> pageEmitter;
    private Disposable disposable;
    /**
     * Combined with scrollable, this decides whether the one-time guide overlay is shown.
     */
    private boolean isFirst;

    /**
     * 非控制者定时拉取当前页码的间隔
     */
    private static long syncDelayMs = 10 * 1000;

    /**
     * Auto-hide task, posted 3000 ms after each interaction. The null check keeps it harmless if
     * it fires before initViews has looked up the bars.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (topLayout != null && bottomLayout != null) {
                toggleControls(false);
            }
        }
    };

    /**
     * Polling loop for non-controllers. It reschedules itself right after firing the request,
     * which does not wait for the async reply, so a failed or slow fetch still leaves the next
     * poll 10 seconds away.
     */
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            fetchPPTInfo();
            restartSyncTimer();
        }
    };
    /**
     * Outer margin in dp for the first and last thumbnails. rotate sets it to 13 for landscape and
     * 16 for portrait, and PPTItemDecoration reads it each time the strip lays out its items.
     */
    private int edgeDp = 13;


    /**
     * The intent must carry a non-null PPTInfoBean with a pageList, because both adapters are
     * built from that list right away. They share the same list, so the pager and the strip always
     * have the same page count.
     */
    public SharePPTPresenter(SharePPTActivity activity) {
        this.activity = activity;
        channelId = this.activity.getIntent().getStringExtra(SharePPTActivity.CHANNEL_ID);
        pptInfo = (PPTInfoBean) this.activity.getIntent().getSerializableExtra(SharePPTActivity.KEY_PPT_INFO);
        scrollable = this.activity.getIntent().getBooleanExtra(SharePPTActivity.KEY_IS_CONTROLLER, false);
        isFirst = this.activity.getIntent().getBooleanExtra(SharePPTActivity.KEY_IS_FIRST, false);
        pagerAdapter = new PPTPagerAdapter(this.activity, pptInfo.pageList);
        picAdapter = new PPTPicAdapter(this.activity, pptInfo.pageList);
    }

    public void initViews() {
        //初始化缩略图
        recyclerView = activity.findViewById(VoiceMeetingResources.Ids.picture_rv);
        // Uses the fast scroller defined below, so strip jumps triggered by page changes finish
        // quickly.
        LinearLayoutManager layoutManager = new SmoothLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new PPTItemDecoration());
        recyclerView.setAdapter(picAdapter);
        picAdapter.setOnPicClickListener(new PPTPicAdapter.OnPicClickListener() {
            @Override
            public void onPicClick(int position) {
                // Jumps without animation. The pager's onPageSelected then updates the strip
                // selection, the label and the server page, so none of that is done here.
                viewPager.setCurrentItem(position, false);
            }
        });
        //初始化页码显示
        pageIndexText = activity.findViewById(VoiceMeetingResources.Ids.picture_index);
        //初始化ViewPager
        viewPager = activity.findViewById(VoiceMeetingResources.Ids.picture_vp);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Skips repeat callbacks for the same index. All the work below happens only on a
                // real change.
                if (currentIndex != position) {
                    currentIndex = position;
                    picAdapter.setSelectedPosition(position);
                    recyclerView.smoothScrollToPosition(position);
                    // Label is one-based: position 2 in a 10-page deck shows "3/10".
                    pageIndexText.setText(position + 1 + "/" + pagerAdapter.getCount());
                    // Only the controller publishes page changes. Viewers' changes come from
                    // polling and must not be pushed back.
                    if (scrollable && pageEmitter != null) {
                        pageEmitter.onNext(currentIndex);
                    }
                    // Resets zoom on the page the adapter tracks as primary, so a zoomed slide
                    // does not stay magnified.
                    if (pagerAdapter != null && pagerAdapter.currentPhotoView != null) {
                        pagerAdapter.currentPhotoView.setScale(1.0f);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //初始化控制区域
        controlLayout = activity.findViewById(VoiceMeetingResources.Ids.ppt_control);
        topLayout = activity.findViewById(VoiceMeetingResources.Ids.rl_top);
        bottomLayout = activity.findViewById(VoiceMeetingResources.Ids.rl_bottom);
        backButton = activity.findViewById(VoiceMeetingResources.Ids.ppt_back);
        rotateButton = activity.findViewById(VoiceMeetingResources.Ids.ppt_rotate);
        endButton = activity.findViewById(VoiceMeetingResources.Ids.ppt_end);
        guideView = activity.findViewById(VoiceMeetingResources.Ids.ppt_guide);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.createDialogWithButtonsForContext(activity, "",
                        ResourceUtils.getStringById(VoiceMeetingResources.Strings.ppt_end_share_file),
                        ResourceUtils.getStringById(VoiceMeetingResources.Strings.ppt_cancel),
                        null,
                        ResourceUtils.getStringById(VoiceMeetingResources.Strings.ppt_end),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                endShare();
                            }
                        }, true, false);
            }
        });
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);
            }
        });
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window attributes are changed in place and then set back with setAttributes.
                // Changing the flags alone does not reach the window.
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                // Decides from the requested orientation, not the current one. Landscape switches
                // to portrait and drops full screen. Any other value, including unspecified,
                // switches to landscape and adds full screen.
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    DisplayHelper.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    attributes.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().setAttributes(attributes);
                } else {
                    DisplayHelper.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    activity.getWindow().setAttributes(attributes);
                }
                // Shows the bars after rotating and restarts the 3-second hide. Removing first
                // keeps at most one hide task pending.
                toggleControls(true);
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 3000);
            }
        });

        // Any thumbnail scroll, by the user or by smoothScrollToPosition, postpones the auto-hide
        // by another 3 seconds.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 3000);
            }
        });

        // Locks swiping for viewers, so their page only changes through updateRemotePage.
        viewPager.setScroll(scrollable);
        //禁止滑屏时隐藏控制条
        recyclerView.setVisibility(scrollable ? View.VISIBLE : View.GONE);
        endButton.setVisibility(scrollable ? View.VISIBLE : View.GONE);
        guideView.setVisibility(scrollable && isFirst ? View.VISIBLE : View.GONE);
        // The controller opens the upload stream; viewers start the 10-second polling loop
        // instead. No role runs both.
        if (scrollable) {
            syncPageToServer();
        } else {
            //非控制者定时拉取当前页码
            handler.postDelayed(syncRunnable, syncDelayMs);
        }
        // Opens on the page the intent reported. If that index is 0, onPageSelected's change check
        // skips it.
        viewPager.setCurrentItem(pptInfo.currentPageIndex, false);
        // Set here directly for that reason. For example, with currentPageIndex 0 in a 12-page
        // deck the listener never runs, so this line is what shows "1/12".
        pageIndexText.setText((pptInfo.currentPageIndex + 1) + "/" + pagerAdapter.getCount());
        //如果是横屏的图片则默认旋转到横屏状态
        if (pptInfo.imgInfo == null || pptInfo.imgInfo.width >= pptInfo.imgInfo.height) {
            // performClick runs the whole rotate handler above, including its fullscreen flag
            // change and its own hide timer.
            rotateButton.performClick();
        }
        // Shows the bars on entry and schedules the first auto-hide.
        toggleControls(true);
        handler.postDelayed(runnable, 3000);
    }

    /**
     * 切换状态
     */
    public void rotate(int orientation) {
        // An orientation of 1 takes the landscape branch; every other value is treated as
        // portrait. Landscape gets even back-button padding, an empty rotate label and 13 dp strip
        // edges. Portrait gets 16 dp left padding, the rotate text and 16 dp edges. Both branches
        // then reselect and scroll to the current thumbnail, since the strip may have been
        // rebuilt.
        if (orientation == 1) {
            isLandscape = true;
            backButton.setPadding(FileUtils2.dp2px(10), FileUtils2.dp2px(10), FileUtils2.dp2px(10), FileUtils2.dp2px(10));
            rotateButton.setText("");
            edgeDp = 13;
            picAdapter.setSelectedPosition(currentIndex);
            recyclerView.smoothScrollToPosition(currentIndex);
        } else {
            isLandscape = false;
            backButton.setPadding(FileUtils2.dp2px(16), FileUtils2.dp2px(10), FileUtils2.dp2px(10), FileUtils2.dp2px(10));
            rotateButton.setText(VoiceMeetingResources.Strings.ppt_screen_rotate);
            edgeDp = 16;
            picAdapter.setSelectedPosition(currentIndex);
            recyclerView.smoothScrollToPosition(currentIndex);
        }
    }

    /**
     * The create callback stores the emitter so onPageSelected can push into it. subscribeOn the
     * main thread means that callback runs on the main thread, and pageEmitter stays null until it
     * does.
     */
    private void syncPageToServer() {
        disposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                pageEmitter = e;
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleLast(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        AudioMeetingApi.setPptPage(channelId, integer, new Response.ResponseCallback<Void>() {
                            @Override
                            protected void onFail(NetworkException e) {
                                // Upload failures only show the server's message. The next page
                                // change sends a fresh value, and nothing is retried here.
                                SafeToast.showShortToast(AppContext.getApplication(), e.getErrorMessage());
                            }

                            @Override
                            protected void onSuccess(Void data) {

                            }
                        });
                    }
                });
    }

    /**
     * Success closes the screen. Error code 600 shows a one-button dialog whose button also closes
     * it. Any other error only shows a toast, and the screen stays open so the user can try again.
     */
    private void endShare() {
        //结束共享调用停止共享接口
        AudioMeetingApi.endShare(channelId, new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                activity.finish();
            }

            @Override
            protected void onFail(NetworkException e) {
                if (600 == e.getErrorCode()){
                    DialogUtils.createDialogNoSecondary(activity,
                            "",
                            ResourceUtils.getStringById(VoiceMeetingResources.Strings.ppt_close_tips),
                            ResourceUtils.getStringById(VoiceMeetingResources.Strings.ppt_close),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onBtnClick(View view) {
                                    activity.finish();
                                }
                            },false,false);
                }else {
                    SafeToast.showShortToast(AppContext.getApplication(), e.getErrorMessage());
                }
            }
        });
    }

    /**
     * @param isShow 是否需要显示
     */
    private void toggleControls(boolean isShow) {
        //状态未变或动画进行中则直接返回
        if (isShow && topLayout.getVisibility() == View.VISIBLE) {
            return;
        } else if (!isShow && topLayout.getVisibility() != View.VISIBLE) {
            return;
        } else if (topLayout.getAnimation() != null && !topLayout.getAnimation().hasEnded()) {
            return;
        }
        // Hide clears GONE in its end listeners, so topLayout stays VISIBLE while fading out. That
        // is why the in-progress animation check above matters: it keeps a show request from
        // interrupting a running hide.
        if (isShow) {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            // Landscape fades the bars in. Portrait slides them in from half their own height, the
            // top bar from above and the bottom bar from below.
            if (isLandscape) {
                Animation topAnimation = new AlphaAnimation(0f, 1f);
                topAnimation.setDuration(300);
                topAnimation.setFillAfter(true);
                topAnimation.setFillEnabled(true);
                topLayout.startAnimation(topAnimation);

                Animation bottomAnimation = new AlphaAnimation(0f, 1f);
                bottomAnimation.setDuration(300);
                bottomAnimation.setFillAfter(true);
                bottomAnimation.setFillEnabled(true);
                bottomLayout.startAnimation(bottomAnimation);
            } else {
                Animation topAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0);
                topAnimation.setDuration(300);
                topAnimation.setFillAfter(true);
                topAnimation.setFillEnabled(true);
                topLayout.startAnimation(topAnimation);

                Animation bottomAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
                bottomAnimation.setDuration(300);
                bottomAnimation.setFillAfter(true);
                bottomAnimation.setFillEnabled(true);
                bottomLayout.startAnimation(bottomAnimation);
            }
            // While the bars come in, the page label slides right by half its width and is removed
            // at the end. The label and the bars are therefore never left on screen together.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the animation before setting GONE drops the fill-after transform,
                    // so the next show starts from the view's real position.
                    pageIndexText.clearAnimation();
                    pageIndexText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setDuration(300);
            animation.setFillEnabled(true);
            animation.setFillAfter(true);
            pageIndexText.startAnimation(animation);
        } else {
            // Hiding mirrors showing: landscape fades out, portrait slides the top bar up and the
            // bottom bar down by half their height. Each bar becomes GONE only in its own end
            // listener.
            if (isLandscape) {
                Animation aShow = new AlphaAnimation(1f, 0f);
                aShow.setDuration(300);
                aShow.setFillAfter(true);
                aShow.setFillEnabled(true);
                topLayout.startAnimation(aShow);
                aShow.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        topLayout.clearAnimation();
                        topLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                Animation bShow = new AlphaAnimation(1f, 0f);
                bShow.setDuration(300);
                bShow.setFillAfter(true);
                bShow.setFillEnabled(true);
                bottomLayout.startAnimation(bShow);
                bShow.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomLayout.clearAnimation();
                        bottomLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                Animation topAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f);
                topAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        topLayout.clearAnimation();
                        topLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                topAnimation.setDuration(300);
                topAnimation.setFillEnabled(true);
                topAnimation.setFillAfter(true);
                topLayout.startAnimation(topAnimation);

                Animation bottomAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
                bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomLayout.clearAnimation();
                        bottomLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                bottomAnimation.setDuration(300);
                bottomAnimation.setFillEnabled(true);
                bottomAnimation.setFillAfter(true);
                bottomLayout.startAnimation(bottomAnimation);
            }
            // The label must be visible before its animation starts. It slides back in from half
            // its width to the right.
            pageIndexText.setVisibility(View.VISIBLE);
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(300);
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            pageIndexText.startAnimation(animation);
        }
    }

    /**
     * The first item gets edgeDp on its left and the last gets edgeDp on its right; every gap
     * between items is 3 + 3 dp. In portrait, with edgeDp 16, the first thumbnail sits 16 dp from
     * the edge and 6 dp from its neighbour. In a one-page deck, position 0 matches the first
     * branch, so its right margin is only 3 dp.
     */
    class PPTItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = FileUtils2.dp2px(edgeDp);
                outRect.right = FileUtils2.dp2px(3);
            } else if (parent.getChildAdapterPosition(view) == (pptInfo.pageList.size() - 1)) {
                outRect.left = FileUtils2.dp2px(3);
                outRect.right = FileUtils2.dp2px(edgeDp);
            } else {
                outRect.left = FileUtils2.dp2px(3);
                outRect.right = FileUtils2.dp2px(3);
            }
        }
    }

    /**
     * Builds a new zoomable PhotoView for each page on demand, with nothing cached. A page
     * destroyed by the pager is rebuilt and its image loaded again when it comes back into range.
     */
    class PPTPagerAdapter extends PagerAdapter {

        private Context context;
        public PhotoView currentPhotoView;
        private List<String> pageUrls;

        PPTPagerAdapter(Context context, List<String> pageUrls) {
            this.context = context;
            this.pageUrls = pageUrls;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            return pageUrls.size();
        }

        public View createPageView(ViewGroup container, int position) {
            // The URL is captured by the click and load listeners below, so a retry reloads the
            // same page.
            String url = pageUrls.get(position);
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap hides visible bars at once. If they are hidden, it shows them and
                    // restarts the 3-second auto-hide.
                    if (topLayout != null) {
                        if (topLayout.getVisibility() == View.VISIBLE) {
                            toggleControls(false);
                        } else {
                            toggleControls(true);
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 3000);
                        }
                    }
                    // The view tag acts as a retry flag set by a failed load. Clearing it before
                    // reloading stops repeated taps from starting parallel loads, and a new
                    // failure sets it again.
                    if ("onLoadingFailed".equals(photoView.getTag())) {
                        photoView.setTag(null);
                        ImageLoader.loadWithListener(AppContext.getApplication(), url,
                                photoView, VoiceMeetingResources.Drawables.ppt_download,
                                VoiceMeetingResources.Drawables.ppt_reload,
                                new ImageLoadListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view) {
                                        photoView.setTag("onLoadingFailed");
                                    }
                                });
                    }
                }
            });
            ImageLoader.loadWithListener(AppContext.getApplication(), url,
                    photoView, VoiceMeetingResources.Drawables.ppt_download,
                    VoiceMeetingResources.Drawables.ppt_reload,
                    new ImageLoadListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view) {
                            photoView.setTag("onLoadingFailed");
                        }
                    });
            // The returned view is also the pager's key object, which is what makes the identity
            // check in isViewFromObject valid.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // Tracked so onPageSelected can reset the zoom of the primary page; the page that
            // stops being primary has its zoom reset here.
            if (currentPhotoView != null && currentPhotoView != object) {
                currentPhotoView.setScale(1.0f);
            }
            // The cast holds because createPageView only ever returns a PhotoView.
            currentPhotoView = ((PhotoView) object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view. Its image is loaded again if the page is recreated.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    public void fetchPPTInfo() {
        // Failures are ignored here. syncRunnable has already scheduled the next poll, which acts
        // as the retry.
        AudioMeetingApi.getShareInfo(channelId, 0, new Response.ResponseCallback<PPTInfoBean>() {
            @Override
            protected void onSuccess(PPTInfoBean data) {
                onInfoLoaded(data);
            }

            @Override
            protected void onFail(NetworkException e) {
            }

            // Passes only the file id, page and update time on. updateRemotePage decides whether
            // they are newer than what is shown.
            protected void onInfoLoaded(PPTInfoBean bean) {
                updateRemotePage(bean.shareFileId, bean.currentPageIndex, bean.updateTime);
            }
        });
    }

    /**
     * Remove-then-post keeps a single pending poll and restarts the full 10-second countdown.
     */
    public void restartSyncTimer() {
        handler.removeCallbacks(syncRunnable);
        handler.postDelayed(syncRunnable, syncDelayMs);
    }

    /**
     * Makes strip jumps take almost no time.
     */
    class SmoothLinearLayoutManager extends LinearLayoutManager {
        /**
         * Value fed into the per-pixel speed below; a smaller value scrolls faster.
         */
        private float MILLISECONDS_PER_INCH = 1f;

        public SmoothLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            LinearSmoothScroller smoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {

                        //This returns the milliseconds it takes to
                        //scroll one pixel.
                        @Override
                        protected float calculateSpeedPerPixel
                        (DisplayMetrics displayMetrics) {
                            // With density 3.0 this gives 1/3 ms per pixel, so a 900 px jump takes
                            // about 300 ms.
                            return MILLISECONDS_PER_INCH / displayMetrics.density;
                        }
                    };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    public void updateRemotePage(String shareFileId, int currentPage, long updateTime) {
        // Treats an empty file id, a page of -1 or an update time of 0 as "no usable state" and
        // ignores them.
        if (TextUtils.isEmpty(shareFileId) || currentPage == -1
                || updateTime == 0L) {
            return;
        }
        //只处理同一文件且比本地更新的页码
        if (pptInfo != null && pptInfo.pageList != null
                && shareFileId.equals(pptInfo.shareFileId) && updateTime > pptInfo.updateTime) {
            // For example, if the local updateTime is 100 and the server reports 120 with page 4
            // for the same file, the pager jumps to page 4 and 120 is stored. A later poll still
            // reporting 120 is then ignored.
            int currentViewIndex = viewPager.getCurrentItem();
            // Moving the pager fires onPageSelected, which updates the strip and the label.
            // Viewers do not push it back to the server because scrollable is false for them.
            if (currentPage != currentViewIndex) {
                viewPager.setCurrentItem(currentPage, false);
            }
            // Stored even when the page did not change, so the same server update is never applied
            // twice.
            pptInfo.updateTime = updateTime;
        }
    }

    protected void releaseResources() {
        // Removes both the auto-hide and polling tasks before dropping the handler, so neither can
        // fire after teardown.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(syncRunnable);
            handler = null;
        }
        if (disposable != null) {
            // Ends the throttled upload stream. Clearing the emitter below stops onPageSelected
            // from pushing into it.
            disposable.dispose();
        }
        pageEmitter = null;
    }
}
