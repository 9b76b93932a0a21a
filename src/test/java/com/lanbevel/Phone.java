/*
 * Drives the app under Robolectric without a device. The constructor starts TbServer and points
 * TBConstants at it. start and follow keep stack as the list of live activities: they build each
 * activity the app starts and destroy finished ones. Every action (click, type, item, back, pick,
 * pull) ends with settle. settle runs the main looper and waits on the app's worker threads until
 * five rounds in a row are quiet, so callers see the state after all follow-up work.
 */
package com.lanbevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.SplashActivity;
import com.lanbevel.tbandroid.TbMainActivity;
import com.lanbevel.tbandroid.TipsActivity;
import com.lanbevel.utils.Md5Utils;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.view.pulltorefresh.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import tbserver.TbServer;

/**
 * Plays the phone's part for the launcher and the tests: starts the backend replacement, points the
 * app at it, starts activities and follows every activity that gets started, and acts on views by
 * their id names in any window.
 */
public class Phone {

	public final TbServer server;
	/**
	 * Controllers in start order, with the last as the top activity; follow appends new ones and
	 * removes finished ones.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Requests for the phone's other apps (gallery, camera, crop, installer) with the activity that made each, oldest first. */
	private final List<Map.Entry<Activity, Intent>> asked = new ArrayList<>();
	/** The actions of the requests for other apps not yet reported. */
	private final List<String> requests = new ArrayList<>();
	/**
	 * Number of shown toasts already returned by newToasts.
	 */
	private int toastsSeen;
	private static final String CROP = "com.android.camera.action.CROP";

	public Phone() throws Exception {
		server = TbServer.start(0);
		// Must happen before any activity starts, so the app's requests go to this server.
		TBConstants.setServer(server.url());
	}

