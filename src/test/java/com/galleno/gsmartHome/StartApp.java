package com.galleno.gsmartHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/*
 * The app's start (see README): starts the stand-ins and the broker, launches the launcher activity
 * with the session of -Ddata (default stubs/home.json), does the user's -Dactions one by one and
 * prints what the screen shows after each. An action is one of
 *   tap:<text>  long:<text>  toggle:<text>  slide:<text>=<0..100>  type:<field id>=<text>
 *   back  network  wifi:on|off  alarms
 * separated by ';'. Run with -Dtest=StartApp, it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppRun app = new AppRun(System.getProperty("data", "stubs/home.json"));
        try {
            app.launch();
            System.out.println("=== " + app.current().getClass().getSimpleName() + "\n" + app.screen());
            for (String action : System.getProperty("actions", "").split(";")) {
                if (!action.trim().isEmpty()) {
                    int toasts = ShadowToast.shownToastCount();
                    act(app, action.trim());
                    if (app.current() == null) {
                        System.out.println("=== " + action.trim() + " -> app closed");
                        break;
                    }
                    System.out.println("=== " + action.trim() + " -> " + app.current().getClass().getSimpleName() + "\n" + app.screen()
                            + (ShadowToast.shownToastCount() > toasts ? "[toast: " + ShadowToast.getTextOfLatestToast() + "]\n" : ""));
                }
            }
        } finally {
            app.stop();
        }
    }

    private static void act(AppRun app, String action) {
        String verb = action.contains(":") ? action.substring(0, action.indexOf(':')) : action;
        String what = action.substring(verb.length()).replaceFirst("^:", "");
        String[] pair = what.split("=", 2);
        switch (verb) {
            case "tap": app.tap(what); break;
            case "long": app.longTap(what); break;
            case "toggle": app.toggle(what); break;
            case "slide": app.slide(pair[0], Integer.parseInt(pair[1])); break;
            case "type": app.type(pair[0], pair[1]); break;
            case "back": app.back(); break;
            case "network": app.networkChange(); break;
            case "wifi": app.wifi(what.equals("on")); break;
            case "alarms": app.fireAlarms(); break;
            default: throw new IllegalArgumentException("unknown action " + action);
        }
    }
}
