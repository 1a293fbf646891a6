/*
 * Shows the drive usage screen. On creation it finds the four text views and progress bars, hands
 * them to the shared DWFunctionality instance and shows a splash dialog. It starts the refresh
 * thread on resume and stops it on pause.
 */
package org.soldetra.android.utils.drivewatch;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import es.soldetra.libs.drivewatchlib.DWFunctionality;
import es.soldetra.libs.drivewatchlib.DWInformation;

public class ActDriveWatch extends Activity {

	private TextView txtVersion;
	private DWFunctionality dwF;
	private Thread thread;

	private TextView[] txts = new TextView[4];
	private ProgressBar[] pbs = new ProgressBar[4];

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
           //set the main screen layout
		setContentView(R.layout.main);

		dwF = DWFunctionality.getInstance();

		// The order here must match the path order in DWFunctionality.getPaths, because views and
		// paths are paired by index.
		txts[0] = findViewById(R.id.txtInternalValue);
		txts[1] = findViewById(R.id.txtSDValue);
		txts[2] = findViewById(R.id.txtApps2SDValue);
		txts[3] = findViewById(R.id.txtExternalValue);

		pbs[0] = findViewById(R.id.pbInternal);
		pbs[1] = findViewById(R.id.pbSD);
		pbs[2] = findViewById(R.id.pbSDApps);
		pbs[3] = findViewById(R.id.pbExternal);
		
		// The views are supplied here, before onResume starts the thread that dereferences them.
		dwF.fillTxts(txts);
		dwF.fillPbs(pbs);
		
		txtVersion = findViewById(R.id.txtVersion);
		txtVersion.setText(DWInformation.getVersion(this));

		dwF.showSplash(this,
					"Did you know there's a 'No Ads' Version available?\n\nThat version has no splash and it's just 32 Kb!!\n\nPlease support my work and buy the 'No Ads' app\n\nThanks!!",
					"INFO",
					"OK");

	}

	private void createThread()
	{
		// Waits for the thread that the last pause stopped, so that one thread runs at a time.
		try
		{
			if(thread != null)
				thread.join();
		}
		catch(InterruptedException e){}
		dwF.setRunnable(true);
		// A new Thread is built each time because a finished thread cannot be started again.
		thread = new Thread(dwF.runnableThread);
		thread.start();
	}

	private void destroyThread()
	{
		// The interrupt cuts the thread's sleep short, so it ends now.
		dwF.setRunnable(false);
		thread.interrupt();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		// Stopping here pairs with createThread in onResume, so the refresh loop runs only while
		// the activity is resumed.
		destroyThread();
		super.onPause();
		Log.d("DriveWatch","Paused");
	}

	@Override
	protected void onResume()
	{
		createThread();
		super.onResume();
		Log.d("DriveWatch","Resumed");
	}

}
