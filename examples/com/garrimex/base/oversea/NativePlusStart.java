package com.garrimex.base.oversea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import standin.StandInUser;

/**
 * The start: does the uni-app host's part for NativePlus, and no more. It hands NativePlus a page
 * instance whose context is an Activity, then runs the calls file named by the system property
 * {@code calls}: one JSON call a line, such as {@code {"method":"loadAd","args":["INTER","onLoad"]}}.
 * As in uni-app, a JS function is an argument too: at a JSCallback / UniJSCallback parameter any
 * value (its name) stands, and the host hands a callback that prints what it is given. The method
 * is the @JSMethod of that name taking that many arguments; each argument is converted to its
 * parameter's type (String, int, boolean, JSONObject, List, enum by name). A uiThread method runs
 * on the main thread, the others on the host's JS thread. After each call the main looper runs and
 * time passes until nothing new happens; the activities the code starts are launched, and the
 * results of those started for a result go back to their caller. The pseudo-calls "$click" and
 * "$close" act as the user on the ad that is shown, and "$ok" presses OK on the dialog shown.
 */
@RunWith(RobolectricTestRunner.class)
public class NativePlusStart {
    private volatile int said;
    private Activity host;
    private Handler jsThread;
    private final List<Launched> launched = new ArrayList<>();

    /** An activity the code started; caller is who gets its result (null when not started for one). */
    private static final class Launched {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity caller;

        Launched(ActivityController<? extends Activity> controller, Intent intent, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
        }
    }

    /** The callback handed for a JS function: it prints what it is given. */
    private final class Printer implements JSCallback, UniJSCallback {
        private final String method;

        Printer(String method) {
            this.method = method;
        }

        @Override
        public void invoke(Object data) {
            say("callback " + method + ": " + text(data));
        }
    }

    @Test
    public void start() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        NativePlus plus = new NativePlus();
        plus.mUniSDKInstance = new UniSDKInstance(host);
        HandlerThread js = new HandlerThread("JSThread");
        js.start();
        jsThread = new Handler(js.getLooper());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            say("> " + line);
            JSONObject call = JSON.parseObject(line);
            String method = call.getString("method");
            if ("$click".equals(method)) {
                say("$click: " + (StandInUser.click() ? "clicked the ad" : "no ad shown"));
            } else if ("$close".equals(method)) {
                say("$close: " + (StandInUser.close() ? "closed the ad" : "no ad shown"));
            } else if ("$ok".equals(method)) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                boolean shown = dialog != null && dialog.isShowing();
                if (shown) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                say("$ok: " + (shown ? "pressed OK" : "no dialog shown"));
            } else {
                call(plus, method, call.containsKey("args") ? call.getJSONArray("args") : new JSONArray());
            }
            settle();
        }
        js.quitSafely();
    }

    private void call(NativePlus plus, String name, JSONArray args) throws Exception {
        Method method = null;
        for (Method m : NativePlus.class.getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JSMethod.class) && m.getParameterCount() == args.size()) {
                method = m;
            }
        }
        if (method == null) {
            say("error " + name + ": no @JSMethod of that name takes " + args.size() + " arguments");
            return;
        }
        Class<?>[] classes = method.getParameterTypes();
        Type[] types = method.getGenericParameterTypes();
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            boolean callback = classes[i] == JSCallback.class || classes[i] == UniJSCallback.class;
            values[i] = callback ? new Printer(name) : JSON.parseObject(JSON.toJSONString(args.get(i)), types[i]);
        }
        Method target = method;
        FutureTask<Object> task = new FutureTask<>(() -> target.invoke(plus, values));
        if (method.getAnnotation(JSMethod.class).uiThread()) {
            task.run();
        } else {
            // The main thread goes on running while the JS thread works.
            jsThread.post(task);
            while (!task.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        }
        try {
            Object value = task.get();
            if (method.getReturnType() != void.class) {
                say("return " + name + ": " + text(value));
            }
        } catch (ExecutionException e) {
            Throwable cause = e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
            say("error " + name + ": " + cause);
            cause.printStackTrace(System.out);
        }
    }

    /**
     * Runs the main looper, lets time pass (100 ms a round) and background threads work, launches
     * what was started and hands back results, until nothing new is printed for 2 s (at most 30 s).
     */
    private void settle() throws Exception {
        for (int round = 0, quiet = 0; round < 300 && quiet < 20; round++) {
            int before = said;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            launchStarted();
            handBackResults();
            quiet = said == before ? quiet + 1 : 0;
        }
    }

    private void launchStarted() throws Exception {
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult next; (next = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        for (IntentForResult start : started) {
            say("start " + start.intent);
            ComponentName component = start.intent.getComponent();
            if (component == null) {
                say("  (no activity of this app answers it)");
                continue;
            }
            Activity caller = start.requestCode >= 0 ? topActivity() : null;
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            launched.add(new Launched(Robolectric.buildActivity(type, start.intent).setup(), start.intent, caller));
        }
    }

    /** The activity on top: the last one launched that is still open, else the host. */
    private Activity topActivity() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            if (!launched.get(i).controller.get().isFinishing()) {
                return launched.get(i).controller.get();
            }
        }
        return host;
    }

    private void handBackResults() {
        for (Iterator<Launched> it = launched.iterator(); it.hasNext(); ) {
            Launched one = it.next();
            Activity activity = one.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            it.remove();
            int code = shadowOf(activity).getResultCode();
            say("finish " + activity.getClass().getName() + (one.caller == null ? "" : ", result " + code));
            if (one.caller != null) {
                shadowOf(one.caller).receiveResult(one.intent, code, shadowOf(activity).getResultIntent());
            }
            one.controller.pause().stop().destroy();
        }
    }

    private static String text(Object value) {
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    private synchronized void say(String line) {
        System.out.println(line);
        said++;
    }
}
