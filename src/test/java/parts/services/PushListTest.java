/*
 * Signs user 1001 in, opens PushListActivity and idles the main looper until the list's adapter
 * has rows. It then checks the row count against the user's stored messages, the titles and link
 * action of the first two rows, and that a new read mark reached the backend. messages unwraps the
 * adapter, so counts and positions refer to messages only.
 */
package parts.services;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.message.activity.PushListActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.account.AccountManager;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push list (PushListActivity, the message centre): the signed-in user's push messages come from
 * the server newest first, with the link action only where a message has a link, and opening the
 * list marks them read.
 */
@RunWith(RobolectricTestRunner.class)
public class PushListTest {

    @Test
    public void theUsersMessagesShowNewestFirstAndAreMarkedRead() throws Exception {
        Backend backend = ServicesTestSupport.backend();
        JsonObject user = backend.store().byId("users", 1001);
        JsonObject login = new JsonObject();
        login.add("user", user);
        JsonObject tokenInfo = new JsonObject();
        // Only the login token is given; no session token is needed for the list.
        tokenInfo.addProperty("token", backend.auth().login(user));
        login.add("tokenInfo", tokenInfo);
        AccountManager.getInstance2().applyLoginInfo(new Gson().fromJson(login, LoginInfo.class));
        // Counted first, so the last check needs a new read mark and not one left by an earlier
        // test.
        long readsBefore = backend.store().where("pushReads", "userId", 1001).size();

        PushListActivity activity = Robolectric.buildActivity(PushListActivity.class).setup().get();
        ListView list = ((RefreshListView) activity.findViewById(R.id.view_refresh)).getListView();
        // the list asks for its first page a moment after it is shown (RefreshListView posts it)
        long deadline = System.currentTimeMillis() + 20_000;
        // messages gives null until the list has an adapter, so the null check comes first.
        while (!(messages(list) != null && messages(list).getCount() > 0)) {
            assertTrue("timed out waiting for the push list", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        ListAdapter adapter = messages(list);
        // One row per stored push message of user 1001.
        assertEquals(backend.store().where("pushMessages", "userId", 1001).size(), adapter.getCount());
        // With a null convertView, getView builds a fresh row; position 0 is the newest message.
        View newest = adapter.getView(0, null, list);
        assertEquals("考试提醒", ((TextView) newest.findViewById(R.id.push_title_tv)).getText().toString());
        // The newest message has a link, so its action view is visible.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.push_action_tv).getVisibility());
        View older = adapter.getView(1, null, list);
        assertEquals("新课上线", ((TextView) older.findViewById(R.id.push_title_tv)).getText().toString());
        // The read mark can land after the rows are shown, so this waits for the count to exceed
        // the earlier one.
        ServicesTestSupport.await("the read mark",
                () -> backend.store().where("pushReads", "userId", 1001).size() > readsBefore);
    }

    /** The list's own adapter (without the refresh header and footer). */
    private static ListAdapter messages(ListView list) {
        // The plain adapter is returned as it is when the list adds no header or footer.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
