/*
 * Exercises ActDriveWatch under Robolectric: it launches the activity, checks the version label
 * and the splash dialog, and reads the four drive rows after each refresh.
 * StartDriveWatch.awaitRefresh drives the main looper until a refresh arrives. The tests feed
 * storage sizes either through ShadowStatFs registrations or through ShadowDeviceStatFs. The
 * static DWFunctionality.instance is shared state, so it is cleared before each test.
 */
package es.soldetra.libs.drivewatchlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.soldetra.android.utils.drivewatch.ActDriveWatch;
import org.soldetra.android.utils.drivewatch.R;
import org.soldetra.android.utils.drivewatch.device.ShadowDeviceStatFs;
import org.soldetra.android.utils.drivewatch.device.StartDriveWatch;

/** Runs ActDriveWatch as the program joins it, on Robolectric's storage or on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DriveWatchTest {
	private ActivityController<ActDriveWatch> controller;

	/** Each test starts the app as a new process does, with no monitor yet. */
	@Before
	public void newProcess()
	{
		DWFunctionality.instance = null;
	}

	@After
	public void leave()
	{
		// Every test calls start(), so controller is set here; pausing stops the refreshes before
		// the next test clears the instance.
		controller.pause();
	}

	private ActDriveWatch start()
	{
		controller = Robolectric.buildActivity(ActDriveWatch.class).setup();
		return controller.get();
	}

	/** Registers each slot's total and available MB (256 blocks of 4096 bytes a MB). */
	private static void registerSlots(int[][] mb)
	{
		// The order of these paths matches ROWS, so slot n of mb fills row n; the two arguments to
		// registerStats after the path are both the available count.
		String[] paths = {
			Environment.getDataDirectory().toString(),
			Environment.getExternalStorageDirectory().toString(),
			Environment.getRootDirectory().toString()+"/sd/",
			Environment.getExternalStorageDirectory()+"/external_sd/"};
		// Example: {1000, 250} registers 256000 total blocks and 64000 available, which is 1000 MB
		// and 250 MB.
		for(int slot = 0; slot < paths.length; slot++)
			ShadowStatFs.registerStats(paths[slot], mb[slot][0] * 256, mb[slot][1] * 256, mb[slot][1] * 256);
	}

	private static String row(ActDriveWatch act, int slot)
	{
		TextView txt = act.findViewById(StartDriveWatch.ROWS[slot][0]);
		ProgressBar pb = act.findViewById(StartDriveWatch.ROWS[slot][1]);
		// The progress is appended straight after the text, so an unreadable drive with progress 0
		// reads "N/A0".
		return txt.getText() + "" + pb.getProgress();
	}

	@Test
	public void startShowsVersionAndSplash()
	{
		ActDriveWatch act = start();
		assertEquals("version 1.0", ((TextView) act.findViewById(R.id.txtVersion)).getText().toString());

		AlertDialog splash = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(splash.isShowing());
		assertEquals("INFO", shadowOf(splash).getTitle().toString());
		assertTrue(shadowOf(splash).getMessage().toString().startsWith("Did you know there's a 'No Ads' Version available?"));
		splash.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dismissal only takes effect once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(splash.isShowing());
	}

	@Test
	public void monitorShowsUsedAndTotalOfEachSlot() throws InterruptedException
	{
		registerSlots(new int[][] {{1000, 250}, {2000, 1500}, {400, 200}, {100, 90}});
		ActDriveWatch act = start();
		StartDriveWatch.awaitRefresh(act);
		// Used is total minus available: 1000 - 250 = 750 MB, and 750 / 1000 gives progress 75.
		assertEquals("750.00 MB / 1,000.00 MB 75", row(act, 0));
		assertEquals("500.00 MB / 2,000.00 MB 25", row(act, 1));
		assertEquals("200.00 MB / 400.00 MB 50", row(act, 2));
		assertEquals("10.00 MB / 100.00 MB 10", row(act, 3));

		// Only slot 0 changes, so the next refresh must read the sizes again: 1000 - 100 = 900 MB,
		// progress 90.
		registerSlots(new int[][] {{1000, 100}, {2000, 1500}, {400, 200}, {100, 90}});
		StartDriveWatch.awaitRefresh(act);
		assertEquals("900.00 MB / 1,000.00 MB 90", row(act, 0));
	}

	@Test
	@Config(shadows = ShadowDeviceStatFs.class)
	public void unreadableDriveShowsNA() throws InterruptedException
	{
		ActDriveWatch act = start();
		StartDriveWatch.awaitRefresh(act);
		assertTrue(row(act, 1).matches("[\\d,.]+ MB / [\\d,.]+ MB \\d+"));
		// The test expects slot 2's path to be missing on this machine; ShadowDeviceStatFs then
		// throws from its constructor and the row shows N/A.
		assertEquals("N/A0", row(act, 2));
	}

	@Test
	public void pauseStopsRefreshesAndResumeReadsSizesAnew() throws InterruptedException
	{
		registerSlots(new int[][] {{1000, 250}, {2000, 1500}, {400, 200}, {100, 90}});
		ActDriveWatch act = start();
		StartDriveWatch.awaitRefresh(act);
		controller.pause();
		// Idling first runs any refresh queued before the pause, so it cannot overwrite the marker
		// text.
		shadowOf(Looper.getMainLooper()).idle();
		TextView first = act.findViewById(R.id.txtInternalValue);
		first.setText("paused");
		// This is close to awaitRefresh's 7 s limit; the marker surviving shows that nothing was
		// posted while paused.
		Thread.sleep(6000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("paused", first.getText().toString());

		// These sizes change while the activity is paused, so the row only matches if resume reads
		// them again: 3000 - 1500 = 1500 MB, progress 50.
		registerSlots(new int[][] {{3000, 1500}, {2000, 1500}, {400, 200}, {100, 90}});
		controller.resume();
		StartDriveWatch.awaitRefresh(act);
		assertEquals("1,500.00 MB / 3,000.00 MB 50", row(act, 0));

		// A pause and resume within one interval leave one monitor thread, not two.
		controller.pause();
		controller.resume();
		// The wait gives a duplicate thread time to start before the live threads are counted.
		Thread.sleep(500);
		String monitor = DWFunctionality.getInstance().runnableThread.getClass().getName();
		// This counts live threads with any stack frame from the monitor runnable's class.
		assertEquals(1, Thread.getAllStackTraces().values().stream()
			.filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals(monitor)))
			.count());
	}
}
