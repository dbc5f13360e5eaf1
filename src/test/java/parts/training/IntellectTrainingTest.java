/*
 * Runs an intellect training exam on IntellectTrainingViewModel from the room's creation to its
 * result, without a page. Unlike the other tests, this class starts its own Backend once for the
 * class. It logs user 1001 in and sets up TrainingInitializer with a header supplier carrying that
 * token. After that, the view model fetches the live token and room, starts the room, asks for
 * houses and stops the room. A local waitUntil advances the main looper's clock while polling the
 * view model.
 */
package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import app.calnelio.training.IntellectTrainingViewModel;
import stubs.backend.Backend;
import training2.TrainingInitializer;

/**
 * An intellect training exam, as the training page drives its view model: sign in to the live service, create
 * the room for the exercise, initialise and start it, have the robot recommend houses, stop it and read the
 * result.
 */
@RunWith(RobolectricTestRunner.class)
public class IntellectTrainingTest {

    /**
     * One backend serves every test in the class. It is started before the first test and stopped
     * after the last.
     */
    private static Backend backend;

    @BeforeClass
    public static void start() {
        backend = Backend.startForApp();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void anExamRoomRunsFromCreationToItsResult() {
        Application app = RuntimeEnvironment.getApplication();
        // The token belongs to user 1001 of the store, which is why the live user id is then
        // "ke1001".
        String loginToken = backend.auth().login(backend.store().byId("users", 1001));
        // As the route "zhidao://zhidaovip.com/init/training" (TrainingRouteInit) sets the module up.
        TrainingInitializer.init(app, true, false, () -> {
            // The supplier builds a fresh map with the login token each time it is called, so
            // every request of the module carries it.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Login-Token", loginToken);
            return headers;
        }, new TrainingInitializer.LoginStateCallback() {
        });

        IntellectTrainingViewModel vm = new IntellectTrainingViewModel(app);
        vm.setExerciseId("7001");
        vm.setType("exam");
        vm.fetchLiveToken();
        waitUntil("the room", () -> vm.roomId.getValue() != null);
        assertNotNull(vm.liveToken);
        assertEquals("ke1001", vm.liveToken.keUserId);
        assertEquals("你好，我是小贝，想了解哪个楼盘？", vm.audioText.getValue());
        assertEquals("bj", vm.getCityShortName2());

        // The room is started asynchronously. roomStarted only becomes true later, in the wait
        // below.
        vm.initRoom(true);   // the page starts the room once it is ready
        // This call comes before roomStarted is true, so no house is asked for and recommendHouses
        // is still null right after it.
        vm.recommendHouse("阳光花园");   // before the room is ready: refused on the page
        assertEquals(null, vm.recommendHouses.getValue());
        waitUntil("the start", () -> Boolean.TRUE.equals(vm.roomStarted.getValue()));

        vm.recommendHouse("阳光花园");
        waitUntil("the first house", () -> vm.recommendHouses.getValue() != null);
        vm.recommendHouse("河畔新城");
        waitUntil("the second house", () -> vm.recommendHouses.getValue().size() == 2);
        // The repeated name adds nothing. The room record at the end still holds 2 houses.
        vm.recommendHouse("阳光花园");   // a house already shown is not asked for again
        // Index 0 is the first house asked for, "阳光花园", in business circle "望京".
        assertEquals("望京", vm.recommendHouses.getValue().get(0).getBizcircleName());

        vm.stopRoom(true);
        waitUntil("the result", () -> vm.passStatus.getValue() != null);
        assertEquals(Integer.valueOf(1), vm.passStatus.getValue());

        // The backend's room record confirms what the view model sent: the room is stopped and
        // holds both houses.
        JsonObject room = backend.store().find("trainingRooms", "roomId", vm.roomId.getValue());
        assertEquals("stopped", room.get("state").getAsString());
        assertEquals(2, room.getAsJsonArray("houses").size());
    }

    /**
     * Polls for up to 10 s of wall time and fails with the label on timeout. Each round advances
     * the main looper by 100 ms, so delayed tasks become due, then checks the condition, then
     * sleeps 20 ms for background threads. On interruption it restores the flag and returns
     * without failing.
     */
    private static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The page's delays (MainThreadTasks.postDelayed) run on the looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
