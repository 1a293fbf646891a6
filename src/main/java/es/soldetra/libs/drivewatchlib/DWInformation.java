/*
 * Static helpers that read file system sizes in megabytes through StatFs, format numbers for
 * display and look up the app's version name.
 */
package es.soldetra.libs.drivewatchlib;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StatFs;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DWInformation {

	public static float getDriveAvail(String drive)
	{
		float fResult=0;
		try
		{
			StatFs stat = new StatFs(drive);
			// Casting to long before multiplying keeps large volumes from overflowing int:
			// 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, which comes out as 3906.25
			// MB.
			fResult = (((long)stat.getAvailableBlocks() * stat.getBlockSize()) / (float)1024/1024);
		}catch(Exception ex){}
		
		return fResult;
	}

	public static float getDriveSize(String drive)
	{
		// -1 marks a failed lookup, unlike getDriveAvail, which falls back to 0; callers test for
		// a negative size.
		float fResult=-1;
		try
		{
			StatFs stat = new StatFs(drive);
			fResult = (((long)stat.getBlockCount() * stat.getBlockSize()) / (float)1024/1024); 
		}catch(Exception ex){}
		
		return fResult;
	}

	
	/* Displays a string representing a decimal number with 2 decimal digits */
	public static String showFloat(float number)
	{
		NumberFormat numberFormat = DecimalFormat.getInstance();
		numberFormat.setMaximumFractionDigits(2);          
		numberFormat.setMinimumFractionDigits(2);
		return numberFormat.format(number);
	}

	public static String getVersion(Activity act)
	{
		PackageManager packageManager = act.getPackageManager();
		String version="";
		
		try
		{
			PackageInfo pInfo = packageManager.getPackageInfo("org.soldetra.android.utils.drivewatch", 0);
			// Stays empty when the package name is not found.
			version = "version "+pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{}
		return version;
	}

}
