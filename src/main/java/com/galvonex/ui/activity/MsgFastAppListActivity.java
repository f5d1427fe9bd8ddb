/*
 * Shows a screen where the user picks and orders the quick apps offered for a message. A header
 * row lists the added apps, which can be reordered by drag, and the rows below list the other
 * available apps. Both lists are first filled from ConcernCache and then the available list is
 * replaced by a network fetch. The adapter and view holders read and change the activity's shared
 * lists directly, then call notifyDataSetChanged. On finish the added apps are written back to the
 * cache and their IDs are sent to the server.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dailog.MessageMenuBuilder;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DensityUtils;
import com.alnedex.im.R;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.imsdk.util.ConcernCache;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetAllMsgFastAppRequest;
import com.galvonex.request.QueryAppConfigByEid;
import com.galvonex.request.SaveUserMsgFastAppsRequest;
import com.galvonex.utils.AppListManager;
import com.galvonex.utils.StatusBarConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class MsgFastAppListActivity extends SwipeBackActivity {

    /**
     * Added apps in the user's chosen order; list position is the order that is saved on finish.
     */
    private final List<GroupAppBean> addedApps = new ArrayList<>();
    /**
     * Apps shown below the header: the catalog minus anything in addedApps, so one app never
     * appears in both lists.
     */
    private final List<GroupAppBean> availableApps = new ArrayList<>();
    /**
     * Full catalog, used to find the instance to put back into availableApps when an added app is
     * removed.
     */
    private final List<GroupAppBean> allApps = new ArrayList<>();
    private String msgId;
    private String groupId;
    private AppListAdapter appAdapter;
    /**
     * groupId and msgId are read back in onCreate and passed along whenever a quick app is opened.
     */
    public static Intent newIntent(Context context,String groupId,String msgId){
        Intent intent = new Intent(context, MsgFastAppListActivity.class);
        intent.putExtra("groupId",groupId);
        intent.putExtra("msgId",msgId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgfastapplist);

        groupId = getIntent().getStringExtra("groupId");
        msgId = getIntent().getStringExtra("msgId");

        StatusBarConfig statusBarConfig = new StatusBarConfig();
        statusBarConfig.setNavigationBarMode(1);
        statusBarConfig.setStatusBarColor(Color.TRANSPARENT);
        statusBarConfig.setStatusBarDark(true);
        statusBarConfig.apply(this);
        initActionBar(this);

        RecyclerView rv = findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before loadCachedApps runs, because that method calls
        // notifyDataSetChanged on it.
        rv.setAdapter(appAdapter = new AppListAdapter());

        View root = findViewById(R.id.root);
        // The root returns true for every drag event, so it stays a drag target for the whole
        // drag, including outside the added items.
        root.setOnDragListener((view, dragEvent) -> true);

        // Cached data is shown at once; fetchAllApps later replaces the available list when the
        // server answers.
        loadCachedApps();

        fetchAllApps();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.msg_fast_app_list_title);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitlebarBackground(Color.TRANSPARENT);
    }

    @Override
    public void finish() {
        // Null entries are skipped. The IDs are joined with commas, and the trailing comma is cut
        // below: IDs a and b give "a,b,", which becomes "a,b". An empty list sends an empty
        // string.
        JSONArray addedAppsArr = new JSONArray();
        StringBuilder strBuilder = new StringBuilder();
        for(int i = 0; i < addedApps.size(); i++){
            GroupAppBean app = addedApps.get(i);
            if (app == null){
                continue;
            }
            addedAppsArr.put(app.toJSONObject());
            strBuilder.append(app.getGroupAppFID());
            strBuilder.append(",");
        }
        ConcernCache.setAddedMsgFastAppCache(addedAppsArr.toString());

        if (strBuilder.length() > 0){
            strBuilder.deleteCharAt(strBuilder.length() - 1);
        }
        // Sent asynchronously with no callback, so the activity closes without waiting for the
        // result.
        NetManager.getInstance().enqueue(new SaveUserMsgFastAppsRequest(strBuilder.toString(), null));
        super.finish();
    }

    /**
     * Each cache is parsed in its own try block, so a missing or malformed entry leaves that list
     * unchanged without affecting the other.
     */
    private void loadCachedApps() {
        String addedAppsCache = ConcernCache.getAddedMsgFastAppCache();
        try{
            List<GroupAppBean> apps = AppListManager.parseAppList(new JSONArray(addedAppsCache), false);
            addedApps.clear();
            addedApps.addAll(apps);
        } catch (Exception ignored) {
        }

        String availableAppsCache = ConcernCache.getMsgFastAppCache();
        try {
            List<GroupAppBean> apps = AppListManager.parseAppList(new JSONArray(availableAppsCache), true);
            availableApps.clear();
            availableApps.addAll(apps);
            // removeAll depends on GroupAppBean equality to drop apps that are already added.
            availableApps.removeAll(addedApps);
            allApps.clear();
            allApps.addAll(apps);
        } catch (Exception ignored) {
        }

        appAdapter.notifyDataSetChanged();
    }

    private void fetchAllApps() {
        NetManager.getInstance().enqueue(new GetAllMsgFastAppRequest(new Response.ResponseCallback<QueryAppConfigByEid.QueryAppConfigResult>() {
            @Override
            protected void onSuccess(QueryAppConfigByEid.QueryAppConfigResult result) {
                // A null result or list keeps the cached data. The description is stored as the
                // available-app cache, which loadCachedApps parses as a JSON array on the next
                // launch.
                if (result != null && result.appList != null) {
                    availableApps.clear();
                    availableApps.addAll(result.appList);
                    availableApps.removeAll(addedApps);
                    allApps.clear();
                    allApps.addAll(result.appList);
                    appAdapter.notifyDataSetChanged();

                    ConcernCache.setMsgFastAppCache(result.description);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure only a toast is shown; the lists keep their cached contents.
                Toast.makeText(MsgFastAppListActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Position 0 is the header holding the added apps (type 100). Position p ≥ 1 maps to
     * availableApps[p - 1], so 3 available apps give 4 items.
     */
    class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            if (viewType == 100) {
                View view = LayoutInflater.from(context).inflate(R.layout.sort_list, parent, false);
                return new AddedAppsViewHolder(view);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.sort_list_item, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 100) {
                ((AddedAppsViewHolder) holder).bindAddedApps();
            } else {
                ((AppViewHolder)holder).bind(position);
            }
        }

        @Override
        public int getItemCount() {
            return availableApps.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 100 : 200;
        }
    }

    /**
     * Builds one child view per added app inside a LinearLayout. itemViews is indexed like
     * addedApps. touchPoint keeps the long-press point for the drag shadow.
     */
    class AddedAppsViewHolder extends RecyclerView.ViewHolder {
        Context context;
        LinearLayout addedAppsLayout;
        View dragHintView;
        private View[] itemViews = null;
        float[] touchPoint = new float[2];

        public AddedAppsViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            addedAppsLayout = itemView.findViewById(R.id.ll_added_apps);
            dragHintView = itemView.findViewById(R.id.tv_drag_sort_hint);
            rebuildAddedViews();
        }

        void bindAddedApps() {
            // The drag hint appears only when there are at least two apps to reorder.
            dragHintView.setVisibility(addedApps.size() > 1 ? View.VISIBLE : View.GONE);

            if (addedApps.size() == 0) {
                rebuildAddedViews();
                return;
            }
            // Views are rebuilt only when the count changes. A drag swap keeps the count, so the
            // existing views are reused and rebound by index.
            if (itemViews == null || itemViews.length != addedApps.size()) {
                rebuildAddedViews();
            }
            refreshItemViews();
        }

        /**
         * The array holds only the app views, never the divider or hint. For example, size 4 lays
         * out items 0 and 1, a divider, then items 2 and 3, while itemViews keeps indexes 0 to 3.
         * Size 0 inflates the empty hint and leaves a zero-length array.
         */
        void rebuildAddedViews() {
            addedAppsLayout.removeAllViews();
            int size = addedApps.size();
            itemViews = new ViewGroup[size];
            if (size == 0) {
                LayoutInflater.from(context).inflate(R.layout.sort_list_item_empty_hint, addedAppsLayout, true);
                return;
            }
            if (size <= 2) {
                for (int i = 0; i < size; i++) {
                    View itemView = createAddedItemView(i);
                    addedAppsLayout.addView(itemView);
                    itemViews[i] = itemView;
                }
            } else {
                for (int i = 0; i < 2; i++) {
                    View itemView = createAddedItemView(i);
                    addedAppsLayout.addView(itemView);
                    itemViews[i] = itemView;
                }
                LayoutInflater.from(context).inflate(R.layout.sort_list_item_divider, addedAppsLayout, true);
                for (int i = 2; i < size; i++) {
                    View itemView = createAddedItemView(i);
                    addedAppsLayout.addView(itemView);
                    itemViews[i] = itemView;
                }
            }
        }

        View createAddedItemView(int pos) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.sort_list_item, addedAppsLayout, false);
            // The tag holds the slot index and is read when an event fires. Swaps rebind content
            // by index instead of moving views, so each tag keeps matching its slot.
            itemView.setTag(pos);
            GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    // A single added app has nothing to reorder, so no drag starts.
                    if (addedApps.size() == 1) {
                        return;
                    }
                    int pos = (int) itemView.getTag();
                    touchPoint[0] = event.getX();
                    touchPoint[1] = event.getY();
                    // draggedApp is set before the drag starts, so the drag listener's swaps and
                    // the refresh below can find it.
                    draggedApp = addedApps.get(pos);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        itemView.startDragAndDrop(null, new AddedAppDragShadowBuilder(itemView), null, 0);
                    } else {
                        //noinspection deprecation
                        itemView.startDrag(null, new AddedAppDragShadowBuilder(itemView), null, 0);
                    }
                    // Hides the background of the dragged app's slot, leaving a gap where it will
                    // land.
                    refreshItemViews();
                }

                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    int pos = (int) itemView.getTag();
                    GroupAppBean app = addedApps.get(pos);
                    MessageMenuBuilder.openLightAppFromUrl(app.getAppUrl(), groupId, msgId, MsgFastAppListActivity.this);
                    return true;
                }

                // Returning true on down lets the detector keep getting the gesture; without it,
                // long press and tap-up would not be reported.
                @Override
                public boolean onDown(MotionEvent event) {
                    return true;
                }
            });
            // The listener returns the detector's result, so events it handles are consumed by
            // this item.
            itemView.setOnTouchListener((v, e) -> detector.onTouchEvent(e));
            itemView.setOnDragListener(new AddedAppDragListener());

            ImageView ivAddRemove = itemView.findViewById(R.id.iv_add_remove);
            ivAddRemove.setImageResource(R.drawable.msg_fast_app_icon_remove);
            ivAddRemove.setOnClickListener(v -> moveToAvailable(itemView, v));
            return itemView;
        }

        /**
         * Removal is by the tag index. The app goes back to availableApps only if allApps contains
         * it; otherwise it leaves both lists. The list is re-sorted by ascending weight, so
         * weights 3 and 1 end up as 1 then 3.
         */
        private void moveToAvailable(View itemView, View v) {
            int pos = (int) itemView.getTag();
            GroupAppBean removingApp = addedApps.remove(pos);
            int index = allApps.indexOf(removingApp);
            GroupAppBean app = index == -1 ? null : allApps.get(index);
            if (app != null) {
                availableApps.add(app);
                Collections.sort(availableApps, (o1, o2) -> o1.getWeight() - o2.getWeight());
            }
            // The count change makes the header's bind call rebuild its views.
            appAdapter.notifyDataSetChanged();
        }

        /**
         * Assumes itemViews.length equals addedApps.size(); bindAddedApps rebuilds first whenever
         * the two differ.
         */
        void refreshItemViews() {
            if (itemViews == null) {
                return;
            }
            for (int i = 0; i < itemViews.length; i++) {
                TextView tvName = itemViews[i].findViewById(R.id.tv_app_name);
                ImageView ivIcon = itemViews[i].findViewById(R.id.iv_app_icon);
                View flBg = itemViews[i].findViewById(R.id.fl_bg);
                GroupAppBean app = addedApps.get(i);
                tvName.setText(app.getAppName());
                ImageLoader.loadImage(context, app.getIconUrl(), ivIcon, 0);

                // Swaps move draggedApp between slots, so the hidden background follows the
                // pointer.
                if (draggedApp != null && draggedApp.equals(addedApps.get(i))) {
                    flBg.setVisibility(View.INVISIBLE);
                } else {
                    flBg.setVisibility(View.VISIBLE);
                }
            }
        }

        private class AddedAppDragShadowBuilder extends View.DragShadowBuilder {
            public AddedAppDragShadowBuilder(View view) {
                super(view);
            }

            @Override
            public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
                View view = getView();
                if (view != null) {
                    outShadowSize.set(view.getWidth(), view.getHeight());

                    if (touchPoint[0] == 0 || touchPoint[1] == 0) {
                        outShadowTouchPoint.set(outShadowSize.x / 2, outShadowSize.y / 2);
                    } else {
                        outShadowTouchPoint.set((int) touchPoint[0], (int) touchPoint[1]);
                    }
                }
            }

            @Override
            public void onDrawShadow(Canvas canvas) {
                super.onDrawShadow(canvas);
            }
        }

        protected class AddedAppDragListener implements View.OnDragListener {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Each added item answers true to DRAG_STARTED, so each one also gets DRAG_ENDED.
                // That clears draggedApp and shows every background again.
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        draggedApp = null;
                        refreshItemViews();
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED: {
                        // swap the dragged app with the one under the pointer while dragging
                        int from = addedApps.indexOf(draggedApp);
                        int to = (int) v.getTag();
                        addedApps.set(from, addedApps.get(to));
                        addedApps.set(to, draggedApp);

                        refreshItemViews();
                    }
                    return true;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        break;
                    case DragEvent.ACTION_DROP:
                        break;
                    default:
                        // Returning false tells the framework this view did not handle an unknown
                        // action.
                        return false;
                }
                return true;
            }
        }
    }

    /**
     * Rows for available apps; the 12dp side padding applies only to these rows, not to the items
     * in the header.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        TextView appNameView;
        ImageView appIconView;
        ImageView addRemoveButton;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            appNameView = itemView.findViewById(R.id.tv_app_name);
            appIconView = itemView.findViewById(R.id.iv_app_icon);
            addRemoveButton = itemView.findViewById(R.id.iv_add_remove);
            int padding = DensityUtils.dip2px(itemView.getContext(), 12);
            itemView.setPadding(padding,0,padding,0);
        }

        void bind(int position) {
            // Shifts the position down by one because the header takes position 0.
            int index = position - 1;
            GroupAppBean app = availableApps.get(index);
            appNameView.setText(app.getAppName());
            ImageLoader.loadImage(itemView.getContext(), app.getIconUrl(), appIconView, 0);

            // The listeners capture this bind's index. Every list change calls
            // notifyDataSetChanged, which rebinds the rows, so the captured index stays current.
            itemView.setOnClickListener(v -> openApp(app, v));
            addRemoveButton.setOnClickListener(v -> addApp(index, app, v));
        }

        private void openApp(GroupAppBean app, View v) {
            MessageMenuBuilder.openLightAppFromUrl(app.getAppUrl(), groupId, msgId, MsgFastAppListActivity.this);
        }

        private void addApp(int index, GroupAppBean app, View v) {
            // Adding stops once five apps are present; the toast explains the limit.
            if (addedApps.size() == 5) {
                Toast.makeText(v.getContext(), R.string.msg_fast_app_hint_add_too_many, Toast.LENGTH_SHORT).show();
                return;
            }
            // The app is removed by its captured index and added to the end of the added order.
            availableApps.remove(index);
            addedApps.add(app);
            appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The app being dragged, or null when no drag is in progress. It is shared by the long-press
     * handler, the drag listener and refreshItemViews.
     */
    private GroupAppBean draggedApp = null;
}
