package com.umeng.fb.model;

import java.util.Map;

/**
 * Stand-in for Umeng feedback's UserInfo (not served by any registry): the user's contact details sent
 * with the feedback.
 */
public class UserInfo {
    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
