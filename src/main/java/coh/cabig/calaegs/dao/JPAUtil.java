package coh.cabig.calaegs.dao;

import coh.cabig.calaegs.mapping.CSVField;
import coh.cabig.calaegs.mapping.Source;
import coh.cabig.calaegs.mapping.SourceLabTestType;

import javax.persistence.EntityManagerFactory;

import org.hibernate.cfg.ImprovedNamingStrategy;
import org.hibernate.ejb.Ejb3Configuration;

/**
 * Holds the EntityManagerFactory of the data access objects, built as MappingFacade builds its
 * own: the same naming strategy and entities, on the same database.
 */
public final class JPAUtil {

    private static EntityManagerFactory emf;

    /**
     * Synchronized so that concurrent first calls build only one factory. Every later call returns
     * that same factory.
     */
    public static synchronized EntityManagerFactory getEntityManagerFactory() {
        if (emf == null) {
            Ejb3Configuration config = new Ejb3Configuration();
            // Must match MappingFacade's naming strategy, or the two would look for different
            // table and column names.
            config.setNamingStrategy(ImprovedNamingStrategy.INSTANCE);
            config.addAnnotatedClass( Source.class );
            config.addAnnotatedClass( CSVField.class );
            config.addAnnotatedClass( SourceLabTestType.class );
            // Reads /hibernate.cfg.xml from the classpath root. If building throws, emf stays null
            // and the next call tries again.
            emf = config.configure("/hibernate.cfg.xml").buildEntityManagerFactory();
        }
        return emf;
    }
}
