/*
 * Gives mapping code persistence operations over one Hibernate EntityManagerFactory, built once
 * when the class loads from /hibernate.cfg.xml and the three annotated mapping classes. Each
 * instance opens its own EntityManager, which all its methods use and finalize closes. save and
 * delete each run in their own transaction, which is rolled back if still open when they end. The
 * load methods read without a transaction.
 */
package coh.cabig.calaegs.control;

import coh.cabig.calaegs.mapping.CSVField;
import coh.cabig.calaegs.mapping.Source;
import coh.cabig.calaegs.mapping.SourceLabTestType;

import java.util.List;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.hibernate.cfg.ImprovedNamingStrategy;
import org.hibernate.ejb.Ejb3Configuration;

/** Mapping and mapping reference setup facades
 * 
 *
 */
public class MappingFacade {
	
	private static Logger logger = Logger.getLogger(MappingFacade.class.getName());
	
	/**
	 * Built in the static block; if configuration fails there, the class fails to initialise and
	 * no facade can be created.
	 */
	private static EntityManagerFactory emf;
	static {
		Ejb3Configuration config = new Ejb3Configuration();
		config.setNamingStrategy(ImprovedNamingStrategy.INSTANCE);
		config.addAnnotatedClass( Source.class );
		config.addAnnotatedClass( CSVField.class );
		config.addAnnotatedClass( SourceLabTestType.class );
		emf = config.configure("/hibernate.cfg.xml").buildEntityManagerFactory(); 
	}
	private EntityManager em;
	
	public MappingFacade( ) {
		em = emf.createEntityManager();
	}
	
	@Override
	public void finalize() {
		em.close();
	}
	
	/** save the source passed
	 * 
	 * @param source
	 * @return
	 * @throws MappingException 
	 */
	public Source save( Source source ) throws MappingException {
		em.getTransaction().begin();
		try {
			// A null id means a new row, so persist is used. Otherwise merge returns a managed
			// copy, and the reassignment is what lets refresh below work on a managed instance.
			if (source.getId() == null) {
				em.persist(source);
			} else {
				source = em.merge( source );
			}
			em.getTransaction().commit();
			em.refresh( source );
			return source;
		} catch (EntityExistsException eee ) {
			String msg = "Duplicate source - cannot be saved.";
			logger.error(msg, eee);
			em.getTransaction().rollback();
			throw new MappingException(msg, eee);
		} finally {
			// any other failure before the commit is rolled back too
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
		}
	}
	
	/** get a list of entities of the given class
	 * 
	 * @param klass
	 * @param attrName
	 * @param attrVal
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> load(Class klass, String attrName, Object attrVal) {
		// For klass Source and attrName "name" the query is "select o from
		// coh.cabig.calaegs.mapping.Source o where o.name=:attrVal".
		String qry = "select o from " + klass.getName() + " o";
		if (attrName != null)
			qry = qry + " where o." + checkAttrName(attrName) + "=:attrVal";
		Query query = em.createQuery( qry );
		if (attrName != null)
			query.setParameter("attrVal", attrVal);
		return query.getResultList();
	}

	private static String checkAttrName( String attrName ) {
		// The -1 limit keeps empty parts, so names such as "a." or "a..b" are rejected, along with
		// names that hold non-identifier characters.
		for (String part : attrName.split("\\.", -1)) {
			boolean valid = part.length() > 0 && Character.isJavaIdentifierStart(part.charAt(0));
			for (int i = 1; valid && i < part.length(); i++)
				valid = Character.isJavaIdentifierPart(part.charAt(i));
			if (!valid)
				throw new IllegalArgumentException("invalid attribute name=" + attrName);
		}
		return attrName;
	}
	
	/** load the entity identified by the id given
	 * 
	 * @param klass
	 * @param id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T load(Class klass, Object id) {
		return (T) em.find(klass, id);
	}
	
	public <T> void delete( T obj ) {
		em.getTransaction().begin();
		try {
			em.remove( obj );
			em.getTransaction().commit();
		} finally {
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
		}
	}

}
