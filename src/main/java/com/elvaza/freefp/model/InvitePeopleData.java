/*
 * Bean carrying only the login name of one auto-complete entry.
 */
package com.elvaza.freefp.model;

/**
 * An entry offered by the auto-complete view.
 */
public class InvitePeopleData {

    private String loginName;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
