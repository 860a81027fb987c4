package app.flight.model;

import android.content.Context;
import android.os.Build;

/**
 * The device's maker and model name, as the support screen reports them; read from {@link Build}.
 */
public final class DeviceInfoHelper {

    /** Maker and model of this device. */
    public static final class DeviceInfo {
        public final String manufacturer;
        public final String deviceName;

        public DeviceInfo(String manufacturer, String deviceName) {
            this.manufacturer = manufacturer;
            this.deviceName = deviceName;
        }

        @Override
        public String toString() {
            return manufacturer + " " + deviceName;
        }
    }

    /** Told the device's info; error is null when it was read. */
    public interface Callback {
        void onFinished(DeviceInfo info, Exception error);
    }

    private final Context context;

    private DeviceInfoHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceInfoHelper getInstance(Context context) {
        return new DeviceInfoHelper(context);
    }

    public void load(Callback callback) {
        callback.onFinished(new DeviceInfo(Build.MANUFACTURER, Build.MODEL), null);
    }
}
