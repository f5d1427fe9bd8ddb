/*
 * Title area for forwarding to one chat, showing an icon, a name and a participant count; bindView
 * must run before any show method. showItem converts the target with ShareForwarder.toTargetGroup
 * and dispatches to showGroup or showPerson by runtime type. showPersons shows a single person
 * directly, or joins several names under a group placeholder icon. For groups of type 2, the
 * participant count is computed in the background through AsyncUtils and written when it arrives.
 */
package com.galvonex.im.forward.title;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.forward.ShareForwarder;
import com.galvonex.im.forward.contract.ForwardTitleView;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class SingleTitleView implements ForwardTitleView {

    private ImageView mIcon;
    private TextView nameText;
    private TextView countText;


    @Override
    public void bindView(Context context, FrameLayout fl) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.forward_single_title, fl, true);
        mIcon = rootView.findViewById(R.id.group_icon);
        nameText = rootView.findViewById(R.id.group_name);
        countText = rootView.findViewById(R.id.group_participant_count);
    }

    @Override
    public void showItems(Context context, List<ForwardTarget> items) {
    }

    @Override
    public void showPersons(Context context, List<PersonDetail> persons) {
        if(persons == null || persons.size() == 0) {
            return;
        }
        // A single person goes straight to showPerson, which leaves the count text untouched.
        if (persons.size() == 1) {
            showPerson(context, persons.get(0));
            return;
        }
        String names = "";
        // Null entries and blank names are skipped, so [Ann, null, Bob] shows "Ann,Bob" while the
        // count still uses the full list size.
        for(PersonDetail person: persons) {
            if(person == null || TextUtils.isEmpty(person.name)) {
                continue;
            }
            if(TextUtils.isEmpty(names)) {
                names = person.name;
            } else {
                names += "," + person.name;
            }
        }
        mIcon.setImageResource(R.drawable.message_tip_group_placeholder);
        nameText.setText(names);
        if(persons.size() == 1) {
            countText.setText("");
        } else {
            // The format receives the list size plus one: three persons pass 4.
            countText.setText(String.format(ResourceUtils.getStringById(R.string.forward_title_count), persons.size() + 1));
        }
    }


    @Override
    public void showItem(Context context, ForwardTarget item) {

        ForwardTarget forwardTarget = ShareForwarder.toTargetGroup(item);

        // A converted target that is neither a Group nor a PersonDetail leaves all three views
        // unchanged.
        if (forwardTarget instanceof Group) {
            showGroup(context, (Group) forwardTarget);
        } else if (forwardTarget instanceof PersonDetail) {
            showPerson(context, (PersonDetail) forwardTarget);
        }

    }

    public void showGroup(final Context context, final Group group) {
        if (group == null) return;
        ImageLoader.loadContextImage(context, group.headerUrl, mIcon, R.drawable.common_img_people);
        // A blank group name keeps the previous name text.
        if (!TextUtils.isEmpty(group.groupName)) {
            nameText.setText(group.groupName);
        }
        // Type 1 clears the count, type 2 loads it, and any other type leaves the count text as it
        // was.
        if (group.groupType == 1) {
            countText.setText("");
        } else if (group.groupType == 2) {
            // participants are loaded off the main thread, the count is shown afterwards
            AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    GroupCacheItem.loadPaticipant(group);
                    // If participant ids stay null, no value is emitted, so the consumer never
                    // runs and the count text is unchanged.
                    if (group.paticipantIds != null) {
                        emitter.onNext(group.paticipantIds.size());
                    }
                    emitter.onComplete();
                }
            }, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    setParticipantCount((Integer) o);
                }

                public void setParticipantCount(Integer count) throws Exception {
                    String participantCount = context.getString(R.string.forward_title_count);
                    // The format receives the participant list size plus one, so 5 ids show 6.
                    countText.setText(String.format(participantCount, count + 1));
                }
            });
        }
    }

    public void showPerson(Context context, PersonDetail person) {
        if (person == null) return;
        ImageLoader.loadContextImage(context, person.photoUrl, mIcon, R.drawable.common_img_people);

        // A blank name keeps the previous text, and the count text is never touched in this
        // method.
        if (!TextUtils.isEmpty(person.name)) {
            nameText.setText(person.name);
        }

    }
}
