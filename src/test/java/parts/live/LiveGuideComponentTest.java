package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.ke.live.R;
import com.ke.live.architecture.store.BaseStore;
import com.ke.live.components.widget.imagePreView.MultiImagePreView;
import com.ke.live.components.widget.tab.second.GuideSubTabLayout;
import com.ke.live.components.widget.videoview.MultiVideoView;
import com.ke.live.ixmerix.fragment.fragment.housebook.ThreeDHouseFragment;
import com.ke.live.presenter.bean.state.ComponentState;
import com.ke.live.presenter.bean.state.VideoSetState;
import com.ke.live.presenter.widget.prompter.DataList;
import com.ke.live.presenter.widget.prompter.PrompterTabView;
import com.ke.live.presenter.widget.prompter.SubTabData;
import com.ke.live.presenter.widget.prompter.TabData;
import com.ke.live.presenter.store.LiveStateStore;
import com.ke.training.intellect.page.ApproveInnerTrainingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The live guide's component pages: the guide as the approve training room starts it, on the room of
 * house 9003, whose one top tab ("楼盘", collection "project") lists a picture, a video and a 3D house
 * component. The guide places the tab's page, which asks the guide's server for the
 * components and shows the first (the pictures) under a row of second tabs; the video tab plays the
 * house's video (kept as the tab's synced state); choosing the 3D tab shows the 3D house page (under
 * the pages) on the house's 3D address.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGuideComponentTest extends LiveTestSupport {

    @Test
    public void guideShowsTheTabsComponentPagesPicturesVideoThen3dHouse() throws Exception {
        ApproveInnerTrainingActivity room = openGuide("h-9003");
        FrameLayout container = room.getLiveContainer();

        // The tab's page asks for its components and shows the first: the house's two pictures.
        waitUntil("the pictures of the first component", () -> {
            MultiImagePreView pictures = find(container, MultiImagePreView.class);
            return pictures != null && pictures.isShown()
                    && ((ViewPager2) pictures.findViewById(R.id.view_pager)).getAdapter() != null
                    && ((ViewPager2) pictures.findViewById(R.id.view_pager)).getAdapter().getItemCount() == 2;
        });
        GuideSubTabLayout subTabs = find(container, GuideSubTabLayout.class);
        assertNotNull(subTabs);
        assertEquals(View.VISIBLE, subTabs.getVisibility());
        assertEquals("[相册, 视频, 3D]", texts(subTabs).toString());

        // The video tab shows the house's video; playing it is kept as the tab's state (what the room syncs).
        tabNamed(subTabs, "视频").performClick();
        waitUntil("the video component", () -> {
            MultiVideoView video = find(container, MultiVideoView.class);
            return video != null && video.isShown() && video.findViewById(R.id.iv_play) != null;
        });
        find(container, MultiVideoView.class).findViewById(R.id.iv_play).performClick();
        LiveStateStore states = BaseStore.obtain(LiveStateStore.class);
        waitUntil("the video's playing state", () -> {
            ComponentState state = states.getComponentState("project").getValue();
            return state != null && "5_11".equals(state.getComponentId()) && state.getComponent() instanceof VideoSetState
                    && ((VideoSetState) state.getComponent()).getVideoState() != null
                    && ((VideoSetState) state.getComponent()).getVideoState().getStatus() == 1;
        });

        // Choosing the 3D tab shows the 3D house page on the house's 3D address; the video goes.
        tabNamed(subTabs, "3D").performClick();
        waitUntil("the 3D house page", () -> {
            Fragment page = room.getSupportFragmentManager().findFragmentById(R.id.vr_three_d_container);
            return page instanceof ThreeDHouseFragment && page.isVisible() && ((ThreeDHouseFragment) page).getWebView() != null
                    && shadowOf(((ThreeDHouseFragment) page).getWebView()).getLastLoadedUrl() != null;
        });
        ThreeDHouseFragment threeD = (ThreeDHouseFragment) room.getSupportFragmentManager().findFragmentById(R.id.vr_three_d_container);
        WebView web = threeD.getWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/files/guide-9003-3d.html"));
        MultiVideoView video = find(container, MultiVideoView.class);
        assertTrue(video == null || !video.isShown());
    }

    /** New prompts replace the prompter's pages: the first page then shows the new prompts. */
    @Test
    public void thePrompterShowsTheNewPagesWhenItsPromptsChange() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrompterTabView prompter = new PrompterTabView(host, host.getSupportFragmentManager());
        host.setContentView(prompter);
        prompter.setDataSet(prompts("开场"));
        shadowOf(Looper.getMainLooper()).idle();
        prompter.setDataSet(prompts("户型介绍"));
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = prompter.findViewById(com.ke.live.presenter.R.id.prompter_view_pager);
        assertEquals(1, pager.getChildCount());
        assertTrue(pager.getChildAt(0).isShown());
        assertTrue(texts(pager.getChildAt(0)).toString(), texts(pager.getChildAt(0)).contains("户型介绍"));
    }

    private static List<DataList> prompts(String name) {
        SubTabData note = new SubTabData("话术", "您好");
        return Collections.singletonList(new DataList("提词", Arrays.asList(
                new TabData(name, Collections.singletonList(note)), new TabData("问答", Collections.singletonList(note)))));
    }

    /** The sub tab (a direct child of the tab row) that shows the name. */
    private static View tabNamed(GuideSubTabLayout tabs, String name) {
        ViewGroup row = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (texts(row.getChildAt(i)).contains(name)) {
                return row.getChildAt(i);
            }
        }
        throw new AssertionError("no sub tab " + name + " in " + texts(tabs));
    }
}
