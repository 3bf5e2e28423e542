// Stands in for the device's location service (a map SDK's locating client): it answers at once
// with a fixed place in Beijing, a city of the server stand-in's data file.
package device;

public class DeviceLocation {

    public interface Listener {
        void onLocated(DeviceLocation location);
    }

    public static void request(Listener listener) {
        listener.onLocated(new DeviceLocation());
    }

    public String getCityCode() {
        return "131";
    }

    public String getLatitude() {
        return "39.915";
    }

    public String getLongitude() {
        return "116.404";
    }
}
