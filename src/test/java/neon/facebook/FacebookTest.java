/*
 * Robolectric tests for the Facebook getters. Each test changes one simulated source, such as the
 * package manager, a content provider, StatFs, telephony, Build, the default time zone or resource
 * qualifiers, and checks what the getters return, including the fallback when that source is
 * absent or empty. The default TimeZone is global to the JVM, so it is captured when the test
 * instance is built and restored after every test.
 */
package neon.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	private static final String AUTHORITY = "com.facebook.katana.provider.AttributionIdProvider";
	/**
	 * One GiB is 1073741824 / 4096 = 262144 blocks, so n * BLOCKS_PER_GB blocks stands for n GiB.
	 */
	private static final int BLOCKS_PER_GB = 1024 * 1024 * 1024 / 4096;  // ShadowStatFs blocks are 4 KiB

	private final Application app = RuntimeEnvironment.getApplication();
	private final Facebook fb = Facebook.create(app);
	/**
	 * Captured before any test body runs, so it holds the zone in force before a test changes it.
	 */
	private final TimeZone savedZone = TimeZone.getDefault();

	/** Answers the "aid" column with one row, or with none while aid is null. */
	public static class AttributionProvider extends ContentProvider
	{
		/**
		 * Package-private so that a test can set it on the instance returned by
		 * setupContentProvider; the next query sees the change without registering the provider
		 * again.
		 */
		String aid;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// The cursor takes the caller's projection while each row carries one value, so the
			// projection must have exactly one column or MatrixCursor.addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			if ( aid != null )
				cursor.addRow(new Object[] { aid });
			return cursor;
		}

		/**
		 * Returning true marks the provider as started when Robolectric registers it.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@After
	public void restoreZone()
	{
		// Without this restore, the zone set in timezoneAbbreviationKeepsLettersOnly would leak
		// into later tests in the same JVM.
		TimeZone.setDefault(savedZone);
	}

	@Test
	public void appIdentityComesFromTheInstalledPackage()
	{
		assertEquals("org.robolectric.default", fb.getAppPkgName());
		PackageInfo info = new PackageInfo();
		info.packageName = app.getPackageName();
		info.versionName = "2.5";
		info.versionCode = 42;
		shadowOf(app.getPackageManager()).installPackage(info);
		assertEquals("2.5", fb.getPkgInfoVerName());
		assertEquals("42", fb.getPkgVerCode());

		// Once the package is removed, the getters fall back to "1.0" and "1" instead of failing.
		shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
		assertEquals("1.0", fb.getPkgInfoVerName());
		assertEquals("1", fb.getPkgVerCode());
	}

	@Test
	public void attributionIsReadFromTheProviderOrIsNone()
	{
		// The first check runs with no provider registered, the second with a provider whose
		// cursor has no rows; both give "none".
		assertEquals("none", fb.getAttribution());
		AttributionProvider provider = Robolectric.setupContentProvider(AttributionProvider.class, AUTHORITY);
		assertEquals("none", fb.getAttribution());
		provider.aid = "attribution-7";
		assertEquals("attribution-7", fb.getAttribution());
	}

	@Test
	public void storageIsRoundedToWholeGbAndZeroWhenUnmounted()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 10.4 GB in all, 1.5 GB available
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 104 * BLOCKS_PER_GB / 10, 0, 3 * BLOCKS_PER_GB / 2);
		assertEquals(2, fb.getAvlStorageSize());
		assertEquals(10, fb.getExtStorageSize());

		// Once the storage is unmounted, both sizes are 0 even though the stats stay registered.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(0, fb.getAvlStorageSize());
		assertEquals(0, fb.getExtStorageSize());
	}

	@Test
	public void carrierIsTheOperatorNameOrNoCarrier()
	{
		TelephonyManager manager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(manager).setNetworkOperatorName("Acme Mobile");
		assertEquals("Acme Mobile", fb.getCarrierName());
		// An empty operator name counts as no carrier.
		shadowOf(manager).setNetworkOperatorName("");
		assertEquals("NoCarrier", fb.getCarrierName());
	}

	@Test
	public void deviceReportsModelOsAndCores()
	{
		ShadowBuild.setModel("Pixel Test");
		ShadowBuild.setVersionRelease("15");
		assertEquals("Pixel Test", fb.getDevModelName());
		assertEquals("15", fb.getOsVersion());
		assertEquals(Runtime.getRuntime().availableProcessors(), fb.getCpuCores());
	}

	@Test
	public void timezoneAbbreviationKeepsLettersOnly()
	{
		// The expected abbreviation shows that the sign, digits and colon are dropped: "GMT+05:30"
		// gives "GMT".
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
		assertEquals("GMT+05:30", fb.getDevTimezone());
		assertEquals("GMT", fb.getDevTimezoneAbv());
	}

	@Test
	public void localeJoinsLanguageAndCountry()
	{
		RuntimeEnvironment.setQualifiers("fr-rCA");
		assertEquals("fr_CA", fb.getLocale());
		// With no region, the country part is empty, but the underscore is still added, giving
		// "de_".
		RuntimeEnvironment.setQualifiers("de");
		assertEquals("de_", fb.getLocale());
	}

	@Test
	@Config(qualifiers = "w400dp-h800dp-xhdpi")
	public void screenReportsDensityAndPixels()
	{
		// xhdpi is a density of 2.0, so 400dp and 800dp become 800 and 1600 pixels.
		assertEquals("2.00", fb.getScreenDensity());
		assertEquals(800, fb.getScreenWidth());
		assertEquals(1600, fb.getScreenHeight());
		RuntimeEnvironment.setQualifiers("+de");  // a comma-decimal locale
		// The expected value still uses a dot, so the density formatting must not follow the
		// configured German locale.
		assertEquals("2.00", fb.getScreenDensity());
	}

	@Test
	public void extInfoVersionIsA2AndAdvertiserIdThrows()
	{
		assertEquals("a2", fb.getExtInfoVer());
		assertThrows(RuntimeException.class, fb::getAdvertiserId);
	}
}
