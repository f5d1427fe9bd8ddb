/*
 * Shows one red packet in a dialog without a title bar and lets the user grab it. bindRedPacket
 * stores the packet with its group, message item, exclusive receivers and greeting, and fills the
 * views. The open button later hands all of these, with the dialog itself, to
 * RedPacketHelper.grabRedPacket.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.RedPacket;
import com.melvenix.android.util.RedPacketHelper;

import java.util.List;

/**
 * Shows a red packet: who sent it, its greeting or the server's message, and an open button while
 * it can still be grabbed. Opening grabs it through RedPacketHelper, which binds the answer back
 * here.
 */
public class MyDialogLucky extends Dialog {
    private final Activity activity;
    private final TextView senderView;
    private final TextView messageView;
    private final Button openButton;

    private String groupId;
    private RedPacket packet;
    private RecMessageItem item;
    private List<ExclusiveRedPacketPerson> exclusivePersons;
    private String greetings;

    /**
     * Of the arguments only the activity is kept; action, trackingOrigin and eid are not used.
     */
    public MyDialogLucky(Activity activity, String action, int trackingOrigin, String eid) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shell_dialog_lucky);
        senderView = findViewById(R.id.lucky_sender);
        messageView = findViewById(R.id.lucky_message);
        openButton = findViewById(R.id.lucky_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a packet has been bound, the button does nothing.
                if (packet != null) {
                    RedPacketHelper.grabRedPacket(MyDialogLucky.this.activity, RedPacket.GRAB_TYPE_GRAB, groupId,
                            packet.redId, item, MyDialogLucky.this, exclusivePersons, greetings, null);
                }
            }
        });
    }

    public void setLuckyContent(String title, PersonDetail sender, RedPacket packet, RecMessageItem item,
                                List<ExclusiveRedPacketPerson> restUsers, String action) {
        // The group id is taken from the message item, or null without one, and the title serves
        // as the greeting; the action argument is dropped.
        bindRedPacket(item != null ? item.groupId : null, sender, packet, item, restUsers, title);
    }

    public void bindRedPacket(String groupId, PersonDetail sender, RedPacket packet, RecMessageItem item,
                              List<ExclusiveRedPacketPerson> exclusivePersons, String greetings) {
        this.groupId = groupId;
        this.packet = packet;
        this.item = item;
        this.exclusivePersons = exclusivePersons;
        this.greetings = greetings;
        senderView.setText(sender != null ? sender.name : "");
        // Only a packet whose status is STATUS_GRAB can be opened; a packet with any other status
        // hides the button.
        boolean grabbable = packet != null && packet.status == RedPacket.STATUS_GRAB;
        // The greeting replaces the packet's own message only while the packet is grabbable and
        // the greeting is not empty. A packet of another status shows packet.message even when a
        // greeting was given, and no packet shows no message.
        String message = packet == null ? null : (grabbable && !TextUtils.isEmpty(greetings) ? greetings : packet.message);
        messageView.setText(message);
        openButton.setVisibility(grabbable ? View.VISIBLE : View.GONE);
        // An empty button text leaves the label unchanged, which may still be the text of a packet
        // bound earlier.
        if (packet != null && !TextUtils.isEmpty(packet.button)) {
            openButton.setText(packet.button);
        }
    }
}
