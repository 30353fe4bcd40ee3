/*
 * Evaluates a rule value by passing it unchanged to a SimpleRuleProcessor it owns, so it can stand
 * wherever a RuleProcessor is expected.
 */
package coh.cabig.calaegs.rule;

import org.apache.log4j.Logger;

public class RuleAdapter extends RuleProcessor {
    private Logger logger=Logger.getLogger("coh.cabig.calaegs.rule.RuleAdapter");
    private SimpleRuleProcessor adaptee=new SimpleRuleProcessor();


    public Boolean execute(RuleValue ruleValue) throws RuleException {
        logger.debug("RuleAdapter evaluate");
        return adaptee.execute(ruleValue); 
    }
}
