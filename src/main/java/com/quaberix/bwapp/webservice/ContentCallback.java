/*
 * Receives topic content built from a successful content response.
 */
package com.quaberix.bwapp.webservice;

import com.quaberix.bwapp.utils.TopicContent;

public interface ContentCallback {
    public void setResult(TopicContent topicContent);
}
