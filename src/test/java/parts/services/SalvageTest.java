/*
 * Starts the backend and the app's init services, pulls the salvage task, and waits for a
 * salvageReports record with recordId salvage-1 and status 1. It then expects LJTrafficStats to
 * report push salvage as enabled. The flag is switched off in finally, because it is static state
 * that would otherwise carry into later tests in the same process.
 */
package parts.services;

import com.google.gson.JsonObject;
import com.cydetec.zhidao.init.InitUtil;
import com.ke.crashly.salvage.SalvageHelper;
import com.ke.trafficstats.LJTrafficStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Log salvage: on a "haishen://salvage" push (PushHandler calls SalvageHelper.pullSalvage) the device
 * fetches its salvage task from the server; a network-monitoring task turns on the recording of the
 * network log, and the device reports that it started.
 */
@RunWith(RobolectricTestRunner.class)
public class SalvageTest {

    @Test
    public void aSalvageTaskTurnsOnTheNetworkLogAndIsReported() {
        ServicesTestSupport.backend();
        // the services that the splash starts once the user has agreed to the privacy protocol
        InitUtil.init();
        try {
            SalvageHelper.pullSalvage();

            JsonObject report = ServicesTestSupport.awaitRecord("salvageReports",
                    r -> "salvage-1".equals(Json.str(r, "recordId")));
            // -1 is returned when status is missing, so a report without it fails.
            assertEquals(1, Json.num(report, "status", -1));
            assertTrue(LJTrafficStats.isPushSalvageEnabled());
        } finally {
            LJTrafficStats.setPushSalvageEnabled(false);
        }
    }
}
