/*
 * Opens the greenDAO database named by getDatabaseName through ModelDaoMaster.DevOpenHelper and
 * keeps one session from it. On construction it resets stored records that are not complete back
 * to the init state, so an interrupted download starts over. Subclasses supply the DAO, the
 * primary key and the database name. The public methods wrap that DAO and skip null or empty
 * input. getDatabaseName and getAbstractDao are called from this base constructor, before any
 * subclass constructor body has run, so they must not depend on fields that a subclass constructor
 * sets.
 */
package com.prinerex.common.download.base;

import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelDaoMaster;
import com.prinerex.common.download.model.ModelDaoSession;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;

public abstract class BaseDownloadDao<T, D> {
    private ModelDaoSession daoSession;

    public BaseDownloadDao() {
        String logTag = getLogTag();
        L.i(logTag, "create daoSession..........");

        ModelDaoMaster.DevOpenHelper openHelper = new ModelDaoMaster.DevOpenHelper(QsHelper.getApplication(), getDatabaseName());
        Database db = openHelper.getWritableDb();

        ModelDaoMaster modelDaoMaster = new ModelDaoMaster(db);
        daoSession = modelDaoMaster.newSession();

        // Runs after daoSession is assigned, so a getAbstractDao built on getDaoSession already
        // has a session here.
        resetUnfinishedTasks();
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    protected abstract String getDatabaseName();

    protected ModelDaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * @return return daoObject  ,  not null
     */
    protected abstract AbstractDao<T, D> getAbstractDao();

    protected abstract Property getPrimaryKey();

    /**
     * Uses break rather than continue, so the loop stops at the first element that is not a
     * BaseDownloadModel. Each unfinished model is set to DOWNLOAD_INIT, its partial size is set to
     * 0, and it is written back row by row through update.
     */
    private void resetUnfinishedTasks() {
        List<T> list = loadAll();
        for (T t : list) {
            if (!(t instanceof BaseDownloadModel)) break;
            BaseDownloadModel model = (BaseDownloadModel) t;
            if (model.getDownloadState() != DownloadState.DOWNLOAD_COMPLETE) {
                model.setDownloadState(DownloadState.DOWNLOAD_INIT);
                model.setTempZipSize(0L);
                update(t);
            }
        }
    }

    /**
     * insertOrReplace overwrites a row whose key already exists instead of failing, which lets
     * requestDownload save the same model again on each attempt. A null argument is ignored.
     */
    public void insert(T t) {
        if (t != null) getAbstractDao().insertOrReplace(t);
    }

    /**
     * Writes the whole list in one transaction, and uses insertOrReplace so rows that already
     * exist are replaced.
     */
    public void insertList(List<T> list) {
        if (list != null && !list.isEmpty()) {
            getAbstractDao().insertOrReplaceInTx(list);
        }
    }

    /**
     * A null or empty list returns without opening a transaction.
     */
    public void deleteList(List<T> list) {
        if (list != null && list.size() > 0) {
            getAbstractDao().deleteInTx(list);
        }
    }

    public void update(T t) {
        if (t != null) getAbstractDao().update(t);
    }

    public void updateAll(Iterable<T> list) {
        if (list != null) {
            getAbstractDao().updateInTx(list);
        }
    }

    public List<T> loadAll() {
        return getAbstractDao().loadAll();
    }

    /**
     * A null id returns null without running a query. Otherwise it matches getPrimaryKey against
     * the id and expects a unique row.
     */
    public T queryById(D id) {
        if (id != null) return getAbstractDao().queryBuilder().where(getPrimaryKey().eq(id)).unique();
        return null;
    }

    /**
     * The value is passed straight to Property.eq, with no null check on either argument.
     */
    public List<T> queryByProperty(Property property, Object value) {
        return getAbstractDao().queryBuilder().where(property.eq(value)).list();
    }
}
