/*
 * Base processor that turns a RuleValue into a Boolean rule verdict and fails with RuleException.
 */
package coh.cabig.calaegs.rule;

import coh.cabig.calaegs.processor.Processor;

public abstract class RuleProcessor implements Processor<RuleValue,Boolean,RuleException> {

        public abstract Boolean execute(RuleValue ruleValue) throws RuleException;
}
