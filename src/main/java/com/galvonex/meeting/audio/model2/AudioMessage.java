/*
 * A message serialized to JSON with the fields content, createby and type. Each new instance gets
 * a random UUID id. toJson uses plain Gson, so it writes the id as well. fromJson3 reads only the
 * @Expose fields, so a parsed message keeps the fresh id from its no-argument constructor, not the
 * one in the JSON.
 */
package com.galvonex.meeting.audio.model2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class AudioMessage {

    private String id;

    @Expose
    @SerializedName("content")
    private String content;


    @Expose
    @SerializedName("createby")
    private String createBy;


    @Expose
    @SerializedName("type")
    private int type;

    public AudioMessage() {
        id = UUID.randomUUID().toString();
        type = 0;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public static AudioMessage fromJson3(String json) {
        AudioMessage msg;
        try {
            msg = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, AudioMessage.class);
        } catch (Exception e) {
            msg = new AudioMessage();
        }
        return msg;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public boolean isQuitBy(String id){
        // A message counts as a quit only when its content is exactly "quit" and createby equals
        // the given id. The id must be non-null, because equals is called on it.
        return "quit".equals(getContent()) && id.equals(getCreateBy());
    }
}
