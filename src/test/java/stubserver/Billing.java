// Test code, not part of the stand-in: the payment service's notice that an order was paid. The stand-in's
// billing leaves every order with money to pay unpaid; only the tests mark one paid, here, in its store.
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;

public final class Billing {
    private Billing() {
    }

    /** Marks the order paid in the server stand-in's store; false when there is no such order. */
    public static boolean markPaid(StubServer s, String orderNumber) throws IOException {
        JsonObject o = s.store.first("orders", x -> orderNumber.equals(Api.str(x, "orderNumber")));
        if (o == null) return false;
        o.addProperty("status", "paid");
        s.store.touch();
        s.store.save();
        return true;
    }
}
