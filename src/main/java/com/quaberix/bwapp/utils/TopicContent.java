/*
 * Holds the topic, info text and link of one topic's content, which MainActivity joins line by
 * line into its content view.
 */
package com.quaberix.bwapp.utils;

public class TopicContent {

    private String topic;
    private String info;
    private String link;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
