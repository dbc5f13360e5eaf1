// Backend stand-in: paging through a list of records, shared by the handlers.
package stubs.backend;

import java.util.List;

/**
 * Reads the page from the request (pageNo, pageNum, page or current, 1-based; pageSize, size or
 * limit; or offset with limit) and answers one page.
 */
public final class Paging {

    public static final int DEFAULT_SIZE = 10;

    private Paging() {
    }

    public static int pageNo(Request req) {
        String offset = req.param("offset");
        if (offset != null && !offset.isEmpty()) {
            return Integer.parseInt(offset) / pageSize(req) + 1;
        }
        String v = req.firstParam("pageNo", "pageNum", "page", "current", "pageIndex");
        int n = v == null || v.isEmpty() ? 1 : Integer.parseInt(v);
        return Math.max(n, 1);
    }

    public static int pageSize(Request req) {
        String v = req.firstParam("pageSize", "size", "limit", "count");
        int n = v == null || v.isEmpty() ? DEFAULT_SIZE : Integer.parseInt(v);
        return n > 0 ? n : DEFAULT_SIZE;
    }

    /** The items of the requested page. */
    public static <T> List<T> slice(Request req, List<T> items) {
        return slice(items, pageNo(req), pageSize(req));
    }

    public static <T> List<T> slice(List<T> items, int pageNo, int pageSize) {
        int from = Math.min((pageNo - 1) * pageSize, items.size());
        int to = Math.min(from + pageSize, items.size());
        return items.subList(from, to);
    }

    /**
     * The app's PaginationInfo shape: {"pageNo", "pageSize", "totalCount", "totalPage",
     * "firstPage", "lastPage", "pageList"}.
     */
    public static com.google.gson.JsonObject page(Request req, List<?> items) {
        int pageNo = pageNo(req);
        int pageSize = pageSize(req);
        int total = items.size();
        int totalPage = (total + pageSize - 1) / pageSize;
        return Json.obj(
                "pageNo", pageNo,
                "pageSize", pageSize,
                "totalCount", total,
                "totalPage", totalPage,
                "firstPage", pageNo == 1,
                "lastPage", pageNo >= totalPage,
                "pageList", Json.arr(slice(items, pageNo, pageSize)));
    }
}
