/*
 * Rule evaluation error, a kind of LabProcessingException, that SimpleRuleProcessor throws when a
 * BeanShell expression fails.
 */
package coh.cabig.calaegs.rule;

import coh.cabig.calaegs.processor.LabProcessingException;

public class RuleException extends LabProcessingException {


    public RuleException(String message, Throwable cause) {

    }


    public RuleException(Throwable cause) {

    }


    public RuleException(String message) {

    }


    public RuleException() {

    }
}
