/*
 * Lists newly joined colleagues with an avatar, a trimmed name, an optional department and a
 * greeting button. Pressing the button reports a sayhello event, marks the person as greeted,
 * redraws the list, updates the person cache, and asks the hosting ColleagueNewMembersActivity to
 * open a chat with that person. The button style follows the greeted flag, so the redraw right
 * after the click shows the row as greeted.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.fragment.ColleagueNewMembersActivity;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;

import java.util.List;

/**
 * @Title: NewMembersAdapter
 * @Description: 新同事列表适配器
 */
public class NewMembersAdapter extends BaseAdapter {
  private final int pageSize = 10;

  private Activity activity;

  /**
   * setPersons swaps this list without notifying, so the list view shows the new data only after
   * notifyDataSetChanged.
   */
  private List<PersonDetail> persons;

  public NewMembersAdapter(Activity ctx, List<PersonDetail> persons) {
    this.activity = ctx;
    this.persons = persons;
  }

  public void setPersons(List<PersonDetail> persons) {
    this.persons = persons;
  }

  @Override
  public int getCount() {
    return persons != null ? persons.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return persons != null ? persons.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // Reads persons directly, which relies on positions staying below getCount.
    final PersonDetail person = persons.get(position);
    NewMembersViewHolder holder;

    if (convertView == null) {
      convertView = LayoutInflater.from(activity).inflate(R.layout.common_member_newjoin_item, null);
      holder = new NewMembersViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (NewMembersViewHolder) convertView.getTag();
    }

    bindView(holder, person, position);
    return convertView;

  }

  private void bindView(NewMembersViewHolder holder, final PersonDetail detail, int position) {
    String name = detail.name;
    String department = detail.jobTitle;
    String photoUrl = detail.photoUrl;
    photoUrl = ImageLoader.appendSpecParam(photoUrl, 180);

    ImageLoader.loadAvatar(activity, photoUrl, holder.avatar);

    if (StringUtils2.hasContent(name) && !"null".equals(name)) {
      holder.title.setText(name.trim());
    } else {
      holder.title.setText("");
    }

    // greeted equal to 1 gives the white button with fc2 text; any other value gives the default
    // button with fc6 text.
    if (detail.greeted == 1) {
      holder.joinButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
      holder.joinButton.setTextColor(activity.getResources().getColor(R.color.fc2));
    } else {
      holder.joinButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
      holder.joinButton.setTextColor(activity.getResources().getColor(R.color.fc6));
    }

    // A blank department or the literal "null" hides the department line entirely instead of
    // leaving an empty gap.
    if (StringUtils2.hasContent(department) && !"null".equals(department)) {
      holder.departmentView.setText(department.trim());
      holder.departmentView.setVisibility(View.VISIBLE);
    } else {
      holder.departmentView.setText("");
      holder.departmentView.setVisibility(View.GONE);
    }

    // A new listener is attached at every bind so it captures the person currently shown. A
    // recycled row therefore acts on its new person.
    holder.joinButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (detail != null) {
          TrackUtils.reportEvent("sayhello");
          // The flag is set before notifyDataSetChanged so the redraw already picks the greeted
          // style.
          detail.greeted = 1;
          notifyDataSetChanged();
          // The cache receives the updated flag. The activity is then cast to
          // ColleagueNewMembersActivity to open the chat, so this adapter needs that activity as
          // its host.
          PersonCache.getInstance().update3(detail, false);
          ((ColleagueNewMembersActivity) activity).openChat(detail);
        }
      }
    });
  }

  private class NewMembersViewHolder {
    ImageView avatar;
    TextView title;
    Button joinButton;
    TextView departmentView;

    public NewMembersViewHolder(View view) {
      avatar = (ImageView) view.findViewById(R.id.common_member_item_iv_avatar);
      title = (TextView) view.findViewById(R.id.common_member_item_tv_name);
      joinButton = (Button) view.findViewById(R.id.colleague_join_confirm_btn);
      departmentView = (TextView) view.findViewById(R.id.common_member_item_tv_department);
    }
  }
}
