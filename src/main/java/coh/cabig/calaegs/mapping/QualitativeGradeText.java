package coh.cabig.calaegs.mapping;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The text of a CTCAE grade criterion that a numeric value alone cannot decide.
 */
@Entity
@Table(name = "qualitative_grade_text")
public class QualitativeGradeText {
    @Id
    @GeneratedValue
    private Long id;

    /**
     * Has no setter, so the text comes only from the stored row.
     */
    private String text;

    public String getText() {
        return text;
    }
}
