package org.soldetra.android.utils.drivewatch.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.soldetra.android.utils.drivewatch.ActDriveWatch;
import org.soldetra.android.utils.drivewatch.R;

/**
 * The start: does the phone's part for ActDriveWatch under Robolectric's runner, with the device's
 * storage stood in by ShadowDeviceStatFs. It opens the app as its launcher icon would, answers the
 * splash, prints the four drive rows at three refreshes, then leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceStatFs.class)
public class StartDriveWatch {
	public static final int[][] ROWS = {
		{R.id.txtInternalValue, R.id.pbInternal},
		{R.id.txtSDValue, R.id.pbSD},
		{R.id.txtApps2SDValue, R.id.pbSDApps},
		{R.id.txtExternalValue, R.id.pbExternal}};

	@Test
	public void start() throws InterruptedException
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<ActDriveWatch> controller = Robolectric.buildActivity(ActDriveWatch.class, launch).setup();
		ActDriveWatch act = controller.get();

		AlertDialog splash = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("splash dialog \"" + shadowOf(splash).getTitle() + "\":\n" + shadowOf(splash).getMessage());
		splash.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		System.out.println("(OK pressed)");

		for(int refresh = 1; refresh <= 3; refresh++)
		{
			awaitRefresh(act);
			System.out.println("refresh " + refresh + ":");
			for(int[] row : ROWS)
			{
				TextView txt = act.findViewById(row[0]);
				ProgressBar pb = act.findViewById(row[1]);
				System.out.println("  " + act.getResources().getResourceEntryName(row[0]) + ": \"" + txt.getText() + "\" progress " + pb.getProgress());
			}
			System.out.println("  " + ((TextView) act.findViewById(R.id.txtVersion)).getText());
		}
		controller.pause();
		System.out.println("(paused)");
	}

	/** Blanks the first row and runs the main looper until the monitor's next refresh fills it. */
	public static void awaitRefresh(Activity act) throws InterruptedException
	{
		TextView first = act.findViewById(ROWS[0][0]);
		first.setText("");
		for(int wait = 0; wait < 700 && first.getText().length() == 0; wait++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
