/*
 * Builds the library object from Robolectric's simulated application and prints what each public
 * getter returns. It asserts nothing, so it shows values rather than checking them. The advertiser
 * id call is expected to throw, and it is wrapped so that the printout still completes.
 */
package neon.facebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's example: prints what each public call answers on Robolectric's device. */
@RunWith(RobolectricTestRunner.class)
public class FacebookExample
{
	@Test
	public void printDeviceFacts()
	{
		// create needs only the application context; every getter below reads from the device that
		// Robolectric simulates for this run.
		Facebook fb = Facebook.create(RuntimeEnvironment.getApplication());
		System.out.println("getAppPkgName: " + fb.getAppPkgName());
		System.out.println("getPkgInfoVerName: " + fb.getPkgInfoVerName());
		System.out.println("getPkgVerCode: " + fb.getPkgVerCode());
		System.out.println("getAttribution: " + fb.getAttribution());
		System.out.println("getAvlStorageSize: " + fb.getAvlStorageSize());
		System.out.println("getExtStorageSize: " + fb.getExtStorageSize());
		System.out.println("getCarrierName: " + fb.getCarrierName());
		System.out.println("getCpuCores: " + fb.getCpuCores());
		System.out.println("getDevModelName: " + fb.getDevModelName());
		System.out.println("getOsVersion: " + fb.getOsVersion());
		System.out.println("getDevTimezone: " + fb.getDevTimezone());
		System.out.println("getDevTimezoneAbv: " + fb.getDevTimezoneAbv());
		System.out.println("getLocale: " + fb.getLocale());
		System.out.println("getScreenDensity: " + fb.getScreenDensity());
		System.out.println("getScreenWidth: " + fb.getScreenWidth());
		System.out.println("getScreenHeight: " + fb.getScreenHeight());
		System.out.println("getExtInfoVer: " + fb.getExtInfoVer());
		// Without this catch the RuntimeException would fail the test after the other values had
		// printed, and hide the message that explains it.
		try
		{
			fb.getAdvertiserId();
		}
		catch ( RuntimeException e )
		{
			System.out.println("getAdvertiserId: throws by design: " + e.getMessage());
		}
	}
}
