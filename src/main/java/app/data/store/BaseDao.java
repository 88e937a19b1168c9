/*
 * A generic CRUD wrapper that passes each call to the greenDAO dao field, keyed by Long.
 * Subclasses must assign dao first, or every method throws NullPointerException.
 */
package app.data.store;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public abstract class BaseDao<T> {
    public AbstractDao<T, Long> dao;

    public long count() {
        return dao.count();
    }

    public void delete(long id) {
        dao.deleteByKey(id);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public List<T> findAll() {
        return dao.queryBuilder().list();
    }

    public long insert(T d) {
        return dao.insert(d);
    }

    public void save(T d) {
        dao.save(d);
    }

}
