package coh.cabig.calaegs.rule;

import bsh.EvalError;
import bsh.Interpreter;

import org.apache.log4j.Logger;

public class Eval {
    private Logger logger=Logger.getLogger("coh.cabig.calaegs.rule.Eval");

    public Eval() {
    }

    /**
     * Runs the expression in a new BeanShell interpreter each call. The result is true only when
     * its text is "true", ignoring case; an expression with no value gives false.
     */
    public boolean eval(String expression) throws EvalError {
        Interpreter i = new Interpreter();
        try {
            Object result = i.eval(expression);
            logger.debug("Evaluate Expression: "+expression+"="+result);
            return result != null && Boolean.parseBoolean(result.toString());
        } catch (EvalError ee) {
            throw ee;
        }
    }


}
