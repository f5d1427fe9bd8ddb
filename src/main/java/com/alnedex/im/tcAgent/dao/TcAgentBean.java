/*
 * A Room entity for the tc_agent table. Each instance is one tracked event: its language, time,
 * module and action, plus up to five free-text extras. It has getters for every column except id
 * and upload.
 */
package com.alnedex.im.tcAgent.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One tracked event, a row of tc_agent. upload stays 0 until the row is sent.
 */
@Entity(tableName = "tc_agent")
public class TcAgentBean {
    /**
     * A boxed Long, so a new row's id can be left null and Room generates it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public Long id;
    public String language;
    public long time;
    public String module;
    public String action;
    public String s1;
    public String s2;
    public String s3;
    public String s4;
    public String s5;
    public int upload;

    public TcAgentBean() {
    }

    /**
     * The extras fill s1..s5 in order; missing ones stay null, more than five are dropped.
     */
    public TcAgentBean(String language, long time, String module, String action, String... extras) {
        this.language = language;
        this.time = time;
        this.module = module;
        this.action = action;
        // A fixed five-slot buffer, so s1..s5 are always assigned the same way whatever the
        // extras' length. For example, extras ("a", "b") give s1 "a", s2 "b" and s3..s5 null.
        String[] s = new String[5];
        if (extras != null) {
            System.arraycopy(extras, 0, s, 0, Math.min(extras.length, 5));
        }
        s1 = s[0];
        s2 = s[1];
        s3 = s[2];
        s4 = s[3];
        s5 = s[4];
    }

    public String getLanguage() {
        return language;
    }

    public long getTime() {
        return time;
    }

    public String getModule() {
        return module;
    }

    public String getAction() {
        return action;
    }

    public String getS1() {
        return s1;
    }

    public String getS2() {
        return s2;
    }

    public String getS3() {
        return s3;
    }

    public String getS4() {
        return s4;
    }

    public String getS5() {
        return s5;
    }
}
