/*
 * Runs a fixed set of sample lab test grade requests through LabGradingFacade and prints each
 * result. addTestCases fills a list through addLabTest, one GradeRequest per call. gradeIt turns
 * each request into JSON with PojoMapper, passes that string to grade, and reads the returned JSON
 * back into a GradeResponse. Many tests appear several times, with the value below, inside and
 * above the same normal range.
 */
package coh.cabig.calaegs.control;

import edu.uams.research.utils.jacksonjason.PojoMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 Sample lab test grade requests run through the grading facade.
 */


public class TestCases {

    /**
     * adds the sample lab test grade requests to the list given
     *
     * @param list
     * @return the list passed
     */
    public static List<GradeRequest> addTestCases(List<GradeRequest> list) {

        // Arguments are source id, test type, test name, unit, measured value, lower normal limit
        // and upper normal limit. Every sample uses source 1 and the same text for type and name.
        addLabTest(list, 1L, "PTT","PTT", "sec", 2.0, 2.0, 10.0);
        addLabTest(list, 1L, "ALT","ALT", "IU/L", 126.0, 5.0, 45.9);
        addLabTest(list, 1L, "ALP","ALP", "IU/L", 75.0, 32.0, 91.0);
        addLabTest(list, 1L, "AST","AST", "IU/L", 82.0, 15.0, 41.0);
        addLabTest(list, 1L, "TBIL","TBIL", "mg/dL", 0.3, 0.2, 1.2);
        // Both limits are given as 0.0 here, as they are for TRIG below.
        addLabTest(list, 1L, "TROPI","TROPI", "ng/mL", 0.41, 0.0, 0.0);
        addLabTest(list, 1L, "CHOL","CHOL", "mg/dL", 120.0, 100.0, 199.0);
        addLabTest(list, 1L, "CK","CK", "IU/L", 159.0, 38.0, 234.0);
        addLabTest(list, 1L, "CREAT","CREAT", "mg/dL", 0.7, 0.6, 1.3);
        addLabTest(list, 1L, "FBG","FBG", "mg/dL", 441.0, 197.0, 447.0);
        // GGT 319.0 against an upper limit of 50.0 is about 6.4 times that limit.
        addLabTest(list, 1L, "GGT","GGT", "IU/L", 319.0, 7.0, 50.0);
        addLabTest(list, 1L, "HAPT","HAPT", "mg/dL", 3.0, 48.0, 224.0);
        addLabTest(list, 1L, "HAPT","HAPT", "mg/dL", 55.0, 48.0, 224.0);
        addLabTest(list, 1L, "LIP","LIP", "U/L", 38.0, 13.0, 60.0);
        addLabTest(list, 1L, "ABLY","ABLY", "K/uL", 0.5, 1.0, 4.8);
        addLabTest(list, 1L, "ABLY","ABLY", "K/uL", 5.1, 1.0, 4.8);
        addLabTest(list, 1L, "ABSEG","ABSEG", "K/uL", 4.2, 2.5, 8.2);
        addLabTest(list, 1L, "PLAT","PLAT", "K/uL", 73.0, 150.0, 500.0);
        addLabTest(list, 1L, "AMY","AMY", "U/L", 90.0, 28.0, 100.0);
        // WBC steps from 2.9, just under the lower limit 3.0, through 3.1 inside the range, to
        // 13.0, 25.0, 100.0 and 108.0 above the upper limit 12.0.
        addLabTest(list, 1L, "WBC","WBC", "K/uL", 2.9, 3.0, 12.0);
        addLabTest(list, 1L, "WBC","WBC", "K/uL", 3.1, 3.0, 12.0);
        addLabTest(list, 1L, "WBC","WBC", "K/uL", 13.0, 3.0, 12.0);
        addLabTest(list, 1L, "WBC","WBC", "K/uL", 25.0, 3.0, 12.0);
        addLabTest(list, 1L, "WBC","WBC", "K/uL", 100.0, 3.0, 12.0);
        addLabTest(list, 1L, "WBC","WBC", "K/uL", 108.0, 3.0, 12.0);

        addLabTest(list, 1L, "FBS","FBS", "mg/dL", 100.0, 70.0, 110.0);
        addLabTest(list, 1L, "FBS","FBS", "mg/dL", 145.0, 70.0, 110.0);
        addLabTest(list, 1L, "FBS","FBS", "mg/dL", 60.0, 70.0, 110.0);
        // Pairs such as these put one value under the lower limit and one over the upper limit.
        addLabTest(list, 1L, "K","K", "mEq/L", 3.0, 3.5, 5.1);
        addLabTest(list, 1L, "K","K", "mEq/L", 6.0, 3.5, 5.1);
        addLabTest(list, 1L, "MG2","MG2", "mg/dL", 1.7, 1.6, 2.6);
        addLabTest(list, 1L, "MG2","MG2", "mg/dL", 2.4, 1.6, 2.6);
        addLabTest(list, 1L, "MG2","MG2", "mg/dL", 3.2, 1.6, 2.6);
        addLabTest(list, 1L, "NA","NA", "mEq/L", 130.0, 135.0, 145.0);
        addLabTest(list, 1L, "NA","NA", "mEq/L", 140.0, 135.0, 145.0);
        addLabTest(list, 1L, "NA","NA", "mEq/L", 162.0, 135.0, 145.0);
        addLabTest(list, 1L, "TRIG","TRIG", "mg/dL", 283.0, 0.0, 0.0);
        addLabTest(list, 1L, "URIC","URIC", "mg/dL", 7.1, 4.4, 7.6);
        addLabTest(list, 1L, "URIC","URIC", "mg/dL", 7.9, 4.4, 7.6);

        addLabTest(list, 1L, "ALB","ALB", "g/dL", 4.7, 3.5, 5.0);
        addLabTest(list, 1L, "ALB","ALB", "g/dL", 2.7, 3.5, 5.0);
        addLabTest(list, 1L, "CA","CA", "mg/dL", 5.5, 8.6, 10.2);
        addLabTest(list, 1L, "CA","CA", "mg/dL", 9.5, 8.6, 10.2);
        addLabTest(list, 1L, "CA","CA", "mg/dL", 11.5, 8.6, 10.2);
        // CAI2 uses values 0.10 under the 1.15 to 1.33 range, inside it, and 0.12 over it.
        addLabTest(list, 1L, "CAI2","CAI2", "mmol/L", 1.05, 1.15, 1.33);
        addLabTest(list, 1L, "CAI2","CAI2", "mmol/L", 1.25, 1.15, 1.33);
        addLabTest(list, 1L, "CAI2","CAI2", "mmol/L", 1.45, 1.15, 1.33);
        addLabTest(list, 1L, "PO4","PO4", "mg/dL", 2.2, 2.5, 4.5);
        // TUPR values 2499.0 and 3499.0 are about 25 and 35 times the upper limit 100.0.
        addLabTest(list, 1L, "TUPR","TUPR", "mg/24hrs", 2499.0, 50.0, 100.0);
        addLabTest(list, 1L, "TUPR","TUPR", "mg/24hrs", 3499.0, 50.0, 100.0);


        return list;

    }

