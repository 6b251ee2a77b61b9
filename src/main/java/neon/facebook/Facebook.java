/*
 * Gathers device, app and locale facts on demand as strings and numbers for an attribution report.
 * The Context given to create backs every call that needs system services, resources or the
 * package manager, so instances must come from create. Storage sizes come from StatFs on mounted
 * external storage, rounded to whole gigabytes, and screen values come from the default display's
 * metrics. Most getters swallow failures and return a fixed fallback such as 0, "NoCarrier", "1.0"
 * or "none"; getAdvertiserId always throws and the provider query in getAttribution is unguarded.
 */
package neon.facebook;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Captures necessary device information for Facebook
 * <BR>The advertiser id is not provided here; use Application.RequestAdvertisingIdentifierAsync instead
 */
public class Facebook {

	/**
	 * Returned by getAttribution when the provider yields no cursor or no row.
	 */
	private static final String RESULT_FAIL = "none";

	private static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";

	private static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

	private Context mContext = null;
	/**
	 * Rounds to the nearest whole gigabyte: 1717986918 bytes divided by 1073741824 is 1.6, which
	 * rounds to 2, while anything under half a gigabyte reports 0.
	 */
	private long convertBytesToGB(double freeBytes) 
	{
		final long bytesPerGB = 1024 * 1024 * 1024;  // 1 gigabyte
        return Math.round(freeBytes / bytesPerGB);
	}
	/**
	 * The only place mContext is set; an instance built any other way has a null context and its
	 * context-based getters fail.
	 */
	public static Facebook create(Context ctx) 
	{		
		Facebook fb = new Facebook();
		fb.mContext = ctx;
		return fb;
	}
	private boolean externalStorageExists()
	{		
        if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) )
        	return true;
		return false;
	}
	/**
	 * Yields 0 when storage is not mounted, and also when StatFs throws, because value is still 0
	 * at that point.
	 */
	private long refreshAvailableExternalStorage()
	{
		long value = 0;
		try
		{					
			if ( externalStorageExists() )
			{				        
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long avlBlocks = stat.getAvailableBlocks();
				// Both factors are long, so the byte product of a large volume does not overflow
				// int.
				value = avlBlocks * blockSize;
			}		
			value = convertBytesToGB(value);
			return value;
		}
		catch ( Exception e )
		{
			return value;
		}
	} 

	/**
	 * Same path as the available-storage reader, but counts every block rather than only free
	 * ones.
	 */
	private long refreshTotalExternalStorage()
	{
		long value = 0;
		try
		{					
			if ( externalStorageExists() )
			{				        
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				value = totalBlocks * blockSize;
			}	
			value = convertBytesToGB(value);
			return value;
		}
		catch ( Exception e )
		{
			return value;
		}			
	}  
	public String getAdvertiserId()
	{
		// Always throws, so callers must obtain the identifier elsewhere.
		throw new RuntimeException("!NeonException: getAdvertiserId() not implemented to escape dependencies conflicts.\nUse Application.RequestAdvertisingIdentifierAsync instead.");
	}
    public String getAppPkgName()
    { return mContext.getApplicationContext().getPackageName();   }
	
	/**
	 * Returns the attribution ID provided by an installed Facebook Android application, if any.
	 * Otherwise it returns "none".
	 */
	public String getAttribution() {

		/*
		The path to the content provider is: com.facebook.katana.provider.AttributionIdProvider
		The value is read from the column "aid" (ATTRIBUTION_ID_COLUMN_NAME).
		*/
		ContentResolver contentResolver = mContext.getContentResolver();

		// Query the content provider
		String[] projection = { ATTRIBUTION_ID_COLUMN_NAME };
		// Not wrapped in try, so an exception raised by the provider reaches the caller; a missing
		// provider gives a null cursor and the fallback.
		Cursor c =
			contentResolver.query(
				ATTRIBUTION_ID_CONTENT_URI,
				projection, null, null, null);

		// If any query result returned, return the first one
		if (c != null && c.moveToFirst()) {		
			// Only the first row is read; the cursor is closed on both paths before returning.
			String attributionId =
				c.getString(c.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
			c.close();
			return attributionId;
		}
		if (c != null)
			c.close();
		return RESULT_FAIL;
	}  

	public long getAvlStorageSize()
	{
	    return refreshAvailableExternalStorage();
	}
	public String getCarrierName()
	{
		String value = "NoCarrier";
		
		try
		{
			TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); 
			// An empty operator name, as with no network, is treated like null and keeps
			// "NoCarrier".
			String carrierName = manager.getNetworkOperatorName(); 
			if ( (carrierName != null) && !carrierName.isEmpty() )
				value = carrierName;
		}
		catch ( Exception e ) { }
		
		return value;
	}
	public long getCpuCores()
	{
		long value = Runtime.getRuntime().availableProcessors();
		// never report fewer than one core
		value = Math.max(value, 1);
		return value;
	}
    public String getDevModelName()
    { return Build.MODEL;   }
	public String getDevTimezone()
	{
		TimeZone timezone = TimeZone.getDefault();
		String value = timezone.getID();		
		return value;
	}

	public String getDevTimezoneAbv()
	{
		TimeZone tz = TimeZone.getDefault();
		// The short name follows whether daylight time is in effect right now, so one zone can
		// give "PST" in winter and "PDT" in summer.
		String tzAbbrev = tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT);

		// Strips digits and signs, so an offset-style name like "GMT+05:30" becomes "GMT".
		tzAbbrev = tzAbbrev.replaceAll("[^a-zA-Z]","");

		return tzAbbrev;
	}
	public String getExtInfoVer()
    {   return   "a2";  }

	public long getExtStorageSize()
	{
	    return refreshTotalExternalStorage();
	}

	/**
	 * Produces language and country joined by an underscore, e.g. "en_US"; a locale without a
	 * country gives "en_".
	 */
	public String getLocale()
	{ 
		Locale locale = null;
		try
		{
			locale = mContext.getResources().getConfiguration().locale;
		}
		catch ( Exception e )
		{
			locale = Locale.getDefault();
		}
		String value = locale.getLanguage() + "_" + locale.getCountry();
		return value;
	}
    public String getOsVersion()
    { return Build.VERSION.RELEASE;  }
  
	/**
	 * Keeps "1.0" if the package lookup throws.
	 */
	public String getPkgInfoVerName()
	{
	    String value = "1.0";
	    try 
	    {
	        value = mContext.getApplicationContext().getPackageManager().getPackageInfo(getAppPkgName(), 0).versionName;
	    }
	    catch ( Exception e )
	    { }
	    return value;
	}
	public String getPkgVerCode()
	{
	    String value = "1";
	    try 
	    {
	    	// versionCode is turned into its decimal string; "1" remains if the lookup throws.
	    	value = String.valueOf(mContext.getApplicationContext().getPackageManager().getPackageInfo(getAppPkgName(), 0).versionCode);
	    }
	    catch ( Exception e )
	    { }
	    return value;
	}
    public String getScreenDensity()
	{	
		double density = 0;			
		try
		{	
			WindowManager window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			if ( window != null )
			{
				Display display = window.getDefaultDisplay();				
	            DisplayMetrics dm = new DisplayMetrics();
	            display.getMetrics(dm);
				density = dm.density;
			}
		}
		catch ( Exception e ) { }
		// Formats with a dot in every locale, e.g. "1.50". If the
		// metrics could not be read, the value is a formatted 0.
		return String.format(Locale.US, "%.2f", density);
	}
 
	/**
	 * Height in pixels of the default display; stays 0 if no window manager is returned or reading
	 * the metrics throws.
	 */
	public long getScreenHeight()
	{		
		long value = 0;
		try
		{	
			WindowManager window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			if ( window != null )
			{
				Display display = window.getDefaultDisplay();				
	            DisplayMetrics dm = new DisplayMetrics();
	            display.getMetrics(dm);
				value = dm.heightPixels;
			}
		}
		catch ( Exception e ) { }
		return value;
	}
	/**
	 * Mirrors the height reader but takes widthPixels from the same metrics.
	 */
	public long getScreenWidth()
	{
		long value = 0;
		try
		{	
			WindowManager window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			if ( window != null )
			{
				Display display = window.getDefaultDisplay();				
	            DisplayMetrics dm = new DisplayMetrics();
	            display.getMetrics(dm);
				value = dm.widthPixels;
			}
		}
		catch ( Exception e ) { }
		return value;
	}
   
 
}
