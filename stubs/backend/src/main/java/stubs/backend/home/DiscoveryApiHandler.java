// Backend stand-in: answers DiscocveryApiService (com.cydetec.zhidao.api.discovery) for the floors of the
// home page's discovery tab: its columns, a column's structure (channels and floors), a floor's data,
// the banners of a column and the comment items.
package stubs.backend.home;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

public class DiscoveryApiHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.get("/mooc/server/api/v2/floor/structure/column", this::getTabListInfo);
        r.get("/mooc/server/api/v1/floor/structure/online", this::getPageStructure);
        r.get("/mooc/server/api/v2/floor/{floorId}/data", this::getFloorInfoV2);
        r.get("/mooc/server/api/v1/banner/{platformName}", this::getBannerInfo);
        r.get("/mooc/server/api/v2/comment/items", this::getCommentOrderItemData);
        // The courses part's list of live courses (stubs.backend.courses.LiveCourseList).
        r.get("/mooc/server/api/v1/courseLive/appList", stubs.backend.courses.LiveCourseList::appList);
    }

    /** The online columns of the discovery tab, in their order: {id, name, type, tips}. */
    Object getTabListInfo(Request req) {
        List<JsonObject> columns = new ArrayList<>(req.store().filter("discoveryColumns", c -> Json.bool(c, "online")));
        columns.sort(Comparator.comparingLong(c -> Json.num(c, "sort", 0)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : columns) {
            out.add(Json.pick(c, "id", "name", "type", "tips"));
        }
        return Json.arr(out);
    }

    /** A column's (cid) active channels and floors, and the count of its courses. */
    Object getPageStructure(Request req) {
        long cid = req.longParam("cid", 1);
        List<JsonObject> floors = new ArrayList<>(req.store().filter("discoveryFloors", f -> Json.num(f, "cid", 0) == cid && Json.bool(f, "active")));
        floors.sort(Comparator.comparingLong(f -> Json.num(f, "sort", 0)));
        List<JsonObject> floorInfos = new ArrayList<>();
        int courses = 0;
        for (JsonObject f : floors) {
            floorInfos.add(floorView(f));
            courses += req.store().where("discoveryMetas", "floorId", f.get("id")).size();
        }
        List<JsonObject> channels = new ArrayList<>();
        for (JsonObject c : req.store().filter("discoveryChannels", c -> Json.num(c, "cid", 0) == cid)) {
            channels.add(Json.pick(c, "id", "name", "icon", "link", "hasNeedLogin", "active"));
        }
        return Json.obj("channels", Json.arr(channels), "floorInfos", Json.arr(floorInfos), "courseCount", courses,
                "hotCates", Json.arr(java.util.List.of()));
    }

    /** A floor and its items (metas); 404 for a floor that is not there. */
    Object getFloorInfoV2(Request req) {
        JsonObject floor = req.store().require("discoveryFloors", req.var("floorId"));
        List<JsonObject> metas = new ArrayList<>();
        for (JsonObject m : req.store().where("discoveryMetas", "floorId", floor.get("id"))) {
            metas.add(Json.copy(m));
        }
        return Json.obj("floorInfo", floorView(floor), "metas", Json.arr(metas), "guides", Json.arr(java.util.List.of()),
                "lives", Json.arr(java.util.List.of()), "voices", Json.arr(java.util.List.of()));
    }

    /** The online banners of the platform for the column (cid; any column when the banner names none). */
    Object getBannerInfo(Request req) {
        String platform = req.var("platformName");
        String cid = req.param("cid", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : req.store().filter("homeBanners", b -> Json.bool(b, "online")
                && platform.equalsIgnoreCase(Json.str(b, "platform"))
                && (!b.has("cid") || cid.isEmpty() || cid.equals(Json.text(b.get("cid")))))) {
            out.add(Json.pick(b, "id", "title", "picUrl", "androidUrl", "hasNeedLogin"));
        }
        return Json.arr(out);
    }

    Object getCommentOrderItemData(Request req) {
        long type = req.longParam("type", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : req.store().filter("discoveryCommentItems", i -> Json.num(i, "type", 0) == type)) {
            out.add(Json.pick(i, "id", "itemTxt"));
        }
        return Json.arr(out);
    }

    private static JsonObject floorView(JsonObject floor) {
        return Json.pick(floor, "id", "cid", "templateId", "name", "nameShow", "subTitle", "backImg", "linkType", "linkUrl", "active");
    }
}
