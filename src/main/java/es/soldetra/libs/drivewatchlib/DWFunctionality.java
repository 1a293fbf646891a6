/*
 * Tracks the used and total space of four fixed storage paths and writes the figures into text
 * views and progress bars supplied by the caller. Callers hand over the views with fillTxts and
 * fillPbs, then run runnableThread on a worker thread. That thread measures each drive's size
 * once, then every few seconds posts a message to a Handler that recomputes usage and updates the
 * views. setRunnable clears the flag that ends the loop.
 */
package es.soldetra.libs.drivewatchlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DWFunctionality{
	String[] strPaths;
	ProgressBar[] pbs;
	TextView[] txts;
	boolean[] active;
	float[] total;
	float[] used;
	protected static DWFunctionality instance;
	protected final static int ELEMENTS = 4;
	protected final static long CHECK_TIME = 5000;

	
	protected DWFunctionality()
	{	
		strPaths = getPaths();
		active = new boolean[ELEMENTS];
		total = new float[ELEMENTS];
		used = new float[ELEMENTS];
	}
	
	public static DWFunctionality getInstance()
	{
		if(instance == null)
			instance = new DWFunctionality();
		return instance;
	}
	
	String[] getPaths()
	{
		return new String[]{
			Environment.getDataDirectory().toString(),
			Environment.getExternalStorageDirectory().toString(),
			Environment.getRootDirectory().toString()+"/sd/",
			Environment.getExternalStorageDirectory()+"/external_sd/"
			};
	}
	
	private volatile boolean runThread = true;
	public void setRunnable(boolean r)
	{
		runThread = r;
	}
	
	public void fillTxts(TextView[]ts)
	{
		txts = new TextView[ELEMENTS];
		// Copies ts.length entries into a fresh ELEMENTS-sized array, so ts may hold at most
		// ELEMENTS views, and run later dereferences every slot.
		for(int counter=0;counter<ts.length;counter++)
			txts[counter] = ts[counter];
	}
	
	public void fillPbs(ProgressBar[]ps)
	{
		pbs = new ProgressBar[ELEMENTS];
		for(int counter=0;counter<ps.length;counter++)
			pbs[counter] = ps[counter];
	}
	
	public Runnable runnableThread = new Runnable()
	{
		public void run()
		{
			for(int counter=0;counter<ELEMENTS;counter++)
			{
				active[counter] = true;
				pbs[counter].setMax(100);
				total[counter] = DWInformation.getDriveSize(strPaths[counter]);
				// getDriveSize returns -1 when StatFs fails, for example on an unmounted path, so
				// that drive shows N/A for the rest of this run.
				if(total[counter] < 0)
				{
					active[counter] = false;
				}
			}
			
			// Posts a refresh every CHECK_TIME ms (5 s). The flag is read only between sleeps, so
			// stopping can lag by up to one interval unless the thread is interrupted.
			while(runThread)
			{
				try
				{
					// The message is sent before the sleep, so the first refresh comes as soon as
					// the loop starts.
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(CHECK_TIME);
				}
				catch(Throwable t)
				{
				}
			}
		}
		// Built with no Looper argument, so it binds to the thread that constructs the instance;
		// getInstance is first called from onCreate, so the view updates run on the UI thread.
		Handler myHandle = new Handler()
		{
			public void handleMessage(Message msg)
			{
				for(int counter=0;counter<ELEMENTS;counter++)
				{
					if(active[counter])
					{
						// For example, a total of 1000 MB with 250 MB available gives 750 MB used
						// and progress 75 on the 0-100 scale set in run.
						used[counter] = total[counter]-DWInformation.getDriveAvail(strPaths[counter]);
						txts[counter].setText(DWInformation.showFloat(used[counter])+" MB / "+DWInformation.showFloat(total[counter])+" MB ");
						pbs[counter].setProgress((int)((used[counter]/total[counter])*100));
					}
					else
					{
						txts[counter].setText("N/A");
						pbs[counter].setProgress(0);
					}
				}
			}				
		};
	};
	
	private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};

	public void showSplash(Activity context, String txtSplash, String txtTitle, String txtButton)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(txtTitle);
		alertDialog.setMessage(txtSplash);
		alertDialog.setButton(txtButton, clickListener);
		alertDialog.show();
	}
}
