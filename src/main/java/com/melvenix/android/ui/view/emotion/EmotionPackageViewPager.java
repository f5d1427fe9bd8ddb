/*
 * Shows emotion packs as swipeable pages in a ViewPager, with a horizontal tab strip that stays in
 * step with the current page. The constructor reads a styled attribute that picks the pack source.
 * init then wires the views, builds the pager and tabs, and links tab clicks to page changes and
 * back. When a recent-emoji page exists, it sits at pager position 0 and shifts every pack index
 * by one; recent-emoji LiveData and EventBus change events update the packs in place. Each page is
 * a grid whose EmotionItemAdapter turns touches into taps, long-press previews and
 * ItemClickCallback calls. Attach and detach register and unregister the event and LiveData
 * listeners.
 */
package com.melvenix.android.ui.view.emotion;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.melvenix.android.data.item.EmotionItem;
import com.melvenix.android.data.item.IndexItem;
import com.melvenix.android.data.item.TextItem;
import com.melvenix.android.data.manager.EmotionDataManager;
import com.melvenix.android.data.set.CustomEmotionSet;
import com.melvenix.android.data.set.EmotionDataSet;
import com.melvenix.android.data.set.RecentEmotionSet;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.model.EmotionChangeEvent;
import com.melvenix.android.ui.adapter.EmotionTabAdapter;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.im.recentemoji.RecentEmojiManager;
import com.galvonex.imsdk.util.ConcernCache;
import com.galvonex.language.LanguageManager;
import com.galvonex.log.Logger2;
import com.galvonex.utils.EmojiAliasTable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EmotionPackageViewPager extends FrameLayout
{
    private Context mContext;
    private ViewPager viewPager;
    private RecyclerView indicatorRecyclerView;
    /**
     * Pack list shown by both the tabs and the pager; on a change event it is cleared and refilled
     * in place rather than replaced, then both adapters are notified.
     */
    private List<EmotionDataSet> emotionPackets;
    private EmotionTabAdapter tabAdapter;
    /**
     * Read from the first styleable attribute and 0 when no attributes are given; 1 loads only the
     * default set, and only 0 reacts to emotion-change events.
     */
    private int type;
    private ItemClickCallback itemClickListener;
    /**
     * When non-null, an extra page at pager position 0, so pack i is shown at position i + 1.
     */
    private EmotionDataSet recentPacket;
    /**
     * Weak references to the grids of the recent page and the custom page; instantiateItem sets
     * them, destroyItem clears them, and the refresh code uses them without keeping destroyed
     * pages alive.
     */
    private WeakReference<RecyclerView> recentRecyclerRef;
    private WeakReference<RecyclerView> customRecyclerRef;
    private LiveData<List<EmotionPage>> recentLiveData;
    /**
     * Kept in a field so the same observer instance can be removed on detach and added again on
     * attach.
     */
    private final Observer<List<EmotionPage>> recentObserver = value -> onRecentsChanged(value);

    public EmotionPackageViewPager(@NonNull Context context) {
        this(context, null);
    }

    public EmotionPackageViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionPackageViewPager(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(attrs != null)
        {
            // Styled attributes must be recycled after reading; index 0 is the first attribute of
            // the styleable.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmotionPackageViewPager);
            type = typedArray.getInt(0, 0);
            typedArray.recycle();
        }
        init(context);
    }

    public void setItemClickListener( ItemClickCallback itemClickListener ) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Order matters: initView uses the views that findViews looks up, and setListeners uses
     * tabAdapter, which initView creates.
     */
    private void init( Context context ) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(com.alnedex.im.R.layout.emotion_package_view_pager_layout, this);
        findViews();
        initView();
        setListeners();
    }

    private void findViews() {
        viewPager = findViewById(com.alnedex.im.R.id.vp_emotion_packet);
        indicatorRecyclerView = findViewById(com.alnedex.im.R.id.rv_emotion_packet_indicator);
    }

    private void initView() {
        if(type == 1) {
            emotionPackets = EmotionDataManager.getInstance().getDefaultSet();
        } else {
            emotionPackets = EmotionDataManager.getInstance().getEmotionDataSet();
        }
        int recentSize = ConcernCache.getRecentEmojisCount();
        int selectedPos = 0;
        // The recent page is created with an empty list when the cached count is positive, so the
        // page count is right before LiveData delivers; onRecentsChanged later fills this same
        // object.
        if(recentSize > 0) {
            recentPacket = new RecentEmotionSet(new ArrayList<EmotionItem>());
        }
        //最近表情少于7个时从首个表情包开始显示，否则显示最近使用
        if(recentSize == 0 || recentSize >=7 ) {
        } else {
            selectedPos += 1;
        }

        Logger2.logDebugMessage("expr","EPVP, initView, recentCounts = " + recentSize + ", exprPager initPos = " + selectedPos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        indicatorRecyclerView.setLayoutManager(layoutManager);
        indicatorRecyclerView.setHasFixedSize(true);
        tabAdapter = new EmotionTabAdapter();
        tabAdapter.setData(emotionPackets);
        // The tab strip is told whether a recent tab exists, so its positions match the pager's,
        // which are passed through unchanged in both directions.
        tabAdapter.setRecentVisible(recentSize > 0);
        tabAdapter.setSelectedPosition(selectedPos);
        indicatorRecyclerView.setAdapter(tabAdapter);

        viewPager.setAdapter(new EmotionPagerAdapter());
        // false jumps to the start page without a scroll animation.
        viewPager.setCurrentItem(selectedPos, false);

        //监听最近表情数据变化
        try {
            // Any failure here, such as a context that is not a LifecycleOwner, is only printed;
            // observation can then still start in onAttachedToWindow, which checks the type first.
            recentLiveData = RecentEmojiManager.getInstance().getRecentEmojiLiveData(Me.get().getUserId());
            recentLiveData.observe((LifecycleOwner) getContext(), recentObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first page's data set is read, so the emitted list must hold at least one page.
     */
    private void onRecentsChanged(List<EmotionPage> value) {
        EmotionDataSet dataSet = value.get(0).getDataSet();
        Logger2.logDebugMessage("expr","EPVP, recents getAll2 onChanged, newSize = " + dataSet.getEmotions().size());
        // The count is cached so the next view built starts on the right page and knows whether to
        // create a recent page.
        ConcernCache.setRecentEmojisCount(dataSet.getEmotions().size());
        if(recentPacket != null) {
            // Replacing the contents in place keeps the same set object, which the existing recent
            // grid's adapter still holds.
            recentPacket.getEmotions().clear();
            recentPacket.getEmotions().addAll(dataSet.getEmotions());
        } else {
            // An empty list with no recent page changes nothing; the first non-empty list adopts
            // the set and grows the pager count by one.
            if(dataSet.getEmotions().size()>0) {
                tabAdapter.setRecentVisible(true);
                tabAdapter.notifyDataSetChanged();

                recentPacket = dataSet;
                // Notifying the pager makes it call getItemPosition, which moves existing pack
                // pages one slot right.
                if(viewPager.getAdapter() != null)
                viewPager.getAdapter().notifyDataSetChanged();
            }
        }

        //通知Recycler刷新
        if (recentRecyclerRef != null && recentRecyclerRef.get() != null) {
            // The recent grid is refreshed only while its page still exists.
            RecyclerView.Adapter adapter = recentRecyclerRef.get().getAdapter();
            if (adapter != null) {
                EmotionItemAdapter emotionAdapter = (EmotionItemAdapter) adapter;
                emotionAdapter.notifyDataSetChanged();
                Logger2.logDebugMessage("expr","EPVP, recents getAll2 onChanged, notified");
            }
        }

    }

    /**
     * Otto subscriber, registered in onAttachedToWindow and unregistered in onDetachedFromWindow.
     */
    @com.squareup.otto.Subscribe
    public void onEmotionChange( EmotionChangeEvent event ) {
        Logger2.logDebugMessage("expr","EPVP, onEmotionChange");
        if(type == 0) {
            //更新 emotionPackets, notifyDataSetChanged
            if(emotionPackets != null) {
                emotionPackets.clear();
                emotionPackets.addAll(EmotionDataManager.getInstance().getEmotionDataSet());
                tabAdapter.notifyDataSetChanged();
                if(viewPager.getAdapter() != null)
                viewPager.getAdapter().notifyDataSetChanged();

                if(customRecyclerRef != null && customRecyclerRef.get() != null) {
                    RecyclerView.Adapter adapter = customRecyclerRef.get().getAdapter();
                    if(adapter != null) {
                        EmotionItemAdapter emotionAdapter = (EmotionItemAdapter) adapter;
                        // The custom grid's adapter gets the freshly loaded custom set, because
                        // its old set object may no longer be in the pack list.
                        emotionAdapter.packet = EmotionDataManager.getInstance().getCustomSet();
                        emotionAdapter.notifyDataSetChanged();
                        Logger2.logDebugMessage("expr","EPVP, onEmotionChange, notified");
                    }
                }
            }
        }
    }

    private void setListeners() {
        //点击切换显示指示符
        tabAdapter.setListener(new EmotionTabAdapter.OnTabSelectListener() {
            @Override
            public void onTabSelected( int position ) {
                // A tab click also changes the page, which fires onPageSelected, so the tab
                // selection is set twice with the same value.
                tabAdapter.setSelectedPosition(position);
                tabAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(position, true);
            }
        });

        // A single scroller reused for every page change; snapping to start scrolls the selected
        // tab to the leading edge of the strip.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

        };

        //更新指示符
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

            }

            @Override
            public void onPageSelected( int position ) {
                // The target must be set before each startSmoothScroll because the same scroller
                // instance is reused.
                smoothScroller.setTargetPosition(position);
                indicatorRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                tabAdapter.setSelectedPosition(position);
                tabAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged( int state ) {

            }
        });
    }

    class EmotionPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // For example, 5 packs plus a recent page give 6 pages; with a null pack list only the
            // recent page, if any, is counted.
            return (recentPacket== null? 0 : 1 ) + (emotionPackets != null? emotionPackets.size() : 0);
        }

        @Override
        public boolean isViewFromObject( @NonNull View view, @NonNull Object o ) {
            return view == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // The tag is the pack index, with -1 for the recent page, so pages can be placed again
            // after the recent page appears or disappears.
            int tag = (int) ((View)object).getTag();
            if(recentPacket == null) {
                // Without a recent page, its old view returns POSITION_NONE (-2) and is removed,
                // and pack i stays at i; with one, -1 maps to 0 and pack i to i + 1.
                return tag == -1? -2 : tag;
            } else {
                return tag == -1? 0 : tag + 1;
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            EmotionDataSet dataSet;
            if(recentPacket == null) {
                dataSet = emotionPackets.get(position);
            } else {
                dataSet = position == 0? recentPacket : emotionPackets.get(position - 1);
            }

            // A null pack gets an empty, untagged placeholder view.
            if (dataSet == null) return new TextView(getContext());
            View view = LayoutInflater.from(getContext())
                    .inflate(com.alnedex.im.R.layout.expr_vp_item, container, false);
            // The tag stores the pack index, -1 for the recent page, for use by getItemPosition.
            if(recentPacket == null) {
                view.setTag(position);
            } else {
                view.setTag(position - 1);
            }
            RecyclerView recyclerView = view.findViewById(com.alnedex.im.R.id.evi_recycler_view);
            View deleteView = view.findViewById(com.alnedex.im.R.id.iv_delete);
            int spanCount = -1;
            // Type 0 packs get 7 columns and a visible delete key with 48dp of bottom padding; all
            // other types get 4 columns, 8dp and no delete key.
            if (dataSet.getType() == 0) {
                if(dataSet instanceof RecentEmotionSet) {
                    recentRecyclerRef = new WeakReference<>(recyclerView);
                }
                spanCount = 7;
                recyclerView.setPadding(0, 0, 0, DensityUtils.dip2px(mContext, 48));
                deleteView.setVisibility(VISIBLE);
                deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        //这里使用 TextItem 表示这个键的功能
                        TextItem deleteItem = new TextItem(0, "", "");
                        // Type -2 marks the delete key; it is sent with pack type 0 and position
                        // 0, so itemClickListener must be set before the key is tapped.
                        deleteItem.setType(-2);

                        itemClickListener.onItemClick(deleteView, 0, 0, deleteItem);
                    }
                });
            } else {
                if(dataSet instanceof CustomEmotionSet) {
                    customRecyclerRef = new WeakReference<>(recyclerView);
                }
                spanCount = 4;
                recyclerView.setPadding(0, 0, 0, DensityUtils.dip2px(mContext, 8));
                deleteView.setVisibility(GONE);
            }

            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            recyclerView.setLayoutManager(layoutManager);
            EmotionItemAdapter itemAdapter = new EmotionItemAdapter(recyclerView, dataSet);
            recyclerView.setAdapter(itemAdapter);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            RecyclerView recyclerView = view.findViewById(com.alnedex.im.R.id.evi_recycler_view);
            // A reference is cleared only when it points at the grid being destroyed, so refreshes
            // then skip it.
            if(recentRecyclerRef != null && recentRecyclerRef.get() == recyclerView) {
                recentRecyclerRef = null;
            } else if(customRecyclerRef != null && customRecyclerRef.get() == recyclerView) {
                customRecyclerRef = null;
            }
            container.removeView((View) object);
        }
    }

    /**
     * Grid adapter for one pack that also handles touch on every cell image itself. A finger
     * sliding across the grid moves the pressed state and the preview from cell to cell, instead
     * of each cell handling its own touches.
     */
    class EmotionItemAdapter extends RecyclerView.Adapter implements OnTouchListener {
        /**
         * Time of ACTION_DOWN, used on ACTION_UP to tell a tap from a long press.
         */
        long touchDownTime;
        /**
         * Screen position of the grid, captured on ACTION_DOWN to turn raw touch coordinates into
         * grid coordinates.
         */
        int[] parentLocation = new int[2];
        private EmotionDataSet packet;
        private RecyclerView recyclerView;
        private PopupWindow popupWindow;
        private ImageView popupImage;
        private TextView popupText;
        int popupWidth = 0;
        int popupHeight = 0;
        /**
         * Cell currently under the finger and shown as pressed; null between gestures.
         */
        View touchedView;

        public EmotionItemAdapter( RecyclerView recyclerView, EmotionDataSet packet ) {
            this.recyclerView = recyclerView;
            this.packet = packet;
            // Runs on the long-press message sent 650 ms after ACTION_DOWN. It stops parents such
            // as the ViewPager from taking the gesture, builds the popup once, and shows it over
            // the touched cell.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage( @NonNull Message msg ) {
                    recyclerView.requestDisallowInterceptTouchEvent(true);
                    if (popupWindow == null) {
                        View popupView = null;

                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        // 弹窗大小取决于创建适配器时的表情包
                        if(packet.getType() == 0) {
                            popupView = inflater.inflate(com.alnedex.im.R.layout.emoji_popup_layout_small, null);
                            popupWindow = new PopupWindow(popupView, DensityUtils.dip2px(mContext, 92), DensityUtils.dip2px(mContext, 80), true);
                        } else {
                            popupView = inflater.inflate(com.alnedex.im.R.layout.emoji_popup_layout, null);
                            popupWindow = new PopupWindow(popupView, DensityUtils.dip2px(mContext, 146), DensityUtils.dip2px(mContext, 141), true);
                        }
                        // A popup that is neither touchable nor focusable leaves the rest of the
                        // touch stream going to the cell image.
                        popupWindow.setTouchable(false);
                        popupWindow.setFocusable(false);
                        popupWindow.setOutsideTouchable(true);

                        popupImage = popupView.findViewById(com.alnedex.im.R.id.imageview);
                        popupText = popupView.findViewById(com.alnedex.im.R.id.epls_tv);
                        // Sizes are saved so showPopup can place the popup above the touched cell.
                        popupWidth = popupWindow.getWidth();
                        popupHeight = popupWindow.getHeight();
                    }
                    showPopup();
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when either the pack or its emotion list is null.
            return packet != null && packet.getEmotions() != null ? packet.getEmotions().size() : 0;
        }

        @Override
        public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position ) {
            bindEmotion((EmotionItemViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
            return createItemHolder(parent, viewType);
        }

        /**
         * viewType is ignored: type 2 and type 1 have their own layouts, and type 0 and any other
         * type share the basic one.
         */
        public EmotionItemViewHolder createItemHolder( @NonNull ViewGroup parent, int viewType ) {
            if (packet.getType() == 0) {
                View view = LayoutInflater.from(getContext())
                        .inflate(com.alnedex.im.R.layout.expr_recycler_item, parent, false);
                return new EmotionItemViewHolder(view);
            } else if (packet.getType() == 2) {
                View view = LayoutInflater.from(getContext())
                        .inflate(com.alnedex.im.R.layout.expr_recycler_item_2, parent, false);
                return new EmotionItemViewHolder(view);
            } else if (packet.getType() == 1) {
                View view = LayoutInflater.from(getContext())
                        .inflate(com.alnedex.im.R.layout.expr_recycler_item_3, parent, false);
                return new EmotionItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(getContext())
                        .inflate(com.alnedex.im.R.layout.expr_recycler_item, parent, false);
                return new EmotionItemViewHolder(view);
            }
        }

        public void bindEmotion( EmotionItemViewHolder itemHolder, int position ) {
            EmotionItem item = null;
            try {
                // An out-of-range position leaves item null, and the cell is then cleared instead
                // of bound.
                item = packet.getEmotions().get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Type 0 uses local drawable resources. Type 2 uses asset images plus a caption. Type
            // 1 loads network images with the token header, or a local resource for items of type
            // -1. Other pack types bind nothing.
            if (packet.getType() == 0) {
                if (item == null) {
                    itemHolder.image.setImageDrawable(null);
                } else {
                    itemHolder.image.setImageResource(item.getResId());
                }
            } else if (packet.getType() == 2) {
                if (item == null) {
                    itemHolder.text.setText(null);
                    itemHolder.image.setImageDrawable(null);
                } else {
                    itemHolder.text.setText(item.getInfo());
                    String uri = packet.getBaseUri() + item.getStaticPicture();
                    ImageLoader.loadAssetImage(mContext, itemHolder.image, uri);
                }
            } else if (packet.getType() == 1) {
                if (item == null) {
                    // Clearing cancels any pending Glide load for this recycled cell, so an older
                    // request cannot overwrite the new image.
                    Glide.with(itemHolder.image).clear(itemHolder.image);
                    itemHolder.image.setImageDrawable(null);
                } else {
                    if(item.getType() == -1) {
                        Glide.with(itemHolder.image).clear(itemHolder.image);
                        itemHolder.image.setImageResource(item.getResId());
                    } else {
                        String uri = packet.getBaseUri() + item.getStaticPicture();
                        // DATA caches the downloaded source bytes on disk, and the placeholder is
                        // shown until the load ends.
                        Glide.with(mContext).load(buildImageUrlModel(uri)).dontAnimate().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(com.alnedex.im.R.drawable.common_img_place_pic).into(itemHolder.image);
                    }

                }
            }
        }

        @Override
        public boolean onTouch( View v, MotionEvent event ) {

            // Every action returns true so this listener keeps getting the rest of the gesture.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    // Raw screen coordinates minus the grid's screen origin give grid coordinates;
                    // for example, a raw x of 300 with the grid's left at 20 gives 280.
                    float tempx = event.getRawX() - parentLocation[0];
                    float tempy = event.getRawY() - parentLocation[1];
                    Logger2.dumpSilently("edmund", String.format(Locale.US,
                            "EPVP, expr item onTouch, ACTION_MOVE event.getRawX=%.1f, event.getRawY=%.1f, parentRV_left=%d, parentRV_Top=%d, tempx=%.1f, tempy=%.1f",
                            event.getRawX(), event.getRawY(), parentLocation[0], parentLocation[1],
                            tempx, tempy));
                    View child = recyclerView.findChildViewUnder(tempx, tempy);
                    // Acts only when the finger enters a different cell; once the popup has been
                    // created, the preview is moved to the new cell.
                    if (child != null && child != touchedView) {
                        if (touchedView != null) {
                            touchedView.setPressed(false);
                        }
                        child.setPressed(true);
                        touchedView = child;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            showPopup();
                        }
                    }
                    return true;
                }
                case MotionEvent.ACTION_DOWN: {
                    // The long-press message is scheduled first and removed on UP or CANCEL; the
                    // grid's position is captured before it is used below.
                    handler.sendEmptyMessageDelayed(0, 650);
                    recyclerView.getLocationOnScreen(parentLocation);
                    touchDownTime = System.currentTimeMillis();
                    float tempx = event.getRawX() - parentLocation[0];
                    float tempy = event.getRawY() - parentLocation[1];
                    Logger2.dumpSilently("edmund", String.format(Locale.US,
                            "EPVP, expr item onTouch, ACTION_DOWN, event.getRawX=%.1f, event.getRawY=%.1f, parentRV_left=%d, parentRV_Top=%d, tempx=%.1f, tempy=%.1f",
                            event.getRawX(), event.getRawY(), parentLocation[0], parentLocation[1],
                            tempx, tempy));
                    View child = recyclerView.findChildViewUnder(tempx, tempy);
                    if (child != null) {
                        child.setPressed(true);
                        touchedView = child;
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    // Only a release within 400 ms counts as a tap; for example, a 500 ms hold
                    // gives neither a click nor a preview, because the preview waits 650 ms.
                    if (System.currentTimeMillis() - touchDownTime < 400) {
                        if (touchedView != null) {
                            // If the cell has no adapter position, the lookup fails inside the
                            // try, item stays null and no click is sent.
                            int childPosition = recyclerView.getChildAdapterPosition(touchedView);
                            EmotionItem item = null;
                            try {
                                item = packet.getEmotions().get(childPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (item != null) { // 正常
                                itemClickListener.onItemClick(v, packet.getType(), childPosition, item);
                            }
                        }
                    }
                // ACTION_UP has no break and falls through, so UP and CANCEL share the cleanup of
                // the timer, the pressed state and the popup.
                case MotionEvent.ACTION_CANCEL: {
                    Logger2.dumpSilently("edmund", "EPVP, expr item onTouch, UP or CANCEL, action = " + event.getActionMasked());
                    handler.removeMessages(0);
                    if (touchedView != null) {
                        touchedView.setPressed(false);
                    }
                    touchedView = null;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    return true;
                }
                default:
                    return true;
            }
        }

        private void showPopup() {
            // The only callers run after the popup exists, so popupImage and popupText are set by
            // then.
            if (touchedView == null) return;
            int childPosition = recyclerView.getChildAdapterPosition(touchedView);
            EmotionItem item = null;
            try {
                item = packet.getEmotions().get(childPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Items of type -1, the locally drawn ones, get no preview.
            if(item == null || item.getType() == -1) {
                return;
            }
            if (packet.getType() == 0) {
                popupImage.setImageResource(item.getResId());
                String path = item.getInfo();
                // Outside Chinese the item's path replaces its info text, when the item is a
                // TextItem or IndexItem.
                if(!LanguageManager.isChinese()) {
                    if(item instanceof TextItem) {
                        path = ((TextItem) item).getPath();
                    }
                    if(item instanceof IndexItem) {
                        path = ((IndexItem) item).getPath();
                    }
                }
                // Names of 3 or more characters may first be swapped through the alias table, then
                // lose their first and last character; for example, a five-character abcde shows
                // bcd.
                if (!TextUtils.isEmpty(path) && path.length() > 2) {
                    if (EmojiAliasTable.emojiAliasToName.containsKey(path)) {
                        path = EmojiAliasTable.emojiAliasToName.get(path);
                    }
                    if (path != null) {
                        popupText.setText(path.substring(1, path.length() - 1));
                    }
                } else {
                    popupText.setText("");
                }
            } else if (packet.getType() == 2) {
                String uri = packet.getBaseUri() + item.getGif();
                // The type 2 preview loads its animated image without disk caching; type 1 adds
                // the token header and caches source data.
                Glide.with(mContext).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).into(popupImage);
            } else if (packet.getType() == 1) {
                String uri = packet.getBaseUri() + item.getGif();
                Glide.with(mContext).load(buildImageUrlModel(uri)).diskCacheStrategy(DiskCacheStrategy.DATA).into(popupImage);
            }
            int[] location = new int[2];
            touchedView.getLocationOnScreen(location);
            // The popup is centred over the cell with its bottom at the cell's top; for example, a
            // cell at x 100 with width 60 and a popup 150 wide gives x 100 + 30 − 75 = 55.
            popupWindow.showAtLocation(recyclerView,
                    Gravity.NO_GRAVITY,
                    location[0] + touchedView.getWidth() / 2 - popupWidth / 2,
                    location[1] - popupHeight);
        }

        Handler handler;

        class EmotionItemViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView text;

            public EmotionItemViewHolder( @NonNull View itemView ) {
                super(itemView);
                image = itemView.findViewById(com.alnedex.im.R.id.eri_image);
                text = itemView.findViewById(com.alnedex.im.R.id.eri_tv);
                // The adapter listens on each cell's image, so the view given to onTouch and to
                // onItemClick is the image the touch began on.
                image.setOnTouchListener(EmotionItemAdapter.this);
            }
        }

        //组装image url对象，以便能携加OpenToken
        private GlideUrl buildImageUrlModel( String picUrl ) {
            // The token is read at each call, so every request carries the current value in an
            // openToken header.
            GlideUrl loadUrl = null;
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.addHeader("openToken", EmpAccountManager.getInstance().getOpenToken());
            LazyHeaders headers = builder.build();
            loadUrl = new GlideUrl(picUrl, headers);
            return loadUrl;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with onAttachedToWindow, so a detached view gets no change events and no recent
        // updates.
        EventBus.getInstance().unregister(this);
        if (recentLiveData != null) {
            recentLiveData.removeObserver(recentObserver);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getInstance().register(this);
        if (recentLiveData != null && getContext() instanceof LifecycleOwner) {
            // Observing again with the same observer and owner is accepted by LiveData, so this
            // also covers the first attach after initView has already observed.
            recentLiveData.observe((LifecycleOwner) getContext(), recentObserver);
        }
    }
}
