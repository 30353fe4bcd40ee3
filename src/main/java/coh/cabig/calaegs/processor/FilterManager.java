/*
 * Runs validation filters ahead of a target processor, building a new FilterChain and new filter
 * objects on every call so nothing carries over between calls. For a single result the chain is
 * CommonRequiredDataValidationFilter, LabNameTranslationFilter and DataValidationFilter, in that
 * order, all working on the same ProcessorValue, and the target runs only after they all return.
 * Exceptions are logged and surface as LabProcessingException.
 */
package coh.cabig.calaegs.processor;

import java.util.List;

import org.apache.log4j.Logger;

public class FilterManager {
    private Logger logger = Logger.getLogger("coh.cabig.calaegs.processor.FilterManager");


    public void processLaboratoryResultList(LabResultListProcessor<? extends LabProcessingException> targetProcessor,
                                            List laboratoryResultList) throws LabProcessingException {
        logger.debug("Begin processFilter. ");

        try {
            // No list filters are added to this chain, so targetProcessor receives the list as it
            // was passed in.
            FilterChain filterChain = new FilterChain();

            filterChain.processLaboratoryResultList(laboratoryResultList);
            targetProcessor.execute(laboratoryResultList);
        }
        catch (LabProcessingException labProcessingEx) {
            logger.error(labProcessingEx.getMessage(), labProcessingEx);
            throw labProcessingEx;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            logger.error(ex.getMessage(), ex);
            throw new LabProcessingException(ex);
        }

        logger.debug("End processFilter. ");

    }

    public void processLaboratoryResult(LabResultProcessor targetProcessor,
                                        ProcessorValue processorValue) throws LabProcessingException {
        logger.debug("Begin processFilter. ");

        try {
            FilterChain filterChain = new FilterChain();

            // Order matters: DataValidationFilter runs last and sees whatever the first two
            // filters changed in the shared value.
            filterChain.addLabResultFilter(new CommonRequiredDataValidationFilter());
            filterChain.addLabResultFilter(new LabNameTranslationFilter());
            filterChain.addLabResultFilter(new DataValidationFilter());

            filterChain.processLaboratoryResult(processorValue);
            // The target runs even when a filter recorded an error on the result; a filter keeps
            // it from running only by throwing.
            targetProcessor.execute(processorValue);
        }
        catch (LabProcessingException labProcessingEx) {
            logger.error(labProcessingEx.getMessage(), labProcessingEx);
            throw labProcessingEx;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            logger.error(ex.getMessage(), ex);
            throw new LabProcessingException(ex);
        }

        logger.debug("End processFilter. ");

    }
}
