package parts.courses;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.account.AppRechargeProductConfigV1;
import com.cydetec.zhidao.module.course.activity.LiveCourseRewardFansActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.account2.AccountRepository;
import app.channel.ui.RewardFragment;
import app.share.ClickUtil;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rewarding a live course's teacher: the reward dialog lists the reward gifts, a chosen gift that the
 * balance covers is paid from the balance (职贝), and the rewarder is then among the course's fans.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRewardTest {

    @Test
    public void aGiftIsPaidFromTheBalanceAndTheRewarderShowsOnTheFansPage() {
        Backend backend = CoursesTestSupport.backend();
        // A learner of its own, as other tests spend 1001's balance.
        JsonObject user = CoursesTestSupport.signInNewUser(100.0);
        double before = 100.0;
        // The live course with rewards on; the chat hands the reward dialog its id.
        int courseId = 501;
        long userId = user.get("id").getAsLong();

        // What the login asks for once the user is signed in.
        AccountRepository.getInstance().requestAccountBalance();
        AccountRepository.getInstance().requestRewardConfigs();
        CoursesTestSupport.await("the balance and the gifts", () -> !AccountRepository.getInstance().getRewardConfigs().isEmpty()
                && AccountRepository.getInstance().getAccountBalance() == before);

        // As the live chat opens it (LiveCourseChatFragment.onLiveRewardClick).
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle arguments = new Bundle();
        arguments.putInt("id", courseId);
        arguments.putString("teacherName", "陈老师");
        arguments.putBoolean("live_reward_on", true);
        RewardFragment reward = new RewardFragment();
        reward.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(reward, "liveRewardFragment").commitNow();
        CoursesTestSupport.idleMainLooper();

        Dialog dialog = reward.getDialog();
        GridView gifts = dialog.findViewById(R.id.livecourse_online_reward_gv);
        AppRechargeProductConfigV1 gift = (AppRechargeProductConfigV1) gifts.getAdapter().getItem(0);
        double price = Double.parseDouble(gift.getProductPrice());
        gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        dialog.findViewById(R.id.course_livereward_pay_tv).performClick();
        // The click throttle keeps its time for the process; the next test's clock starts again.
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);

        CoursesTestSupport.await("the reward", () -> !reward.isAdded());
        assertEquals(before - price, user.get("balance").getAsDouble(), 0.001);
        assertEquals(1, backend.store().filter("courseLiveRewards", r -> r.get("userId").getAsLong() == userId
                && r.get("courseId").getAsInt() == courseId && r.get("paid").getAsBoolean()).size());
        assertFalse(dialog.isShowing());

        // The reward dialog again (the chat adds the same one), and its fans entry.
        host.getSupportFragmentManager().beginTransaction().add(reward, "liveRewardFragment").commitNow();
        CoursesTestSupport.idleMainLooper();
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        reward.getDialog().findViewById(R.id.view_reward_fans_tv).performClick();
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveCourseRewardFansActivity.class.getName(), started.getComponent().getClassName());
        LiveCourseRewardFansActivity fans = Robolectric.buildActivity(LiveCourseRewardFansActivity.class, started).setup().get();
        ListView list = fans.findViewById(R.id.lcrf_list);
        // The course's earlier fan and the new one.
        CoursesTestSupport.await("the fans", () -> list.getCount() == 2);
        assertTrue(CoursesTestSupport.shows(list, user.get("showName").getAsString()));
        assertTrue(CoursesTestSupport.shows(list, "赞赏 " + price + "职贝"));
        // Each fan is one row: the rank, the name and the amount side by side.
        View row = CoursesTestSupport.row(list, user.get("showName").getAsString());
        View rank = row.findViewById(R.id.fans_ranking_tv);
        View name = row.findViewById(R.id.fans_name_txt);
        View amount = row.findViewById(R.id.fans_rewardmoney_txt);
        assertTrue(rank.getRight() <= name.getLeft() && name.getRight() <= amount.getLeft());
        assertTrue(rank.getTop() < name.getBottom() && name.getTop() < amount.getBottom() && amount.getTop() < rank.getBottom());
    }

    @Test
    public void giftsFetchedWhileTheDialogIsOpenFillItsGrid() {
        CoursesTestSupport.signInNewUser(100.0);
        // No gifts cached yet: the dialog asks for them as it opens.
        AccountRepository.getInstance().saveRewardConfigs("");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle arguments = new Bundle();
        arguments.putInt("id", 501);
        arguments.putString("teacherName", "陈老师");
        RewardFragment reward = new RewardFragment();
        reward.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(reward, "liveRewardFragment").commitNow();

        GridView gifts = reward.getDialog().findViewById(R.id.livecourse_online_reward_gv);
        CoursesTestSupport.await("the gifts in the dialog", () -> gifts.getAdapter().getCount() > 0);
        assertEquals(AccountRepository.getInstance().getRewardConfigs().size(), gifts.getAdapter().getCount());
    }
}
