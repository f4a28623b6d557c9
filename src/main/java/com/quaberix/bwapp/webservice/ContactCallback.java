/*
 * Receives the contact form response's "success" field text.
 */
package com.quaberix.bwapp.webservice;

public interface ContactCallback {
    public void setResult(String response);
}
