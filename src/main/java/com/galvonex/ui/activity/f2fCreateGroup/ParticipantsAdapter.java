/*
 * Shows the people who joined as a grid of name and avatar cells. The activity hands over the
 * whole list through setParticipants, which stores that list reference and refreshes the grid.
 * Before any list is set, the grid is empty.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;

import java.util.List;

public class ParticipantsAdapter extends RecyclerView.Adapter<ParticipantsAdapter.ParticipantViewHolder> {

    /**
     * May be null; getItemCount treats null as zero items.
     */
    private List<PersonDetail> participants;

    private Context mContext;

    public ParticipantsAdapter(Context context) {
        this.mContext = context;
    }

    public void setParticipants(List<PersonDetail> participants) {
        this.participants = participants;
        notifyDataSetChanged();
    }

    @Override
    public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParticipantViewHolder(LayoutInflater.from(mContext).inflate(R.layout.f2f_participant_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ParticipantViewHolder holder, final int position) {
        PersonDetail person = participants.get(position);
        // A null entry leaves its cell unbound.
        if (person == null) {
            return;
        }
        // Prefers userName and falls back to name; when both are empty the text view is left
        // unchanged.
        if (!TextUtils.isEmpty(person.userName)) {
            holder.nameText.setText(person.userName);
        } else if (!TextUtils.isEmpty(person.name)) {
            holder.nameText.setText(person.name);
        }
        // Loads through the application context, with the default person drawable as the
        // placeholder.
        ImageLoader.loadContextImage(MelvenixApplication.getContext(), person.photoUrl, holder.avatar, R.drawable.common_img_people);
    }

    @Override
    public int getItemCount() {
        return participants == null ? 0 : participants.size();
    }

    class ParticipantViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView avatar;

        public ParticipantViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            avatar = itemView.findViewById(R.id.avatar);
        }
    }
}
