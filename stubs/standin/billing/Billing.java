/*
 * Stand-in for the billing service behind PayActivity (the pay state of this install and card
 * redemption). There is no payment backend here: every answer is unpaid, so VIP stays off.
 */
package standin.billing;

public final class Billing {

    private Billing() {
    }

    /** Whether this install has paid for VIP. */
    public static boolean isPaid() {
        return false;
    }

    /** Redeems a card (account and password); no card is accepted. */
    public static boolean redeemCard(String account, String password) {
        return false;
    }
}
