package com.norreza.weikeparttime.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Credit tests: zhangsan logged in with phone and real name verified, and the credit screens. */
public abstract class CreditTestBase extends BackendTestBase {

    @Before
    public void setUpCredit() {
        logIn("tk-zhangsan", 1, 1);
    }

    protected void logIn(String token, int mobile, int realname) {
        shared.setUser_Access_Token(token);
        shared.set_Auth_mobile(mobile);
        shared.set_Auth_realname(realname);
    }

    /** The management screen as the user centre opens it, once its index has loaded. */
    protected IntegralManagementActivity management() {
        IntegralManagementActivity a = Robolectric.buildActivity(IntegralManagementActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.integral_listview);
        waitFor(() -> list.getAdapter().getCount() > 1);
        return a;
    }

    /** The shake screen on a device with an accelerometer. */
    static IntegralShakeActivity shakeScreen() {
        ActivityController<IntegralShakeActivity> c = Robolectric.buildActivity(IntegralShakeActivity.class).create();
        shadowOf((SensorManager) c.get().getSystemService(Activity.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return c.start().postCreate(null).resume().visible().get();
    }

    /** A shake along the X axis, as the accelerometer reports it. */
    static void shake(Activity a) {
        SensorManager sm = (SensorManager) a.getSystemService(Activity.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{12f, 0f, 9.8f}).build());
    }

    /** A private field of a screen, for waiting on what a reply set. */
    static Object get(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
