package coh.cabig.calaegs.processor;

import java.util.List;

/**
 * Works on a raw List of results; V lets each implementation declare its own exception.
 */
public interface LabResultListProcessor<V extends Throwable> extends Processor<List, Void, V>
{

	/**
	 * Executes a sequence of operations on the given list of laboratory results.
	 *
	 * @param laboratoryResultList
	 */
	Void execute(List laboratoryResultList) throws V;

}
