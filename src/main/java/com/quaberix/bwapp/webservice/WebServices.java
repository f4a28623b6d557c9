/*
 * Loads the topic list from a bundled JSON asset and sends two form POSTs through Volley, handing
 * each result to the listener registered through the matching setter. A listener should be set
 * before calling the matching method, because results for an unset listener are dropped without
 * notice. Both network methods show a non-cancelable progress dialog that their handlers dismiss,
 * and they share one static RequestQueue that is created on first use. Failures reach the user as
 * Toasts rather than as exceptions.
 */
package com.quaberix.bwapp.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quaberix.bwapp.utils.Const;
import com.quaberix.bwapp.utils.TopicContent;
import com.quaberix.bwapp.utils.UserContact;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServices {

    /**
     * Used for assets, Toasts, progress dialogs and first creation of the shared queue; a
     * ProgressDialog needs a context that can show windows, such as an Activity.
     */
    Context context;

    public WebServices(Context context) {
        this.context = context;
    }

    /**
     * Log tag for list parsing only; the network handlers log under their own tags.
     */
    String TAG="BIW=";

    private String tag_json_obj = "jobj_req", tag_json_arry = "jarray_req";
    /**
     * Last parsed list, replaced by fresh collections on each getListItemsDetails call, so earlier
     * lists handed to a listener are not modified later.
     */
    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;

    private ListItemCallback listItemCallback;

    private ContactCallback contactCallback;

    private ContentCallback contentCallback;

    /**
     * Static, so every WebServices instance sends through one queue, built from the Context of
     * whichever instance first sends a request.
     */
    private static RequestQueue requestQueue;

    /**
     * Sizes the buffer from available() and decodes the bytes with the platform default charset.
     */
    public static String AssetJSONFile(String filename, Context context)
            throws IOException {
        AssetManager manager = context.getAssets();
        InputStream file = manager.open(filename);
        byte[] buffer = new byte[file.available()];
        file.read(buffer);
        file.close();

        return new String(buffer);
    }

    /**
     * Expects a JSON array of objects with "title" and "subtitles"; for example
     * [{"title":"A","subtitles":["x","","y"]}] yields headers [A] and map {A=[x, y]}.
     */
    public void getListItemsDetails() {

        try {
            // Reads the same asset through AssetManager that URL_JSON_LIST_DETAILS names as a file
            // URL.
            String json = AssetJSONFile("biw.json", context);
            JSONArray JA = new JSONArray(json);
            listDataHeader = new ArrayList<String>();
            listDataChild = new HashMap<String, List<String>>();

            try {
                for (int i = 0; i < JA.length(); i++) {
                    JSONObject mem = (JSONObject) JA.get(i);
                    // A missing "title" throws JSONException, which abandons the whole list: no
                    // listener call, only an error Toast.
                    String header = mem.getString("title");
                    listDataHeader.add(header);
                    // Android's getString coerces an array value to its JSON text, so "subtitles"
                    // works both as a real array and as a string holding array JSON.
                    JSONArray sa = new JSONArray(mem.getString("subtitles"));
                    List<String> child = new ArrayList<String>();
                    child.clear();
                    for (int j = 0; j < sa.length(); j++) {

                        Log.d(TAG, sa.get(j).toString());
                        // Empty subtitles are skipped, so a title can map to an empty list.
                        if (!sa.get(j).toString().equals("")) {
                            child.add(sa.get(j).toString());
                        }

                    }
                    Log.d(TAG, "size=" + child.size());
                    // With duplicate titles the header list keeps both entries but the map keeps
                    // only the last title's subtitles.
                    listDataChild.put(header, child);

                }
                if (listDataHeader != null && listDataChild != null) {
                    Log.d(TAG, "header size=" + listDataHeader.size());
                    Log.d(TAG, "item size=" + listDataChild.size());
                    // Without a listener the parsed data remains only in the fields.
                    if(listItemCallback!=null) {
                        listItemCallback.setListItemsDetails(listDataHeader,listDataChild);
                    }
                } else {
                    Toast.makeText(context, "Error Occurred", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "Error Occurred", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Error Occurred", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null contact does nothing; otherwise the listener receives the response's "success" text
     * whatever its value, e.g. {"success":"1"} passes "1".
     */
    public void getContact(final UserContact userContact) {
        if (userContact != null) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Wait...");
            // Non-cancelable, so the screen stays blocked until a response or error handler
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            StringRequest postReq = new StringRequest(Request.Method.POST, Const.URL_GET_CONTACT,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String s) {
                            Log.i("BIW3", s);
                            // Stays null when the body is not JSON or lacks "success", which leads
                            // to the "unable to contact" branch.
                            String result = null;
                            if (s != null) {
                                try {
                                    JSONObject jo = new JSONObject(s);
                                    result = jo.getString("success");
                                } catch (Exception e) {
                                    Log.i("Exception", e.getMessage());
                                }
                                if (result != null) {
                                    if(contactCallback!=null){
                                        contactCallback.setResult(result);
                                    }
                                        progressDialog.dismiss();
                                } else {
                                    Toast.makeText(context, "unable to contact", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }


                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Network and HTTP errors give only a Toast; the contact listener is
                            // not called.
                            Toast.makeText(context, "problem occurred!!! Please Resubmit Form", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", "" + userContact.getName());
                    params.put("email", "" + userContact.getEmail());
                    params.put("mobile", "" + userContact.getMobile_no());
                    params.put("city", "" + userContact.getCity());
                    params.put("topic", "" + userContact.getTopic());
                    return params;
                }

            };
            // Created lazily here and in getTopicDetail, whichever runs first.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(postReq);
        }
    }

    /**
     * A null topic does nothing; otherwise TopicContent is built from "info" and "link" plus the
     * requested topic, and handed on only when "success" equals "success".
     */
    public void getTopicDetail(final String topic) {
        if (topic != null) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            StringRequest postReq = new StringRequest(Request.Method.POST, Const.URL_GET_CONTENT,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String s) {
                            Log.i("BIW2", s);
                            // Starts as "Fail" so the equals check below cannot throw when parsing
                            // fails before "success" is read.
                            String result = "Fail";
                            TopicContent topicContent = null;
                            if (s != null) {
                                try {
                                    JSONObject jo = new JSONObject(s);
                                    topicContent = new TopicContent();
                                    topicContent.setInfo(jo.getString("info"));
                                    topicContent.setLink(jo.getString("link"));
                                    topicContent.setTopic(topic);
                                    // Read last, so a missing "info" or "link" leaves "Fail"; e.g.
                                    // {"info":"i","link":"l","success":"success"} reaches the
                                    // listener, while "success":"1" shows "unable to contact".
                                    result = jo.getString("success");
                                } catch (Exception e) {
                                    Log.i("Exception", e.getMessage());
                                }
                                if (result.equals("success") ) {
                                    // Shown even when no content listener is registered.
                                    Toast.makeText(context, "success", Toast.LENGTH_SHORT).show();
                                    if(contentCallback!=null){
                                        contentCallback.setResult(topicContent);
                                    }
                                        progressDialog.dismiss();
                                } else {
                                    Toast.makeText(context, "unable to contact", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();

                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Errors give only a Toast; the content listener is not called.
                            Toast.makeText(context, "connection problem occurred!!! Click on Sync menu", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Sent exactly as given, and the same value is stored in the TopicContent.
                    params.put("topic", topic);
                    return params;
                }
            };
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(postReq);
        }
    }

    /**
     * Each setter replaces the earlier listener of its kind, so only one is held at a time;
     * passing null makes later results be dropped.
     */
    public void setListItemsListener(ListItemCallback listItemCallback){
       this.listItemCallback=listItemCallback;
    }

    public void setContactCallbackListener(ContactCallback contactCallbackListener){
        contactCallback=contactCallbackListener;
    }

    public void setContentCallbackListener(ContentCallback contentCallback){
        this.contentCallback=contentCallback;
    }
}
