/*
 * Maps a row of table alternate_grades: one integer grade with its qualitative text, type and
 * trend-default flag, tied to a CtcaeTerms entry. CtcaeTerms holds these rows in a set ordered by
 * grade. The main method loads the rows reached through one source lab test type id and prints
 * each of them.
 */
package coh.cabig.calaegs.mapping;

import coh.cabig.calaegs.dao.BaseDAO;

import java.util.Iterator;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "alternate_grades")
public class AlternateGrades {
    /**
     * The key comes from the provider's default generation strategy, so it stays null until the
     * row is persisted.
     */
    @Id
    @GeneratedValue
    private Long id;

    /**
     * This join column is read-only here (insertable and updatable are false). The field is filled
     * from the column when a row is loaded, but setting it does not change the stored column.
     * CtcaeTerms names this field in its mappedBy.
     */
    @ManyToOne
    @JoinColumns(value = { @JoinColumn(name = "ctcae_terms_id", nullable = false, insertable = false, updatable = false) })
    private CtcaeTerms ctcaeTerms;

    /**
     * This link is fetched lazily, unlike the other two many-to-one links, which are eager by
     * default. Its join column is read-only in the same way.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns(value = { @JoinColumn(name = "qualitative_grade_text_id", nullable = false, insertable = false, updatable = false) })
    private QualitativeGradeText qualitativeGradeText;

    /**
     * Unlike the two links above, this join column is written on insert and update.
     */
    @ManyToOne
    @JoinColumn(name = "type_id")
    private Type type;

    private Integer grade;

    private Boolean trendDefault;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public CtcaeTerms getCtcaeTerms() {
        return ctcaeTerms;
    }

    public void setCtcaeTerms(CtcaeTerms ctcaeTerms) {
        this.ctcaeTerms = ctcaeTerms;
    }

    public QualitativeGradeText getQualitativeGradeText() {
        return qualitativeGradeText;
    }

    public void setQualitativeGradeText(QualitativeGradeText qualitativeGradeText) {
        this.qualitativeGradeText = qualitativeGradeText;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public Boolean getTrendDefault() {
        return trendDefault;
    }

    public void setTrendDefault(Boolean trendDefault) {
        this.trendDefault = trendDefault;
    }
    
    /**
     * Loads every row whose CtcaeTerms points at the source lab test type with id 10, prints the
     * count, then prints five lines per row. Each association is dereferenced without a check, so
     * every row needs its terms, source lab test type, text and type set.
     */
    public static void main(String args[]) {
    	BaseDAO baseDao = new BaseDAO();
    	List<AlternateGrades> alternateGradesList = baseDao.load(AlternateGrades.class, "ctcaeTerms.sourceLabTestType.id", Long.valueOf(10));
        AlternateGrades alternateGrades;
        System.out.println("alternateGradesSet.size(): " + alternateGradesList.size());
        Iterator<AlternateGrades> it = alternateGradesList.iterator();
        while (it.hasNext()) {
        	alternateGrades = it.next();
        	System.out.println("Name: " + alternateGrades.getCtcaeTerms().getSourceLabTestType().getSourceLabTestTypeName());
        	System.out.println("Grade: " + alternateGrades.getGrade());
        	System.out.println("Text: " + alternateGrades.getQualitativeGradeText().getText());
        	System.out.println("Type: " + alternateGrades.getType().getType());
        	System.out.println("TrendDefault : " + alternateGrades.getTrendDefault());
        }
    }
}
