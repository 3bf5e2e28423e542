/*
 * Read-only cost breakdown by room (bedroom, parlour, kitchen, toilet, other) plus a total, all
 * kept as strings; nothing here computes the total or checks that it equals the sum of the parts.
 */
package android.decorate.baike.jiajuol.com.bean;

public class DecorationCalculationResult {

    private String bedroom;
    private String parlour;
    private String kitchen;
    private String toilet;
    private String other;
    private String total;

    public String getBedroom() {
        return bedroom;
    }

    public String getParlour() {
        return parlour;
    }

    public String getKitchen() {
        return kitchen;
    }

    public String getToilet() {
        return toilet;
    }

    public String getOther() {
        return other;
    }

    public String getTotal() {
        return total;
    }
}