	/** One call of the backend replacement, as the app makes it; returns the reply's data. */
	public JSONObject api(String name, String form) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST with the form as its body. An error
		// status makes getInputStream throw, so a failing call raises IOException instead of
		// returning.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/" + name).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
	}

	/** Registers this number with a child born 2018-05-01 on the server, signs in from the start and closes the tips: the main screen. */
	public TbMainActivity signInWithChild(String number) throws Exception {
		// Setup talks to the server directly first (token, registration, child data, init), so the
		// app only has to sign in.
		String at = "access_token=" + api("getAccess_token", "").getString("access_token");
		String ut = "&user_token=" + api("Register", at + "&mobilePhone=" + number + "&code=1234&passMD5="
				+ Md5Utils.getMD5String("abc12345")).getString("user_token");
		api("saveChildren_info", at + ut + "&babyName=小明&sex=男&birthday=2018-05-01");
		api("completeInit_Token", at + ut);
		// Sign-in then goes through the UI, starting from the splash screen.
		start(SplashActivity.class);
		back();
		click("activity_login_tv_login");
		type("login_edit_pnum", number);
		type("login_edit_psd", "abc12345");
		click("login_btn_login");
		click("login_btn_login");
		// Fails at once when sign-in did not reach TipsActivity; the following back closes the
		// tips and leaves the main screen on top.
		if (!(top() instanceof TipsActivity)) {
			throw new IllegalStateException("no tips after sign-in: " + top());
		}
		back();
		return (TbMainActivity) top();
	}

	/** The signed-in app's access and user tokens as form fields. */
	public String tokens() {
		// Missing preferences give empty values, so before sign-in the fields are present but
		// blank.
		return "access_token=" + PreferencesUtils.getString(RuntimeEnvironment.getApplication(), TBConstants.instance().ACCESSTOKEN, "")
				+ "&user_token=" + PreferencesUtils.getString(RuntimeEnvironment.getApplication(), TBConstants.instance().USERTOKEN, "");
	}

	/** From now on the server answers this call with a server error; returns the count of its calls. */
	public AtomicInteger failing(String call) {
		// Replaces the server's handler for this call through its private apis map; the counter
		// lets a test check how often the app made the call.
		Map<String, TbServer.Api> apis = ReflectionHelpers.getField(server, "apis");
		AtomicInteger calls = new AtomicInteger();
		apis.put(call, q -> {
			calls.incrementAndGet();
			throw new TbServer.Fail(500, "服务器错误");
		});
		return calls;
	}

	/** The URLs of the app's requests so far, as it logs them. */
	public static List<String> urls() {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Relies on the app logging each request URL with this prefix; ShadowLog keeps the
			// logs for the whole test.
			if (item.msg.startsWith("访问url:")) {
				out.add(item.msg);
			}
		}
		return out;
	}

	/** How many requests of this call the app has made so far. */
	public static int requests(String call) {
		int n = 0;
		for (String url : urls()) {
			if (url.contains("/api/" + call)) {
				n++;
			}
		}
		return n;
	}

	/** Waits until the requests on their way have their replies, not yet handled on the main thread. */
	public static void repliesArrive() throws InterruptedException {
		// Polls every 10ms by thread name; call settle afterwards to handle the replies.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.isAlive() && t.getName().equals("HttpHandler"))) {
			Thread.sleep(10);
		}
	}

	/** Destroys the activities still open (so none stays subscribed to the event bus), then stops the server. */
	public void close() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).get().isDestroyed()) {
				stack.get(i).pause().stop().destroy();
			}
		}
		server.stop();
	}

	public <T extends Activity> T start(Class<T> clazz) {
		// setup runs create, start, resume and visible, so the activity is on screen before
		// settle.
		ActivityController<T> c = Robolectric.buildActivity(clazz, new Intent(RuntimeEnvironment.getApplication(), clazz)).setup();
		stack.add(c);
		settle();
		return c.get();
	}

	/** Runs the main looper, waits for the network threads and follows started activities until quiet. */
	public void settle() {
		// quiet counts rounds in a row without work: five end the loop and any busy round resets
		// it. The 20-second limit ends the loop silently even if work remains.
		int quiet = 0;
		long end = System.currentTimeMillis() + 20000;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			boolean waiting = working();
			// A round is busy if the looper had queued work, a worker thread is alive, or follow
			// changed the stack.
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || waiting;
			shadowOf(Looper.getMainLooper()).idle();
			busy |= follow();
			quiet = busy ? 0 : quiet + 1;
			// Sleeps only when idle or waiting on threads, so queued main-thread work runs back to
			// back. Example: with no work at all, the loop ends after five 15ms sleeps, about
			// 75ms.
			if (!busy || waiting) {
				try { Thread.sleep(15); } catch (InterruptedException e) { return; }
			}
		}
	}

	/** Whether a request, image load or upload of the app is still on its worker thread. */
	private static boolean working() {
		// Threads are recognized by name only, so a worker under another name is not waited for.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && (t.getName().equals("HttpHandler") || t.getName().equals("BitmapUtils") || t.getName().equals("UploadManager"))) {
				return true;
			}
		}
		return false;
	}

	private boolean follow() {
		boolean moved = false;
		// started intents come back newest first: start them in the order they were started
		List<Intent> started = new ArrayList<>();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			started.add(0, next);
		}
		for (Intent intent : started) {
			moved = true;
			// An intent with no component is a request for another app. It is recorded with the
			// current top activity as the one awaiting the result, and it is not started.
			if (intent.getComponent() == null) {
				asked.add(new AbstractMap.SimpleEntry<>(top(), intent));
				requests.add(intent.getAction());
				continue;
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				// An explicit intent becomes a real activity, built with that intent and pushed on
				// top.
				stack.add(Robolectric.buildActivity(cls, intent).setup());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// Runs backwards so removals do not shift the indices still to visit; finishing activities
		// get their destroy lifecycle here.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing() || c.get().isDestroyed()) {
				if (!c.get().isDestroyed()) {
					c.pause().stop().destroy();
				}
				stack.remove(i);
				moved = true;
			}
		}
		return moved;
	}

	/** The running activity of this class, or null. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T running(Class<T> clazz) {
		// Searches from the bottom, so when several activities share a class the oldest is
		// returned.
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get().getClass() == clazz) {
				return (T) c.get();
			}
		}
		return null;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public void waitMs(long ms) {
		// Advances the main looper's clock so delayed messages due within ms run, then settles.
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
		settle();
	}

	/** Waits, in steps, until the condition holds or the time is up. */
	public boolean waitFor(java.util.function.BooleanSupplier condition) {
		// At most 100 settle rounds; the result tells whether the condition finally holds.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			settle();
		}
		return condition.getAsBoolean();
	}

	public List<View> windows() {
		// Roots of all windows, dialogs and popups included; the methods below treat the last one
		// as topmost.
		return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
	}

	/** The view with this id name in the topmost window that holds one. */
	public View view(String idName) {
		// Ids are resolved by name in the app's package; an unknown name throws instead of
		// matching nothing.
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.lanbevel.tbandroid");
		if (id == 0) {
			throw new IllegalArgumentException("no id " + idName);
		}
		List<View> roots = windows();
		// A shown view is preferred, searching from the top window down; a hidden one is returned
		// only when none is shown.
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view " + idName + " in " + top());
	}

	/** Taps the view: like a finger, it does nothing on a hidden, unclickable or disabled view. */
	public void click(String idName) {
		View v = view(idName);
		if (v.isShown() && v.isClickable() && v.isEnabled()) {
			// Settles even when the tap was skipped, so the state still catches up.
			v.performClick();
		}
		settle();
	}

	public void type(String idName, String text) {
		((TextView) view(idName)).setText(text);
		settle();
	}

	public void item(String idName, int n) {
		View v = view(idName);
		// An id on a wrapper, such as a pull-to-refresh shell, is searched depth first for its
		// first AdapterView.
		AdapterView<?> list = v instanceof AdapterView ? (AdapterView<?>) v : findAdapterView(v);
		// n is the adapter position, header rows included, and the row must be on screen, since
		// its child index is n minus the first visible position. Example: with first visible 3, n
		// 5 clicks child 2.
		list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
		settle();
	}

	private static AdapterView<?> findAdapterView(View v) {
		if (v instanceof AdapterView) {
			return (AdapterView<?>) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> a = findAdapterView(((ViewGroup) v).getChildAt(i));
				if (a != null) {
					return a;
				}
			}
		}
		return null;
	}

	/** Taps the row that shows this text in the topmost window. */
	public void tap(String text) {
		List<View> roots = windows();
		// Searches only the topmost window; the first shown TextView whose text matches exactly is
		// used.
		View v = find(roots.get(roots.size() - 1), text);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
		settle();
	}

	private static View find(View v, String text) {
		if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	public void back() {
		// Back goes to the top activity's onBackPressed, not to a dialog window.
		top().onBackPressed();
		settle();
	}

	/** Toasts shown since the last call. */
	public List<String> newToasts() {
		List<Toast> all = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		List<String> out = new ArrayList<>();
		for (int i = toastsSeen; i < all.size(); i++) {
			// The toast's text is read from its shadow's private field by reflection.
			out.add(ReflectionHelpers.getField(Shadow.extract(all.get(i)), "text"));
		}
		toastsSeen = all.size();
		return out;
	}

	/** The actions of the requests for other apps made since the last call. */
	public List<String> newRequests() {
		// Copied before clearing, so the caller's list is not emptied.
		List<String> out = new ArrayList<>(requests);
		requests.clear();
		return out;
	}

	/**
	 * Answers the top activity's newest request for another app as that app would, with this picture:
	 * the gallery with its Uri, the camera by writing it to EXTRA_OUTPUT, then a crop request that
	 * follows with the cropped picture in its "data" extra.
	 */
	public void pick(String file) throws Exception {
		Map.Entry<Activity, Intent> request = request();
		if (request == null) {
			throw new IllegalStateException("no request for another app from " + top());
		}
		// answer runs first. If that answer was not a crop and the activity then asked for a crop,
		// the crop is answered with the same file.
		if (!answer(request, file) && (request = request()) != null && CROP.equals(request.getValue().getAction())) {
			answer(request, file);
		}
	}

	/** Answers this request with the picture as its app would; whether it was a crop. */
	private boolean answer(Map.Entry<Activity, Intent> request, String file) throws Exception {
		// Removed first, so request() cannot return it again.
		asked.remove(request);
		Intent ask = request.getValue(), result = new Intent();
		boolean crop = CROP.equals(ask.getAction());
		if (crop) {
			Bitmap picture = BitmapFactory.decodeFile(file);
			int side = Math.min(picture.getWidth(), picture.getHeight());
			// Center square crop: a 400x300 picture gives side 300, x offset 50 and y offset 0.
			// The square is then scaled to the request's outputX by outputY, or left at side.
			Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
			result.putExtra("data", Bitmap.createScaledBitmap(square, ask.getIntExtra("outputX", side), ask.getIntExtra("outputY", side), true));
		} else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(ask.getAction())) {
			// The camera writes to the file the app named in EXTRA_OUTPUT and returns no data
			// intent.
			Files.copy(Paths.get(file), Paths.get(((Uri) ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), StandardCopyOption.REPLACE_EXISTING);
			result = null;
		} else {
			// A gallery pick returns the file's absolute Uri as data.
			result.setData(Uri.fromFile(new File(file).getAbsoluteFile()));
		}
		// Delivers onActivityResult to the activity that made the request.
		shadowOf(request.getKey()).receiveResult(ask, Activity.RESULT_OK, result);
		settle();
		return crop;
	}

	/** The top activity's newest request for another app, or null. */
	private Map.Entry<Activity, Intent> request() {
		Map.Entry<Activity, Intent> request = null;
		for (Map.Entry<Activity, Intent> r : asked) {
			// Keeps the last match, which is the newest because asked is oldest first.
			if (r.getKey() == top()) {
				request = r;
			}
		}
		return request;
	}

	/** Whether the topmost window shows all these texts. */
	public boolean shows(String... texts) {
		// Exact texts only; order and extra texts do not matter.
		return texts().containsAll(Arrays.asList(texts));
	}

	/** A finger drags the pull-to-refresh list down from its top (reload), or, scrolled to its end, up (next page). */
	public void pull(String id, boolean up) {
		PullToRefreshBase<?> v = (PullToRefreshBase<?>) view(id);
		// Four full-height scrolls, each followed by 100ms of looper time, bring the list to its
		// end (up) or top (down) before the drag.
		for (int i = 0; i < 4; i++) {
			((AbsListView) v.getRefreshableView()).scrollListBy(up ? v.getHeight() : -v.getHeight());
			waitMs(100);
		}
		long t = SystemClock.uptimeMillis();
		// A 300px drag starting 10px inside the edge, which passes the 60dp release threshold at
		// densities below 5.
		float x = v.getWidth() / 2f, y = up ? v.getHeight() - 10 : 10, dy = up ? -300 : 300;
		// Events go to the shell's dispatchTouchEvent, where the pull is detected, and on to the
		// list.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}

	public String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts shown in the topmost window. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		List<View> roots = windows();
		if (!roots.isEmpty()) {
			// Topmost window only; the list is empty when no window exists.
			collect(roots.get(roots.size() - 1), out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		// isShown also checks ancestors, so a hidden subtree is skipped at its root; texts come in
		// depth-first order.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	public File shot(String name) throws Exception {
		List<View> roots = windows();
		View root = roots.get(roots.size() - 1);
		// At least 1x1, because creating a zero-sized bitmap throws before the window is laid out.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
