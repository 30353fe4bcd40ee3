/*
 * Maps a row of table ctcae_terms: a term string tied to one SourceLabTestType, plus the
 * AlternateGrades rows that point back at it. SourceLabTestType in turn holds these terms through
 * its own mappedBy set.
 */
package coh.cabig.calaegs.mapping;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Table(name = "ctcae_terms")
public class CtcaeTerms {
    /**
     * The id is assigned by the default generation strategy and stays null until the row is
     * persisted.
     */
    @Id
    @GeneratedValue
    private Long id;

    @Column(name = "term")
    private String term;

    /**
     * The join column is read-only, so setSourceLabTestType changes the object graph but never the
     * stored foreign key.
     */
    @ManyToOne
    @JoinColumns(value = { @JoinColumn(name = "source_lab_test_type_id", nullable = false, insertable = false, updatable = false) })
    private SourceLabTestType sourceLabTestType;

    /**
     * This set is owned by AlternateGrades.ctcaeTerms, and only persist cascades to the grades.
     * The grades are loaded sorted by grade ascending. On a new instance the set stays null until
     * it is set.
     */
    @OneToMany(cascade = CascadeType.PERSIST, mappedBy = "ctcaeTerms")
    @OrderBy("grade")
    private Set<AlternateGrades> alternateGradesSet;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public SourceLabTestType getSourceLabTestType() {
        return sourceLabTestType;
    }

    public void setSourceLabTestType(SourceLabTestType sourceLabTestType) {
        this.sourceLabTestType = sourceLabTestType;
    }

    public Set<AlternateGrades> getAlternateGradesSet() {
        return alternateGradesSet;
    }

    public void setAlternateGradesSet(Set<AlternateGrades> alternateGradesSet) {
        this.alternateGradesSet = alternateGradesSet;
    }

}
