package com.ralvomex.adh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.ralvomex.adh.db.DBHelper;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: the clinic's web service in the test JVM, serving stubs/ data, and screen steps. */
class Clinic {
	static final List<String> requests = new CopyOnWriteArrayList<String>();
	static String update = "[{}]";
	static HttpServer server;

	/** Serves /load from stubs/data.json, /update with the text in update, /images/ from stubs/images. */
	static void serve() throws IOException {
		requests.clear();
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				requests.add(exchange.getRequestURI().toString());
				Path file = path.startsWith("/images/") ? Paths.get("stubs/images", path.substring(8)) : null;
				byte[] body = path.equals("/load") ? ("[" + Files.readString(Paths.get("stubs/data.json")) + "]").getBytes()
						: path.equals("/update") ? update.getBytes() : file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null)
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				exchange.close();
			});
			server.start();
		}
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		GlobalData.Global_webServiceLoadURL = base + "/load";
		GlobalData.Global_webServiceUpdateURL = base + "/update?date=";
		GlobalData.Global_webServiceImageURL = base + "/images/";
	}

	/** The device's calendar, then the first start's work as Splash does it, up to the home screen. */
	static void load() throws IOException {
		Robolectric.buildContentProvider(CalendarProvider.class).create("com.android.calendar");
		serve();
		DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
		helper.createDataBase();
		helper.loadDBcontents();
		helper.close();
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that from started, set up from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A tap on a list's row, as the list hands it on. */
	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}
}
