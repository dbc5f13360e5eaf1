/*
 * Checks the authority service's answers per page code. The test first installs the application
 * context and a dependency that supplies the access key pair, through the SDK's init. It then
 * calls check() once per case, and check() reports which callback method the singleton manager
 * fired. The init must come before the checks, because the signed request takes its key pair from
 * that dependency.
 */
package parts.web;

import static org.junit.Assert.assertEquals;

import com.cydetec.common.utils.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The web library's JS bridge asks the authority service whether a page's authority code may call
 * a bridge function (signed with the host's access key): allowed, refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeAuthorityTest extends WebTestSupport {

    /**
     * Returns the name of the callback method the manager invoked. The answer may arrive later, so
     * the handler only records the method name in an AtomicReference, and the method then waits
     * until that name is set.
     */
    private static String check(String authorityCode, String function) throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        Object callback = implement("com.cydetec.common.browser.authority.AuthorityManager$AuthorityCallBack",
                (proxy, method, args) -> {
                    outcome.set(method.getName());
                    return null;
                });
        Object manager = callStatic("com.cydetec.common.browser.authority.AuthorityManager", "getInstance");
        call(manager, "checkAuthority", authorityCode, function, callback);
        waitUntil("the authority answer", () -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void aPageMayCallOnlyTheFunctionsItsCodeAllows() throws Exception {
        // The host's part: the library's context and its access key (stubs/backend/data/web.json).
        ContextHolder.setAppContext(RuntimeEnvironment.getApplication());
        Object dependency = implement("com.cydetec.common.browser.CommonWebViewSdk$Dependency", (proxy, method, args) -> {
            switch (method.getName()) {
                case "getAccessKeyId":
                    return "zhidao-web";
                case "getAccessKeySecret":
                    return "web-secret-1";
                // Every other dependency method is answered false.
                default:
                    return false;
            }
        });
        callStatic("com.cydetec.common.browser.CommonWebViewSdk", "init", dependency);

        // The same function is asked with two codes: "auth-share" is allowed actionShare and
        // "auth-basic" is refused, so the outcome turns on the code and not on the function alone.
        assertEquals("onAccept", check("auth-share", "actionShare"));
        assertEquals("onDeny", check("auth-basic", "actionShare"));
    }
}
