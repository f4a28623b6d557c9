/*
 * Shows topics from the web service in an expandable list, loads the content of a tapped topic,
 * and posts an enquiry form tied to that topic. onCreate hands this activity to WebServices as its
 * list, content and contact callback, then asks for the list. The adapter is built from that
 * callback. A child tap requests the topic's detail, and setResult(TopicContent) shows it and
 * keeps its topic in a field. The send button later reads that field, so an enquiry sent before
 * any content has loaded carries a null topic.
 */
package com.quaberix.bwapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.quaberix.bwapp.utils.TopicContent;
import com.quaberix.bwapp.utils.UserContact;
import com.quaberix.bwapp.webservice.ContactCallback;
import com.quaberix.bwapp.webservice.ContentCallback;
import com.quaberix.bwapp.webservice.ListItemCallback;
import com.quaberix.bwapp.webservice.WebServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements ListItemCallback, ContentCallback, ContactCallback,
        ExpandableListView.OnChildClickListener, View.OnClickListener {

    /**
     * The one key used in every group and child map: the adapter binds it to text1, and
     * onChildClick reads the tapped name back through it.
     */
    private static final String NAME = "name";

    WebServices webServices;
    /**
     * Topic of the last content shown; it stays null until setResult(TopicContent) runs, and each
     * later enquiry sends whatever it holds.
     */
    String topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.send).setOnClickListener(this);
        webServices = new WebServices(this);
        webServices.setListItemsListener(this);
        webServices.setContentCallbackListener(this);
        webServices.setContactCallbackListener(this);
        webServices.getListItemsDetails();
    }

    @Override
    public void setListItemsDetails(List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (String header : listDataHeader) {
            groups.add(Collections.singletonMap(NAME, header));
            List<Map<String, String>> child = new ArrayList<>();
            // Each header needs an entry in listDataChild: a missing one gives null here, and
            // iterating over it throws a NullPointerException.
            for (String subtitle : listDataChild.get(header)) {
                child.add(Collections.singletonMap(NAME, subtitle));
            }
            children.add(child);
        }
        String[] from = {NAME};
        // With from and to, each map's NAME value is written into text1 of both built-in row
        // layouts, for groups and for children.
        int[] to = {android.R.id.text1};
        ExpandableListView list = findViewById(R.id.list);
        list.setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, from, to,
                children, android.R.layout.simple_list_item_1, from, to));
        list.setOnChildClickListener(this);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // getChild returns the singleton map built for that child, so its NAME value is the
        // subtitle text that was shown.
        Map<?, ?> child = (Map<?, ?>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        webServices.getTopicDetail((String) child.get(NAME));
        // Returning true reports the click as handled.
        return true;
    }

    @Override
    public void setResult(TopicContent topicContent) {
        topic = topicContent.getTopic();
        ((TextView) findViewById(R.id.content)).setText(topic + "\n" + topicContent.getInfo() + "\n" + topicContent.getLink());
    }

    @Override
    public void onClick(View v) {
        UserContact userContact = new UserContact();
        userContact.setName(text(R.id.name));
        userContact.setEmail(text(R.id.email));
        userContact.setMobile_no(text(R.id.mobile));
        userContact.setCity(text(R.id.city));
        userContact.setTopic(topic);
        webServices.getContact(userContact);
    }

    @Override
    public void setResult(String response) {
        ((TextView) findViewById(R.id.answer)).setText(response);
    }

    /**
     * Returns the current text of a form field; the id must name an EditText, or the cast throws.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }
}
