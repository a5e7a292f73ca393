/*
 * Hands out one shared instance of each DAO, typed by its repository interface so callers never
 * depend on the concrete classes. The factory itself is a singleton created through a holder
 * class, and each DAO is built inside a Supplier wrapped in a LazyValue, so no DAO is constructed
 * at factory creation. The placement, content and advertisement DAOs have protected constructors,
 * which this factory can call only because it shares their package.
 */
package com.dalsaria.euthenia.database.dao;

import com.dalsaria.euthenia.db.dao.AdContentRepository;
import com.dalsaria.euthenia.db.dao.AdvertisementRepository;
import com.dalsaria.euthenia.db.dao.AppIconRepository;
import com.dalsaria.euthenia.db.dao.DownloadDao;
import com.dalsaria.euthenia.db.dao.LocationRepository;
import com.dalsaria.euthenia.db.dao.MonitorCacheRepository;
import com.dalsaria.euthenia.db.dao.MonitorRepository;
import com.dalsaria.euthenia.db.dao.TransmitRequestRepository;
import com.dalsaria.euthenia.db.dao.VideoDao;
import com.dalsaria.euthenia.util.task.LazyValue;
import com.dalsaria.euthenia.util.task.Supplier;

public final class DaoFactory {

    private DaoFactory() {}

    public static DaoFactory getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM initialises Holder only on the first getInstance call, so the factory is created
     * lazily and exactly once without explicit locking.
     */
    private static class Holder {
        private static DaoFactory INSTANCE = new DaoFactory();
    }

    /**
     * Each field pairs a LazyValue with the constructor of one DAO; the DAO is built only inside
     * the Supplier, so construction waits until the LazyValue calls get on it.
     */
    private LazyValue<AdContentRepository> adContentFactory = new LazyValue<>(true, new Supplier<AdContentRepository>() {
        @Override
        public AdContentRepository get() {
            return new AdContentDao();
        }
    });

    public AdContentRepository getAdContentDao() {
        return adContentFactory.get();
    }

    private LazyValue<VideoDao> videoFactory = new LazyValue<>(true, new Supplier<VideoDao>() {
        @Override
        public VideoDao get() {
            return new AdPlacementDao();
        }
    });

    /**
     * The video repository is served by the placement DAO, so calls made through VideoDao reach
     * the ad_placement table.
     */
    public VideoDao getVideoDao() {
        return videoFactory.get();
    }

    private LazyValue<AdvertisementRepository> advertisementFactory = new LazyValue<>(true, new Supplier<AdvertisementRepository>() {
        @Override
        public AdvertisementRepository get() {
            return new AdvertisementDao();
        }
    });

    public AdvertisementRepository getAdvertisementDao() {
        return advertisementFactory.get();
    }

    private LazyValue<DownloadDao> downloadFactory = new LazyValue<>(true, new Supplier<DownloadDao>() {
        @Override
        public DownloadDao get() {
            return new FreqControlDao();
        }
    });

    /**
     * The download repository is served by FreqControlDao.
     */
    public DownloadDao getDownloadDao() {
        return downloadFactory.get();
    }

    private LazyValue<MonitorCacheRepository> monitorCacheFactory = new LazyValue<>(true, new Supplier<MonitorCacheRepository>() {
        @Override
        public MonitorCacheRepository get() {
            return new MonitorCacheDao();
        }
    });

    public MonitorCacheRepository getMonitorCacheDao() {
        return monitorCacheFactory.get();
    }

    private LazyValue<MonitorRepository> monitorFactory = new LazyValue<>(true, new Supplier<MonitorRepository>() {
        @Override
        public MonitorRepository get() {
            return new MonitorDao();
        }
    });

    public MonitorRepository getMonitorDao() {
        return monitorFactory.get();
    }

    private LazyValue<TransmitRequestRepository> transmitRequestFactory = new LazyValue<>(true, new Supplier<TransmitRequestRepository>() {
        @Override
        public TransmitRequestRepository get() {
            return new TransmitRequestDao();
        }
    });

    public TransmitRequestRepository getTransmitRequestDao() {
        return transmitRequestFactory.get();
    }

    private LazyValue<AppIconRepository> appIconFactory = new LazyValue<>(true, new Supplier<AppIconRepository>() {
        @Override
        public AppIconRepository get() {
            return new AppIconDao();
        }
    });

    public AppIconRepository getAppIconRepository() {
        return appIconFactory.get();
    }

    private LazyValue<LocationRepository> locationFactory = new LazyValue<>(true, new Supplier<LocationRepository>() {
        @Override
        public LocationRepository get() {
            return new LocationDao();
        }
    });

    public LocationRepository getLocationDao() {
        return locationFactory.get();
    }

}
