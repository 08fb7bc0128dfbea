package com.galdador.easily.make;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galdador.easily.make.bean.BaseInfo;
import com.galdador.easily.make.common.util.SharedPrefUtilis;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android would: starts the package's launch intent, then keeps a back stack of
 * screens, starting each screen the app starts (pausing the one below) and closing each one it
 * finishes (resuming the one below), while the main looper and the app's background work run.
 * As a test rule it lets the work that a test started finish within that test.
 */
public class AppDriver extends ExternalResource {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** The screens started, in order. */
	public final List<Class<?>> started = new ArrayList<>();
	/** Intents for other apps, such as a browser. */
	public final List<Intent> outside = new ArrayList<>();

	/**
	 * A new app process on a phone with its SD card mounted: the statics that a process start would
	 * give are set afresh.
	 */
	public AppDriver() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			Field edit = SharedPrefUtilis.class.getDeclaredField("edit");
			edit.setAccessible(true);
			edit.set(null, SharedPrefUtilis.getPreferences().edit());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		BaseInfo.error = 0;
	}

	@Override
	protected void after() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 250 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
			pass(20);
		}
		settle();
	}

	public Activity launch() {
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T waitForScreen(Class<T> screen) {
		waitFor(screen.getSimpleName(), () -> screen.isInstance(top()));
		return (T) top();
	}

	public void click(View view) {
		view.performClick();
		settle();
	}

	public void click(int id) {
		click(top().findViewById(id));
	}

	/** Lets the app run until the condition holds, for at most about 10 s. */
	public void waitFor(String what, BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			settle();
			if (condition.getAsBoolean()) {
				return;
			}
			pass(20);
		}
		fail("timed out waiting for " + what + "; on screen: " + top());
	}

	/** Pulls the pull-to-refresh view down from its start, or up from its end, with a finger. */
	public void pull(View view, boolean down) {
		float x = view.getWidth() / 2f;
		float from = view.getHeight() * (down ? 0.1f : 0.9f);
		float to = view.getHeight() * (down ? 0.9f : 0.1f);
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 250, MotionEvent.ACTION_UP, x, to, 0));
		settle();
	}

	public static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** What the app holds in a field that a user sees only on the screen, such as a popup. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Turns the phone's mobile data off or on (wifi stays off). */
	public void network(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Presses the back key on the screen on top. */
	public void back() {
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Lets this much time pass, for the app's clock and for its background work alike. */
	public void pass(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/** Runs what is due on the main looper and follows the screens started and finished. */
	public void settle() {
		boolean changed = true;
		while (changed) {
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
					start(next);
				} else {
					outside.add(next);
				}
				changed = true;
				continue;
			}
			for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
				ActivityController<? extends Activity> controller = stack.get(i);
				if (controller.get().isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					if (wasTop) {
						controller.pause();
					}
					controller.stop().destroy();
					stack.remove(i);
					if (wasTop && !stack.isEmpty()) {
						stack.get(stack.size() - 1).resume();
					}
					changed = true;
				}
			}
		}
	}

	private void start(Intent intent) {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		try {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			started.add(screen);
			stack.add(Robolectric.buildActivity(screen, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
