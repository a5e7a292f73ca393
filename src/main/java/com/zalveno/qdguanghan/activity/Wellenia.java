/*
 * Application subclass that sets up process-wide state in onCreate. It stores itself for
 * getInstance, registers a PackageReceiver for package and external-app broadcasts, creates the
 * database and area helpers, and copies the areas database from assets if it is missing. It then
 * hands the area helper's region map to LocationActivity and starts TongJi, BylReport and, on one
 * channel, the ad manager. The chosen city is kept in the com.zalveno.prefs.city preferences:
 * saveCity writes it, and the getters read it back, returning -1 or null when it is unset.
 */
package com.zalveno.qdguanghan.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.zalveno.appbase.protocol.api.model.RegionData;
import com.zalveno.appbase.protocol.base.config.CityConfig;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.helper.AreaHelper;
import com.zalveno.qdguanghan.db.DatabaseHelper;
import com.zalveno.utils.BylReport;
import com.zalveno.utils.TongJi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import net.wellenia.ui.app.AppState;
import net.wellenia.ui.app.PackageReceiver;

public class Wellenia extends Application {
    /**
     * Set in onCreate; getInstance throws until then.
     */
    private static Wellenia instance;
    private DatabaseHelper cityHelper;
    private AreaHelper areaHelper;
    private AppState appState;
    private PackageReceiver packageReceiver;

    /**
     * On any change it asks packageReceiver to update, so it depends on initServices having run
     * first.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            packageReceiver.update(Wellenia.this, false);
        }

    };

    // Copies the bundled areas database from assets on first launch
    private void copyAreasDatabase(Context context) {
        // Takes the parent directory of the system path for areas_v1.db, so the copy is written
        // where a database with that name is looked up.
        String dbPath = context.getDatabasePath("areas_v1.db").getParent() + "/";
        String dbFile = dbPath + "areas_v1.db";
        // If the file already exists, nothing is copied, whatever its contents.
        if (!(new File(dbFile)).exists()) {
            File dir = new File(dbPath);
            if (!dir.exists())
                dir.mkdirs();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = getBaseContext().getAssets().open("areas_v1.db");
                out = new FileOutputStream(dbPath + "areas_v1.db");
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream; the loop also stops on a zero-length
                // read.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure while closing one does not
                // skip the other.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static Wellenia getInstance() {
        if (instance == null)
            throw new IllegalStateException("Not yet initialized");
        return instance;
    }

    private void initServices() {
        appState = new AppState(this);
        packageReceiver = new PackageReceiver(this, appState);
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        iFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        iFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // The package broadcasts carry a package: data URI, so the filter needs this scheme to
        // match them.
        iFilter.addDataScheme("package");
        registerReceiver(packageReceiver, iFilter);
        // External-apps broadcasts carry no data URI, so they need a second filter without the
        // scheme.
        iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        iFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(packageReceiver, iFilter);
        cityHelper = new DatabaseHelper(this);
        areaHelper = new AreaHelper(this);
    }

    public DatabaseHelper getCityHelper() {
        return cityHelper;
    }

    public boolean saveCity(RegionData.Region parent, RegionData.Region city, RegionData.Region district) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each part is either written or removed, so a null argument clears the stored value
            // instead of keeping the old one.
            SharedPreferences.Editor editor = this.getSharedPreferences("com.zalveno.prefs.city", Context.MODE_PRIVATE).edit();
            if (parent != null) {
                editor.putInt("parent_id", parent.getId());
                sb.append(parent.getName());

            } else {
                editor.remove("parent_id");
            }
            if (city != null) {
                editor.putInt("id", city.getId());
                editor.putString("name", city.getName());
                sb.append("|").append(city.getName());
            } else {
                editor.remove("id");
                editor.remove("name");
            }
            if (district != null && district.getId() > 0) {
                editor.putInt("district_id", district.getId());
                sb.append("|").append(district.getName());
            } else {
                editor.remove("district_id");
            }
            // The names are joined with |. For example, parent A, city B and district C give
            // A|B|C. With a null parent and city B the result is |B. A district whose id is 0 or
            // less is left out.
            CityConfig.setCity(sb.toString());
            // commit writes synchronously, but the true return value does not depend on its
            // result; only an exception above returns false.
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public AreaHelper getAreaHelper() {
        return areaHelper;
    }

    public String getCityName() {
        try {
            return this.getSharedPreferences("com.zalveno.prefs.city", Context.MODE_PRIVATE).getString("name", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * -1 means no city is saved; the parent and district getters use the same sentinel.
     */
    public int getCityId() {
        try {
            return this.getSharedPreferences("com.zalveno.prefs.city", Context.MODE_PRIVATE).getInt("id", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getParentCityId() {
        try {
            return this.getSharedPreferences("com.zalveno.prefs.city", Context.MODE_PRIVATE).getInt("parent_id", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getDistrictId() {
        try {
            return this.getSharedPreferences("com.zalveno.prefs.city", Context.MODE_PRIVATE).getInt("district_id", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Falls back to CityConfig.getCity when the stored name is missing or empty; the name is read
     * through getInstance rather than this.
     */
    public String getCityNameOrDefault() {
        String name = getInstance().getCityName();
        if (name == null || "".equals(name))
            name = CityConfig.getCity();
        return name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set first, so code run during the steps below can call getInstance.
        instance = this;
        this.initServices();
        // The copy runs after initServices has created areaHelper and before its region map is
        // read on the next line.
        this.copyAreasDatabase(this);
        LocationActivity.regionMap = areaHelper.getRegionMap();
        TongJi.init(this);
        BylReport.instance(getApplicationContext());
        BylReport.addEvent("开启应用", new Date(), "开启应用");
        // Only the CHANNEL_ZNDS channel initialises DalsariaAdManager; every other channel skips
        // it.
        switch (AppConfig.getInstance().getChannel()) {
            case CHANNEL_ZNDS:
                DalsariaAdManager.init(this, "YOUR_DALSARIA_APP_KEY", "YOUR_DALSARIA_APP_SECRET", "znds");
                break;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Skipped if initServices never created the receiver; one call removes both of its filter
        // registrations.
        if (packageReceiver != null)
            this.unregisterReceiver(packageReceiver);
        getContentResolver().unregisterContentObserver(contentObserver);
    }
}
