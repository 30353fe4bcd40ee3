/*
 * Provides helpers for writing equals and hashCode from arrays of significant fields. quickEquals
 * settles the identity, null and class cases first, valueEquals compares field pairs, and hash
 * folds the fields into an int by repeatedly multiplying by 37 and adding each field's hash,
 * starting from SEED.
 */
package coh.cabig.calaegs.util;

import java.lang.reflect.Array;

import org.apache.log4j.Logger;

public final class EqualsUtil
{
    private static Logger logger = Logger.getLogger(EqualsUtil.class.getCanonicalName());
    
    private static final int ODD_PRIME_NUMBER = 37;
    public static final int SEED = 11;

    /**
     * The loop runs over the first array's length only, and b must be at least as long. After a
     * mismatch the loop keeps logging, but && short-circuits, so later pairs are not compared.
     */
    public static Boolean valueEquals(Object[] aSignificantFields, Object[] bSignificantFields)
    {
        Boolean eq = Boolean.TRUE;
        logger.debug("value compare of " + aSignificantFields.length + " fields");
        for (int i = 0; i < aSignificantFields.length; i++)
        {
            eq = eq && areEqual(aSignificantFields[i], bSignificantFields[i]);
            logger.debug(aSignificantFields[i] + " = " + bSignificantFields[i] + " : " + eq);
        }

        return eq;
    }

    /**
     * Returns a tri-state result: TRUE for the same reference, FALSE for a null or a different
     * class, and null when undecided, in which case the caller must go on to compare fields.
     */
    public static Boolean quickEquals(Object a, Object b)
    {
        if (a == b) return Boolean.TRUE;
        if ((a == null) || (b == null) || (a.getClass() != b.getClass()))
            return Boolean.FALSE;
        else
            return null;
    }

    /**
     * Each field goes through the Object overload. For example, {null} gives 37*11+0 = 407, and
     * {null, null} gives 37*407 = 15059.
     */
    public static int hash(Object[] significantFields)
    {
        int hashcode = SEED;
        for (Object fld : significantFields)
        {
            hashcode = hash(hashcode, fld);
        }
        return hashcode;
    }

    /**
     * True if a eq b
     */
    private static boolean areEqual(boolean a, boolean b)
    {
        return (a == b);
    }

    private static boolean areEqual(char a, char b)
    {
        return (a == b);
    }

    private static boolean areEqual(long a, long b)
    {
        return (a == b);
    }

    private static boolean areEqual(float a, float b)
    {
        // Comparing bit patterns makes NaN equal to NaN and 0.0 unequal to -0.0, matching
        // Float.equals.
        return (Float.floatToIntBits(a) == Float.floatToIntBits(b));
    }

    private static boolean areEqual(double a, double b)
    {
        return (Double.doubleToLongBits(a) == Double.doubleToLongBits(b));
    }

    private static boolean areEqual(Object a, Object b)
    {
        return (a == null) ? (b == null) : a.equals(b);
    }

    private static int hash(int seed, boolean val)
    {
        return firstTerm(seed) + (val ? 1 : 0);
    }

    private static int hash(int seed, char val)
    {
        return firstTerm(seed) + val;
    }

    private static int hash(int seed, int val)
    {
        return firstTerm(seed) + val;
    }

    private static int hash(int seed, long val)
    {
        // Folds the high 32 bits into the low ones, as Long.hashCode does, before narrowing to
        // int.
        return firstTerm(seed) + (int) (val ^ (val >>> 32));
    }

    public static int hash(int seed, float val)
    {
        // Goes through the float's int bits, so equal bit patterns hash the same.
        return hash(seed, Float.floatToIntBits(val));
    }

    public static int hash(int seed, double val)
    {
        // Goes through the double's long bits into the long overload.
        return hash(seed, Double.doubleToLongBits(val));
    }

    /**
     * Null contributes 0. Arrays are hashed element by element, recursing into nested arrays, so
     * their contents count rather than their identity.
     */
    private static int hash(int seed, Object o)
    {
        int result = seed;
        if (o == null)
        {
            result = hash(result, 0);
        } else if (!isArray(o))
        {
            result = hash(result, o.hashCode());
        } else
        {
            int length = Array.getLength(o);
            for (int i = 0; i < length; i++)
            {
                Object item = Array.get(o, i);
                result = hash(result, item);
            }
        }
        return result;
    }

    private static int firstTerm(int seed)
    {
        return ODD_PRIME_NUMBER * seed;
    }

    private static boolean isArray(Object o)
    {
        return o.getClass().isArray();
    }
}
