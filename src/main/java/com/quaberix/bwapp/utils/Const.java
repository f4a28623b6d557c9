/*
 * Holds the bundled list asset path and two POST endpoints, whose server base comes from the
 * bwapp.server system property or else a default host.
 */
package com.quaberix.bwapp.utils;

public class Const {

    public static final String URL_JSON_LIST_DETAILS = "file:///android_asset/biw.json";

    public static final String URL_GET_CONTACT = System.getProperty("bwapp.server", "http://webservices.example") + "/app_webservices/Enquiry_form.php";

    public static final String URL_GET_CONTENT = System.getProperty("bwapp.server", "http://webservices.example") + "/app_webservices/TopicContent.php";
}
