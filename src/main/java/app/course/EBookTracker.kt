/*
 * Sends e-book analytics events through the AnalyticsTracker singleton, and every event carries
 * the logged-in user's id. The view, click and tap methods share one shape. With a bean they also
 * send its id and name; without one they send only the user id under the same event code, category
 * and controller name. trackEbookPage takes the id and name as strings and reports them under a
 * page name instead of the controller name.
 */
package app.course

import app.account.AccountManager
import com.cydetec.zhidao.book.model.EBookDetailBean
import app.dig.tracking.AnalyticsTracker
import java.util.HashMap

object EBookTracker {

    fun trackEbookView(bean: EBookDetailBean?) {
        // A null bean still produces an event, so the view is counted even when the detail data is
        // missing.
        if (bean != null) {
            val map = HashMap<String, Any>()
            map["zd_id"] = bean.id.toString()
            map["zd_name"] = bean.name.toString()
            // Each link in the chain may be null; any missing account, user or id is sent as "0"
            // rather than dropping the event.
            map["zd_ucid"] = (AccountManager.getInstance().loginInfo?.user?.id?:0L).toString()
            AnalyticsTracker.getInstance().trackEvent("82970", "Module_View", "ZDEbookViewController", map)
        } else {
            // Only the user id goes out here, so events of this code may or may not carry id and
            // name.
            val map = HashMap<String, Any>()
            map["zd_ucid"] = (AccountManager.getInstance().loginInfo?.user?.id?:0L).toString()
            AnalyticsTracker.getInstance().trackEvent("82970", "Module_View", "ZDEbookViewController", map)
        }
    }

    fun trackEbookClick(bean: EBookDetailBean?) {
        if (bean != null) {
            val map = HashMap<String, Any>()
            map["zd_id"] = bean.id.toString()
            map["zd_name"] = bean.name.toString()
            map["zd_ucid"] = (AccountManager.getInstance().loginInfo?.user?.id?:0L).toString()
            // Click and tap share the "Module_Click" category and controller name, so the event
            // code alone tells them apart downstream.
            AnalyticsTracker.getInstance().trackEvent("81217", "Module_Click", "ZDEbookViewController", map)
        } else {
            val map = HashMap<String, Any>()
            map["zd_ucid"] = (AccountManager.getInstance().loginInfo?.user?.id?:0L).toString()
            AnalyticsTracker.getInstance().trackEvent("81217", "Module_Click", "ZDEbookViewController", map)
        }
    }

    fun trackEbookTap(bean: EBookDetailBean?) {
        if (bean != null) {
            val map = HashMap<String, Any>()
            map["zd_id"] = bean.id.toString()
            map["zd_name"] = bean.name.toString()
            map["zd_ucid"] = (AccountManager.getInstance().loginInfo?.user?.id?:0L).toString()
            AnalyticsTracker.getInstance().trackEvent("81216", "Module_Click", "ZDEbookViewController", map)
        } else {
            val map = HashMap<String, Any>()
            map["zd_ucid"] = (AccountManager.getInstance().loginInfo?.user?.id?:0L).toString()
            AnalyticsTracker.getInstance().trackEvent("81216", "Module_Click", "ZDEbookViewController", map)
        }
    }

    fun trackEbookPageEntered(id:String){

    }
    /**
     * Unlike the bean-based methods, id and name are put in as given, with no toString conversion.
     * They are reported under "ZDEbookViewPage" rather than "ZDEbookViewController".
     */
    fun trackEbookPage(id:String, name:String){
        val m = HashMap<String, Any>()
        m["zd_id"] = id
        m["zd_name"] = name
        m["zd_ucid"] = (AccountManager.getInstance().loginInfo?.user?.id?:0L).toString()
        AnalyticsTracker.getInstance().trackEvent("82971", "Module_View", "ZDEbookViewPage", m)
    }

}
