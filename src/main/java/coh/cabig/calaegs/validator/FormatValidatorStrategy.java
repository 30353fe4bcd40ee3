package coh.cabig.calaegs.validator;

import java.io.IOException;

/**
 * Base class for validating laboratory data against its rules.
 */
public abstract class FormatValidatorStrategy {
    /**
     * Indicates whether supplied value conforms with validation rules.
     * @param value data to be validated
     * @return true if value is valid, false if not.
     * @throws java.io.IOException
     */
    public abstract boolean validate(String value) throws IOException;

    /**
     * Performs any special needs for de-allocating resources.
     * @throws java.lang.Throwable
     */
    public void finalize() throws Throwable {
    }
}
