package coh.cabig.calaegs.processor;

/**
 * A single processing step: T is the input, U the result, and V the exception the step may throw.
 */
public interface Processor<T, U, V extends Throwable>
{

	/**
	 * Executes a sequence of operations on the given input.
	 */
	U execute(T laboratoryTest) throws V;

}
