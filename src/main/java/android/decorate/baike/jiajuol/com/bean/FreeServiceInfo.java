/*
 * Read-only holder for serviceNum, kept as a string; IntegratedServiceBiz.getServiceNum saves it.
 */
package android.decorate.baike.jiajuol.com.bean;

public class FreeServiceInfo {

    private String serviceNum;

    public String getServiceNum() {
        return serviceNum;
    }
}
