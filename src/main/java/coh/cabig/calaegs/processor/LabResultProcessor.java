package coh.cabig.calaegs.processor;

/**
 * Works on one test through ProcessorValue and returns null as Void requires.
 */
public interface LabResultProcessor extends Processor<ProcessorValue, Void, LabProcessingException>
{

	/**
	 * Executes a sequence of operations on the given processor value.
	 *
	 * @param processorValue
	 */
	Void execute(ProcessorValue processorValue) throws LabProcessingException;

}
