/*
 * Tab entry that carries only a title; both icon getters return 0, so the tabs have no icon
 * resource.
 */
package com.galvonex.meeting.live.busi.member;

class TabEntity implements com.flyco.tablayout.listener.CustomTabEntity {

    private String title;

    TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
