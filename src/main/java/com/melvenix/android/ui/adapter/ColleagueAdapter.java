/*
 * Shows a list of PersonDetail colleagues. Each row is inflated from colleague_list_item and
 * driven through the CommonListItemHolder reached via ContactItemHolder. Constructor flags decide
 * whether the second line, the alphabet section headers and the right arrow appear. setHighlighted
 * swaps the row background, and setJobTitleOverrides supplies replacement second-line text keyed
 * by person id. getView reuses or inflates the row, sets the background, and then bindView sets
 * every field from the person.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;

import java.util.HashMap;
import java.util.List;

/**
 * @Title: ColleagueAdapter
 * @Description: 同事列表适配器
 */
public class ColleagueAdapter extends BaseAdapter {
  private final int pageSize = 10;

  private Context mContext;

  private List<PersonDetail> persons;

  private boolean showCheckbox = false;

  private boolean showTitle = false;

  private boolean showArrow = false;

  private boolean highlighted = false;

  /**
   * Maps a person id to a replacement job title. A missing or empty entry falls back to the
   * person's own jobTitle.
   */
  private HashMap<String, String> jobTitleOverrides;

  public ColleagueAdapter(Context ctx, List<PersonDetail> persons,
                          boolean showCheckbox, boolean showTitle, boolean showArrow) {
    this.mContext = ctx;
    this.persons = persons;
    this.showCheckbox = showCheckbox;
    this.showTitle = showTitle;
    this.showArrow = showArrow;
  }

  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

    public void setJobTitleOverrides(HashMap<String, String> jobTitleOverrides) {
        this.jobTitleOverrides = jobTitleOverrides;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never reached for it.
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
        ColleagueViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.colleague_list_item, null);
            holder = new ColleagueViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ColleagueViewHolder) convertView.getTag();
        }

        // The background is set on every bind because recycled rows keep whatever background they
        // had last.
        if (highlighted) {
            holder.contactHolder.contactInfoHolder.setRootBackground(mContext.getResources().getColor(R.color.transparent));
        } else {
            holder.contactHolder.contactInfoHolder.setRootBackground(R.drawable.selector_listview_item);
        }

        bindView(holder, person, position);
        return convertView;

    }

    private void bindView(ColleagueViewHolder holder, PersonDetail person, int position) {
        String name = person.name;
        // Example: with overrides {"u1": "Lead"}, person u1 shows Lead. Person u2, or u1 mapped to
        // "", shows its own jobTitle. With no overrides map, jobTitle is used directly.
        String department = jobTitleOverrides != null
                ? TextUtils.isEmpty(jobTitleOverrides.get(person.id))
                ? person.jobTitle : jobTitleOverrides.get(person.id)
                : person.jobTitle;
        // The photo URL goes through ImageLoader.appendSpecParam with 180, and the avatar is then
        // loaded together with the person's work status.
        String photoUrl = ImageLoader.appendSpecParam(person.photoUrl, 180);
        holder.contactHolder.contactInfoHolder.loadAvatar(photoUrl, person.workStatus);


        // Second-line visibility follows showCheckbox here, but it is forced to GONE further down
        // when the department text is empty. That later step must stay after this one.
        if (showCheckbox) {
            holder.contactHolder.contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
        } else {
            holder.contactHolder.contactInfoHolder.setSecondLineVisibility(View.GONE);
        }

        if (person.manager == 1) {
            holder.contactHolder.contactInfoHolder.setIconManagerVisibility(View.VISIBLE);
        } else {
            holder.contactHolder.contactInfoHolder.setIconManagerVisibility(View.GONE);
        }
        if (showTitle) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(person.stort);
            holder.titleLayout.setVisibility(View.VISIBLE);
            // The header shows on the first row and then only on rows flagged isFirstAlphabet, so
            // consecutive names under one letter share a single header.
            if (position == 0) {
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(person.isFirstAlphabet ? View.VISIBLE
                        : View.GONE);
            }
        }

        if (showArrow) {
            holder.contactHolder.contactInfoHolder.setRightArrowVisibility(View.VISIBLE);
        } else {
            holder.contactHolder.contactInfoHolder.setRightArrowVisibility(View.GONE);
        }

        // A blank name and the literal text "null" are both shown as empty text; other names are
        // trimmed.
        if (StringUtils2.hasContent(name) && !"null".equals(name)) {
            holder.contactHolder.contactInfoHolder.setFirstLineText(name.trim());
        } else {
            holder.contactHolder.contactInfoHolder.setFirstLineText("");
        }

        if (StringUtils2.hasContent(department) && !"null".equals(department)) {
            holder.contactHolder.contactInfoHolder.setSecondLineText(department.trim());
        } else {
            holder.contactHolder.contactInfoHolder.setSecondLineText("");
            holder.contactHolder.contactInfoHolder.setSecondLineVisibility(View.GONE);
        }
        // The status badge is sized from dimen_45_dp, converted to whole pixels by the int cast.
        holder.contactHolder.contactInfoHolder.applyPersonStatus(holder.contactHolder.contactInfoHolder.badge, person, (int) mContext.getResources().getDimension(R.dimen.dimen_45_dp));

    }

    private class ColleagueViewHolder {
        ContactItemHolder contactHolder;
        LinearLayout titleLayout;
        TextView title;

        public ColleagueViewHolder(View view) {
            titleLayout = ( LinearLayout) view.findViewById(R.id.titleLayout);
            title = view.findViewById(R.id.title);
            contactHolder = new ContactItemHolder(view);
        }
    }
}
