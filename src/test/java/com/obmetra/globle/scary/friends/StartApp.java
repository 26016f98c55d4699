/*
 * Runs as a JUnit test only so that it can print. It finds the launcher activity by reading the
 * manifest XML and launches it through AndroidHost. After each step it settles the host and prints
 * host.screen's content view, plus any dialog showing on it, as an indented tree. Each step from
 * the steps property acts on whichever screen is current when that step runs.
 */
package com.obmetra.globle.scary.friends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts the app as Android's launcher would, under Robolectric, and prints the screen's views:
 * mvn test -Dtest=StartApp. -Dsteps="a,b,..." then acts in turn and prints the screen after each:
 * an id's name taps that view, "back" presses back, "wait:N" lets N seconds pass.
 */
@RunWith(HostRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AndroidHost host = new AndroidHost();
		host.launch(launcher().asSubclass(Activity.class));
		show(host);
		// An unset property gives an empty string, which splits into one empty step; that step,
		// and any empty item between commas, is skipped.
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("== " + step);
			if (step.equals("back")) {
				host.screen.onBackPressed();
			} else if (step.startsWith("wait:")) {
				// a real second too, for loads on threads of their own (the grid's icons)
				Thread.sleep(1000);
				// For example, "wait:3" gives substring "3", so three seconds pass; text that is
				// not a number throws NumberFormatException.
				host.pass(Integer.parseInt(step.substring(5)));
			} else {
				// Any other step is taken as an id name. An unknown name gives 0 from
				// getIdentifier, no view is found, and the step fails.
				int id = host.screen.getResources().getIdentifier(step, "id", host.app.getPackageName());
				host.screen.findViewById(id).performClick();
			}
			// Carries out whatever the step asked for before printing the screen.
			host.settle();
			show(host);
		}
	}

	/** The activity whose intent filter holds MAIN and LAUNCHER in the app's manifest. */
	static Class<?> launcher() throws Exception {
		// The path is relative to the working directory, so this must run from the project folder.
		Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
		NodeList activities = manifest.getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element activity = (Element) activities.item(i);
			// getElementsByTagName searches every descendant, so MAIN and LAUNCHER only need to
			// appear in the same activity element, not in the same intent filter.
			String filters = names(activity, "action") + names(activity, "category");
			if (filters.contains("android.intent.action.MAIN") && filters.contains("android.intent.category.LAUNCHER")) {
				String name = activity.getAttribute("android:name");
				// A name beginning with a dot is relative to the manifest's package, so ".X"
				// becomes the package followed by ".X".
				return Class.forName(name.startsWith(".") ? manifest.getAttribute("package") + name : name);
			}
		}
		throw new IllegalStateException("no launcher activity in the manifest");
	}

	static String names(Element activity, String tag) {
		StringBuilder names = new StringBuilder();
		NodeList nodes = activity.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			names.append(' ').append(((Element) nodes.item(i)).getAttribute("android:name"));
		}
		return names.toString();
	}

	static void show(AndroidHost host) {
		System.out.println("screen: " + host.screen.getClass().getSimpleName()
				+ (host.screen.isFinishing() ? " (finished)" : ""));
		print(host.screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog still showing and created on this screen is printed, so the latest dialog
		// from an earlier screen is left out.
		if (dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == host.screen) {
			System.out.println("dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
	}

	static void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// A view with no id has -1, so only positive ids are looked up by name.
		if (view.getId() > 0) {
			line.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view.getVisibility() != View.VISIBLE) {
			line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
		}
		// Only string tags are printed.
		if (view.getTag() instanceof String) {
			line.append(" tag=").append(view.getTag());
		}
		line.append(drawable(view, " background=", view.getBackground()));
		if (view instanceof ImageView) {
			line.append(drawable(view, " image=", ((ImageView) view).getDrawable()));
		}
		if (view instanceof TextView) {
			line.append(" text=\"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	static String drawable(View view, String label, Drawable drawable) {
		if (drawable == null) {
			return "";
		}
		int id = shadowOf(drawable).getCreatedFromResId();
		// If no resource id is known for the drawable, the drawable's class name is printed
		// instead.
		return label + (id > 0 ? view.getResources().getResourceEntryName(id) : drawable.getClass().getSimpleName());
	}
}
