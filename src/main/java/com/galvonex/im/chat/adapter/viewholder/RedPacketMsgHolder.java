/*
 * Binds a red packet message in one of three layouts, chosen by its ext type: an exclusive packet
 * with a row of recipient avatars, a reward packet that names the source app, or a plain titled
 * packet. bindRedPacket hides all three layouts before showing the chosen one and picks a
 * background by whether a template id is present. It also stores the entity as a tag, so the tap
 * handler can pass it to openRedPacket. The inner adapter fills each avatar cell with a person's
 * avatar and name.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.RedPacketHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;

import java.util.List;

public class RedPacketMsgHolder extends ContentHolder {
    View redPacketView;
    TextView titleView;
    View exclusiveView;
    TextView exclusiveTitleView;
    RecyclerView avatarList;
    View rewardView;
    TextView rewardTitleView;
    TextView formAppView;

    private Activity activity;
    private RedPacketHandler.RedPacketMsgCallback clickListener;

    public RedPacketMsgHolder(Activity activity, View convertView, RedPacketHandler.RedPacketMsgCallback clickListener) {
        super(convertView);

        this.activity = activity;
        this.clickListener = clickListener;

        redPacketView = convertView.findViewById(R.id.xtchating_item_msg_redpaper);
        titleView = convertView.findViewById(R.id.xtchating_item_msg_redpaper_title);
        exclusiveView = convertView.findViewById(R.id.xtchating_item_msg_exclusive_redpaper);
        exclusiveTitleView = convertView.findViewById(R.id.exclusive_redpaper_title);
        avatarList = convertView.findViewById(R.id.avatarRecyclerView);

        rewardView = convertView.findViewById(R.id.reward_layout);
        rewardTitleView = convertView.findViewById(R.id.reawrd_redpaper_title);
        formAppView = convertView.findViewById(R.id.form_app);
    }

    public void bindRedPacket(RedPacketMsgEntity entity) {
        if (entity == null) {
            return;
        }
        // Returns before parseParam when paramJson is null, leaving the views as the previous bind
        // set them.
        if (entity.paramJson == null) {
            return;
        }

        // Called before any of the entity fields below are read.
        entity.parseParam();

        // All three variants are hidden first, so a recycled view never shows two at once.
        redPacketView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        exclusiveView.setVisibility(View.GONE);
        rewardView.setVisibility(View.GONE);

        // Any other ext type, including null, falls through to the plain layout.
        if (TextUtils.equals(entity.redpkgExtType, "exclusive")) {
            exclusiveView.setVisibility(View.VISIBLE);
            showExclusiveAvatars(entity.users, activity);
            setExclusiveTitle(entity.title);

            // An empty template id picks the default exclusive background; any other value gets
            // the templated skin.
            if (TextUtils.isEmpty(entity.redpkgTemplateId)) {
                exclusiveView.setBackgroundResource(R.drawable.message_bg_lucky_exclusive);
            } else {
                exclusiveView.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            }

        } else if (TextUtils.equals(entity.redpkgExtType, "reward")) {
            rewardView.setVisibility(View.VISIBLE);
            setRewardTitle(entity.title, entity.fromAppName);

            if (TextUtils.isEmpty(entity.redpkgTemplateId)) {
                rewardView.setBackgroundResource(R.drawable.message_bg_lucky_reward);
            } else {
                rewardView.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            }

        } else {
            titleView.setVisibility(View.VISIBLE);

            // Only this plain branch also treats the literal string "null" as no template id. Here
            // "null" gives the normal background, while in the exclusive and reward branches it
            // would give the templated skin.
            if (TextUtils.isEmpty(entity.redpkgTemplateId) || TextUtils.equals("null", entity.redpkgTemplateId)) {
                titleView.setBackgroundResource(R.drawable.message_bg_lucky_normal);
            } else {
                titleView.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            }

            // An empty title clears the text, so a recycled view drops the old one.
            titleView.setText(TextUtils.isEmpty(entity.title) ? "" : entity.title);
        }

        redPacketView.setTag(entity);
        redPacketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Reads the tag set just above, so a click opens the entity from the latest
                    // bind.
                    RedPacketMsgEntity redPacketMsgEntity = (RedPacketMsgEntity) v.getTag();
                    clickListener.openRedPacket(redPacketMsgEntity);
                }
            }
        });

    }

    /**
     * One grid column per person puts all avatars in a single row; for example, 4 persons give 4
     * equal columns. A new adapter is built on every call. A null or empty list returns early and
     * leaves the previous adapter in place.
     */
    public void showExclusiveAvatars(List<ExclusiveRedPacketPerson> persons, Context context) {
        if (persons == null || persons.size() <= 0) {
            return;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(context, persons.size());
        avatarList.setLayoutManager(layoutManager);
        avatarList.setHasFixedSize(true);
        ExclusiveRedpaperAdapter adapter = new ExclusiveRedpaperAdapter(persons, context);
        avatarList.setAdapter(adapter);
    }

    /**
     * A blank title leaves the current text untouched. The reward title and the app name below
     * follow the same rule, each on its own.
     */
    public void setExclusiveTitle(String title) {
        if (!StringUtils2.isBlank(title)) {
            exclusiveTitleView.setText(title);
        }
    }

    public void setRewardTitle(String title, String formApp) {
        if (!StringUtils2.isBlank(title)) {
            rewardTitleView.setText(title);
        }
        if (!StringUtils2.isBlank(formApp)) {
            formAppView.setText(formApp);
        }
    }

    /**
     * An inner, non-static class, so each instance is tied to its holder. It keeps a reference to
     * the list it was given rather than a copy.
     */
    public class ExclusiveRedpaperAdapter extends RecyclerView.Adapter<ExclusiveRedpaperAdapter.ViewHolder> {
        private List<ExclusiveRedPacketPerson> persons;

        private Context context;

        public ExclusiveRedpaperAdapter(List<ExclusiveRedPacketPerson> persons, Context context) {
            this.persons = persons;
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createItemView(viewGroup, viewType);
        }

        public ViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.exclusive_redpaper_adapter_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        /**
         * Fills the avatar and name for the given position. A person with an empty name leaves the
         * cell's name text unchanged.
         */
        public void bindItemView(ViewHolder holder, final int position) {

            if (persons != null && persons.size() > 0) {
                ImageLoader.loadAvatar(context, persons.get(position).getAvatarUrl(), holder.avatar);
                if (!TextUtils.isEmpty(persons.get(position).name)) {
                    holder.nameView.setText(persons.get(position).name);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            bindItemView(viewHolder, position);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero items, so no cells are bound.
            return persons == null ? 0 : persons.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView avatar;
            TextView nameView;

            ViewHolder(View view) {
                super(view);
                avatar = view.findViewById(R.id.avatar);
                nameView = view.findViewById(R.id.name);
            }
        }
    }
}
