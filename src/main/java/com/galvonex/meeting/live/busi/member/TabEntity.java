package com.galvonex.meeting.live.busi.member;

/**
 * Title-only tab: both int getters return 0.
 */
class TabEntity implements com.flyco.tablayout.a.a_2 {

    private String title;

    TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String Fd() {
        return title;
    }

    @Override
    public int Fe() {
        return 0;
    }

    @Override
    public int Ff() {
        return 0;
    }
}
