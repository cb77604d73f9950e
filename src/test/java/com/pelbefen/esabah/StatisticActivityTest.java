/*
 * Tests the statistics screen against a back end started with edited data, so the today and
 * this-month counts hold on any run date. The first test moves two applicants' registration dates
 * relative to LocalDate.now(). It then checks the counts, the RM totals and the three grouped
 * lists that come back from the server. The second test checks that destroying the screen during
 * the load also dismisses its loading dialog. rows renders each adapter row and joins the row name
 * and total.
 */
package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticActivityTest {

	@Test
	public void showsTheTotalsAndListsTheServerComputed() throws Exception {
		// FMC0001 (RM 150.50) registered today, FMC0003 (RM 99.50) on another day this month,
		// FMC0002 (RM 200.00) in an earlier month.
		JSONObject data = TestSupport.data();
		JSONArray applicants = data.getJSONArray("applicants");
		LocalDate today = LocalDate.now();
		applicants.getJSONObject(0).put("pdBorangTarikhMohon", today.toString());
		// Chooses a day in this month that is never today: the 1st, or the 2nd when today is the
		// 1st. For example, on the 15th this gives the 1st.
		applicants.getJSONObject(2).put("pdBorangTarikhMohon", today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1).toString());
		BackendServer server = TestSupport.startServer(data);
		try {
			StatisticActivity activity = Robolectric.buildActivity(StatisticActivity.class).setup().get();
			TestSupport.waitForBackground();
			// The counts are 1 for today, 2 for this month (today plus the other day) and 3 for
			// all applicants.
			assertEquals("1", text(activity, R.id.stat_today));
			assertEquals("2", text(activity, R.id.stat_month));
			assertEquals("3", text(activity, R.id.stat_all));
			assertEquals("RM 150.50", text(activity, R.id.stat_ewallet_today));
			// The month total is 150.50 + 99.50 = 250.00, and adding the earlier month's 200.00
			// gives 450.00 for all.
			assertEquals("RM 250.00", text(activity, R.id.stat_ewallet_month));
			assertEquals("RM 450.00", text(activity, R.id.stat_ewallet_all));
			assertEquals("SABAH 2, SARAWAK 1", rows(activity, R.id.listViewState));
			assertEquals("INDONESIA 2, FILIPINA 1", rows(activity, R.id.listViewNationality));
			assertEquals("PERLADANGAN 2, PEMBINAAN 1", rows(activity, R.id.listViewSector));
		} finally {
			server.stop();
		}
	}

	@Test
	public void screenGoneWhileLoadingTakesTheDialogAlong() throws Exception {
		BackendServer server = TestSupport.startServer();
		try {
			// Only create() runs, so the load has started and its dialog is showing before the
			// screen is destroyed.
			ActivityController<StatisticActivity> controller = Robolectric.buildActivity(StatisticActivity.class).create();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// the screen goes (as on rotation) before the load ends
			controller.destroy();
			assertFalse(loading.isShowing());
			// Lets the load finish after destroy while the server is still running, before finally
			// stops it.
			TestSupport.waitForBackground();
		} finally {
			server.stop();
		}
	}

	/**
	 * This overload reads from a row view; the other reads from the activity.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(StatisticActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The list's rows as its adapter draws them: name and total. */
	private static String rows(StatisticActivity activity, int id) {
		ListView list = activity.findViewById(id);
		ListAdapter adapter = list.getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView makes the adapter inflate a fresh row each time, giving
			// the text exactly as it would be drawn.
			View row = adapter.getView(i, null, list);
			rows.append(i == 0 ? "" : ", ").append(text(row, R.id.lblNameRow)).append(' ').append(text(row, R.id.lblTotalRow));
		}
		// sized to show every row inside the scroll view
		assertTrue(list.getLayoutParams().height > 0);
		return rows.toString();
	}
}