    /**
     * Builds one request from the arguments and appends it. The same list is returned, so callers
     * may assign or chain it. The setter spellings follow GradeRequest as it stands.
     */
    public static List<GradeRequest> addLabTest(List<GradeRequest> labTestList, Long sourceId,
                                                String labTestType, String labTestName, String unitOfMeasue,
                                                Double testValue, Double lowerLimitNormal, Double upperLimitNormal) {
        GradeRequest gradeRequest = new GradeRequest();

        gradeRequest.setSourceId(sourceId);
        gradeRequest.setLabTestType(labTestType);
        gradeRequest.setLabTestName(labTestName);
        gradeRequest.setUnitOfMessure(unitOfMeasue);
        gradeRequest.setTestValue(testValue);
        gradeRequest.setLowerLimitNormal(lowerLimitNormal);
        gradeRequest.setUpperLimitNormal(upperLimitNormal);

        labTestList.add(gradeRequest);
        return labTestList;
    }


    public static void main(String[] args) {
        TestCases testCases = new TestCases();
        testCases.gradeIt();
    }

    public void gradeIt() {
        System.out.println("Started");
        // One facade serves every request in the loop.
        LabGradingFacade labGradingFacade = new LabGradingFacade();

        List<GradeRequest> labTestList = new ArrayList<GradeRequest>();
        labTestList = addTestCases(labTestList);

        GradeResponse gradeResponse = null;
        String gradeRequestAsString = null;
        String response = null;

        // The try wraps the whole loop, so the first JSON or grading failure skips the remaining
        // requests. Its stack trace is printed and "Finished" still follows.
        try {

            for (GradeRequest gradeRequest : labTestList) {
                // Each request goes to the facade as a JSON string, and the reply string is parsed
                // back into a GradeResponse before printing.
                gradeRequestAsString =
                        PojoMapper.toJson(gradeRequest, true);
                response= labGradingFacade.grade(gradeRequestAsString);
                gradeResponse =
                        (GradeResponse)(PojoMapper.fromJson(response,GradeResponse.class));
                System.out.println(gradeResponse);

            }
        }
        catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (LabGradingException e) {
            e.printStackTrace();
        }

        System.out.println("Finished");
    }


}
