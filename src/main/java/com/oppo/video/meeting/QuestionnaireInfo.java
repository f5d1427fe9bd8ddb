/*
 * Holds the body for submitQuestionnaire: a meeting id, seven integer ratings and a free-text
 * comment. There are setters and no getters, so the values leave the object only when it is
 * serialized as the request body.
 */
package com.oppo.video.meeting;

public class QuestionnaireInfo {

    private String meetingId;
    /**
     * Ratings are plain ints with no range check, and a rating whose setter is never called stays
     * 0.
     */
    private int ratingAudio;
    private int ratingVideo;
    private int ratingNetwork;
    private int ratingSound;
    private int ratingEcho;
    private int ratingSmooth;
    private int ratingOverall;
    /**
     * Stays null when setComment is never called.
     */
    private String comment;

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setRatingAudio(int ratingAudio) {
        this.ratingAudio = ratingAudio;
    }

    public void setRatingVideo(int ratingVideo) {
        this.ratingVideo = ratingVideo;
    }

    public void setRatingNetwork(int ratingNetwork) {
        this.ratingNetwork = ratingNetwork;
    }

    public void setRatingSound(int ratingSound) {
        this.ratingSound = ratingSound;
    }

    public void setRatingEcho(int ratingEcho) {
        this.ratingEcho = ratingEcho;
    }

    public void setRatingSmooth(int ratingSmooth) {
        this.ratingSmooth = ratingSmooth;
    }

    public void setRatingOverall(int ratingOverall) {
        this.ratingOverall = ratingOverall;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
