package org.soldetra.android.utils.drivewatch.device;

import android.os.StatFs;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's storage: a Robolectric shadow of android.os.StatFs that answers from
 * this machine's file system in 4096-byte blocks, and throws, as a device does, for a drive that
 * does not exist.
 */
@Implements(StatFs.class)
public class ShadowDeviceStatFs {
	private static final int BLOCK_SIZE = 4096;
	private File drive;

	@Implementation
	protected void __constructor__(String path)
	{
		drive = new File(path);
		if(!drive.exists())
			throw new IllegalArgumentException("Invalid path: " + path);
	}

	@Implementation
	protected int getBlockSize()
	{
		return BLOCK_SIZE;
	}

	@Implementation
	protected int getBlockCount()
	{
		return (int)(drive.getTotalSpace() / BLOCK_SIZE);
	}

	@Implementation
	protected int getAvailableBlocks()
	{
		return (int)(drive.getUsableSpace() / BLOCK_SIZE);
	}
}
