/*
 * Runs MainActivity under Robolectric against a local HttpServer. Before each test, a new server
 * starts and answers every path with the current answer string, logging each request in posted.
 * Its address goes into the bwapp.server system property before the activity is created. The tests
 * tap list children and press send, then poll until the progress dialog closes. Their checks cover
 * the text views, the logged requests and Robolectric's toast record.
 */
package com.quaberix.bwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String CONTENT = "{\"success\":\"success\",\"info\":\"Eat greens\",\"link\":\"http://diet.example\"}";

    /**
     * The field starts at 0, so the first setUp binds a free port chosen by the system. Being
     * static, that number is kept and rebound by each later setUp in the same JVM.
     */
    private static int port;
    private HttpServer server;
    private final List<String> posted = new ArrayList<>();
    private String answer;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        port = server.getAddress().getPort();
        System.setProperty("bwapp.server", "http://127.0.0.1:" + port);
        server.createContext("/", exchange -> {
            // Logs the path, a "?", then the decoded form body, so a topic request appears as
            // "/app_webservices/TopicContent.php?topic=Insurance".
            posted.add(exchange.getRequestURI() + "?" + URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes()), "UTF-8"));
            exchange.getResponseHeaders().set("Connection", "close");
            byte[] body = answer.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void showsTheTopicsOfBiwJson() {
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.list)).getExpandableListAdapter();
        String shown = "";
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            shown += ((Map<?, ?>) adapter.getGroup(i)).get("name") + ":";
            for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                shown += " " + ((Map<?, ?>) adapter.getChild(i, j)).get("name");
            }
            shown += "\n";
        }
        assertEquals("Health: Diet Exercise\nFinance: Savings Insurance Loans\nEducation: Schools Courses\n", shown);
    }

    @Test
    public void showsTheContentOfATappedTopic() throws Exception {
        answer = CONTENT;
        // Group 1, child 1 is Insurance in the list checked by showsTheTopicsOfBiwJson (Finance:
        // Savings Insurance Loans).
        tapTopic(1, 1);
        assertTrue(posted.get(0), posted.get(0).matches("/app_webservices/TopicContent\\.php\\?topic=Insurance&?"));
        // CONTENT holds no topic key, so the first line must be the tapped child's name, followed
        // by the JSON's info and link.
        assertEquals("Insurance\nEat greens\nhttp://diet.example", text(R.id.content).getText().toString());
    }

    @Test
    public void sendsTheEnquiryForm() throws Exception {
        answer = CONTENT;
        // Group 0, child 1 is Exercise, the topic the form check below expects.
        tapTopic(0, 1);
        answer = "{\"success\":\"Thanks, Ann\"}";
        text(R.id.name).setText("Ann");
        text(R.id.email).setText("ann@mail.example");
        text(R.id.mobile).setText("+44 700");
        text(R.id.city).setText("Leeds");
        send();
        // Index 1, because index 0 is the topic request made by the tap above.
        String form = posted.get(1);
        assertTrue(form, form.startsWith("/app_webservices/Enquiry_form.php?"));
        for (String field : new String[] {"name=Ann", "email=ann@mail.example", "mobile=+44 700", "city=Leeds", "topic=Exercise"}) {
            assertTrue(form, form.contains(field));
        }
        assertEquals("Thanks, Ann", text(R.id.answer).getText().toString());
    }

    @Test
    public void toastsAnAnswerThatIsNoSuccess() throws Exception {
        answer = "{\"success\":\"fail\"}";
        tapTopic(0, 0);
        assertEquals("unable to contact", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.content).getText().toString());

        answer = "{\"error\":\"no database\"}";
        send();
        // One toast from the failed topic answer and one from the answer with no success key.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("unable to contact", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.answer).getText().toString());
    }

    @Test
    public void toastsAConnectionProblemWithNoServer() throws Exception {
        // With the server stopped, both requests fail to connect, and the topic request and the
        // form request show different toasts.
        server.stop(0);
        tapTopic(0, 0);
        assertEquals("connection problem occurred!!! Click on Sync menu", ShadowToast.getTextOfLatestToast());
        send();
        assertEquals("problem occurred!!! Please Resubmit Form", ShadowToast.getTextOfLatestToast());
    }

    private void tapTopic(int group, int child) throws Exception {
        ExpandableListView list = activity.findViewById(R.id.list);
        list.expandGroup(group);
        // The group is expanded first so the child has a flat list position; the packed
        // group/child position is turned into that index for the click.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        waitForAnswer();
    }

    private void send() throws Exception {
        activity.findViewById(R.id.send).performClick();
        waitForAnswer();
    }

    private void waitForAnswer() throws Exception {
        // Polls for at most 200 rounds of 50 ms, about 10 seconds, while the latest dialog is
        // showing. Idling the main looper on each round lets the posted response callbacks run.
        // This relies on the request having shown a dialog.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }
}
