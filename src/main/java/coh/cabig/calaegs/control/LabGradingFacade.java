/*
 * Grades one laboratory value sent as JSON and answers in JSON. The public grade maps the text to
 * a GradeRequest, createTest turns it into a LaboratoryTest coded in the Source's code system, and
 * the private grade passes that test through FilterManager with a GradingProcessor and returns the
 * same object. GradeResponse then flattens it for serialization. Only request reading errors reach
 * the caller as LabGradingException; grading errors are logged and output errors printed.
 */
package coh.cabig.calaegs.control;

import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.bridg.types.Identifier;
import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.PersonName;
import coh.cabig.calaegs.bridg.types.PhysicalQuantity;
import coh.cabig.calaegs.dao.BaseDAO;
import coh.cabig.calaegs.domain.LaboratoryTest;
import coh.cabig.calaegs.domain.LaboratoryTestResult;
import coh.cabig.calaegs.domain.Patient;
import coh.cabig.calaegs.mapping.Source;
import coh.cabig.calaegs.processor.FilterManager;
import coh.cabig.calaegs.processor.GradingProcessor;
import coh.cabig.calaegs.processor.LabProcessingException;
import coh.cabig.calaegs.processor.ProcessorValue;
import coh.cabig.calaegs.reference.CodeSystem;

import edu.uams.research.utils.jacksonjason.PojoMapper;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class LabGradingFacade {

	private Logger logger = Logger.getLogger("coh.cabig.calaegs.control.LabGradingFacade");

	/**
	 * Processing errors are logged and not rethrown, so the caller gets back the same test object
	 * whether or not grading finished.
	 */
	private LaboratoryTest grade(LaboratoryTest laboratoryTest) throws LabGradingException {
		GradingProcessor gradingProcessor = new GradingProcessor();
		ProcessorValue processorValue = null;
		FilterManager filterManager = new FilterManager();

		processorValue = new ProcessorValue();
		processorValue.setLaboratoryTest(laboratoryTest);

		try {
			filterManager.processLaboratoryResult(gradingProcessor, processorValue);
		} catch (LabProcessingException labProcessingEx) {
			logger.error(labProcessingEx.getMessage(), labProcessingEx);
		}

		logger.debug("End grade");
		return laboratoryTest;
	}
	

	/**
	 * Returns the serialized GradeResponse, or null when serialization throws, since those errors
	 * are only printed. A request lacking the test value or either limit throws
	 * NullPointerException in createTest rather than LabGradingException.
	 */
	public String grade(String jasonString) throws LabGradingException {
		GradeRequest gradeRequest = null;

		// JsonMappingException and JsonParseException are subclasses of IOException in Jackson, so
		// they have to be caught before it; each case gets its own message prefix.
		try {
			// A request that cannot be read is a grading failure.
			gradeRequest = (GradeRequest) PojoMapper.fromJson(jasonString, GradeRequest.class);
		} catch (JsonMappingException e) {
			throw new LabGradingException("Grade request cannot be mapped: " + e.getMessage(), e);
		} catch (JsonParseException e) {
			throw new LabGradingException("Grade request cannot be parsed: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new LabGradingException("Grade request cannot be read: " + e.getMessage(), e);
		}

		LaboratoryTest laboratoryTest = createTest(gradeRequest.getSourceId(), gradeRequest.getLabTestType(), gradeRequest.getLabTestName(), gradeRequest
				.getUnitOfMessure(), gradeRequest.getTestValue(), gradeRequest.getLowerLimitNormal(), gradeRequest.getUpperLimitNormal());
		
		laboratoryTest = grade(laboratoryTest);

		// Create the GradeResponse
		GradeResponse gradeResponse = new GradeResponse(laboratoryTest);

		String gradeResponseAsString = null;
		try {
			gradeResponseAsString = PojoMapper.toJson(gradeResponse, true);
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return gradeResponseAsString;
	}

	/**
	 * Loads the Source by id and uses its code system for both the test type and unit codes, then
	 * fills the specimen and patient with fixed name, identifier, accession number and collection
	 * time. The unit string is used as both code and display name. The measured value becomes a
	 * one-value interval, and the limits become a reference range in the same unit.
	 */
	private LaboratoryTest createTest(Long sourceId, String labTestType, String labTestName, String unitOfMeasue, Double testValue, Double lowerLimitNormal,
                                      Double upperLimitNormal) {
	    //Update Labtest model for use as input to GradingProcessor
	    BaseDAO baseDao = new BaseDAO();
		Source source = baseDao.load(Source.class, sourceId);
		source.setActive(true);
		source.setReadOnly(true);
		CodeSystem sourceMap = source.getSourceCodeSystem();
		LaboratoryTest labTest = new LaboratoryTest();
		
		// The specimen and patient are not created here, so a new LaboratoryTest must already hold
		// them.
		Patient patient = labTest.getSpecimen().getPatient();
		patient.setName(new PersonName("John", "Doe"));
		patient.setIdentifier(new Identifier(null, "123456789"));
		labTest.getSpecimen().setAccessionNumber("987654321");
		labTest.getSpecimen().setSpecimenCollectionDateTime("1900-01-01T12:00:00");
		
		CodedValue labType = new CodedValue(labTestType, labTestName, sourceMap);
		labTest.setName(labType);
		CodedValue uom = new CodedValue(unitOfMeasue, unitOfMeasue, sourceMap);
		// doubleValue throws NullPointerException when the request lacks this value, and the same
		// holds for both limits below.
		PhysicalQuantity value = new PhysicalQuantity(testValue.doubleValue(), uom);
		Interval<PhysicalQuantity> interval = new Interval<PhysicalQuantity>(value);
		labTest.getLaboratoryTestResult().setNumericResult(interval);
		PhysicalQuantity lln = new PhysicalQuantity(lowerLimitNormal.doubleValue(), uom);
		PhysicalQuantity uln = new PhysicalQuantity(upperLimitNormal.doubleValue(), uom);
		LaboratoryTestResult laboratoryTestResult = labTest.getLaboratoryTestResult();
		// Both limits reuse the test's unit, so the range is always in the request's unit.
		laboratoryTestResult.setReferenceRange(new Interval<PhysicalQuantity>(lln, false, uln, false));
		return labTest;
	}
}
