/*
 * Stand-in (stubs/server): the shop page the app's ShopFragment loads in its WebView, GET {base}/web/shop/index.html,
 * in its plainest form: the shop's title (StubState.shopTitle) as the page's title and heading, and a line of text.
 */
package stubs.server;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

final class ShopRoute implements Route {
    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        if (!request.getUrl().encodedPath().equals("/api/web/shop/index.html")) return null;
        if (!"GET".equals(request.getMethod())) return Route.error(405, "GET only");
        String html = "<html><head><meta charset=\"utf-8\"><title>" + state.shopTitle + "</title></head><body><h1>"
                + state.shopTitle + "</h1><p>" + state.shopTitle + "暂无商品，敬请期待。</p></body></html>";
        return new MockResponse.Builder().code(200).setHeader("Content-Type", "text/html; charset=utf-8")
                .body(html).build();
    }
}
