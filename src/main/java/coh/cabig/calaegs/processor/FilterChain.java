/*
 * Holds two ordered lists of processors, one for whole lists of laboratory results and one for a
 * single result wrapped in a ProcessorValue, and runs each list in the order its processors were
 * added. Every processor in a run receives the same list or ProcessorValue, so changes one makes
 * are seen by the next. The first exception stops the run: a LabProcessingException is logged and
 * rethrown as is, and any other exception is logged and wrapped in one.
 */
package coh.cabig.calaegs.processor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FilterChain {
    private Logger logger = Logger.getLogger("coh.cabig.calaegs.processor.FilterChain");

    private List<LabResultListProcessor> labResultListFilterList = new ArrayList<LabResultListProcessor>();
    private List<LabResultProcessor> labResultFilterList = new ArrayList<LabResultProcessor>();

    public void addLabResultListFilter(LabResultListProcessor labProcessor) {
        labResultListFilterList.add(labProcessor);
    }

    public void addLabResultFilter(LabResultProcessor labProcessor) {
        labResultFilterList.add(labProcessor);
    }

    public void processLaboratoryResultList(List laboratoryResultList) throws LabProcessingException {
        try {
            System.currentTimeMillis();

            LabResultListProcessor<LabProcessingException> labResultListFilter;
            // A processor later in the list runs only if every earlier one returned without
            // throwing.
            for (int i = 0; i < labResultListFilterList.size(); i++) {
                labResultListFilter = labResultListFilterList.get(i);
                labResultListFilter.execute(laboratoryResultList);
            }
        }
        catch (LabProcessingException labProcessingEx) {
            logger.error(labProcessingEx.getMessage(), labProcessingEx);
            throw labProcessingEx;
        }
        catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            ex.printStackTrace();
            throw new LabProcessingException(ex);
        }
    }


    public void processLaboratoryResult(ProcessorValue processorValue) throws LabProcessingException {
        try {

            LabResultProcessor labResultFilter;
            for (int i = 0; i < labResultFilterList.size(); i++) {
                labResultFilter = labResultFilterList.get(i);
                // The returned value is ignored, so a filter's findings reach later steps only
                // through the ProcessorValue it changes.
                labResultFilter.execute(processorValue);
            }
        }
        catch (LabProcessingException labProcessingEx) {
            logger.error(labProcessingEx.getMessage(), labProcessingEx);
            throw labProcessingEx;
        }
        catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            ex.printStackTrace();
            throw new LabProcessingException(ex);
        }
    }
}
