/*
 * Makes isSdkSandboxActivityIntent answer false under Robolectric, so no activity start takes the
 * sandbox path.
 */
package com.jaltero.redpepper;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: lets LocalActivityManager start the article pages under Robolectric on SDK 35, where
 * the real check needs a system context and package-manager calls that the host lacks. No
 * article page is an SDK sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Neither the context nor the intent is read.
		return false;
	}
}
