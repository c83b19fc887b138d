/*
 * Sends request objects through the app to the server in mServer and inspects the arguments their
 * listener's onSuccess receives. send wraps the listener interface in a dynamic Proxy that records
 * the arguments and asserts that the method is onSuccess, then runs idleRequests so the reply
 * arrives before it returns. One test instead passes a hand-made Response straight to
 * onRequestSuccess to check how an odd reply is parsed. Indices 1, 2 and 3 follow the argument
 * order of each listener's onSuccess.
 */
package com.talbevia.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbevia.android.ShopTestCase;
import com.talbevia.android.api.Address;
import com.talbevia.android.api.Advert;
import com.talbevia.android.api.Article;
import com.talbevia.android.api.Attribute;
import com.talbevia.android.api.GoodsDetail;
import com.talbevia.android.api.Order;
import com.talbevia.android.api.OrderGoods;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.api.Session;
import com.talbevia.android.api.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;

/** What the listeners receive from the stand-in server's replies, as the requests and builders read them. */
public class RequestTest extends ShopTestCase {

    /** Sends the request through the app and returns the arguments its listener's onSuccess got. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private Object[] send(BaseRequest request, Class<?> listener) throws Exception {
        // A one-element holder, because the lambda can only capture an effectively final variable.
        final Object[][] received = new Object[1][];
        request.setListener((BaseRequest.OnFinishedListener) Proxy.newProxyInstance(listener.getClassLoader(),
                new Class<?>[] {listener}, (proxy, method, args) -> {
                    // The arguments are stored before the assertion, so they are kept even when
                    // another callback is invoked.
                    received[0] = args;
                    assertEquals("onSuccess", method.getName());
                    return null;
                }));
        request.send(RuntimeEnvironment.getApplication());
        idleRequests();
        // Null when no listener method was called.
        return received[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aListReplyGivesItsPageEntriesAndBanners() throws Exception {
        GetArticleListRequest request = new GetArticleListRequest();
        request.setId("1");
        Object[] first = send(request, GetArticleListRequest.OnFinishedListener.class);
        assertEquals(1, ((Page) first[1]).getCurrentPage());
        assertTrue(((Page) first[1]).hasMore());
        assertEquals(10, ((List<Article>) first[2]).size());
        assertEquals("Spring fair opens", ((List<Article>) first[2]).get(0).getTitle());
        // Position 3 carries the banners that come with the list.
        assertEquals("article", ((List<Advert>) first[3]).get(0).getType());

        // The same request object is reused with page 2; that page reports no more pages.
        request.setPage(2);
        Object[] second = send(request, GetArticleListRequest.OnFinishedListener.class);
        assertEquals(2, ((Page) second[1]).getCurrentPage());
        assertFalse(((Page) second[1]).hasMore());
        assertEquals("Summer sale", ((List<Article>) second[2]).get(1).getTitle());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeBannersLeaveOutANullEntryAndNeedNoFooter() throws Exception {
        Object[][] received = new Object[1][];
        GetMallHomeBannersRequest request = new GetMallHomeBannersRequest();
        request.setListener((GetMallHomeBannersRequest.OnFinishedListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {GetMallHomeBannersRequest.OnFinishedListener.class},
                (proxy, method, args) -> {
                    received[0] = args;
                    return null;
                }));
        // The reply contains a null banner, a goods banner and no footer; the builder must skip
        // the null entry, giving one banner, and pass "" as the fourth argument.
        request.onRequestSuccess(new Response(0, "", "{\"banners\": [null, {\"type\": \"goods\"}], \"category\": []}"));
        List<Advert> banners = (List<Advert>) received[0][1];
        assertEquals(1, banners.size());
        assertEquals("goods", banners.get(0).getType());
        assertEquals("", received[0][3]);
    }

    @Test
    public void goodsDetailHoldsGalleryAttributesAndShare() throws Exception {
        GetGoodsDetailRequest request = new GetGoodsDetailRequest();
        request.setId("1");
        GoodsDetail detail = (GoodsDetail) send(request, GetGoodsDetailRequest.OnFinishedListener.class)[1];
        // A delta of 0 makes the double comparison exact.
        assertEquals(1180, detail.getGoods().getPriceVip(), 0);
        assertEquals("Wang Studio", detail.getBrand().getName());
        assertEquals(3, detail.getGalleryList().size());
        assertEquals("http://127.0.0.1:18321/img/goods1-2.png", detail.getGalleryList().get(1).getMaxImage());
        Attribute shape = detail.getAttributeList().get(1);
        // Key, value, channel and id are joined into one string, so a single assertion checks the
        // whole second attribute.
        assertEquals("Shape Round shape 1", shape.getKey() + " " + shape.getValue() + " " + shape.getChannel() + " " + shape.getId());
        assertEquals("http://127.0.0.1:18321/page/goods/1", detail.getShare().getUrl());
        assertEquals("Stone Ladle pot", detail.getShare().getTitle());
        assertEquals("Pours very well.", detail.getCommentList().get(0).getContent());
    }

    @Test
    public void anOrderHoldsItsGoodsAndAddressAndTheUserCountsIt() throws Exception {
        LoginRequest login = new LoginRequest();
        login.setUsername("13800000000");
        login.setPassword("123456");
        // The order and user requests below need the session this login creates for uid 1.
        assertEquals("1", ((Session) send(login, LoginRequest.OnFinishedListener.class)[1]).getUid());

        ConfirmOrderRequest confirm = new ConfirmOrderRequest();
        confirm.setIds("2");
        confirm.setAddressId("1");
        confirm.setExpressId("1");
        GetOrderDetailRequest detail = new GetOrderDetailRequest();
        // The second argument of the confirm reply is the new order's id, which the detail request
        // then uses.
        detail.setOrderId((String) send(confirm, ConfirmOrderRequest.OnFinishedListener.class)[1]);
        Order order = (Order) send(detail, GetOrderDetailRequest.OnFinishedListener.class)[1];
        assertEquals("2", order.getOrderStatus());
        OrderGoods goods = order.getGoodsList().get(0);
        assertEquals("2 Round Pearl pot 880.0 x1", goods.getGoodsId() + " " + goods.getGoodsName() + " "
                + goods.getBuyPrice() + " x" + goods.getBuyNumber());
        Address address = order.getAddress();
        assertEquals("Tea Lover", address.getConsignee());
        assertEquals("Wuxi", address.getRegionInfo().getCityName());
        assertEquals(10101, address.getRegionInfo().getDistrictId());

        User user = (User) send(new GetUserInfoRequest(), GetUserInfoRequest.OnFinishedListener.class)[1];
        assertEquals("Tea Lover", user.getNickName());
        // The new order has status 2, so it counts toward all and no_pay but not toward finished.
        assertEquals(1, user.getOrderCount().getAll());
        assertEquals(1, user.getOrderCount().getNoPay());
        assertEquals(0, user.getOrderCount().getFinished());
    }
}
