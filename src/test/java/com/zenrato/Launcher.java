/*
 * Runs as a single test that stores preferences, connects if connect-on-start is set, opens the
 * chosen activity, then replays a step script against it. The first screen is followed by one hop
 * when it finishes itself and starts another. After every step show() advances the looper and
 * prints the camera and the visible texts of the activity and any showing dialog. Names in steps
 * are resolved as resource names by id(), and find() looks in the showing dialog before the
 * activity. At the end the activity window, with any open dialog drawn centred on top, is saved as
 * a PNG, and the defaults prefs are printed sorted by key.
 */
package com.zenrato;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ligi.ufo.MKPosition;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one screen of the app under Robolectric (the README's start command):
 * mvn -q test -Dtest=Launcher [-Dactivity=LCDActivity] [-Ddata=file.wpl] [-Dprefs="defaults:autoconnect=true,BT_MAC=.."]
 *     [-Dsteps="menu:go_to;type:input=48,11;click:button1;back"]
 * Prefs: file:key=value,... (;-separated files) stored before the first screen; true/false and whole
 * numbers as such, else text. Restrictions are not among them: they come only from the backend.
 * Steps: click:id, menu:id, nav:string, type:id=text, tap:lat,lon (on the map), back.
 * Prints the texts on screen 1.5 s after each step, then the defaults prefs, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private Activity activity;

    @Test
    public void run() throws Exception {
        ApplicationController ac = (ApplicationController) RuntimeEnvironment.getApplication();
        // "defaults:a=1,b=x;other:c=true" is split on ';' into files, then on the first ':' into a
        // file name and its pairs.
        for (String file : System.getProperty("prefs", "").split(";")) {
            if (file.trim().isEmpty()) continue;
            String[] f = file.trim().split(":", 2);
            // Any file whose name ends in "restr" is refused before anything is written.
            if (f[0].endsWith("restr")) throw new IllegalArgumentException("restrictions come only from the backend");
            SharedPreferences.Editor editor = ac.getSharedPreferences(f[0], 0).edit();
            for (String pair : f[1].split(",")) {
                // Splitting on the first '=' only keeps any later '=' in the value. A pair with no
                // '=' fails with an index error.
                String[] kv = pair.split("=", 2);
                // "true" is stored as a boolean and "-12" as an int, while "12.5" or "abc" stay
                // text. Digits beyond int range make parseInt throw.
                if (kv[1].matches("true|false")) editor.putBoolean(kv[0], Boolean.parseBoolean(kv[1]));
                else if (kv[1].matches("-?\\d+")) editor.putInt(kv[0], Integer.parseInt(kv[1]));
                else editor.putString(kv[0], kv[1]);
            }
            // commit() writes synchronously, so the values are in place before the first screen
            // reads them.
            editor.commit();
        }
        // As the app's first screen does on start: connect to the stored copter if connect on start is set.
        USBConnectActivity.INSTANCE.tryConnect(ac);
        String name = System.getProperty("activity", "NewMapActivity");
        // A bare name gets the com.zenrato package prefix, while a name containing a dot is used
        // as given.
        Class<?> cls = Class.forName(name.contains(".") ? name : "com.zenrato." + name);
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), cls);
        // The data file is passed as an absolute file Uri, so a relative path is resolved against
        // the working directory.
        if (System.getProperty("data") != null) intent.setData(android.net.Uri.fromFile(new File(System.getProperty("data")).getAbsoluteFile()));
        activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        show("start " + cls.getSimpleName());
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        // Only one hop is followed, and only when the first activity has finished and left an
        // intent with a component.
        if (activity.isFinishing() && next != null && next.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            show("then " + activity.getClass().getSimpleName());
        }
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            String[] s = step.trim().split(":", 2);
            switch (s[0]) {
                case "click": find(s[1]).performClick(); break;
                case "menu": shadowOf(activity).clickMenuItem(id(s[1], "id")); break;
                // Drawer items are looked up by string resource name, because their item ids are
                // string resource ids.
                case "nav": find(activity.getWindow().getDecorView(), NavigationView.class).getMenu().performIdentifierAction(id(s[1], "string"), 0); break;
                // The text after the first '=' is typed as is, so "input=48,11" sets "48,11".
                case "type": String[] kv = s[1].split("=", 2); ((TextView) find(kv[0])).setText(kv[1]); break;
                case "tap": String[] ll = s[1].split(",");
                    // Degrees become 1e-7-degree integers, and the map view's tap listener is
                    // called directly, as a tap at that point would.
                    find(activity.getWindow().getDecorView(), NewMapView.class).getLocationTapListener().invoke(new MKPosition(
                            (int) (Double.parseDouble(ll[0]) * 1e7), (int) (Double.parseDouble(ll[1]) * 1e7))); break;
                // A showing dialog takes the back key before the activity does.
                case "back": if (dialog() != null) dialog().onBackPressed(); else activity.onBackPressed(); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            show(step);
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap is at least 1×1, because the decor view may not have been laid out and can
        // report zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog() != null) {
            View d = dialog().getWindow().getDecorView();
            // The dialog window is drawn offset by half the size difference, which centres it over
            // the activity window.
            canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        StringBuilder prefs = new StringBuilder();
        // Copying into a TreeMap sorts the keys, so the printed line has a stable order.
        for (java.util.Map.Entry<String, ?> e : new java.util.TreeMap<>(ac.getSharedPreferences("defaults", 0).getAll()).entrySet()) {
            prefs.append(prefs.length() == 0 ? "" : ",").append(e.getKey()).append('=').append(e.getValue());
        }
        System.out.println("prefs: defaults:" + prefs);
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }

    private Dialog dialog() {
        // A dismissed dialog still counts as the latest one, so only a showing dialog is returned.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private int id(String name, String type) {
        int id = activity.getResources().getIdentifier(name, type, activity.getPackageName());
        // Falls back to the android package, so names such as "button1" resolve to the platform
        // ids. The result is 0 when neither package has the name.
        return id != 0 ? id : activity.getResources().getIdentifier(name, type, "android");
    }

    private View find(String name) {
        // The showing dialog is searched first, then the activity.
        View v = dialog() != null ? dialog().findViewById(id(name, "id")) : null;
        if (v == null) v = activity.findViewById(id(name, "id"));
        if (v == null) throw new IllegalArgumentException("no view " + name);
        return v;
    }

    private <T> T find(View v, Class<T> type) {
        // Depth-first, returning the first match, including v itself. Returns null when the tree
        // has none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private void show(String step) throws InterruptedException {
        // Thirty rounds of 50 ms of looper time plus 50 ms of real sleep make up 1.5 s of each, so
        // work on other threads, such as network calls, can post results that the looper then
        // runs.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        System.out.println("== " + step + (activity.isFinishing() ? " (activity finished)" : ""));
        NewMapView map = find(activity.getWindow().getDecorView(), NewMapView.class);
        if (map != null) {
            // The camera is printed from the map callback. The idle that follows lets that
            // callback run before the texts are printed.
            map.getMapAsync(m -> System.out.println("  map: " + m.getCameraPosition().target.getLatitude() + ","
                    + m.getCameraPosition().target.getLongitude() + " zoom " + m.getCameraPosition().zoom));
            ShadowLooper.idleMainLooper();
        }
        texts(activity.getWindow().getDecorView(), "  ");
        if (dialog() != null) {
            System.out.println("  dialog:");
            texts(dialog().getWindow().getDecorView(), "    ");
        }
    }

    private void texts(View v, String indent) {
        // Returning before recursion skips every view under a hidden parent as well.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "";
            // Ids that are not resources make the name lookup throw, and then the text is printed
            // with no id prefix.
            if (v.getId() > 0) try { id = activity.getResources().getResourceEntryName(v.getId()) + ": "; } catch (Exception ignored) { }
            System.out.println(indent + id + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
