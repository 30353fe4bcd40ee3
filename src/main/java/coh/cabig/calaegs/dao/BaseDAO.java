package coh.cabig.calaegs.dao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.persistence.Query;

import org.apache.log4j.Logger;

/** default transactional data access
 *
 */
public class BaseDAO {

    private static Logger logger = Logger.getLogger( BaseDAO.class.getPackage().getName() + ".BaseDAO" );

    protected EntityManager em;

    public BaseDAO() {
        em = JPAUtil.getEntityManagerFactory().createEntityManager();
    }

    protected EntityManager getEntityManager() {
        // A closed manager is replaced on demand, so the DAO keeps working after save() closes it
        // on failure.
        if (!em.isOpen())
            em = JPAUtil.getEntityManagerFactory().createEntityManager();
        return em;
    }

    @Override
    public void finalize() {
        // Closes through getEntityManager, which may first open a new manager if the current one
        // is already closed.
        getEntityManager().close();
    }

    /**
     * generalized JPA query
     *
     * @param klass
     * @param attrName
     * @param attrVal
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> load( Class<T> klass, String attrName, Object attrVal ) {
        // attribute values are bound as query parameters
        String qry = "select o from " + klass.getName() + " o";
        if (attrName != null)
            qry = qry + " where o." + checkAttrName(attrName) + "=:attrVal";
        // A null attrName loads every entity of the class.
        Query query = getEntityManager().createQuery( qry );
        if (attrName != null)
            query.setParameter("attrVal", attrVal);
        return (List<T>) query.getResultList();
    }

    private static String checkAttrName( String attrName ) {
        // Only dotted Java identifiers may enter the query text; the -1 limit keeps empty segments
        // so stray dots are rejected.
        for (String part : attrName.split("\\.", -1)) {
            boolean valid = part.length() > 0 && Character.isJavaIdentifierStart(part.charAt(0));
            for (int i = 1; valid && i < part.length(); i++)
                valid = Character.isJavaIdentifierPart(part.charAt(i));
            if (!valid)
                throw new IllegalArgumentException("invalid attribute name=" + attrName);
        }
        return attrName;
    }

    /**
     * generalized JPA query
     *
     * @param klass
     * @param attrName
     * @param attrVal
     * @param attrName2
     * @param attrVal2
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> load( Class<T> klass, String attrName, Object attrVal, String attrName2, Object attrVal2 ) {
        // attribute values are bound as query parameters
        boolean filtered = attrName != null && attrName2 != null;
        String qry = "select o from " + klass.getName() + " o";
        if (filtered)
            qry = qry + " where o." + checkAttrName(attrName) + "=:attrVal and o." + checkAttrName(attrName2) + "=:attrVal2";
        Query query = getEntityManager().createQuery( qry );
        if (filtered) {
            query.setParameter("attrVal", attrVal);
            query.setParameter("attrVal2", attrVal2);
        }
        return (List<T>) query.getResultList();
    }

    /**
     * generalized JPA query
     *
     * @param klass
     * @param attrName
     * @param attrVal
     * @param attrName2
     * @param attrVal2
     * @param attrName3
     * @param attrVal3
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> load(
            Class<T> klass, String attrName, Object attrVal, String attrName2, Object attrVal2, String attrName3, Object attrVal3
            ) {
        // attribute values are bound as query parameters
        boolean filtered = attrName != null && attrName2 != null && attrName3 != null;
        String qry = "select o from " + klass.getName() + " o";
        if (filtered)
            qry = qry + " where o." + checkAttrName(attrName) + "=:attrVal and o." + checkAttrName(attrName2) + "=:attrVal2 and o." + checkAttrName(attrName3) + "=:attrVal3";
        Query query = getEntityManager().createQuery( qry );
        if (filtered) {
            query.setParameter("attrVal", attrVal);
            query.setParameter("attrVal2", attrVal2);
            query.setParameter("attrVal3", attrVal3);
        }
        return (List<T>) query.getResultList();
    }

    /**
     * first result of the generalized JPA query
     *
     * @param klass
     * @param attrName
     * @param attrVal
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> T loadFirst( Class<T> klass, String attrName, Object attrVal ) {
        List<T> results = load(klass, attrName, attrVal);
        // Throws NoSuchElementException when nothing matches; with several matches, which comes
        // first depends on the database order.
        return results.iterator().next();
    }

    /**
     * load the entity identified by the id given
     *
     * @param klass
     * @param id
     * @return
     */
    public <T> T load(Class<T> klass, Object id) {
        return getEntityManager().find(klass, id);
    }

    /**
     * save - and commit - the entity passed
     *
     * @param obj
     * @return
     */
    public <T> T save( T obj ) {
        getEntityManager().getTransaction().begin();
        try {
            // merge returns the managed copy, which is what is refreshed and returned; the
            // argument itself stays detached.
            obj = getEntityManager().merge( obj );
            getEntityManager().getTransaction().commit();
            getEntityManager().refresh(obj);
            return obj;
        } catch (PersistenceException pe) {
            String msg = "Persistence Exception in DAO - rolling back transaction";
            logger.error(msg, pe);
            // a failed commit has already ended the transaction
            if (getEntityManager().getTransaction().isActive())
                getEntityManager().getTransaction().rollback();
            // Closing after rollback discards the failed persistence context; the next call
            // through getEntityManager opens a fresh one.
            getEntityManager().close();
            throw pe;  // re-throw so client manages
        }
    }

    public void refresh(Object obj) {
        getEntityManager().refresh(obj);
    }


    /** delete entity
     *
     * @param obj
     */
    public <T> void delete( T obj ) {
        getEntityManager().getTransaction().begin();
        // The object must be managed by this DAO's current EntityManager, for example one returned
        // by save or load. A failed removal is rolled back, so the next begin works.
        try {
            getEntityManager().remove( obj );
            getEntityManager().getTransaction().commit();
        } finally {
            if (getEntityManager().getTransaction().isActive())
                getEntityManager().getTransaction().rollback();
        }
    }


}
