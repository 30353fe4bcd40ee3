/*
 * Lets reference enums be handled alike by exposing each constant's CodedValue through a single
 * getter.
 */
package coh.cabig.calaegs.reference.types;

import coh.cabig.calaegs.bridg.types.CodedValue;

public interface CVEnum {
    public CodedValue getCodedValue();
}
