/*
 * Checks AppRouter's two registries, which are keyed by string. Plain endpoints are called with a
 * payload by invoke. Grouped menu methods are collected by getMenus, ordered by priority. Each key
 * holds one registration, and remove clears it from both registries. The router is a shared
 * singleton, so every key a test registers must be removed after it.
 */
package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvafen.base.endpoint.entity.PersonalInfoMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class AppRouterTest {
    /**
     * getInstance returns the same object in every test, so registrations made by one test outlive
     * it unless tearDown removes them.
     */
    private final AppRouter router = AppRouter.getInstance();
    private final List<Object> received = new ArrayList<>();

    @After
    public void tearDown() {
        // This list must name every key any test registers, or a stale endpoint or menu leaks into
        // later tests.
        for (String key : Arrays.asList("test_echo", "test_a", "test_b", "test_c", "test_d", "test_other")) {
            router.remove(key);
        }
    }

    @Test
    public void invokeHandsPayloadToItsEndpointAndReturnsTheResult() {
        router.registerEndpoint("test_echo", param -> {
            received.add(param);
            return "got " + param;
        });
        assertEquals("got 7", router.invoke("test_echo", 7));
        assertEquals(Arrays.<Object>asList(7), received);
        // A key that was never registered gives null rather than an exception.
        assertNull(router.invoke("test_unknown", 7));
    }

    @Test
    public void registeringAgainReplacesAndRemoveStopsDelivery() {
        router.registerEndpoint("test_echo", param -> received.add("first"));
        router.registerEndpoint("test_echo", param -> received.add("second"));
        router.invoke("test_echo", 0);
        // Only the second lambda ran, so registering the same key again replaced the first.
        assertEquals(Arrays.<Object>asList("second"), received);
        router.remove("test_echo");
        assertNull(router.invoke("test_echo", 0));
        // The size is still 1, so the removed endpoint was not called, and invoke fell back to
        // null.
        assertEquals(1, received.size());
    }

    @Test
    public void groupMenusComeHighestPriorityFirstWithoutNullsOrOtherGroups() {
        router.setMethod("test_a", "test_group", 10, param -> menu("a"));
        router.setMethod("test_b", "test_group", 85, param -> menu("b"));
        router.setMethod("test_c", "test_group", 10, param -> menu("c"));
        router.setMethod("test_d", "test_group", 50, param -> null);
        router.setMethod("test_other", "test_other_group", 99, param -> menu("other"));
        // Trace: b (85) comes first. d (50) returns null and is dropped. a and c tie at 10 and
        // keep the order they were set in. test_other is in another group and is left out.
        assertEquals(Arrays.asList("b", "a", "c"), sids(router.getMenus("test_group", null)));
    }

    @Test
    public void sameKeyInAGroupIsReplacedAndRemoveDropsIt() {
        router.setMethod("test_a", "test_group", 10, param -> menu("a"));
        router.setMethod("test_b", "test_group", 20, param -> menu("b"));
        // Re-registering test_a at 30 replaces its entry at 10, so a2 now outranks b at 20 and the
        // old menu a is gone.
        router.setMethod("test_a", "test_group", 30, param -> menu("a2"));
        assertEquals(Arrays.asList("a2", "b"), sids(router.getMenus("test_group", null)));
        // remove takes the same key used with setMethod and also drops the menu from its group.
        router.remove("test_a");
        assertEquals(Arrays.asList("b"), sids(router.getMenus("test_group", null)));
    }

    /**
     * Builds a menu that carries only a sid, so the assertions can compare lists of sids.
     */
    private static PersonalInfoMenu menu(String sid) {
        PersonalInfoMenu menu = new PersonalInfoMenu();
        menu.sid = sid;
        return menu;
    }

    private static List<String> sids(List<PersonalInfoMenu> menus) {
        List<String> sids = new ArrayList<>();
        for (PersonalInfoMenu menu : menus) sids.add(menu.sid);
        return sids;
    }
}
