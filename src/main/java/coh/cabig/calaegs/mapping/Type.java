/*
 * A persisted row naming the kind of an alternate grade, with a generated id and a readable type
 * text.
 */
package coh.cabig.calaegs.mapping;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The kind of an alternate grade.
 */
@Entity
@Table(name = "type")
public class Type {
    @Id
    @GeneratedValue
    private Long id;

    private String type;

    public String getType() {
        return type;
    }
}
