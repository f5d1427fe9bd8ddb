/*
 * Renders a chat message that shares a person's business card. bind parses the entity, wires click
 * and long-click handlers, and fills the card from the local person cache. With no usable cache
 * entry, it first draws the card from the message's own title, content and thumbnail. It then
 * fetches the person by external id in the background, caches the result and redraws. The card
 * view's tag holds the bound entity: the click handler reads it back, and the async callback
 * compares against it so that a recycled row is not overwritten by a stale result.
 */
package com.galvonex.im.chat.adapter.viewholder.appShareMsg;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.message.openserver.ExtPersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.ExtPersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.BusinessCardClickHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Views are looked up once in the constructor and reused across bind calls as the row is recycled.
 */
public class BusinessCardMsgHolder extends ContentHolder {
    private ImageView mIconView;
    private TextView nameView;
    private TextView footerView;
    List<TextView> textViews = new ArrayList<>();
    private View businessView;
    private BusinessCardClickHandler.BusinessCardClickListener cardClickListener;
    private Activity activity;

    public BusinessCardMsgHolder(Activity activity, View businessView, BusinessCardClickHandler.BusinessCardClickListener listener) {
        super(businessView);
        this.activity = activity;
        this.cardClickListener = listener;
        // The root view goes to super, while this field keeps only the inner card view, which
        // later carries the tag, listeners and frame binding.
        this.businessView = businessView.findViewById(R.id.business_view);
        mIconView = businessView.findViewById(R.id.person_icon);
        nameView = businessView.findViewById(R.id.person_name);
        footerView = businessView.findViewById(R.id.chatting_share_footer_text);
    }

    public void bind(final BusinessCardMsgEntity entity, ChatDataStore chatDataStore) {
        if (entity == null) {
            return;
        }
        // parseParam must run before extUserId is read. A card with an empty id returns here
        // without touching the views, so they keep whatever they showed before.
        entity.parseParam();
        if (TextUtils.isEmpty(entity.extUserId)) {
            return;
        }
        // The tag is the entity itself, so the click listener and the async callback both see the
        // entity currently bound to this view rather than one captured earlier.
        businessView.setTag(entity);
        businessView.setOnLongClickListener(chatDataStore.itemLongClickListener);
        businessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardClickListener != null) {
                    BusinessCardMsgEntity entity1 = (BusinessCardMsgEntity) view.getTag();
                    cardClickListener.onBusinessCardClick(entity1);
                }
            }
        });
        getFrameHolder().bindContentView(businessView, entity);

        PersonDetail pd = PersonCache.getInstance().findByPersonId(entity.extUserId);

        if (pd != null) {
            if (Me.get().isCurrentMe(entity.extUserId) && TextUtils.isEmpty(pd.company_name)) {
                //自己的缓存信息缺少公司名时重新获取
                pd = null;
            }
        }

        // pd is null here either on a cache miss or when the current user's own entry lacks a
        // company name; both cases take the fallback-then-fetch path.
        if (pd != null) {
            showDetail(pd, entity);
        } else {
            // The fallback maps message fields onto a detail: title becomes the name, content the
            // department and thumbUrl the photo, so the card shows something before the network
            // answers.
            pd = new PersonDetail();
            pd.name = entity.title;
            pd.department = entity.content;
            pd.photoUrl = entity.thumbUrl;

            showDetail(pd, entity);

            AsyncUtils.subscribeInBackground(
                    new ObservableOnSubscribe<PersonDetail>() {
                        @Override
                        public void subscribe(ObservableEmitter<PersonDetail> emitter) throws Exception {

                            ExtPersonsByIdsResponse resp = new ExtPersonsByIdsResponse();

                            ExtPersonsByIdsRequest request = new ExtPersonsByIdsRequest();
                            request.getCrm = true;
                            JSONArray paramJson = new JSONArray();
                            paramJson.put(entity.extUserId);
                            // extids is a JSON array string holding the single id, for example
                            // ["abc"] for id abc; only the first person in the response is used.
                            request.extids = paramJson.toString();

                            NetClient.send(request, resp);

                            // Completing without onNext means the consumer never runs, so the
                            // fallback detail stays on screen.
                            if (!resp.isOk() || resp.extPersonList == null || resp.extPersonList.isEmpty()) {
                                emitter.onComplete();
                                return;
                            }

                            PersonDetail pd = resp.extPersonList.get(0).parserToPerson(null);
                            if (pd == null) {
                                emitter.onComplete();
                                return;
                            }

                            // Caching the result lets the next bind find it through findByPersonId
                            // and skip the request.
                            PersonCache.getInstance().insertOrUpdateDetail(pd, true);

                            emitter.onNext(pd);
                            emitter.onComplete();
                        }
                    },
                    new Consumer<PersonDetail>() {
                        @Override
                        public void accept(PersonDetail person) throws Exception {
                            // Identity check: if this view was rebound to another message while
                            // the request ran, the result is dropped instead of painting the wrong
                            // person.
                            if (businessView.getTag() != entity) {
                                return;
                            }
                            showDetail(person, entity);
                        }
                    });
        }

    }

    private void showDetail(PersonDetail detail, BusinessCardMsgEntity entity) {
        if (detail == null) {
            return;
        }
        // A missing or failing photo URL leaves the common people placeholder drawable in the
        // icon.
        ImageLoader.loadImage(activity, detail.photoUrl, mIconView, R.drawable.common_img_people);
        setTextOrEmpty(nameView, detail.name);
        //额外信息不显示
        for (TextView textView : textViews) {
            textView.setText("");
        }
        List<CharSequence> additionals = new ArrayList<>();
        if (!TextUtils.isEmpty(detail.jobTitle) && isValidText(detail.jobTitle)) {
            additionals.add(detail.jobTitle);
        }
        if (!TextUtils.isEmpty(detail.department) && isValidText(detail.department)) {
            additionals.add(detail.department);
        }
        if (!TextUtils.isEmpty(detail.company_name) && isValidText(detail.company_name)) {
            additionals.add(detail.company_name);
        }
        // The footer is a fixed string resource, the same for every person.
        footerView.setText(com.alnedex.im.R.string.bussiness_share_footer);
    }

    private void setTextOrEmpty(TextView view, String content) {
        if (isValidText(content)) {
            view.setText(content);
        } else {
            view.setText("");
        }
    }

    private boolean isValidText(String text) {
        // The literal text "null" counts as empty, so a name stored as "null" is shown blank
        // rather than printed.
        return !TextUtils.isEmpty(text) && !TextUtils.equals(text, "null");
    }
}
