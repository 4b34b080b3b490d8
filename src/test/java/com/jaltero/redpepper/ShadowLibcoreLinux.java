/*
 * Replaces libcore's Linux.open under Robolectric: a read-only open of a path that does not exist
 * fails with ENOENT, and every other open goes on to ShadowLinux unchanged.
 */
package com.jaltero.redpepper;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.File;
import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * Host side: Robolectric's ShadowLinux opens every file read-write, so BitmapFactory.decodeFile
 * on a missing picture creates it empty, and ImageCache then never writes the downloaded one. A
 * phone fails such an open with ENOENT; this shadow does the same and hands every other open on.
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowLibcoreLinux extends ShadowLinux {
	@Implementation
	@Override
	protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
		// O_ACCMODE masks out the access bits so they are compared alone; other flags such as
		// O_CREAT don't change the match.
		if ((flags & OsConstants.O_ACCMODE) == OsConstants.O_RDONLY && !new File(path).exists()) {
			throw new ErrnoException("open", OsConstants.ENOENT);
		}
		return super.open(path, flags, mode);
	}
}
