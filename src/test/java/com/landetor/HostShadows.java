/*
 * Robolectric shadows for tab hosting. RealParentShadowActivity answers getParent from the real
 * Activity's mParent field when ShadowActivity reports no parent. The empty ActivityGroup and
 * TabActivity subclasses apply that same fallback to those classes. The TabHost and TabSpec
 * shadows declare no @Implementation methods, so the framework's own code runs for them. The last
 * shadow makes SdkSandboxActivityAuthority treat no intent as a sandbox activity intent.
 */
package com.landetor;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** 宿主(Robolectric)的影子类:让TabActivity真正启动标签页里的Activity */
public class HostShadows {
	@Implements(Activity.class)
	public static class RealParentShadowActivity extends ShadowActivity {
		@RealObject
		private Activity realActivity;

		@Implementation
		@Override
		protected Activity getParent() {
			Activity p = super.getParent();
			// Robolectric's answer is kept when it is non-null; only a null falls back to the
			// field on the real object.
			return p != null ? p : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealShadowActivityGroup extends RealParentShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealShadowTabActivity extends RealShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealShadowTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealShadowTabSpec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			return false;
		}
	}
}
