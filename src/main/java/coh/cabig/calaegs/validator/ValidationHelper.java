package coh.cabig.calaegs.validator;

import coh.cabig.calaegs.domain.LaboratoryTest;
import coh.cabig.calaegs.domain.LaboratoryTestResult;
import coh.cabig.calaegs.domain.Patient;
import coh.cabig.calaegs.util.BasicUtils;

/**
 * Utility class to help with checking mandatory elements.  Provides a method
 * for each field that needs to be populated.  It returns true if the value is
 * missing and false if it exists and is NOT empty/null.
 */
public class ValidationHelper {

    /**
     * SpecimenIdentifier
     *
     * @param laboratoryTest object that may have specimen data
     * @return true if specimen is missing.
     */
    public static boolean isSpecimenMissing(LaboratoryTest laboratoryTest) {
        // The test itself must not be null; every check in this class dereferences its argument
        // without guarding it.
        return (laboratoryTest.getSpecimen() == null) ? true : false;
    }

    /**
     * AccessionNumber
     *
     * @param laboratoryResult object with accession number data
     * @return true if missing
     */
    public static boolean isAccessionNumberMissing(LaboratoryTest laboratoryResult) {
        // Checked first so that the specimen dereference below cannot throw on a test without a
        // specimen.
        if (isSpecimenMissing(laboratoryResult)) return true;
        return (BasicUtils.isEmpty(laboratoryResult.getSpecimen().getAccessionNumber())) ? true : false;
    }

    /**
     * LaboratoryTestName
     *
     * @param laboratoryResult object with LaboratoryTestName data
     * @return true if missing
     */
    public static boolean isLabTestMissing(LaboratoryTest laboratoryResult) {
        // A name object without a usable code is treated the same as no name at all.
        if (laboratoryResult.getName() == null) return true;
        return (BasicUtils.isEmpty(laboratoryResult.getName().getCode())) ? true : false;
    }

    /**
     * ResultValue
     *
     * @param laboratoryTestResult object with LaboratoryTestResult data
     * @return true if missing
     */
    public static boolean isLabResultValueMissing(LaboratoryTestResult laboratoryTestResult) {
        // Missing only when all three forms are absent; any one of text, coded or numeric result
        // is enough to count as present.
        return (BasicUtils.isEmpty(laboratoryTestResult.getTextResult())
                && laboratoryTestResult.getCodedResult() == null
                && laboratoryTestResult.getNumericResult() == null) ? true : false;
    }

    /**
     * ULN_LLN/Range
     *
     * @param laboratoryResult object with ULN_LLN data
     * @return true if missing
     */
    public static boolean isLlnMissing(LaboratoryTestResult laboratoryResult) {
        // A result with no reference range counts as missing both the low and the high bound.
        if (laboratoryResult.getReferenceRange() == null) return true;
        return (laboratoryResult.getReferenceRange().getLow() == null) ? true : false;
    }

    public static boolean isUlnMissing(LaboratoryTestResult laboratoryResult) {
        if (laboratoryResult.getReferenceRange() == null) return true;
        return (laboratoryResult.getReferenceRange().getHigh() == null) ? true : false;
    }
    /**
     * @param laboratoryResult object that may have patient data
     * @return true if patient is missing.
     */
    public static boolean isPatientMissing(LaboratoryTest laboratoryResult) {
        boolean missing = true;
        if (!isSpecimenMissing(laboratoryResult) && laboratoryResult.getSpecimen().getPatient() != null) {
            Patient patient = laboratoryResult.getSpecimen().getPatient();
            if (patient.getIdentifier() != null && patient.getIdentifier().getExtension() != null) {
                // An identifier extension of "" counts as missing, but one of only spaces does
                // not; a null identifier or null extension keeps the default of missing.
                missing = patient.getIdentifier().getExtension().equals("");
            }
        }
        return missing;
    }
}
