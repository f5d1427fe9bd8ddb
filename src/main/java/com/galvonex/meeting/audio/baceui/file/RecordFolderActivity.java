/*
 * Lists recording files by name in a plain list. start passes an optional channelId, and onCreate
 * filters the files from RecordFileHelper by it, keeping regular files only and showing each name
 * after stripTempSuffix. The list is built once in onCreate and is not refreshed afterwards.
 */
package com.galvonex.meeting.audio.baceui.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.record.RecordFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音会议录音文件夹: lists the user's meeting recordings, only those of one meeting when a channelId is given.
 */
public class RecordFolderActivity extends MelveNixFragmentActivity {

    public static void start(Activity activity, String channelId) {
        Intent intent = new Intent(activity, RecordFolderActivity.class);
        intent.putExtra("channelId", channelId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        setTitle(VoiceMeetingResources.Strings.meeting_audio_record_folder);
        // A null or empty id means no filter, so every regular file is listed.
        String channelId = getIntent().getStringExtra("channelId");
        List<String> names = new ArrayList<>();
        for (File file : RecordFileHelper.listRecordFiles()) {
            // Matching is by substring of the file name, so a channelId of "42" also matches a
            // file named "x_142.aac".
            if (file.isFile() && (TextUtils.isEmpty(channelId) || file.getName().contains(channelId))) {
                names.add(RecordFileHelper.stripTempSuffix(file.getName()));
            }
        }
        // simple_list_item_1 shows each name as a single line of text.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
