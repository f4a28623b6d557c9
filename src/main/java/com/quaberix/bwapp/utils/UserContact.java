/*
 * Carries one enquiry: the four form fields plus the topic that was last shown. MainActivity fills
 * it on send and passes it to WebServices.getContact.
 */
package com.quaberix.bwapp.utils;

public class UserContact {

    private String name;
    private String email;
    private String mobile_no;
    private String city;
    /**
     * Set from MainActivity's topic field rather than from a form input, so it is null if no
     * content has loaded.
     */
    private String topic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
